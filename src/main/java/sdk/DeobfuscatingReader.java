/*
 * Reads length-prefixed byte blocks like its parent, but passes each payload through
 * ByteFlipper.invert before returning it; the length itself is read unchanged.
 */
package sdk;

import com.jalnetec.util.stream.StreamException;
import com.jalnetec.util.stream.UtilityInputStream;

class DeobfuscatingReader extends LengthPrefixedReader {

    DeobfuscatingReader(UtilityInputStream stream) {
        super(stream);
    }

    @Override
    protected byte[] readBytes(long length) throws StreamException {
        byte[] bytes = super.readBytes(length);
        ByteFlipper.invert(bytes);
        return bytes;
    }

}
