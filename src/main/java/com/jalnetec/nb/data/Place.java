package com.jalnetec.nb.data;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import sdk.SerializationUtil;

/**
 * This class represents place.
 * 
 * A place object consists of location, categories, phoneNumbers, extra place
 * details and name.
 */

public class Place {

	protected Location location;
	/**
	 * The list fields start empty, not null. copy and deserialize replace them with new Vectors,
	 * so never keep a reference to one across those calls.
	 */
	protected Vector phoneNumbers = new Vector(1);
	protected Vector categories = new Vector(1);
	protected String name;
	protected long serverModTime;
	protected long clientModTime;
	protected int id;
	protected int serverID;
	protected Vector placeDetails = new Vector(1);
	protected Vector extappContents = new Vector(1);

	/**
	 * <code>Place</code> default constructor. Creates a <code>Place</code> with
	 * null name and location attributes.
	 */
	public Place() {
		this(null, null);
	}

	/**
	 * <code>Place</code> constructor.
	 * 
	 * @param name
	 *            Name of the place
	 * @param location
	 *            Location of the place
	 */
	public Place(String name, Location location) {
		// Every new Place, including the blank one made by deserialize, is stamped with the
		// current time. Copy and deserialize then overwrite it with the source value.
		clientModTime = System.currentTimeMillis();
		this.name = name;
		this.location = location;
	}

	/**
	 * Get the location for this place
	 * 
	 * @return the location object
	 */
	public com.jalnetec.nb.data.Location getLocation() {
		return location;
	}

	/**
	 * Sets a <code>Location</code> for this place.
	 * 
	 * @param location
	 *            <code>Location</code> for the place.
	 */
	public void setLocation(com.jalnetec.nb.data.Location location) {
		this.location = location;
	}

	/**
	 * get the phone number count attached to this place.
	 * 
	 * @return the phone number count
	 */
	public int getPhoneNumberCount() {
		return phoneNumbers.size();
	}

	/**
	 * Clear the store phone numbers in this place.
	 */
	public void clearPhoneNumbers() {
		phoneNumbers.removeAllElements();
	}

	/**
	 * Get the specified phone number.
	 * 
	 * @param index
	 *            the phone number index
	 * @return the PhoneNumber object
	 */
	public com.jalnetec.nb.data.PhoneNumber getPhoneNumber(int index)
			throws IndexOutOfBoundsException {
		// Checked here so that a bad index always raises IndexOutOfBoundsException with the same
		// message, whatever the Vector would throw.
		if (index < 0 || index >= getPhoneNumberCount())
			throw new IndexOutOfBoundsException("Index out of range");
		else
			return (PhoneNumber) phoneNumbers.elementAt(index);
	}

	/**
	 * Update the phone number.
	 * 
	 * @param index
	 *            the phone number index
	 * @param phone
	 *            the new phone number
	 */
	public void updatePhoneNumber(int index, PhoneNumber phone)
			throws IndexOutOfBoundsException {
		// Replaces in place. The count and the order of the other numbers stay the same.
		if (index < 0 || index >= getPhoneNumberCount())
			throw new IndexOutOfBoundsException("Index out of range");
		else
			phoneNumbers.setElementAt(phone, index);
	}

	/**
	 * Add a phone number to the place.
	 * 
	 * @param p
	 *            the phone number
	 */
	public void addPhoneNumber(com.jalnetec.nb.data.PhoneNumber p) {
		phoneNumbers.addElement(p);
	}

	/**
	 * get the phone category count attached to this place.
	 * 
	 * @return the category count
	 */
	public int getCategoriesCount() {
		return categories.size();
	}

	/**
	 * Clear the categories.
	 */
	public void clearCategories() {
		categories.removeAllElements();
	}

	/**
	 * Get the specified category.
	 * 
	 * @param index
	 *            the category index
	 * @return the Category object
	 */
	public com.jalnetec.nb.data.Category getCategory(int index)
			throws IndexOutOfBoundsException {
		if (index < 0 || index >= getCategoriesCount())
			throw new IndexOutOfBoundsException("Index out of range");
		else
			return (Category) categories.elementAt(index);
	}

