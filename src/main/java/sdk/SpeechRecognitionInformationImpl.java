/*
 * Value holder for one speech-recognition result. The ID and language are fixed at construction
 * and the country is set later. Field data, location matches and POIs are ordered lists filled
 * through the package-private add methods. Field data starts as an empty list, while the match and
 * POI lists are created on the first add, so the count getters treat a missing list as empty.
 */
package sdk;

import com.jalnetec.ab.asr.SpeechRecognitionData;
import com.jalnetec.ab.asr.SpeechRecognitionInformation;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.LocationMatch;
import com.jalnetec.nb.data.POI;

import java.util.Vector;

public class SpeechRecognitionInformationImpl implements SpeechRecognitionInformation
{
    protected String id;
    protected Vector fieldData = new Vector(1);
    protected Vector locationMatches;
    protected Vector pois;
    protected String language;
    protected String country;

    SpeechRecognitionInformationImpl(String id, String language)
    {
        this.id = id;
        this.language = language;
    }
    public String getLanguage() {
        return this.language;
    }
    public void setCountry(String country)
    {
    	this.country = country;
    }
    
    public String getCountry()
    {
    	return country;
    }
    
    public SpeechRecognitionData getFieldData(int index)
            throws IndexOutOfBoundsException
    {
        return (SpeechRecognitionData)fieldData.elementAt(index);
    }

    public int getFieldDataCount()
    {
        return fieldData.size();
    }

    public String getId()
    {
        return id;
    }

    public Location getLocation() {
        return getLocation(0);
    }

    public LocationMatch getLocationMatch(int index) throws IndexOutOfBoundsException {
        // Unlike getLocationMatchCount, this reads the list without a null check, so at least one
        // match must have been added first.
        return  (LocationMatch)  locationMatches.elementAt(index);
    }

    public int getLocationMatchCount()
    {
        return  locationMatches !=null?  locationMatches.size() : 0;
    }

    public POI getPOI(int index) throws IndexOutOfBoundsException {
        // With no POIs added this returns null for any index; once the list exists, an
        // out-of-range index throws.
        return pois !=null?  (POI)  pois.elementAt(index): null;
    }

    public int getPOICount()
    {
        return pois !=null?  pois.size() : 0;
    }

    public Location getLocation(int index)
    {
        // getLocation() asks for index 0 here, which gives null when no matches were added and
        // otherwise the first match's location.
        return  locationMatches !=null?  ( ( LocationMatch)  locationMatches.elementAt(index)).getLocation(): null;
    }

    public POI getPOI()
    {
        return getPOI(0);
    }

    void addFieldData(SpeechRecognitionData data)
    {
        fieldData.addElement(data);
    }

    void addLocationMatch(LocationMatch locationMatch) {
        if (locationMatches == null) {
            locationMatches = new Vector(1);
        }
        locationMatches.addElement(locationMatch);
    }

    void addPoi(POI poi) {
        if (pois == null) {
            pois = new Vector(1);
        }
        pois.addElement(poi);
    }

    /**
     * The data is accepted and discarded; nothing is recorded.
     */
    void ignoreFieldData(SpeechRecognitionData data)
    {
    }
}
