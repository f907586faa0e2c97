/*
 * Raised when the template library has no entry matching a node.
 */
package sdk;

class MissingTemplateException extends InternalException {

    public MissingTemplateException(TreeNode node) {
        super("missing template for " + node.getName());
    }

}
