package sdk;

import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.TrafficAdaptor;
import com.jalnetec.nb.data.TrafficIncidentPlace;
import com.jalnetec.nb.data.TrafficRegion;
import com.jalnetec.nb.internal.data.RouteTrafficParser;
import com.jalnetec.nb.internal.data.TrafficRegionImpl;
import com.jalnetec.nb.navigation.NavManeuver;
import com.jalnetec.nb.navigation.RouteInformation;
import com.jalnetec.nb.navigation.TrafficInformation;

import java.util.Vector;

/**
 * Provides access to the traffic regions and incidents along the current
 * route.
 */

public class RouteTrafficInfo implements TrafficInformation
{
	/**
	 * Only findNextIncident and findNextItem check this for null. The other methods that read it
	 * must not run after reset().
	 */
	private NavigationSession session;
	private RouteInformation routeInfo;
	private RouteTrafficParser record;
	private TrafficAdaptor alertedTrafficItem;
	private TrafficAdaptor[] allUpcomingItems;

	/**
	 * Returns the first traffic region after a given position.
	 * 
	 * @param infoPosition
	 * @return First traffic region found after the position, or null.
	 */
	public TrafficRegion getTrafficRegion(double infoPosition)
	{
		// Maneuvers are scanned from the first one, so this returns the earliest region after the
		// position anywhere on the route. Every maneuver must be a TrafficManeuver or the cast
		// fails.
		int numberOfManeuvers = routeInfo.getManeuverCount();

		for (int i = 0; i < numberOfManeuvers; ++i)
		{
			Vector trafficRegions = ((TrafficManeuver) routeInfo
					.getManeuver(i)).getTrafficRegionsAfter(infoPosition);

			if (trafficRegions != null && trafficRegions.size() > 0)
			{
				return (TrafficRegionImpl) trafficRegions.elementAt(0);
			}
		}

		return null;
	}

	/** Clears the traffic record and the session */
	public void reset()
	{
		// routeInfo is kept, so the count and lookup methods still work. Methods that use session
		// without a check must not be called after this.
		record = null;
		session = null;
	}

	/**
	 * Returns the traffic region for a given position, starting at a
	 * maneuver.
	 * 
	 * @param maneuverNumber
	 * @param infoPosition
	 * @return Traffic region present in the specified maneuver.
	 */
	public TrafficRegion getTrafficRegion(int maneuverNumber, double infoPosition)
	{
		// infoPosition is relative to the start of maneuverNumber. For example, if that maneuver
		// starts 1200 into the trip and infoPosition is 300, regions are searched after 1500, from
		// that maneuver onward.
		int numberOfManeuvers = routeInfo.getManeuverCount();

		for (int i = maneuverNumber; i < numberOfManeuvers; ++i)
		{
			Vector trafficRegions = ((TrafficManeuver) routeInfo
					.getManeuver(i)).getTrafficRegionsAfter(infoPosition
					+ routeInfo
					.getManeuver(maneuverNumber).getDistanceFromStartOfTrip());

			if (trafficRegions != null && trafficRegions.size() > 0)
			{
				return (TrafficRegionImpl) trafficRegions.elementAt(0);
			}
		}
		return null;
	}

	/**
	 * Returns the traffic incident for a given position.
	 * 
	 * @param infoPosition
	 * @return Traffic incident for this position.
	 */
	public TrafficIncidentPlace getTrafficIncident(double infoPosition)
	{
		return findIncident(0, infoPosition, true, false);
	}

