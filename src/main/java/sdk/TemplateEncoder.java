/*
 * Serializes a TreeNode tree into one byte array, checked against a template library. Nodes are
 * visited depth first. For each node a pair of structure bits goes to a BitPacker and its library
 * entry goes to an EntryCounter. Its attribute values go to a length-prefixed writer, in the order
 * the entry lists them. writeTo joins the entry count and the three buffers, and size must agree
 * with it. Call write before toBytes or writeTo, and reset afterwards to close the buffers.
 */
package sdk;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;

public class TemplateEncoder {

    private AbstractIndex library;
    private BitPacker boolWriter;
    private EntryCounter valueState;
    private LengthPrefixedWriter writer;

    public static byte[] encode(AbstractIndex library, TreeNode node) {
        TemplateEncoder encoder = new TemplateEncoder(library);
        encoder.write(node);
        try {
            return encoder.toBytes();
        } finally {
            encoder.reset();
        }
    }

    public TemplateEncoder(AbstractIndex library) {
        this.library = library;
        boolWriter = new BitPacker();
        valueState = new EntryCounter();
        // The writer variant is fixed at construction from the library, so every attribute value
        // in one encoding is written the same way.
        if (isObfuscated()) {
            writer = new ObfuscatingWriter();
        } else {
            writer = new LengthPrefixedWriter();
        }
    }

    public void reset() {
        boolWriter.close();
        valueState.close();
        writer.close();
    }

    public void write(TreeNode node) {
        writeNode(node);
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[size()];
        writeTo(bytes, 0);
        return bytes;
    }

    public void writeTo(byte[] dest, int fromIndex) {
        ByteSink sink = new ByteSink(dest, fromIndex);
        // The sink starts at fromIndex, so the space check covers the room left after that offset,
        // not the whole array.
        if ((dest.length - fromIndex) < size()) {
            throw new IllegalArgumentException("array too short");
        }
        sink.write(NumberPacker.packUnsigned(valueState.count));
        sink.writeStream(boolWriter.toByteArray());
        sink.writeStream(valueState.toByteArray());
        sink.writeStream(writer.toByteArray());
    }

    public int size() {
        // Counts up to 127 are assumed to pack into a single byte; larger counts are packed once
        // just to measure them.
        int res = (valueState.count <= 127)
                ? 1 : NumberPacker.packUnsigned(valueState.count).length;
        res += boolWriter.size();
        res += valueState.size();
        res += writer.size();
        return res;
    }

    // implementation
    private void appendStream(ByteArrayOutputStream dest,
            ByteArrayOutputStream src) {
        byte[] bytes = src.toByteArray();
        appendBytes(dest, bytes);
    }

    private void appendBytes(ByteArrayOutputStream dest, byte[] bytes) {
        dest.write(bytes, 0, bytes.length);
    }

    private boolean isObfuscated() {
        return library.hasValue("obsecurity");
    }

    private void writeNode(TreeNode node) {
        writeNodeRecursive(node, true);
    }

    private void writeNodeRecursive(TreeNode node, boolean isLast) {
        KeyEntry entry = findDescriptor(node);
        // The first bit is whether this node is the last of its siblings, the root counting as
        // last; the second is whether it has no children.
        boolWriter.addBits(isLast, !hasChildren(node));
        valueState.addEntry(entry);
        writeAttributes(node, entry);
        for (Enumeration e = node.getChildren(); e.hasMoreElements();) {
            // hasMoreElements is checked after the element is taken, so it is false exactly for
            // the final child.
            writeNodeRecursive((TreeNode) e.nextElement(), !e.hasMoreElements());
        }
    }

    private void writeAttributes(TreeNode node, KeyEntry entry) {
        for (Enumeration e = entry.children.elements(); e.hasMoreElements();) {
            String attribute = (String) e.nextElement();
            byte[] value = node.getAttribute(attribute);
            if (value == null) {
                throw new MalformedTemplateException(node, entry);
            }
            writer.write(value);
        }
    }

    private boolean hasChildren(TreeNode node) {
        return node.getChildren().hasMoreElements();
    }

    private KeyEntry findDescriptor(TreeNode node) {
        KeyEntry d = library.findEntry(node);
        if (d == null) {
            throw new MissingTemplateException(node);
        }
        return d;
    }
}
