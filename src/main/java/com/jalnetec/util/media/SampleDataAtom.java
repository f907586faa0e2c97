/*
 * Parses the sample size table (stsz) into three header words and a raw list of 4 bytes per frame,
 * and appends another file's list so the merged file holds one entry per frame of both.
 */
package com.jalnetec.util.media;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class SampleDataAtom extends Atom {

    private int version;
    private int flags2;
    private int frameCount;
    /**
     * Bytes per frame entry in data.
     */
    private static int FRAME_SIZE = 4;
    
    public SampleDataAtom(int in_size, String in_name) {
        super(in_size, in_name);
    }
    
    // Accessors
    public int getFrameCount() {
        return frameCount;
    }
    
    public void setFrameCount(int in_count) {
        frameCount = in_count;
    }
    
    /**
     * Concatenates in_frames after the current list and raises frameCount. The atom and its
     * ancestors grow by 4 bytes per frame, which is returned, so 100 frames add 400 bytes;
     * in_frames must hold exactly in_count entries for size to match the bytes written.
     */
    public int appendFrames(int in_count, byte[] in_frames) {
        // Add size increase
        int increase = in_count * FRAME_SIZE;
        growSize(increase);
        
        frameCount += in_count;
        
        // Concatenate the two arrays
        ByteArrayOutputStream boas = new ByteArrayOutputStream();
        try {
            boas.write(data);
            boas.write(in_frames);
            data = boas.toByteArray();
            
        } catch(Exception e) {
            System.out.println("Error: StszAtom.updateFrames()");
            System.out.println(e.toString());
        }
        
        // return how much the content grew        
        return increase;
    }
    
    // Overrridden methods
    @Override
    public void readAtom(DataInputStream in_stream) {
        try {
            version = in_stream.readInt();
            flags2 = in_stream.readInt();
            int count = in_stream.readInt();
            // Caps count at the remaining bytes divided by 4 so data can't outgrow the stream; on
            // rejection frameCount stays 0 and data stays null.
            if (count < 0 || count > in_stream.available() / FRAME_SIZE) {
                throw new IOException("Invalid frame count: " + count);
            }
            frameCount = count;
             
            data = new byte[frameCount * FRAME_SIZE];
            in_stream.read(data);
            
        } catch (Exception e) {
            System.out.println("Error: StszAtom.readAtom()");
            System.out.println(e.toString());
        }
    }  
    
    /**
     * Emits the header words from fields and the size list from data; size must equal 20 plus the
     * length of data.
     */
    @Override
    public void writeAtom(DataOutputStream in_stream) {
        try {
            in_stream.writeInt(size);            
            in_stream.write(name.getBytes());
            
            in_stream.writeInt(version);
            in_stream.writeInt(flags2);
            in_stream.writeInt(frameCount);
            
            in_stream.write(data);
            
        } catch (Exception e) {
            System.out.println("Error: StszAtom.writeAtom()");
            System.out.println(e.toString());            
        }
    }
        
} // end-class SampleDataAtom
