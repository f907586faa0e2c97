/*
 * An immutable description of one archive member, created only through the nested Builder. The
 * Builder requires name, method, compressed size and local header offset, and defaults crc, size
 * and time to -1 and comment to null. equals and hashCode cover all eight fields, so two entries
 * match only when every field matches. ZipArchive relies on this when it checks that a passed
 * entry belongs to the archive.
 */
package com.jalnetec.util.zip;

/**
 * This class represents a member of a ZIP file.
 */
public class ZipEntry {

	/**
     * no compression method
     */
	public static final short COMPRESSION_METHOD_NONE = 0;
	/**
     * DEFLATE compression method
     */
	public static final short COMPRESSION_METHOD_DEFLATING = 8;

	private final String name;
	private final int method;
	private final int offset;
	private final long compressedSize;
	private final long crc;
	private final long size;
	private final long time;
	private final String comment;

	private ZipEntry(final Builder builder) {
		name = builder.name;
		method = builder.method;
		compressedSize = builder.compressedSize;
		offset = builder.offset;
		crc = builder.crc;
		size = builder.size;
		time = builder.time;
		comment = builder.comment;
	}

	/**
	 * @return zip entry name 
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return compression method
	 */
	public int getMethod() {
		return method;
	}

	/**
	 * @return compressed size
	 */
	public long getCompressedSize() {
		return compressedSize;
	}

	/**
	 * @return zip entry offset
	 */
	public int getOffset() {
		// Byte position of the entry's local header, counted from the start of the archive.
		return offset;
	}

	/**
	 * @return CRC of uncompressed data
	 */
	public long getCrc() {
		return crc;
	}

	/**
	 * @return uncompressed size
	 */
	public long getSize() {
		return size;
	}

	/**
	 * @return date and time this entry was last modified
	 */
	public long getTime() {
		return time;
	}

	/**
	 * @return entry's comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @return true if the entry is a directory
	 */
	public boolean isDirectory() {
		// True for names ending in '/', such as docs/; an empty name is not a directory.
		return name.length() > 0 && name.charAt(name.length() - 1) == '/';
	}

	/**
	 * Combines the same eight fields as equals, folding the high and low 32 bits of each long with
	 * XOR.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((comment == null) ? 0 : comment.hashCode());
		result = prime * result + (int) (compressedSize ^ (compressedSize >>> 32));
		result = prime * result + (int) (crc ^ (crc >>> 32));
		result = prime * result + method;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + offset;
		result = prime * result + (int) (size ^ (size >>> 32));
		result = prime * result + (int) (time ^ (time >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same runtime class, not a subclass.
		if (getClass() != obj.getClass())
			return false;
		ZipEntry other = (ZipEntry) obj;
		if (comment == null) {
			if (other.comment != null)
				return false;
		} else if (!comment.equals(other.comment))
			return false;
		if (compressedSize != other.compressedSize)
			return false;
		if (crc != other.crc)
			return false;
		if (method != other.method)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (offset != other.offset)
			return false;
		if (size != other.size)
			return false;
		if (time != other.time)
			return false;
		return true;
	}

	public static class Builder {

		private final String name;
		private final int method;
		private final int offset;
		private final long compressedSize;
		/**
		 * -1 marks a value that was not supplied; ZipArchive never sets these three, so its
		 * entries keep -1.
		 */
		private long crc = -1;
		private long size = -1;
		private long time = -1;
		private String comment;

		/**
		 * The four values every entry needs; the optional setters return this, so calls chain
		 * before build().
		 */
		public Builder(final String name, final int method, final long compressedSize, final int offset) {
			this.name = name;
			this.method = method;
			this.compressedSize = compressedSize;
			this.offset = offset;
		}

		public Builder crc(final long crc) {
			this.crc = crc;
			return this;
		}

		public Builder size(final long size) {
			this.size = size;
			return this;
		}

		public Builder time(final long time) {
			this.time = time;
			return this;
		}

		public Builder comment(final String comment) {
			this.comment = comment;
			return this;
		}

		public ZipEntry build() {
			return new ZipEntry(this);
		}
	}
}
