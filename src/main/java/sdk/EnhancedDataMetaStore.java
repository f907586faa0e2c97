/*
 * Keeps the on-device record of downloadable datasets: six tables of content-source entries,
 * indexed by data item type byte and keyed by dataset id, plus a table of city information objects
 * keyed by city id. Callers read status and sizes from it to decide the next download (textures
 * first, then cities, optionally nearest-first), update byte counts as downloads progress, and
 * carry state from an older store into a newer one with preserveFrom. Most mutating operations end
 * in savePersistent, which writes the whole store as one binary record. loadPersistent reads that
 * record back in the same field order and rebuilds the city table from the type 0 and type 3
 * entries.
 */
package sdk;

import com.jalnetec.nb.contentmgr.EnhancedDataCityInformation;
import com.jalnetec.nb.contentmgr.EnhancedDataStorageStats;
import com.jalnetec.nb.data.Box;
import com.jalnetec.nb.data.GPSPoint;
import com.jalnetec.nb.data.ProjectionParameters;
import com.jalnetec.util.Comparator;
import com.jalnetec.util.HeapSort;
import com.jalnetec.util.Spatial;
import com.jalnetec.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The main class storing content about each local available dataset
 */
public class EnhancedDataMetaStore {
	/**
	 * Serves both as the record store name and as the header string written first in the binary
	 * record; loadPersistent rejects a record whose header differs.
	 */
	public static final String STORE_NAME = "enhancedDataMetaStore";
	
	/**
	 * STATUS_NEW and STATUS_DEFAULT share the value 1, so the code cannot tell them apart; every
	 * status other than STATUS_NOCHANGE counts as pending work in needsUpdate, nextUpdate and the
	 * texture collectors.
	 */
	public static final byte STATUS_NEW = 1;
	public static final byte STATUS_NOCHANGE = 0;
	public static final byte STATUS_DEFAULT = 1;
	public static final byte STATUS_UPDATED = 2;
	
	/**
	 * Written through StringUtil.safeString on save and read back as the first field after the
	 * header and version byte.
	 */
	private String sourceName;
	
	// One table per data item type: 0 city, 1 MJO, 2 common texture, 3 city texture
	private Hashtable[] stores = new Hashtable[6];
	// Store cities information: City ID vs com.jalnetec.nb.contentmgr.EnhancedDataCityInformation object
	private Hashtable cities;
	/**
	 * Persisted in savePersistent; nextUpdate walks these ids in this order unless
	 * setCurrentLocation has produced a distance-sorted copy.
	 */
	private String[] selectedCityIds;
	/**
	 * Null whenever no location is set or the selection was empty; nextUpdate then falls back to
	 * selectedCityIds.
	 */
	private String[] sortedCityIds;
	/**
	 * Kept only so preservePosition can replay it on a newer store; it is not persisted.
	 */
	private GPSPoint currentLocation;

	
	/**
	 * All six tables exist right after construction, so index-based access by type 0 to 5 works
	 * before any load or setStore.
	 */
	public EnhancedDataMetaStore() {
		initStores();
	}
	
	/**
	 * Builds every slot of stores, including indexes 4 and 5, each holding one placeholder
	 * ContentSource keyed by an empty string, with status STATUS_DEFAULT, data type -1 and a blank
	 * DatasetMetadata whose id is unset.
	 */
	private void initStores() {
		Hashtable store = null;
		ContentSource src = null;
		UrlArguments info = null;
		for (int i = 0, sz = stores.length; i < sz; i++) {
			store = new Hashtable();
			src = new ContentSource();
			
			info = new UrlArguments();
			info.setMetadata(new DatasetMetadata());
			src.setInfo(info);
			src.setStatus(STATUS_DEFAULT);
			src.setDataType((byte) -1);
			
			store.put("", src);
			stores[i] = store;
		}
	}
	
	/**
	 * Set all the city ids stored on the device
	 *
	 * @param ids All the city ids
	 */
	public void setCityIds(String[] ids) {
		// The array is stored by reference; later changes to it by the caller show up in
		// getSelectedCities and nextUpdate.
		selectedCityIds = ids;
	}

	/**
	 * Get all the cities stored on the device
	 *
	 * @return An array of EnhancedDataCityInformation objects [optional]
	 */
	public EnhancedDataCityInformation[] getSelectedCities() {
		// Requires the city table to be set whenever ids are set. An id missing from the table
		// yields a null element, so the result always has exactly selectedCityIds.length slots;
		// for ids [A, X] with only A known it returns [cityA, null].
		if (selectedCityIds != null) {
			Vector v = new Vector();
			for (int i = 0, l = selectedCityIds.length; i < l; i++) {
				v.addElement(cities.get(selectedCityIds[i]));
			}
			
			EnhancedDataCityInformation[] data = new EnhancedDataCityInformation[selectedCityIds.length];
			v.copyInto(data);
			return data;
		} else {
			return null;
		}
	}
	
	/**
	 * Set current location and sort the cities by their distance to it
	 * @param point
	 */
	public void setCurrentLocation(final GPSPoint point) {
		// Cleared up front so that a null point, or an empty selection, leaves nextUpdate on the
		// unsorted order instead of a stale sorting.
		this.sortedCityIds = null;
		this.currentLocation = point;
		if (point != null) {
			DebugLog.logObjectErrorBit38("[MM] setCurrentLocation: " + point);
			EnhancedDataCityInformation[] data = getSelectedCities();
			if (data != null) {
				// The comparator recomputes both line-of-sight distances on every comparison; a
				// city nearer the point compares as smaller, and ties compare equal.
				HeapSort.sort(data, new Comparator() {
	
					public int compare(Object pivot, Object c) {
						com.jalnetec.nb.data.GPSPoint p1 = ((EnhancedDataCityInformation) pivot).getCenter();
						com.jalnetec.nb.data.GPSPoint p2 = ((EnhancedDataCityInformation) c).getCenter();
						
						double d1 = Spatial.losDistance(point.getLatitude(), point.getLongitude(), 
								p1.getLatitude(), p1.getLongitude(), null);
						double d2 = Spatial.losDistance(point.getLatitude(), point.getLongitude(), 
								p2.getLatitude(), p2.getLongitude(), null);
						
						if (d1 > d2) return 1;
						if (d1 < d2) return -1;
						return 0;
					}
				});
				// Only the ids are kept; the sorted city objects themselves are discarded.
				sortedCityIds = new String[data.length];
				for (int i = 0; i < data.length; i++) {
					sortedCityIds[i] = data[i].getCityID();
					DebugLog.logObjectErrorBit38("[MM] cities sorted by distance: " + i + " " + sortedCityIds[i]);
				}
			}
			
		}
	}
	/**
	 * Called externally to get city information
	 *
	 * @param key Key identifying the city
	 * @return EnhancedDataCityInformation object [optional]
	 */
	public EnhancedDataCityInformation getCity(DataItemIdentifier key) {
		// Looks up by the key's dataset id alone, so a type 3 key resolves to the same city as a
		// type 0 key with that id.
		return getCityById(key.getDatasetId());
	}
	
