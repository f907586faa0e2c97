/*
 * Parses the time-to-sample table (stts) only as far as its first entry, so the merge can add
 * samples to it; any further entries are kept as raw bytes and written back unchanged.
 */
package com.jalnetec.util.media;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class SttsAtom extends Atom {
    
    private int version;
    private int entryCount;
    /**
     * Count and duration of the first entry; the file's other entries sit in extraEntries.
     */
    private int sampleCount;
    private int sampleDuration;
    private static int ENTRY_SIZE = 8;
    private byte[] extraEntries = new byte[0];
    
    public SttsAtom(int in_size, String in_name) {
        super(in_size, in_name);        
    }
    
    // Accessors
    public int getEntryCount() {
        return entryCount;
    }
    
    public void setEntryCount(int in_count) {
        entryCount = in_count;
    }
    
    public int getSampleCount() {
        return sampleCount;
    }
    
    /**
     * Raises the first entry's count in place; the table keeps its entry count and size, so the
     * added samples take the first entry's duration.
     */
    public void addSamples(int in_count) {
        sampleCount += in_count;
    }
    
    // Overrridden methods
    @Override
    public void readAtom(DataInputStream in_stream) {
        try {
            version = in_stream.readInt();
            entryCount = in_stream.readInt();
            sampleCount = in_stream.readInt();
            sampleDuration = in_stream.readInt();
            // Size less the 8-byte header and four 4-byte words: 24 leaves 0 bytes, and 32 leaves
            // one further 8-byte entry.
            extraEntries = new byte[Math.max(0, size - 8 - 16)];
            in_stream.readFully(extraEntries);
        } catch (Exception e) {
            System.out.println("Error: SttsAtom.readAtom()");
            System.out.println(e.toString());
        }
    }  
    
    /**
     * Writes the same layout it read, so size needs no update.
     */
    @Override
    public void writeAtom(DataOutputStream in_stream) {
        try {
            in_stream.writeInt(size);            
            in_stream.write(name.getBytes());
            
            in_stream.writeInt(version);
            in_stream.writeInt(entryCount);
            in_stream.writeInt(sampleCount);
            in_stream.writeInt(sampleDuration);
            in_stream.write(extraEntries);
            
        } catch (Exception e) {
            System.out.println("Error: SttsAtom.writeAtom()");
            System.out.println(e.toString());
        }
    }
    
} // end-class SttsAtom
