/*
 * Runs one socket session for a ConnectionContext using two worker threads and an in-memory
 * buffer. The constructor queues the identity packet in the buffer and starts OutputThread, which
 * opens the socket with retries, starts InputThread, then drains the buffer to the socket.
 * InputThread reads packets and hands each to the session's response queue. Callers add data with
 * sendPacket, which writes into the buffer under its monitor and wakes the output thread. The
 * state field gates sending and both loops, and closeConnection, synchronized on the session,
 * tears down reader and socket and reports the outcome through session.onError2.
 */
package com.jalnetec.nb.internal.network;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;
import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBGlobalListener;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.pal.network.IConnection;
import com.jalnetec.pal.network.IConnectionHandler;
import com.jalnetec.pal.network.NetworkConnectivityManager;
import com.jalnetec.util.ProtectedThread;
import com.jalnetec.util.stream.ProxyUtilityInputStream;
import com.jalnetec.util.stream.StreamEOFException;
import com.jalnetec.util.stream.StreamException;
import com.jalnetec.util.stream.StreamIOException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sdk.NBInternal;
import sdk.TransferRequest;

class NetworkConnection implements Connection {

	private IConnection socket;
	
	private MuxWriter writer;
	/**
	 * Shared between callers of sendPacket and the output thread; its monitor guards the content
	 * and is the one the output thread waits on.
	 */
	private ByteArrayOutputStream buffer;
	private PacketReader reader;
	private OutputThread outputThread;
	/** 0 = closed, 1 = opening, 2 = open. */
	private int state = 0;
	private ConnectionContext session;
	private NBGlobalListener listener = null;
	/** Turn on/off reconnecting when TCP connection is broken. */
	private boolean reconnectable;

	private IDebug logger = Debug.getDebug(1L << 50);
	
	NetworkConnection(ConnectionContext session) {
		if (BuildConfig.DEBUG) {
			logger.info("opening new network connection");
		}
		this.session = session;

		// Must run before sendIdentity, since the identity is written through writer into buffer,
		// where it stays until the output thread has connected.
		createBuffers();

		try {
			sendIdentity();
		} catch (StreamException e) {
			closeConnection(new NBException(NBException.NE_NIM_RUNTIME_ERROR, e));
		}

		reconnectable = true;
		
		// startThreads rejects any state other than 1, so state must be set first.
		state = 1;
		startThreads();

	}
	
	/**
	 * True while opening or open, so sendPacket may queue data before the socket exists.
	 */
	protected boolean isOpen() {
		return state > 0;
	}
		
	protected void close() {
		closeConnection(null);
	}
	
	/**
	 * Acts at most once per open: the state>0 check makes later calls, such as the
	 * reportDeadConnection each thread issues as it ends, do nothing. A null exception means a
	 * plain close.
	 */
	protected void closeConnection(NBException exception) {
		synchronized (session) {
			try {
				if (state > 0) 
				{
					if (BuildConfig.DEBUG)
						Debug.log("Connection is open and about to be closed.  Connection.close(" 
								+ (exception!=null?exception.getMessage():"null") + ")", 
								1L << 60, (byte) 8);
					
					try {
						closeReader();
					
			       
						if (socket != null) 
						{
							closeSocket();
						} 
						else 
						{
							// No socket yet means the output thread is still connecting. Clearing
							// outputThread and interrupting it makes openSocket's thread check or
							// sleep end with InterruptedException and stops pumpWrites' loop.
							Thread oldOutThread = outputThread;
							outputThread = null;
							oldOutThread.interrupt();
						}							
					} finally {
						// Done in finally so that a failing close still marks the connection
						// closed. Waking the writer lets a waiting pumpWrites see isOpen() false
						// and return.
						state = 0;
						wakeWriter();
						session.onError2(exception);						
					}
				}
			} catch (Exception e) {
				if (BuildConfig.QA_LOGGING)
					QALogger.logNetEvent("Exception caught : " + e.getMessage(), "close(NimException)", "Connection.java" ,  125);
			}
		}
	}

