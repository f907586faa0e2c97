package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;
import com.jalnetec.pal.store.NimStoreException;
import com.jalnetec.util.StringUtil;
import com.jalnetec.util.stream.XorOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Factory for streams backed by either a byte array or a persistence 
 * layer.
 */
public class LogStreamFactory{

	/*
	 * Log object for errors
	 */
	private static IDebug log = Debug.getDebug(1048576L);
	/** 
	 * Key used when combining content of logs 
	 */
	private static byte[] key = StringUtil.getKey();
	private StoreOutputStream storage;
	private OutputStream out;
	private ByteArrayOutputStream memoryBuffer;
	

	/**
	 * Opens a file to back the log with the given file path.
	 * 
	 * @param storePath path where the data is stored 
	 * @return LogStreamFactory 
	 * @throws NimStoreException
	 */
	public static LogStreamFactory openFile(String storePath)
	throws NimStoreException{
		StoreOutputStream storage = new StoreOutputStream(storePath);
		// The key position continues from the stored size, so appended bytes line up with earlier
		// ones. With 10 bytes stored and a 4-byte key, it starts at key index 2.
		XorOutputStream out = new XorOutputStream(storage, LogStreamFactory.key,
			storage.getSize() % LogStreamFactory.key.length);
		return new LogStreamFactory(out,storage);
	}
	/**
	 * Opens an in-memory byte array for the log
	 * 
	 * @return LogStreamFactory
	 */
	public static LogStreamFactory createMemory(){
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// A new memory buffer is empty, so the key position starts at 0.
		XorOutputStream out = new XorOutputStream(bout,LogStreamFactory.key);
		return new LogStreamFactory(out, bout);
	}
	
	private LogStreamFactory(OutputStream out, ByteArrayOutputStream memoryBuffer){
		this.out = out;
		this.memoryBuffer = memoryBuffer;
	}
	private LogStreamFactory(OutputStream out, StoreOutputStream storage){
		this.out = out;
		this.storage = storage;
	}
	/**
	 * Gets the OutputStream to write data to the store.
	 *
	 * @return OutputStream 
	 */
	public OutputStream getOutputStream(){
		return out;
	}
	/**
	 * Gets an InputStream to read available records from store.
	 *
	 * @return ChunkInputStream
	 */
	public ChunkInputStream getInputStream(){
		if(memoryBuffer != null){
			try{
				// toByteArray takes the content at this moment. Later writes are not seen by the
				// returned stream.
				memoryBuffer.flush();
			}catch (IOException ioe){
				log.warn(ioe);
			}
			return new ChunkInputStream(memoryBuffer.toByteArray());
		}else{
			try{
				// out is flushed before ChunkInputStream reads the record count.
				out.flush();
				// On failure null is returned, so callers must check for it.
				return new ChunkInputStream(storage);
			}catch (Exception e){
				log.warn(e);
			}
		}
		return null;
	}
	/**
	 * Disables flushing of the storage, if any.
	 */
	void flushStorage(){
		// Memory-backed factories do nothing here.
		if(storage != null){
			storage.disableFlush();
		}
	}
	/**
	 * Enables flushing of the storage, if any.
	 *
	 * @throws IOException
	 */
	void commitStorage()
	throws IOException{
		if(storage != null){
			storage.enableFlush();
		}
	}
	/**
	 * Resets the content of the buffer or store, and the cipher.
	 */
	void reset(){
		if(memoryBuffer != null){
			memoryBuffer.reset();
		}else{
			// The key position goes back to 0 along with the content reset.
			storage.reopenStore();
		}
		((XorOutputStream)out).resetKeyIndex();
	}
	/**
	 * Reset cipher to allow a new encryption without creating new stream.
	 */
	void resetCipher(){
		((XorOutputStream)out).resetKeyIndex();
	}
	/**
	 * Closes the memory buffer, or the store if there is no memory buffer.
	 */
	void close(){
		try{
			if(memoryBuffer != null){
				memoryBuffer.close();
			}else{
				storage.close();
			}
		}catch (Exception ioe){
		}
	}
	int getSize(){
		// Memory-backed factories report 0 here, not the buffer size.
		return (storage != null) ? storage.getSize() : 0;
	}

}
