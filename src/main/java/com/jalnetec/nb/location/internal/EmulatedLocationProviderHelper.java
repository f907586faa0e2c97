/*
 * Plays back recorded fixes from a binary route file to location listeners, standing in for a live
 * GPS source. One shared helper keeps two listener lists: tracking listeners get every fix, and
 * one-fix listeners are cleared after the first fix or error delivered. Registering either kind
 * starts a single background thread, if none exists. That thread reads records through
 * LocationFileReader, moves their GPS times onto the current clock, waits between records and
 * passes each one to the listeners. Cancelling the last listener, or calling destory, stops the
 * thread and joins it.
 */
package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.location.NBLocationConfig;
import com.jalnetec.nb.location.NBLocationListener;
import com.jalnetec.pal.location.NBLocation;
import com.jalnetec.pal.store.IFileFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import sdk.DebugLog;
import sdk.NBInternal;

public class EmulatedLocationProviderHelper {
    private NBLocationConfig locationConfig = null;
    private final Vector listeners = new Vector();
    private final Vector oneFixListeners = new Vector();
    private EmulatedGpsThread trackingThread = null;
    private final int updateIntervalMs = 1000;

    private static EmulatedLocationProviderHelper sInstance = null;

    /**
     * The config only matters on the first call. Later calls return the existing helper with its
     * original config until destory clears sInstance.
     */
    public static synchronized EmulatedLocationProviderHelper getInstance(NBLocationConfig config) {
        if (null == sInstance) {
            sInstance = new EmulatedLocationProviderHelper(config);
        }
        return sInstance;
    }

    private EmulatedLocationProviderHelper(NBLocationConfig config) {
        if (null != config) {
            applyConfig(config);
        }
    }

    private void applyConfig(NBLocationConfig config) {
        // createLocationConfig reuses an existing NBLocationConfig singleton if there is one. In
        // that case the values of the passed config are not copied, and the shared config is used
        // instead.
        locationConfig = NBLocationConfig.createLocationConfig(config);
    }

    /**
     * Returns false and registers nothing when no location file is configured. The Vector accepts
     * duplicates, so a listener added twice is notified twice per fix until it is removed twice.
     */
    public boolean requestTracking(NBLocationListener listener) {
        boolean result = false;
        if (hasLocationFile()) {
            synchronized (this) {
                listeners.addElement(listener);
            }

            startTrackingThread();

            result = true;
        }
        return result;
    }

    /**
     * A name of only spaces counts as no file, because its trimmed length is zero.
     */
    private boolean hasLocationFile() {
        return null!=locationConfig && null != locationConfig.getLocationFilename()
        		&& 0!=locationConfig.getLocationFilename().trim().length();
    }

    /**
     * Synchronized so that concurrent requests create at most one thread. The reader spans
     * Long.MIN_VALUE to Long.MAX_VALUE, so it filters out no records by time.
     */
    private synchronized void startTrackingThread() {
        if (null == trackingThread) {
            LocationFileReader reader = new LocationFileReader(
                    locationConfig.getLocationFilename(), Long.MIN_VALUE, Long.MAX_VALUE);
            reader.setLoopMode(locationConfig.isLoopMode());
            trackingThread = new EmulatedGpsThread(1000, reader);
            trackingThread.start();
        }
    }

    /**
     * The thread is stopped outside the lock. Stopping joins the thread, and the thread takes this
     * same lock to notify listeners, so joining while holding the lock could block both for good.
     */
    public void cancelLocationRequest(NBLocationListener listener) {
        boolean emptyFlag = false;
        synchronized (this) {
            listeners.removeElement(listener);
            oneFixListeners.removeElement(listener);
            emptyFlag = (oneFixListeners.isEmpty() && listeners.isEmpty());
        }

        if (emptyFlag) {
            stopTrackingThread();
        }

    }

    /**
     * The listener receives only the next fix or error; the notify methods then drop it from
     * oneFixListeners.
     */
    public boolean getOneFix(NBLocationListener listener, long timeoutSecs) {
        boolean result = false;
        if (hasLocationFile()) {
            synchronized (this) {
                oneFixListeners.addElement(listener);
            }
            startTrackingThread();

            result = true;
        }
        return result;
    }

    /**
     * Clearing sInstance makes the next getInstance build a new helper, which reads whatever
     * config is passed then.
     */
    public void destory() {
        synchronized (this) {
            listeners.removeAllElements();
            oneFixListeners.removeAllElements();
        }
        stopTrackingThread();

        locationConfig = null;
        sInstance = null;
    }

