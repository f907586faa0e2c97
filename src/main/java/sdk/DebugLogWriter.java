package sdk;

import com.jalnetec.debug.DebugMessage;
import com.jalnetec.nb.pal.IPAL;

/**
 * A utility class for writing debug messages to the PAL logger, or to the
 * standard output if no PAL logger is available. When automatic flushing is
 * enabled, the logs are flushed every 50 writes.
 * 
 */
public class DebugLogWriter{

	/**
	 * Count of messages being written to stream.
	 */
	private int messageCount = 0;
	/**
	 * Flag to decide whether to dump the log automatically or not. The 
	 * default value is set to false.
	 */
	private boolean autoFlushEnabled = false;
		
	/**
	 * This method is used to write debug messages to system stream. These
	 * messages are currently sent to output, using the PALs int he sdk, or 
	 * the standard SystemOutStream if PAL is not available.
	 * 
	 * @param message A debug message to be wriiten to the log stream.
	 */
	public synchronized void writeMessage(DebugMessage message) {
		// Synchronized so that one message and its exception are written before the next message,
		// and messageCount changes on one thread at a time.
		IPAL pal = null;
		try {
			// Any failure here is treated as no PAL, and output falls back to standard output.
			pal = NBInternal.getInstance().getPal();
		} catch (Exception e) {
			//do nothing this pal is not available
		}
		if (pal != null && pal.getLoggerUtility() != null) {
			pal.getLoggerUtility().log(message.toString());
			if (message.getDebugException() != null) {
				pal.getLoggerUtility().log(message.getDebugException());
		    }
		} else {
			System.out.println(message);
			if (message.getDebugException() != null) {
				message.getDebugException().printStackTrace();
			}
		}
		if (autoFlushEnabled){
			// Counted only while auto flush is on. The flush runs on the 50th, 100th, and later
			// counted messages. Turning auto flush off keeps the count.
			messageCount++;
			if (messageCount % 50 == 0 ) {
				flushLogs(); 
			}
		}
	}
	/**
	 * The method is used to push all the logs on to stream. This method is 
	 * called by the writeMessage method after every 50 messages when
	 * automatic flushing is enabled.
	 */
	private void flushLogs(){
		
	}

	/**
	 * Enables or disables the automatic dumping of logs. 
	 * 
	 * @param enabled the new value for automatic dumping of logs.
	 */
	public void setAutoFlush(boolean enabled){
		this.autoFlushEnabled = enabled;
	}
	
	public synchronized void flush() {
	}


}
