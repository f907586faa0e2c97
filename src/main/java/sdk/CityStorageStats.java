package sdk;

import com.jalnetec.nb.contentmgr.EnhancedDataStorageStats;

/**
 * The sizes of the cities and textures and how much of them is downloaded, with the bytes of the
 * downloads in progress and the space the on-demand caches use.
 */
public class CityStorageStats extends EnhancedDataStorageStats {

	private final long citiesDownloaded;
	private final long citiesSize;
	private final long texturesDownloaded;
	private final long texturesSize;
	private long progressSnapshot;
	private long cacheUsage;

	public CityStorageStats(long citiesDownloaded, long citiesSize, long texturesDownloaded, long texturesSize) {
		this.citiesDownloaded = citiesDownloaded;
		this.citiesSize = citiesSize;
		this.texturesDownloaded = texturesDownloaded;
		this.texturesSize = texturesSize;
	}

	/** The bytes received by the downloads in progress (DownloadTracker.getSnapshot()). */
	public void setProgressSnapshot(long progressSnapshot) {
		this.progressSnapshot = progressSnapshot;
	}

	public void setCacheUsage(long cacheUsage) {
		this.cacheUsage = cacheUsage;
	}

	/** @return the downloaded part of the cities and textures, with the downloads in progress, 0 to 100 */
	public int getDownloadedPercentage() {
		long total = citiesSize + texturesSize;
		if (total <= 0) {
			return 0;
		}
		long done = citiesDownloaded + texturesDownloaded + progressSnapshot;
		return (int) Math.min(100, done * 100 / total);
	}

	public String toString() {
		return "cities " + citiesDownloaded + "/" + citiesSize + ", textures " + texturesDownloaded + "/"
				+ texturesSize + ", in progress " + progressSnapshot + ", cache " + cacheUsage + ": "
				+ getDownloadedPercentage() + "%";
	}
}
