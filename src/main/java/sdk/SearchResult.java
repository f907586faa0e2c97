package sdk;

import com.jalnetec.nb.data.Fuel;
import com.jalnetec.nb.data.POI;
import com.jalnetec.nb.search.Cookie;
import com.jalnetec.nb.search.SpellingSuggestion;
import com.jalnetec.nb.search.poi.POISearchInformation;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The result of a POI search reply, as PoiParser reads it.
 */
public class SearchResult extends POISearchInformation {

	private Vector pois = new Vector();
	private Hashtable files = new Hashtable();
	private Vector fuelSummaries = new Vector();

	public POI getPOI(int index) throws IndexOutOfBoundsException {
		return (POI) pois.elementAt(index);
	}

	public int getResultCount() {
		return pois.size();
	}

	public void addPoi(POI poi) {
		pois.addElement(poi);
	}

	/** @return the data of the reply's file of that name, or null */
	public byte[] getFile(String name) {
		return (byte[]) files.get(name);
	}

	public void addFile(String name, byte[] data) {
		files.put(name, data);
	}

	/** @return the reply's fuel price summaries (average, low), of Fuel */
	public Vector getFuelSummaries() {
		return fuelSummaries;
	}

	public void addFuelSummary(Fuel fuel) {
		fuelSummaries.addElement(fuel);
	}

	public void setCookie(Cookie cookie) {
		searchEventCookie = cookie;
	}

	public void setState(Object state) {
		resultState = state;
	}

	public void setExhausted(boolean exhausted) {
		this.exhausted = exhausted;
	}

	public void setSpellingSuggestion(SpellingSuggestion spellingSuggestion) {
		this.spellingSuggestion = spellingSuggestion;
	}
}
