package com.jalnetec.ab.app2app;

import com.jalnetec.nb.data.Category;
import com.jalnetec.nb.data.Place;

/**
 * <p>This is the callback interface used by {@link App2appHandler} to communicate with the service application.
 * An implementation of this interface must be specified when constructing a new App2appHandler.</p>
 */

public interface App2appListener {
    /**
     * @param searchText the search text
     */
    public void onSingleSearchPOIInNav(String searchText);

    /**
     * Callback method for receiving a List result operation.
     */
    public void onRecentResult(boolean hasUI, Place startPlace, Category category);

    /**
     * Callback method for receiving a favorate result operation.
     */
    public void onFavoriteResult(boolean hasUI, Place startPlace, Category category);

    /**
     * callback for ending searching app
     */
    public void onLocalSearchResult(boolean hasUI, Place startPlace, String searchText, String category);

    /**
     * callback for ending navigation app
     */
    public void onNavigationResult(boolean hasUI, Place startPlace, Place endPlace,
                                   int cost, int distance, int time, int maxitems, short trip_collection);

    /**
     * callback for ending map app
     */
    public void onMapResult(boolean hasUI, Place place);

    /**
     * The callbacks from here down to onDestinationTurnMapResult carry no arguments. The listener
     * learns only which result arrived, with no place or UI flag.
     */
    public void onDetourResult();

    public void onTrafficListResult();

    public void onTripSummaryResult();

    public void onTripMapResult();

    /**
     * The value arrives as an int, not a boolean, so any int value can reach the listener.
     */
    public void onAnnouncementResult(int on);

    public void onNextTurnMapResult();

    public void onDestinationTurnMapResult();

    public void onFacebookResult(boolean hasUI, Place place, String text);

    public void onPlaceMessageResult(boolean hasUI, Place place, String message);

    /**
     * Failures are handed to the listener here as an Exception object, apart from the result
     * callbacks.
     */
    public void onException(Exception exception);
}
