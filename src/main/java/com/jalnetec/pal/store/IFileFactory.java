package com.jalnetec.pal.store;

import java.io.InputStream;
import java.util.Vector;

/**
 * <p>Interface for IFileFactory</p>
 * <p>This is the main gate to manipulate the file on platform.</p>
 */
public interface IFileFactory
{
	/**
	 * <p>Int value -1, indicating memory is not available.</p>
	 */
	public final static int MEMORY_NOT_AVALIABLE = -1;
	
	/**
	 * <p>Object FileOperationStatusListener.</p>
	 */
	public interface FileOperationStatusListener
	{
		/**
		 * <p>Method onStart.</p>
		 */
		public void onStart();
		
		/**
		 * <p>Method onProgress.</p>
		 * @param written <p>the size of the file that has been written</p>
		 */
		public void onProgress(long written);
		
		/**
		 * <p>Method onCancel.</p>
		 */
		public void onCancel();
		
		/**
		 * <p>Method onError.</p>
		 * @param error <p>NBFileOperationException</p>
		 */
		public void onError(NBFileOperationException error);
		
		/**
		 * <p>Method onComplete.</p>
		 */
		public void onComplete();
		
	}

	/**
	 * <p>This method creates a file in the first writable sharing memorys
	 *  based on size of file.</p>
	 * @param path the name of the file, e.g. "/hello.log"
	 * @param size the size of the file
	 * @return a boolean indicating whether the file is created or not
	 */
	public boolean createFile (String path, int size);

	/**
	 * <p>This method reads(get) a file in the shared memory
	 * out by searching from the first internal shared to the last external shared.</p>
	 * @param path the name of the file, e.g. "/hello.log"
	 * @return a byte[] of the content of the file
	 */
	public byte[] getFile (String path);

	/**
	 * <p>This method reads(get) a file in the shared memory
	 * out by searching from the first internal shared to the last external shared.</p>
	 * <p>This is the same method as getFile, but this has been implemented 
	 * with a single direction, thus it makes more efficient file input stream
	 * method if we only allow reading from one direction.  </p>
	 * @param path the name of the file, e.g. "/hello.log"
	 * @return FileInputStream - a stream over the content of the file
	 */
	public FileInputStream getFileInputStream (String path);

	/**
	 * <p>This method saves a byte array to a file in a specified shared memory.</p>
	 * @param path the name of the file, e.g. "/hello.log"
	 * @param content the byte[] to be saved.
	 * @param begin the start position of the data put to the file
	 * @param len the length of the data put to the file.
	 * @return a boolean indicating whether the status of the save
	 */
	public boolean saveFile (String path, byte[] content, int begin, int len);

	/**
	 * <p>This method asks if the file is in the shared memory list.</p>
	 * <p>It works for both files and directories.</p>
	 * @param path the name of the file, e.g. "/hello.log"
	 * @return a boolean indicating whether the file is located in the shared memory list.
	 */
	public boolean hasFile (String path);

	/**
	 * <p>This method remove a file from the current shared memory.</p>
	 * <p>If this is the first file that got hit when searching,
	 *  it will only remove from that shared memory, otherwise, it will 
	 * remove the file where the file is located in one of the shared memory list.</p>
	 * @param path the name of the file, e.g. "/hello.log"
	 * @return a boolean indicating whether the file has been removed or not.
	 */
	public boolean removeFile (String path);

	/**
	 * <p>This method returns the size of a file in the shared memory list.</p>
	 * @param path the name of the file, e.g. "/hello.log"
	 * @return the size of the file in long
	 */
	public long getFileSize (String path);

	/**
	 * <p>This method returns the latest time a file has been updated.</p>
	 * @param path the name of the file, e.g. directoryName/something.txt
	 * @return a long referencing the update time of the file
	 */
	public long lastUpdate (String path);

	/**
	 * <p>This method list files in a directory.</p>
	 * @param path the name of the file, e.g. "/hello.log"
	 * @return String[] referring the file list
	 */
	public String[] list (String path);

