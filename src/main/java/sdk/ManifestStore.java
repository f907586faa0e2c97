/*
 * Keeps an in-memory manifest of datasets in a Hashtable keyed by dataset id. Each DatasetEntry
 * there holds a Vector of ContentDetail items, and each item carries an id, version, size, two
 * corner points and a download state byte. Callers change item states as downloads finish
 * (updateDownloadStatus), as cities are re-marked (markForUpdate) or as a fresh manifest arrives
 * (merge). The whole table is then written to one record by save and rebuilt by load. save and
 * load share one binary layout checked against the store name and VERSION, so the two must change
 * together. Lookups by did match item ids ignoring case, while Vector.indexOf in the merge helpers
 * relies on ContentDetail.equals, which is case-sensitive.
 */
package sdk;

import com.jalnetec.nb.contentmgr.EnhancedDataCityInformation;
import com.jalnetec.nb.data.Box;
import com.jalnetec.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/* Class ManifestStore
 * 
 * summary : Class used to persist the Manifest.
 * 
 */
public class ManifestStore {

	/**
	 * Maps dataset id strings to DatasetEntry objects; save writes one block per key and load
	 * rebuilds it through putDataset.
	 */
	private Hashtable datasets = new Hashtable();

	/**
	 * Set only by merge: ids of content found in an incoming manifest but absent from an existing
	 * type 0 entry; null when there are none.
	 */
	private DataItemIdentifier[] pendingDownloads;

	public static final String MANIFEST_STORE_NAME = "enhancedDataManifestStore";
	/**
	 * Written right after the store name by save; load ignores any record whose byte differs, so a
	 * change to the record layout needs a new value here.
	 */
	public static final byte VERSION = 1;
	/**
	 * Divisor for saveCounter in updateDownloadStatus: with 20, every twentieth status change that
	 * meets no other save condition triggers a write.
	 */
	public static final byte SAVE_INTERVAL = 20;

	/**
	 * Counts status changes that reached the throttled branch of updateDownloadStatus; it is not
	 * persisted and starts at zero on each new instance.
	 */
	private int saveCounter;

	public Hashtable getDatasets() {
		return datasets;
	}

	public void setDatasets(Hashtable datasets) {
		this.datasets = datasets;
	}

	public void putDataset(String datasetId, DatasetEntry entry) {
		datasets.put(datasetId, entry);
	}

	/**
	 * Refreshes only the dataset-level version of each entry from the metadata, looked up by the
	 * entry's type and id; item versions and states are not touched.
	 */
	public void updateDatasets(EnhancedDataMetaStore metadata) {
		if (datasets != null) {
			for (Enumeration en = datasets.elements(); en.hasMoreElements();) {
				DatasetEntry entry = (DatasetEntry) en.nextElement();
				String version = metadata.getManifestVersion(entry.getType(),
						entry.datasetId);
				entry.setVersion(version);
			}
		}
	}

	/**
	 * Sums the sizes of items in state 0; e.g. sizes 100, 50 and 30 with states 0, 1, 0 give 130.
	 * An unknown dataset gives 0.
	 */
	public int getTotalSize(String datasetId) {
		int ret = 0;
		DatasetEntry entry = (DatasetEntry) datasets.get(datasetId);
		if (entry != null) {
			Vector contentDetails = entry.getDetails();
			int len = contentDetails.size();
			for (int i = 0; i < len; i++) {
				ContentDetail cd = (ContentDetail) contentDetails.elementAt(i);
				// status 0: downloaded
				if (cd.getStatus() == 0)
					ret = ret + cd.getSize();
			}
		}
		return ret;
	}
	
	/**
	 * Returns the dataset version, not the version of the item named by did; null if the dataset
	 * is unknown.
	 */
	public String getVersion(DataItemIdentifier did) {
		if(datasets != null) {
			DatasetEntry de = (DatasetEntry) datasets.get(did.getDatasetId());
			if(de != null) {
				return de.version;				
			}
		}
		return null;
	}

