/*
 * Reads a ZIP archive held in memory or in a mark-supporting stream. On the first entries() or
 * getEntry() call, the central directory is parsed into a Hashtable from entry name to ZipEntry.
 * getInputStream then finds the entry's data behind its local header and returns a stream over
 * those bytes, raw for stored entries or wrapped by the platform inflater for deflated ones. All
 * parsing and every entry stream share one ZipDataReader that repositions by rewinding and
 * skipping forward. Its owner field makes an entry stream reseek whenever something else has moved
 * the reader.
 */
package com.jalnetec.util.zip;

import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.util.stream.FilterInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import sdk.NBInternal;

/**
 * This class represent ZIP Archive
 */
public class ZipArchive {
	private ZipDataReader reader;
	private Hashtable entryTable;

	/**
	 * A ByteArrayInputStream supports mark and reset, so the array is read where it is, with
	 * offsets counted from index 0.
	 */
	public ZipArchive(byte[] bytes) throws ZipException, IOException {
		if (bytes == null || bytes.length == 0) {
			throw new IllegalArgumentException("Provided data is not valid");
		}
		reader = new ZipDataReader(new ByteArrayInputStream(bytes), bytes.length);
	}

	public ZipArchive(InputStream is, long size) throws ZipException, IOException {
		if (is == null) {
			throw new IllegalArgumentException("InputStream can't be null");
		}
		// With mark support, the stream is marked at its current position and later resets return
		// there, so archive offsets count from this point. The read limit is the size, capped at
		// Integer.MAX_VALUE.
		boolean markSupported = is.markSupported();
		if (markSupported) {
			is.mark(size > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) size);
			reader = new ZipDataReader(is, size);
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int read = -1;
			while ((read = is.read(buf, 0, buf.length)) != -1) { 
			    baos.write(buf, 0, read); 
			}
			baos.flush();
			byte[] bytes = baos.toByteArray();
			try{
			    baos.close();
			}catch(IOException e){
			}
			baos = null;
			// An empty stream is rejected, just like an empty array.
			if (bytes.length == 0) {
				throw new IllegalArgumentException("Provided data is not valid");
			}
			reader = new ZipDataReader(new ByteArrayInputStream(bytes), bytes.length);
			bytes = null;
			is = null;
		}
	}

	/**
	 * Returns Enumeration of all entries in the ZIP archive
	 * 
	 * @return Enumeration of ZipEntry's
	 */
	public Enumeration entries() {
		// Returns an empty enumeration instead of null when the directory could not be read.
		Hashtable et = getEntryTable();
		if (et != null) {
			return et.elements();
		} else {
			return new Hashtable().elements();
		}
	}

	/**
	 * Provide InputStream for extracting data assotiated with the ZIP entry
	 * 
	 * @param ze
	 * @return InputStream for entry
	 * @throws IOException 
	 * @throws ZipException 
	 */
	public InputStream getInputStream(ZipEntry ze) throws IOException, ZipException {
		int method = 0;
		long size = -1;
		// entryTable must already be loaded by entries() or getEntry(). Hashtable.contains
		// searches the values using ZipEntry.equals, so an entry built elsewhere with all fields
		// equal also passes.
		if (!entryTable.contains(ze)) {
			throw new NoSuchElementException("No such entry in ZIP arhive");
		}
		size = ze.getCompressedSize();
		method = ze.getMethod();
		int dataOffset = getDataOffset(ze);
		// compressedSize was read as a signed int, so values of 2^31 or more arrive negative and
		// are rejected here, along with data that runs past the archive end.
		if (size < 0 || (long) dataOffset + size > reader.getLength()) {
			throw new ZipException("Wrong entry size");
		}
		// The new stream claims the shared reader. Opening another entry, or calling
		// getDataOffset, moves the reader, and an earlier stream reseeks on its next read.
		EntryInputStream eis = new EntryInputStream(reader, dataOffset, (int) size);
		switch (method) {
			case ZipEntry.COMPRESSION_METHOD_NONE:
				return eis;
			case ZipEntry.COMPRESSION_METHOD_DEFLATING:
				return NBInternal.getInstance().getPal().getZInputStream(eis, true);
			default:
				throw new ZipException("Unsupported compression method");
		}
	}

	/**
	 * Retrieves the ZIP entry by name
	 * @return ZIPEntry with the given name
	 */
	public ZipEntry getEntry(String name) {
		Hashtable et = getEntryTable();
		if (et != null) {
			return (ZipEntry) et.get(name);
		}
		return null;
	}

	/**
	 * Closes ZipArchive, frees used memory
	 * @throws IOException 
	 */
	public void close() throws IOException {
		if (entryTable != null) {
			entryTable.clear();
			entryTable = null;
		}
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {			    
			} finally {
				reader = null;
			}
		}
	}

	/**
	 * On any IOException, ZipException included, the partly filled table is dropped and null is
	 * returned; the next call tries again.
	 */
	private Hashtable getEntryTable() {
		if (entryTable == null) {
			try {
				readCentralDirectory();
			} catch (IOException e) {
				if(BuildConfig.DEBUG){
					e.printStackTrace();
				}
				if (entryTable != null) {
					entryTable.clear();
					entryTable = null;
				}
			}
		}
		return entryTable;
	}

	private int getDataOffset(ZipEntry ze) throws ZipException, IOException {
		if (ze.getOffset() < 0 || ze.getOffset() > reader.getLength()) {
			throw new ZipException("Wrong Local Header offset");
		}
		// Clearing owner forces any open entry stream to reseek, since the reads below move the
		// shared reader.
		reader.owner = null;
		reader.reset();
		reader.skip(ze.getOffset());
		long tmp = reader.readInt();
		if (tmp != ZipConstants.LOCAL_HEADER_SIGNATURE) {
			throw new ZipException("Wrong Local Header");
		}
		// move from the end of the signature to the file name length field
		reader.skip(22);
		// These lengths sit at bytes 26 and 28 of the local header, after the 4-byte signature
		// plus the 22 skipped bytes.
		int fileNameLength = reader.readShort();
		int extraLength = reader.readShort();
		if (fileNameLength < 0 || extraLength < 0) {
			throw new ZipException("Wrong Local Header");
		}
		// Data follows the 30-byte fixed header and the local name and extra fields, using the
		// local header's own lengths. For example, header offset 100, name 8 and extra 0 give 138.
		long dataOffset = (long) ze.getOffset() + ZipConstants.LOCAL_HEADER_SIZE + fileNameLength + extraLength;
		if (dataOffset > reader.getLength()) {
			throw new ZipException("Wrong Local Header");
		}
		return (int) dataOffset;
	}

	/**
	 * Reads the central directory into the entry table
	 */
	private void readCentralDirectory() throws IOException {
		reader.reset();
		long tmp = -1;
		// The end record is at least 22 bytes long, so the search starts 22 bytes before the end
		// and moves back one byte per try, which passes over any trailing comment. Input shorter
		// than 22 bytes fails at once.
		int cdPosition = (int) reader.getLength() - ZipConstants.END_OF_CENTRAL_DIR_SIZE;
		do {
			if (cdPosition < 0) {
				throw new ZipException("central directory record is not presented");
			}
			reader.seek(cdPosition--);
		} while ((tmp = reader.readInt()) != ZipConstants.END_OF_CENTRAL_DIR_SIGNATURE);
		// Skips the disk numbers and the per-disk count to reach the total entry count at byte 10
		// of the end record.
		if (reader.skip(6) != 6) {
			throw new EOFException();
		}
		int cdEntries = reader.readShort();
		if (cdEntries < 0) {
			throw new ZipException("Wrong central directory entry count");
		}
		// Skips the 4-byte directory size to reach the directory offset at byte 16.
		if (reader.skip(4) != 4) {
			throw new EOFException();
		}
		int cdOffset = reader.readInt();		
		if (cdOffset < 0 || cdOffset > reader.getLength()) {
			throw new ZipException("Wrong central directory offset");
		}
		reader.seek(cdOffset);
		// Each pass consumes one 46-byte central header plus its name, extra and comment fields,
		// in order.
		entryTable = new Hashtable(cdEntries);
		for (int i = 0; i < cdEntries; i++) {
			int compressionMethod = 0;
			int nameSize = 0;
			int extraSize = 0;
			int commentSize = 0;
			int localOffset = 0;
			int compressedSize = 0;
			String fileName = null;
			tmp = reader.readInt();
			if (tmp != ZipConstants.CENTRAL_HEADER_SIGNATURE) {
				throw new ZipException("Can't read central Directory record: " + i);
			}
			// Skips the version and flag fields to reach the method at byte 10. The later skips
			// pass time, date and CRC (to byte 20), then the uncompressed size (to byte 28), then
			// the disk and attribute fields (to byte 42).
			reader.skip(6);
			compressionMethod = reader.readShort();
			reader.skip(8);
			compressedSize = reader.readInt();
			reader.skip(4);
			nameSize = reader.readShort();
			extraSize = reader.readShort();
			commentSize = reader.readShort();
			if (nameSize < 0 || extraSize < 0 || commentSize < 0) {
				throw new ZipException("Can't read central Directory record: " + i);
			}
			reader.skip(8);
			localOffset = reader.readInt();
			fileName = reader.readString(nameSize);
			// readString returns null for length 0, which is allowed; such nameless records are
			// read past but not stored.
			if (nameSize != 0 && fileName == null) {
				throw new ZipException("Can't read central Directory record: " + i);
			}
			reader.skip(extraSize);
			reader.skip(commentSize);
			if (nameSize != 0) {
				ZipEntry.Builder entryBuilder = new ZipEntry.Builder(fileName, compressionMethod, compressedSize, localOffset);
				ZipEntry ze = entryBuilder.build();
				// The table is keyed by name, so a later record with the same name replaces an
				// earlier one. Only name, method, compressed size and offset are set.
				entryTable.put(fileName, ze);
			}
		}
	}

	/**
	 * Holds the total archive length and reads fields in little-endian order.
	 */
	private static class ZipDataReader extends FilterInputStream {

		private long length;
		/**
		 * The EntryInputStream that last positioned the reader, or null after getDataOffset moved
		 * it.
		 */
		private Object owner;

		public ZipDataReader(InputStream is, long size) {
			super(is);
			length = size;
		}

		/**
		 * Fields are little-endian: bytes 50 4B 03 04 give 0x04034B50.
		 */
		public int readInt() throws IOException {
			int i0 = read() & 0xff;
			int i1 = read() & 0xff;
			int i2 = read() & 0xff;
			int i3 = read() & 0xff;
			return i0 | i1 << 8 | i2 << 16 | i3 << 24;
		}

		/**
		 * Gives a value from 0 to 65535, or -1 when the second byte is past the end; callers
		 * reject -1 as a negative length.
		 */
		public int readShort() throws IOException {
			int i0 = read();
			int i1 = read();
			if (i1 == -1) {
				return -1;
			}
			return i0 & 0xff | (i1 & 0xff) << 8;
		}

		/**
		 * A single read call must return exactly size bytes, otherwise the result is null, as it
		 * always is for size 0. Bytes are decoded with the platform default charset.
		 */
		public String readString(int size) throws IOException {
			byte[] tmp = new byte[size];
			int read = read(tmp, 0, size);
			if (read != 0 && read != -1 && read == size) { 
				return new String(tmp);
			} else {
				return null;
			}
		}

		/**
		 * Offsets are absolute from the mark: index 0 for byte arrays, or where the constructor
		 * marked the stream.
		 */
		public void seek(long offset) throws IOException {
			in.reset();
			in.skip(offset);
		}

		public long getLength() {
			return this.length;
		}
	}

	/**
	 * A bounded view of [start, start + size) in the shared reader. Only single-byte read() is
	 * defined, so bulk reads go through InputStream's loop over it.
	 */
	private static class EntryInputStream extends InputStream {

		private ZipDataReader reader;
		private int position;
		private int end;

		public EntryInputStream(ZipDataReader in, int start, int size) {
			reader = in;
			position = start;
			end = size + start;
			try {
				reader.seek(start);
				reader.owner = this;
			} catch (IOException e) {
				throw new IllegalArgumentException("Wrong start point");
			}
		}

		public int read() throws IOException {
			if (position >= end) {
				return -1;
			}
			// Something else moved the reader since this stream last read, so it returns to this
			// stream's own position first.
			if (reader.owner != this) {
				reader.seek(position);
				reader.owner = this;
			}
			int result = reader.read();
			if (result != -1) {
				position++;
			}
			return result;
		}

		/**
		 * Skipping is not supported: this always returns 0 and leaves the position unchanged.
		 */
		public long skip(long s) throws IOException {
			return 0;
		}

		/**
		 * Bytes left in the entry's stored data.
		 */
		public int available() throws IOException {
			return (end - position);
		}
	}
}
