package sdk;

/**
 * Indicates an error in the protocol. 
 * Not intended for use by clients.
 */
@SuppressWarnings("serial")
public class ProtocolException extends Exception
{
}