	/**
	 * True only when the item is found by id ignoring case and its state is nonzero; a missing
	 * dataset or item counts as not pending.
	 */
	public boolean isPending(DataItemIdentifier did) {
		if(datasets != null) {
			DatasetEntry de = (DatasetEntry) datasets.get(did.getDatasetId());
			if(de != null) {
				Vector cds = de.getDetails();
				if (cds != null) {
					for(int i = 0, len = cds.size(); i < len; i++) {
						ContentDetail cd = (ContentDetail) cds.elementAt(i);
						if (cd.getId().equalsIgnoreCase(did.getDataitemId())) {
							return !(cd.state == 0);
						}
					}
				}
			} else {
				DebugLog.logObjectErrorBit38("[MM] Dataset does not exist in Manifest for " + did);	
			}
		}
		return false;
	}
	
	/**
	 * Resolves each city through the metadata and resets every item of that city's dataset to
	 * state 1. The table is saved once at the end whenever the array is non-empty, even if no
	 * dataset matched.
	 */
	public void markForUpdate(EnhancedDataCityInformation[] cities, EnhancedDataMetaStore metadata) {
		if (cities == null || cities.length == 0)
			return;

		for (int i = 0; i < cities.length; i++) {
			EnhancedDataCityInformation cityInfo = 
				metadata.getCityById(cities[i].getCityID());
			if (cityInfo != null) {
				DatasetEntry de = (DatasetEntry) datasets.get(cityInfo.getCityID());
				if(de != null) {
					Vector cds = de.getDetails();
					for(int j = 0, len = cds.size(); j < len; j++) {
						ContentDetail cd = (ContentDetail) cds.elementAt(j);
						cd.markPending();
					}
				}
			}
		}
		save(this);
	}

	/**
	 * Saves when at least one city is selected in the metadata but not in the given array; the
	 * manifest itself is not changed here. cityInfos must be non-null because its length is read
	 * without a check.
	 */
	public void checkSelection(EnhancedDataCityInformation[] cityInfos, EnhancedDataMetaStore mds) {
		boolean bMarkForRemove = false;
		for (int i = 0; i < cityInfos.length; i++) {
			EnhancedDataCityInformation cityInfoAtStore = mds
					.getCityById(cityInfos[i].getCityID());
			boolean bSelectedAtStore = cityInfoAtStore != null && cityInfoAtStore.isSelected();
			boolean bSelectedAtMap = cityInfos[i].isSelected();
			if (bSelectedAtStore && !bSelectedAtMap) {
				// find one city being deselected
				bMarkForRemove = true;
				break;
			}
		}
		if (bMarkForRemove) {
			save(this);
		}
	}
	
	/**
	 * Deletes the persisted record store only; the in-memory table is kept. Returns false if the
	 * delete throws.
	 */
	public boolean masterClear() {
		DebugLog.logObjectErrorBit38("[MM] ManifestInformation.masterClear");
		try {
			RecordStore.delete(MANIFEST_STORE_NAME);
		} catch (Exception re) {
			DebugLog.logExceptionErrorBit38(re);
			return false;
		}
		return true;
	}

	public String toString() {
		Enumeration en = datasets.elements();
		StringBuffer sb = new StringBuffer();
		while (en.hasMoreElements()) {
			DatasetEntry entry = (DatasetEntry) en.nextElement();
			sb.append(entry.toString());
		}
		return sb.toString();
	}

	/**
	 * Builds one Box per item, in Vector order, from its two corner points and named by its id.
	 * Returns null when the dataset is unknown.
	 */
	public Box[] getBoxes(String datasetId) {
		if (datasets != null) {
			DatasetEntry entry = (DatasetEntry) datasets.get(datasetId);
			if (entry != null) {
				int len = entry.details.size();
				Box[] boxs = new Box[len];
				for (int i = 0; i < len; i++) {
					ContentDetail content = (ContentDetail) entry.details.elementAt(i);
					Box box = new Box();
					box.setPoint1(content.getX1(), content.getY1());
					box.setPoint2(content.getX2(), content.getY2());
					box.setName(content.getId());
					boxs[i] = box;
				}
				return boxs;
			} else {
				DebugLog.logObjectTraceBit38("[MM] city doesn't exist in Manifest " + datasetId);
			}
		}
		return null;
	}