	/**
	 * Called externally to get city information
	 *
	 * @param cityId Identifier of the city
	 * @return EnhancedDataCityInformation object [optional]
	 */
	public EnhancedDataCityInformation getCityById(String cityId) {
		// Returns null both when the table is not set and when the id is unknown.
		if (cities != null) {
			return (EnhancedDataCityInformation) cities.get(cityId);
		} else {
			return null;
		}
	}

	/**
	 * Get the keys of all selected cities
	 *
	 * @return an array of DataItemIdentifier objects [optional]
	 */
	public DataItemIdentifier[] getSelectedKeys() {
		// Requires the city table to be set. Every selected city becomes a type 0 key, in
		// Hashtable enumeration order, so the order is not stable; no selection gives an empty
		// array, not null.
		Vector v = new Vector();
		Enumeration e = cities.elements();
		while (e.hasMoreElements()) {
			EnhancedDataCityInformation city = (EnhancedDataCityInformation) e.nextElement();
			if (city.isSelected()) {
				v.addElement(DataItemIdentifier.create((byte) 0, city.getCityID()));
			}
		}
		DataItemIdentifier[] dataIds = new DataItemIdentifier [v.size()];
		v.copyInto(dataIds);
		return dataIds;
	}
	
	/**
	 * Re set the cities information to what it was from the server.
	 *
	 * @param EnhancedDataCityInformation[] information - an array of  EnhancedDataCityInformation that must have cityID and the boolean over writes the city from server to that in the metadata store with that cityID.
	 */
	public void resetCities(EnhancedDataCityInformation[] information) {
		DebugLog.logObjectErrorBit38("[MM] Reset city information");
		// Null or empty input returns without saving.
		if (information == null || information.length == 0) {
			return;
		}
		for (int i = 0; i < information.length; i++) {
			EnhancedDataCityInformation city = this.getCityById(information[i].getCityID());
			if (city != null) {
				// Both the city texture (type 3) and city model (type 0) entries are reset to
				// STATUS_DEFAULT with a zero downloaded size before the city object resets; a city
				// id with no type 3 or type 0 entry would fail here.
				resetEntry((byte) 3, information[i].getCityID());
				resetEntry((byte) 0, information[i].getCityID());
				city.reset();
				DebugLog.logObjectErrorBit38("[MM] City resetted: " + city.getCityID());
			}
		}
		savePersistent(this);
	}
	
	/**
	 * Update the metadata store when download list is updated.
	 */
	public void updateSelection(EnhancedDataCityInformation[] information) {
		DebugLog.logObjectErrorBit38("[MM] Updating Metadata with selected cities");
		boolean persist = false;
		for (int i = 0; i < information.length; i++) {
			EnhancedDataCityInformation city = getCityById(information[i].getCityID());
			if (city != null) {
				boolean wasSelected = city.isSelected();
				boolean selected = information[i].isSelected();
				city.setSelection(selected);
				if (wasSelected != selected) persist = true; 
			}
		}
		if (persist) {
			savePersistent(this);
		}
	}

