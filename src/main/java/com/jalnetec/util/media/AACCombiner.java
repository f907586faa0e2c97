/*
 * Merges a series of MP4-style audio files in memory into one. The first buffer is kept as it is;
 * each later buffer is parsed alongside the result so far. Its durations and sample tables are
 * folded into the first file's atoms, its media bytes are appended, and the tree is written back
 * to the buffer. combine is called once per file in play order, getData returns the merged bytes,
 * and clear starts a new merge.
 */
package com.jalnetec.util.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class AACCombiner {
    
    public static DataOutputStream dos;
    /**
     * Holds the merged file so far; null or empty means no file has been given yet.
     */
    private ByteArrayOutputStream buffer;
    
    
    public AACCombiner() {
        buffer = new ByteArrayOutputStream();
    }
    
    public boolean combine(byte[] in_buffer) {
        boolean ret_ok = true;
        
        // If there is no header yet, just output the data        
        if (buffer == null) {
            buffer = new ByteArrayOutputStream();
        }
        // The first file has nothing to merge with, so its bytes simply become the base.
        if (buffer.size() <= 0) {
            try {
                buffer.write(in_buffer);
            } catch (Exception e) {
                System.out.println("Error: AACCombiner.combine(): first file");
                System.out.println(e.toString());
                ret_ok = false;
            }
            return ret_ok;
        }
        // So far so good...get ready to add file
        ByteArrayInputStream bais1 = new ByteArrayInputStream(buffer.toByteArray());
        ByteArrayInputStream bais2 = new ByteArrayInputStream(in_buffer);
        DataInputStream dis1 = new DataInputStream(bais1);
        DataInputStream dis2 = new DataInputStream(bais2);
        
        // Parse both boas
        AtomReader ar1 = new AtomReader();        
        // Both trees must parse fully and expose mvhd, tkhd, mdhd, stts, stsc, stsz, stco, free
        // and mdat, since the updates that follow use every one of them.
        AtomReader ar2 = new AtomReader();
        ar1.read(dis1);
        ar2.read(dis2);
        
        // Update mvhd - duration
        ar1.mvhd.addDuration(ar2.mvhd.getDuration());
        // Update tkhd - duration
        ar1.tkhd.adjustDuration(ar2.tkhd.getDuration());
        // Update mdhd - duration
        ar1.mdhd.addDuration(ar2.mdhd.getDuration());
        // Update stts - samples
        ar1.stts.addSamples(ar2.stts.getSampleCount());
        // Update stsc - chunks and offsets
        int size_delta = ar1.stsc.appendEntries(ar1.stco.getOffsetCount(), ar2.stsc.getEntryCount(), ar2.stsc.getEntries());
        // Update stsz - frames
        size_delta += ar1.stsz.appendFrames(ar2.stsz.getFrameCount(), ar2.stsz.getData());
        // Update stco - chunks and offsets
        size_delta += ar1.stco.appendOffsets(ar1.mdat.getSize(), ar2.stco.getEntryCount(), ar2.stco.offsets);
        
        // Update free
        int free_size = ar1.free.getSize() - size_delta;
        // size_delta is the byte growth of stsc, stsz and stco. Taking it out of free keeps the
        // bytes ahead of mdat at the same length, so the first file's chunk offsets still point at
        // its media. For example, free of 1000 bytes and tables grown by 120 give 880. Below 8
        // there is no room for free's own header, so the merge stops.
        if (free_size < 8) {
            System.out.println("Error: AACCombiner.combind() : free");
            return false;
        }
        ByteArrayInputStream free_bais = new ByteArrayInputStream(ar1.free.getData());
        // Keeps the first free_size - 8 bytes of the old free payload and drops the rest.
        byte[] free_buffer = new byte[free_size - 8];
        try {
            free_bais.read(free_buffer);
        } catch (Exception e) {
            System.out.println("Error: AACCombiner.combind() : free");
            System.out.println(e.toString());
            ret_ok = false;
        }
        ar1.free.setSize(free_size);
        ar1.free.setData(free_buffer);
        
        // Update mdat
        int mdat_size = ar1.mdat.getSize() + ar2.mdat.getSize() - 8;
        // The two mdat atoms become one, so one 8-byte header is dropped: sizes 1008 and 508 give
        // 1508, and the payload is the first file's media followed by the second's.
        ar1.mdat.setSize(mdat_size);
        ByteArrayOutputStream temp_boas = new ByteArrayOutputStream();
        try {
            temp_boas.write(ar1.mdat.getData());
            temp_boas.write(ar2.mdat.getData());
            ar1.mdat.setData(temp_boas.toByteArray());
        } catch (Exception e) {
            System.out.println("Error: AACCombiner.combind() : mdat");
            System.out.println(e.toString());
            ret_ok = false;
        }
       
        // Generate output boas
        buffer = new ByteArrayOutputStream();
        // The merged tree replaces the buffer and becomes the base for the next call.
        DataOutputStream dos = new DataOutputStream(buffer);
        ar1.write(dos);        
        try {
            dos.flush();
            dos.close();
            buffer.close();
        } catch (Exception e) {
            System.out.println("ERROR: AACCombiner.combind(): write to boas");
            System.out.println(e.toString());
            ret_ok = false;
        }
        
        // Errors logged inside the atom read and write methods do not reach this result.
        return ret_ok;        
    }
    
    public ByteArrayOutputStream getData() {        
        return buffer;
    }
    
    public void clear() {
        // After clear, the next combine recreates the buffer and treats its input as the first
        // file.
        buffer = null;
    }
}
