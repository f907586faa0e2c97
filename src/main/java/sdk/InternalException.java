package sdk;

/** Used by SDK internals when an unmet precondition occurs.
 */
@SuppressWarnings("serial")
class InternalException extends RuntimeException
{
    /**
     * Unchecked, so internal precondition failures need no throws clause.
     */
    public InternalException(String message)
    {
        super(message);
    };
    
}
