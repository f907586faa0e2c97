package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.data.FormattedText;
import com.jalnetec.nb.data.FormattedTextBlock;

/**
 * Implementation of RoutePromptHandler.<br>
 * This one builds the text of an instruction from the text set, as AudioInstructionBuilder builds the
 * spoken one: a piece for each literal "text" {data}, road name and distance or time element, in the
 * font and color of its own "font" and "color" attributes (as the text pieces of a formatted-text), and a
 * new line after a "newline". Any other element is a rule of the selector.
 */
public class TextBlockBuilder implements RoutePromptHandler {
    private FormattedTextBlock textBlock = new FormattedTextBlock();
    private boolean newLine;

    public void handle(TreeNode textSet, TreeNode item,
                       RoutePromptHandler builder, boolean onTrip, int i, boolean metric,
                       NavigationGuidance source, GuidanceAudioSelector textSelector) {
        try {
            String name = item.getName();
            if (name.equals("text")) {
                addText(StringAttributes.getStringOrEmpty(item, "data"), item);
            } else if (name.equals("newline")) {
                newLine = true;
            } else if (name.equals("cardinal") || name.equals("oname") || name.equals("dname")
                    || name.equals("dname-base") || name.equals("aname") || name.equals("aname-base")) {
                addText(textSelector.getStringProperty(source, name, i), item);
            } else if (name.equals("dist")) {
                addText(formatDistance(i == -1 ? source.getTotalLength() : source.getSegmentLength(i), metric, source.isEmpty()), item);
            } else if (name.equals("stack-dist")) {
                addText(formatDistance(source.getRatio(i), metric, source.isEmpty()), item);
            } else if (name.equals("tripdist")) {
                addText(formatDistance(source.getTotalLength(), metric, source.isEmpty()), item);
            } else if (name.equals("tripremaindist")) {
                addText(formatDistance(source.getScale(), metric, source.isEmpty()), item);
            } else if (name.equals("triptime")) {
                addText(formatTime(source.getTotalTime()), item);
            } else if (name.equals("tripremaintime")) {
                addText(formatTime(source.getDuration()), item);
            } else {
                textSelector.applyRule(item, builder, onTrip, i, metric, source);
            }
        } catch (SdkException rex) {
            Debug.log(rex, 1024L, (byte) 4);
        }
    }

    private void addText(String text, TreeNode item) {
        if (text != null && text.length() > 0) {
            int color = item.hasAttribute("color") ? (int) VarLongAttributes.getVarLong(item, "color") : 0;
            textBlock.addFormattedText(new FormattedText(text, color, StringAttributes.getStringOrEmpty(item, "font"), newLine));
            newLine = false;
        }
    }

    /**
     * @return meters as m/km, or below a tenth of a mile as ft (yd if yards) and else as mi
     */
    static String formatDistance(double meters, boolean metric, boolean yards) {
        if (metric) {
            return meters < 1000 ? Math.round(meters) + " m" : Math.round(meters / 100) / 10.0 + " km";
        }
        double miles = meters / 1609.344;
        if (miles < 0.1) {
            return yards ? Math.round(meters / 0.9144) + " yd" : Math.round(meters / 0.3048) + " ft";
        }
        return Math.round(miles * 10) / 10.0 + " mi";
    }

    /**
     * @return seconds as minutes, with hours above an hour
     */
    static String formatTime(long seconds) {
        long minutes = (seconds + 30) / 60;
        return minutes < 60 ? minutes + " min" : minutes / 60 + " h " + minutes % 60 + " min";
    }

    public FormattedTextBlock getTextBlock() {
        return textBlock;
    }
}
