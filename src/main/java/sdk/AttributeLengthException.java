package sdk;

/**
 * One which an attribute has an invalid length.
 */  
public class AttributeLengthException extends AttributeException
{
    /**
     * Thrown by fixed-width readers when the stored byte count is wrong.
     */
    public AttributeLengthException(String reason)
    {
        super(reason);
    }
}
