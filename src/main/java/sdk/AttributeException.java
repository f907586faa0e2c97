package sdk;

/** 
 * Base class for attribute exceptions.
 */
@SuppressWarnings("serial")
public class AttributeException extends RuntimeException
{
    /**
     * Unchecked, so attribute accessors can throw it without declaring it.
     */
    public AttributeException(String reason)
    {
        super(reason);
    }
}