	private void closeReader() {
		if (reader != null) {
			// Clearing reader also stops readLoop, whose loop condition needs a non-null reader.
			reader.close();
			reader = null;
		}
	}
	
	private void closeSocket() {
		if (socket != null) {
			try {
				if (BuildConfig.DEBUG)
					Debug.log("Connection.closeSocket()", 1L << 60, (byte) 8);
			
				socket.close();
				if (BuildConfig.QA_LOGGING)
					QALogger.logNetEvent("close", "closeSocket",  "Connection.java" ,  122);
			} catch (IOException e) {
				Debug.log("IOException thrown in Connection.closeSocket()", 1L << 60, (byte) 2);
			}
			// Cleared even if close throws, so isConnected and getNetworkType report no socket
			// afterwards.
			socket = null;
		}
	}
	
	/**
	 * Builds an error carrying the host, port, current network type and request type, where the
	 * network type is null once the socket is gone and the two threads pass "send" or "receive".
	 * Has no effect if the connection is already closed.
	 */
	private void reportDeadConnection(Exception caught, String requestType) 
	{
		NBException nexcp = new NBException(NBException.NE_UNKNOWN_LOCAL_ERROR, "connection dead but not closed", caught);
		
		String networkType = getNetworkType();
		
		    
		TransferRequest tRequest = new TransferRequest(session.getConnectionConfig().getHostName(), 
			 	  								 String.valueOf(session.getConnectionConfig().getHostPort()),
			 	  								 networkType, requestType);			
		nexcp.setCustomData(tRequest);
		closeConnection(nexcp);
	}
	
	/**
	 * notify requires holding the buffer monitor; the waiter is the output thread in pumpWrites.
	 */
	protected void wakeWriter() {
		synchronized (buffer) {
			buffer.notify();
		}
	}
	
	private void createBuffers() {
		buffer = new ByteArrayOutputStream();
		writer = new MuxWriter(buffer);
	}
	
	private void startThreads() {
		if (state != 1) {
			throw new IllegalStateException("open not started");
		}
		session.reset();
		outputThread = new OutputThread(this);
		outputThread.start();
	}
	
	/**
	 * Sends the session key as the body of an "iden!" packet. It runs before the threads exist, so
	 * the wake has no waiter, and the bytes go out on pumpWrites' first pass, which does not wait.
	 */
	private void sendIdentity() throws StreamException {
		int iLength = writer.writeMuxName("iden!", session.getSessionKey());
		wakeWriter();
		if (BuildConfig.QA_LOGGING)
			QALogger.logNetQueryExtended("iden", 0, iLength, 0);
	}
	
	/**
	 * Fails with IllegalStateException once closed, while during opening data accumulates until
	 * the socket is up. Holding the buffer lock keeps each packet contiguous against the output
	 * thread's copy-and-reset. Returns whatever writeMuxName returns.
	 */
	public int sendPacket(String packetId, byte[] packetBody) throws StreamException
	{
		if (!isOpen()) {
			throw new IllegalStateException("output on non-open connection");
		}

		int returnValue = -1;
		// lock the muxwriter and write
		synchronized (buffer) {
			returnValue = writer.writeMuxName(packetId, packetBody);
			wakeWriter();
		}
		
		return returnValue;
	}

	static class OutputThread extends ProtectedThread {
				
		NetworkConnection connection;

		OutputThread(NetworkConnection c) {
			super("Output Thread");
			connection = c;
		}
		
		/**
		 * The finally reports a dead connection with a null cause however the method ends; after a
		 * normal close that call finds state 0 and does nothing. InputThread is started only after
		 * a successful connect, so it begins with a socket already assigned.
		 */
		public void runprotected() {
			if (BuildConfig.DEBUG) {
				connection.logger.info("network output thread starting");
			}
			try {
				// once connected, the input thread is started and buffered output is written
				if (connect()) {
					new InputThread(connection).start();
					writeLoop();
				}
			} catch (Exception caught) {
				if (BuildConfig.QA_LOGGING)
					QALogger.logNetEvent("Exception caught : " + caught.getMessage(), "OutputThread.runprotected()", "Connection.java",  214);
			} finally {
				connection.reportDeadConnection(null,"send");
			}
			if (BuildConfig.DEBUG) {
				connection.logger.info("network output thread stopped");
			}
		}
		
