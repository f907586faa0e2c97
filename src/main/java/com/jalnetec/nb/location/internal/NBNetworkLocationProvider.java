/*
 * Resolves the device position from a local cache of location tiles keyed by the serving cell
 * tower and visible Wi-Fi access points, and falls back to a server request when the cache has no
 * answer. requestLocationFix checks the location setting, tries tryLocate against the
 * ILocationCache, and only then calls startLocationRequest, which fills an
 * NBNetworkLocationRequestImpl with cell and Wi-Fi data. Server replies come back through
 * cellListener: tiles are stored in the cache and tryLocate runs again, and failures also retry
 * it. Each fix passes through locationUpdated, which notifies networkListener, records it in
 * LastNetworkLocation and drains the one-shot listeners. Init should run first, since it sets the
 * listener, the client key and the Wi-Fi manager.
 */
package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.location.NBLocationException;
import com.jalnetec.nb.location.NBLocationListener;
import com.jalnetec.nb.location.network.LocationMovedPoint;
import com.jalnetec.nb.location.network.NBLocationTiles;
import com.jalnetec.nb.location.network.NetworkLocationHandler;
import com.jalnetec.nb.pal.IPAL;
import com.jalnetec.pal.location.ILocationCache;
import com.jalnetec.pal.location.INetworkLocationListener;
import com.jalnetec.pal.location.INetworkLocationProvider;
import com.jalnetec.pal.location.NBCDMALocationTileEntry;
import com.jalnetec.pal.location.NBGSMLocationTileEntry;
import com.jalnetec.pal.location.NBLocation;
import com.jalnetec.pal.location.NBLocationTileEntry;
import com.jalnetec.pal.location.NBWIFILocationTileEntry;
import com.jalnetec.pal.telephony.AbstractNetworkType;
import com.jalnetec.pal.telephony.CDMANetwork;
import com.jalnetec.pal.telephony.GSMNetwork;
import com.jalnetec.pal.telephony.ITelephonyStatusMonitor;
import com.jalnetec.pal.wifi.IWifiManager;
import com.jalnetec.pal.wifi.IWifiNetwork;
import com.jalnetec.util.Spatial;

import java.util.Hashtable;
import java.util.Vector;

import sdk.NBInternal;

/**
 * Used to encapsulate the location source of Cell ID
 */

public class NBNetworkLocationProvider implements NBLocationListener, INetworkLocationProvider
{

	/**
	 * Receives fixes, errors and state changes; it stays null until Init runs, and notifyError
	 * does nothing while it is null.
	 */
	private INetworkLocationListener networkListener = null;
	// Vector of listener tasked with one fix
	protected Vector mNetworkFixListeners = new Vector();
	/**
	 * The server request in flight, if any; isInProgress reads it, and the add*ToRequest methods
	 * write into it, so it must be assigned before they run.
	 */
	private NBNetworkLocationRequestImpl currentRequest;
	/**
	 * Last Wi-Fi scan list fetched, overwritten by tryLocate, addWifiNetworksToRequest and
	 * logCellRequest; startLocationRequest compares it with the snapshot kept in
	 * LastNetworkLocation.
	 */
	private Vector wifiScanList;
	private static final String cellTowerSource = "celltower";
	// provider state, either network request ongoing or not, default none
	private boolean requestCompleted = false;
	/**
	 * Holds the fix reused from LastNetworkLocation; locationUpdateTask delivers whatever this
	 * holds when it runs.
	 */
	private NBLocation lastNetworkLocation = null;
	private String clientKey = null;
	/**
	 * Keeps the last fix, its time and the cell/Wi-Fi snapshot it was taken under, so repeated
	 * requests under the same networks can be answered without the server.
	 */
	private LastNetworkLocation lastLocationCache = LastNetworkLocation.getInstance();
	/**
	 * Static, so it is shared by every instance; set only by the server callback
	 * onUseLocationSettings, and while it is false the platform permission is not consulted at
	 * all.
	 */
	private static boolean useLocationSettings = false;

	/**
	 * Entries farther than this from the cluster centroid are reported as moved by
	 * filterFarEntries; it is in the same units as Spatial.losDistance.
	 */
	private static double movedThreshold = 500;
	/**
	 * A Wi-Fi tile counts as near the cell tile when within this many cell error radii, e.g.
	 * radius 1000 gives a limit of 3000.
	 */
	private static float errorRadiusFactor = 3f;
	/**
	 * In milliseconds, 604,800,000, which still fits in the int arithmetic before widening to
	 * long; Init deletes cache entries older than this.
	 */
	private static long staleEntryAge = 7 * 24 * 60 * 60 * 1000;// one week
	/**
	 * In milliseconds, 86,400,000; a cached "no location" result younger than this is reported
	 * instead of asking the server again.
	 */
	private static long lastLocationMaxAge = 24 * 60 * 60 * 1000;// 1 day
	/**
	 * Two Wi-Fi entries whose distance is at most this fall into the same cluster.
	 */
	private static double clusterRadius = 200;
	/**
	 * Accuracy given to every Wi-Fi-derived fix, because the centroid has no error radius of its
	 * own.
	 */
	private static int fallbackAccuracy = 100;


