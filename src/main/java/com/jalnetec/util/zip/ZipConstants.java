package com.jalnetec.util.zip;

/*
 * This class defines several constants which are used in the
 * construction/parsing of ZIP files.
 */
final class ZipConstants 
{	
	// Local File Header: Offsets 
	static final int LOCAL_HEADER_SIZE                = 0x1e;
	/**
	 * Signatures are kept as long; each is below 2^31, so an int from readInt widens to the same
	 * value for comparison.
	 */
	static final long LOCAL_HEADER_SIGNATURE          = 0x04034B50;
	static final int LOCAL_VERSION_OFFSET		      = 0x04;
    static final int LOCAL_FLAGS_OFFSET		          = 0x06; 
	static final int LOCAL_METHOD_OFFSET		      = 0x08;
	static final int LOCAL_TIME_OFFSET 		          = 0x0A;
	static final int LOCAL_DATE_OFFSET 		          = 0x0C;
	static final int LOCAL_CRC_OFFSET 		          = 0x0E;
	static final int LOCAL_COMPRESSED_SIZE_OFFSET 	  = 0x12;
	static final int LOCAL_UNCOMPRESSED_SIZE_OFFSET   = 0x16;
	static final int LOCAL_NAME_LENGTH_OFFSET         = 0x1a;
	static final int LOCAL_EXTRA_LENGTH_OFFSET        = 0x1c;
	static final int CENTRAL_CRC_OFFSET               = 0x10;

	// Data Descriptor
	static final long DATA_DESCRIPTOR_SIGNATURE                 = 0x08074B50;
	static final int DATA_DESCRIPTOR_CRC_OFFSET                 = 0x04;
	static final int DATA_DESCRIPTOR_COMPRESSED_SIZE_OFFSET     = 0x08;
	static final int DATA_DESCRIPTOR_UNCOMPRESSED_SIZE_OFFSET   = 0x0c;
	
	// Central File Header
	static final int CENTRAL_HEADER_SIZE                  = 0x2e;
	static final long CENTRAL_HEADER_SIGNATURE            = 0x02014B50;
	static final int CENTRAL_VERSION_MADE_OFFSET          = 0x04;
	static final int CENTRAL_VERSION_NEEDED_OFFSET        = 0x06;
	static final int CENTRAL_FLAGS_OFFSET                 = 0x08; 
	static final int CENTRAL_METHOD_OFFSET                = 0x0a;
	static final int CENTRAL_TIME_OFFSET                  = 0x0c;
	static final int CENTRAL_DATE_OFFSET                  = 0x0c;
	static final int CENTRAL_CRC_FIELD_OFFSET             = 0x10;
	static final int CENTRAL_COMPRESSED_SIZE_OFFSET       = 0x14;
	static final int CENTRAL_UNCOMPRESSED_SIZE_OFFSET     = 0x18;
	static final int CENTRAL_NAME_LENGTH_OFFSET           = 0x1c;
	static final int CENTRAL_EXTRA_LENGTH_OFFSET          = 0x1e;
	static final int CENTRAL_COMMENT_LENGTH_OFFSET        = 0x20;
	static final int CENTRAL_DISK_OFFSET                  = 0x22;
	static final int CENTRAL_INTERNAL_ATTRIBUTES_OFFSET   = 0x24;
	static final int CENTRAL_EXTERNAL_ATTRIBUTES_OFFSET   = 0x26;
	static final int CENTRAL_LOCAL_HEADER_OFFSET          = 0x2a;

	// Central Directory => End of Central Directory record
	static final int END_OF_CENTRAL_DIR_SIZE         = 0x16;
	static final long END_OF_CENTRAL_DIR_SIGNATURE   = 0x06054B50;
	static final int EOCD_DISK_OFFSET                = 0x04;

	/*
	 * The disk number (per spec)
	 */
	static final int EOCD_CD_DISK_OFFSET             = 0x06;

	/*
	 * The number of entries on the disk (per spec)
	 */
	static final int EOCD_ENTRIES_ON_DISK_OFFSET     = 0x08;

    /*
     * Total number of entries in the central dir
     */
	static final int EOCD_TOTAL_ENTRIES_OFFSET       = 0x0a;

	/*
	 * Size of central directory
	 */
    static final int EOCD_CD_SIZE_OFFSET             = 0x0c;

    /*
     * Offset of central directory
     */
	static final int EOCD_CD_OFFSET_OFFSET           = 0x10;
	
    /*
     * Offset of comment size
     */
	static final int EOCD_COMMENT_LENGTH_OFFSET      = 0x14;
	
	
	/**
	 * Holds only constants; the private constructor stops instantiation.
	 */
	private ZipConstants(){
		// Not Constructable
	}
}