		/**
		 * Takes data from the buffer and sends it out on the
		 * socket's output stream.
		 */
		private void writeLoop()
		{
			// A null stream means openOutputStream has already closed the connection with an
			// error.
			OutputStream os = openOutputStream();
			try {
				if(os != null)
					pumpWrites(os);
			} finally {
				try {
					if(os != null) os.close();
				} catch(IOException stopExcp){
				}
			}
		}
		
		private void pumpWrites(OutputStream socketOutStream)
		{
			byte[] data;
			boolean first = true;
			try {
                // The loop runs only while this thread is still the connection's output thread;
                // closeConnection clears that field when closing before a socket exists.
                while (Thread.currentThread() == connection.outputThread) {
					synchronized (connection.buffer) {
						// The first pass skips waiting, so data queued before the connect, such as
						// the identity packet, goes out at once.
						if (first) {
							first = false;
						} else if (connection.buffer.size() == 0) {
							try {
								// Waits only when the buffer is empty; interrupts are ignored, and
								// the state is rechecked below.
								connection.buffer.wait();
							} catch (InterruptedException caught) {
							}
						}
						if (!connection.isOpen()) {
                            return;
                        }
						// Copies and resets under the lock, then writes outside it, so senders are
						// not blocked during socket I/O.
						data = connection.buffer.toByteArray();
						connection.buffer.reset();
					}

					if (data.length > 0) {
						socketOutStream.write(data);
						socketOutStream.flush();
					}
                }
            } catch (IOException e) {
				// A reconnectable connection closes with a null exception; otherwise the session
				// gets NE_IO_EXCEPTION_ERROR.
				if (connection.reconnectable) {
					connection.close();
				} else {
					connection.closeConnection(new NBException(NBException.NE_IO_EXCEPTION_ERROR));
				}
            }
		}

		/**
		 * Returns true only when the connection moved from opening to open; open failures close
		 * the connection with an error and return false.
		 */
		private boolean connect() {
			
			boolean result = false;
			String hostName = connection.session.getConnectionConfig().getHostName();
            
			int numRetry;
			
			try{
            	// A missing or non-numeric "retry_times" makes parseInt throw
            	// NumberFormatException, giving 3 attempts; values below 1 become 1.
            	numRetry = Integer.parseInt(connection.session.getConnectionConfig().getProperty("retry_times"));
            	if(numRetry < 1){
            		numRetry = 1;
            	}
            }catch(NumberFormatException numExcp){
            	numRetry = 3;
            }
			
			try {
				if (BuildConfig.DEBUG)
					Debug.log("Open connection to: " + hostName, 1L << 60, (byte) 8);
				
				 // Published as "idle_timeout" before opening, as the sum of getRetryCount,
				 // getMaxPacketSize and the fixed 20000 from getTimeoutMillis.
				 int serverIdle = connection.session.getRetryCount()
				 	+ connection.session.getMaxPacketSize()
				 	+ connection.getTimeoutMillis();
				connection.session.getNetworkConfig().setProperty("idle_timeout", String.valueOf(serverIdle));
				//open socket connection
				connection.socket = openSocket(numRetry);

			} catch (IOException caught) {
				Debug.log(caught + "Connector.open(" + hostName + ", Connector.READ_WRITE, false)\n", 1L << 60, (byte) 1);
				
				NBException nexcp = new NBException(NBException.NE_CONNECTION_NOT_FOUND, caught);
                NetworkConnectivityManager ncm = NBInternal.getInstance().getPal().getConnectivityManager();
                
                // Reports the total of the per-attempt timeouts. With three attempts whose
                // timeouts are 1000, 2000 and 4000, the request records "7000" and "3".
                int totalTimeout = 0;
                for(int i = 0; i < numRetry; i++){
                	totalTimeout = totalTimeout + connection.session.getTimeout(i);
                }
                						
				TransferRequest tRequest = new TransferRequest(connection.session.getConnectionConfig().getHostName(), 
						String.valueOf(connection.session.getConnectionConfig().getHostPort()),
						ncm.getNetworkType(), "connect",
						null, String.valueOf(totalTimeout), String.valueOf(numRetry));			
				nexcp.setCustomData(tRequest);

				connection.closeConnection(nexcp);
				return false;
			} catch (SecurityException caught) {
				Debug.log(caught + "Connector.open(" + hostName + ", Connector.READ_WRITE, false)\n", 1L << 60, (byte) 1);

				connection.closeConnection(new NBException(NBException.NE_DECLINED, caught));
				return false;
			} catch (InterruptedException e) {
				return false;
			} 

			// If the connection was closed while the socket was opening, state is set back to 1
			// only so that close() passes its state>0 guard and closes the new socket; the method
			// then returns false.
			if (connection.state == 0 &&
					connection.socket != null) {
				connection.state = 1;
				connection.close();
			} else if (connection.state == 1) {
				connection.state = 2;
				result = true;
			} else {
				throw new IllegalStateException("opened non-opening conn");
			}
			return result;
		}

