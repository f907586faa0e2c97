package sdk;

/**
 * Listener for state changes and query completion.
 */
public interface NavStateListener {
    /**
     * Byte constants; onStateChanged takes an int, so these widen to it without loss.
     */
    public static final byte STATE_CODE_2 = 2;
    public static final byte STATE_CODE_3 = 3;
    public static final byte STATE_CODE_4 = 4;
    public static final byte STATE_CODE_5 = 5;
    public static final byte STATE_CODE_6 = 6;

    /**
     * Invoked when the state changed.
     */
    public void onStateChanged( int newState );

    /**
     * Invoked when a query completed.
     */
    public void onQueryCompleted( int status );
}