	/**
	 * Reads lastNetworkLocation when run, not when created; locationUpdated ignores a null value.
	 */
	final Runnable locationUpdateTask = new Runnable() {
		public void run() {
			locationUpdated(lastNetworkLocation);
		}
	};

	/**
	 * Set in Init; while null every Wi-Fi step is skipped and lookups use the cell tower only.
	 */
	private IWifiManager wifiManager;
	
	/**
	 * Returns null when the platform layer is not available.
	 */
	private ITelephonyStatusMonitor fetchTelephonyMonitor()
	{
		ITelephonyStatusMonitor iRet = null;
		IPAL itsPal = NBInternal.getInstance().getPal();
		if(itsPal!= null)
			iRet = itsPal.getTelephonyManager();
		return iRet;
	}
	
	/**
	 * Stores the listener and key, and asks for a Wi-Fi scan when the state is 2 so later lookups
	 * may have results. It then prunes stale cache entries. A missing platform or an exception
	 * while pruning is reported as NBI_ERROR_NO_LOCATION_AVAILABLE.
	 */
	public void Init(INetworkLocationListener iListener, String clientKey)
	{
		// register as the listener for updates to cell tower location
		this.networkListener = iListener;
		this.clientKey = clientKey;
        
        IPAL itsPal = NBInternal.getInstance().getPal();
        if(itsPal != null){
        	wifiManager = itsPal.getWifiManager(null);
        	if (wifiManager != null && wifiManager.getWifiState() == 2) {
				wifiManager.requestWifiScan();
			}
			try {
				ILocationCache locationCache = getLocationCache();
				if (locationCache != null) {
					// Cutoff is now minus one week; only entries older than that are removed.
					locationCache.deleteEntries(System.currentTimeMillis() - staleEntryAge);
				}
			} catch (Exception e) {
				notifyError(NBLocationException.NBI_ERROR_NO_LOCATION_AVAILABLE);
			}
		}
		else
		{
            notifyError(NBLocationException.NBI_ERROR_NO_LOCATION_AVAILABLE);
		}


	}

	// Listener for the results of network location requests
	NBNetworkLocationListenerImpl cellListener = new NBNetworkLocationListenerImpl(
			this, cellTowerSource)
	{

		// Tiles may arrive in several batches; the local lookup is retried only after the last
		// batch, using request type 2 so a cell-only answer is allowed even when Wi-Fi is visible.
		public void onLocationMapTile(Vector tiles, NetworkLocationHandler source, boolean moreTiles)
		{
			cacheLocationTiles(tiles);  
			//try to have a local hit if there are no more tiles
			if(!moreTiles)
				retryCellRequest();
			
		}

		// Clears the stored last fix so startLocationRequest will not reuse it, then falls back to
		// whatever the cache can give.
		public void onFailure(int reason, NetworkLocationHandler source)
		{
			if (lastLocationCache != null){
				lastLocationCache.setLastLocation(null);
			}
			//if there is an error, retry cell request
			retryCellRequest();
		}


		// Records the server's flag first so isNetworkLocationEnabled sees it; when location is
		// disallowed it reports the setting error and clears the cache, then returns the current
		// permission.
		@Override
		public boolean onUseLocationSettings(boolean enabled)
		{
			useLocationSettings=enabled;
			if(!isNetworkLocationEnabled())
			{
                notifyError(NBLocationException.NBI_ERROR_LOCATION_SETTING_OFF);
				clearLocationCache();
			
			}
			return isNetworkLocationEnabled();
		}
		private void clearLocationCache(){
			ILocationCache cache = getLocationCache();
			if(cache != null){
				cache.clear();
			}
		}

		
	};

