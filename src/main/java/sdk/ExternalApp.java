/*
 * Holds an external app's icon, name, URL and URL-argument template, and converts them to and from
 * an "extapp" element. toElement nests each part's own element as a child and adds name as an
 * attribute; fromElement reads the same child names back.
 */
package sdk;

public class ExternalApp
{

    private IconLocation2 icon;

    private String name;

    private MaptileUrl url;

    private UrlArgsTemplate urlArgsTemplate;

    public IconLocation2 getIcon()
    {
        return icon;
    }

    public void setIcon(IconLocation2 icon)
    {
        this.icon = icon;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public MaptileUrl getUrl()
    {
        return url;
    }

    public void setUrl(MaptileUrl url)
    {
        this.url = url;
    }

    public UrlArgsTemplate getUrlArgsTemplate()
    {
        return urlArgsTemplate;
    }

    public void setUrlArgsTemplate(UrlArgsTemplate urlArgsTemplate)
    {
        this.urlArgsTemplate = urlArgsTemplate;
    }

    /**
     * icon, url and urlArgsTemplate must all be set before calling, since each is dereferenced;
     * name is written only when it is non-null.
     */
    public TemplateElement toElement()
    {
        TemplateElement result = new TemplateElement("extapp");
        result.addChild(icon.toElement());
        if (name != null)
        {
            StringAttributes.putString(result, "name", name);
        }
        result.addChild(url.toElement());
        result.addChild(urlArgsTemplate.toElement());
        return result;
    }

    /**
     * Returns null for a null node. Otherwise each part is parsed from the unique child with its
     * element name.
     */
    public static ExternalApp fromElement(TreeNode source)
    {
        if (source == null)
        {
            return null;
        }
        ExternalApp result = new ExternalApp();
        result.setIcon(IconLocation2.fromElement(ChildLookup.getUniqueChild(source, "icon-location")));
        result.setName(StringAttributes.getStringOrEmpty(source, "name"));
        result.setUrl(MaptileUrl.fromElement(ChildLookup.getUniqueChild(source, "url")));
        result.setUrlArgsTemplate(UrlArgsTemplate.fromElement(ChildLookup.getUniqueChild(source, "url-args-template")));
        return result;
    }


}
