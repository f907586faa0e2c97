/*
 * Holds the outcome of an ambiguous speech recognition: a status code, the names of the ambiguous
 * fields, a list of options for each field name, and one recognition data item. The
 * package-private setters fill it, and the public getters read it back.
 */
package sdk;

import com.jalnetec.ab.asr.SpeechRecognitionAmbiguousInformation;
import com.jalnetec.ab.asr.SpeechRecognitionData;
import com.jalnetec.nb.data.Location;

import java.util.Hashtable;
import java.util.Vector;

public class SpeechRecognitionAmbiguousInformationImpl extends SpeechRecognitionInformationImpl implements
        SpeechRecognitionAmbiguousInformation
{
    private int statusCode;
    /**
     * Starts empty, so containsAmbiguousResults is false until setAmbiguousFields gives a
     * non-empty array.
     */
    private String[] ambiguousFields = new String[0];
    private Hashtable fieldOptions = new Hashtable();
    private SpeechRecognitionData ambiguousField;

    SpeechRecognitionAmbiguousInformationImpl(String id, String language, int statusCode)
    {
        super(id, language);
        this.statusCode = statusCode;
    }

    /**
     * The array is kept as given. It must not be null, since containsAmbiguousResults reads its
     * length.
     */
    void setAmbiguousFields(String[] fields)
    {
        ambiguousFields = fields;
    }

    void setFieldOptions(String fieldName, Vector options)
    {
        fieldOptions.put(fieldName, options);
    }

    void ignoreFieldData(SpeechRecognitionData data)
    {
        ambiguousField = data;
    }

    public SpeechRecognitionData getAmbigousField()
    {
        return ambiguousField;
    }

    public String[] getAmbiguousFields()
    {
        return ambiguousFields;
    }

    public String[] getAmbiguousFieldData(String fieldName)
    {
        Vector options = (Vector) fieldOptions.get(fieldName);
        // Sizes a new array to the stored options. A name with no options gives an empty array,
        // never null. For example, a Vector of three strings gives three elements in the Vector's
        // order.
        String[] data = new String[options != null ? options.size() : 0];
        if (options != null)
        {
            options.copyInto(data);
        }
        return data;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public boolean containsAmbiguousResults()
    {
        return ambiguousFields.length > 0;
    }

    public String getAmbiguousStreetName(Location loc)
    {
        return loc.getStreet();
    }
}