	/**
	 * Returns the traffic incidents after a given position.
	 * 
	 * @param infoPosition
	 * @return Traffic incidents after this position.
	 */
	public Vector getTrafficIncidents(double infoPosition)
	{
		Vector vector = new Vector();
		// Returns null only when there is no route; otherwise it returns a vector, which may be
		// empty. getTrafficItems handles both.
		if (routeInfo == null)
		{
			return null;
		}
		final int count = routeInfo.getManeuverCount();
		for (int i = 0; i < count; i++)
		{
			final NavManeuver maneuver = routeInfo.getManeuver(i);
			// Skips maneuvers that end before the position. A maneuver starting at 1000 with
			// length 400 ends at 1400, so it is skipped for position 1500.
			if ((maneuver == null)
					|| (maneuver.getDistanceFromStartOfTrip()
							+ maneuver.getDistance() < infoPosition))
			{
				continue;
			}
			final Vector incidents = maneuver.getTrafficIncidents();
			final int numIncidents = incidents != null ? incidents.size() : 0;
			for (int j = 0; j < numIncidents; j++)
			{
				final TrafficIncidentPlace place = (TrafficIncidentPlace) incidents
						.elementAt(j);
				if (place == null)
				{
					continue;
				}
				// The comparison is strict, so an incident exactly at the position is left out.
				if (place.getDistanceFromStartOfTrip() > infoPosition)
				{
					vector.addElement(place);
				}
			}
		}

		return vector;
	}

	/**
	 * Returns the traffic incident for a given position relative to a
	 * maneuver.
	 * 
	 * @param maneuverNumber
	 * @param infoPosition
	 * @return Traffic incident for a specified maneuver.
	 */
	public TrafficIncidentPlace getTrafficIncident(int maneuverNumber,
			double infoPosition)
	{
		// The offset is converted to a trip offset, but the search still starts at maneuver 0. It
		// covers every maneuver and includes announced incidents.
		return findIncident(0, routeInfo.getManeuver(maneuverNumber)
				.getDistanceFromStartOfTrip()
				+ infoPosition, true, false);
	}

	public RouteTrafficParser getRecord() {
		return record;
	}

	public void resetManeuvers()
	{
		int size = routeInfo.getManeuverCount();
		for (int i = 0; i < size; ++i)
		{
			NavManeuver maneuver = routeInfo.getManeuver(i);
			if (maneuver != null)
			{
				((TrafficManeuver) maneuver).clearTrafficIncidents();
			}
		}
	}

	public void updateRegionDistances()
	{
		int mCount = routeInfo.getManeuverCount();
		int currentManeuver = session.getNavigationState()
				.getCurrManeuverNumber();
		// Safety check for on route destination reached.
		currentManeuver = (currentManeuver < 0 ? 0 : currentManeuver);

		// A value of -1 means no congested run follows the region being visited. Both variables
		// live outside the loops, so a run can carry across maneuver boundaries.
		double lastTrafficEnd = -1;
		double trafficLength = 0D;

		// The walk goes backwards from the route end to the current maneuver, so each region sees
		// the run that follows it. The jam factor becomes the length from the region's start to
		// the end of that run. For example, a region at 1200 with length 300 gets 300. A region at
		// 1000 with length 200 ends at 1200 >= 1200, so it gets 500.
		for (int i = mCount - 1; i >= currentManeuver; i--)
		{
			TrafficManeuver maneuver = (TrafficManeuver) routeInfo
					.getManeuver(i);

			for (int j = maneuver.getTrafficRegionCount() - 1; j >= 0; j--)
			{
				TrafficRegionImpl start = maneuver.getTrafficRegion(j);

				// A "G" code or a region that is not real-time breaks the run.
				if (start.getCongestionCode().equalsIgnoreCase("G")
						|| start.getRealTimeFlag() != 1)
				{
					trafficLength = 0D;
					lastTrafficEnd = -1;
				}
				else
				{

					if (lastTrafficEnd != -1
							&& start.getTripOffset() + start.getLength() >= lastTrafficEnd)
					{
						trafficLength += start.getLength();
					}
					else
					{
						trafficLength = start.getLength();
					}
					start.setJamFactor(trafficLength);

					// Stores this region's start, to be compared with the end of the region before
					// it.
					lastTrafficEnd = start.getTripOffset();
				}
			}
		}
	}

