/*
 * Parses and rewrites the chunk offset table (stco) as 4-byte entries after a version word and a
 * count, and appends a second file's offsets shifted by the media placed in front of them.
 */
package com.jalnetec.util.media;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class ChunkOffsetAtom extends Atom {
    
    private int version;
    private int entryCount;
    private static int ENTRY_SIZE = 4;    
    /**
     * Absolute chunk positions, one per entry; null until readAtom or appendOffsets fills it.
     */
    public int[] offsets;
    
    
    public ChunkOffsetAtom(int in_size, String in_name) {
        super(in_size, in_name);
        offsets = null;
    }
    
    // Accessors
    public int getEntryCount() {
        return entryCount;
    }
    
    public void setEntryCount(int in_count) {
        entryCount = in_count;
    }
    
    public int getOffsetCount() {
        return entryCount;
    }
    
    /**
     * offset is the first file's mdat size, header included. Appended entries are shifted past
     * that media, less the 8-byte header the second file's mdat loses: with offset 1008, an entry
     * of 500 becomes 1500. Size grows by 4 bytes per entry in this atom and all its ancestors, and
     * that growth is returned.
     */
    public int appendOffsets(int offset, int in_count, int[] in_offsets) {
        // Add size increase
        int increase = in_count * ENTRY_SIZE;
        growSize(increase);
        
        // add in extra offsets
        int[] new_offsets = new int[entryCount + in_count];
        for (int i = 0; i < entryCount; i++) {
            new_offsets[i] = offsets[i];
        }
        
        // Take care of offsets
        for (int i = 0; i < in_count; i++) {
            // account for the 8 byte atom header
            new_offsets[i + entryCount] = in_offsets[i] + offset - 8;
        }        
        
        // update values
        entryCount += in_count;
        offsets = new_offsets;
        
        // return how much the content grew        
        return increase;
    }
    
    // Overrridden methods
    @Override
    public void readAtom(DataInputStream in_stream) {
        try {
            version = in_stream.readInt();
            int count = in_stream.readInt();
            // Rejects a count with more entries than the remaining bytes can hold, which keeps the
            // array size bounded; on rejection entryCount stays 0 and offsets stays null.
            if (count < 0 || count > in_stream.available() / ENTRY_SIZE) {
                throw new IOException("Invalid entry count: " + count);
            }
            entryCount = count;
            offsets = new int[entryCount];
            
            for (int i = 0; i < entryCount; i++) {
                offsets[i] = in_stream.readInt();
            }
            
        } catch (Exception e) {
            System.out.println("Error: StszAtom.readAtom()");
            System.out.println(e.toString());
        }
    }  
    
    /**
     * Writes the header and the table from fields, ignoring data, so size must already account for
     * every entry.
     */
    @Override
    public void writeAtom(DataOutputStream in_stream) {
        try {
            // write header
            in_stream.writeInt(size);
            in_stream.write(name.getBytes());
            
            // write data
            in_stream.writeInt(version);
            in_stream.writeInt(entryCount);
            
            for (int i = 0; i < entryCount; i++) {
                in_stream.writeInt(offsets[i]);
            }
        } catch (Exception e) {
            System.out.println("Error: StszAtom.writeAtom()");
            System.out.println(e.toString());
        }
    }
}

// end-class ChunkOffsetAtom