	/**
	 * Each identifier is created with type 0 and the item id, whatever the entry's own type; an
	 * unknown dataset yields an empty array rather than null.
	 */
	public DataItemIdentifier[] getContentIds(String datasetId) {
		DatasetEntry de = (DatasetEntry) datasets.get(datasetId);
		if (de != null) {
			int len = de.details.size();
			DataItemIdentifier[] ids = new DataItemIdentifier[len];
			for (int i = 0; i < len; i++) {
				ContentDetail content = (ContentDetail) de.details
						.elementAt(i);
				ids[i] = DataItemIdentifier.create((byte) 0,
						datasetId, content.status);
			}
			return ids;
		} else {
			return new DataItemIdentifier[0];
		}
	}

	public DataItemIdentifier[] getPendingDownloads() {
		return pendingDownloads;
	}

	/**
	 * Concatenates a then b; if either is null the other is returned as is, so two nulls give
	 * null. E.g. lengths 2 and 3 give a new array of 5.
	 */
	private static DataItemIdentifier[] append(DataItemIdentifier[] a, DataItemIdentifier[] b) {
		if (a == null)
			return b;
		if (b == null)
			return a;
		DataItemIdentifier[] r = new DataItemIdentifier[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/**
	 * Size of the first item whose id matches ignoring case; 0 if the dataset or item is missing.
	 */
	public int getSize(DataItemIdentifier did) {
		DatasetEntry de = (DatasetEntry) datasets.get(did.getDatasetId());
		if (de != null) {
			Vector cds = de.getDetails();
			for(int i = 0, len = cds.size(); i < len; i++) {
				ContentDetail cd = (ContentDetail) cds.elementAt(i);
				if (cd.getId().equalsIgnoreCase(did.getDataitemId())) {
					return cd.getSize();
				}
			}
		}
		return 0;
	}

	/**
	 * Marks the item named by did as downloaded (state 0) and reports whether every item of its
	 * dataset is now in state 0. A missing dataset returns true without saving.
	 */
	public boolean updateDownloadStatus(EnhancedDataMetaStore metastore,
			DataItemIdentifier did) {
		boolean datasetDownloadComplete = true;
		boolean bCDFound = false;
		boolean bCDFoundNeedUpdate = false;
		DatasetEntry entry = (DatasetEntry) datasets.get(did.getDatasetId());
		if (entry != null) {
			Vector contentDetails = entry.getDetails();
			int len = contentDetails.size();
			// The scan stops once the item is found and an incomplete item has been seen;
			// otherwise it runs to the end, so a true result has checked every item.
			for (int i = 0; i < len; i++) {
				ContentDetail cd = (ContentDetail) contentDetails.elementAt(i);
				if (cd.getId().equalsIgnoreCase(did.getDataitemId())) {
					if (cd.getStatus() != 0) {
						cd.setStatus((byte) 0);
						bCDFoundNeedUpdate = true;
					}
					bCDFound = true;
				}
				// Checked after the status update, so the item just marked counts as complete in
				// this pass.
				if (datasetDownloadComplete) {
					if (cd.state != 0) {
						datasetDownloadComplete = false;
						DebugLog.logObjectErrorBit38("[MM] Dataset download for " + did.getDatasetId() + " not complete yet. Pending " + cd.getId());
					}
				}
				if (bCDFound && !datasetDownloadComplete) {
					break;
				}
			}
		}
		if(bCDFoundNeedUpdate) {
			// Writes are expensive: save only for data item types, when the
			// whole dataset is downloaded, or every SAVE_INTERVAL updates.
			if (did.isDataitemType() || datasetDownloadComplete || (++saveCounter % SAVE_INTERVAL == 0)) {
				DebugLog.logObjectErrorBit38("[MM] save manifest: " + did);
				save(this);
			}
		}
		return datasetDownloadComplete;
	}

	/**
	 * merge the input ManifestStore into this ManifestStore
	 * 
	 * @param manifestStore ManifestStore
	 * @return Manifest merged
	 */
	public ManifestStore merge(ManifestStore manifestStore) {
		// pendingDownloads reflects only this merge call, not earlier ones.
		pendingDownloads = null;
		for (Enumeration en = manifestStore.datasets.elements(); en.hasMoreElements();) {
			DatasetEntry entry = (DatasetEntry) en.nextElement();
			DatasetEntry de = (DatasetEntry) datasets.get(entry.getDatasetId());
			if (de != null) {
				// Existing type 0 entries take in no new items: matching items copy their states
				// and the new content only lands in pendingDownloads. Other types merge through
				// mergeFrom.
				if (de.getType() == 0) {
					pendingDownloads = append(pendingDownloads, de.findNewContent(entry));
				} else {
					de.mergeFrom(entry);
				}
			} else {
				// An unknown dataset is added as the incoming object itself, shared with the
				// argument.
				datasets.put(entry.getDatasetId(), entry);
			}
		}

		save(this);

		return this;
	}

	/**
	 * Persist the ManifestStore
	 * 
	 * @param manifestStore
	 *            ManifestStore
	 * @return boolean
	 */
	public static boolean save(ManifestStore manifestStore) {
		// Writes the store name, VERSION and dataset count, then per dataset its id, version, type
		// byte and item count, then per item its id, version, size, four corner doubles and state.
		// load reads the fields in exactly this order.
		DebugLog.logObjectErrorBit38("[MM] Saving Manifest information...");
		byte[] buffer = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try {
			if (manifestStore != null) {
				baos = new ByteArrayOutputStream();
				dos = new DataOutputStream(baos);
				dos.writeUTF(MANIFEST_STORE_NAME);
				dos.writeByte(VERSION);
				Enumeration keys = manifestStore.getDatasets().keys();
				dos.writeInt(manifestStore.getDatasets().size());
				while (keys.hasMoreElements()) {
					String dataSetId = (String) keys.nextElement();
					dos.writeUTF(dataSetId);
					DatasetEntry entry = (DatasetEntry) manifestStore.getDatasets().get(dataSetId);
					Vector details = entry.getDetails();
					// writeUTF throws on a null string, so a null dataset or item version ends in
					// the catch below and save returns false.
					dos.writeUTF(entry.getVersion());
					dos.writeByte(entry.getType());
					dos.writeInt(details.size());
					for (int i = 0; i < details.size(); i++) {
						ContentDetail detail = (ContentDetail) details.elementAt(i);
						dos.writeUTF(detail.getId());
						dos.writeUTF(detail.getVersion());
						dos.writeInt(detail.getSize());
						dos.writeDouble(detail.getX1());
						dos.writeDouble(detail.getY1());
						dos.writeDouble(detail.getX2());
						dos.writeDouble(detail.getY2());
						dos.writeByte(detail.getStatus());
					}
				}
				dos.flush();
				buffer = baos.toByteArray();
			}
		} catch (Exception e) {
			DebugLog.logExceptionTraceBit38(e);
			return false;
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
				} finally {
					dos = null;
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
				} finally {
					baos = null;
				}
			}
		}
		// Save data
		RecordStore rs = null;
		// The whole manifest lives in record 1: an empty store gets it added, otherwise it is
		// overwritten. Errors here are logged and true is still returned, so only a serialization
		// failure yields false.
		try {
			rs = RecordStore.open(MANIFEST_STORE_NAME, true);
			// With a null manifestStore the buffer stays null, so the store is opened but nothing
			// is written.
			if (rs != null && buffer != null) {
				if (rs.getNumRecords() < 1) {
					rs.addRecord(buffer, 0, buffer.length, true);
				} else {
					rs.setRecord(1, buffer, 0, buffer.length, true);
				}
				rs.close();
			}
			DebugLog.logObjectErrorBit38("[MM] Manifest information saved");
		} catch (Exception e) {
			DebugLog.logExceptionTraceBit38(e);
			return true;
		} finally {
			if (rs != null)
				rs.close();
		}
		return true;
	}

