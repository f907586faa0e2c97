/*
 * Mutable in-memory tree node. Attributes map names to byte values in a Hashtable that is created
 * on first use, and children are kept in insertion order in a Vector that is also created on first
 * use. The parent link is kept only through addChild and unlink, so both ends stay consistent.
 * Absent collections behave as empty for counts and enumerations.
 */
package sdk;

import com.jalnetec.util.NullEnumeration;
import com.jalnetec.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TemplateElement extends TreeNode {

    private String name;
    private TemplateElement parent;
    private Hashtable attributes;
    private Vector children;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public TreeNode getParent() {
        return parent;
    }

    @Override
    public byte[] getAttribute(String name) {
        // Missing names, including the case where no attribute was ever set, throw
        // AttributeNotFoundException rather than returning null.
        byte[] value = attributes == null
                ? null : (byte[]) attributes.get(name);
        if (value == null) {
            throw new AttributeNotFoundException(name);
        }
        return value;
    }

    @Override
    public boolean hasAttribute(String name) {
        return attributes == null ? false : attributes.containsKey(name);
    }

    @Override
    public int getAttributeCount() {
        return attributes == null ? 0 : attributes.size();
    }

    @Override
    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    @Override
    public Enumeration getAttributeNames() {
        return attributes == null
                ? new NullEnumeration() : attributes.keys();
    }

    @Override
    public Enumeration getChildren() {
        return children == null
                ? new NullEnumeration() : children.elements();
    }

    @Override
    public TreeNode getChild(int index) throws IndexOutOfBoundsException {
        if (children == null) {
            throw new IndexOutOfBoundsException();
        }
        return (TreeNode) children.elementAt(index);
    }

    @Override
    public void release() {
        if (children != null) {
            children.trimToSize();
        }
        Enumeration e = getChildren();
        while (e.hasMoreElements()) {
            TreeNode node = (TreeNode) e.nextElement();
            node.release();
        }
    }

    /**
     * The parent field is set by parent.addChild, not here, so the check in addChild for an
     * existing parent passes for a new element.
     */
    public TemplateElement(String name, TemplateElement parent) {
        this.name = name;
        if (parent != null) {
            parent.addChild(this);
        }
    }

    public TemplateElement(String name) {
        this(name, null);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAttribute(String name, byte[] value) {
        if (attributes == null) {
            // Hashtable rejects null values, so a null byte array throws NullPointerException; a
            // later put under the same name replaces the earlier value.
            attributes = new Hashtable(3);
        }
        attributes.put(name, value);
    }

    public void setAttribute(String name, String value) {
        setAttribute(name, StringUtil.getBytes(StringUtil.safeString(value)));
    }

    public void addChild(TemplateElement child) {
        // An element can belong to only one parent; unlink it first to move it.
        if (child.parent != null) {
            throw new IllegalStateException("attaching a child with a parent");
        }
        if (children == null) {
            children = new Vector();
        }
        children.addElement(child);
        child.parent = this;
    }

    public void unlink() {
        if (parent == null) {
            throw new IllegalStateException(
                    "unlink element without a parent");
        }
        // removeElement drops the first occurrence of this element from the parent's list.
        if (parent.children != null) {
            parent.children.removeElement(this);
        }
        parent = null;
    }

}
