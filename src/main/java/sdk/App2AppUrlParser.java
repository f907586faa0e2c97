/*
 * Turns an app-to-app URL of the form scheme?key=value&key=value into a RouteParams object that
 * describes a start point and an end point; most end-point keys carry a trailing 2. parse checks
 * the scheme, splits the query into pairs, URL-decodes each value and dispatches on the key.
 * Place, location, category and GPS fields are written straight into the RouteParams. Phone parts,
 * the GPS flags and whether each location was touched are held in locals until every pair is read,
 * and only then applied. The private helpers map enumerated text values to integer codes or bit
 * masks.
 */
package sdk;

import com.jalnetec.nb.data.PhoneNumber;
import com.jalnetec.util.StringUtil;

public class App2AppUrlParser
{
	private String	scheme	= "vznavigator:app2app";
	public static final long GPS_EPOCH_MILLIS = 315964800000L;

	/**
	 * A null or empty argument leaves the default scheme in place, so callers can pass either one
	 * to accept the default.
	 */
	public App2AppUrlParser(String scheme_)
	{
		if (scheme_ == null || "".equals(scheme_))
			return;
		scheme = scheme_;
	}

	public RouteParams parse(String input)
	{
		// Everything before the '?' must equal the scheme exactly, including case, or the whole
		// URL is rejected.
		String[] url = StringUtil.split(input, '?', true);
		if (!scheme.equals(url[0]))
			throw new IllegalArgumentException("Illegal app2app header" + url[0]);
		String[] properties = StringUtil.split(url[1], '&', true);
		RouteParams params = new RouteParams();

		// A phone number needs its digits, type and country, which may arrive in any order, so
		// they are gathered here and built into PhoneNumber objects after the loop. Type defaults
		// to 0 and country to null when they are not sent.
		int startPhoneType = 0;
		String startPhoneCountry = null;
		String startPhone = null;
		int endPhonetype = 0;
		String endPhoneCountry = null;
		String endPhone = null;
		boolean startUseGPS = false;
		boolean endUseGPS = false;
		// These record whether any location field was set; a location left untouched is replaced
		// with null at the end.
		boolean startLocationChanged = false;
		boolean endLocationChanged = false;
		for (int j = 0; j < properties.length; j++)
		{
			String s = properties[j];
			// Pairs with no '=' are skipped silently rather than rejected, and an '=' at the end
			// gives an empty value.
			int index = s.indexOf('=');
			if (index >= 0 && index < s.length())
			{
				String property = s.substring(0, index);
				// Only the value is URL-decoded; the key is matched as sent, ignoring case.
				String value = StringUtil.decodeUrlEncoding(s.substring(index + 1));
				DebugLog.logObjectErrorBit39(property + " = " + value);

				try
				{

					// Keys are tested in order and the first match wins; keys ending in 2 fill the
					// end point and the others fill the start point.
					if (property.equalsIgnoreCase("commands"))
						params.setCommands(value);
					else if (property.equalsIgnoreCase("immediate"))
						params.setImmediate(value.equalsIgnoreCase("T") ? true : false);
					else if (property.equalsIgnoreCase("name"))
						params.getStartPlace().setName(value.replace('"', ' '));
					else if (property.equalsIgnoreCase("name2"))
						params.getEndPlace().setName(value.replace('"', ' '));
					else if (property.equalsIgnoreCase("locname"))
					{
						params.getStartLocation().setAreaName(value);
						startLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("street"))
					{
						params.getStartLocation().setStreet(value);
						startLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("xstreet"))
					{
						// Several keys also set the location type: 2 here, 3 for airport codes, 4
						// for lat or lon and 9 for freeform. The last such key in the URL wins, so
						// xstreet=A&lat=40 leaves type 4.
						params.getStartLocation().setType(2);
						params.getStartLocation().setCrossStreet(value);
						startLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("city"))
					{
						params.getStartLocation().setCity(value);
						startLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("county"))
					{
						params.getStartLocation().setCounty(value);
						startLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("state"))
					{
						params.getStartLocation().setState(value);
						startLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("postal"))
					{
						params.getStartLocation().setPostal(value);
						startLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("country"))
					{
						params.getStartLocation().setCountry(value);
						startLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("airportcode"))
					{
						params.getStartLocation().setType(3);
						params.getStartLocation().setAirport(value);
						startLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("catname"))
						params.getStartCategory().setName(value);
					else if (property.equalsIgnoreCase("catcode"))
						params.getStartCategory().setCode(value);
					else if (property.equalsIgnoreCase("phone"))
						startPhone = value;
					else if (property.equalsIgnoreCase("phonetype"))
						startPhoneType = parsePhoneType(value);
					else if (property.equalsIgnoreCase("phonecountry"))
						startPhoneCountry = value;
					else if (property.equalsIgnoreCase("lat"))
					{
						// Double.parseDouble throws on text such as an empty value; the catch
						// below logs that and rethrows it, ending the parse.
						params.getStartLocation().setLatitude(Double.parseDouble(value));
						params.getStartLocation().setType(4);
						startLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("lon"))
					{
						params.getStartLocation().setLongitude(Double.parseDouble(value));
						params.getStartLocation().setType(4);
						startLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("freeform"))
					{
						// In the decoded value the marker [@] becomes '&' and each double quote
						// becomes a period, so A[@]B"C" turns into A&B.C.
						String freeForm = StringUtil.replace(value, "[@]", "&");
						freeForm = StringUtil.replace(freeForm, "\"", ".");
						params.getStartLocation().setFreeform(freeForm);
						params.getStartLocation().setType(9);
						startLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("name2"))
						params.getEndPlace().setName(value);
					else if (property.equalsIgnoreCase("locname2"))
					{
						params.getEndLocation().setAreaName(value);
						endLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("street2"))
					{
						params.getEndLocation().setStreet(value);
						endLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("xstreet2"))
					{
						params.getEndLocation().setType(2);
						params.getEndLocation().setCrossStreet(value);
						endLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("city2"))
					{
						params.getEndLocation().setCity(value);
						endLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("county2"))
					{
						params.getEndLocation().setCounty(value);
						endLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("state2"))
					{
						params.getEndLocation().setState(value);
						endLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("postal2"))
					{
						params.getEndLocation().setPostal(value);
						endLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("country2"))
					{
						params.getEndLocation().setCountry(value);
						endLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("airportcode2"))
					{
						params.getEndLocation().setType(3);
						params.getEndLocation().setAirport(value);
						endLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("freeform2"))
					{
						// Only the [@] marker is replaced in the end freeform text; double quotes
						// are kept as sent.
						params.getEndLocation().setFreeform((StringUtil.replace(value, "[@]", "&")));
						params.getEndLocation().setType(9);
						endLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("catname2"))
						params.getEndCategory().setName(value);
					else if (property.equalsIgnoreCase("catcode2"))
						params.getEndCategory().setCode(value);
					else if (property.equalsIgnoreCase("phone2"))
						endPhone = value;
					else if (property.equalsIgnoreCase("phonetype2"))
						endPhonetype = parsePhoneType(value);
					else if (property.equalsIgnoreCase("phonecountry2"))
						endPhoneCountry = value;
					else if (property.equalsIgnoreCase("lat2"))
					{
						params.getEndLocation().setLatitude(Double.parseDouble(value));
						params.getEndLocation().setType(4);
						endLocationChanged = true;
					}
					else if (property.equalsIgnoreCase("lon2"))
					{
						params.getEndLocation().setLongitude(Double.parseDouble(value));
						endLocationChanged = true;
						params.getEndLocation().setType(4);
					}
					else if (property.equalsIgnoreCase("mygpsloc"))
					{
						// Only Y or y turns the flag on; any other value leaves it as it was.
						if ("Y".equalsIgnoreCase(value))
							startUseGPS = true;
					}
					else if (property.equalsIgnoreCase("altitude"))
					{
						// Altitude is parsed as an int, so a decimal such as 12.5 throws
						// NumberFormatException.
						params.getStartGps().setAltitude(Integer.parseInt(value));
					}
					else if (property.equalsIgnoreCase("heading"))
					{
						params.getStartGps().setHeading(Double.parseDouble(value));
					}
					else if (property.equalsIgnoreCase("speed"))
					{
						params.getStartGps().setSpeed(Double.parseDouble(value));
					}
					else if (property.equalsIgnoreCase("huncangle"))
					{
						params.getStartGps().setUncertaintyAngle(Double.parseDouble(value));
					}
					else if (property.equalsIgnoreCase("hunc"))
					{
						params.getStartGps().setUncertaintyAxis(Double.parseDouble(value));
					}
					else if (property.equalsIgnoreCase("huncperp"))
					{
						params.getStartGps().setUncertaintyPerp(Double.parseDouble(value));
					}
					else if (property.equalsIgnoreCase("mygpsloc2"))
					{
						if ("Y".equalsIgnoreCase(value))
							endUseGPS = true;
					}
					else if (property.equalsIgnoreCase("altitude2"))
					{
						params.getEndGps().setAltitude(Integer.parseInt(value));
					}
					else if (property.equalsIgnoreCase("heading2"))
					{
						params.getEndGps().setHeading(Double.parseDouble(value));
					}
					else if (property.equalsIgnoreCase("speed2"))
					{
						params.getEndGps().setSpeed(Double.parseDouble(value));
					}
					else if (property.equalsIgnoreCase("huncangle2"))
					{
						params.getEndGps().setUncertaintyAngle(Double.parseDouble(value));
					}
					else if (property.equalsIgnoreCase("hunc2"))
					{
						params.getEndGps().setUncertaintyAxis(Double.parseDouble(value));
					}
					else if (property.equalsIgnoreCase("huncperp2"))
						params.getEndGps().setUncertaintyPerp(Double.parseDouble(value));
					else if (property.equalsIgnoreCase("searchcatcode"))
						params.setSearchCategoryCode(value);
					else if (property.equalsIgnoreCase("searchwhat"))
						params.setSearchWhat(value);
					else if (property.equalsIgnoreCase("navroutetype"))
						params.getRouteOptions().setRouteType(parseRouteType(value));
					else if (property.equalsIgnoreCase("navavoid"))
						params.getRouteOptions().setAvoidFeatures(parseAvoidFeatures(value));
					else if (property.equalsIgnoreCase("navvehicletype"))
						params.getRouteOptions().setVehicleType(parseVehicleType(value));
					else if (property.equalsIgnoreCase("message"))
						params.setMessage(value);
					else if (property.equalsIgnoreCase("navshow"))
					{
						int val = parseNavShow(value);
						params.getRouteOptions().setNavShow(val);
					}
					else if (property.equalsIgnoreCase("navtraffic"))
					{
						short val = parseNavTraffic(value);
						params.setNavTraffic(val);
					}
					else if (property.equalsIgnoreCase("version")
							|| property.equalsIgnoreCase("credential"))
					{
						// do nothing
					}
					else if (property.equalsIgnoreCase("address"))
					{
						params.getStartLocation().setAddress(value);
					}
					else if (property.equalsIgnoreCase("address2"))
					{
						params.getEndLocation().setAddress(value);
					}
					else if (property.equalsIgnoreCase("navsubtype"))
					{
						params.setNavSubType(value);
					}
					else if (property.equalsIgnoreCase("stepcount"))
					{
					  // Short.parseShort accepts only -32768 to 32767, so a larger step count
					  // throws NumberFormatException.
					  params.setStepCount(Short.parseShort(value));
					}
					else
					{
						// Any key not matched above aborts the whole parse with
						// IllegalArgumentException, so a new key must be added to this chain
						// before senders use it.
						DebugLog.logObjectWarnBit38("name = " + property + ", value = " + value);
						throw new IllegalArgumentException("Illegal property name = " + value);
					}
				}
				catch (NumberFormatException nfe)
				{
					// Only number errors are logged here before being rethrown; an
					// IllegalArgumentException from the helpers passes up without this logging.
					DebugLog.logObjectTraceBit39("Parsing number failed!");
					DebugLog.logExceptionTraceBit39(nfe);
					throw nfe;
				}
			}
		}

		// setMyGPS runs after every other start-location field has been written, whatever the key
		// order in the URL, and it counts as a location change.
		if (startUseGPS)
		{
			params.getStartLocation().setMyGPS();
			startLocationChanged = true;
		}
		if (endUseGPS)
		{
			params.getEndLocation().setMyGPS();
			endLocationChanged = true;
		}


		// A phone value of exactly ten characters is split into a three-character area code and
		// the rest, so 5551234567 gives 555 and 1234567. A value such as 1234567 keeps an empty
		// area code and all its digits.
		if (startPhone != null)
		{
			boolean fullNumber = (startPhone.length() == 10) ? true : false;
			PhoneNumber phone = new PhoneNumber(startPhoneType, startPhoneCountry,
					(fullNumber) ? startPhone.substring(0, 3) : "",
					(fullNumber) ? startPhone.substring(3) : startPhone);
			params.getStartPlace().addPhoneNumber(phone);
		}

		// Built the same way as the start phone, using the end point's own type and country.
		if (endPhone != null)
		{
			boolean fullNumber = (endPhone.length() == 10) ? true : false;
			PhoneNumber phone = new PhoneNumber(endPhonetype, endPhoneCountry,
					(fullNumber) ? endPhone.substring(0, 3) : "",
					(fullNumber) ? endPhone.substring(3) : endPhone);
			params.getEndPlace().addPhoneNumber(phone);
		}

		// A side with no location key and no GPS request ends with a null location.
		if (!startLocationChanged)
			params.getStartPlace().setLocation(null);

		if (!endLocationChanged)
			params.getEndPlace().setLocation(null);

		return params;
	}

