/*
 * Error raised when a node has no attribute of the requested name.
 */
package sdk;

public class AttributeNotFoundException extends SdkRuntimeException {

    public AttributeNotFoundException(String name) {
        super("attribute not found: " + name);
    }

}
