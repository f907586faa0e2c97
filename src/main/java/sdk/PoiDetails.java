package sdk;

import com.jalnetec.nb.data.Pair;
import com.jalnetec.nb.search.POIDetailsData;

import java.util.Vector;

/**
 * The details of a POI, read from its "poi-content" in a details reply.
 */
public class PoiDetails implements POIDetailsData {

	private String id;
	private Vector content = new Vector();
	private Vector opinionIndices = new Vector();

	public PoiDetails(String id) {
		this.id = id;
	}

	public void addPair(Pair pair) {
		content.addElement(pair);
	}

	public void addOpinionIndex(Pair pair) {
		opinionIndices.addElement(new OpinionIndex(pair.getKey(), Float.parseFloat(pair.getValue())));
	}

	/** The values of the keys named in key (";" between them; "" for all), ";" between them. */
	public String getContentByKey(String key) {
		String keys = ";" + key + ";";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < content.size(); i++) {
			Pair pair = (Pair) content.elementAt(i);
			if (key.length() == 0 || keys.indexOf(";" + pair.getKey() + ";") >= 0) {
				if (sb.length() > 0) {
					sb.append(';');
				}
				sb.append(pair.getValue());
			}
		}
		return sb.toString();
	}

	public int getContentCount() {
		return content.size();
	}

	public Vector getOpinionIndices() {
		return opinionIndices.isEmpty() ? null : opinionIndices;
	}

	public int getOpinionIndicesCount() {
		return opinionIndices.size();
	}

	public String getID() {
		return id;
	}
}
