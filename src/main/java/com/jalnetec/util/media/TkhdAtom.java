package com.jalnetec.util.media;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Holds one track header atom, keeping the duration as an int and every other byte unchanged so
 * writeAtom reproduces the atom.
 */
class TkhdAtom
        extends Atom {
    private int duration;
    private byte[] reserved;

    /**
     * s is the whole atom size including the 8 header bytes. For example, s = 92 leaves 92 - 8 -
     * 20 - 4 = 60 reserved bytes, and any s below 32 gives a negative array length, which throws.
     */
    public TkhdAtom(int s, String n) {
        super(s, n);
// Only the first 20 bytes of the atom's content are kept in data.
        data = new byte[20];
        // -1 means no duration has been read yet.
        duration = -1;
// Store whatever bytes are left to the reserved byte array to be able to write them back to the
// file as it is
        reserved = new byte[s - 8 - 20 - 4];
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int val) {
        duration = val;
    }

    public void adjustDuration(int diff) {
        duration += diff;
    }

    // Read the rest of the data to initialize this object
    @Override
    public void readAtom(DataInputStream in) {
        // The read order is 20 data bytes, the duration, then the reserved bytes; writeAtom must
        // keep this same order.
        try {
            in.read(data);
            duration = in.readInt();
            in.read(reserved);
        } catch (Exception e) {
            System.out.println("Error: TkhdAtom.readAtom()");
            System.out.println(e.toString());
        }
    }

    @Override
    public void writeAtom(DataOutputStream out) {
        try {
            out.writeInt(size);
            out.write(name.getBytes());
            out.write(data);
            out.writeInt(duration);
            out.write(reserved);
        } catch (Exception e) {
            System.out.println("Error: TkhdAtom.writeAtom()");
            System.out.println(e.toString());
        }
    }
}
