package com.jalnetec.util.stream;

/**
 * This is the base for wrapping streams. Subclasses override realread and call super.realread to
 * reach the wrapped stream, and close closes it.
 */
public class FilterUtilityInputStream extends UtilityInputStream {

    private UtilityInputStream ins;

    public FilterUtilityInputStream(UtilityInputStream ins) {
        this.ins = ins;
    }

    /**
     * delegates the call to the stream passed to the constructor.
     *
     * @see UtilityInputStream#realread(byte[], int, int)
     */
    protected int realread(byte[] buf, int start, int len) throws StreamException {
        return ins.realread(buf, start, len);
    }

    /**
     * delegates the call to the stream passed to the constructor.
     *
     * @see UtilityInputStream#close()
     */
    public void close() {
        ins.close();
    }
}
