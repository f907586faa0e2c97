/*
 * Parses the sample-to-chunk table (stsc) into TableItem rows of three ints, and appends a second
 * file's rows with chunk numbers shifted past the first file's chunks. The appended rows are the
 * same objects as in the other reader's table and are changed in place.
 */
package com.jalnetec.util.media;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

class StscAtom extends Atom {
    
    private int version;
    private int entryCount;
    /**
     * Rows in file order; entryCount tracks how many of them are written.
     */
    private Vector entries;
    /**
     * Three 4-byte ints per row.
     */
    private static int ENTRY_SIZE=12;
    
    
    public StscAtom(int in_size, String in_name) {
        super(in_size, in_name);
        entries = new Vector();
    }
    
    // Accessors
    public int getEntryCount() {
        return entryCount;
    }
    
    public void setEntryCount(int in_count) {
        entryCount = in_count;
    }
    
    public Vector getEntries() {
        return entries;
    }
    
    /**
     * mp_offset is the first file's chunk count, taken from its stco; each appended row's chunkID
     * rises by it, so with 10 chunks a row starting at chunk 1 now starts at 11. At least one row
     * must already exist, and in_entries must hold in_count rows. Size grows by 12 bytes per row
     * in this atom and its ancestors, and that growth is returned.
     */
    public int appendEntries(int mp_offset, int in_count, Vector in_entries) {
        int increase = in_count * ENTRY_SIZE;
        
        // adjust and append entries
        TableItem ti = (TableItem)entries.elementAt(entryCount - 1);
        for (int i = 0; i < in_count; i++) {
            ti = (TableItem)in_entries.elementAt(i);
            
            // adjust chunk number
            ti.chunkID += mp_offset;
            entries.addElement(ti);
        }
        growSize(in_count * ENTRY_SIZE);
        entryCount += in_count;
        return increase;
    }

    
    // Overrridden methods
    @Override
    public void readAtom(DataInputStream in_stream) {
        try {
            version = in_stream.readInt();
            int count = in_stream.readInt();
            // Bounds the count by the remaining bytes divided by 12; on rejection no rows are read
            // and entryCount stays 0.
            if (count < 0 || count > in_stream.available() / ENTRY_SIZE) {
                throw new IOException("Invalid entry count: " + count);
            }
            entryCount = count;
             
            TableItem ti = null;
            for (int i = 0; i < entryCount; i++) {
                ti = new TableItem(in_stream);
                entries.addElement(ti);
            }
            
        } catch (Exception e) {
            System.out.println("Error: StscAtom.readAtom()");
            System.out.println(e.toString());
        }
    }  
    
    /**
     * Writes entryCount rows from the Vector, so entryCount must not exceed the rows held.
     */
    @Override
    public void writeAtom(DataOutputStream in_stream) {
        try {
            in_stream.writeInt(size);
            in_stream.write(name.getBytes());
            in_stream.writeInt(version);
            in_stream.writeInt(entryCount);
            
            TableItem ti = null;
            for (int i = 0; i < entryCount; i++) {
                ti = (TableItem)entries.elementAt(i);
                ti.write(in_stream);
            }            
            
        } catch (Exception e) {
            System.out.println("Error: StscAtom.writeAtom()");
            System.out.println(e.toString());
        }
    }
    
    
    /* ////////////////////////////////////
     *
     *      Nested Classes
     *
     * ////////////////////////////////////
     */
    
    // Table Definitions
    public class TableItem {
        /**
         * Chunk number where this row starts; appendEntries shifts it.
         */
        public int chunkID;
        public int chunkSample;
        public int descriptionID;
        
        /**
         * Reads one row as three big-endian ints; a short stream is only logged, leaving the
         * remaining fields at 0.
         */
        public TableItem(DataInputStream in_stream) {
            try {
                chunkID = in_stream.readInt();
                chunkSample = in_stream.readInt();
                descriptionID = in_stream.readInt();
            } catch (Exception e) {
                System.out.println("Error: StscAtom:TableItem.constructor()");
                System.out.println(e.toString());
            }
        }
        
        public void write(DataOutputStream in_stream) {
            try {
                in_stream.writeInt(chunkID);
                in_stream.writeInt(chunkSample);
                in_stream.writeInt(descriptionID);
            } catch (Exception e) {
                System.out.println("Error: StscAtom:TableItem.write()");
                System.out.println(e.toString());
            }
        }
        
    } // end-class TableItem
} // end-class StscAtom
