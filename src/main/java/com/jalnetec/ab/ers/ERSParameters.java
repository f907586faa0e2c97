package com.jalnetec.ab.ers;

import com.jalnetec.nb.data.PhoneNumber;
import com.jalnetec.pal.gps.GPSPosition;

import java.util.Vector;

import sdk.GpsPacker;

/**
 * Parameters to initiate an ERS Service request
 *
 */
public class ERSParameters {
	/**
	 * Type codes returned by getType(). Only TYPE_VZ_RSA allows roadside details to be added.
	 */
	public static final byte TYPE_AAA     = 1;
	public static final byte TYPE_NON_AAA = 2;
	public static final byte TYPE_VZ_RSA = 3;

	/**
	 * Default used by the no-argument constructor. There is no setter, so the type is fixed after
	 * construction.
	 */
	private byte type = TYPE_NON_AAA;
	/**
	 * Vector of RoadsideDetail entries. getRoadsideDetails returns this same instance, so callers
	 * can change it directly.
	 */
	private Vector roadsideDetails = new Vector();
	
	/** Create a ERSParameter object with the default type TYPE_NON_AAA */
	public ERSParameters(){
		super();
	}
	/** Create a ERSParameter object with given type. */
	public ERSParameters(byte type){
		// Any byte is accepted without a range check, but only 3 (TYPE_VZ_RSA) permits roadside
		// details.
		this.type = type;
	}
	/** @return the ERS type, 1 = AAA, 2 = non-AAA, 3 = VZ RSA */
	public byte getType(){
		return type;
	}
	
	/**
	 * Create a new roadside detail entry for this request
	 * @param localRoadsideServiceId The service Id
	 * @param motoristPhoneNumber The phone number of the customer concerned
	 * @param roadsideServiceTypeDesc The problem type
	 * @param gpsPositionTimestamp The GPS position of the motorist.
	 */
	public void addRoadsideGpsDetail(String localRoadsideServiceId, String roadsideServiceTypeDesc, PhoneNumber motoristPhoneNumber, GPSPosition gpsPositionTimestamp){
		// The type is checked on every call. Duplicate entries are not detected and are kept in
		// insertion order.
		if (type == TYPE_VZ_RSA)
			roadsideDetails.addElement(new RoadsideDetail(localRoadsideServiceId, roadsideServiceTypeDesc, motoristPhoneNumber, gpsPositionTimestamp));
		else
			throw new IllegalArgumentException("Invalid type, must initialize instance with TYPE_VZ_RSA");
	}
	
	/**
	 * To be used in situations where creating a RoadsideDetail without GPS information is required
	 * @param localRoadsideServiceId The service Id
	 * @param motoristPhoneNumber The phone number of the customer concerned
	 * @param roadsideServiceTypeDesc The problem type
	 */
	public void addRoadsideDetail(String localRoadsideServiceId, String roadsideServiceTypeDesc, PhoneNumber motoristPhoneNumber){
		if (type == TYPE_VZ_RSA)
			roadsideDetails.addElement(new RoadsideDetail(localRoadsideServiceId, roadsideServiceTypeDesc, motoristPhoneNumber));
		else
			throw new IllegalArgumentException("Invalid type, must initialize instance with TYPE_VZ_RSA");
	}

	/** @return all roadside details associated with this request */
	public Vector getRoadsideDetails() {
		return roadsideDetails;
	}
	
	/**
	 * Retrieve the timestamp in seconds since 1980-01-06 UTC
	 * @return the timestamp in seconds since 1980-01-06 UTC 
	 */
	public static long getTimestamp(){
		// Shifts Unix epoch seconds by 315964800, the offset to the epoch named above. Integer
		// division drops the milliseconds. For example, 1000000000999 ms gives 1000000000 -
		// 315964800 = 684035200.
		return System.currentTimeMillis()/1000L - 315964800L;
	}

	/**
	 * Constructors are package-private, so entries are created only through addRoadsideDetail or
	 * addRoadsideGpsDetail. No setters exist.
	 */
	public static final class RoadsideDetail {
		private String id;
		private String type;
		private PhoneNumber phone;
		private GPSPosition gps;		

		RoadsideDetail(String localRoadsideServiceId, String roadsideServiceTypeDesc, PhoneNumber motoristPhoneNumber, GPSPosition gpsPositionTimestamp) {
			// Reuses the three-field constructor, so the GPS variant only adds the position.
			this(localRoadsideServiceId, roadsideServiceTypeDesc, motoristPhoneNumber);
			this.gps = gpsPositionTimestamp;
		}
		RoadsideDetail(String localRoadsideServiceId, String roadsideServiceTypeDesc, PhoneNumber motoristPhoneNumber) {
			this.id = localRoadsideServiceId;
			this.type = roadsideServiceTypeDesc;
			this.phone = motoristPhoneNumber;
		}
		
		/** @return the local roadside service id */
		public String getId(){
			return id;
		}
		/** @return the roadside service type */
		public String getType(){
			return type;
		}
		/** @return the phone number of the motorist concerned */
		public PhoneNumber getPhone(){
			return phone;
		}
		/** @return the position information of the GPS of the motorists  */
		public GPSPosition getGps(){
			return gps;
		}
		
		/** @return the position information encoded in a byte array */
		public byte[] getPackedGPS(){
			// gps is null for entries made by addRoadsideDetail, and it is passed to GpsPacker as
			// is.
			return GpsPacker.packPosition(gps);
		}
	}
}
