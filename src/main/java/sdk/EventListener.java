/*
 * Receives an event code and reason for a result callback; DEFAULT_CODE is zero.
 */
package sdk;

public interface EventListener{
    int DEFAULT_CODE = 0;
    void notifyEvent(ResultCallback resultCallback, int eventCode, String reason);
}