	/**
	 * Request type 1 suppresses the cell-only fallback when Wi-Fi networks are visible, so such
	 * cases go to the server with Wi-Fi data. Returns true when a fix was delivered or
	 * startLocationRequest reported the request handled, and false after the setting error.
	 */
	public boolean requestLocationFix()
	{
		boolean tryNetworkFixSucceed=false;
		if (!isNetworkLocationEnabled()) {
            notifyError(NBLocationException.NBI_ERROR_LOCATION_SETTING_OFF);
			return tryNetworkFixSucceed;
		}
		tryNetworkFixSucceed= tryLocate((short) 1);
		if(!tryNetworkFixSucceed){
			tryNetworkFixSucceed = startLocationRequest();
		}
		return tryNetworkFixSucceed;

	}
	/**
	 * Type 2 allows the cell-only answer, so a cached cell tile is enough; the error is sent only
	 * when nothing could be located.
	 */
	private void retryCellRequest(){
		boolean succeed=false;
		if (isNetworkLocationEnabled()) {
			succeed=tryLocate((short) 2);
		}
		if (!succeed) {
			if (networkListener != null)
				notifyError(NBLocationException.NBI_ERROR_NO_LOCATION_AVAILABLE);
		}
	}
	/**
	 * Returns false only when the server flag is on and the platform disallows network location;
	 * in that case the cache is cleared as a side effect, so cached tiles are never used under a
	 * disabled setting.
	 */
	private boolean isNetworkLocationEnabled(){
		if (!allowNetworkLocation() && useLocationSettings) {
			ILocationCache cache = getLocationCache();
			if (cache != null) {
				cache.clear();
			}
			return false;
		}
		return true;
	}
	/**
	 * Local lookup without any server call. It matches visible Wi-Fi networks and the serving cell
	 * against the cache, drops access points that look moved, and picks the largest cluster of
	 * agreeing Wi-Fi entries. It falls back to the first cell entry, unless type is 1 and Wi-Fi
	 * networks are visible. On a hit it delivers the fix through locationUpdated and returns true.
	 */
	private boolean tryLocate(short requestType)
	{
		NBLocation retLocation=null;
		ILocationCache lcCache = getLocationCache();
		if(lcCache==null)return false;
		Vector cellEntries=getCellEntries();
		Vector wifiEntries = null;        
        boolean bHasWifiNetworks = false;        

		if(null != wifiManager)
		{
			if(wifiManager.getWifiState() == 2)
			{
				wifiScanList = wifiManager.getWifiScanList();
				if(wifiScanList !=null)
				{
					NBWIFILocationTileEntry wifiLocationEntry = new NBWIFILocationTileEntry();
					Vector networkKeys = new Vector();
					Vector wifiNetworks = wifiManager.getWifiNetworks();
					// Set from the scan itself, so it is true even when none of the networks is in
					// the cache, which still blocks the cell fallback for type 1.
					bHasWifiNetworks = wifiNetworks.size() > 0;
					Hashtable tableSignalStrength = new Hashtable();
					Hashtable tableSSIDs = new Hashtable();
					for(int i = 0; i< wifiNetworks.size(); i++)
					{
						if((null != wifiLocationEntry)){
							IWifiNetwork iWifiNetwork = (IWifiNetwork)wifiNetworks.elementAt(i);

							if(null != iWifiNetwork)
							{
								// Colons are stripped so the key matches the cache format, e.g.
								// "AA:BB:CC" becomes "AABBCC".
								String ifmac = "";
								String macAddress = iWifiNetwork.getMACAddress();
								for(int k=0; k < macAddress.length();k++){
									String compareString = macAddress.substring(k, k+1);
									if(!compareString.equalsIgnoreCase(":"))
										ifmac = ifmac + compareString;
								}

								wifiLocationEntry.setMacAddress(ifmac);
								// One entry object is reused; each key is read right after its MAC
								// is set, so every network gets its own key.
								String key = wifiLocationEntry.getKey();
								tableSignalStrength.put(key, new Integer(iWifiNetwork.getSignalStrength()));
								tableSSIDs.put(key, iWifiNetwork.getSSID());
								networkKeys.addElement(key);
								// QA Logging
								if (BuildConfig.QA_LOGGING)
								{
									NBQALogger.logWIFICellIDRequest(iWifiNetwork);
								}

							}
						}
					}
					wifiEntries = lcCache.getEntries(networkKeys);
				}
			}
		}
		
		// isNetworkLocationEnabled may clear the cache here, in which case the local result is
		// skipped.
		if(wifiEntries !=null && !wifiEntries.isEmpty() && isNetworkLocationEnabled())
		{
			Vector movedPoints=new Vector();
			Vector unmovedWifi=new Vector();
			NBLocationTileEntry cellLocationTile=null;
			// Only the first cached cell entry is used as the reference position.
			if(cellEntries!=null && !cellEntries.isEmpty())
			{
				cellLocationTile = (NBLocationTileEntry)cellEntries.elementAt(0);
			}
			if(cellLocationTile!=null)
			{
				//check for moved access points	
				//check to see if there is one near currently fetched tile
				boolean nearByFound=false;
				// First pass: if no Wi-Fi entry lies near the cell tile, none is treated as moved
				// and the moved check is skipped.
				for(int i=0;i<wifiEntries.size();++i)
				{			
					NBWIFILocationTileEntry wifiLocationTile=(NBWIFILocationTileEntry)wifiEntries.elementAt(i);
					if(wifiLocationTile!=null)
					{
						double distance[]=new double[1];
						//less than 3 times the error circle radius
						if(Spatial.losDistance(wifiLocationTile.getLatitude(), wifiLocationTile.getLongitude(),
								cellLocationTile.getLatitude(), cellLocationTile.getLongitude(), distance)
								<= cellLocationTile.getErrorRadius() * errorRadiusFactor){
							nearByFound=true; 
							break;
						}
					}
				}
				if(nearByFound)
				{
					// Second pass: entries beyond the limit, e.g. 3000 for a radius of 1000, are
					// taken out of wifiEntries; i-- re-checks the element that slid into slot i.
					for(int i=0;i<wifiEntries.size();++i)
					{					
						NBWIFILocationTileEntry wifiLocationTile=(NBWIFILocationTileEntry)wifiEntries.elementAt(i);
						if(wifiLocationTile!=null)
						{
							double distance[]=new double[1];
							double losDistance = Spatial.losDistance(wifiLocationTile.getLatitude(), wifiLocationTile.getLongitude(),
									cellLocationTile.getLatitude(), cellLocationTile.getLongitude(), distance);
							//more than 3 times the error circle radius
							if(losDistance > cellLocationTile.getErrorRadius() * errorRadiusFactor){
								if(BuildConfig.QA_LOGGING){
									NBQALogger.logNbiMovedWifi(cellLocationTile.getLongitude(), cellLocationTile.getLatitude(),
											cellLocationTile.getKey(), cellLocationTile.getErrorRadius(), wifiLocationTile.getLongitude(), wifiLocationTile.getLatitude(), wifiLocationTile.getKey(), losDistance, cellLocationTile.getErrorRadius()>0 ? losDistance/cellLocationTile.getErrorRadius():0);
								}
								movedPoints.addElement(wifiLocationTile);
								wifiEntries.removeElementAt(i);
								if(wifiEntries.size()==0 )
									break;
								i--;
							}
							else
								unmovedWifi.addElement(wifiLocationTile);
						}
					}
					// Moved access points are reported only when at least one nearby access point
					// confirms the cell position.
					if(movedPoints!=null && !movedPoints.isEmpty())
					{	
						if(unmovedWifi!=null && !unmovedWifi.isEmpty())
						{
							removeMovedWifiEntries(movedPoints, lcCache);
						}
					}
				}
			}
			// Each entry seeds a cluster of all entries within clusterRadius, so clusters overlap.
			// The first largest one is chosen, and other clusters of the same size are merged into
			// it without duplicates. Example: A and B close, C far gives [A,B], [B,A], [C]; the
			// size-2 tie adds nothing new.
			if(wifiEntries.size() >0)
			{
				//do clustering
				Vector maxCluster=null;
				int maxClusterIndex=-1;
				Vector networkCluster = clusterEntries(wifiEntries);
				int clusterCount=networkCluster.size();
				if(networkCluster!=null)
				{
					int maxClusterSize=0;
					for(int i=0;i<networkCluster.size();++i)
					{
						Vector currCluster=(Vector)networkCluster.elementAt(i);
						if(currCluster.size()>maxClusterSize)
						{
							maxCluster = currCluster;
							maxClusterSize=currCluster.size();
							maxClusterIndex=i;
						}
					}
					//in case there are more than one maximum cluster sizes 
					if(maxClusterSize>1){
						for(int i=0;i<networkCluster.size();++i)
						{
							if(i==maxClusterIndex)continue;
							Vector currCluster=(Vector)networkCluster.elementAt(i);
							if(currCluster.size()==maxClusterSize)
							{
								for(int j=0;j<maxClusterSize;++j)
								{
									if(!maxCluster.contains(currCluster.elementAt(j))){
										maxCluster.addElement(currCluster.elementAt(j));
									}
								}							
							}
						}
					}
				}
				
				if(null != maxCluster)
				{
					double[] coordinates = new double[2];
					computeCentroid(maxCluster, coordinates);
					int maxSize=maxCluster.size();
					// Two or more agreeing entries give the centroid fix; entries farther than
					// movedThreshold from it are handed on as moved before the fix is delivered.
					if(maxSize>=2)
					{
						Vector farEntries = filterFarEntries(wifiEntries, coordinates[0], coordinates[1]);	
						removeMovedWifiEntries(farEntries, lcCache);
						retLocation=buildLocation(coordinates[0], coordinates[1], fallbackAccuracy, "TCS/wifi/local");
						locationUpdated(retLocation);
						return true;
					}
					else if(maxSize==1 && clusterCount==1 && cellLocationTile!=null){
						double distance[]=new double[1];
						//less than 3 times the error circle radius
						if(Spatial.losDistance(coordinates[0], coordinates[1], 
								cellLocationTile.getLatitude(), cellLocationTile.getLongitude(), distance)
								<= cellLocationTile.getErrorRadius() * errorRadiusFactor){
							retLocation=buildLocation(coordinates[0], coordinates[1], fallbackAccuracy, "TCS/wifi/local");
							locationUpdated(retLocation);
							return true;
						}						
					}
					else
						return false;
				}
			}
		}

		// Uses the first cell entry's own error radius as the accuracy.
		if(cellEntries!=null && cellEntries.size()>0)
		{
			if(!(requestType==1 && bHasWifiNetworks))
			{
				NBLocationTileEntry cellLocationBestGuess=(NBLocationTileEntry)cellEntries.elementAt(0);
				if(cellLocationBestGuess!=null)
				{
					retLocation=buildLocation(cellLocationBestGuess.getLatitude(), cellLocationBestGuess.getLongitude(),
							cellLocationBestGuess.getErrorRadius(), "TCS/cell/local");
					locationUpdated(retLocation);
					return true;
				}
			}
		}

		return false;
	}
	/**
	 * Each entry passed in is treated as moved and stamped with its MAC and the current epoch
	 * seconds cast to int. Cache deletion and the server report happen only when exactly one point
	 * was collected; with none or several, nothing is changed.
	 */
	private void removeMovedWifiEntries(Vector unmovedPoints, ILocationCache lcCache){
		
		Vector movedPoints=new Vector();
		Vector movedKeys=new Vector();
		for(int i=0;i<unmovedPoints.size();++i)
		{
			NBWIFILocationTileEntry unMovedTileEntry=(NBWIFILocationTileEntry)unmovedPoints.elementAt(i);
			if(unMovedTileEntry!=null){
				LocationMovedPoint locationMovedPoint = new LocationMovedPoint(unMovedTileEntry.getMacAddress(),0,
																((int)(System.currentTimeMillis()/1000)));
				String key=unMovedTileEntry.getKey();
				movedKeys.addElement(key);
				movedPoints.addElement(locationMovedPoint);
			}

		}
		if (movedPoints!=null&&movedPoints.size()==1)
		{
			lcCache.deleteEntries(movedKeys);
			startMovedWifiRequest(movedPoints);
		}
		
	}
	