    /**
     * The field is swapped to null under the lock, and the old thread is stopped afterwards. A
     * later startTrackingThread can therefore create a new thread while the old one is still
     * finishing.
     */
    private boolean stopTrackingThread() {
        boolean result = false;
        EmulatedGpsThread thread = null;
        synchronized (this) {
        	thread = trackingThread;
        	trackingThread = null;
        }
        if (null != thread) {
        	thread.requestStop();
        }
        result = true;
        return result;
    }

    private class EmulatedGpsThread extends Thread {
        /**
         * Seconds added to the first record's rebased time, and used as its initial delay.
         */
        public static final long  INITIAL_TIME_OFFSET = 2L;

        private boolean running = false;
        private LocationFileReader reader;
        private long intervalMs;
        private NBLocation lastLocation;
        private StopSignal stopSignal;

        // seconds since the GPS epoch (1980-01-06)
        final long currentGpsTime() {
            return System.currentTimeMillis() / 1000 - 315964800;
        }

        EmulatedGpsThread(final long intervalMs, final LocationFileReader reader) {
            super("EMULATED GPS THREAD");
            this.reader = reader;
            this.stopSignal = new StopSignal(false);
            this.intervalMs = intervalMs;
        }

        public synchronized boolean isRunning() {
            return this.running;
        }

        /**
         * notifyAll wakes the thread out of its interval wait at once instead of letting it sleep
         * out the interval. The join is skipped when a listener callback running on this thread
         * triggers the stop, because a thread that joins itself waits forever.
         */
        public void requestStop() {
            DebugLog.logObjectErrorBit52("Requesting GPS thread stop.");
            synchronized (stopSignal) {
            	stopSignal.setStopped(true);
            	stopSignal.notifyAll();
            }
            if (Thread.currentThread()!=EmulatedGpsThread.this) {
            	try{
                  join();
            	}catch (InterruptedException e) {
                	DebugLog.logObjectWarnBit52("InterruptedException while joining emulated GPS thread (" + e.toString() + ").");
				}
            }
        }

        /**
         * Timestamps are rebased onto the current clock. Example: if the first record has gpsTime
         * 1000 and the clock reads 5000, offset = 5000 - 1000 + 2 = 4002, so that fix is stamped
         * 5002. A next record with gpsTime 1003 is stamped 5005. If a record's time goes below the
         * previous one, as when the file loops, the offset is computed again.
         */
        public void run() {

            try {

                DebugLog.logObjectErrorBit52("Emulated GPS thread [" + reader.describe() + "] starting.");

                long offset = -1;
                long lastTime = -1;
                long delay = -1;

                synchronized (this) {
                    running = true;
                }

                // The loop ends when the reader returns null, which happens at end of file without
                // looping or when the stream could not be opened.
                for (NBLocation loc = reader.readNextLocation(); loc != null; loc = reader
                        .readNextLocation()) {

                    if (loc.getGpsTime() < lastTime) {

                        offset = -1; // timestamps went backwards, rebase the offset
                    }
                    long current = currentGpsTime();

                    if (offset == -1) {
                        offset = current - loc.getGpsTime() + INITIAL_TIME_OFFSET;
                        delay = INITIAL_TIME_OFFSET;

                    } else {
                        delay = loc.getGpsTime() - lastTime;
                    }

                    lastTime = loc.getGpsTime();
                    loc.setGpsTime(loc.getGpsTime() + offset);

					if (intervalMs > 0) {
						// The stop flag is checked after every wake-up. A stop request therefore
						// breaks the loop before the fix that was waiting is delivered. The wait
						// lasts intervalMs whatever the record times are.
						synchronized (stopSignal) {
							try {
								if (intervalMs > 0) {
									stopSignal.wait(intervalMs); // sleep off the time until next fix.
								}
							} catch (InterruptedException e) {
								DebugLog
										.logObjectTraceBit52("Emulated GPS Thread Interrupted.");
							}
							if (stopSignal.isStopped()) {
								DebugLog
								.logObjectErrorBit52("Emulated GPS thread stopping as requested.");
								break;
							}
						}
					}
                    // LocationFileReader sets status 0 on every record it builds, so its records
                    // take this branch. Any other status is passed to onLocationError as the error
                    // code.
                    if (loc.getStatus() == 0) {
                        DebugLog.logObjectErrorBit52("get a fix fix lat: " + loc.getLatitude()
                                + ", lon: " + loc.getLongitude() + ", speed=" + loc.getHorizontalVelocity() + ", heading=" + loc.getHeading());

                        notifyLocations(loc);
                    } else if ( loc.getStatus() == 1048581 ) {
                        notifyErrors(loc);
                    } else {
                        notifyErrors(loc);
                    }
                }

                DebugLog.logObjectErrorBit52("Emulated GPS thread [" + reader.describe()
                        + "] exiting.");
            } catch (Throwable t) {
                t.printStackTrace();
                DebugLog.logObjectWarnBit52("Exception in Emulated GPS Thread." + t);
            } finally {
                // Runs even after an exception, so isRunning reports false once the thread is
                // done.
                running = false;
                DebugLog.logObjectErrorBit52("Emulated GPS terminated.");
            }
        }

