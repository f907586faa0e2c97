package com.jalnetec.nb.data;

import com.jalnetec.nb.navigation.RouteOptions;

import sdk.NBInternal;

/**
 * The FormattedText class define the format of a piece of text for showing in
 * UI.
 *
 */
public class FormattedText {
    /**
     * Font size: small
     */
    public static final byte SMALL_SIZE = 1;

    /**
     * Font size: normal
     */
    public static final byte NORMAL_SIZE = 2;

    /**
     * Font size: large
     *
     */
    public static final byte LARGE_SIZE = 3;

    /**
     * Font style: bold
     *
     */
    public static final byte BOLD_STYLE = 1;

    /**
     * Font style: normal
     *
     */
    public static final byte NORMAL_STYLE = 2;

    /**
     * Font style: italic
     *
     */
    public static final byte ITALIC_STYLE = 3;

    /**
     * Text used as the line separator
     *
     */
    public final static String NEW_LINE = " ";

    /**
     * Null unless set. getText ignores it whenever location, phoneNumber or routeOptions is set.
     */
    private String text; //The contents of the text
    /**
     * Size and style constants share the values 1 to 3, so a byte from one set must not be passed
     * as the other.
     */
    private byte fontSize = NORMAL_SIZE; //Default to NORMAL_SIZE
    private byte fontStyle = NORMAL_STYLE; //Default to NORMAL_STYLE

    /**
     * Packed as 0xRRGGBB with no alpha. The constructors store it unmasked, and only setColor
     * masks.
     */
    private int color; //Text color.
    private boolean newLine;
    /** Represents a hyperlink */
    private String href;
    private Location location;
    private PhoneNumber phoneNumber;
    private RouteOptions routeOptions;

    /**
     * Default contructor
     */
    public FormattedText() {

    }

    /**
     *
     * Constructor
     *
     * @param text
     *            : the context of this text block
     * @param color
     *            : text color
     * @param fontSize
     *            the size of the font
     * @param fontStyle
     *            the style of the font
     * @param newLine
     */
    public FormattedText(String text, int color, byte fontSize, byte fontStyle,
                         boolean newLine) {
        this.text = text;
        this.color = color;
        this.fontSize = fontSize;
        this.fontStyle = fontStyle;
        this.newLine = newLine;
    }

    /**
     * Constructor.
     *
     * @param text
     *            : the context of this text block
     * @param color
     *            : text color
     * @param sizeAttribute
     *            description of the font size and style
     * @param newLine
     */
    public FormattedText(String text, int color, String sizeAttribute, boolean newLine) {
        this.text = text;
        this.color = color;
        this.newLine = newLine;
        // One string sets both size and style, e.g. "Large Bold" gives LARGE_SIZE and BOLD_STYLE.
        // A null string throws NullPointerException.
        this.fontSize = getFontSize(sizeAttribute);
        this.fontStyle = getFontStyle(sizeAttribute);
    }


    /**
     * Constructor.
     *
     * @param location
     * @param color
     * @param fontSize
     * @param fontStyle
     * @param newLine
     */
    public FormattedText(Location location, int color, byte fontSize,
			 byte fontStyle, boolean newLine) {
	// text stays null here; getText formats the location instead.
	this.location = location;
	this.color = color;
	this.fontSize = fontSize;
	this.fontStyle = fontStyle;
	this.newLine = newLine;
    }




    /**
     * Constructor.
     *
     * @param phoneNumber
     * @param color
     * @param fontSize
     * @param fontStyle
     * @param newLine
     */
    public FormattedText(PhoneNumber phoneNumber, int color, byte fontSize,
			 byte fontStyle, boolean newLine) {
	this.phoneNumber = phoneNumber;
	this.color = color;
	this.fontSize = fontSize;
	this.fontStyle = fontStyle;
	this.newLine = newLine;
    }

    /**
     * Constructor.
     *
     * @param routeOptions
     * @param color
     * @param fontSize
     * @param fontStyle
     * @param newLine
     */
    public FormattedText(RouteOptions routeOptions, int color, byte fontSize,
			 byte fontStyle, boolean newLine) {
	this.routeOptions = routeOptions;
	this.color = color;
	this.fontSize = fontSize;
	this.fontStyle = fontStyle;
	this.newLine = newLine;
    }

    /**
     * Get the location associated with this formatted text.  This method will return null
     * unless the FormattedText instance was constructed with a Location object.
     *
     * @return the location or null
     */
    public Location getLocation() {
        return (this.location);
    }