	/**
	 * Returns the entries farther than movedThreshold from the given point; the source vector is
	 * not modified.
	 */
	private Vector filterFarEntries(Vector srcEntries, double latitude, double longitude){
		Vector farEntries = new Vector();
		double[] dist = new double[1];
		int i = 0;
		while (i != srcEntries.size())
		{
			NBLocationTileEntry tile = (NBLocationTileEntry) srcEntries
					.elementAt(i);
			if (Spatial.losDistance(tile.getLatitude(),
					tile.getLongitude(), latitude,
					longitude, dist) > movedThreshold)
			{
				farEntries.addElement(tile);
			}
			i++;
		}
		return farEntries;
	}
	/**
	 * Builds the cache key for the serving cell: CDMA from SID, NID and cell ID as BID, GSM from
	 * MCC, MNC, cell ID and LAC. Other network types look up an empty key list. Returns null when
	 * there is no cache, no network info, no hit or a null first element, so callers only check
	 * for null.
	 */
	private Vector getCellEntries(){
		ILocationCache lcCache=getLocationCache();
		if(lcCache==null)return null;
		Vector cellEntries=null;
		NBLocationTileEntry cellLocationTileEntry = null;
		AbstractNetworkType iActiveNet = getNetworkInfo();
		if (iActiveNet != null)
		{
			Vector networkKeys = new Vector();
			if (iActiveNet instanceof CDMANetwork)
			{
				cellLocationTileEntry = new NBCDMALocationTileEntry();
				if (null != cellLocationTileEntry)
				{
					((NBCDMALocationTileEntry) cellLocationTileEntry)
							.setSID(((CDMANetwork) iActiveNet).getSID());
					((NBCDMALocationTileEntry) cellLocationTileEntry)
							.setNID(((CDMANetwork) iActiveNet).getNID());
					((NBCDMALocationTileEntry) cellLocationTileEntry)
							.setBID(((CDMANetwork) iActiveNet).getCellID());
					
					String key = cellLocationTileEntry.getKey();
					networkKeys.addElement(key);
				}
			}
			else if (iActiveNet instanceof GSMNetwork)
			{
				cellLocationTileEntry = new NBGSMLocationTileEntry();
				if (null != cellLocationTileEntry)
				{
					((NBGSMLocationTileEntry) cellLocationTileEntry)
							.setMCC(((GSMNetwork) iActiveNet).getMCC());
					((NBGSMLocationTileEntry) cellLocationTileEntry)
							.setMNC(((GSMNetwork) iActiveNet).getMNC());
					((NBGSMLocationTileEntry) cellLocationTileEntry)
							.setCellID(((GSMNetwork) iActiveNet).getCellID());
					((NBGSMLocationTileEntry) cellLocationTileEntry)
							.setLAC(((GSMNetwork) iActiveNet).getLAC());

					String key = cellLocationTileEntry.getKey();
					networkKeys.addElement(key);
				}
			}
			cellEntries=lcCache.getEntries(networkKeys);
			
		}
		if (cellEntries != null && cellEntries.size() > 0)
		{
			NBLocationTileEntry testLocationTileEntry = (NBLocationTileEntry) cellEntries
					.elementAt(0);
			if (null != testLocationTileEntry)
			{
				return cellEntries;
			}
		}
		return null;
	}
	