	/**
	 * Check whether city with this key is selected for download or not
	 *
	 * @param key Key identifying the city
	 * @return TRUE if city with this key is selected for download
	 */
	public boolean isKeySelected(DataItemIdentifier key) {
		// Only city and city texture keys consult selection; every other type counts as selected.
		byte type = key.getType();
		if (type == 0 || type == 3) {
			EnhancedDataCityInformation city = (EnhancedDataCityInformation) cities.get(key.getDatasetId());
			if (city != null) {
				return city.isSelected();
			}
			// A key with no city but with an MJO entry of the same id is treated as selected, so
			// MJO textures stored under type 3 still download.
			if (hasMjoEntry(key)) {
				return true;
			}
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Looks only in the type 1 table by dataset id; the entry's content is not checked.
	 */
	private boolean hasMjoEntry(DataItemIdentifier key) {
		Hashtable mjos = stores[1];
		if (mjos != null) {
			return mjos.get(key.getDatasetId()) != null; 
		}
		return false;
	}
	
	/**
	 * Check whether metadata entry for this key is set to stale.
	 * 
	 * @param key
	 * @return true if the entry is stale. Otherwise (also if metadata is missing), false.
	 */
	public boolean isStale(DataItemIdentifier key) {
		// A null key and a missing entry both answer false, so a missing entry is never reported
		// stale.
		if (key != null) {
			ContentSource src = (ContentSource) stores[key.getType()].get(key.getDatasetId());
			if (src == null) {
				return false;
			} else {
				return src.isStale();
			}
		}
		return false;
	}
	
	/**
	 * Check whether metadata entry for this key is available.
	 * 
	 * @param key
	 * @return true if the entry is available, otherwise false
	 */
	public boolean containsEntry(DataItemIdentifier key) {
		// The key's type byte indexes stores directly, so a type outside 0 to 5 throws instead of
		// answering false.
		if (key != null) {
			return stores[key.getType()].get(key.getDatasetId()) != null;
		}
		return false;
	}
	
	/**
	 * Check whether city with this key is selected
	 *
	 * @param key Key identifying the city
	 * @return TRUE if city with this key is selected
	 */
	public boolean isCitySelected(DataItemIdentifier key) {
		// For a type 0 key the city must exist in the table; a null key or any other type answers
		// true.
		if (key != null) {
			if (key.getType() == 0) {
				EnhancedDataCityInformation city = (EnhancedDataCityInformation) cities.get(key.getDatasetId());
				return city.isSelected();				
			}
		}
		return true;
	}
	
	/**
	 * Reset download state
	 *
	 * @param dataItemType Type of data item
	 * @param datasetID Identification of local available data item i.e. cityID..
	 */
	public void resetEntry(byte dataItemType, String datasetID) {
		// The entry must exist; resetForDownload sets status back to STATUS_DEFAULT and zeroes the
		// downloaded size.
		ContentSource src = ((ContentSource)stores[dataItemType].get(datasetID));
		src.resetForDownload();
	}
	
	/**
	 * Get the cities information
	 *
	 * @return A table of cities information [optional]
	 */
	public Hashtable getCityTable() {
		// Returns the live table, not a copy.
		return cities;
	}

	/**
	 * Set the cities information
	 *
	 * @param t City information
	 */
	public void setCityTable(Hashtable t) {
		cities = t;
	}

	/**
	 * Get the bounding box of a city
	 *
	 * @param cityID Identifier of city
	 * @return Bounding box of city [optional]
	 */
	public Box getBoundingBox(String cityID) {
		// Null when the table is unset or the city is unknown.
		if (cities !=null) {
			EnhancedDataCityInformation city = (EnhancedDataCityInformation) cities.get(cityID);
			if (city != null) {
				return city.getBoundingBox();
			}
		}
		return null;
	}

	/**
	 * Check whether update required or not
	 * 
	 * @param key
	 * @return true if data is stale, and needs to be refreshed. 
	 * otherwise false. 
	 */
	public boolean needsUpdate(DataItemIdentifier key) {
		// A missing entry answers true, so unknown data is treated as needing a download; only
		// STATUS_NOCHANGE answers false.
		if (stores[key.getType()] != null) {
			ContentSource c = (ContentSource) stores[key.getType()].get(key.getDatasetId());
			if (c != null) {
				return c.getStatus() != STATUS_NOCHANGE;
			}
		}
		return true;
	}

	/**
	 * Get city projection (source: metadata)
	 *
	 * @param cityID City identifier
	 * @return Projection parameter [optional]
	 */
	public ProjectionParameters getProjection(String cityID) {
		// Reads the projection from the type 0 entry's metadata; null when there is no entry or no
		// projection was loaded.
		if (stores[0] != null) {
			ContentSource c = (ContentSource) stores[0].get(cityID);
			if (c != null) {
				return c.getInfo().getMetadata().getProjection();
			}
		}
		return null;
	}
	
	/**
	 * Returns the manifest version held in the metadata of the entry with this type and id, or
	 * null when there is none.
	 */
	public String getManifestVersion(byte type, String id) {
		if (stores[type] != null) {
			ContentSource c = (ContentSource) stores[type].get(id);
			if (c != null) {
				return c.getInfo().getMetadata().getManifestVersion();
			}
		}
		return null;
	}
	
	/**
	 * Get next city or city texture with status STATUS_NEW or STATUS_UPDATED
	 * NOTE: We return mjo and common content first, and then city content.
	 * @return next DataItemIdentifier
	 */
	public DataItemIdentifier nextUpdate() {
		DebugLog.logObjectErrorBit38("[MM] Getting next datasets to update");
		// Pending MJO textures are collected before pending common textures, so the first element
		// is an MJO texture whenever any MJO texture is pending.
		DataItemIdentifier[] all = getTexturesToUpdate();
		if (all != null) {
			// we get the first element since the common texture and mjo are inserted first
			return all[0];
		} else {
			EnhancedDataCityInformation city = null;
			ContentSource src = null;
			DebugLog.logObjectErrorBit38("[MM] Common textures are all upto date");
			// Nearest-first when a location sorted the ids, otherwise the order of
			// selectedCityIds.
			String[] selected = (sortedCityIds == null ? selectedCityIds : sortedCityIds);
			if (selected != null) {
				for (int i = 0, size = selected.length; i < size; i++) {
					// Every id in the list must be present in the city table.
					city = (EnhancedDataCityInformation) cities.get(selected[i]);
					if (city.isSelected()) {	
						// Returns at the first selected city that is not complete. Its texture is
						// chosen when a type 3 entry exists with a pending status, otherwise its
						// model; for ids [A, B] with A complete and B's texture at STATUS_UPDATED
						// the result is type 3 for B.
						if (!city.isDataCompleted()) {
							src = ((ContentSource) stores[3].get(city.getCityID()));
							if (src != null && src.getStatus() != STATUS_NOCHANGE) {
								return DataItemIdentifier.create((byte) 3, city.getCityID());
							} else {
								return DataItemIdentifier.create((byte) 0, city.getCityID());
							}
						}
					}
				}
			}
			// Null means nothing is pending: no pending textures and every selected city complete
			// or no ids at all.
			return null;
		}
	}
	
	/**
	 * Get the download statistics
	 *
	 * @return EnhancedDataStorageStats object [optional]
	 */
	public EnhancedDataStorageStats getStats() {
		// The two city totals include both model and texture bytes; the two texture totals hold
		// common textures plus MJO textures.
		long allCitiesSize = 0;
		long allCitiesDowloaded = 0;
		long allTexturesSize = 0;
		long allTexturesDowloaded = 0;
		DatasetMetadata meta1;
		DatasetMetadata meta2;
		EnhancedDataCityInformation city;
		ContentSource src;
		//city size
		DebugLog.logObjectErrorBit38("[MM] getDownloadStats");
		if (stores[0] != null) {
			// Requires the city table; a city counts when it is selected or already has downloaded
			// bytes, and it must have a type 0 entry.
			Enumeration e = cities.elements();
			
			while (e.hasMoreElements()) {
				city = (EnhancedDataCityInformation) e.nextElement();
				if (city.getDownloadedDataSize() > 0 || city.isSelected()) {
					ContentSource srcBbox = (ContentSource) stores[0].get(city.getCityID());
					ContentSource srcTexture = (ContentSource) stores[3].get(city.getCityID());
					meta1 = srcBbox.getInfo().getMetadata();
					allCitiesDowloaded += meta1.getDownloadedSize();
					allCitiesSize += meta1.getTotalSize();
					// A city without a type 3 entry contributes its model sizes only.
					if (srcTexture != null) {
						meta2 = srcTexture.getInfo().getMetadata();
						allCitiesDowloaded += meta2.getDownloadedSize();
						allCitiesSize += meta2.getTotalSize();
					}
					DebugLog.logObjectErrorBit38("[MM] After adding city " + city.getCityID() + " " + allCitiesDowloaded + "/" + allCitiesSize);					
				}
			}
		}
		
		//common texture size
		if (stores[2] != null) {
			// Every entry of the type 2 table is summed, the placeholder included.
			for (Enumeration e = stores[2].elements();e.hasMoreElements();) {
				src = (ContentSource) e.nextElement();
				meta1 = src.getInfo().getMetadata();
				allTexturesSize += meta1.getTotalSize();
				allTexturesDowloaded += meta1.getDownloadedSize();
				DebugLog.logObjectErrorBit38("[MM] After adding common textures " + (allTexturesDowloaded + allCitiesDowloaded) + "/" + (allTexturesSize + allCitiesSize));
			}
		}
		
		//mjo texture
		Hashtable mjos = stores[1];
		Hashtable textures = stores[3];
		if (mjos != null && textures != null) {
			for (Enumeration e = mjos.elements();e.hasMoreElements();) {
				// Each MJO entry's metadata id is looked up in the city texture table; only MJO
				// ids that also have a type 3 entry add to the texture totals.
				src = ((ContentSource) textures.get(((ContentSource)e.nextElement()).getInfo().getMetadata().getId()));
				if (src != null) {
					meta1 = src.getInfo().getMetadata();
					allTexturesSize += meta1.getTotalSize();
					allTexturesDowloaded += meta1.getDownloadedSize();
					DebugLog.logObjectErrorBit38("[MM] After adding MJO textures " + src.getInfo().getMetadata().getId() + " " + (allTexturesDowloaded + allCitiesDowloaded) + "/" + (allTexturesSize + allCitiesSize));
				}
			}
		}
		// Argument order is downloaded then total, first for cities and then for textures.
		return new CityStorageStats((long)allCitiesDowloaded, (long)allCitiesSize, (long)allTexturesDowloaded, (long)allTexturesSize);
	}

	/**
	 * Returns the live table for the type byte; no range check, so a type outside 0 to 5 throws.
	 */
	public Hashtable getStore(byte type) {
		return stores[type];
	}
	
	/**
	 * Replaces a whole table; loadPersistent uses this to install each table it reads.
	 */
	public void setStore(Hashtable store, byte type) {
		stores[type] = store;
	}

	/**
	 * Recomputes downloaded sizes for every entry in all six tables, copies them into the city
	 * objects, and saves.
	 */
	public void refreshFromSource(ManifestStore manifest, String specialCityId) {
		Enumeration e;
		for (byte t=0;t<6;t++) {
			for (e = stores[t].elements(); e.hasMoreElements(); ) {
				ContentSource src = (ContentSource) e.nextElement();

				DatasetMetadata meta = src.getInfo().getMetadata();
				// Only the named city's type 0 entry gets its total size back from revision, which
				// loadPersistent set to the total size read from the record.
				if (specialCityId != null && specialCityId.equals(meta.getId())) {
					if (src.getDataType() == 0) {
						// restore the total size from the saved revision value
						meta.setTotalSize(meta.getRevision());
					}
				}
				// An unchanged entry counts as fully downloaded; a pending type 0 entry takes its
				// size from the manifest; any other pending entry restarts from zero. The branch
				// follows the entry's data type field, not the table it sits in.
				if (src.getStatus() == STATUS_NOCHANGE) {
					meta.setDownloadedSize(meta.getTotalSize());
				} else if (src.getDataType() == 0) {
					meta.setDownloadedSize(manifest.getTotalSize(meta.getId()));
				} else {
					meta.setDownloadedSize(0);
				}
			}
		}
		updateCitySizes(specialCityId);
		savePersistent(this);
	}
	
	/**
	 * Requires the city table, and every city in it needs a type 0 entry; the texture size is
	 * copied only when a type 3 entry exists.
	 */
	public void updateCitySizes(String specialCityId) {
		EnhancedDataCityInformation city;
		ContentSource cityBoundingBox, cityTexture;
		DatasetMetadata cityBboxMetadata, cityTextureMetadata;
		String cityId;
		for (Enumeration e = cities.elements(); e.hasMoreElements();) {
			city = (EnhancedDataCityInformation) e.nextElement();
			cityId = city.getCityID();
			cityBoundingBox = (ContentSource) stores[0].get(cityId);
			cityTexture = (ContentSource) stores[3].get(cityId);
			cityBboxMetadata = cityBoundingBox.getInfo().getMetadata();
			city.setDownloadedEnhancedCityModelDataSize(cityBboxMetadata.getDownloadedSize());
			if (cityTexture != null) {
				cityTextureMetadata = cityTexture.getInfo().getMetadata();
				city.setDownloadedTextureDataSize(cityTextureMetadata.getDownloadedSize());
			}
			// Only the named city's model size is replaced by its latest size.
			if (specialCityId != null && specialCityId.equals(cityId)) {
				city.setEnhancedCityModelDataSize(city.getEnhancedCityModelDataSizeLatest());
			}
		}
	}

	/**
	 * Preserve current manifest file values What data item version must be kept.
	 *
	 * @param old the old meta data store to be preserved
	 */
	public EnhancedDataMetaStore preserveFrom(EnhancedDataMetaStore old) {
		// Order matters: entries first, then the city list, then the location, whose sort reads
		// the city table already merged in.
		if (old != null) {
			DebugLog.logObjectErrorBit38("[MM] Preserving the metadata");
			preserveContentSources(old);
			preserveCityList(old);
			preservePosition(old);
			DebugLog.logObjectErrorBit38("[MM] Preserving the metadata done");
				
		} else {
			DebugLog.logObjectErrorBit38("[MM] Don't have old metadata. Nothing to preserve.");
		}
		// Saves even when there is no old store, so a fresh store is written at least once.
		savePersistent(this);
		return this;
	}
	
	/**
	 * Walks each of the six tables present in both stores and merges, into each new entry, state
	 * from the old entry with the same metadata id; new entries with no old match keep their own
	 * state.
	 */
	private void preserveContentSources(EnhancedDataMetaStore old) {
		DebugLog.logObjectErrorBit38("[MM] Preserving the content sources");
		ContentSource csOld;
		ContentSource csNew;
		DatasetMetadata mOld;
		DatasetMetadata mNew;
		String id;
		final int len = 6;
		for (byte i = 0; i < len; i++) {
			Hashtable htOld = old.getStore(i);
			if (htOld != null && stores[i] != null) {
				Enumeration e = stores[i].elements();
				while (e.hasMoreElements()) {
					csNew = (ContentSource) e.nextElement();
					mNew = csNew.getInfo().getMetadata();
					id = mNew.getId();
					if (htOld.containsKey(id)) {
						csOld = (ContentSource) htOld.get(id);
						mOld = csOld.getInfo().getMetadata();
						DebugLog.logObjectErrorBit38("[MM] Preserving " + csOld);
						String vOld = mOld.getManifestVersion();
						String vNew = mNew.getManifestVersion();
						// Type 0 entries keep the old total size whether or not the version
						// changed.
						if (i == 0) {
							// we always save the total size for city boundingbox datasets
							mNew.setTotalSize(mOld.getTotalSize());
						}
						// Versions compare ignoring case, so an old "v1" and a new "V1" count as
						// the same and the old status and downloaded size carry over.
						if (vOld.equalsIgnoreCase(vNew)) {
							csNew.setStatus(csOld.getStatus());
							mNew.setDownloadedSize(mOld.getDownloadedSize());
						} else {
							// On a version change every type is marked updated; types other than 0
							// are also flagged stale, while type 0 keeps the old downloaded size.
							csNew.setStatus(STATUS_UPDATED);
							if (i != 0) {
								// mark the outdated dataset as stale
								csNew.setStale(true);
							} else {
								// keep the downloaded size of the previous version
								mNew.setDownloadedSize(mOld.getDownloadedSize());
							}
						}
					}
				}
			}
		}		
	}
	
	/**
	 * For each city in this store that the old store also has, copies selection and model sizes
	 * and derives both status fields from version comparisons; cities missing from the old table
	 * are left as they are.
	 */
	private void preserveCityList(EnhancedDataMetaStore old) {
		DebugLog.logObjectErrorBit38("[MM] Preserving the city list");
		Hashtable oldCities = old.getCityTable();
		if (oldCities != null) {
			EnhancedDataCityInformation cNew, cOld;
			Enumeration e = cities.elements();
			while (e.hasMoreElements()) {
				cNew = (EnhancedDataCityInformation) e.nextElement();
				if (oldCities.containsKey(cNew.getCityID())) {
					cOld = (EnhancedDataCityInformation) oldCities.get(cNew.getCityID());
					cNew.setSelection(cOld.isSelected());
					cNew.setDownloadedEnhancedCityModelDataSize(cOld.getDownloadedEnhancedCityModelDataSize());
					cNew.setEnhancedCityModelDataSize(cOld.getEnhancedCityModelDataSize());
					// Versions compare ignoring case; a changed model version gives STATUS_NEW,
					// but the downloaded model size copied just above is kept.
					if (cOld.getVersion().equalsIgnoreCase(cNew.getVersion())) {
						cNew.setEnhancedCityModelStatus(STATUS_NOCHANGE);
					} else {
						cNew.setEnhancedCityModelStatus(STATUS_NEW);
					}
					// A changed texture version restarts the texture from zero downloaded bytes.
					if (cOld.getTextureVersion().equalsIgnoreCase(cNew.getTextureVersion())) {
						cNew.setTextureStatus(STATUS_NOCHANGE);
						cNew.setDownloadedTextureDataSize(cOld.getDownloadedTextureDataSize());
					} else {
						cNew.setTextureStatus(STATUS_NEW);
						cNew.setDownloadedTextureDataSize(0);
					}
				}
			}
		}			
	}

	private void preservePosition(EnhancedDataMetaStore old) {
		// Replaying the old location re-sorts this store's selected cities; a null location just
		// clears the sorted order.
		setCurrentLocation(old.currentLocation);	
	}
	
	/*
	 * returns an array of DataItemIdentifier objects representing common textures and mjo textures to be updated, null if no update is needed
	 */
	public DataItemIdentifier[] getTexturesToUpdate() {
		DebugLog.logObjectErrorBit38("[MM] Getting common textures to update");
		DataItemIdentifier[] result = null;
		Vector v = new Vector();
		collectMjoUpdates(v);
		collectCommonUpdates(v);
		if (v.size() > 0) {
			result = new DataItemIdentifier[v.size()];
			v.copyInto(result);
		}
		return result;
	}
	
	/**
	 * Appends a type 3 key for each MJO entry whose id has a pending type 3 entry; MJO ids with no
	 * type 3 entry are skipped.
	 */
	private void collectMjoUpdates(Vector v) {
		// We treat the mjo as part of common textures. That is, update them first
		Hashtable mjos = (Hashtable) stores[1];
		Hashtable textures = (Hashtable) stores[3];
		if (mjos != null && textures != null) {
			for (Enumeration en = mjos.elements(); en.hasMoreElements();) {
				String cityName = ((ContentSource) en.nextElement()).getInfo().getMetadata().getId();
				ContentSource src = ((ContentSource) textures.get(cityName));
				if (src != null) {
					if (src.getStatus() != STATUS_NOCHANGE) {
						DataItemIdentifier dataID = DataItemIdentifier.create((byte) 3, cityName);
						v.addElement(dataID);
						DebugLog.logObjectErrorBit38("[MM] Need to update MJO textures " + dataID);
					}
				}
			}
		} else {
			DebugLog.logObjectErrorBit38("[MM] Content source for MJO or specific textures is not present");
		}
	}
	
	/**
	 * Appends a type 2 key, using the metadata id, for each pending common texture entry.
	 */
	private void collectCommonUpdates(Vector v) {
		Hashtable commons = (Hashtable) stores[2];
		if (commons != null) {
			for (Enumeration en = commons.elements(); en.hasMoreElements(); ) {
				ContentSource src = (ContentSource) en.nextElement();
				if (src != null && src.getStatus() != STATUS_NOCHANGE) {
					DataItemIdentifier dataID = DataItemIdentifier.create((byte) 2, src.getInfo().getMetadata().getId());
					v.addElement(dataID);
					DebugLog.logObjectErrorBit38("[MM] Need to update common city textures " + dataID);
				}
			}
		} else {
			DebugLog.logObjectErrorBit38("[MM] Content source for common textures is not present");
		}
	}
	
	/**
	 * The entry must exist. It is marked unchanged and fully downloaded, and for city types the
	 * matching city object gets its full model or texture size as downloaded, then the store is
	 * saved.
	 */
	public void markDownloadComplete(DataItemIdentifier dataId) {
		byte type = dataId.getType();
		ContentSource src = ((ContentSource) stores[type].get(dataId.getDatasetId()));
		DatasetMetadata meta = src.getInfo().getMetadata();
		src.setStatus(STATUS_NOCHANGE);
		meta.setDownloadedSize(meta.getTotalSize());
		DebugLog.logObjectErrorBit38("[MM] Download complete for " + dataId);
		if (type == 0 || type == 3) {
			EnhancedDataCityInformation city = getCity(dataId);
			if (city != null) {
				if (type == 0) {
					city.setDownloadedEnhancedCityModelDataSize(city.getEnhancedCityModelDataSize());
				} else {
					city.setDownloadedTextureDataSize(city.getTextureDataSize());
				}
			}
		}
		savePersistent(this);
	}
	
	/**
	 * Adds to the entry's running count without saving; only type 0 mirrors the new count into the
	 * city object. For 1000 bytes stored and 500 new bytes, both end at 1500.
	 */
	public void addDownloadedBytes(DataItemIdentifier dataId, int newBytes) {
		byte type = dataId.getType();
		ContentSource src = ((ContentSource) stores[type].get(dataId.getDatasetId()));
		DatasetMetadata meta = src.getInfo().getMetadata();
		meta.setDownloadedSize(meta.getDownloadedSize() + newBytes);
		if (type == 0) {
			EnhancedDataCityInformation city = getCity(dataId);
			if (city != null) {
				city.setDownloadedEnhancedCityModelDataSize(meta.getDownloadedSize());
			}
		}
	}

	/**
	 * Get soruce name
	 *
	 * @return source name [optional]
	 */
	public String getSourceName() {
		return sourceName;
	}
	
	/**
	 * Set source name
	 *
	 * @param name Source name
	 */
	public void setSourceName(String name) {
		sourceName = name;
	}
	
	/**
	 * Delete persistent storage
	 */
	public boolean clearPersistentStore() {
		DebugLog.logObjectErrorBit38("[MM] MetadataSourceInformation.masterClear");
		boolean success = false;
		try {
			RecordStore.delete(STORE_NAME);
			success = true;
		} catch (Exception ex) {
			DebugLog.logExceptionErrorBit38(ex);
			success = false;
		};
		return success;
	}
	
	/**
	 * Lists every entry of every table, each followed by a carriage return.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (byte t=0;t<stores.length;t++) {
			if (stores[t] != null) {
				for (Enumeration e = stores[t].elements();e.hasMoreElements();) {
					sb.append(((ContentSource) e.nextElement())).append("\r");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Zero for a null key or a missing entry.
	 */
	public int getTotalSize(DataItemIdentifier dataID) {
		if (dataID != null) {
			ContentSource src = ((ContentSource) stores[dataID.getType()].get(dataID.getDatasetId()));
			if (src != null) {
				return src.getInfo().getMetadata().getTotalSize();
			}
		}
		return 0;
	}

	/**
	 * An existing entry just gets its force-delete flag set. Otherwise a bare entry holding only
	 * the id and that flag is added under the dataset id, with the default status; neither path
	 * saves the store.
	 */
	public void markSelected(DataItemIdentifier dataID) {
		if (containsEntry(dataID)) {
			DatasetMetadata meta = getStore(dataID.getType()).get(dataID.getDatasetId()) == null ?
					null : ((ContentSource) getStore(dataID.getType()).get(dataID.getDatasetId())).getInfo().getMetadata();
			meta.setForceDelete(true);
		} else {
			DatasetMetadata meta = new DatasetMetadata();
			meta.setId(dataID.getDatasetId());
			meta.setForceDelete(true);
			
			UrlArguments info = new UrlArguments();
			info.setMetadata(meta);
			ContentSource src = new ContentSource();
			src.setInfo(info);
			
			getStore(dataID.getType()).put(dataID.getDatasetId(), src);
		}
	}
	
	/**
	 * Read persistent metadata information
	 *
	 * @return EnhancedDataMetaStore object [optional]
	 */
	public static EnhancedDataMetaStore loadPersistent() {
		// Returns null when the record store has no records, when the header or version does not
		// match, or when any read or lookup throws.
		EnhancedDataMetaStore meta = null;
		RecordStore rs = null;
		ByteArrayInputStream bin = null;
		DataInputStream din = null;
		try {
			rs = RecordStore.open(STORE_NAME, true);
			if ((rs != null) && (rs.getNumRecords() > 0)) {
				DebugLog.logObjectErrorBit38("[MM] Loading persistent copy of Metadata");
				// The whole store lives in record 1.
				byte[] data = rs.getRecord(1);
				bin = new ByteArrayInputStream(data);
				din = new DataInputStream(bin);
				EnhancedDataMetaStore loaded = new EnhancedDataMetaStore();
				// Check name and version of persistent binary format
				String name = din.readUTF();
				byte version = din.readByte();
				// Only format version 1 is read; the rest of the fields must be read in exactly
				// the order savePersistent writes them.
				if (name.equals(STORE_NAME) && version == 1) {
					loaded.setSourceName(din.readUTF());
					int count = din.readInt();
					// A count of zero leaves the selected ids null.
					if (count > 0) {
						String[] ids = new String[count];
						for (int i=0;i<count;i++) {
							ids[i] = din.readUTF();
						}
						loaded.setCityIds(ids);
					}
					ContentSource src;
					UrlArguments args;
					DatasetMetadata mdata;
					Hashtable stores;
					// The table count comes from the record; any table not present keeps the
					// placeholder table built by the constructor.
					int storeCount = din.readByte();
					for (byte store = 0; store < storeCount ;store++) {
						stores = new Hashtable();
						count = din.readInt();
						for (int i = 0;i<count;i++) {
							// ContentSource
							src = new ContentSource();
							src.setBaseUrl(din.readUTF());
							src.setCountry(din.readUTF());
							src.setDataType(din.readByte());
							src.setGeneration(din.readUTF());
							src.setInternal(din.readBoolean());
							src.setName(din.readUTF());
							src.setStatus(din.readByte());
							
							// UrlArguments
							args = new UrlArguments();
							args.setCacheId(din.readInt());
							args.setForceLoad(din.readBoolean());
							args.setMaxZoom(din.readInt());
							args.setMinZoom(din.readInt());
							args.setTemplate(din.readUTF());
							args.setTileSize(din.readInt());
							args.setType(din.readUTF());
							
							// Metadata inner
							mdata = new DatasetMetadata();							
							args.setMetadata(mdata);
							mdata.setDisplayName(din.readUTF());
							mdata.setForceDelete(din.readBoolean());
							mdata.setId(din.readUTF());
							mdata.setManifestVersion(din.readUTF());
							mdata.setPoint1(din.readDouble(), din.readDouble());
							mdata.setPoint2(din.readDouble(), din.readDouble());
							// A boolean flags whether the eight projection fields follow.
							boolean b = din.readBoolean();
							if (b) {
								ProjectionParametersImpl proj = new ProjectionParametersImpl(
									din.readUTF(), din.readDouble(), din.readDouble(), din.readDouble(), din.readDouble(), din.readDouble(), din.readDouble(), din.readUTF());
								mdata.setProjection(proj);
							}
							// we set the revision to the total size value
							mdata.setTotalSize(din.readInt());
							// Revision mirrors the loaded total size so refreshFromSource can
							// later restore it.
							mdata.setRevision(mdata.getTotalSize());
							mdata.setDownloadedSize(din.readInt());
							
							// Finally add to stores
							src.setInfo(args);
							stores.put(mdata.getId(), src);
						}
						loaded.setStore(stores, store);
					}
					// Only id and selection are stored per city; everything else is rebuilt from
					// that city's type 0 and type 3 entries, and both must exist or loading fails.
					count = din.readInt();
					// Convert city models into city info
					Hashtable cities = new Hashtable ();
					EnhancedDataCityInformation city;
					String cityId = null;
					Hashtable cityStore = loaded.getStore((byte) 0);
					Hashtable textureStore = loaded.getStore((byte) 3);
					for (int i = 0; i < count; i++) {
						cityId = din.readUTF();
						boolean selection = din.readBoolean();
						
						ContentSource cityModel = (ContentSource) cityStore.get(cityId);
						DatasetMetadata cityModelMetadata = cityModel.getInfo().getMetadata();
						
						ContentSource cityTexture = (ContentSource) textureStore.get(cityId);
						DatasetMetadata cityTextureMetadata = cityTexture.getInfo().getMetadata();
						Box b = new Box(new GPSPoint(cityModelMetadata.getPoint1Lat(), cityModelMetadata.getPoint1Lon()), 
								new GPSPoint(cityModelMetadata.getPoint2Lat(), cityModelMetadata.getPoint2Lon()));
						// The center is the midpoint of the two corners; corners (10, 20) and (12,
						// 24) give a center of (11, 22).
						GPSPoint c = new GPSPoint((cityModelMetadata.getPoint1Lat()+cityModelMetadata.getPoint2Lat()) / 2, 
								(cityModelMetadata.getPoint1Lon()+cityModelMetadata.getPoint2Lon()) / 2);
						
						city = new EnhancedDataCityInformation(cityId, cityModelMetadata.getManifestVersion(), 
								cityModelMetadata.getTotalSize(), cityModelMetadata.getDisplayName(), b, c);
						
						// set city model size value
						city.setDownloadedEnhancedCityModelDataSize(cityModelMetadata.getDownloadedSize());
						city.setEnhancedCityModelStatus(cityModel.getStatus());
						
						// set city texture size value
						city.setTextureVersion(cityTextureMetadata.getManifestVersion());
						city.setTextureDataSize(cityTextureMetadata.getTotalSize());
						city.setDownloadedTextureDataSize(cityTextureMetadata.getDownloadedSize());
						city.setTextureStatus(cityTexture.getStatus());
						
						city.setSelection(selection);
						cities.put(city.getCityID(), city);
					}
					loaded.setCityTable(cities);
					meta = loaded;
				} else {
					DebugLog.logObjectErrorBit38("[MM] Persistent Metadata ignored -- name version mismatch");
				}
				// Cleanup
				din.close();
				din = null;
				bin = null;				
			}
		} catch (Exception ex) {
			// Failure to parse the persistent state
			DebugLog.logExceptionTraceBit38(ex);
			DebugLog.logObjectTraceBit38("Exception during loading of persistent Metadata");
		} finally {
			// Closes the record store and streams whatever path was taken.
			if (rs != null) {
				rs.close();
			}
			if (din != null) {
				try {
					din.close();
				} catch (IOException ignore) {
				}
			}
			din = null;
			if (bin != null) {
				try {
					bin.close();
				} catch (IOException ignore) {
				}
			}
			bin = null;
		}
		return meta;
	}
	
	/**
	 * Encodes the whole store into bytes first and writes the record only if encoding succeeded.
	 * Any failure while encoding returns early and leaves the stored record untouched; a null
	 * store writes nothing.
	 */
	public static void savePersistent(EnhancedDataMetaStore meta) {
		DebugLog.logObjectErrorBit38("[MM] Saving metadata information...");
		byte[] data = null;
		ByteArrayOutputStream bout = null;
		DataOutputStream dout = null;
		try {
			if (meta != null) {
				bout = new ByteArrayOutputStream();
				dout = new DataOutputStream(bout);
				dout.writeUTF(STORE_NAME);
				dout.writeByte(1);
				dout.writeUTF(StringUtil.safeString(meta.getSourceName()));
				// A null id array is written as a count of zero, which loadPersistent reads back
				// as null.
				if (meta.selectedCityIds != null) {
					int len = meta.selectedCityIds.length;
					dout.writeInt(len);
					for (int i = 0;i < len; i++) {
						dout.writeUTF(meta.selectedCityIds[i]);	
					}					
				} else {
					dout.writeInt(0);
				}
				Hashtable stores;
				ContentSource contentSrc;
				UrlArguments args;
				DatasetMetadata mdata;
				Hashtable cities;
				EnhancedDataCityInformation city;
				// All six tables are written, so every slot must hold a table and every string
				// field written with writeUTF must be non-null.
				int storeCount = 6;
				dout.writeByte(storeCount);
				for (byte store = 0; store < storeCount ; store++) {
					stores = meta.getStore(store);
					dout.writeInt(stores.size());
					for (Enumeration e = stores.elements(); e.hasMoreElements();) {
						// ContentSource
						contentSrc = (ContentSource) e.nextElement();
						dout.writeUTF(contentSrc.getBaseUrl());
						dout.writeUTF(contentSrc.getCountry());
						dout.writeByte(contentSrc.getDataType());
						dout.writeUTF(contentSrc.getGeneration());
						dout.writeBoolean(contentSrc.isInternalSource());
						dout.writeUTF(contentSrc.getName());
						dout.writeByte(contentSrc.getStatus());
						
						// UrlArguments
						args = contentSrc.getInfo();
						dout.writeInt(args.getCacheId());
						dout.writeBoolean(args.isForceLoad());
						dout.writeInt(args.getMaxZoom());
						dout.writeInt(args.getMinZoom());
						dout.writeUTF(args.getTemplate());
						dout.writeInt(args.getTileSize());
						dout.writeUTF(args.getType());
						
						// Metadata inner
						mdata = args.getMetadata();
						dout.writeUTF(mdata.getDisplayName());
						dout.writeBoolean(mdata.isForceDelete());
						dout.writeUTF(mdata.getId());
						dout.writeUTF(mdata.getManifestVersion());
						dout.writeDouble(mdata.getPoint1Lat());
						dout.writeDouble(mdata.getPoint1Lon());
						dout.writeDouble(mdata.getPoint2Lat());
						dout.writeDouble(mdata.getPoint2Lon());
						ProjectionParameters p = mdata.getProjection();
						// The flag lets loadPersistent know whether to read the projection fields.
						if (p == null) {
							dout.writeBoolean(false);
						} else {
							dout.writeBoolean(true);
							dout.writeUTF(p.getProjection());
							dout.writeDouble(p.getOriginLat());
							dout.writeDouble(p.getOriginLon());
							dout.writeDouble(p.getScaleFactor());
							dout.writeDouble(p.getFalseEasting());
							dout.writeDouble(p.getFalseNorthing());
							dout.writeDouble(p.getZOffset());
							dout.writeUTF(p.getDatum());
						}
						dout.writeInt(mdata.getTotalSize());
						dout.writeInt(mdata.getDownloadedSize());
						
					}
				}
				// Requires the city table; per city only its id and selection are written.
				cities = meta.getCityTable();
				dout.writeInt(cities.size());
				for (Enumeration e = cities.elements(); e.hasMoreElements();) {
					city = (EnhancedDataCityInformation) e.nextElement();
					dout.writeUTF(city.getCityID());
					dout.writeBoolean(city.isSelected());
				}
				dout.flush();
				data = bout.toByteArray();
			}
		} catch (Exception ex) {
			DebugLog.logExceptionTraceBit38(ex);
			return ;
		} finally {
			if (dout != null) {
				try {
					dout.close();
				} catch (IOException ignore) {
				}
			}
			dout = null;
			if (bout != null) {
				try {
					bout.close();
				} catch (IOException ignore) {
				}
			}
			bout = null;
		}
		RecordStore rs = null;
		try {
			rs = RecordStore.open(STORE_NAME, true);
			if ((rs != null) && (data != null)) {
				// Adds the first record when the store is empty, otherwise overwrites record 1.
				if (rs.getNumRecords() < 1) {
					rs.addRecord(data, 0, data.length, true);					
				} else {
					rs.setRecord(1, data, 0, data.length, true);
				}
				rs.close();
			}
			DebugLog.logObjectErrorBit38("[MM] Metadata information saved...");
		}	catch (Exception ex) {
			DebugLog.logExceptionWarnBit38(ex);
			return ;
		} finally {
			if (rs != null) {
				rs.close();
			}
		}		
	}

	/**
	 * STATUS_DEFAULT has the same value as STATUS_NEW and so prints as "STATUS_NEW".
	 */
	public static String statusName(byte status) {
		switch (status) {
			case STATUS_NEW:
				return "STATUS_NEW";
			case STATUS_NOCHANGE:
				return "STATUS_NOCHANGE";
			case STATUS_UPDATED:
				return "STATUS_UPDATED";
		}
		return "UNKNOWN STATUS";
	}

	/**
	 * Returns the first key the Hashtable enumerates in the type 2 table, which may be the
	 * placeholder's key; Hashtable order is not insertion order.
	 */
	public String getFirstCommonKey() {
		Hashtable common = stores[2];
		if (common != null) {
			Enumeration e = common.keys();
			if (e.hasMoreElements()) {
				return (String) e.nextElement();
			}
		}
		return null;
	}
	/**
	 * Same as getFirstCommonKey but for the type 1 table.
	 */
	public String getFirstMjoKey() {
		Hashtable mjo = stores[1];
		if (mjo != null) {
			Enumeration e = mjo.keys();
			if (e.hasMoreElements()) {
				return (String) e.nextElement();
			}
		}
		return null;
	}
	/**
	 * Same lookup on the type 4 table.
	 */
	public String getFirstKeyAt4() {
		Hashtable cityPoi = stores[4];
		if (cityPoi != null) {
			Enumeration e = cityPoi.keys();
			if (e.hasMoreElements()) {
				return (String) e.nextElement();
			}
		}
		return null;
	}
	/**
	 * Same lookup on the type 5 table.
	 */
	public String getFirstKeyAt5() {
		Hashtable cityLayered = stores[5];
		if (cityLayered != null) {
			Enumeration e = cityLayered.keys();
			if (e.hasMoreElements()) {
				return (String) e.nextElement();
			}
		}
		return null;
	}


	/**
	 * Delegates to updateVersion, which only changes the version and marks the entry updated when
	 * the stored version is non-null and differs ignoring case; a missing entry is just logged.
	 */
	public void setManifestVersion(DataItemIdentifier key, String version) {
		ContentSource source = ((ContentSource) stores[key.getType()].get(key.getDatasetId()));
		if (source != null) {
			DebugLog.logObjectTraceBit38("update manifest version: for dataset " + key);
			source.updateVersion(version);
		} else {
			DebugLog.logObjectTraceBit38("cannot update manifest version: no metadata found for " + key);
		}
	}
	/**
	 * Utility class representing a dataset meta data entry
	 */
	public static class DatasetMetadata {
		private String id;
		private String manifestVersion;
		private int totalSize;
		/**
		 * Set to the total size at load time and read back by refreshFromSource for one named
		 * city.
		 */
		private int revision;
		private int downloadedSize;
		private String displayName;
		private double point1Lat;
		private double point1Lon;
		private double point2Lat;
		private double point2Lon;
		private ProjectionParameters projection;
		private boolean forceDelete;
		
		public String getId() {
			return id;
		}

		public void setProjection(ProjectionParameters projection) {
			this.projection = projection;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getManifestVersion() {
			return manifestVersion;
		}

		public void setManifestVersion(String manifestVersion) {
			this.manifestVersion = manifestVersion;
		}		

		public int getTotalSize() {
			return totalSize;
		}

		public void setTotalSize(int totalSize) {
			this.totalSize = totalSize;
		}

		public int getRevision() {
			return revision;
		}

		public void setRevision(int revision) {
			this.revision = revision;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public void setDownloadedSize(int downloadedContentSize) {
			this.downloadedSize = downloadedContentSize;
		}
		
		public int getDownloadedSize() {
			return downloadedSize;
		}
		
		public String getDisplayName() {
			return displayName;
		}
		
		public double getPoint1Lat() {
			return point1Lat;
		}
		
		public double getPoint1Lon() {
			return point1Lon;
		}

		public void setPoint1(double lat, double lon) {
			this.point1Lat = lat;
			this.point1Lon = lon;
		}

		public double getPoint2Lat() {
			return point2Lat;
		}
		
		public double getPoint2Lon() {
			return point2Lon;
		}

		public void setPoint2(double lat, double lon) {
			this.point2Lat = lat;
			this.point2Lon = lon;
		}
		
		public ProjectionParameters getProjection() {
			return projection;
		}

		public boolean isForceDelete() {
			return forceDelete;
		}

		public void setForceDelete(boolean forceDelete) {
			this.forceDelete = forceDelete;
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("Metadata: ");
			sb.append("diplayName=").append(displayName);
			sb.append(" downloadedContentSize=").append(downloadedSize);
			sb.append(" totalSize=").append(totalSize);
			sb.append(" forceDelete=").append(forceDelete);
			sb.append(" id=").append(id);
			sb.append(" manifestVersion=").append(manifestVersion);
			sb.append(" point1Lat=").append(point1Lat);
			sb.append(" point1Lon=").append(point1Lon);
			sb.append(" point2Lat=").append(point2Lat);
			sb.append(" point2Lon=").append(point2Lon);
			sb.append(" ").append(projection);
			return sb.toString();
		}

	}

	/**
	 * Utility class representing a tile data source
	 */
	public static class UrlArguments {
		private DatasetMetadata metadata;
		private boolean forceLoad;
		private String type;
		private String template;
		private int tileSize;
		private int minZoom;
		private int maxZoom;
		private int cacheId;

		public DatasetMetadata getMetadata() {
			return metadata;
		}
		
		public void setMetadata(DatasetMetadata metadata) {
			this.metadata = metadata;
		}

		public boolean isForceLoad() {
			return forceLoad;
		}
		
		public void setForceLoad(boolean forceLoad) {
			this.forceLoad = forceLoad;
		}
		
		public String getType() {
			return type;
		}
		
		public void setType(String type) {
			this.type = type;
		}
		
		public String getTemplate() {
			return template;
		}
		
		public void setTemplate(String template) {
			this.template = template;
		}
		
		public int getMaxZoom() {
			return maxZoom;
		}
		
		public void setMaxZoom(int maxZoom) {
			this.maxZoom = maxZoom;
		}

		public void setTileSize(int tileSize) {
			this.tileSize = tileSize;
		}
		
		public int getTileSize() {
			return tileSize;
		}
		
		public void setCacheId(int cacheId) {
			this.cacheId = cacheId;
		}

		public int getMinZoom() {
			return minZoom;
		}
		
		public void setMinZoom(int minZoom) {
			this.minZoom = minZoom;
		}
		
		public int getCacheId() {
			return cacheId;
		}
		
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("Url arguement: ");
			sb.append(" cacheId=").append(cacheId);
			sb.append(" forceLoad=").append(forceLoad);
			sb.append(" maxZoom=").append(maxZoom);
			sb.append(" minZoom=").append(minZoom);
			sb.append(" template=").append(template);
			sb.append(" type=").append(type);
			sb.append(" tileSize=").append(tileSize);
			sb.append(" ").append(metadata);
			return sb.toString();
		}
	}

	/**
	 * Utility class representing a content source entry
	 */
	public static class ContentSource {
		private boolean internal;
		private String baseUrl;
		private String generation;
		private String country;
		private String name;
		private byte dataType;
		private byte status = STATUS_DEFAULT;
		private UrlArguments info;
		private boolean stale = false;
		
		public byte getStatus() {
			return status;
		}

		public void setStatus(byte status) {
			this.status = status;
		}
		
		/**
		 * Reads the same field as isInternalSource.
		 */
		public boolean isInternal() {
			return internal;
		}

		public UrlArguments getInfo() {
			return info;
		}
		
		public void setInfo(UrlArguments info) {
			this.info = info;
		}
		
		public boolean isInternalSource() {
			return internal;
		}
		
		public void setInternal(boolean internal) {
			this.internal = internal;
		}
		
		public void setBaseUrl(String baseUrl) {
			this.baseUrl = baseUrl;
		}
		
		public String getBaseUrl() {
			return baseUrl;
		}
		
		public void setGeneration(String generation) {
			this.generation = generation;
		}
		
		public String getGeneration() {
			return generation;
		}
		
		public void setCountry(String country) {
			this.country = country;
		}
		
		public String getCountry() {
			return country;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
		
		public byte getDataType() {
			return dataType;
		}
		
		public void setDataType(byte dataType) {
			this.dataType = dataType;
		}
		
		/**
		 * Requires info and its metadata to be set.
		 */
		public void resetForDownload() {
			status = STATUS_DEFAULT;
			info.getMetadata().setDownloadedSize(0);
		}
		
		/**
		 * A null stored version never changes, so entries created without a version keep their
		 * status.
		 */
		public void updateVersion(String v2) {
			String v1 = info.getMetadata().getManifestVersion();
			if (v1 != null && !v1.equalsIgnoreCase(v2)) {
				info.getMetadata().setManifestVersion(v2);
				status = STATUS_UPDATED;
				DebugLog.logObjectErrorBit38("[MM] Metadata version changed from " + v1 + " to " + v2);
			}
		}

		public void setStale(boolean b) {
			stale = b;
		}

		public boolean isStale() {
			return stale;
		}
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("Content source: ");
			sb.append(" Country=").append(country);
			sb.append(" DataType=").append(DataItemTypeNames.getTypeName(dataType));
			sb.append(" Status=").append(statusName(status));
			sb.append(" BaseUrl=").append(baseUrl);
			sb.append(" gen=").append(generation);
			sb.append(" Internal Source=").append(internal);
			sb.append(" ").append(info);
			return sb.toString();
		}
	}
}
