/*
 * Collects a run of GPS fixes into one probe. The constructor's fix is packed as the start
 * position and sets the start time and coordinates. Each later tryMerge packs one more fix into
 * the history and moves the end time. Once the history holds MAX_OFFSETS entries, tryMerge refuses
 * and the caller begins another probe. The no-argument constructor leaves every field at its
 * default, with an empty history, for the setters to fill.
 */
package sdk;

import com.jalnetec.pal.gps.GPSPosition;

import java.util.Vector;

/**
 * A GPS probe for analytics: the first fix packed (GpsPacker), then the packed
 * fixes that follow it, up to MAX_OFFSETS, after which a new probe is started.
 */
public class GpsProbe {

	private static final String PACKING_VERSION = "1";
	private static final int MAX_OFFSETS = 20;

	private long navSessionId;
	private long startTime;
	private long endTime;
	private String label;
	private double latitude;
	private double longitude;
	private byte[] position;
	private Vector positionHistory = new Vector();

	public GpsProbe() {
	}

	public GpsProbe(GPSPosition fix) {
		position = GpsPacker.packPosition(fix);
		startTime = endTime = fix.getTime();
		// Latitude and longitude stay those of the first fix; merging never changes them.
		latitude = fix.getLatitude();
		longitude = fix.getLongitude();
	}

	/** Adds the fix to this probe; false when the probe is full. */
	public boolean tryMerge(GPSPosition fix) {
		// The first fix is not in the history, so a full probe holds 21 fixes. After 20 merges the
		// size is 20, and the 21st call returns false, leaving the history and end time unchanged.
		if (positionHistory.size() >= MAX_OFFSETS) {
			return false;
		}
		positionHistory.addElement(GpsPacker.packPosition(fix));
		endTime = fix.getTime();
		return true;
	}

	public String getPackingVersion() {
		return PACKING_VERSION;
	}

	public long getNavSessionId() {
		return navSessionId;
	}

	public void setNavSessionId(long navSessionId) {
		this.navSessionId = navSessionId;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public byte[] getPosition() {
		return position;
	}

	public void setPosition(byte[] position) {
		this.position = position;
	}

	public Vector getPositionHistory() {
		return positionHistory;
	}

	public void setPositionHistory(Vector positionHistory) {
		this.positionHistory = positionHistory;
	}
}
