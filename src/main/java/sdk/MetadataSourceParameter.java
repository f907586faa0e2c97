/*
 * Mutable inputs for a metadata-source request: screen size and resolution, language, locale, the
 * extended-maps flag and the list of wanted DataItemTypeNames entries.
 */
package sdk;

import java.util.Vector;

public class MetadataSourceParameter
{
	private boolean	extendedMaps;
	private int screenWidth;
	private int screenHeight;
	private int screenResolution;
	private String locale;
	private String language;
	private Vector contents;

	
	public MetadataSourceParameter  ()
	{
		// Starts with an empty list so that addContent works at once; setContents can replace the
		// list, which must be non-null whenever addContent runs or a request body is written.
		contents = new Vector();		
	}

	public boolean isExtendedMaps ()
	{
		return extendedMaps;
	}

	public void setExtendedMaps (boolean extendedMaps)
	{
		this.extendedMaps = extendedMaps;
	}

	public int getScreenWidth ()
	{
		return screenWidth;
	}

	public void setScreenWidth (int screenWidth)
	{
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight ()
	{
		return screenHeight;
	}

	public void setScreenHeight (int screenHeight)
	{
		this.screenHeight = screenHeight;
	}

	public int getScreenResolution ()
	{
		return screenResolution;
	}

	public void setScreenResolution (int screenResolution)
	{
		this.screenResolution = screenResolution;
	}

	public String getLocale ()
	{
		return locale;
	}

	public void setLocale (String locale)
	{
		this.locale = locale;
	}

	public String getLanguage ()
	{
		return language;
	}

	public void setLanguage (String language)
	{
		this.language = language;
	}

	public Vector getContents ()
	{
		// Returns the live list, so the caller's changes reach this parameter.
		return contents;
	}

	public void setContents (Vector contents)
	{
		this.contents = contents;
	}

	public void addContent (DataItemTypeNames contentItem)
	{
		contents.addElement (contentItem);
	}
}