	/**
	 * Load the last persisted ManifestStore. Returns null if none exists or
	 * the stored name/version does not match.
	 * 
	 * @return ManifestStore
	 */
	public static ManifestStore load() {
		ManifestStore manifestStore = null;
		// Returns null when the store has no record, the name or version differs, or any read
		// throws.
		RecordStore rs = RecordStore.open(MANIFEST_STORE_NAME, true);
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			if (rs != null && rs.getNumRecords() > 0) {
				DebugLog.logObjectErrorBit38("[MM] Loading persistent copy of Manifest");
				ManifestStore localmanifestStore = new ManifestStore();
				byte[] buffer = rs.getRecord(1);
				if (buffer != null) {
					bais = new ByteArrayInputStream(buffer);
					dis = new DataInputStream(bais);
					String manifestId = dis.readUTF();
					byte version = dis.readByte();
					if (manifestId.equals(MANIFEST_STORE_NAME)
							&& version == VERSION) {
						int totalDataSets = dis.readInt();
						for (int i = 0; i < totalDataSets; i++) {
							String datasetId = dis.readUTF();
							String datasetVersion = dis.readUTF();
							byte type = dis.readByte();
							int rows = dis.readInt();
							DatasetEntry entry = new DatasetEntry();
							entry.setVersion(datasetVersion);
							entry.setDatasetId(datasetId);
							entry.setType(type);
							for (int j = 0; j < rows; j++) {
								ContentDetail detail = new ContentDetail();
								detail.setId(dis.readUTF());
								detail.setVersion(dis.readUTF());
								detail.setSize(dis.readInt());
								// Java evaluates arguments left to right, so the first readDouble
								// is x and the second y, matching the order save writes them.
								detail.setPoint12(dis.readDouble(), dis.readDouble());
								detail.setPoint22(dis.readDouble(), dis.readDouble());
								// Applied after setVersion, which sets state 1 on a fresh item, so
								// the stored state is the one kept.
								detail.setStatus(dis.readByte());
								entry.addDetail(detail);
							}
							localmanifestStore.putDataset(datasetId, entry);
						}
						// Assigned only after every dataset has been read, so a record that ends
						// early throws and yields null instead of a partial manifest.
						manifestStore = localmanifestStore;
						DebugLog.logObjectErrorBit38("[MM] Loaded persistent copy of Manifest " + manifestStore);
					} else {
						DebugLog.logObjectErrorBit38("[MM] Persistent Manifest ignored -- name/version mismatch");
					}
				}
			}
		} catch (Exception e) {
			DebugLog.logExceptionTraceBit38(e);
		} finally {
			if (rs != null)
				rs.close();
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
				} finally {
					dis = null;
				}
			}
			if (bais != null) {
				try {
					bais.close();
				} catch (IOException e) {
				} finally {
					bais = null;
				}
			}
		}

		return manifestStore;
	}

	/**
	 * Updates the version of the item matching did ignoring case; through ContentDetail.setVersion
	 * a differing version sets state 2. An unknown item is appended in state 1. Nothing is saved
	 * here.
	 */
	public void setVersion(DataItemIdentifier did, String version) {
		if(datasets != null) {
			DatasetEntry de = (DatasetEntry) datasets.get(did.getDatasetId());
			if (de != null) {
				if(de.details != null) {
					String dataitemId = did.getDataitemId();
					for(int i = 0, len = de.details.size(); i < len; i++) {
						ContentDetail cd = (ContentDetail) de.details.elementAt(i);
						if (cd.getId().equalsIgnoreCase(dataitemId)) {
							DebugLog.logObjectErrorBit38("[MM] update version to " + version + " : " + did);
							cd.setVersion(version);
							return;
						}
					}
					ContentDetail cd = new ContentDetail();
					cd.setId(dataitemId);
					cd.setVersion(version);
					de.addDetail(cd);
					DebugLog.logObjectErrorBit38("[MM] add content detail " + cd);
				} else {
					DebugLog.logObjectErrorBit38("[MM] Dataset does not have content details " + did);
				}
			} else {
				DebugLog.logObjectErrorBit38("[MM] Dataset does not exist in Manifest for " + did);
			}
		}
	}
	
	/**
	 * Hashtable.put replaces any entry already stored under datasetId, dropping its items.
	 */
	private void createEmptyManifest(String datasetId, String version, byte type) {
		// blank manifest
		DatasetEntry de = new DatasetEntry();
		de.setVersion(version);
		de.setDatasetId(datasetId);
		de.setType(type);
		putDataset(datasetId, de);
		DebugLog.logObjectErrorBit38("[MM] create empty manifest: datasetId="+datasetId+" version="+version+" type="+type);
	}
	
	/**
	 * Adds an empty entry for each of the three metadata keys that is non-null, with types 1, 4
	 * and 5; existing entries under those keys are replaced.
	 */
	public void addDefaults(EnhancedDataMetaStore metadata) {
		if (datasets != null) {
			String firstMjoKey = metadata.getFirstMjoKey();
			if (firstMjoKey != null) {
				// create a blank manifest
				createEmptyManifest(firstMjoKey, 
						metadata.getManifestVersion((byte) 1, firstMjoKey), 
						(byte) 1);
			}
			
			String firstKeyAt4 = metadata.getFirstKeyAt4();
			if (firstKeyAt4 != null) {
				createEmptyManifest(firstKeyAt4, 
						metadata.getManifestVersion((byte) 4, firstKeyAt4),
						(byte) 4);
			}
			
			String firstKeyAt5 = metadata.getFirstKeyAt5();
			if (firstKeyAt5 != null) {
				createEmptyManifest(firstKeyAt5,
						metadata.getManifestVersion((byte) 5, firstKeyAt5),
						(byte) 5);
			}
		}
	}

	/**
	 * Every entry is checked with isStale, but only type 0 entries are removed; the table is not
	 * saved here.
	 */
	public void removeStale(EnhancedDataMetaStore metadata) {
		// Drop entries of type 0 that the metadata reports as stale.
		for(Enumeration keys = datasets.elements(); keys.hasMoreElements(); ) {
			DatasetEntry entry = (DatasetEntry) keys.nextElement();
			DataItemIdentifier ds = 
				DataItemIdentifier.create(entry.getType(), entry.getDatasetId());
			if(metadata.isStale(ds)) {
				if(entry.getType() == 0) {
					datasets.remove(entry.getDatasetId());
				}
			}
		}
	}
	
	public void removeDeleted(EnhancedDataMetaStore metadata) {
		if(datasets == null)
			return;

		// Ids are collected first and removed after the key enumeration ends, so the Hashtable is
		// not changed while it is being walked.
		Vector datasetToRemove = new Vector();
		// remove manifest entries that no longer have an entry in the metadata
		for(Enumeration keys = datasets.keys(); keys.hasMoreElements(); ) {
			String datasetId = (String) keys.nextElement();
			DatasetEntry de = (DatasetEntry) datasets.get(datasetId);
			DataItemIdentifier did = DataItemIdentifier.create(de.getType(),
					datasetId);
			if (!metadata.containsEntry(did)) {
				datasetToRemove.addElement(datasetId);
				// clean-up this entry as well
				metadata.markSelected(did);
				metadata.markSelected(DataItemIdentifier.create(
						(byte) 3, datasetId));
			} else {
				DebugLog.logObjectErrorBit38("[MM] found in metadata, datasetId=" + datasetId + " type=" + de.getType());				
			}
		}
		int len = datasetToRemove.size();
		for(int i = 0; i < len; i++) {
			// remove from manifest.
			String datasetId = (String) datasetToRemove.elementAt(i);
			DebugLog.logObjectErrorBit38("[MM]  Remove deleted manifest: datasetId=" + datasetId);
			datasets.remove(datasetId);
		}
		// Saves only when at least one entry was removed.
		if(len > 0) {
			save(this);
		}
	}
	