		/**
		 * Both lists are copied, and the one-fix list is cleared, in one locked block, so each
		 * one-fix listener gets exactly one callback. The callbacks then run without the lock, so
		 * listeners may call back into the helper from inside them.
		 */
		private void notifyErrors(NBLocation loc) {
			Vector errorListeners = null;
			Vector oneFixErrorListeners = null;
			synchronized (EmulatedLocationProviderHelper.this) {
				errorListeners = new Vector();
				for (int i = 0; i < listeners.size(); i++) {
					errorListeners.addElement(listeners.elementAt(i));
				}

				oneFixErrorListeners = new Vector();
				for (int i = 0; i < oneFixListeners.size(); i++) {
					oneFixErrorListeners.addElement(oneFixListeners.elementAt(i));
				}
				oneFixListeners.removeAllElements();
			}

			for (int i = 0; i < errorListeners.size(); i++) {
				NBLocationListener listener = (NBLocationListener) errorListeners
						.elementAt(i);
				if (null != listener) {
					listener.onLocationError(loc.getStatus());
				}
			}

			// notify it directly
			for (int i = 0; i < oneFixErrorListeners.size(); i++) {
				NBLocationListener listener = (NBLocationListener) oneFixErrorListeners
						.elementAt(i);
				if (null != listener) {
					listener.onLocationError(loc.getStatus());
				}
			}
		}

        /**
         * Same snapshot pattern as notifyErrors: tracking listeners are called before one-fix
         * listeners, and all calls run outside the lock.
         */
        private void notifyLocations(NBLocation loc) {
            Vector locationListeners = null;
            Vector oneFixLocationListeners = null;
            synchronized (EmulatedLocationProviderHelper.this) {
                locationListeners = new Vector();
                for (int i = 0; i < listeners.size(); i++) {
                    locationListeners.addElement(listeners.elementAt(i));
                }

                oneFixLocationListeners = new Vector();
                for (int i = 0; i < oneFixListeners.size(); i++) {
                    oneFixLocationListeners.addElement(oneFixListeners.elementAt(i));
                }
                oneFixListeners.removeAllElements();
            }

            for (int i = 0; i < locationListeners.size(); i++) {
                NBLocationListener listener = (NBLocationListener) locationListeners
                        .elementAt(i);
                if (null != listener) {
                    listener.locationUpdated(loc);
                }
            }

            // notify it directly
            for (int i = 0; i < oneFixLocationListeners.size(); i++) {
                NBLocationListener listener = (NBLocationListener) oneFixLocationListeners
                        .elementAt(i);
                if (null != listener) {
                    listener.locationUpdated(loc);
                }
            }
        }

        /**
         * Serves both as the monitor for the interval wait and as the stop flag. Its synchronized
         * accessors keep the flag visible across threads.
         */
        class StopSignal {
        	private boolean stopRequested;
        	public StopSignal(boolean f) {
        		setStopped(f);
			}
        	public synchronized boolean isStopped() {
        		return stopRequested;
        	}
        	public synchronized void setStopped(boolean f) {
        		this.stopRequested = f;
        	}
        }
    }

    /**
     * Reads fixed 32-byte records. Each field is read big-endian by DataInputStream and then
     * byte-swapped, so the file stores them little-endian.
     */
    private class LocationFileReader {
    	/**
    	 * Raw integers are multiplied by these scales. Example: a raw heading of 256 gives 256 *
    	 * 0.3515625 = 90.0, and a raw velocity of 40 gives 40 * 0.25 = 10.0.
    	 */
    	public static final double LAT_LON_SCALE = .00000536441803;
    	public static final double HEADING_SCALE = 0.3515625;
    	public static final double VELOCITY_SCALE = 0.25;
    	
        private DataInputStream input;

        private String filePath;

        private long minTime;

        private long maxTime;

		private boolean hasRead;

		private IFileFactory fileFactory;

		private boolean loopMode = true;

        public LocationFileReader(String filePath, long minTime, long maxTime) {
            fileFactory = NBInternal.getInstance().getPal().getFileFactory();
            this.filePath = filePath;
            this.minTime = minTime;
            this.maxTime = maxTime;
            // openStream returns null if opening fails. readNextLocation then returns null at
            // once, which ends the playback thread.
            this.input = openStream();

        }

