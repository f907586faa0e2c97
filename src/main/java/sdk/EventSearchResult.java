package sdk;

import com.jalnetec.nb.data.EventContent;
import com.jalnetec.nb.data.EventPOI;
import com.jalnetec.nb.data.EventSummary;
import com.jalnetec.nb.search.event.EventSearchInformation;

import java.util.Vector;

/**
 * Holds the POIs, summaries and event contents of one reply in arrival order. Getter indexes are
 * positions in those lists.
 */
public class EventSearchResult extends EventSearchInformation {
    private Vector pois;
    private Vector summaries;
    private Vector contents;

    /**
     * Constructor.
     */
    public EventSearchResult() {
        // Each list starts with capacity 1, and the Vector grows as items are added.
        pois = new Vector(1);
        summaries = new Vector(1);
        contents = new Vector(1);
    }

    @Override
    public EventPOI getPOI(int index) throws IndexOutOfBoundsException {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for a bad index, which is a
        // subclass of the declared IndexOutOfBoundsException.
        return (EventPOI) pois.elementAt(index);
    }

    @Override
    public int getPOICount() {
        return pois.size();
    }

    /**
     * Add a POI to the search result.
     *
     * @param poi the poi to add into this event search result.
     */
    void addPoi(EventPOI poi) {
        pois.addElement(poi);
    }

    @Override
    public int getEventSummaryCount() {
        return summaries.size();
    }

    @Override
    public EventSummary getSummary(int i) throws IndexOutOfBoundsException {
        return (EventSummary) summaries.elementAt(i);
    }

    /**
     * Add a summary to event search result.
     *
     * @param summary the Event summary to add.
     */
    public void addSummary(EventSummary summary) {
        summaries.addElement(summary);
    }

    @Override
    public int getEventCount() {
        return contents.size();
    }

    @Override
    public EventContent getEventContent(int i) throws IndexOutOfBoundsException {
        return (EventContent) contents.elementAt(i);
    }

    /**
     * add content.
     *
     * @param content the content to add.
     */
    public void addContent(EventContent content) {
        contents.addElement(content);
    }

    /**
     * Set the result state.
     *
     * @param obj object for state.
     */
    void setResultState(Object obj) {
        // resultState and exhausted are inherited fields. These package-private setters let the
        // request handler fill them after parsing.
        resultState = obj;
    }

    /**
     * Set whether the results are exhausted.
     *
     * @param drained exhausted.
     */
    void setExhausted(boolean drained) {
        exhausted = drained;
    }
}
