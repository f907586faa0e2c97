/*
 * Marker with no fields: toElement always emits an empty "internal-source" element, and
 * fromElement returns a new instance for any non-null node.
 */
package sdk;

public class InternalSource
{


    public TemplateElement toElement()
    {
        TemplateElement result = new TemplateElement("internal-source");
        return result;
    }

    public static InternalSource fromElement(TreeNode source)
    {
        if (source == null)
        {
            return null;
        }
        InternalSource result = new InternalSource();
        return result;
    }


}
