/*
 * Parses an MP4-style byte stream into an Atom tree under a synthetic root and keeps direct
 * references to the atoms the combiner edits. read loops over 8-byte headers and dispatches by
 * name. Container atoms are attached and descended into, so later atoms become their children;
 * leaf atoms read their payload and ascend back to their container. Nesting comes not from sizes
 * but from a fixed order of names, so the file must follow the layout these handlers expect, with
 * stco closing the sample table and udta closing moov. write then serialises the whole tree again.
 */
package com.jalnetec.util.media;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class AtomReader {
   
    public static String FTYP_ATOM = "ftyp";
    public static String MOOV_ATOM = "moov";
    public static String MVHD_ATOM = "mvhd";
    public static String TRAK_ATOM = "trak";
    public static String TKHD_ATOM = "tkhd";
    public static String MDIA_ATOM = "mdia";
    public static String MDHD_ATOM = "mdhd";
    public static String HDLR_ATOM = "hdlr";
    public static String MINF_ATOM = "minf";
    public static String SMHD_ATOM = "smhd";
    public static String DINF_ATOM = "dinf";
    public static String STSD_ATOM = "stsd";
    public static String STTS_ATOM = "stts";
    public static String STSC_ATOM = "stsc";
    public static String STSZ_ATOM = "stsz";
    public static String STCO_ATOM = "stco";
    public static String UDTA_ATOM = "udta";
    public static String FREE_ATOM = "free";
    public static String MDAT_ATOM = "mdat";
    public static String STBL_ATOM = "stbl";
    
    /**
     * rootAtom holds the last parsed tree, which write serialises; currentAtom is the node just
     * handled and parentAtom is the node that new atoms attach to.
     */
    private Atom rootAtom = null;
    private Atom currentAtom = null;
    private Atom parentAtom = null;
    
    /**
     * Hold the header just read, from which the read methods build the next node.
     */
    private int atomSize = -1;
    private String atomName = null;
    /**
     * Public handles let the combiner change specific atoms in place; each stays null if its name
     * never appears, and a later atom with the same name replaces it.
     */
    public Atom moov;
    public MvhdAtom mvhd;
    
    public Atom trak;
    public TkhdAtom tkhd;
    public Atom mdia;
    public MdhdAtom mdhd;
    public Atom minf;
    public Atom stbl;
    public SttsAtom stts;
    public StscAtom stsc;
    public SampleDataAtom stsz;
    public ChunkOffsetAtom stco;
    
    public Atom free;
    public Atom mdat;

    
    public AtomReader() {
        parentAtom = null;        
    }
    
    /**
     * Returns the root, sized to the bytes available at the start, or null if that count can't be
     * read; a second call builds a fresh root and replaces the tree.
     */
    public Atom read(DataInputStream in_stream) {
                
        rootAtom = new Atom();
        // Get the size of the stream        
        try {
            atomSize = in_stream.available();
        } catch (Exception e) {
            System.out.println("Error: AAC_reader.read()");
            System.out.println(e.toString());
            atomSize = -1;
            return null;
        }
        rootAtom.setSize(atomSize);
        rootAtom.setName(Atom.ROOT_NAME);
        // New top-level atoms attach to the root.
        parentAtom = rootAtom;
        
        // Stops when available reports no bytes left, so the stream's available count must reflect
        // its remaining length, as a ByteArrayInputStream's does.
        while (hasMoreData(in_stream)) {
            atomSize = readAtomSize(in_stream);
            atomName = readAtomName(in_stream);
            System.out.println("Found node:" + atomName + " with size:" + atomSize); 
            
            if (atomName.equals(FTYP_ATOM)) {    
                readFtyp(in_stream);
            } else if (atomName.equals(MOOV_ATOM)) {
                readMoov(in_stream);
            } else if (atomName.equals(MVHD_ATOM)) {
                readMvhd(in_stream);
            } else if (atomName.equals(TRAK_ATOM)) {
                readTrak(in_stream);
            } else if (atomName.equals(TKHD_ATOM)) {
                readTkhd(in_stream);
            } else if (atomName.equals(MDIA_ATOM)) {
                readMdia(in_stream);
            } else if (atomName.equals(MDHD_ATOM)) {
                readMdhd(in_stream);
            } else if (atomName.equals(HDLR_ATOM)) {
                readHdlr(in_stream);
            } else if (atomName.equals(MINF_ATOM)) {
                readMinf(in_stream);
            } else if (atomName.equals(STBL_ATOM)) {
                readStbl(in_stream);
            } else if (atomName.equals(SMHD_ATOM)) {
                readSmhd(in_stream);
            } else if (atomName.equals(DINF_ATOM)) {
                readDinf(in_stream);
            } else if (atomName.equals(STSD_ATOM)) {
                readStsd(in_stream);
            } else if (atomName.equals(STTS_ATOM)) {
                readStts(in_stream); 
            } else if (atomName.equals(STSC_ATOM)) {
                readStsc(in_stream);  
            } else if (atomName.equals(STSZ_ATOM)) {
                readStsz(in_stream); 
            } else if (atomName.equals(STCO_ATOM)) {
                readStco(in_stream);   
            } else if (atomName.equals(UDTA_ATOM)) {
                readUdta(in_stream);
            } else if (atomName.equals(FREE_ATOM)) {
                readFree(in_stream);
            } else if (atomName.equals(MDAT_ATOM)) {
                readMdat(in_stream);
            } else {
                // Unknown names are kept as opaque leaves under the current parent and written
                // back unchanged.
                currentAtom = new Atom(atomSize, atomName);
                currentAtom.readAtom(in_stream);
                parentAtom.addChild(currentAtom);
                ascend();
            }    
        }
        System.out.println("Done");
        return rootAtom;
    }
    
    /**
     * Writes the tree from the last read, including any edits made through the public handles; the
     * root itself contributes no header.
     */
    public void write(DataOutputStream in_stream) {
        rootAtom.writeAtom(in_stream);
    }
    
    
    // Access Methods
    private boolean hasMoreData(DataInputStream in_stream) {
        // True while available reports bytes; an error counts as no more data and ends the read
        // loop.
        boolean has_more = false;
        // Check if there there's more data in the stream
        try {
            int count = in_stream.available();
            if (count > 0) {
                has_more = true;
            }
        } catch (Exception e) {
            System.out.println("Error: AAC_reader.dataAvailable()");
            System.out.println(e.toString());            
        }
        return has_more;
    }
    
    /**
     * Reads the 4-byte big-endian size, or returns -1 on failure.
     */
    private int readAtomSize(DataInputStream in_stream) {
        int atom_size = -1;
        try {
            atom_size = in_stream.readInt();
        } catch (Exception e) {
            System.out.println("Error: AAC_reader.getAtomSize()");
            System.out.println(e.toString());
        }        
        return atom_size;
    }
    
    /**
     * Reads the four name bytes and decodes them with the platform charset.
     */
    private String readAtomName(DataInputStream in_stream) {  
        String atom_name = null;
        byte[] ret_bytes = new byte[4];
        try {
            in_stream.read(ret_bytes);
            atom_name = new String(ret_bytes);
        } catch (Exception e) {
            System.out.println("Error: AAC_reader.getAtomName()");
           System.out.println(e.toString());
        }
        return atom_name;
    }
    
    private byte[] readAtomData(DataInputStream in_stream, int in_size) {
        byte[] ret_data = new byte[in_size];
        try {
            in_stream.read(ret_data);
        } catch (Exception e) {
            System.out.println("Error: AAC_reader.getAtomData()");
            System.out.println(e.toString());
            ret_data = null;
        }
        return ret_data;
    }
    
    
    // Atom Modification Methods
    private void ascend() {
        // Sets both pointers to the current node's parent. Called once after a leaf, it leaves
        // parentAtom on the leaf's container; each further call climbs one more level, because
        // currentAtom is then that container.
        parentAtom = currentAtom.getParent();
        currentAtom = currentAtom.getParent();
    }
    
    /**
     * Makes the container just added the attach point for the atoms that follow; currentAtom
     * becomes null, so the next handler must set it before ascend runs.
     */
    private void descend() {
        parentAtom = currentAtom;
        currentAtom = null;
    }
        
    // Atom readers 
    public void readFtyp(DataInputStream in_stream) {
        // Attaching before or after reading gives the same tree, since readAtom does not use the
        // parent.
        currentAtom = new Atom(atomSize, atomName);
        parentAtom.addChild(currentAtom);
        currentAtom.readAtom(in_stream);
        ascend();
    }
    
    /**
     * Container: no payload is read, because its children come next in the stream and the loop
     * attaches them to moov.
     */
    public void readMoov(DataInputStream in_stream) {
        moov = new Atom(atomSize, atomName);
        currentAtom = moov;
        parentAtom.addChild(currentAtom);
        descend();
    }
    
    /**
     * Reads the movie header into an MvhdAtom so its duration can be edited.
     */
    public void readMvhd(DataInputStream in_stream) {
        mvhd = new MvhdAtom(atomSize, atomName);
        currentAtom = mvhd;
        currentAtom.readAtom(in_stream);
        parentAtom.addChild(currentAtom);
        ascend();
    }  
    
    /**
     * Container whose children, starting with tkhd, attach to it.
     */
    public void readTrak(DataInputStream in_stream) {
        trak = new Atom(atomSize, atomName);
        currentAtom = trak;
        parentAtom.addChild(currentAtom);
        descend();
    }   
    
    public void readTkhd(DataInputStream in_stream) {
        tkhd = new TkhdAtom(atomSize, atomName);
        currentAtom = tkhd;
        currentAtom.readAtom(in_stream);
        parentAtom.addChild(currentAtom);
        ascend();
    } 
    
    /**
     * Container for mdhd, hdlr and minf.
     */
    public void readMdia(DataInputStream in_stream) {
        mdia = new Atom(atomSize, atomName);
        currentAtom = mdia;
        parentAtom.addChild(currentAtom);
        descend();
    }     
    
    public void readMdhd(DataInputStream in_stream) {
        mdhd = new MdhdAtom(atomSize, atomName);
        currentAtom = mdhd;
        currentAtom.readAtom(in_stream);
        parentAtom.addChild(currentAtom);
        ascend();
    }  
        
    public void readHdlr(DataInputStream in_stream) {
        currentAtom = new Atom(atomSize, atomName);
        currentAtom.readAtom(in_stream);
        parentAtom.addChild(currentAtom);
        ascend();
    }   
    
    /**
     * Container for smhd, dinf and stbl.
     */
    public void readMinf(DataInputStream in_stream) {
        minf = new Atom(atomSize, atomName);
        currentAtom = minf;
        parentAtom.addChild(currentAtom);
        descend();
    }  
    
    public void readSmhd(DataInputStream in_stream) {
        currentAtom = new Atom(atomSize, atomName);
        currentAtom.readAtom(in_stream);
        parentAtom.addChild(currentAtom);
        ascend(); 
    } 
    
    public void readDinf(DataInputStream in_stream) {
        currentAtom = new Atom(atomSize, atomName);
        currentAtom.readAtom(in_stream);
        parentAtom.addChild(currentAtom);
        ascend();
    }
    
    /**
     * Container for the sample tables stsd through stco.
     */
    public void readStbl(DataInputStream in_stream) {
        stbl = new Atom(atomSize, atomName);
        currentAtom = stbl;
        parentAtom.addChild(currentAtom);
        descend();
    }
    
    public void readStsd(DataInputStream in_stream) {
        currentAtom = new Atom(atomSize, atomName);
        currentAtom.readAtom(in_stream);
        parentAtom.addChild(currentAtom);
        ascend();
    }    
    
    public void readStts(DataInputStream in_stream) {
        stts = new SttsAtom(atomSize, atomName);
        currentAtom = stts;
        currentAtom.readAtom(in_stream);
        parentAtom.addChild(currentAtom);
        ascend(); 
    }
    
    public void readStsc(DataInputStream in_stream) {
        stsc = new StscAtom(atomSize, atomName);
        currentAtom = stsc;
        currentAtom.readAtom(in_stream);
        parentAtom.addChild(currentAtom);
        ascend(); 
    }

    
    public void readStsz(DataInputStream in_stream) {
        stsz = new SampleDataAtom(atomSize, atomName);
        currentAtom = stsz;
        currentAtom.readAtom(in_stream);
        parentAtom.addChild(currentAtom);
        ascend(); 
    }
    
    /**
     * stco closes the sample table. One ascend returns to stbl, and four more climb to minf, mdia,
     * trak and moov, so the next atom, such as udta, attaches to moov; this requires stco to be
     * the last atom of the track.
     */
    public void readStco(DataInputStream in_stream) {
        stco = new ChunkOffsetAtom(atomSize, atomName);
        currentAtom = stco;
        currentAtom.readAtom(in_stream);
        parentAtom.addChild(currentAtom);
        ascend(); 
        ascend(); 
        ascend(); 
        ascend(); 
        ascend(); 
    } 
    
    /**
     * udta closes moov: the first ascend stays on moov and the second moves to the root, where
     * free and mdat then attach.
     */
    public void readUdta(DataInputStream in_stream) {
        currentAtom = new Atom(atomSize, atomName);
        currentAtom.readAtom(in_stream);
        parentAtom.addChild(currentAtom);
        ascend();  
        ascend();
    }    
    
    /**
     * free is kept as a plain Atom whose payload the combiner trims.
     */
    public void readFree(DataInputStream in_stream) {
        free = new Atom(atomSize, atomName);
        currentAtom = free;
        parentAtom.addChild(currentAtom);
        currentAtom.readAtom(in_stream);
        ascend();
    }
    
    /**
     * The whole media payload of mdat is read into memory as one array.
     */
    public void readMdat(DataInputStream in_stream) {
        mdat = new Atom(atomSize, atomName);
        currentAtom = mdat;
        currentAtom.readAtom(in_stream);
        parentAtom.addChild(currentAtom);
        ascend();
    }
        
} // end-class AtomReader
