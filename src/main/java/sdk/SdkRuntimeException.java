package sdk;

/**
 * Represents a runtime exception from the SDK.
 * <p>
 * This exception represents an internal problem in the SDK. ITS USE IN THE PUBLIC API IS DISCOURAGED.
 * </p>
 */
@SuppressWarnings("serial")
public class SdkRuntimeException extends RuntimeException
{
	/**
	 * Unchecked wrapper carrying only a message.
	 */
	public SdkRuntimeException(String message)
	{
		super(message);
	}
}
