/*
 * Unchecked exception with an optional message and no state of its own.
 */
package sdk;

public class SdkException extends RuntimeException {

    public SdkException() {
        super();
    }

    public SdkException(String description) {
        super(description);
    }
}