/*************************************/
/** INNER CLASSES                   **/
/************************************/
	
	public static class ContentDetail {

		/**
		 * Holds the item id; getId and setId read and write it, and equals compares it.
		 */
		private String status = null;
		/**
		 * Sum of the first two underscore-separated parts of the id when both parse as integers,
		 * e.g. "12_34" gives 46; otherwise 0. Returned by hashCode.
		 */
		private int hashKey = 0;
		private String version = null;
		private int size = 0;
		/**
		 * Corner coordinates stay at -999 until setPoint12 or setPoint22 is called.
		 */
		private double x1 = -999;
		private double y1 = -999;
		private double x2 = -999;
		private double y2 = -999;
		/**
		 * Download state: 0 is downloaded, as getTotalSize counts it; markPending and a first
		 * setVersion set 1, and a changed version sets 2. Any nonzero value counts as pending.
		 */
		private byte state = 1;

		public ContentDetail() {

		}

		public byte getStatus() {
			return state;
		}

		public void setStatus(byte st) {
			state = st;
		}

		public String getId() {
			return status;
		}

		public void setId(String id) {
			status = id;
			String ids[] = StringUtil.split(id, '_', true);
			if(ids.length >= 2) {
				try {
					hashKey = Integer.parseInt(ids[0]) + Integer.parseInt(ids[1]);
				} catch (NumberFormatException nfe) {
					hashKey = 0;
				}
			} else {
				hashKey = 0;
			}
		}
		
		public String getVersion() {
			return version;
		}

		/**
		 * The state follows the version: no previous version gives 1, a different one ignoring
		 * case gives 2, and the same one leaves the state as is. E.g. "a" then "A" keeps the
		 * state, while "a" then "b" sets 2.
		 */
		public void setVersion(String ver) {
			if(version != null) {
				if(!version.equalsIgnoreCase(ver)) {
					state = 2;
				}
			} else {
				state = 1;
			}
			version = ver;
		}

		public void setSize(int i) {
			size = i;
		}

		public int getSize() {
			return size;
		}

		public void setPoint12(double x, double y) {
			x1 = x;
			y1 = y;
		}

		public void setPoint22(double x, double y) {
			x2 = x;
			y2 = y;
		}

		public double getX1() {
			return x1;
		}

		public double getY1() {
			return y1;
		}

		public double getX2() {
			return x2;
		}

		public double getY2() {
			return y2;
		}

		public void markPending() {
			state = 1;
		}
		
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("id=").append(status);
			sb.append(" ver=").append(version);
			sb.append(" status=").append(EnhancedDataMetaStore.statusName(state));
			sb.append(" size=").append(size);
			sb.append(" pt1=").append(x1).append(",").append(y1);
			sb.append(" pt2=").append(x2).append(",").append(y2);
			return sb.toString();
		}
		
		/**
		 * Copies only the state; id, version, size and corners are not changed.
		 */
		public ContentDetail copyStatusFrom(ContentDetail metadata) {
			state = metadata.state;
			return this;
		}
		
		public int hashCode() {
			return hashKey;
		}
		
		/**
		 * Compares ids case-sensitively, unlike the equalsIgnoreCase lookups in ManifestStore;
		 * Vector.indexOf in findNewContent and mergeFrom relies on this.
		 */
		public boolean equals(Object o) {
			if(o == null)
				return false;
			if(!(o instanceof ContentDetail)) {
				return false;
			}
			ContentDetail inst = (ContentDetail) o;
			return this.status.equals(inst.status);
		}
	}

	public static class DatasetEntry {

		private String datasetId;
		private String version;
		private Vector details = new Vector();
		private byte type = 0;
		
		public DatasetEntry() {

		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public Vector getDetails() {
			return details;
		}

		public void setDetails(Vector details) {
			this.details = details;
		}

		public void addDetail(ContentDetail detail) {
			details.addElement(detail);
		}

		public String getDatasetId() {
			return datasetId;
		}

		public void setDatasetId(String datasetId) {
			this.datasetId = datasetId;
		}

		public void setType(byte t) {
			type = t;
		}

		public byte getType() {
			return type;
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("Manifest Info. Dataset=").append(datasetId).append(" Ver=").append(version).append("\r");
			for (int i = 0, len = details.size(); i < len; i++) {
				sb.append(((ContentDetail) details.elementAt(i)).toString()).append("\r");
			}
			return sb.toString();
		}
		
		/**
		 * First copies the state from each incoming item with the same id and version into the
		 * matching item here. It then returns identifiers, built from this entry's type and id,
		 * for incoming items with no match here. It returns null, not an empty array, when nothing
		 * is new, and this entry's item list is not extended.
		 */
		private DataItemIdentifier[] findNewContent(DatasetEntry entry) {
			DataItemIdentifier[] ret = null;
			Vector newdis = new Vector();
			Vector thisCD = this.details;
			Vector thatCD = entry.getDetails();
			for(int i = 0, len = thisCD.size(); i < len; i++) {
				ContentDetail cd = (ContentDetail) thisCD.elementAt(i);
				int newindex = thatCD.indexOf(cd);
				if(newindex != -1) {
					ContentDetail newcd = (ContentDetail) thatCD.elementAt(newindex);
					if(newcd.getVersion().equalsIgnoreCase(cd.getVersion())) {
						// if version matches, than copy the status
						cd.copyStatusFrom(newcd);
					}
				}
			}
			for(int i = 0, len = thatCD.size(); i < len; i++) {
				ContentDetail cd = (ContentDetail) thatCD.elementAt(i);
				int newindex = thisCD.indexOf(cd);
				if(newindex == -1) {
					// content is new
					DataItemIdentifier di = DataItemIdentifier.create(type, datasetId, cd.status);
					newdis.addElement(di);
				}
			}
			int newdisLen = newdis.size();
			if(newdisLen > 0) {
				ret = new DataItemIdentifier[newdisLen];
				newdis.copyInto(ret);
			}
			return ret;
		}
		
		/**
		 * A dataset version mismatch ignoring case leaves this entry untouched. Otherwise matched
		 * items with equal versions take the incoming state, matched items with differing versions
		 * keep theirs, and unmatched incoming items are appended as the same objects.
		 */
		private void mergeFrom(DatasetEntry newEntry) {
			Vector thisCD = this.details;
			Vector thatCD = newEntry.getDetails();
			// check the dataset version before walking the content details
			String version = StringUtil.safeString(newEntry.version);
			if(!version.equalsIgnoreCase(StringUtil.safeString(this.version))) {
				// if version doesn't match, the don't bother merging the status.
				return;
			}
			for(int i = 0, len = thatCD.size(); i < len; i++) {
				ContentDetail newcd = (ContentDetail) thatCD.elementAt(i);
				int oldindex = thisCD.indexOf(newcd);
				if(oldindex != -1) {
					ContentDetail oldcd = (ContentDetail) thisCD.elementAt(oldindex);
					if(oldcd.getVersion().equalsIgnoreCase(newcd.getVersion())) {
						// if version matches, than copy the status
						oldcd.copyStatusFrom(newcd);						
					}
				} else {
					addDetail(newcd);
				}
			}
		}
	}
}
