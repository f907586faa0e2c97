/*
 * Base for enumerations whose subclasses produce elements on demand; the end of the sequence is
 * signalled by computeNext throwing NoSuchElementException.
 */
package sdk;

import java.util.Enumeration;
import java.util.NoSuchElementException;

abstract class LazyEnumeration implements Enumeration {

    private Object pending;

    protected abstract Object computeNext();

    public boolean hasMoreElements() {
        if (pending != null) {
            return true;
        }
        try {
            // The computed element is held until nextElement runs, so asking twice does not skip
            // an element.
            pending = computeNext();
            return true;
        } catch (NoSuchElementException e) {
            return false;
        }
    }

    public Object nextElement() {
        if (pending != null) {
            Object result = pending;
            pending = null;
            return result;
        } else {
            return computeNext();
        }
    }

}