	/**
	 * Makes one cluster per entry, n clusters for n entries, at quadratic cost; a null entry is
	 * skipped as a neighbour. Returns null on null or empty input.
	 */
	private Vector clusterEntries(Vector unclusteredEntries){
		if(unclusteredEntries==null||unclusteredEntries.size()==0)
			return null;
		Vector networkCluster = new Vector();
			for (int k = 0; k < unclusteredEntries.size(); k++)
			{
				Vector cluster = new Vector();
				double lati = ((NBLocationTileEntry) unclusteredEntries
						.elementAt(k)).getLatitude();
				double longi = ((NBLocationTileEntry) unclusteredEntries
						.elementAt(k)).getLongitude();
				cluster.addElement(unclusteredEntries.elementAt(k));
				for (int k2 = 0; k2 < unclusteredEntries.size(); k2++)
				{
					if (k2 == k)
						continue;
					NBLocationTileEntry lc = (NBLocationTileEntry) unclusteredEntries
							.elementAt(k2);
					if (lc == null)
						continue;
					
					// Out-parameter for Spatial.losDistance; only the returned distance is used.
					double dist[] = new double[2];
					double dist_test = Spatial.losDistance(lati, longi,
							lc.getLatitude(), lc.getLongitude(), dist);
					if (dist_test <= clusterRadius)
					{
						cluster.addElement(lc);
					}
				}
				networkCluster.addElement(cluster);
			}
			return networkCluster;
	}
	/**
	 * Plain arithmetic mean, e.g. (10,20) and (12,22) give (11,21); the coordinates are left at
	 * -999 when the cluster is empty.
	 */
	private void computeCentroid(Vector cluster, double[] coords){
		if(coords==null||cluster==null)
			return;
		coords[0] = -999;
		coords[1] = -999;
		if (cluster.size() > 0)
		{
			double latitude = 0;
			double longitude = 0;

			for (int i = 0; i < cluster.size(); i++)
			{
				NBLocationTileEntry tile = (NBLocationTileEntry) cluster
						.elementAt(i);
				latitude += tile.getLatitude();
				longitude += tile.getLongitude();
			}
			coords[0] = latitude / cluster.size();
			coords[1] = longitude / cluster.size();
		}
	}
	/**
	 * At the call sites here sourceType is TCS/cell/local or TCS/wifi/local, and QA logging passes
	 * 4 or 5 according to that string.
	 */
	private NBLocation buildLocation(double latitude,double longitude,int accuracy,String sourceType)
	{
		NBLocation retLocation=new NBLocation();
		retLocation.setLatitude(latitude);
		retLocation.setLongitude(longitude);	
		retLocation.setAccuracy(accuracy);
		int valid = 131;
		retLocation.setLocationType(2);
		retLocation.setLocationSourceType(sourceType);
		
		retLocation.setValid(valid | 0x100);
		
		if (BuildConfig.QA_LOGGING)
		{
			int navType = 4;
			if(retLocation.getLocationSourceType().equalsIgnoreCase("TCS/cell/local"))
				navType =4;
			else if(retLocation.getLocationSourceType().equalsIgnoreCase("TCS/wifi/local")){
				navType =5;
			}
			NBQALogger.logNbiLocationReply(retLocation.getLongitude(), retLocation.getLatitude(), (short) 0, (byte) navType);
		}
		return retLocation;
	}
	/**
	 * Network type 2 reads CDMA tower data and 1 reads GSM data; any other type, or a missing
	 * monitor, gives null.
	 */
	private AbstractNetworkType getNetworkInfo()
	{
		AbstractNetworkType cellTowerInfo=null;
		ITelephonyStatusMonitor iTelMonitor=this.fetchTelephonyMonitor();
		if(iTelMonitor==null)
			return null;
		if(iTelMonitor.GetNetworkType() == 2){		    	
            cellTowerInfo = iTelMonitor.getCellCDMATowerInformation();			             
	    }
        else if(iTelMonitor.GetNetworkType() == 1){
            cellTowerInfo = iTelMonitor.getGSMCellTowerInformation();
        }
		return cellTowerInfo;
	}
	private ITelephonyStatusMonitor getTelephonyMonitor()
	{
		//get pal
		IPAL itsPal = NBInternal.getInstance().getPal();
		if (itsPal == null)
			return null;
		return itsPal.getTelephonyManager();

	}

