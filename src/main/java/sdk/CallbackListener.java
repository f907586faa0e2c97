/*
 * Callback contract: one method receives each fired event object.
 */
package sdk;

public interface CallbackListener {
    void handle(CallbackEvent eventData);
}
