package sdk;

/**
 * Holds a node's name attribute and its raw data attribute bytes.
 */
class NamedBlob {
    public String name;
    public byte[] data;

    NamedBlob(TreeNode src) {
        this.name = StringAttributes.getString(src, "name");
        this.data = src.getAttribute("data");
    }
}
