package com.jalnetec.nb.navigation;

import com.jalnetec.nb.data.TrafficAdaptor;
import com.jalnetec.nb.data.TrafficIncidentPlace;
import com.jalnetec.nb.data.TrafficRegion;

import java.util.Vector;

/**
 * Traffic data along a route. Every distance or location argument is measured from the route
 * start. Regions include both flow and incident regions. The indexed lookups treat indexes below 1
 * as yielding null and indexes past the end as yielding the last item. The int and double distance
 * overloads are separate methods, so the argument's type decides which one is called. The
 * Vector-returning methods are documented to order results from nearest to farthest and to return
 * an empty Vector, not null, when nothing is found. getTrafficRegion(double) may return a region
 * that does not cover the given distance, and null when nothing is nearby. The TrafficAdaptor
 * methods select by item type and may be given a current location on the route.
 */
public interface TrafficInformation {

	/**
	 * Get the number of traffic region items from the moving location distance 
	 * @param trafficDistance the moving location from the route start.
	 * @return return the number of traffic regions, including traffic flow regions and incident regions. 
	 */
	public int getTrafficRegionsCount(int trafficDistance);

	/**
	 * Get one traffic region item from the moving location distance; Note, the first traffic region might not 
	 * cover current moving location.
	 * @param trafficDistance the moving location from the route start.
	 * @return return one traffic region; if no traffic region around the moving location, return null
	 */
	public TrafficRegion getTrafficRegion(double trafficDistance);

	/**
	 * Get one traffic region item from the moving location distance and the specified traffic region region index.
	 *   
	 * @param regionIndex
	 *            if it's less than 1, return NULL. If it's larger than the total number of traffic regions, return last one.
	 * @param target
	 *            the moving location from the route start
	 * @return returns TrafficRegion        
	 */
	public TrafficRegion getTrafficRegion(int regionIndex, double target);

	/**
	 * Get one traffic region item from a specified location from route start,
	 * and one specified traffic region index.
	 * 
	 * @param regionIndex
	 *            if it's less than 1, return NULL. If it's larger than the
	 *            total number of traffic regions of specified type, return last
	 *            one.
	 * @param targetDistance
	 *            the moving location from the route start
	 * @return returns TrafficRegion for regionIndex and target distance.
	 */
	public TrafficRegion getTrafficRegion(int regionIndex, int targetDistance);
	
	/**
	 * Get traffic regions around the moving location distance
	 * @param trafficDistance the moving location from the route start.
	 * @return return the traffic regions in a Vector. The returned regions are from the near to 
	 * far one from the distance of target. If no traffic region around the moving location is found, return an empty Vector.
	 */
	public Vector getTrafficRegions(double trafficDistance);

	/**
	 * Get one traffic incident from the moving location distance;
	 * @param trafficDistance the moving location from the route start.
	 * @return return one traffic incident.
	 */
	public TrafficIncidentPlace getTrafficIncident(double trafficDistance);

	/**
	 * Get traffic incident from the moving location distance and the specified traffic incident index
	 * @param incidentIndex the traffic incident index.
	 * @param target
	 *            the moving location from the route start
	 * @return returns TrafficIncidentPlace
	 */
	public TrafficIncidentPlace getTrafficIncident(int incidentIndex,
			double target);
	
	/**
	 * Get traffic incidents around the moving location distance
	 * @param trafficDistance the moving location from the route start.
	 * @return return the traffic incidents in a Vector. The returned incidents are from the near to 
	 * far one from the distance of target. If no traffic incident around the moving location is found, return an empty Vector.
	 */
	public Vector getTrafficIncidents(double trafficDistance);

	/**
	 * Get the number of traffic incidents around upcoming moving location. 
	 * @param trafficDistance the moving location from the route start.
	 * @return Total number of valid traffic incident against the moving location.
	 */
	public int getTrafficIncidentsCount(int trafficDistance);


	/**
	 * Get one traffic incident around from a specified location from route start,
	 * and one specified incident index.
	 * 
	 * @param incidentIndex
	 *            if it's less than 1, return NULL. If it's larger than the total number of traffic incidents, return last one.
	 * @param targetDistance
	 *            the moving location from the route start
	 * @return returns Traffic incident around upcoming location
	 */
	public TrafficIncidentPlace getTrafficIncident(int incidentIndex,
			int targetDistance);

	/**
	 * Get all traffic items from current location.
	 * 
	 * @param currentLocationOnRoute
	 *            current location.
	 * @return traffic items.
	 */
	public TrafficAdaptor[] getTrafficItems(double currentLocationOnRoute);

	/**
	 * 
	 * @param itemType
	 *            type of desired traffic item
	 * @return traffic adaptor returns first traffic adaptor.
	 */

	public TrafficAdaptor getFirstTrafficItem(int itemType);

	/**
	 * 
	 * @param itemType
	 *            type of desired traffic item
	 * @param currentLocationOnRoute
	 *            current location.
	 * @return returns first TrafficAdaptor from the current location.
	 */

	public TrafficAdaptor getFirstTrafficItem(int itemType,
			int currentLocationOnRoute);

	/**
	 * 
	 * @param itemType
	 *            type of desired traffic item
	 * @param currentLocationOnRoute
	 *            current location.
	 * 
	 * @return traffic adaptor
	 */

	public TrafficAdaptor getNextTrafficItem(int itemType,
			int currentLocationOnRoute);

	/**
	 * 
	 * @return returns upcoming Traffic Items.
	 */

	public TrafficAdaptor[] getAllUpcomingTrafficItems();

	/**
	 * Get the traffic item that alerted.
	 * 
	 * @return returns alerted traffic item.
	 */

	public TrafficAdaptor getAlertedTrafficItem();
}