	/**
	 * Fetched from the platform on each call; null means no platform, which callers treat as no
	 * local data.
	 */
	private ILocationCache getLocationCache()
	{
		IPAL itsPal = NBInternal.getInstance().getPal();
		if (itsPal == null)
			return null;
		return itsPal.getLocationCache();
	}

	/**
	 * Called when the wifi entry provided doesn't fall withing the cell tower tile, 
	 * it calls the server again to test if the wifi networks have been moved or not
	 * @param movedPoints the access points to report as moved
	 * @return always true
	 */
	private boolean startMovedWifiRequest(Vector movedPoints)
	{
		// Uses cellListener, so tiles or failures from this report are handled like a normal
		// location reply; currentRequest is left untouched.
		NBNetworkLocationRequestImpl wifiRequest = new NBNetworkLocationRequestImpl(
				cellListener, clientKey);

		wifiRequest.AddMovedWifiNetwork(movedPoints);
		wifiRequest.startRequest();
			

		return true;
	}
	/*****************************************************************************
	 * Start a Network Location request to the server
	 */
	private boolean startLocationRequest()
	{
		// Guards run in order: no listener fails, the completed flag and a request already in
		// flight count as handled, and only then is a new request built.
		if (this.networkListener == null)
		{
			return false;
		}
		if (requestCompleted)
		{
			return true;
		}
		if (this.cellListener == null)
		{
			return false;
		}
		
		// already have an active request, drop the new one
		if (isInProgress())
        {
			return true;
        }

        // Must be created before the add methods run, since both write into currentRequest.
        currentRequest = new NBNetworkLocationRequestImpl(cellListener, clientKey);

		boolean hasAddedNetworks=false;
		// Both are evaluated before the check, so cell and Wi-Fi data are each added when
		// available.
		boolean cellAdded = addCellNetworkToRequest();
		boolean isAddWifiNetworksToRequest = addWifiNetworksToRequest();

		if(isAddWifiNetworksToRequest || cellAdded)
			hasAddedNetworks = true;
		
		if(!hasAddedNetworks)
		{
			currentRequest = null;
            notifyError(NBLocationException.NBI_ERROR_NO_LOCATION_AVAILABLE);
			return false;
		}

		
		
		//check if wifi networks are same as current networks in the cache
		//if same, fetch location from cache, if not in the cache, propagating failure with the provider failed error
		ITelephonyStatusMonitor itsTelMon = getTelephonyMonitor();
		// If the cell and Wi-Fi snapshot is unchanged, the stored fix is delivered without a
		// request. With no stored fix but a last-location time within lastLocationMaxAge, the
		// error path runs instead. Otherwise the request is sent, and a changed snapshot is
		// recorded first.
		if (itsTelMon != null && lastLocationCache != null)
		{
			ITelephonyStatusMonitor iTel = fetchTelephonyMonitor();
			if (iTel != null)
			{
				AbstractNetworkType networkType = null;
			    if(iTel.GetNetworkType() == 2){		    	
			            networkType = iTel.getCellCDMATowerInformation();			             
			    }
			    else if(iTel.GetNetworkType() == 1)
			    {
			        networkType = iTel.getGSMCellTowerInformation();
			    }
				if (!lastLocationCache.hasCellIDWifiChanged(networkType, wifiScanList))
				{
					if (lastLocationCache.getLastLocation() != null)
					{
						lastNetworkLocation = lastLocationCache.getLastLocation();
						currentRequest = null;
						locationUpdated(lastNetworkLocation);
						return true;
					} else
					{
						if (lastLocationCache.getLastLocationTime() > System
								.currentTimeMillis() - lastLocationMaxAge)
						{
							// onLocationError does not forward the error; it retries the local
							// lookup, which reports NO_LOCATION_AVAILABLE only if that also fails.
							onLocationError(NBLocationException.NBI_ERROR_NO_LOCATION_AVAILABLE);
							// cannot wait, delivering error
							return true;
						}

					}

				} else
				{
					//update the cache with new data.
					lastLocationCache.setNetworkLocationCellInfo(networkType);
					lastLocationCache.setWifiInfo(wifiScanList);
				}
			}
		}
		// start the Location request
		currentRequest.startRequest();

		return true;
	}

