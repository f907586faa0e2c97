package com.jalnetec.pal.store;

/**
 * <p>Class for NBFileOperationException.</p>
 */
public class NBFileOperationException extends RuntimeException
{
	/**
	 * <p>Int value for file system OK.</p>
	 */
	public static final int FSYS_OK = 0;

	/**
	 * <p>Int value for file system failure.</p>
	 */
	public static final int FSYS_FAILURE = 1;

	/**
	 * <p>Int value for file system cancelled.</p>
	 */
	public static final int FSYS_CANCELED = 2;

	/**
	 * <p>Int value for file system open error.</p>
	 */
	public static final int FSYS_OPEN_ERROR = 10;

	/**
	 * <p>Int value for file system permission error.</p>
	 */
	public static final int FSYS_PERMISSION_ERROR = 11;

	/**
	 * <p>Int value for file system write error.</p>
	 */
	public static final int FSYS_WRITE_ERROR = 12;

	/**
	 * <p>Int value for file system network read error.</p>
	 */
	public static final int FSYS_NETWORK_READ_ERROR = 13;

	/**
	 * <p>Int value for file system unzip read error.</p>
	 */
	public static final int FSYS_UNZIP_READ_ERROR = 14;

	/**
	 * <p>Int value for file system close error.</p>
	 */
	public static final int FSYS_CLOSE_ERROR = 15;

	/**
	 * <p>Int value for file system delete error.</p>
	 */
	public static final int FSYS_DELETE_ERROR = 16;

	/**
	 * <p>Int value for file system rename error.</p>
	 */
	public static final int FSYS_RENAME_ERROR = 17;

	/**
	 * <p>The error code.</p>
	 */
	private int errorCode = FSYS_FAILURE;

	/**
	 * <p>The inner error exception.</p>
	 */
	private Exception innerException;

	/**
	 * <p> Default Constructor: Constructs a new <code>Exception</code> that 
	 *	includes the current stack trace. 
	 */
	public NBFileOperationException ()
	{
		// This extends RuntimeException, so the throws clauses on File methods don't force callers
		// to catch it. The error code is set again here even though the field already starts as
		// FSYS_FAILURE.
		super ();
		this.errorCode = FSYS_FAILURE;
		this.innerException = null;
	}

	/**
	 * <p> Constructs a new <code>Exception</code> with the current stack trace 
	 * and the specified detail message. 
	 * @param detailMessage the detail message for this <code>Exception</code>.
	 */
	public NBFileOperationException (String detailMessage)
	{
		super (detailMessage);
		this.errorCode = FSYS_FAILURE;
		this.innerException = null;
	}

	/**
	 * <p>Constructs a new <code>Exception</code>.</p>
	 * @param e is the Exception.
	 */
	public NBFileOperationException (Exception e)
	{
		// The message is taken from e, so e must not be null. The error code keeps its field
		// default, FSYS_FAILURE.
		super(e.getMessage ());
		this.innerException = e;
	}

	/**
	 * <p>Constructs a new <code>Exception</code> with a given error code and 
	 * the current stack trace.
	 * @param errorCode error code.
	 */
	public NBFileOperationException (int errorCode)
	{
		// With no detail message, getMessage returns null, and the inner exception stays null.
		this.errorCode = errorCode;
	}

	/**
	 * <p> Constructs a new <code>Exception</code> with a given error code, and
	 * the current stack trace with a given detail message.</p>
	 * @param errorCode error code.
	 * @param detailMessage the detail message for this <code>Exception</code>.
	 */
	public NBFileOperationException (int errorCode, String detailMessage)
	{
		// The inner exception stays null here.
		super (detailMessage);
		this.errorCode = errorCode;
	}

	/**
	 * <p>Constructs a new <code>Exception</code> with a given error code, and
	 * given inner exception, and with a given detail message.</p>
	 * @param errorCode error code.
	 * @param detailMessage the detail message for this <code>Exception</code>.
	 * @param innerException inner exception. Can be of any type.
	 */
	public NBFileOperationException (int errorCode, String detailMessage, Exception innerException)
	{
		super (detailMessage);
		this.errorCode = errorCode;
		this.innerException = innerException;
	}

	/**
	 * <p>Gets the error code.</p>
	 * @return error code.
	 */
	public int getErrorCode ()
	{
		// The constructors accept any int, so values outside the FSYS_ constants can come back
		// here.
		return errorCode;
	} 

	/**
	 * <p>Gets the inner exception.</p>
	 * @return inner exception.
	 */
	public Exception getInnerException ()
	{
		// Null unless built from an Exception or with the three-argument constructor. This is
		// separate from Throwable.getCause, which no constructor here sets.
		return this.innerException;
	}
}