	/**
	 * Update the category.
	 * 
	 * @param index
	 *            the category index
	 * @param category
	 *            the new category
	 */
	public void updateCategory(int index, com.jalnetec.nb.data.Category category)
			throws IndexOutOfBoundsException {
		if (index < 0 || index >= getCategoriesCount())
			throw new IndexOutOfBoundsException("Index out of range");
		else
			categories.setElementAt(category, index);
	}

	/**
	 * Add a category.
	 * 
	 * @param c
	 *            the category
	 */
	public void addCategory(Category c) {
		categories.addElement(c);
	}

	/**
	 * <code>getName</code> returns the place name.
	 * 
	 * @return name of the place if available, <code>null</code> otherwise.
	 */
	public String getName() {
		return name;
	}

	/**
	 * <code>setName</code> sets a name to the place.
	 * 
	 * @param name
	 *            Name of the place.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get the server side modification time
	 * 
	 * @return the server side modification time
	 */
	public long getServerModTime() {
		return serverModTime;
	}

	/**
	 * Set the server side modification time
	 * 
	 * @param serverModTime
	 *            the server side modification time
	 */
	public void setServerModTime(long serverModTime) {
		this.serverModTime = serverModTime;
	}

	/**
	 * Get the client side modification time
	 * 
	 * @return the client side modification time
	 */
	public long getClientModTime() {
		return clientModTime;
	}

	/**
	 * set the client side modification time
	 * 
	 * @param clientModTime
	 *            the client side modification time
	 */
	public void setClientModTime(long clientModTime) {
		this.clientModTime = clientModTime;
	}

	/**
	 * get the Id assigned on client side
	 * 
	 * @return the client side id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Set the Id
	 * 
	 * @param id
	 *            the id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Get the count of place details
	 * 
	 * @return the count of place details
	 */
	public int getPlaceDetailsCount() {
		return placeDetails.size();
	}

	/**
	 * Get a place detail
	 * 
	 * @param index
	 *            the index of the place detail
	 * @return the place detail as a <code>Pair</code> object
	 * @throws IndexOutOfBoundsException
	 *             when the index is out-of-bound
	 */
	public Pair getPlaceDetail(int index) throws IndexOutOfBoundsException {
		// No range check here. Vector.elementAt throws ArrayIndexOutOfBoundsException, a subclass
		// of IndexOutOfBoundsException, for a bad index.
		return ((Pair) placeDetails.elementAt(index));
	}

	/**
	 * Add a place detail
	 * 
	 * @param pair
	 *            the place detail as a <code>Pair</code> object
	 */
	public void addPlaceDetail(Pair pair) {
		placeDetails.addElement(pair);
	}

	/**
	 * Get place detail
	 * 
	 * @param key
	 *            the key of the place detail
	 * @return the place detail as a <code>String</code>
	 */
	public String getPlaceDetail(String key) {
		// Linear scan in insertion order. With duplicate keys the first match wins, and null is
		// returned when no detail has the key.
		int n = placeDetails.size();
		for (int i = 0; i < n; i++) {
			Pair pair = getPlaceDetail(i);
			if (pair.getKey().equals(key)) {
				return pair.getValue();
			}
		}
		return null;
	}

	/**
	 * Deep copy of location, categories, phone numbers and place details. A null location in
	 * source leaves this location as it was. extappContents of this object are not touched.
	 */
	public void copy(Place source) {
		if (source.location != null) {
			this.location = source.location.copy();
		}

		if (source.categories != null) {
			this.categories = new Vector();
			for (int i = 0; i < source.categories.size(); i++) {
				this.categories.addElement(((Category) source.categories
						.elementAt(i)).copy());
			}
		}

		if (source.phoneNumbers != null) {
			this.phoneNumbers = new Vector();
			for (int i = 0; i < source.phoneNumbers.size(); i++) {
				this.phoneNumbers.addElement(((PhoneNumber) source.phoneNumbers
						.elementAt(i)).copy());
			}
		}
		if (source.placeDetails != null) {
			this.placeDetails = new Vector();
			for (int i = 0; i < source.placeDetails.size(); i++) {
				this.placeDetails.addElement(((Pair) source.placeDetails
						.elementAt(i)).copy());
			}
		}

		// Scalars are copied by value. The name String is shared, which is harmless because
		// Strings are immutable.
		this.clientModTime = source.clientModTime;
		this.id = source.id;
		this.serverID = source.serverID;
		this.name = source.name;
		this.serverModTime = source.serverModTime;

	}

