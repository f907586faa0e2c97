/*
 * Keeps a scored list of recently seen cell towers. Each setCurrentTower call blends the matching
 * tower's signal toward the new reading and raises its score. It lowers every other tower's score,
 * evicts towers that run out of score or go stale, and appends a tower not seen before. A single
 * lazily created instance is shared, and it is dropped by destroy or life-cycle event 1.
 */
package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.GlobalLifeCycleListener;
import com.jalnetec.pal.telephony.AbstractNetworkType;
import com.jalnetec.pal.telephony.CDMANetwork;
import com.jalnetec.pal.telephony.GSMNetwork;

import java.util.Vector;

import sdk.NBInternal;

/**
 * <p> This class is used to keep a list of cell tower(s) information.</p>
 * */
public class NBCellTowerCache implements GlobalLifeCycleListener{
	
	private Vector towers = new Vector();
	/**
	 * Five minutes in milliseconds (300000); a tower not matched for longer than this is evicted
	 * the next time an update passes over it.
	 */
	private final static int TOWER_EXPIRY_MS = 5 * 60 * 1000;
	/**
	 * Share of a new reading in the smoothed signal, while the old value keeps 0.8. Example:
	 * stored 50 and new 60 gives 40 + 12 = 52.
	 */
	private final static float NEW_SIGNAL_WEIGHT = 0.2f;
	private static NBCellTowerCache instance = null;
			
	/**
	 * Get the unique instance of NBCellTowerCache.
	 * 
	 * @return The unique instance of NBCellTowerCache.
	 */

	public static NBCellTowerCache getInstance(){
		if(instance == null){
			instance = new NBCellTowerCache();
			NBInternal.getInstance().addLifeCycleListener(instance);
		}
		return instance;
	}
	
	/**
	 * The destructor for NBCellTowerCache.
	 */
	public synchronized void destroy(){
		if(towers != null){
			towers.removeAllElements();
		}
		instance = null;
	}

	/**
	 * Returns the live vector rather than a copy, so changes made through it affect the cache.
	 */
	public Vector getTowers(){
		return towers;
	}
	
	/**
	 * Call this method to set current cellInfo to NBCellTowerCache.
	 */
	public void setCurrentTower(AbstractNetworkType cellInfo){
	
		if(cellInfo != null && towers != null){
			if ( CDMANetwork.class.isInstance(cellInfo)) {
				updateCdmaTower((CDMANetwork)cellInfo);
			}else if(GSMNetwork.class.isInstance(cellInfo)){
				updateGsmTower((GSMNetwork)cellInfo);
			}
		}
	}

	private void updateCdmaTower(CDMANetwork cdma){
		
		boolean addTowerToCache = true;
		
		for (int i = 0; i < towers.size(); i++) {
			
			NBCellTowerCacheItem item = (NBCellTowerCacheItem)towers.elementAt(i);
			
			// A null or non-CDMA entry ends the update at once, so the new tower is not added in
			// that call.
			if(item != null && CDMANetwork.class.isInstance(item.mNetwork)){
			
				CDMANetwork tower = (CDMANetwork)item.mNetwork;
			
				if (tower.getNID()== cdma.getNID() && tower.getSID()== cdma.getSID() && tower.getCellID()== cdma.getCellID()){
				
					addTowerToCache = false;
					float signalStrength = 0;
					signalStrength = tower.getSignalStrength() * (1-NEW_SIGNAL_WEIGHT) + cdma.getSignalStrength()*NEW_SIGNAL_WEIGHT;
					tower.setSignalStrength((int)signalStrength );
					item.mLastUpdatedTime = System.currentTimeMillis();
					// A match earns 10 points and every other tower loses 2 per update, so a tower
					// added once and then missed five times reaches 0 and is removed.
					item.mCount += 10;
				
				}else{
					item.mCount -=2;
				
					// check whether the item is too old.
					if ( item.mCount <= 0 || System.currentTimeMillis() - item.mLastUpdatedTime > TOWER_EXPIRY_MS){
						towers.removeElementAt(i);
						// Stepping back keeps the loop from skipping the element that shifted into
						// slot i.
						i--;
					}
				}
			}else{
				return;
			}
		} // for loop.
		
		if(addTowerToCache == true){
			
			NBCellTowerCacheItem towerItem = new NBCellTowerCacheItem();
			// Stores its own CDMANetwork built from the reading's fields, with a starting score of
			// 10.
			towerItem.mNetwork = new CDMANetwork(cdma.getSID(), cdma.getNID(),
				cdma.getCellID(), cdma.getSignalStrength());
			towerItem.mLastUpdatedTime = System.currentTimeMillis();
			towerItem.mCount = 10;
			towers.addElement(towerItem);
		}
	}

	private void updateGsmTower(GSMNetwork gsm){
		
		boolean addTowerToCache = true;
		
		for (int i = 0; i < towers.size(); i++) {
			
			NBCellTowerCacheItem item = (NBCellTowerCacheItem)towers.elementAt(i);
			
			// As with CDMA, a non-GSM entry stops the update without adding the tower.
			if( GSMNetwork.class.isInstance(item.mNetwork) == false) {
				return;
			}
			
			GSMNetwork tower = (GSMNetwork)item.mNetwork;
			
			// A GSM tower matches only when LAC, MCC, cell ID and MNC are all equal.
			if ( tower.getLAC() == gsm.getLAC() && tower.getMCC() == gsm.getMCC() 
				&& tower.getCellID() == gsm.getCellID() && tower.getMNC()==gsm.getMNC()) {
				addTowerToCache = false;
				float signalStrength = 0;
				signalStrength = tower.getSignalStrength()*(1-NEW_SIGNAL_WEIGHT) + gsm.getSignalStrength()*NEW_SIGNAL_WEIGHT;
				tower.setSignalStrength((int)(signalStrength) );
				item.mLastUpdatedTime = System.currentTimeMillis();
				item.mCount += 10;
				// update the item
			} else {
				item.mCount -=2;
				// check whether the item is too old.
				if(item.mCount <= 0 || System.currentTimeMillis() - item.mLastUpdatedTime > 
					TOWER_EXPIRY_MS){
					towers.removeElementAt(i);
					i--;
				}
			}
		}
		if(addTowerToCache == true){
			NBCellTowerCacheItem towerItem = new NBCellTowerCacheItem();
			towerItem.mNetwork = new GSMNetwork(gsm.getMCC(),gsm.getMNC(),
				gsm.getLAC(), gsm.getCellID(), gsm.getSignalStrength());
			towerItem.mLastUpdatedTime = System.currentTimeMillis();
			towerItem.mCount = 10;
			towers.addElement(towerItem);
		}
	}

	public void onLifeCycleEvent(short event) {
		
		switch(event){
			case 1:
				instance=null;
				break;
			default:
				break;
		}
	}
}