	/**
	 * <p>This method tells if the file related to the path is a directory.</p>
	 * @param path the name of the file, e.g. "/hello.log"
	 * @return if the file related to the path is a directory.
	 */
	public boolean isDirectory (String path);

	/**
	 * <p>This method pre-make the dirs for some file operations in the path.</p>
	 * @param path the name of the file path
	 * @return whether mkDirs is successful
	 */
	public boolean mkDirs (String path);

	/**
	 * <p>This method unzip a zip file to the directory path specified by destPath.</p>
	 * <p>If the directory does not exist, the implemented code of this interface
	 * should try to create the directories if neccessary.</p>
	 * @param zipFile the name of the zip file, e.g. "region/NA.zip"
	 * @param destPath the name of the directory to receive the extracted files
	 * @return returns the count of the file extracted.
	 * 0: no file extracted.
	 * Positive value indicates the number of files extracted.
	 * Negative value indicates a more specific error.
	 */
	public int unZipFile (String zipFile, String destPath);

	/**
	 * <p>This method deletes the directory specified by path.</p>
	 * @param path the name of the directory to delete
	 * @param listener the status of the delete operation
	 */
	public void deleteDir (String path, FileOperationStatusListener listener);

	/**
	 * <p>Save an InputStream to a specified file.</p>
	 * @param path the destination path
	 * @param inputStream input stream
	 * @param listener the FileOperationStatusListener
	 * @return how many bytes has been saved
	 */
	public int saveStreamToFile (String path, InputStream inputStream, FileOperationStatusListener listener);

	/**
	 * <p>Mark a directory or file as "to be deleted"...</p>
	 * <p>By marking files & directories as "to be deleted", the actual delete action 
	 * may take place later to avoid blocking of the current thread.</p>
	 * @param path the path to be deleted
	 * @return vector containing list of files.
	 */
	public Vector markAsDelete (String path);

	/**
	 * <p>Rename a file.</p>
	 * @param fromPath from path
	 * @param toPath to path
	 * @return True if the rename operation gets success
	 */
	public boolean renameFile (String fromPath, String toPath);

	/**
	 * <p>Touch a file, to let it have the current time as the latest modification time.</p>
	 * @param path the path to file
	 * @return True if touchFile's success
	 */
	public boolean touchFile (String path);

	/**
	 * <p>Get the free space of the drive.</p>
	 * @param path a path on the drive
	 * @return the free space of the drive
	 */
	public long getDriverFreeSpace (String path);

	/**
	 * <p>Add custom uri.</p>
	 * @param path is the file path to add custom uri
	 */
	public void addCustomURI (String path);

	/**
	 * <p>Reads a text file and returns its content split into lines.</p>
	 * @param path the name of file to be retrieved in lines.
	 * @return the lines of the file
	 */
	public String[] getFileInLines (String path);

	/**
	 * <p>Tells whether we have an external memory available?</p>
	 * @return true if external memory available
	 */
	public boolean externalMemoryAvailable ();

	/**
	 * <p>Returns the available size of external memory storage.</p>
	 * @return returns the size in bytes
	 */
	public long getExternalAvailableSize ();

	/** 
	 * <p>Returns the total size of external memory occupied.</p>
	 * @return returns the size in bytes
	 */
	public long getExternalOccupySize ();

	/**
	 * <p>Returns the available size of internal memory storage.</p>
	 * @return returns the size in bytes
	 */
	public long getInternalAvailableSize ();

	/**
	 * <p>Returns the total size of internal memory occupied.</p>
	 * @return returns the size in bytes
	 */
	public long getInternalOccupySize ();

	/**
	 * <p>Acquire a file.</p>
	 * @param path where the file to be acquired is
	 * @return File the acquired file
	 * @throws NBFileOperationException
	 */
	public File acquireFile (String path) throws NBFileOperationException;

}
