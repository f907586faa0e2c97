/*
 * Declares the contract a guidance implementation provides, with no behaviour of its own. It
 * covers route and segment queries, accessors for maneuvers, lanes, signs and texts, status and
 * state flags, and setters for options and switches. Many index-taking queries declare
 * SdkException, while the flag queries and the setters do not. Which indexes are valid, and how
 * the setters affect the queries, is left to each implementation.
 */
package sdk;

import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.data.TrafficIncidentPlace;
import com.jalnetec.nb.navigation.Preferences;
import com.jalnetec.nb.navigation.RouteOptions;

import java.util.Hashtable;
import java.util.Vector;

/**
 * In an interface, public and abstract are implicit, so these modifiers change nothing. Every
 * member here is a public abstract method.
 */
public abstract interface NavigationGuidance
{

  /**
   * Status is a plain int, and the interface defines no codes for it.
   */
  public abstract int getStatus();
  public abstract void setStatus(int status);
  public abstract void reset();
  public abstract boolean isActive();
  public abstract int getCount();
  public abstract void setDestination(Place destination);
  public abstract void setRouteOptions(RouteOptions routeOptions);
  public abstract void setPreferences(Preferences preferences);
  /**
   * The segment queries take an index and declare SdkException, so callers must be ready for that
   * exception.
   */
  public abstract double getSegmentLength(int index) throws SdkException;
  public abstract double getSegmentTime(int index) throws SdkException;
  public abstract double getTotalLength() throws SdkException;
  public abstract long getTotalTime() throws SdkException;
  public abstract String getSegmentName(int index) throws SdkException;
  public abstract Place getOrigin2() throws SdkException;
  public abstract Place getDestination() throws SdkException;

  /**
   * The add methods return nothing, so their results reach the caller only through the Vector the
   * caller supplies or through the implementation's state. The element types are not fixed here.
   */
  public abstract void addManeuvers(int index, Vector maneuvers) throws SdkException;
  public abstract void addLanes(int index, Vector lanes) throws SdkException;
  public abstract int getManeuverCount2();

  public abstract void addStreetNames(int index, Vector streetNames) throws SdkException;
  public abstract void addTurnTexts(int index, Vector turnTexts) throws SdkException;
  public abstract String getLabel(int unit) throws SdkException;
  public abstract boolean hasFlag(int flag) throws SdkException;
  
  public abstract void addSigns(int sign, Vector signs) throws SdkException;
  public abstract String getRoadName(int route_name) throws SdkException;
  public abstract String getTurnName(int turn_name) throws SdkException;
  public abstract String getDirection(int direction) throws SdkException;
  public abstract String getInstruction(int instruction) throws SdkException;
  public abstract String getAnnouncement(int announcement) throws SdkException;
  public abstract String getNotes(int notes) throws SdkException;
  public abstract String getExit(int exit) throws SdkException;
  public abstract int getLaneIndex(int lane_index) throws SdkException;
  public abstract String getLanguage();
  public abstract String getCity(int city) throws SdkException;
  public abstract int getDistanceUnit(int distance_unit);
  public abstract String getSign(int sign) throws SdkException;
  
  public abstract boolean isTolled(int tolled) throws SdkException;
  public abstract boolean isHighway(int highway) throws SdkException;
  public abstract boolean isPartial(int partial);

  public abstract double getSpeed2() throws SdkException;
  public abstract RouteOptions getRouteOptions() throws SdkException;
  public abstract int getTimeOfDay(int time_of_day) throws SdkException;
  public abstract int getPriority(int priority) throws SdkException;
  public abstract boolean isMultiRoute() throws SdkException;
  public abstract double getWeight(int weight) throws SdkException;
  public abstract double getScale() throws SdkException;
  public abstract long getDuration() throws SdkException;
  
  public abstract double getRatio(int ratio);

  public abstract long getOffset();
  public abstract int getZoom();
  public abstract double getBearing();
  public abstract int getHeading();

  public abstract void setSpeedLimit(int speed_limit);
  public abstract boolean isRunning();
  public abstract double getAltitude();
  public abstract int getVersion();
  public abstract double getHeight();
  public abstract long getTimestamp();
  public abstract boolean isEnabled();
  public abstract boolean isVisible();

  public abstract int getMaxCount();
  public abstract double getMinimum();

  public abstract boolean isReady();

  public abstract double getTravelTime(int travel_time) throws SdkException;

  public abstract double getSpeedLimitAt(int speed_limit_at) throws SdkException;
  public abstract double getAccuracy();

  public abstract String getSpeakText(int speak_text);

  public abstract int getIndexAt(int index_at);

  public abstract double getFraction(int fraction);

  public abstract boolean isFinal();
  public abstract void setAudible(boolean audible);

  public abstract boolean hasKey(String key);
  public abstract boolean isVerbose(int verbosity_level);

  public abstract TrafficIncidentPlace getIncident();
  public abstract void setIncident(TrafficIncidentPlace incident);

  public abstract boolean isBetween(int lower, int upper);
  public abstract boolean isOnRoute(int on_route);
  public abstract boolean isRerouting();
  public abstract boolean matchesRange(int min, int max);

  public abstract String getIconName(int icon_name) throws SdkException;
  public abstract String getTollText(int toll_text) throws SdkException;
  public abstract String getWarning(int warning) throws SdkException;
  public abstract String getLaneText(int lane_text) throws SdkException;
  public abstract String getRouteName(int route_name) throws SdkException;
  public abstract String getDistanceText(int distance_text) throws SdkException;
  public abstract String getTimeText(int time_text) throws SdkException;

  public abstract boolean isMuted();
  public abstract void setAvoidTolls(boolean avoid_tolls);
  public abstract void setAvoidHighways(boolean avoid_highways);
  public abstract void clearManeuvers();
  public abstract void setShowLanes(boolean show_lanes);
  public abstract void clearSigns();
  public abstract void setRecalculate(boolean recalculate);
  public abstract void commit();
  public abstract void setAudioEnabled(boolean audio_enabled);
  public abstract void clearAudioFlagSet();
  public abstract void clearRoute();
  public abstract void setTrafficEnabled(boolean traffic_enabled);
  public abstract void stop();
  public abstract boolean isPaused();
  public abstract void setNightMode(boolean night_mode);
  public abstract boolean isCompleted();
  public abstract void setMapEnabled(boolean map_enabled);
  /**
   * Properties are passed as a raw Hashtable, so key and value types go unchecked at compile time.
   */
  public abstract void setProperties(Hashtable properties);
  public abstract Hashtable getProperties();
  public abstract boolean isSkipped(int skipped);
  public abstract boolean hasRoute();
  public abstract boolean isInRange(int range, int min, int max, boolean inclusive);
  public abstract void setLogging(boolean logging);
  public abstract boolean isBusy();
  public abstract boolean isLoaded();
  public abstract void setDebug(boolean debug);
  public abstract boolean isSaved();
  public abstract boolean isEmpty();
  public abstract void setCompact(boolean compact);
}
