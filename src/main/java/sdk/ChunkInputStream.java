package sdk;

import java.io.IOException;
import java.io.InputStream;

/**
 * Can read a stream of data already written to a StoreOutputStream.
 * The stored data is organized into one or more chunks. When one chunk is
 * available, it will be moved from the private buffer directly into the
 * users.
 */
class ChunkInputStream extends InputStream{

	private byte[] buffer;
	private int chunkCount;
	private int chunkIndex;
	private int bufferPos;
	private boolean direct;
	private StoreOutputStream source;
	QaLogWriter pendingBuffer;
	
	/**
	 * The whole array is one chunk, and no records are loaded.
	 */
	ChunkInputStream(byte[] buffer){
		this.buffer = buffer;
		direct = true;
	}
	/**
	 * Object will take care of io operations to StoreOutputStream. Caller need 
	 * only call the read() or read(byte[]) operations to get data.
	 * @param source
	 */
	ChunkInputStream(StoreOutputStream source){
		this.source = source;
		direct = false;
		// The record count is taken once here, so records added later are not read.
		chunkCount = source.getRecordCount();
		// Puts first buffer into private array.
		loadNextChunk();
	}
	/**
	 * Reads bytes into buffer up to length bytes.
	 * @param buffer
	 * @param offset
	 * @param length 
	 * @return number of bytes read.
	 */
	@Override
	public int read(byte[] buffer, int offset, int length){
		if(direct){
			return readDirect(buffer,offset,length);
		}else{
			return readChunked(buffer,offset,length);
		}
	}
	private int readDirect(byte[] buffer, int offset, int length){
		if(this.buffer == null || this.bufferPos == this.buffer.length){
			if(direct){
				if(pendingBuffer != null){
					// Cleared once at end of data, then dropped so it is not cleared again.
					pendingBuffer.clear();
					pendingBuffer = null;
				}
			}
			return -1;
		}
		int remaining = this.buffer.length - this.bufferPos;
		// Clamp example: a 512-byte destination at offset 500 with length 100 gives 12. If only 5
		// bytes remain in the chunk, 5 are copied.
		int totalCopy = (length > (buffer.length - offset)) ? buffer.length - offset: length;
		totalCopy = (totalCopy > remaining) ? remaining : totalCopy;
		System.arraycopy(this.buffer, this.bufferPos, buffer, offset, totalCopy);
		this.bufferPos += totalCopy;
		return totalCopy;
	}
	private int readChunked(byte[] buffer, int offset, int length){
		int result = readDirect(buffer,offset,length);
		if(result == -1){
			// The current chunk is used up, so load the next one and retry once.
			if(loadNextChunk()){
				result = readDirect(buffer,offset,length);
			}else{
				if(pendingBuffer != null){
					pendingBuffer.clear();
					pendingBuffer = null;
				}
			}
		}
			
		return result;
	}
	/**
	 * Loads next chunk.
	 *
	 * @return true if another chunk was loaded otherwise false;
	 */
	private boolean loadNextChunk(){
		boolean loaded = false;
		// Records are numbered from 1. With zero records, buffer stays null and reads return -1.
		chunkIndex++;
		if(chunkIndex <= chunkCount){
			buffer = source.getRecord(chunkIndex);
			bufferPos = 0;
			loaded = true;
		}
		return loaded;
	}
	/*
	 * Reads one byte from this stream.
	 * 
	 * @return int value of byte read.
	 */
	@Override
	public int read() throws IOException{
		byte[] b = new byte[1];
		// Masking gives 0..255, so a 0xFF byte is not mistaken for the -1 end-of-stream value.
		return (read(b)== -1 ) ? -1 : b[0] & 0xFF;
	}

}
