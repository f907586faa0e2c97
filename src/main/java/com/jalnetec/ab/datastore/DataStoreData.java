package com.jalnetec.ab.datastore;

/**
 * A blob kept in the network data store, with the id the store gave it.
 */
public class DataStoreData {
	private byte[] data;
	private String id;

	public DataStoreData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