		/**
		 * Makes up to numOfRetry attempts, resetting the session before each one and sleeping
		 * getTimeout(retry) ms after each failure except the last, whose IOException is rethrown.
		 * With 3 failing attempts, it sleeps t0, sleeps t1, then throws. The final
		 * RuntimeException is reached only when numOfRetry is below 1, which connect prevents.
		 */
		private IConnection openSocket(int numOfRetry) throws IOException, SecurityException, InterruptedException
		{
			IConnection connection;
			IConnectionHandler handler = this.connection.session.getConnectionHandler();
			
			int timeout = 0;
			int retry = 0;
			
			while(retry < numOfRetry){
				timeout = this.connection.session.getTimeout(retry);
				try {
	            	
	                    // Aborts if closeConnection has cleared this thread from outputThread
	                    // while a retry was pending.
	                    if (Thread.currentThread() != this.connection.outputThread) {
	                        throw new InterruptedException();
	                    }
	                    
	                    if(BuildConfig.QA_LOGGING)
	                    	QALogger.logNetEvent("open",  "opensock", "Connection.java" ,  369);
	                    this.connection.session.reset();
	                    connection = handler.openConnection(this.connection.session.getConnectionConfig());
	                    if(BuildConfig.QA_LOGGING)
	                    	QALogger.logNetEvent("open successful",  "opensock", "Connection.java" ,  375);
	                
	                    return connection;
	             
	            } catch (IOException openExcp) {
	            	QALogger.logNetEvent("open failed",  "opensock", "Connection.java" ,  382);
	                if (retry >= numOfRetry - 1) {
	                	throw openExcp;
	                }
	                Thread.sleep(timeout);
	                retry++;
	            }
			}
			
			throw new RuntimeException();
		}
	
		/**
		 * Returns null after reporting NE_CONNECTION_NOT_FOUND with a "connect" request when the
		 * stream can't be opened.
		 */
		private OutputStream openOutputStream() 
		{
			OutputStream socketWriteStream = null;
			try {	
					socketWriteStream = connection.socket.openOutputStream();

			} catch (IOException caught) 
			{
				Debug.log("sock.openOutputStream()\n", 1L << 60, (byte) 1);
				
				NBException nexcp = new NBException(NBException.NE_CONNECTION_NOT_FOUND, caught);
				
				String networkType = connection.getNetworkType();
			    
				TransferRequest tRequest = new TransferRequest(
			    							connection.session.getConnectionConfig().getHostName(), 
										 	String.valueOf(connection.session.getConnectionConfig().getHostPort()),
										 	networkType, "connect");			
				nexcp.setCustomData(tRequest);
				
				connection.closeConnection(nexcp);
			} 

			return socketWriteStream;
		}
		
