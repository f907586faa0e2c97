/*
 * Holds a list of ExternalApp entries and converts it to and from an "extapp-templates-content"
 * element. Each entry becomes one "extapp" child.
 */
package sdk;

import java.util.Enumeration;
import java.util.Vector;

public class ExternalAppTemplates
{

    private Vector/* ExternalApp */externalApps;

    public ExternalAppTemplates()
    {
        externalApps = new Vector();
    }

    /**
     * Returns the internal Vector itself, so changes the caller makes show up in this object.
     */
    public Vector getExternalApps()
    {
        return externalApps;
    }

    public void addExternalApp(ExternalApp source)
    {
        externalApps.addElement(source);
    }

    public TemplateElement toElement()
    {
        TemplateElement result = new TemplateElement("extapp-templates-content");
        for (int i = 0; i < externalApps.size(); i++)
        {
            ExternalApp value = (ExternalApp) externalApps.elementAt(i);
            result.addChild(value.toElement());
        }
        return result;
    }

    /**
     * Returns null for a null node. Otherwise every "extapp" child is parsed and added in document
     * order.
     */
    public static ExternalAppTemplates fromElement(TreeNode source)
    {
        if (source == null)
        {
            return null;
        }
        ExternalAppTemplates result = new ExternalAppTemplates();
        for (Enumeration children = source.getChildrenNamed("extapp"); children.hasMoreElements();)
        {
            TreeNode element = (TreeNode) children.nextElement();
            result.addExternalApp(ExternalApp.fromElement(element));
        }
        return result;
    }


}