	private short parseNavTraffic(String s)
	{
		// Matching ignores case: A gives 0, N gives 1 and D gives 2; anything else throws.
		if (s.equalsIgnoreCase("A"))
			return 0;

		if (s.equalsIgnoreCase("N"))
			return 1;

		if (s.equalsIgnoreCase("D"))
			return 2;

		throw new IllegalArgumentException("Illegal navigation navtraffic = " + s);

	}

	/**
	 * Builds a bit mask from the letters present, each counted once: S=1, J=2, C=4 and P=8, so SP
	 * gives 9. Matching is case-sensitive and other characters are ignored, so an empty string
	 * gives 0.
	 */
	private int parseNavShow(String s)
	{
		int rt = 0;
		if (s.indexOf("S") != -1)
			rt |= 1;

		if (s.indexOf("J") != -1)
			rt |= 2;

		if (s.indexOf("C") != -1)
			rt |= 4;

		if (s.indexOf("P") != -1)
			rt |= 8;

		return rt;
	}

	/**
	 * Matching ignores case: fastest gives 0, shortest 1 and easiest 2; any other value throws.
	 */
	private int parseRouteType(String value)
	{
		if (value.equalsIgnoreCase("fastest"))
			return 0;

		if (value.equalsIgnoreCase("shortest"))
			return 1;

		if (value.equalsIgnoreCase("easiest"))
			return 2;

		throw new IllegalArgumentException("Illegal property navroutetype = " + value);
	}

