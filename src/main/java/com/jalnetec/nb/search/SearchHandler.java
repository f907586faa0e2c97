package com.jalnetec.nb.search;

import com.jalnetec.nb.NBHandler;

import sdk.ChildLookup;
import sdk.TreeNode;

/**
 * <code>SearchHandler</code> is the base class for search handlers.
 */
public abstract class SearchHandler implements NBHandler {

    /**
     * Set by subclasses. Reported through isRequestInProgress.
     */
    protected boolean inProgress;

    protected SearchHandler() {
        super();
    }

    /**
     * Parse the state from the xml results if a state is returned.
     */
    protected Object parseState(TreeNode root) {
        Object state = null;
        // State is null when no "iter-result" child is found.
        TreeNode iterNode = ChildLookup.getUniqueChild(root, "iter-result");
        if (iterNode != null) {
            state = iterNode.getAttribute("state");
        }
        return state;
    }

    /**
     * Parse the exhaustion result status from the xml response. If there is no
     * iter-result node, we know we've exhausted this search so return true.
     */
    protected boolean parseExhausted(TreeNode root) {
        // A missing "iter-result" counts as exhausted. When it is present, only the existence of
        // an "exhausted" child matters, not its content.
        TreeNode iterNode = ChildLookup.getUniqueChild(root, "iter-result");
        if (iterNode != null) {
            TreeNode exhaustedNode = ChildLookup.getUniqueChild(iterNode, "exhausted");
            if (exhaustedNode != null) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Indicates if a search request is in progress for the handler client.
     */
    public boolean isRequestInProgress() {
        return inProgress;
    }
}
