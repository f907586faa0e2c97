/*
 * Unchecked error naming a required child element that could not be found.
 */
package sdk;

public class RequiredChildNotFoundException extends RuntimeException {

    public RequiredChildNotFoundException(String name) {
        super("required child not found: " + name);
    }

}