	/**
	 * Finds the first traffic region after the trip offset. Criteria 32 skips
	 * estimated regions, criteria 31 skips passed regions, unless
	 * applyAllFlags is set.
	 */
	public TrafficRegionImpl findRegion(int maneuverIndex, double tripOffset,
			int criteria, boolean applyAllFlags)
	{

		// Negative inputs are clamped. Any criteria other than 31 or 32 makes the method always
		// return null.
		int startFrom = maneuverIndex < 0 ? 0 : maneuverIndex;
		tripOffset = tripOffset < 0 ? 0 : tripOffset;

		int numberOfManeuvers = routeInfo.getManeuverCount();
		for (int i = startFrom; i < numberOfManeuvers; ++i)
		{
			Vector trafficRegions = ((TrafficManeuver) routeInfo.getManeuver(i))
					.getTrafficRegionsAfter(tripOffset);

			Vector adaptors = NavUtils.buildTrafficAdaptors(session,
					trafficRegions);

			if (adaptors != null)
			{
				int size = adaptors.size();
				for (int j = 0; j < size; j++)
				{

					TrafficRegionImpl region = (TrafficRegionImpl) ((TrafficAdaptor) adaptors
							.elementAt(j)).getNative();

					if (criteria == 32)
					{
						if (applyAllFlags || !region.isEstimated())
						{
							return region;
						}
					}
					else if (criteria == 31)
					{
						// Criteria 31 also requires the region to start strictly after tripOffset.
						if (region.getTripOffset() > tripOffset
								&& (applyAllFlags || !region.isActive()))
						{
							return region;
						}
					}
				}

			}
		}

		return null;
	}

	/**
	 * Finds the next traffic incident of a maneuver after the current
	 * position.
	 * 
	 * @param maneuverIndex
	 * @return next incident, or null
	 */
	private TrafficIncidentPlace findNextIncident(int maneuverIndex)
	{

		if (session == null)
		{
			return null;
		}

		// The position comes from the navigation state, clamped at 0. The incidents come from
		// session.getRouteInfo(), not the stored field.
		double tripOffset = session.getNavigationState()
				.getDistanceFromStartofTrip();
		tripOffset = tripOffset < 0 ? 0 : tripOffset;

		Vector trafficIncidents = session.getRouteInfo()
				.getManeuver(maneuverIndex).getTrafficIncidents();
		if (trafficIncidents != null)
		{
			int numIncidents = trafficIncidents.size();
			for (int j = 0; j < numIncidents; j++)
			{
				TrafficIncidentPlace place = (TrafficIncidentPlace) trafficIncidents
						.elementAt(j);
				// Returns the first incident in list order that lies past the position.
				if (place.getDistanceFromStartOfTrip() > tripOffset)
					return place;
			}
		}

		return null;
	}

