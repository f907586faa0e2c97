package com.jalnetec.ab.asr;

import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.POI;

/**
 * Returned as a result of a Speech Recognition operation. This
 * SpeechRecognitionInformation is returned for non-ambiguous
 * results. May have location information from SR server. 
 *
 * @see com.jalnetec.ab.asr.SpeechRecognitionAmbiguousInformation
 */
public interface SpeechRecognitionInformation {
   /**
     * Retrieve the unique id for the point of interest request's identification string.
     *
     * @return the unique id string value
     */
    public String getId();

    /**
     * Retrieve the total number of Field Data items that may be retrieved
     * from this result
     *
     * @return SpeechRecognitionData count
     */
    public int getFieldDataCount();

    /**
     * Retrieve a specified dehydrated SpeechRecognitionData item from this result
     *
     * @param index the index of the SpeechRecognitionData item to retrieve
     * @return speech recognition data item
     * @throws IndexOutOfBoundsException
     */
    public SpeechRecognitionData getFieldData(int index) throws IndexOutOfBoundsException;

    /**
     * Retrieve the 2 letter Language ISO code
     *
     * @return language code
     */
    public String getLanguage();

    /**
     * Retrieve the 2 letter Country ISO code
     *
     * @return   country code
     */
    public String getCountry();

    /**
     * Retrieve the location information of this speech recognition result
     * @return Location   location information of the speech recognition result
     */    
    public Location getLocation();
    /**
     * One POI for a non-ambiguous result. SpeechRecognitionAmbiguousInformation adds getPOI(int)
     * and getPOICount beside it, so an ambiguous result exposes both this one and its indexed
     * list.
     */
    public POI getPOI();
}
