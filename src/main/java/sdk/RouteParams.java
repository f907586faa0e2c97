/*
 * Holds the inputs for a route: start and end places, categories, GPS fixes, labels, route
 * options, transport mode, route type, profile and ID. It also holds a flags string and the
 * app2app values. The constructor fills the places, categories and GPS fields with empty objects,
 * so their getters return non-null values on a fresh instance. Setters store values without
 * checking them. Flags are tested by substring search.
 */
package sdk;

import com.jalnetec.nb.data.Category;
import com.jalnetec.nb.data.GPSPositionData;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.navigation.RouteOptions;

public class RouteParams {

	/**
	 * Codes searched for inside flags by substring. Some constants share a value: FLAG_MANEUVER
	 * and FLAG_MAP are both "M", FLAG_NAME and FLAG_NEAREST are both "N", and FLAG_FASTEST and
	 * FLAG_FAVORITE are both "F". One letter in flags therefore satisfies each constant with that
	 * value.
	 */
	public static final String FLAG_FASTEST = "F";

	public static final String FLAG_ROUTE = "R";

	public static final String FLAG_NAME = "N";

	public static final String FLAG_MANEUVER = "M";

	public static final String FLAG_LOCATION = "L";

	public static final String FLAG_FEEDBACK = "FB";

	public static final String FLAG_PREMIUM = "PM";

	public static final String FLAG_DETAIL = "D";

	public static final String FLAG_DIRECTIONS = "DI";

	public static final String FLAG_POI = "POI";

	public static final String FLAG_TRAFFIC = "T";

	public static final String FLAG_SEARCH = "S";

	public static final String FLAG_MAP = "M";

	public static final String FLAG_ALTERNATE = "A";

	public static final String FLAG_NEAREST = "N";

	public static final String FLAG_FAVORITE = "F";

	/**
	 * Starts empty rather than null, so hasFavoriteFlag and hasRouteFlag work before setFlags is
	 * called. Setting null makes them throw NullPointerException.
	 */
	private String flags = "";

	private boolean enabled = false;

	private Place startPlace;

	private Place endPlace;
	
	private Category startCategory;
	
	private Category endCategory;

	/**
	 * No setter exists, so this field keeps the object obtained at construction.
	 */
	private RouteOptions routeOptions = RouteOptions.getDefaultRouteOptions();

	private GPSPositionData startGps;

	private GPSPositionData endGps;

	private String routeId;

	private String startLabel;

	private String endLabel;

	/**
	 * Defaults to 1, while routeType defaults to 0.
	 */
	private short transportMode = 1;

	private short routeType;
	
	private String routeProfile;

	/**
	 * Pre-fills every reference field except the labels, route ID, profile and app2app strings.
	 * Each place gets its own Location of type 1, so changing one end does not change the other.
	 */
	public RouteParams() {
		Location loc = new Location();
		loc.setType(1);
		startPlace = new Place("", loc);
		
		loc = new Location();
		loc.setType(1);
		endPlace = new Place("", loc);
		
		startCategory = new Category("", "");
		endCategory = new Category("", "");
		startGps = new GPSPositionData();
		endGps = new GPSPositionData();
	}

	public String getRouteProfile() {
		return routeProfile;
	}

	public void setRouteProfile(String routeProfile) {
		this.routeProfile = routeProfile;
	}

	
	public short getRouteType() {
		return routeType;
	}

	public void setRouteType(short routeType) {
		this.routeType = routeType;
	}

	public short getTransportMode() {
		return transportMode;
	}

	public void setTransportMode(short transportMode) {
		this.transportMode = transportMode;
	}

	public RouteOptions getRouteOptions() {
		return routeOptions;
	}

	public String getStartLabel() {
		return startLabel;
	}

	public void setStartLabel(String label) {
		startLabel = label;
	}

	public String getEndLabel() {
		return endLabel;
	}

	public void setEndLabel(String label) {
		endLabel = label;
	}

	/**
	 * Reads through the current place, so after setStartPlace(null) this throws
	 * NullPointerException. getEndLocation behaves the same way.
	 */
	public Location getStartLocation() {
		return startPlace.getLocation();
	}

	public Location getEndLocation() {
		return endPlace.getLocation();
	}

	public Category getStartCategory() {
		return startCategory;
	}

	public void setStartCategory(Category category) {
		startCategory = category;
	}

	public Category getEndCategory() {
		return endCategory;
	}

	public void setEndCategory(Category category) {
		endCategory = category;
	}

	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getFlags() {
		return flags;
	}

	public void setFlags(String flags) {
		this.flags = flags;
	}

	public Place getStartPlace() {
		return startPlace;
	}

	public void setStartPlace(Place place) {
		startPlace = place;
	}

	public Place getEndPlace() {
		return endPlace;
	}

	public void setEndPlace(Place place) {
		endPlace = place;
	}

	/**
	 * Looks for "F" anywhere in flags; for example, "RF" gives true and "R" gives false.
	 */
	public boolean hasFavoriteFlag() {
		return flags.indexOf(FLAG_FAVORITE) != -1;
	}

	/**
	 * Same substring test, for "R".
	 */
	public boolean hasRouteFlag() {
		return flags.indexOf(FLAG_ROUTE) != -1;
	}

	public GPSPositionData getStartGps() {
		return startGps;
	}

	public void setStartGps(GPSPositionData startGps) {
		this.startGps = startGps;
	}

	public GPSPositionData getEndGps() {
		return endGps;
	}

	public void setEndGps(GPSPositionData endGps) {
		this.endGps = endGps;
	}

	// the values an app2app URL sets (App2AppUrlParser)

	private String commands;

	/**
	 * The app2app values default to false, null or 0 until set.
	 */
	private boolean immediate;

	private String searchCategoryCode;

	private String searchWhat;

	private String message;

	private short navTraffic;

	private String navSubType;

	private short stepCount;

	public String getCommands() {
		return commands;
	}

	public void setCommands(String commands) {
		this.commands = commands;
	}

	public boolean isImmediate() {
		return immediate;
	}

	public void setImmediate(boolean immediate) {
		this.immediate = immediate;
	}

	public String getSearchCategoryCode() {
		return searchCategoryCode;
	}

	public void setSearchCategoryCode(String searchCategoryCode) {
		this.searchCategoryCode = searchCategoryCode;
	}

	public String getSearchWhat() {
		return searchWhat;
	}

	public void setSearchWhat(String searchWhat) {
		this.searchWhat = searchWhat;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public short getNavTraffic() {
		return navTraffic;
	}

	public void setNavTraffic(short navTraffic) {
		this.navTraffic = navTraffic;
	}

	public String getNavSubType() {
		return navSubType;
	}

	public void setNavSubType(String navSubType) {
		this.navSubType = navSubType;
	}

	public short getStepCount() {
		return stepCount;
	}

	public void setStepCount(short stepCount) {
		this.stepCount = stepCount;
	}
}