	/**
	 * Merges the given location into the current one. Empty text fields are filled from the
	 * argument, and coordinates always come from the argument. The argument must not be null,
	 * since both branches dereference it.
	 */
	public void updateLocation(Location location) {
		if (BuildConfig.DEBUG) {
			Debug.log("Place.updateLocation:", Long.MIN_VALUE, (byte) 8);
			Debug.log("orig:" + this.location, Long.MIN_VALUE, (byte) 8);
			Debug.log("source:" + location, Long.MIN_VALUE, (byte) 8);
		}
		if (this.location != null) {
			// Work on a copy, so any other holder of the previous Location object sees no change.
			this.location = this.location.copy();
			if (StringUtil.stringEmpty(this.location.getAreaName()))
				this.location.setAreaName(location.getAreaName());

			if (StringUtil.stringEmpty(this.location.getAddress()))
				this.location.setAddress(location.getAddress());
			if (StringUtil.stringEmpty(this.location.getStreet()))
				this.location.setStreet(location.getStreet());
			if (StringUtil.stringEmpty(this.location.getCrossStreet()))
				this.location.setCrossStreet(location.getCrossStreet());
			if (StringUtil.stringEmpty(this.location.getCity()))
				this.location.setCity(location.getCity());
			if (StringUtil.stringEmpty(this.location.getCounty()))
				this.location.setCounty(location.getCounty());
			if (StringUtil.stringEmpty(this.location.getState()))
				this.location.setState(location.getState());
			if (StringUtil.stringEmpty(this.location.getPostalCode()))
				this.location.setPostal(location.getPostalCode());
			if (StringUtil.stringEmpty(this.location.getCountry()))
				this.location.setCountry(location.getCountry());
			// Unlike the fields above, airport is only taken when the incoming value is non-empty.
			// An empty incoming airport never replaces an empty one.
			if (StringUtil.stringEmpty(this.location.getAirport()))
				if (!StringUtil.stringEmpty(location.getAirport()))
					this.location.setAirport(location.getAirport());

			this.location.setLatitude(location.getLatitude());
			this.location.setLongitude(location.getLongitude());
			// An incoming type 1 does not replace a different current type. Otherwise the incoming
			// type wins: current 3 with incoming 1 stays 3, and current 1 with incoming 3 becomes
			// 3.
			if (location.getType() == 1
					&& this.location.getType() != 1) {
				// keep the current type
			} else {
				this.location.setType(location.getType());
			}
		} else {
			// Copied so that later changes to the argument do not leak into this place.
			this.location = location.copy();
		}
		if (BuildConfig.DEBUG) {
			Debug.log("updated location:" + this.location, Long.MIN_VALUE, (byte) 8);
		}
	}

	/**
	 * Get the ID from the server
	 * 
	 * @return the ID from the server
	 */
	public int getServerID() {
		return serverID;
	}

	/**
	 * set the ID from the server
	 * 
	 * @param serverID
	 *            the ID from the server
	 */
	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	/**
	 * Add an external application content to the place
	 * 
	 * @param extappContent
	 *            the <code>ExtappContent</code> object
	 */
	public void addExtappContent(ExtappContent extappContent) {
		this.extappContents.addElement(extappContent);
	}

