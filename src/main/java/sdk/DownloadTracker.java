package sdk;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Counts the bytes received by the preload downloads still in progress, by item: an
 * item's count goes when it is finished (its size is then in the metadata).
 */
public class DownloadTracker {

	private final Hashtable progress = new Hashtable();
	private final Hashtable finished = new Hashtable();

	public synchronized void recordProgress(DataItemIdentifier item, long downloadedBytes) {
		if (!finished.containsKey(item)) {
			progress.put(item, new Long(downloadedBytes));
		}
	}

	public synchronized void markFinished(DataItemIdentifier item) {
		progress.remove(item);
		finished.put(item, item);
	}

	/** @return the bytes received by the unfinished downloads */
	public synchronized long getSnapshot() {
		long total = 0;
		for (Enumeration e = progress.elements(); e.hasMoreElements();) {
			total += ((Long) e.nextElement()).longValue();
		}
		return total;
	}

	/** Drops the counts of the cities' downloads in progress. */
	public synchronized void clearCities(String[] cityIds) {
		remove(progress, cityIds);
	}

	/** Forgets the cities' finished downloads, so that they are counted again when downloaded anew. */
	public synchronized void forgetCities(String[] cityIds) {
		remove(finished, cityIds);
	}

	private static void remove(Hashtable items, String[] cityIds) {
		Vector found = new Vector();
		for (Enumeration e = items.keys(); e.hasMoreElements();) {
			DataItemIdentifier item = (DataItemIdentifier) e.nextElement();
			for (int i = 0; i < cityIds.length; i++) {
				if (cityIds[i].equals(item.getDatasetId())) {
					found.addElement(item);
				}
			}
		}
		for (int i = 0; i < found.size(); i++) {
			items.remove(found.elementAt(i));
		}
	}
}
