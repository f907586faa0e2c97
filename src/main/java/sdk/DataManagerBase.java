/*
 * Declares the scheduler's contract with no fields and no code of its own. Every method is
 * abstract, so the order of calls, the handling of null or empty arrays and the use from threads
 * are all settled by the subclass that DataManagerFactory.createDownloadScheduler returns.
 */
package sdk;

import com.jalnetec.nb.data.DataChannel;

/**
 * The download scheduler and store of the enhanced data: requests items on the
 * preload and on-demand levels, pauses and resumes them, and reads back what was
 * stored (DataManager2 is the implementation).
 */
public abstract class DataManagerBase {

	/**
	 * Requests take arrays of item identifiers, one entry per item, while removeContent and
	 * cancelContent below take dataset id strings. A caller holding single items and one holding
	 * whole datasets therefore use different methods.
	 */
	public abstract void requestPreloadData2(DataItemIdentifier[] needs);

	public abstract void requestOnDemandData2(DataItemIdentifier[] needs);

	public abstract void removeContent(String[] datasets);

	public abstract void removeDataItems(DataItemIdentifier[] items);

	public abstract void cancelContent(String[] datasets);

	public abstract void cancelAllRequests2();

	public abstract void cancelPreloadRequests2();

	public abstract void cancelOnDemandRequests2();

	public abstract void cancelOnDemandTileRequests2();

	public abstract void pauseDownloadByType(byte type);

	public abstract void pauseDownload2();

	public abstract void resumeDownload2();

	public abstract void processAllRequests2();

	public abstract void processOnDemandRequestsOnly2();

	public abstract void processOnDemandNonCityRequestsOnly2();

	public abstract boolean isPreloadDone();

	public abstract boolean isOnDemandDone();

	public abstract boolean isIdle();

	public abstract boolean isContentAvailable(DataItemIdentifier item);

	public abstract boolean isQueued(DataItemIdentifier item);

	public abstract byte[] getContentBytes(DataItemIdentifier item);

	public abstract DataChannel getDataChannel(DataItemIdentifier item);

	public abstract String getContentPath(DataItemIdentifier item);

	public abstract void startStorageCheck();

	public abstract void masterClear2();

	public abstract void destroy2();

	public abstract long getTotalStorageSize();
}
