/*
 * Contract for handling a decoded SMS; returning true stops SmsDispatcher offering the message
 * further.
 */
package sdk;

public interface SmsProcessor
{
    public abstract boolean processSMS(SmsMessage smsmessage);
}
