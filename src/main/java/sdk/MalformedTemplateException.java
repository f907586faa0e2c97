/*
 * Raised by TemplateEncoder when a node has no value for a listed attribute.
 */
package sdk;

class MalformedTemplateException extends InternalException {

    public MalformedTemplateException(TreeNode node, KeyEntry entry) {
        super("malformed template " + entry.name);
    }

}