	/**
	 * Finds the first traffic incident along the current route after the trip
	 * offset.
	 * 
	 * @param maneuverIndex
	 * @param tripOffset
	 * @param searchAllManeuvers
	 * @param unannouncedOnly skip incidents that were already announced
	 * @return first matching incident, or null
	 */
	public TrafficIncidentPlace findIncident(int maneuverIndex, double tripOffset,
			boolean searchAllManeuvers, boolean unannouncedOnly)
	{

		int startFrom = maneuverIndex < 0 ? 0 : maneuverIndex;
		// Without searchAllManeuvers, only the maneuver at startFrom is examined.
		int mCount = searchAllManeuvers ? routeInfo.getManeuverCount()
				: startFrom + 1;
		tripOffset = tripOffset < 0 ? 0 : tripOffset;

		for (int i = startFrom; i < mCount; i++)
		{
			Vector trafficIncidents = routeInfo.getManeuver(i)
					.getTrafficIncidents();
			if (trafficIncidents != null)
			{
				int numIncidents = trafficIncidents.size();
				for (int j = 0; j < numIncidents; j++)
				{
					TrafficIncidentPlace place = (TrafficIncidentPlace) trafficIncidents
							.elementAt(j);
					if (place.getDistanceFromStartOfTrip() > tripOffset)
					{
						if (!unannouncedOnly)
						{
							return place;
						}
						else
						{
							// Announced incidents are skipped, but the search goes on to later
							// ones.
							if (!place.announced)
							{
								return place;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/** Set the Traffic Response Data to TrafficRecord */
	public void setRecord(RouteTrafficParser record)
	{
		this.record = record;
	}

	/**
	 * Construction method for creating a traffic object.
	 * 
	 * @param session
	 */
	public RouteTrafficInfo(NavigationSession session)
	{
		this.session = session;
		// The route info is read once here. Methods using the field keep seeing this object.
		this.routeInfo = session.getRouteInfo();
		alertedTrafficItem = null;
	}

	/**
	 * To find the number of traffic incidents of a specified maneuver
	 * 
	 * @param maneuverNumber
	 * @return total number of traffic incidents
	 */
	public int getTrafficIncidentsCount(int maneuverNumber)
	{

		int numIncidents = 0;
		NavManeuver maneuver = routeInfo.getManeuver(maneuverNumber);
		if (maneuver != null)
		{
			numIncidents = maneuver.getTrafficIncidents() != null ? maneuver
					.getTrafficIncidents().size() : 0;
		}
		return numIncidents;
	}

	/**
	 * To find the specific traffic incident in a given maneuver
	 * 
	 * @param maneuverNumber
	 * @param incidentIndex
	 * @return traffic incident at incidentIndex
	 */
	public TrafficIncidentPlace getTrafficIncident(int maneuverNumber,
			int incidentIndex)
	{

		TrafficIncidentPlace place = null;
		NavManeuver maneuver = routeInfo.getManeuver(maneuverNumber);
		if (maneuver != null)
		{
			// A bad incidentIndex makes Vector.elementAt throw instead of returning null.
			place = maneuver.getTrafficIncidents() != null ? (TrafficIncidentPlace) maneuver
					.getTrafficIncidents().elementAt(incidentIndex) : null;
		}
		return place;
	}

	/**
	 * To find the total number of traffic regions present in a specific
	 * maneuver
	 * 
	 * @param maneuverNumber
	 * @return total number of traffic regions
	 */
	public int getTrafficRegionsCount(int maneuverNumber)
	{

		int numRegions = 0;
		NavManeuver maneuver = routeInfo.getManeuver(maneuverNumber);
		if (maneuver != null)
		{
			numRegions = ((TrafficManeuver) maneuver).getTrafficRegionCount();
		}
		return numRegions;
	}

	/**
	 * To find the specific traffic region in a given maneuver
	 * 
	 * @param maneuverNumber
	 * @param regionIndex
	 * @return Traffic region at regionIndex
	 */
	public TrafficRegion getTrafficRegion(int maneuverNumber, int regionIndex)
	{

		TrafficRegionImpl region = null;
		NavManeuver maneuver = routeInfo.getManeuver(maneuverNumber);
		if (maneuver != null)
		{
			region = ((TrafficManeuver) maneuver).getTrafficRegion(regionIndex);
		}
		return region;
	}

	/**
	 * To find traffic region/s ahead of current position which are still in
	 * motion
	 * 
	 * @param infoPosition
	 *            Current trip offset
	 * @return vector list of all traffic regions which are still alive
	 */
	public Vector getTrafficRegions(double infoPosition)
	{

		Vector regions = new Vector();
		TrafficManeuver maneuver = null;
		int numberOfManeuvers = routeInfo.getManeuverCount();

		for (int i = 0; i < numberOfManeuvers; ++i)
		{
			maneuver = (TrafficManeuver) routeInfo.getManeuver(i);
			TrafficRegionImpl start = null;
			int trCount = maneuver.getTrafficRegionCount();
			for (int j = 0; j < trCount; j++)
			{
				start = maneuver.getTrafficRegion(j);
				// A region is kept if it starts after the position, or if its jam run still
				// reaches past it. For example, start 900 with jam factor 500 at position 1200 is
				// kept. updateRegionDistances must run first for the jam factors to apply.
				if ((start.getStartFromTrip() > infoPosition || (start
						.getStartFromTrip()
						+ start.getJamFactor() > infoPosition))
						&& start.isCongestedRealTime())
				{
					regions.addElement(start);
				}
			}
		}
		return regions;
	}

	/**
	 * To find if the specified traffic region has continuous traffic regions
	 * along the current route.
	 * 
	 * @param trafficReg
	 * @return the region followed by the continuous regions after it
	 */
	public Vector getContinuousRegions(TrafficRegionImpl trafficReg)
	{

		if (trafficReg == null)
		{
			return new Vector();
		}
		DebugLog.logObjectErrorBit9("Continuous traffic regions: "
				+ trafficReg);
		TrafficManeuver maneuver = null;

		Vector regions = new Vector();
		regions.addElement(trafficReg);
		maneuver = (TrafficManeuver) routeInfo.getManeuver(trafficReg
				.getManeuverNumber());

		if (BuildConfig.DEBUG_VERBOSE)
		{
			DebugLog.logObjectErrorBit9("Maneuver being checked for "
					+ "continous traffic regions: " + maneuver);
		}

		TrafficRegionImpl start = null;
		int trCount = maneuver.getTrafficRegionCount();
		int j = 0;

		// With fewer than two regions there is nothing to merge, so only the given region is
		// returned.
		if (trCount < 2)
		{
			DebugLog.logObjectErrorBit9("Region size is less than 2, "
					+ "so ignoring the merging of regions");
			return regions;
		}

		TrafficRegionImpl previousRegion = trafficReg;
		// Skip to the region after the given one.
		for (j = 0; j < trCount; j++)
		{
			start = maneuver.getTrafficRegion(j);
			if (start == trafficReg)
			{
				j++;
				break;
			}
			DebugLog.logObjectErrorBit9("Out of range:" + start);
		}

		for (; j < trCount; j++)
		{
			start = maneuver.getTrafficRegion(j);

			// Only the given region's maneuver is scanned. The run stops at the first region that
			// is not congested real-time.
			if (start == null || !start.isCongestedRealTime())
			{
				DebugLog.logObjectErrorBit9("Breaking out, no "
						+ "real traffic in this:" + start);
				break;
			}
			else
			{
				// Offsets are truncated to int before comparing. An end of 1199.7 against a start
				// of 1200.2 breaks the run, while 1200.3 against 1200.9 counts as continuous.
				if ((previousRegion == null)
						|| (((int) previousRegion.getEndFromTrip()) < ((int) start
								.getTripOffset())))
				{
					// start is beyond end of the region
					DebugLog.logObjectErrorBit9("Breaking out, not a "
							+ "continuous region:" + start);
					break;
				}
				// add it to the regions list
				DebugLog.logObjectErrorBit9("Adding to continuous "
						+ "regions:" + start);
				regions.addElement(start);
				previousRegion = start;
			}
		}

		return regions;
	}

	/**
	 * To get traffic region of a specific maneuver which is after user's
	 * current location
	 * 
	 * @param maneuverNumber
	 * @param infoPosition
	 * @return vector list of traffic regions for the given maneuver
	 */
	public Vector getRegionsFrom(int maneuverNumber, double infoPosition)
	{

		Vector regions = new Vector();
		TrafficRegionImpl start = null;
		TrafficManeuver maneuver = (TrafficManeuver) routeInfo
				.getManeuver(maneuverNumber);
		if (maneuver != null)
		{
			int trCount = maneuver.getTrafficRegionCount();
			for (int j = 0; j < trCount; j++)
			{
				start = maneuver.getTrafficRegion(j);
				// This uses the same filter as getTrafficRegions, limited to one maneuver. A
				// missing maneuver gives an empty vector.
				if ((start.getStartFromTrip() > infoPosition || (start
						.getStartFromTrip()
						+ start.getJamFactor() > infoPosition))
						&& start.isCongestedRealTime())
				{
					regions.addElement(start);
				}
			}
		}

		return regions;
	}

	/**
	 * To find all valid traffic items (incidents or regions) for a specified
	 * position
	 * 
	 * @param infoPosition
	 * @return array of all traffic items, sorted by distance
	 */
	public TrafficAdaptor[] getTrafficItems(double infoPosition)
	{

		Vector incidents = getTrafficIncidents(infoPosition);
		if (incidents == null)
		{
			incidents = new Vector();
		}
		Vector regions = NavUtils.buildTrafficAdaptors(session,
				getTrafficRegions(infoPosition));

		int i = 0;
		int j = 0;
		int k = 0;
		int len1 = incidents.size();
		TrafficIncidentPlace[] f1 = new TrafficIncidentPlace[len1];
		incidents.copyInto(f1);
		int len2 = regions.size();
		TrafficAdaptor[] f2 = new TrafficAdaptor[len2];
		regions.copyInto(f2);

		TrafficAdaptor[] finalTraffic = new TrafficAdaptor[len1 + len2];

		// Merges two lists assumed to be sorted by distance. On a tie the incident goes first.
		// Incidents are wrapped here with the current position, while regions arrive already
		// wrapped. The result holds exactly len1 + len2 items.
		while (i < len1 && j < len2)
		{
			if (f1[i].getDistanceFromStartOfTrip() <= (f2[j]
					.getStartFromTrip()))
			{
				// Create traffic adaptor
				TrafficAdaptor adaptor = new TrafficAdaptor(f1[i++]);
				adaptor.setCurrentPositionInTrip(session.getNavigationState().getDistanceFromStartofTrip());
				finalTraffic[k++] = adaptor;
			}
			else
			{
				finalTraffic[k++] = f2[j++];
			}
		}
		if (i < len1)
		{
			for (int l = i; l < len1; l++)
			{
				TrafficAdaptor adaptor = new TrafficAdaptor(f1[l]);
				adaptor.setCurrentPositionInTrip(session.getNavigationState().getDistanceFromStartofTrip());
				finalTraffic[k++] = adaptor;
			}
		}
		else
		{
			for (int l = j; l < len2; l++)
			{
				finalTraffic[k++] = f2[l];
			}
		}
		return finalTraffic;
	}

	/**
	 * To find the first available traffic item for a specified maneuver
	 * 
	 * @param maneuverNumber
	 * @return TrafficAdaptor object representing either an incident or region
	 */
	public TrafficAdaptor getFirstTrafficItem(int maneuverNumber)
	{
		TrafficAdaptor trafficItem = null;
		TrafficRegionImpl region = null;
		TrafficIncidentPlace incident = null;

		// A position of 0 takes every congested region of the maneuver. The incident is always
		// index 0, whatever the current position.
		Vector regions = NavUtils.buildTrafficAdaptors(session,
				getRegionsFrom(maneuverNumber, 0));
		if (regions != null && regions.size() > 0)
			region = (TrafficRegionImpl) ((TrafficAdaptor) regions
					.elementAt(0)).getNative();

		incident = getTrafficIncidentsCount(maneuverNumber) > 0 ? getTrafficIncident(
				maneuverNumber, 0) : null;

		if (region != null && incident != null)
		{
			// The region wins only if it starts strictly before the incident, so equal distances
			// give the incident. Region items are labelled with the maneuver's primary road name.
			if (region.getStartFromTrip() < incident
					.getDistanceFromStartOfTrip())
				trafficItem = new TrafficAdaptor(region, routeInfo.getManeuver(
						maneuverNumber).getCurrentRoadInfo().getPrimary());
			else
				trafficItem = new TrafficAdaptor(incident);
		}
		else if (region != null)
			trafficItem = new TrafficAdaptor(region, routeInfo.getManeuver(
					maneuverNumber).getCurrentRoadInfo().getPrimary());
		else if (incident != null)
			trafficItem = new TrafficAdaptor(incident);

		if (trafficItem != null)
			trafficItem.setCurrentPositionInTrip(session.getNavigationState().getDistanceFromStartofTrip());

		return trafficItem;
	}

	/**
	 * To find the first available traffic item for a specified maneuver range
	 * 
	 * @param startManeuver
	 * @param endManeuver
	 * @return TrafficAdaptor object representing either an incident or region
	 */
	public TrafficAdaptor getFirstTrafficItem(int startManeuver,
			int endManeuver)
	{
		TrafficAdaptor trafficItem = null;
		// The range is inclusive. If endManeuver < startManeuver, the result is null.
		for (int i = startManeuver; i <= endManeuver; i++)
		{
			trafficItem = getFirstTrafficItem(i);
			if (trafficItem != null)
				break;
		}
		return trafficItem;
	}

	/**
	 * To get next available traffic item for a specified maneuver range
	 * (incidents or region)
	 * 
	 * @param startManeuver
	 * @param endManeuver
	 * @return TrafficAdaptor object representing either an incident or region
	 */
	public TrafficAdaptor getNextTrafficItem(int startManeuver, int endManeuver)
	{

		for (int i = startManeuver; i <= endManeuver; i++)
		{
			TrafficAdaptor item = findNextItem(i);
			if (item != null)
			{
				return item;
			}
		}
		return null;
	}

	private TrafficAdaptor findNextItem(int maneuverIndex)
	{
		TrafficIncidentPlace incident = null;
		TrafficRegionImpl region = null;
		TrafficAdaptor item = null;

		if (session == null)
		{
			return null;
		}

		// Same selection as getFirstTrafficItem, but regions and incidents must lie beyond the
		// current trip position.
		double tripOffset = session.getNavigationState()
				.getDistanceFromStartofTrip();
		tripOffset = tripOffset < 0 ? 0 : tripOffset;

		Vector regions = NavUtils.buildTrafficAdaptors(session,
				getRegionsFrom(maneuverIndex, tripOffset));
		if (regions != null && regions.size() > 0)
		{
			region = (TrafficRegionImpl) ((TrafficAdaptor) regions
					.elementAt(0)).getNative();
		}
		incident = findNextIncident(maneuverIndex);
		if (region != null && incident != null)
		{
			if (region.getStartFromTrip() < incident
					.getDistanceFromStartOfTrip())
			{
				item = new TrafficAdaptor(region, routeInfo.getManeuver(
						maneuverIndex).getCurrentRoadInfo().getPrimary());
			}
			else
			{
				item = new TrafficAdaptor(incident);
			}
		}
		else if (region != null)
		{
			item = new TrafficAdaptor(region, routeInfo.getManeuver(
					maneuverIndex).getCurrentRoadInfo().getPrimary());
		}
		else if (incident != null)
		{
			item = new TrafficAdaptor(incident);
		}

		if (item != null)
			item.setCurrentPositionInTrip(session.getNavigationState().getDistanceFromStartofTrip());
		return item;
	}

	/**
	 * Returns all upcoming traffic items.
	 * 
	 * @return a sorted array list of all upcoming traffic items
	 */
	public TrafficAdaptor[] getAllUpcomingTrafficItems()
	{
		// This is null until setAllUpcomingItems is called.
		return allUpcomingItems;
	}

	/** Update the traffic items within the navigation cycle */
	public void setAllUpcomingItems(TrafficAdaptor[] value)
	{
		allUpcomingItems = value;
	}

	/**
	 * To provide the alerted traffic item during journey (such as trip summary
	 * playback)
	 * 
	 * @return TrafficAdaptor alerted traffic item
	 */
	public TrafficAdaptor getAlertedTrafficItem()
	{
		return alertedTrafficItem;
	}

	/** Set the upcoming traffic alert */
	public void setAlertedTrafficItem(TrafficAdaptor item)
	{
		alertedTrafficItem = item;
	}

}
