/*
 * Uploads the QA log in chunks of CHUNK_SIZE bytes, one request at a time. startRequest takes the
 * size and stream from QALogger, computes the chunk count, builds the first request and starts it.
 * Each finished chunk calls onChunkComplete with an upload id, which sends the next chunk or
 * reports completion and resets. The index, count, id and stream fields carry state between these
 * calls.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.QALogUploadListener;
import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.client.IClientConfig;
import com.jalnetec.nb.internal.network.ConnectionContext;
import com.jalnetec.nb.internal.network.NetworkConnection2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class QALogChunkedUploader extends com.jalnetec.debug.QALogHandler{
	

	private QALogUploadListener uploadListener;
	private boolean requestInProgress = false;
	ConnectionContext networkConnection;
	
	public QALogChunkedUploader(IClientConfig clientConfig, QALogUploadListener listener){
		
		this.uploadListener = listener;
		
		networkConnection = new NetworkConnection2( NBInternal.getInstance().getPal(),
				clientConfig, true);
	}
	
	public void cancelRequest(){
		// The request is cancelled only if one exists and is running; the flag is cleared either
		// way.
		if(requestInProgress && null != chunkRequest){
			chunkRequest.cancel();
		}
		requestInProgress = false;
	}
	/*
	 * Prepare for the start of a new request.
	 */
	public void reset(){
		chunkData = null;
		requestInProgress = false;
		chunkRequest = null;
	}
	public boolean isRequestInProgress(){
		return requestInProgress;
	}

	@Override
	public void startRequest() throws IllegalStateException{
		if(requestInProgress){
			throw new IllegalStateException("Request is in progress");
		}
		
		totalSize = QALogger.getSize();
		
		// An empty log reports an error and returns before the in-progress flag is set.
		if(totalSize == 0){
			uploadListener.onRequestError(new NBException(NBException.NE_INTERNAL_ERROR, "No QA Log Data"), this);
			return;
		}
		
		logStream = QALogger.getInputStream();
		chunkIndex = 0;
		// Rounds up: 25000 bytes over 10240 gives 2, remainder 4520, so 3 chunks.
		chunkCount = totalSize / CHUNK_SIZE;
		if(totalSize % CHUNK_SIZE != 0) chunkCount++;
		
		if(BuildConfig.DEBUG){
			Debug.log("Uploading QA Log", 1048576L, (byte) 8);
			Debug.log("Total Size " + totalSize, 1048576L, (byte) 8);
			Debug.log("Total Chunks " + chunkCount, 1048576L, (byte) 8);
		}
		// The first chunk is sent with an empty id; later chunks carry the id returned by the
		// previous one.
		uploadId = "";
		
		requestInProgress = true;
		
		// This must run before start, since it creates chunkRequest.
		sendNextChunk();
		
		uploadListener.onRequestStart(this);
				
		chunkRequest.start();
		
	}
	// Called when a chunk has been uploaded; sends the next chunk or
	// completes the upload.
	void onChunkComplete(String id){
		uploadId = id;
		chunkIndex++ ;
		if(chunkIndex < chunkCount){
			sendNextChunk();
			chunkRequest.start();
		}else{
			uploadListener.uploadComplete(id, totalSize, this);
			uploadListener.onRequestComplete(this);
			reset();
		}
	}
	
	private void sendNextChunk(){
		int length = CHUNK_SIZE ;
		// Shortens the last chunk: for 25000 bytes, chunk 2 gets 25000 - 20480 = 4520.
		if( (chunkIndex * CHUNK_SIZE + CHUNK_SIZE) > totalSize){
			length = totalSize - ( chunkIndex * CHUNK_SIZE);
		}
		readChunk(length);
		chunkRequest = new QaLogUploadRequest(networkConnection, uploadId, 
				chunkIndex, chunkCount, chunkData,
				chunkIndex * CHUNK_SIZE,
				length,
				this, uploadListener);
		
		if(BuildConfig.DEBUG){
			Debug.log("Uploading Chunk " + chunkIndex, 1048576L, (byte) 8);
		}
		
		
	}
	private void readChunk(int length){
		try{
			ByteArrayOutputStream bos= new ByteArrayOutputStream(length);
			byte[] buffer = new byte[512];
			int totalRead = 0;
			int bytesRead;
			while(totalRead < length){
				// Never reads past this chunk's length, so the stream stays aligned with the next
				// chunk's offset. An early end of stream leaves chunkData shorter.
				bytesRead = logStream.read(buffer, 0, Math.min(buffer.length, length - totalRead));
				if(bytesRead == -1 ){
					break;
				}else{
					bos.write(buffer, 0, bytesRead);
					totalRead = totalRead + bytesRead; 
				}
			}
			bos.flush();
			chunkData = bos.toByteArray();
			bos = null;
		}catch(Exception ex ){
			// On failure chunkData keeps its earlier value.
			Debug.log(ex, 1048576L, (byte) 8);
		}
	}
	
	private static final int CHUNK_SIZE = 10 * 1024;
	private int chunkIndex;
	private int chunkCount;
	private String uploadId;
	private byte[] chunkData;
	private int totalSize ;
	private QaLogUploadRequest chunkRequest;
	InputStream logStream;
}
