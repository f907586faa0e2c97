/*
 * Holds one downloadable city's metadata and download state. A city starts with the model size
 * given to its constructor and nothing downloaded. Callers then record sizes, downloaded amounts,
 * the texture version and the statuses through the setters. The derived getters compute completion
 * and percentage from the two sizes and the two downloaded amounts. The copy constructor copies
 * every field into a new instance.
 */
package com.jalnetec.nb.contentmgr;

import com.jalnetec.nb.data.Box;
import com.jalnetec.nb.data.GPSPoint;

/**
 * A city whose enhanced content (city model and textures) can be downloaded: its id, versions, area,
 * sizes and what of it is downloaded, and whether the user selected it.
 */
public class EnhancedDataCityInformation {

	private String cityId;
	private String version;
	/**
	 * Current model size. setEnhancedCityModelDataSize changes only this field, while
	 * modelSizeLatest keeps the value given to the constructor.
	 */
	private int modelSize;
	private int modelSizeLatest;
	private String displayName;
	private Box boundingBox;
	private GPSPoint center;
	private boolean selected;
	private int downloadedModelSize;
	private int textureSize;
	private int downloadedTextureSize;
	private String textureVersion;
	private byte modelStatus;
	private byte textureStatus;
	private boolean uninstallInProgress;

	public EnhancedDataCityInformation(String cityId, String version, int totalSize, String displayName,
			Box boundingBox, GPSPoint center) {
		this.cityId = cityId;
		this.version = version;
		this.modelSize = totalSize;
		this.modelSizeLatest = totalSize;
		this.displayName = displayName;
		this.boundingBox = boundingBox;
		this.center = center;
	}

	public EnhancedDataCityInformation(EnhancedDataCityInformation city) {
		// Passing modelSizeLatest through the constructor and then overwriting modelSize keeps
		// both sizes distinct in the copy.
		this(city.cityId, city.version, city.modelSizeLatest, city.displayName, city.boundingBox, city.center);
		modelSize = city.modelSize;
		selected = city.selected;
		downloadedModelSize = city.downloadedModelSize;
		textureSize = city.textureSize;
		downloadedTextureSize = city.downloadedTextureSize;
		textureVersion = city.textureVersion;
		modelStatus = city.modelStatus;
		textureStatus = city.textureStatus;
		uninstallInProgress = city.uninstallInProgress;
	}

	public String getCityID() {
		return cityId;
	}

	/** @return the manifest version of the city model */
	public String getVersion() {
		return version;
	}

	public Box getBoundingBox() {
		return boundingBox;
	}

	public GPSPoint getCenter() {
		return center;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelection(boolean selected) {
		this.selected = selected;
	}

	/** @return true when the city model and its textures are downloaded whole */
	public boolean isDataCompleted() {
		// Uses >=, so a part whose size is still 0 counts as done. A new city with model size 500
		// stays incomplete until 500 is recorded as downloaded.
		return downloadedModelSize >= modelSize && downloadedTextureSize >= textureSize;
	}

	public int getCityDownloadedStatusPercentage() {
		int total = modelSize + textureSize;
		// The long cast keeps downloaded*100 from overflowing int. For example, model 3000 and
		// textures 1000 with 2000 downloaded gives 2000*100/4000 = 50. A total of zero returns 0
		// instead of dividing by zero.
		return total == 0 ? 0 : (int) ((long) getDownloadedDataSize() * 100 / total);
	}

	public int getDownloadedDataSize() {
		return downloadedModelSize + downloadedTextureSize;
	}

	public int getEnhancedCityModelDataSize() {
		return modelSize;
	}

	public void setEnhancedCityModelDataSize(int size) {
		modelSize = size;
	}

	/** @return the city model size given by the latest metadata */
	public int getEnhancedCityModelDataSizeLatest() {
		return modelSizeLatest;
	}

	public int getDownloadedEnhancedCityModelDataSize() {
		return downloadedModelSize;
	}

	public void setDownloadedEnhancedCityModelDataSize(int size) {
		downloadedModelSize = size;
	}

	public int getTextureDataSize() {
		return textureSize;
	}

	public void setTextureDataSize(int size) {
		textureSize = size;
	}

	public int getDownloadedTextureDataSize() {
		return downloadedTextureSize;
	}

	public void setDownloadedTextureDataSize(int size) {
		downloadedTextureSize = size;
	}

	public String getTextureVersion() {
		return textureVersion;
	}

	public void setTextureVersion(String textureVersion) {
		this.textureVersion = textureVersion;
	}

	public void setEnhancedCityModelStatus(byte status) {
		modelStatus = status;
	}

	public void setTextureStatus(byte status) {
		textureStatus = status;
	}

	public void setUninstallInProgress(boolean inProgress) {
		uninstallInProgress = inProgress;
	}

	/** Back to the state the server gave: not selected, nothing downloaded. */
	public void reset() {
		// Sizes, versions and the uninstall flag stay as they were; only the selection, the
		// downloaded amounts and both statuses are reset.
		selected = false;
		downloadedModelSize = 0;
		downloadedTextureSize = 0;
		modelStatus = 1;
		textureStatus = 1;
	}

	public String toString() {
		// Shows downloaded/total for both model and textures and the two statuses, and appends
		// "uninstalling" only while that flag is set.
		return "City " + cityId + " (" + displayName + ") version=" + version + " texture=" + textureVersion
				+ " selected=" + selected + " model=" + downloadedModelSize + "/" + modelSize + " textures="
				+ downloadedTextureSize + "/" + textureSize + " status=" + modelStatus + "/" + textureStatus
				+ (uninstallInProgress ? " uninstalling" : "");
	}
}