	public Vector getExtappContents() {
		return this.extappContents;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {

		if (obj == null || !(obj instanceof Place)) {
			return false;
		}

		Place p = (Place) obj;

		// two places whose locations are both of type 5 are treated as equal
		if (this.location != null
				&& this.location.getType() == 5
				&& p.location != null
				&& p.location.getType() == 5)
			return true;

		// Sizes are compared first so the element loops below never index past the end of p's
		// Vectors.
		if (categories.size() != p.categories.size()
				|| phoneNumbers.size() != p.phoneNumbers.size()) {
			return false;
		}

		// Only name, location, categories and phone numbers take part in equality. Ids, times,
		// details and extapp contents are ignored.
		if (name == null && p.name != null)
			return false;
		if (name != null && !name.equals(p.name)) {
			return false;
		}
		if (location == null && p.location != null)
			return false;
		if (location != null && !location.equals(p.location)) {
			return false;
		}

		// Element by element, so the same items in a different order are not equal.
		int size = categories.size();
		for (int i = 0; i < size; i++) {
			if (!categories.elementAt(i).equals(p.categories.elementAt(i)))
				return false;
		}

		size = phoneNumbers.size();
		for (int i = 0; i < size; i++) {
			if (!phoneNumbers.elementAt(i).equals(p.phoneNumbers.elementAt(i)))
				return false;
		}

		return true;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {

		// Built from name, location, categories and phone numbers in order, with null contributing
		// 0 and int overflow wrapping. With everything null or empty: 5*37*37 = 6845, then 253265,
		// then 9370805.
		int result = 5;

		if (name != null)
			result = 37 * result + name.hashCode();
		else
			result = 37 * result;

		if (location != null)
			result = 37 * result + location.hashCode();
		else
			result = 37 * result;

		int size = categories.size();
		result = 37 * result + size;
		for (int i = 0; i < size; i++) {
			result = 37 * result + categories.elementAt(i).hashCode();
		}

		size = phoneNumbers.size();
		result = 37 * result + size;
		for (int i = 0; i < size; i++) {
			result = 37 * result + phoneNumbers.elementAt(i).hashCode();
		}

		return result;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// A null name or location is appended as the text "null".
		StringBuffer sb = new StringBuffer();
		sb.append(name);
		sb.append(" ");
		sb.append(location);
		sb.append(" ");
		sb.append(id);
		sb.append(" ");
		sb.append(serverID);
		sb.append(" ");
		return sb.toString();
	}

	/**
	 * Written first by serialize. deserialize rejects any other value, so change it whenever the
	 * field order or types change.
	 */
	private static final int VERSION = 1;

	/**
	 * Field order must match deserialize exactly, and extra fields go at the end together with a
	 * new VERSION.
	 */
	public void serialize(DataOutputStream dos) throws IOException {
		dos.writeInt(VERSION);
		SerializationUtil.writeLocation(dos, location);
		SerializationUtil.writePhoneNumberVector(dos, phoneNumbers);
		SerializationUtil.writeCategoryVector(dos, categories);
		SerializationUtil.writeNullableString(dos, name);
		dos.writeLong(serverModTime);
		dos.writeLong(clientModTime);
		dos.writeInt(id);
		dos.writeInt(serverID);
		SerializationUtil.writePairVector(dos, placeDetails);
		SerializationUtil.writeExtappContentVector(dos, extappContents);
	}

	public static Place deserialize(DataInputStream dis) throws IOException {
		Place ret = new Place();
		int version = dis.readInt();
		// Fails before reading any further bytes, leaving the stream positioned just after the
		// version.
		if (version != VERSION) {
			throw new IOException(
					"Unsupported data format version.  Place only supports version "
							+ VERSION + '.');
		}
		ret.location = SerializationUtil.readLocation(dis);
		ret.phoneNumbers = SerializationUtil.readPhoneNumberVector(dis);
		ret.categories = SerializationUtil.readCategoryVector(dis);
		ret.name = SerializationUtil.readNullableString(dis);
		ret.serverModTime = dis.readLong();
		ret.clientModTime = dis.readLong();
		ret.id = dis.readInt();
		ret.serverID = dis.readInt();
		ret.placeDetails = SerializationUtil.readPairVector(dis);
		ret.extappContents = SerializationUtil.readExtappContentVector(dis);
		return ret;
	}
}
