package com.jalnetec.nb.navigation;

import java.util.Vector;

/**
 * route specific search preference POI configuration
 * 
 *         RoutePOIConfiguration is the configuration for customizing POIs in
 *         the navigation process. e.g. the POI on-route, the arrival POI.
 *         <ul>
 *         <li>Search corridor size (distance and width)</li>
 *         <li>Search resulting POI number</li>
 *         <li>Search POI categories</li>
 *         <li>Search POI schema</li>
 *         </ul>
 *         <br>
 */

public class RoutePOIConfiguration {

    // default value for POI corridor length
    private int searchDistance = 8046;

    // default value for POI corridor width
    private int searchWidth = 500;

    /** default value for POI result count */
    private int resultCount = 125;

    /** the search category */
    private Vector searchCategories;

    /**
     * Set only through the constructor. There is no setter.
     */
    private String searchScheme;

    /**
     * RoutePOIConfiguration constructor.
     * 
     * @param searchScheme
     *            the POI search schema
     */
    public RoutePOIConfiguration(String searchScheme) {
        this.searchScheme = searchScheme;
    }

    /**
     * Get the POI search corridor length
     * 
     * @return POI search corridor length
     */
    public int getSearchDistance() {
        return searchDistance;
    }

    /**
     * Set the POI search corridor length
     * 
     * @param searchDistance
     *            - the POI search corridor length needs to be set.
     */
    public void setSearchDistance(int searchDistance) {
        this.searchDistance = searchDistance;
    }

    /**
     * Get the POI search corridor width
     * 
     * @return POI search corridor width
     */
    public int getSearchWidth() {
        return searchWidth;
    }

    /**
     * Set the POI search corridor width
     * 
     * @param searchWidth
     *            - the POI search corridor width needs to be set.
     */
    public void setSearchWidth(int searchWidth) {
        this.searchWidth = searchWidth;
    }

    /**
     * Get the POI result count
     * 
     * @return POI result count
     */
    public int getResultCount() {
        return resultCount;
    }

    /**
     * Set the POI result count
     * 
     * @param resultCount
     *            - the POI result count needs to be set.
     */
    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    /**
     * Get the POI search categories
     * 
     * @return the search categories. return null if no category set. The
     *         elements are string instances.
     */
    public Vector getSearchCagetories() {
        // Returns the live Vector, so changes made by the caller alter this configuration. It is
        // null until a category is added or after a clear.
        return searchCategories;
    }

    /**
     * Add one POI search category
     * 
     * @param category
     *            the category needs to be added.
     */
    public void addSearchCagetory(String category) {
        if (searchCategories == null) {
            // Created lazily with capacity 5. Duplicate categories are kept.
            searchCategories = new Vector(5);
        }
        searchCategories.addElement(category);
    }

    /**
     * Add a set of POI search categories
     * 
     * @param categories
     *            a category array needs to be added.
     */
    public void addSearchCagetories(String[] categories) {
        if (searchCategories == null) {
            searchCategories = new Vector(5);
        }
        // An empty array still creates the Vector, so the getter then returns an empty Vector
        // rather than null.
        for (int i = 0; i < categories.length; i++) {
            searchCategories.addElement(categories[i]);
        }
    }

    /**
     * Clear POI search categories
     */
    public void clearSearchCategories() {
        // Resets to null rather than to an empty Vector.
        searchCategories = null;
    }

    /**
     * Get the POI search schema
     * 
     * @return search schema
     */
    public String getSearchScheme() {
        return searchScheme;
    }

}
