/*
 * Holds an icon's description and name and converts them to and from an "icon-location" element,
 * where both are stored as string attributes.
 */
package sdk;

public class IconLocation2
{

    private String description;

    private String name;

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Each attribute is written only when its field is non-null, so an empty object gives a bare
     * element.
     */
    public TemplateElement toElement()
    {
        TemplateElement result = new TemplateElement("icon-location");
        if (description != null)
        {
            StringAttributes.putString(result, "description", description);
        }
        if (name != null)
        {
            StringAttributes.putString(result, "name", name);
        }
        return result;
    }

    /**
     * Returns null for a null node; otherwise both attributes are read back through
     * getStringOrEmpty.
     */
    public static IconLocation2 fromElement(TreeNode source)
    {
        if (source == null)
        {
            return null;
        }
        IconLocation2 result = new IconLocation2();
        result.setDescription(StringAttributes.getStringOrEmpty(source, "description"));
        result.setName(StringAttributes.getStringOrEmpty(source, "name"));
        return result;
    }


}
