// Stand-in: the device's file system (com.jalnetec.pal.store.IFileFactory, File, FileInputStream,
// FileOutputStream) over java.io, on disk under a root directory. Paths are resolved under the root; a leading
// "scheme:/" (e.g. "assets:/") and leading slashes are dropped. Directory names carry a trailing "/" in list().
package com.jalnetec.stubs;

import com.jalnetec.pal.store.FileInputStream;
import com.jalnetec.pal.store.FileOutputStream;
import com.jalnetec.pal.store.IFileFactory;
import com.jalnetec.pal.store.NBFileOperationException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StubFileFactory implements IFileFactory {
	private final File root;

	public StubFileFactory(File root) {
		this.root = root.getAbsoluteFile();
		this.root.mkdirs();
	}

	File fileOf(String path) {
		if (path.equals(root.getPath()) || path.startsWith(root.getPath() + File.separator)) {
			return new File(path);
		}
		return new File(root, path.replaceFirst("^[a-zA-Z]+:", "").replaceFirst("^/+", ""));
	}

	public byte[] getFile(String path) {
		try {
			return Files.readAllBytes(fileOf(path).toPath());
		} catch (IOException e) {
			return null;
		}
	}

	/** A missing file throws NBFileOperationException (unchecked). */
	public FileInputStream getFileInputStream(String path) {
		try {
			return new PalInputStream(new RandomAccessFile(fileOf(path), "r"));
		} catch (IOException e) {
			throw new NBFileOperationException(NBFileOperationException.FSYS_OPEN_ERROR, path, e);
		}
	}

	public boolean saveFile(String path, byte[] content, int begin, int len) {
		File f = fileOf(path);
		f.getParentFile().mkdirs();
		try (OutputStream out = new java.io.FileOutputStream(f)) {
			out.write(content, begin, len);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean hasFile(String path) { return fileOf(path).exists(); }
	public boolean removeFile(String path) { return fileOf(path).delete(); }
	public long getFileSize(String path) { return fileOf(path).length(); }
	public long lastUpdate(String path) { return fileOf(path).lastModified(); }

	public String[] list(String path) {
		File[] files = fileOf(path).listFiles();
		if (files == null) { return null; }
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName() + (files[i].isDirectory() ? "/" : "");
		}
		return names;
	}

	public boolean isDirectory(String path) { return fileOf(path).isDirectory(); }

	public boolean mkDirs(String path) {
		File f = fileOf(path);
		return f.mkdirs() || f.isDirectory();
	}

	/**
	 * The SDK calls this as unZipFile(destDir, zipFile) (DataStorage), the reverse of the interface's parameter
	 * names. Returns 0 when done, else an FSYS code.
	 */
	public int unZipFile(String destDir, String zipFile) {
		File dest = fileOf(destDir);
		try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(fileOf(zipFile)))) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				File out = new File(dest, e.getName());
				if (e.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
			}
			return NBFileOperationException.FSYS_OK;
		} catch (IOException e) {
			return NBFileOperationException.FSYS_UNZIP_READ_ERROR;
		}
	}

	public void deleteDir(String path, FileOperationStatusListener listener) { delete(fileOf(path)); }

	private static void delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}

	/**
	 * Reads the stream with read(byte[], int, int) into the file (the stream is left open). Returns 0 when done,
	 * else FSYS_NETWORK_READ_ERROR or FSYS_WRITE_ERROR (also passed to the listener's onError).
	 */
	public int saveStreamToFile(String path, InputStream in, FileOperationStatusListener listener) {
		if (listener != null) { listener.onStart(); }
		File f = fileOf(path);
		f.getParentFile().mkdirs();
		int code = NBFileOperationException.FSYS_WRITE_ERROR;
		try (OutputStream out = new java.io.FileOutputStream(f)) {
			byte[] buf = new byte[8192];
			long total = 0;
			while (true) {
				code = NBFileOperationException.FSYS_NETWORK_READ_ERROR;
				int n = in.read(buf, 0, buf.length);
				code = NBFileOperationException.FSYS_WRITE_ERROR;
				if (n < 0) { break; }
				out.write(buf, 0, n);
				total += n;
				if (listener != null) { listener.onProgress(total); }
			}
		} catch (IOException e) {
			if (listener != null) { listener.onError(new NBFileOperationException(code, "saving " + path, e)); }
			return code;
		}
		if (listener != null) { listener.onComplete(); }
		return NBFileOperationException.FSYS_OK;
	}

	/** Renames the file or directory out of the way and returns the new path, to be deleted later with deleteDir. */
	public Vector markAsDelete(String path) {
		Vector result = new Vector();
		File f = fileOf(path);
		if (f.exists()) {
			File to = new File(f.getParentFile(), f.getName() + ".deleted" + System.nanoTime());
			result.addElement(f.renameTo(to) ? to.getPath() : f.getPath());
		}
		return result;
	}

	public boolean renameFile(String fromPath, String toPath) {
		File to = fileOf(toPath);
		to.getAbsoluteFile().getParentFile().mkdirs();
		return fileOf(fromPath).renameTo(to);
	}

	public boolean touchFile(String path) {
		File f = fileOf(path);
		f.getParentFile().mkdirs();
		try {
			return (f.exists() || f.createNewFile()) && f.setLastModified(System.currentTimeMillis());
		} catch (IOException e) {
			return false;
		}
	}

	public long getDriverFreeSpace(String path) { return root.getUsableSpace(); }
	public void addCustomURI(String path) { }

	public String[] getFileInLines(String path) {
		byte[] b = getFile(path);
		return b == null ? null : new String(b, java.nio.charset.StandardCharsets.UTF_8).split("\r?\n");
	}

	/** The root directory serves as external memory: content downloads only run when this is true. */
	public boolean externalMemoryAvailable() { return true; }
	public boolean createFile(String path, int size) { return false; }
	public long getExternalAvailableSize() { return 0; }
	public long getExternalOccupySize() { return 0; }
	public long getInternalAvailableSize() { return 0; }
	public long getInternalOccupySize() { return 0; }
	public com.jalnetec.pal.store.File acquireFile(String path) { return new PalFile(fileOf(path)); }

	/** A file on disk; its output stream starts at the end of the file (so getPosition gives the size). */
	static class PalFile extends com.jalnetec.pal.store.File {
		private final File f;
		private final Vector open = new Vector();

		PalFile(File f) { this.f = f; }
		public boolean exists() { return f.exists(); }

		public void create() {
			try {
				f.createNewFile();
			} catch (IOException e) {
				throw new NBFileOperationException(NBFileOperationException.FSYS_OPEN_ERROR, f.getPath(), e);
			}
		}

		public long fileSize() { return f.length(); }

		public FileOutputStream openFileOutputStream() {
			try {
				RandomAccessFile raf = new RandomAccessFile(f, "rw");
				raf.seek(raf.length());
				return (FileOutputStream) opened(new PalOutputStream(raf));
			} catch (IOException e) {
				throw new NBFileOperationException(NBFileOperationException.FSYS_OPEN_ERROR, f.getPath(), e);
			}
		}

		private synchronized java.io.Closeable opened(java.io.Closeable c) {
			open.addElement(c);
			return c;
		}

		/** As ConcatFileStore calls it before create(): makes the parent directories of a file path. */
		public boolean mkdirs() { return f.getParentFile().mkdirs() || f.getParentFile().isDirectory(); }
		public String getAbsolutePath() { return f.getAbsolutePath(); }
		public String getName() { return null; }
		public FileInputStream openFileInputStream() { return null; }
		public boolean isDirectory() { return false; }

		public void truncate(long pos) {
			try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
				raf.setLength(pos);
			} catch (IOException e) {
				throw new NBFileOperationException(NBFileOperationException.FSYS_WRITE_ERROR, f.getPath(), e);
			}
		}

		/** Closes the streams opened through this file. */
		public synchronized void close() {
			for (int i = 0; i < open.size(); i++) {
				try {
					((java.io.Closeable) open.elementAt(i)).close();
				} catch (IOException e) {
					// already closed
				}
			}
			open.removeAllElements();
		}
	}

	static class PalInputStream extends FileInputStream {
		private final RandomAccessFile raf;

		PalInputStream(RandomAccessFile raf) { this.raf = raf; }
		public int read() throws IOException { return raf.read(); }
		public int read(byte[] b, int off, int len) throws IOException { return raf.read(b, off, len); }
		public void close() throws IOException { raf.close(); }
		public void setPosition(long position) throws IOException { raf.seek(position); }
		public long getPosition() throws IOException { return raf.getFilePointer(); }
	}

	static class PalOutputStream extends FileOutputStream {
		private final RandomAccessFile raf;

		PalOutputStream(RandomAccessFile raf) { this.raf = raf; }
		public void write(int b) throws IOException { raf.write(b); }
		public void write(byte[] b, int off, int len) throws IOException { raf.write(b, off, len); }
		public void close() throws IOException { raf.close(); }
		public void setPosition(long position) throws IOException { raf.seek(position); }
		public long getPosition() throws IOException { return raf.getFilePointer(); }
	}
}
