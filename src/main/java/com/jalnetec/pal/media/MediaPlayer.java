package com.jalnetec.pal.media;

import java.io.ByteArrayOutputStream;

 /**
 * <p>
 * The abstract class represents a MediaPlayer object that stands for the capabilities of media player
 * </p>
 */
public abstract class MediaPlayer {
	/**
	 * This listener could listen for media player updates, such as playing, stopped, and Preempted
	 */
	public interface IMediaPlayerListener {
		/**
		 * Status codes passed to onMediaPlayerUpdate; the data argument is whatever the
		 * broadcaster supplies.
		 */
		public static final int UNKNOWN_EVENT = 0; 
		public static final int CLOSED = 1;
		public static final int DEVICE_AVAILABLE = 2;
		public static final int DEVICE_UNAVAILABLE = 3;
		public static final int DURATION_UPDATED = 4;
		public static final int END_OF_MEDIA = 5;
		public static final int ERROR = 6;
		public static final int STARTED = 7;
		public static final int STOPPED = 8;
		public static final int VOLUME_CHANGED = 9;
		public static final int PREEMPTED = 10;
        public static final int PAUSED = 11;
        public static final int RESUME = 12;
        public static final int RECORD_COMMIT = 13;
        public static final int RECORD_ERROR = 14;
        public static final int RECORD_STARTED = 15;
        public static final int RECORD_STOPED = 16;

		public void onMediaPlayerUpdate(MediaPlayer player, int status, Object data);
	}
	
    /**
     * Slots 0..listenerCount-1 hold the live listeners in insertion order; slots after them are
     * null.
     */
    private IMediaPlayerListener[] listeners = new IMediaPlayerListener[0];
    private int listenerCount;

    /**
     * This class only sets it; nothing here clears it.
     */
    protected boolean isInBackground;
		
	public abstract void play(Object data, int encoding);

	public abstract boolean playBeep(int repeat);

    /**
	 * check if MediaPlayer is being played.
	 * @return true if it is playing, otherwise return false
	 */
	public abstract boolean isPlaying();

	/**
	 * stop MediaPlayer. 
	 */
	public abstract void stop();
	
	/**
	 * Switch Bluetooth audio on or off.
	 */
	public abstract void setBluetooth(boolean isOn);

    /**
     * start to capture the audio data which goes to speaker
     * @param output - it is an stream out to receive the capture data
     * @return true if start capture successfully; otherwise return false
     */
    public abstract boolean startCapture(ByteArrayOutputStream output);

    /**
     * stop to capture the audio data
     */
    public abstract void stopCapture();

    /**
     * check if it is capturing the audio data
     */
    public abstract boolean isCapturing();
		
	/**
	 * Ignores a listener already present, by identity, and grows the array by 4 slots when it is
	 * full.
	 */
	synchronized public void addListener(IMediaPlayerListener listener) {
		for (int i = 0; i < listenerCount; i++) {
            if (listeners[i] == listener) {
            	return;
            }
        }
        if (listenerCount == listeners.length) {
        	IMediaPlayerListener[] array = new IMediaPlayerListener[listenerCount + 4];
            System.arraycopy(listeners, 0, array, 0, listeners.length);
            listeners = array;
            array = null;
        }
        listeners[listenerCount] = listener;
        ++listenerCount;
	}
	
    protected synchronized void broadcastPlayerUpdate(int status, Object data) {
        // Iterates over a copy, so a listener that removes itself during the callback does not
        // shift the array being walked. Callbacks run while this object's lock is held.
        IMediaPlayerListener[] snapshot = new IMediaPlayerListener[listenerCount];
        System.arraycopy(listeners, 0, snapshot, 0, listenerCount);
        for (int i = 0; i < snapshot.length; i++) {
            snapshot[i].onMediaPlayerUpdate(this, status, data);
        }            
    }

    /**
     * Shifts later entries left to keep the live slots contiguous and ordered. addListener rejects
     * duplicates, so at most one entry matches.
     */
    synchronized public void removeListener(IMediaPlayerListener listener) {
        for (int i = 0; i < listenerCount; i++) {
            if (listeners[i] == listener) {
                if (i < listenerCount - 1) {
                    System.arraycopy(listeners, i + 1, listeners, i, listenerCount - i - 1);
                }
                listeners[listenerCount - 1] = null;
                listenerCount--;
            }
        }
    }

    /**
     * Drops every listener and starts again from an empty array.
     */
    synchronized public void resetListeners() {
        listeners = null;
        listenerCount = 0;
        listeners = new IMediaPlayerListener[0];
    }

    /**
    * Marks the player as running in the background.
    */
    public void setInBackground() {
        this.isInBackground = true;
    }
}
