package sdk;

import java.util.Enumeration;

/**
 * Used for lookup of children of a {@link TreeNode}.
 * 
 */
public class ChildLookup
{
    /** Find a unique named child node of the parent node. 
     * 
     * @param parent the parent TreeNode from which to extract the child node.
     * @param childname the node name that must be unique.
     * @return a reference to the unique child node; or null if there are none.
     * @see #getRequiredChild
     */
    public static TreeNode getUniqueChild(TreeNode parent, String childname)
    {
        TreeNode child = null;
        // Keeps scanning after the first hit so that a duplicate is still detected.
        for (Enumeration e = parent.getChildrenNamed(childname); e.hasMoreElements(); )
        {
            TreeNode candidate = (TreeNode)e.nextElement();
            // A second child with the same name is an error, not ignored.
            if (child != null)
                throw new IllegalArgumentException("more than one child called " + childname);
            else
                child = candidate;
        }
        return child;
    }
    
    /**
     * Extracts the child element from a node.
     * If child with the given name is present, and
     * it is unique; then that element is returned.
     *                
     * @param parent the node from which the element must be extracted.
     * @param childname the name of the element to find.
     * @return the element.
     * @throws RequiredChildNotFoundException if the element could not be found.
     * @see #getUniqueChild(TreeNode, String)
     */
    public static TreeNode getRequiredChild(TreeNode parent, String childname)
    {
        TreeNode child = getUniqueChild(parent, childname);
        // Absence is an error here. Duplicates already failed inside getUniqueChild.
        if (child == null)
            throw new RequiredChildNotFoundException(childname);
        return child;
    }
    
    public static boolean hasChild(TreeNode parent, String childname)
    {
        // Checks only the first match, so duplicates never cause a failure here, unlike
        // getUniqueChild.
        return firstChild(parent, childname) != null;
    }

    private static TreeNode firstChild(TreeNode parent, String childname)
    {
        Enumeration e = parent.getChildrenNamed(childname);
        if (e.hasMoreElements())
            return (TreeNode)e.nextElement();
        else
            return null;
    }
}
