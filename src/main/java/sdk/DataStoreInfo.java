/*
 * Holds the result of one datastore request: either the data elements, set by the first
 * constructor, or the store ids, set by the second; the other array stays null.
 */
package sdk;

import com.jalnetec.ab.datastore.DataStoreData;
import com.jalnetec.ab.datastore.DataStoreInformation;

class DataStoreInfo  implements DataStoreInformation {

	DataStoreData[] dataStoreData;
	String[] storeIds;
	
	
	DataStoreInfo (DataStoreData[] dataStoreData) {
		this.dataStoreData = dataStoreData;
	}
	
	DataStoreInfo (String[] storeIds) {
		this.storeIds = storeIds;
	}
	
	
	public DataStoreData[] getDataSoreData () {
		return this.dataStoreData;
	}
	
	public String[] getStoreIds () {
		return this.storeIds;
	}

}