		@Override
		public void onExit() {
			connection = null;
		}

		@Override
		public NBGlobalListener getNBGlobalListener() {
			return connection.listener;
		}

	}
	
	static class InputThread extends ProtectedThread {
		NetworkConnection connection;
		
		InputThread(NetworkConnection c) {
			super("Input Thread");
			connection = c;
		}
		
		/**
		 * Passes any exception from readLoop to reportDeadConnection as the cause, tagged
		 * "receive".
		 */
		public void runprotected() {
			if (BuildConfig.DEBUG) {
				connection.logger.info("network input thread starting");
			}
			Exception cause = null;
			try {
				readLoop();
			} catch (Exception caught) {
				cause = caught;
				if (BuildConfig.QA_LOGGING)
					QALogger.logNetEvent("Exception caught : " + caught.getMessage(), "InputThread.runprotected()", "Connection.java" ,  358);
			} finally {
				connection.reportDeadConnection(cause,"receive");
			}
			if (BuildConfig.DEBUG) {
				connection.logger.info("network input thread stopped");
			}
		}

		private void  readLoop() throws Exception 
		{
			InputStream socketStream;
			try {
				// If the input stream can't be opened, the connection closes with a null
				// exception.
				socketStream = connection.socket.openInputStream();
			} catch (IOException caught) {
				Debug.log(caught + "sock.openOutputStream()\n", 1L << 60, (byte) 1);
				connection.close();
				return;				
			}
			this.connection.reader = new PacketReader(connection.session, new ProxyUtilityInputStream(socketStream));

			try {
				try {
					// Stops when the connection closes or closeReader clears the reader; each
					// packet goes to the session's queue in arrival order.
					while (connection.isOpen() && connection.reader != null) {
						NetworkResponse resp;
						resp = connection.reader.readPacket();
						connection.session.queueResponse(resp);
					}
				} catch (StreamEOFException eofe) {
					if (connection.isOpen()) {
						Debug.log("InputThread.runloop(): StreamEOFException caught while connection is still openned.", 1L << 60, (byte) 2);
					}
					// EOF is rethrown so that runprotected reports it as the cause of the dead
					// connection.
					throw eofe;
				} catch (StreamIOException ioe) {
					// A stream I/O error is handled here and not rethrown, so runprotected reports
					// a null cause, and only if the close below has not already run.
					if (connection.isOpen()) {
						Debug.log("InputThread.runloop(): StreamIOException caught.", 1L << 60, (byte) 2);
						
						if (connection.reconnectable) {
							connection.close();
						} else {
							connection.closeConnection(new NBException(NBException.NE_IO_EXCEPTION_ERROR));
						}
					}
				}
			} catch (Exception e) {
				if (BuildConfig.DEBUG) {
					Debug.log(e.getMessage(), 1L << 60, (byte) 2);
				}
				throw e;
			} finally {
				// Closes the reader however the loop ends.
				connection.closeReader();
			}
		}
	
		@Override
		public void onExit() {
			connection = null;
		}

		@Override
		public NBGlobalListener getNBGlobalListener() {
			return connection.listener;
		}
	}
	

	public void onStart() {
	}
	
	public void onStop() {
	}

	public void setGlobalListener(NBGlobalListener listener) {
		this.listener  = listener;
	}

	/**
	 * Fixed at 20000, and used in the idle_timeout sum.
	 */
	public int getTimeoutMillis() {
		return 20000;
	}

	public boolean isConnected() {
		// True from the moment openSocket's result is stored until closeSocket clears it.
		return (socket != null);
	}

	public String getNetworkType() {
		if (socket == null){
			return null;
		}
		return socket.getNetworkType();		
	}

	public void setReconnectable(boolean turnOn) {
		// True, the constructor's setting, makes I/O errors close with a null exception; false
		// reports NE_IO_EXCEPTION_ERROR instead.
		reconnectable = turnOn;
	}
}