    /**
     * Get the phone number associated with this formatted text.  This method will return null
     * unless the FormattedText instance was constructed with a PhoneNumber object.
     *
     * @return the phoneNumber or null
     */
    public PhoneNumber getPhoneNumber() {
        return (this.phoneNumber);
    }


    /**
     * Get the route settings associated with this formatted text.  This method
     * will return null unless the FormattedText instance was constructed with
     * a RouteOptions object.
     *
     * @return the route settings or null
     */
    public RouteOptions getRouteSettings() {
	return (this.routeOptions);
    }


    /**
     * Get the text associated with this formatted text.  This always contains
     * the contents of our text, even if constructed with a Location, PhoneNumber
     * or RouteOptions object.
     *
     * @return contents
     */
    public String getText() {
	// Precedence runs location, then phone number, then route options, then plain text. Formatting
	// is done by the shared config.
	if (location != null) {
	    return NBInternal.getInstance().getConfig().formatLocation(location);
	}
	else if (phoneNumber != null) {
	    return NBInternal.getInstance().getConfig().formatPhoneNum(phoneNumber);
	}
	else if (routeOptions != null) {
	    return NBInternal.getInstance().getConfig().formatRouteSettings(routeOptions);
	}
        return (text);
    }


    /**
     * Sets the text.
     *
     * @param text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Get font size
     *
     * @return font size
     */
    public byte getFontSize() {
        return fontSize;
    }

    /**
     * Set font size
     *
     * @param fontSize
     */
    public void setFontSize(byte fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Is the text to display at a new line (or, if the list is horizontal, at a
     * new column)
     *
     * @return true if to display at a new line
     */
    public boolean isNewLine() {
        return newLine;
    }

    /**
     * Set the attribute of displaying at new line
     *
     * @param newLine
     */
    public void setNewLine(boolean newLine) {
        this.newLine = newLine;
    }

    /**
     * set text color in rgb format
     *
     * @param r
     *            : 0-255, indicates red
     * @param g
     *            : 0-255, indicates green
     * @param b
     *            : 0-255, indicates blue
     */
    public void setColor(int r, int g, int b) {
        // Each component is masked to 8 bits, e.g. (255, 128, 0) gives 0xFF8000, and 256 becomes
        // 0.
        this.color = ((0xff & r) << 16) | ((0xff & g) << 8) | (0xff & b);
    }

    /**
     * Get the color in rgb format
     *
     * @return 0xFF0000: red 0x00FF00: green 0x0000FF: blue
     */
    public int getColor() {
        return color;
    }

    /**
     * Convert string description of font size to byte value
     *
     * @param fontStr
     *            : can only be "small", "large" or "normal"
     * @return font size
     */
    public static byte getFontSize(String fontStr) {
        byte fontSize = NORMAL_SIZE;
        fontStr = fontStr.toLowerCase();
        // Substring match ignoring case. "large" is tested first, so "small large" gives
        // LARGE_SIZE. Text with neither word gives NORMAL_SIZE.
        if (fontStr.indexOf("large") > -1) {
            fontSize = LARGE_SIZE;
        } else if (fontStr.indexOf("small") > -1) {
            fontSize = SMALL_SIZE;
        } else {
            fontSize = NORMAL_SIZE;
        }

        return fontSize;
    }

    /**
     * Convert font style description to bytes
     *
     * @param fontStr
     *            : can only be "normal", "bold" or "italic"
     * @return style: BOLD_STYLE, NORMAL_STYLE, ITALIC_STYLE
     */
    public static byte getFontStyle(String fontStr) {
        byte fontStyle = NORMAL_STYLE;

        fontStr = fontStr.toLowerCase();
        // "bold" is tested first, so "bold italic" gives BOLD_STYLE.
        if (fontStr.indexOf("bold") > -1) {
            fontStyle = BOLD_STYLE;
        } else if (fontStr.indexOf("italic") > -1) {
            fontStyle = ITALIC_STYLE;
        } else {
            fontStyle = NORMAL_STYLE;
        }
        return fontStyle;
    }

    /**
     * Get the value of font style
     *
     * @return byte
     */
    public byte getFontStyle() {
        return fontStyle;
    }

    /**
     * Set font style
     *
     * @param fontStyle
     */
    public void setFontStyle(byte fontStyle) {
        this.fontStyle = fontStyle;
    }

    /**
     * Set the hyperlink
     *
     * @param href
     *            String representation of the url
     */
    public void setHref(String href) {
        this.href = href;
    }

    /**
     * Return the hyperlink
     *
     * @return String representation of the url
     */
    public String getHref() {
        return href;
    }
}
