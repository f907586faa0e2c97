/*
 * Read-only tree node that views a shared TemplateTable: it finds its parent, children and
 * attribute values through indexes into the table's node and data arrays instead of holding them.
 * Children are found by starting at the next array slot and following nextIndex links. Child lists
 * and counts are cached on first use, and attribute names and their order come from the node's
 * KeyEntry.
 */
package sdk;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

class TemplateNode extends TreeNode {

    TemplateTable tree;
    KeyEntry def;
    int index;
    /**
     * Index in the table of the next sibling, or -1 when there is none.
     */
    int nextIndex;
    int parentIndex;
    /**
     * Start of this node's values in the table's data array; value i of the entry is at dataOffset
     * + i.
     */
    int dataOffset;
    int cachedChildCount = -1;
    Vector childCache;

    TemplateNode(TemplateTable tree, KeyEntry entry, int index) {
        this.tree = tree;
        this.def = entry;
        this.index = index;
    }

    @Override
    public String getName() {
        return def.name;
    }

    @Override
    public TreeNode getParent() {
        return parentIndex == -1 ? null : tree.nodes[parentIndex];
    }

    @Override
    public int getAttributeCount() {
        return def.children.size();
    }

    @Override
    public void dispose() {
        super.dispose();
        try {
            Enumeration e = getChildren();
            while (e.hasMoreElements()) {
                TemplateNode child = (TemplateNode) e.nextElement();
                child.dispose();
            }
            // Only the root, which has parentIndex -1, clears the shared arrays, and only after
            // its children were disposed; exceptions during the walk are ignored.
            if (parentIndex == -1) {
                tree.nodes = null;
                tree.data = null;
            }
        } catch (Exception e) {
        }
        tree = null;
        def = null;
    }

    @Override
    public byte[] getAttribute(String name) {
        for (int i = 0; i < def.children.size(); i++) {
            if (name.equals(def.children.elementAt(i))) {
                return tree.data[dataOffset + i];
            }
        }
        throw new AttributeNotFoundException(name);
    }

    @Override
    public Enumeration getAttributeNames() {
        return def.children.elements();
    }

    @Override
    public Enumeration getChildren() {
        return new ChildIterator();
    }

    @Override
    public int getChildCount() {
        if (cachedChildCount == -1) {
            cachedChildCount = VectorUtil.countElements(getChildren());
        }
        return cachedChildCount;
    }

    @Override
    public TreeNode getChild(int index) throws IndexOutOfBoundsException {
        if (childCache == null) {
            childCache = new Vector();
            for (Enumeration e = getChildren(); e.hasMoreElements(); ) {
                childCache.addElement(e.nextElement());
            }
        }
        return (TreeNode) childCache.elementAt(index);
    }

    @Override
    public void release() {
        if (childCache != null) {
            childCache.removeAllElements();
            childCache = null;
        }
    }

    class ChildIterator implements Enumeration {

        int index;

        ChildIterator() {
            // Children directly follow their parent in pre-order, so the slot after this node
            // holds its first child only if that node names this one as parent.
            index = TemplateNode.this.index + 1;
            if (index == tree.nodes.length
                    || tree.nodes[index].parentIndex != TemplateNode.this.index) {
                index = -1;
            }
        }

        public boolean hasMoreElements() {
            return index != -1;
        }

        public Object nextElement() {
            if (!hasMoreElements()) {
                throw new NoSuchElementException();
            }
            TemplateNode node = tree.nodes[index];
            index = node.nextIndex;
            return node;
        }

    }

}
