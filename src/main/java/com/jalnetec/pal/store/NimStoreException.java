package com.jalnetec.pal.store;

public class NimStoreException extends RuntimeException
{
	/**
	 * Held here instead of Throwable's own cause. getCause is overridden to return this field, so
	 * it is null for the first two constructors.
	 */
	private Throwable cause;


	/**
	 * Standard constructor. Calls the super class default constructor.
	 *
	 */
	public NimStoreException() { super(); }

	/**
	 * Standard constructor. Simply passes 'message' to super class constructor.
	 *
	 * @param message Message to attach to new NimStoreException object.
	 */
	public NimStoreException(String message){ super(message);}


	/**
	 * Constructor to wrap an existing JavaExceptionObject in a NimStoreException.
	 *
	 * @param	javaException Some java Exception
	 *
	 */
	public NimStoreException(Throwable javaException){
		// javaException must not be null; its message becomes this exception's message.
		super(javaException.getMessage());
		cause = javaException;
	}


	public NimStoreException(String msg, Throwable cause)
	{
		super(cause.getMessage());
		this.cause = cause;
	}

	/**
	 * @return the exception that caused this exception
	 */
	@Override
	public Throwable getCause()
	{
		return cause;
	}

}