	/**
	 * Each character adds a bit: C=1, T=2, H=4 and F=16, so CF gives 17. Repeated letters change
	 * nothing and an empty value gives 0, while any other character, lowercase included, throws.
	 */
	private int parseAvoidFeatures(String value)
	{
		int rt = 0;
		for (int i = 0; i < value.length(); i++)
		{
			if (value.charAt(i) == 'C')
				rt |= 1;
			else if (value.charAt(i) == 'H')
				rt |= 4;
			else if (value.charAt(i) == 'T')
				rt |= 2;
			else if (value.charAt(i) == 'F')
				rt |= 0x10;
			else
				throw new IllegalArgumentException("Illegal property navavoid = " + value);
		}

		return rt;
	}

	/**
	 * Matching ignores case: car gives 0, truck 1, bicycle 2 and pedestrian 3; any other value
	 * throws.
	 */
	private int parseVehicleType(String value)
	{
		if (value.equalsIgnoreCase("car"))
			return 0;

		if (value.equalsIgnoreCase("truck"))
			return 1;

		if (value.equalsIgnoreCase("bicycle"))
			return 2;

		if (value.equalsIgnoreCase("pedestrian"))
			return 3;

		throw new IllegalArgumentException("Illegal property navvehicletype = " + value);
	}

	/**
	 * Unlike the other helpers, this one matches case-sensitively and never throws; unknown text,
	 * including Mobile, falls back to 0.
	 */
	private int parsePhoneType(String phoneTypeString)
	{
		if (phoneTypeString.equals("secondary"))
			return 1;

		if (phoneTypeString.equals("national"))
			return 2;

		if (phoneTypeString.equals("mobile"))
			return 3;

		if (phoneTypeString.equals("fax"))
			return 4;

		return 0;
	}
}
