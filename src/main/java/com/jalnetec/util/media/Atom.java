/*
 * Models one box of an MP4-style file as a tree node with a 32-bit size, a four-character name, a
 * raw payload and ordered children. Readers build the tree with addChild, which also sets the
 * parent link that growSize follows. writeAtom emits the tree depth-first in child order.
 * Subclasses override readAtom and writeAtom to parse payloads that need editing.
 */
package com.jalnetec.util.media;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

class Atom {
        
    /**
     * Marks the synthetic top node; writeAtom emits no header for it, only its children.
     */
    public static String ROOT_NAME = "root";
            
    protected Atom parent;
    protected Vector children;
    protected String name;
    /**
     * Total length including the 8-byte header of size and name; -1 until set.
     */
    protected int size;
    protected int flags;
    /**
     * Payload after the header; container nodes keep it null and hold children instead.
     */
    protected byte[] data;
    
    public Atom() {
        parent = null;
        children = new Vector();
        size = -1;
        flags = -1;
        name = null;
        data = null;
    }
    
    /**
     * Unlike the no-argument constructor, this leaves flags at 0.
     */
    public Atom(int in_size, String in_name) {
        parent = null;
        children = new Vector();
        size = in_size;
        name = in_name;
        data = null;
    }
    
    public Atom(int in_size, String in_name, byte[] in_data) {
        parent = null;
        children = new Vector();
        size = in_size;
        name = in_name;
        data = in_data;
    }

    // Data Modifiers
    public void setParent(Atom in_parent) {
        parent = in_parent;
    }
    
    public void addChild(Atom in_child) {
        in_child.setParent(this);
        children.addElement(in_child);
    }
    
    public void setSize(int in_size) {
        size = in_size;
    }
    
    /**
     * Adds to this node's size and to every ancestor's, so container headers stay in step when a
     * table inside them grows: adding 12 to stsc also raises stbl, minf, mdia, trak and moov by
     * 12.
     */
    public void growSize(int in_size) {
        size += in_size;
        if (parent != null) {
            parent.growSize(in_size);
        }
    }
    
    public void setFlags(int in_flags) {
        flags = in_flags;
    }
    
    public void setName(String in_name) {
        name = in_name;
    }
    
    public void setData(byte[] in_data) {
        data = in_data;
    }
    
    // Data Accessors    
    public int getSize() {
        return size;
    }
    
    public int getFlags() {
        return flags;
    }
    
    public String getName() {
        return name;
    }
    
    public byte[] getData() {
        return data;
    }
    
    public Atom getParent() {
        return parent;
    }
    
    public Atom getChild(int in_index) {
        return (Atom)children.elementAt(in_index);
    }
    
    // Reading and writing
    public void readAtom(DataInputStream in_stream) {
        // Expects the stream to sit just past this atom's 8-byte header and reads size - 8 payload
        // bytes. A size below 8 or beyond the remaining bytes is only logged, and data is left
        // unchanged.
        try {
            int data_size = size - 8;
            if (data_size < 0 || data_size > in_stream.available()) {
                throw new IOException("Invalid atom size: " + size);
            }
            data = new byte[data_size];
            in_stream.read(data);
        } catch (Exception e) {
            System.out.println("Error: Atom.readAtom()");
            System.out.println(e.toString());
        }
    }  
    
    /**
     * Non-root atoms write size, name and payload, then each child follows in order; container
     * atoms, with null data, contribute only their header.
     */
    public void writeAtom(DataOutputStream in_stream) {
        // Don't write out values for root node
        if (!name.equals(Atom.ROOT_NAME)) {
            try {
                in_stream.writeInt(size);            
                in_stream.write(name.getBytes());
                if (data != null) {
                    in_stream.write(data);
                }
            } catch (Exception e) {
                System.out.println("Error: Atom.writeAtom()");
                System.out.println(e.toString());
            }
        }
        
        Atom child = null;
        int num_children = children.size();
        if (num_children > 0) {
            for (int i = 0; i < num_children; i++) {
                child = (Atom)children.elementAt(i);
                child.writeAtom(in_stream);
            }
        }        
    } 
        
    
} // end-class Atom