        public void setLoopMode(boolean loop) {
        	this.loopMode = loop;
        }
        public DataInputStream openStream() {
            DataInputStream iStream = null;
            try {
                iStream = new DataInputStream(openInputStream(fileFactory, filePath));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return iStream;
        }

        /**
         * Paths not starting with /sdcard, /mnt/sdcard or assets get a prefix. For example,
         * "route.gps" becomes "assets:/route.gps". The URI scheme is registered before the stream
         * is opened.
         */
        private InputStream openInputStream(IFileFactory factory, String path) {
        	String fullPath = path;
			if (!(fullPath.startsWith("/sdcard") || (fullPath.startsWith("/mnt/sdcard")) || fullPath.startsWith("assets"))) {
				fullPath = "assets:/" + fullPath;
			}
        	registerUriScheme(factory, fullPath);
        	return factory.getFileInputStream(fullPath);
        	
        }

        /**
         * Registers the text up to and including the first colon, such as "assets:". A path with
         * no colon, like "/sdcard/route.gps", registers nothing, and index > 0 skips a path that
         * starts with a colon.
         */
        private void registerUriScheme(IFileFactory factory, String fullPath) {
        	if(factory != null && fullPath != null && ! fullPath.equals("")) {
        		int index = fullPath.indexOf(":");
        		if(index > 0) {
        			factory.addCustomURI(fullPath.substring(0, index + 1));
        		}
        	}
        }

        public String describe() {
            return filePath + " " + minTime + "->" + maxTime;
        }

        /**
         * Any IOException, including EOFException at the end of the file or in a partial trailing
         * record, is handled the same way. With loopMode on and at least one record read since the
         * stream opened, the file is reopened, the reader pauses 5 seconds and reading goes on.
         * Otherwise the stream is closed and null is returned, and so is every later call. The
         * hasRead check keeps a file with no usable records from reopening forever.
         */
        public NBLocation readNextLocation() {

            NBLocation location;

            if (null == input) {
                return null;
            }
            while (true) {
                try {
                	
                    for (; ;) {
                    	long gpsTime;
                    	int status;
                    	int latitude, longitude;
                    	short altitude, heading, horizontalVelocity, valid;
                    	byte horizontalAccuracy;
                    	
                        gpsTime = byteSwapInt(input.readInt());
                        byteSwapInt(input.readInt()); // utcOffset;
                        status = 0;
                        latitude = byteSwapInt(input.readInt());
                        longitude = byteSwapInt(input.readInt());
                        altitude = byteSwapShort(input.readShort());
                        heading = byteSwapShort(input.readShort());
                        horizontalVelocity = byteSwapShort(input.readShort());
                        input.readByte(); // verticalVelocity
                        horizontalAccuracy = input.readByte();
                        valid = byteSwapShort(input.readShort());
                        input.readByte(); // pdop;
                        input.readByte(); // hdop;
                        input.readByte(); // vdop;
                        input.readByte(); // age;
                        byteSwapShort(input.readShort()); // padding;
                        
                        // Records outside the time window are skipped, and reading goes on with
                        // the next one.
                        if ((gpsTime < minTime) || (gpsTime > maxTime)) {
                            continue;
                        }
                        
                        hasRead = true;
                        location = new NBLocation();
                        location.setGpsTime(gpsTime);
            			location.setStatus(status);
            			location.setLatitude(LAT_LON_SCALE*latitude);
            			location.setLongitude(LAT_LON_SCALE*longitude);
            			location.setAltitude(altitude);
            			location.setHeading(HEADING_SCALE*heading);
            			location.setValid(valid);
            			location.setAccuracy(horizontalAccuracy);
            			location.setHorizontalVelocity(VELOCITY_SCALE*horizontalVelocity);
            			location.setLocationType(1);

                        break;
                    }
                    return location;
                } catch (IOException e) {
                	if (hasRead && loopMode) {
                		// end of file reached: replay it from the start after a pause
                		input = openStream();
                		hasRead = false;
                		try {
							Thread.sleep(5000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
                	} else {
						if (input != null) {
							try {
								input.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							input = null;
						}
						return null;
					}
                }
            }

        }

        /**
         * Reverses the four bytes. For example, 0x01020304 becomes 0x04030201. The unsigned >>>
         * keeps sign bits out of the low byte, and the masks drop the bits that the signed >>
         * spreads.
         */
        private final int byteSwapInt(final int sourceInt) {
            int swappedInt = (sourceInt >>> 24) | (sourceInt << 24)
                    | ((sourceInt << 8) & 0x00FF0000) | ((sourceInt >> 8) & 0x0000FF00);
            return swappedInt;
        }

        /**
         * Swaps the two bytes. For example, 0x0102 becomes 0x0201. The masks keep only 16 bits
         * before the cast back to short.
         */
        private short byteSwapShort(final short shortValue) {
            short swappedShort = (short) ((shortValue >> 8) & 0x00FF | (shortValue << 8) & 0xFF00);
            return swappedShort;
        }

    }


}
