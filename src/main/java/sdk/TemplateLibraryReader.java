/*
 * Parses a template library from a raw stream into a DefaultIndex. After wrapping the input in the
 * utility stream layers, it reads a fixed 20-byte header and then a counted table of string pairs.
 * It then reads length-prefixed template records until the stream ends, and each record yields a
 * KeyEntry holding its position, a name and the attribute names that follow. The stream is closed
 * whether parsing succeeds or not, and any StreamException becomes an IllegalArgumentException.
 */
package sdk;

import com.jalnetec.nb.internal.network.ConnectionContext;
import com.jalnetec.util.stream.LimitedUtilityInputStream;
import com.jalnetec.util.stream.ObsecureUtilityInputStream;
import com.jalnetec.util.stream.ProxyUtilityInputStream;
import com.jalnetec.util.stream.StreamEOFException;
import com.jalnetec.util.stream.StreamException;
import com.jalnetec.util.stream.UtilityInputStream;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class TemplateLibraryReader {

    public static AbstractIndex loadLibrary(ConnectionContext context) {
        return loadLibrary(context.getInputStream());
    }

    private static UtilityInputStream wrapStream(InputStream stream) {
        ProxyUtilityInputStream s = new ProxyUtilityInputStream(stream);
        return new ObsecureUtilityInputStream(s);
    }

    public static AbstractIndex loadLibrary(InputStream aStream) {
        UtilityInputStream stream = wrapStream(aStream);
        byte[] header;
        Hashtable stringtable;
        Vector library;
        try {
            try {
                header = readHeader(stream);
                stringtable = readStringTable(stream);
                library = readTemplates(stream);
            } finally {
                stream.close();
            }
        } catch (StreamException e) {
            throw new IllegalArgumentException("malformed template library: " + e);
        }
        return new DefaultIndex(header, stringtable, library);
    }

    private static byte[] readHeader(UtilityInputStream stream) throws StreamException {
        return stream.readBytes(20);
    }

    private static Hashtable readStringTable(UtilityInputStream stream) throws StreamException {
        Hashtable stringtable = new Hashtable();
        // The count is read as a 4-byte unsigned value; each entry is two C strings with the first
        // as key, and a repeated key keeps the later value.
        long size = stream.readBEuint(4);
        for (long i = 0; i < size; i++) {
            String en = stream.readCString();
            String ru = stream.readCString();
            stringtable.put(en, ru);
        }
        return stringtable;
    }

    private static Vector readTemplates(UtilityInputStream stream) throws StreamException {
        Vector library = new Vector();
        long index = 0;
        try {
            // A StreamEOFException reaching this loop ends the list; records are numbered from 0
            // in file order, so the third one gets index 2.
            while (true) {
                long size = stream.readBEuint(4);
                KeyEntry entry = readTemplate(index, stream, size);
                library.addElement(entry);
                index++;
            }
        } catch (StreamEOFException e) {
            library.trimToSize();
        }
        return library;
    }

    private static KeyEntry readTemplate(long index, UtilityInputStream stream, long length)
            throws StreamException {
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("malformed template library: invalid template length " + length);
        }
        // Reads go through a stream limited to this record's length; the first C string is the
        // template name and every later one is an attribute name, collected until the limit raises
        // StreamEOFException.
        LimitedUtilityInputStream limited = new LimitedUtilityInputStream(stream, (int) length);
        String name = limited.readCString();
        Vector children = new Vector();
        try {
            while (true) {
                children.addElement(limited.readCString());
            }
        } catch (StreamEOFException e) {
            children.trimToSize();
        }
        KeyEntry entry = new KeyEntry(index, name, children);
        return entry;
    }

}
