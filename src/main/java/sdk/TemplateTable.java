/*
 * Rebuilds the tree links of a flat pre-order list of nodes from per-node flag bits, and gives
 * each node a slice of a shared attribute data array. A stack holds the nodes still waiting for
 * their next sibling.
 */
package sdk;

import com.jalnetec.util.stream.StreamException;

import java.util.Stack;

class TemplateTable {

    TemplateNode[] nodes;
    byte[][] data;
    int size;

    TemplateTable(int[] order, KeyEntry[] elements)
            throws StreamException, ProtocolException {
        Stack stack = new Stack();
        nodes = new TemplateNode[order.length];
        boolean wasLeaf = false;
        for (int i = 0; i < nodes.length; i++) {
            // Example: flags 0x01, 0x02, 0x03 make node 0 the root and node 1 its child, which is
            // pushed to wait for a sibling; node 2 then pops it, so node 1's nextIndex becomes 2
            // and node 2's parent is 0.
            boolean isRoot = (order[i] & 0x02) != 0;
            boolean isLeaf = (order[i] & 0x01) != 0;
            KeyEntry descriptor = elements[i];
            TemplateNode current = nodes[i] = new TemplateNode(this, descriptor, i);
            if (wasLeaf) {
                if (stack.empty()) {
                    throw new TemplateStructureException();
                };
                TemplateNode parent = (TemplateNode) stack.pop();
                parent.nextIndex = i;
                current.parentIndex = parent.parentIndex;
                wasLeaf = false;
            } else {
                current.parentIndex = (i - 1);
            }
            if (isRoot) wasLeaf = true;
            if (isLeaf) {
                current.nextIndex = -1;
            } else {
                stack.push(current);
            }
            // Offsets accumulate attribute counts: counts 2, 0, 3 give offsets 0, 2, 2 and a size
            // of 5.
            current.dataOffset = size;
            size += current.getAttributeCount();
        }
        if (!stack.empty()) {
            throw new TemplateStructureException();
        }
    }

    int getSize() {
        return size;
    }

    void setData(byte[][] data) {
        this.data = data;
    }

    TreeNode getRoot() {
        return nodes[0];
    }

}
