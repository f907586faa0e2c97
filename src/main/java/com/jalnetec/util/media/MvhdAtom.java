/*
 * Parses the movie header (mvhd) so its duration can be edited: the 16 bytes before the duration
 * and everything after it are kept raw and written back around the updated value.
 */
package com.jalnetec.util.media;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class MvhdAtom extends Atom {
    
    /**
     * Bytes after the duration; their length comes from size.
     */
    private byte[] trailer;
    private int duration;
    
    public MvhdAtom(int in_size, String in_name) {
        super(in_size, in_name);
        data = new byte[16];
        duration = -1;
        trailer = new byte[0];
    }
    
    // Accessors
    public int getDuration() {
        return duration;
    }
    
    public void setDuration(int in_duration) {
        duration = in_duration;
    }
    
    /**
     * Adds another file's duration unconverted, in place; size does not change.
     */
    public void addDuration(int in_duration) {
        duration += in_duration;
    }
    
    // Overridden methods
    @Override
    public void readAtom(DataInputStream in_stream) {
        try {
            in_stream.read(data);
            duration = in_stream.readInt();
            
            // size - header_size - data_size - duration_size
            int trailer_size = size - 8 - 16 - 4;
            // The trailer is size less the 8-byte header, the 16 fixed bytes and the 4-byte
            // duration, so a 108-byte atom leaves 80; a negative or oversized result is only
            // logged.
            if (trailer_size < 0 || trailer_size > in_stream.available()) {
                throw new IOException("Invalid atom size: " + size);
            }
            trailer = new byte[trailer_size];
            in_stream.read(trailer);
        } catch (Exception e) {
            System.out.println("Error: MvhdAtom.readAtom()");
            System.out.println(e.toString());
        }
    }
    
    /**
     * Writes the same layout it read, so size stays correct while only duration changes.
     */
    @Override
    public void writeAtom(DataOutputStream in_stream) {
        try {
            in_stream.writeInt(size);
            in_stream.write(name.getBytes());
            in_stream.write(data);
            in_stream.writeInt(duration);
            in_stream.write(trailer);
        } catch (Exception e) {
            System.out.println("Error: MvhdAtom.writeAtom()");
            System.out.println(e.toString());
        }
    }
    
}//end-class MvhdAtom