	/**
	 * Errors are dropped while no listener is registered.
	 */
	private void notifyError(int errorCode)
	{
		if (networkListener != null)
			networkListener.onLocationError(errorCode);
	}
	/**
	 * Returns true whenever the scan list exists, even if no network was added; MACs are sent with
	 * their colons, unlike the stripped cache keys.
	 */
	private boolean addWifiNetworksToRequest()
	{
		if(null == wifiManager)
			return false;
		
		int wifiState = wifiManager.getWifiState();

		if (wifiState == 2)
		{
		    
		    wifiScanList = wifiManager.getWifiScanList();
		    if(wifiScanList == null)
		    {
		    	return false;
		    }
		    
			
			Vector wifiNetworks = wifiManager.getWifiNetworks();
			int len = (wifiNetworks != null) ? wifiNetworks.size() : 0;
		    for (int i = 0; i < len; i++)
		    {
		    	IWifiNetwork iWifiNetwork = (IWifiNetwork)wifiNetworks.elementAt(i);
		    	if(iWifiNetwork != null)
		    	{
		    		currentRequest.AddWifiNetwork(iWifiNetwork.getMACAddress(), iWifiNetwork.getSignalStrength());
		    	}
		    }
			return true;
		}
		return false;
	}


	/**
	 * Only network types 2 and 1 add anything. For CDMA, a missing tower or IDs all -1 returns
	 * false without adding. For GSM the tower data is added as returned and true is returned.
	 */
	private boolean addCellNetworkToRequest()
	{
		if (currentRequest == null)
		{
			return false;
		}

		ITelephonyStatusMonitor iTel = fetchTelephonyMonitor();
		if (iTel == null)
		{
			return false;
		}

	    if(iTel.GetNetworkType() == 2){		    	
	    	CDMANetwork iCDMA = iTel.getCellCDMATowerInformation();
	    	if (iCDMA == null)
			{
				return false;
			}

			if (iCDMA.getCellID() == -1 && iCDMA.getNID() == -1 && iCDMA.getSID() == -1)
			{
				return false;
			}
	    	
            CDMANetwork cdmaNetwork = iTel.getCellCDMATowerInformation();
            if (cdmaNetwork == null)
			{
				return false;
			
			}
            currentRequest.AddNetwork(cdmaNetwork);

		// QA Logging
            if (BuildConfig.QA_LOGGING)
			{
				NBQALogger.logCDMACellIDRequest(iTel.getCellCDMATowerInformation());

				// When logCellRequest wrote no per-network lines, a single cell-only line is
				// logged with the time since the last scan.
				boolean canLogCellInfo = false;
				canLogCellInfo = logCellRequest(iCDMA.getSID(),
						iCDMA.getNID(), iCDMA.getCellID(), iCDMA
								.getSignalStrength());
				if (!canLogCellInfo)
				{
					long lastScanTime = 0;
					if (wifiManager != null)
					{
						lastScanTime = wifiManager.getLastScannedTime();
					}
					NBQALogger.logNbiLocationRequest(iCDMA.getSID(),
							iCDMA.getNID(), iCDMA.getCellID(), iCDMA
									.getSignalStrength(), (byte) 0, "", 0,
							(int) (System.currentTimeMillis() - lastScanTime));
				}
			}
            return true;
		}
        else if(iTel.GetNetworkType() == 1)
        {
            GSMNetwork gsmNetwork = iTel.getGSMCellTowerInformation();
            currentRequest.AddNetwork(gsmNetwork);
		// QA Logging
			if (BuildConfig.QA_LOGGING)
			{
				logCellRequest(0, 0, 0, 0);      
				NBQALogger.logGSMCellIDRequest(iTel.getGSMCellTowerInformation());
			}
            return true;
        }
		return false;
	}

