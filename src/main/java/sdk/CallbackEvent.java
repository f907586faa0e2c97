package sdk;

/**
 * The data of an event handed to a CallbackListener.
 */
public class CallbackEvent {
}