	/**
	 * Logs one line per visible network with the given cell IDs, and refreshes wifiScanList as a
	 * side effect. It returns true once a scan list exists, even with no networks; per-network
	 * lines need a non-zero last scan time.
	 */
	private boolean logCellRequest(int sid, int nid, int cellid, int signal)
	{
		boolean canLogCellInfo = false;
		if (wifiManager != null
				&& wifiManager.getWifiState() == 2)
		{
			wifiScanList = wifiManager.getWifiScanList();
			if (wifiScanList != null)
			{
				canLogCellInfo = true;
				Vector wifiNetworks = wifiManager.getWifiNetworks();
				if (wifiNetworks != null)
				{
					int wifiCount = wifiNetworks.size();
					if (wifiCount > 0)
					{
						for (int wifiIndex = 0; wifiIndex < wifiCount; wifiIndex++)
						{
							if (wifiManager.getLastScannedTime() != 0)
							{
								IWifiNetwork iWifiNetwork = (IWifiNetwork) wifiNetworks
										.elementAt(wifiIndex);

								NBQALogger.logNbiLocationRequest(sid, nid,
										cellid, signal, (byte) wifiCount,
										iWifiNetwork.getMACAddress(),
										iWifiNetwork.getSignalStrength(),
										(int) (System.currentTimeMillis() - wifiManager.getLastScannedTime()));
							}
						}
						return true;
					}
				}
			}
		}

		return canLogCellInfo;
	}

	/*****************************************************************************
	 * If the provider is in the process of making a request this return true
	 * else it returns false
	 * 
	 * @return true if the provider busy, false is the provider is available for
	 *         a request
	 ****************************************************************************/
	public boolean isInProgress()
	{
		// True only while a request exists and itself reports being in progress.
		if (currentRequest != null)
		{
			return currentRequest.isRequestInProgress();
		}
		return false;
	}

	/*****************************************************************************
	 * Cancels the current request
	 ****************************************************************************/
	public void cancel()
	{
		// Only drops the reference; nothing is called on the request, and any reply it still sends
		// reaches cellListener.
		currentRequest = null;
	}

	public void AddNetworkLocationListener(INetworkLocationListener nll)
	{
		// These listeners are one-shot: locationUpdated removes each after its first fix.
		mNetworkFixListeners.addElement(nll);
	}

	/**
	 * Invoke when a Cell ID location has been successfully fetched or a cache version is requested.
	 * It notifies all listening to {@link NBLocationListener#locationUpdated(NBLocation)},
	 * updates the cache {@link LastNetworkLocation}, notified {@link INetworkLocationListener#locationUpdated(NBLocation)} if adequate
	 *
	 */
	public void locationUpdated(NBLocation location)
	{
		// Order: main listener, then the last-location cache, then the queued listeners from the
		// front; a null element stops the draining and leaves the rest queued.
		if(location == null) return;
		
		if (networkListener != null)
			networkListener.locationUpdated(location);
	
		if (lastLocationCache != null)
			lastLocationCache.setLastLocation(location);
		
		while (mNetworkFixListeners.size() > 0)
		{
			NBLocationListener locationListener = (NBLocationListener) mNetworkFixListeners.elementAt(0);
			if (locationListener == null)
				break;
			locationListener.locationUpdated(location);
			mNetworkFixListeners.removeElement(locationListener);

		}
	}

	/**
	 * Errors are not passed on directly; the local lookup with cell fallback runs instead.
	 */
	public void onLocationError(int errorInfo)
	{

		retryCellRequest();
		
		// do not propagate errors
	}

	public void providerStateChanged(int newState)
	{
		if (networkListener != null)
			networkListener.providerStateChanged(newState);
	}

	public void onLocationCriticalError(int errorInfo)
	{
	}


	/**
	 * False when there is no telephony monitor, which makes isNetworkLocationEnabled fail whenever
	 * the server flag is on.
	 */
	protected boolean allowNetworkLocation()
	{
		ITelephonyStatusMonitor iTel = fetchTelephonyMonitor();
		if (iTel != null)
			return iTel.isNetworkLocationAllowed();
		return false;
	}

	/*
	 * cache the returned tiles from the server. returns true if processed
	 * successfully otherwise returns false
	 */
	private boolean cacheLocationTiles(Vector tileList)
	{
		// Each tile's entries are stored; a missing cache skips storing, but the method still
		// returns true for a non-empty list.
		if (tileList == null || tileList.size() == 0)
			return false;
		for (int i = 0; i < tileList.size(); i++)
		{
			NBLocationTiles tile = (NBLocationTiles) tileList.elementAt(i);
			if (tile != null)
			{

				Vector tileEntries = tile.getLocationEntries();

				ILocationCache lcCache = getLocationCache();
				if (lcCache != null)
				{
					lcCache.putLocationTile(tileEntries);
				}
			}
		}
		return true;
	}
	
	
	/**
	 * Returns 0 when the platform provides no cache.
	 */
	public long getLocationCacheSize(){
		long size =0;
		ILocationCache lcCache = getLocationCache();
		if (lcCache != null)
			size=lcCache.getSize();
		return size;
	}
}
