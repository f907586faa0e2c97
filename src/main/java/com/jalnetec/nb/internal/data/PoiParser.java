/*
 * Turns search-reply tree nodes into POI objects and result lists, and writes cookies back into
 * request templates. parsePoiResults and parseFuelPoiResults walk the proxmatch children and hand
 * each to a per-kind parser. Each POI is tagged with a SearchInfo holding the request and its
 * zero-based position. The per-kind parsers share helpers for distance, extapp content, enhanced
 * data and the optional search filter. parseDetailedPoi instead fills a POI the caller already
 * holds with detail pairs, split into opinion indices and ordinary pairs.
 */
package com.jalnetec.nb.internal.data;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.data.EventPOI;
import com.jalnetec.nb.data.EventPlace;
import com.jalnetec.nb.data.FuelPOI;
import com.jalnetec.nb.data.FuelPlace;
import com.jalnetec.nb.data.POI;
import com.jalnetec.nb.data.Pair;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.data.TrafficIncidentPOI;
import com.jalnetec.nb.data.TrafficIncidentPlace;
import com.jalnetec.nb.data.WeatherPOI;
import com.jalnetec.nb.data.WeatherPlace;
import com.jalnetec.nb.search.Cookie;
import com.jalnetec.nb.search.EnhancedPOIData;
import com.jalnetec.nb.search.SpellingSuggestion;
import com.jalnetec.util.stream.Base64Decoder;

import java.io.IOException;
import java.util.Enumeration;

import sdk.ChildLookup;
import sdk.EnhancedPOIContent;
import sdk.FloatAttributes;
import sdk.DoubleAttributes;
import sdk.PoiDetails;
import sdk.SearchInfo;
import sdk.SearchRequest;
import sdk.SearchResult;
import sdk.StateCookie;
import sdk.StringAttributes;
import sdk.TemplateElement;
import sdk.TreeNode;
import sdk.VarLongAttributes;

public class PoiParser {
    /**
     * Section name that diverts a pair into the opinion-index list in parseDetailedPoi; it is
     * compared ignoring case, so "opinionindices" also matches.
     */
    private static final String OPINION_INDICES_SECTION = "OpinionIndices";

    public static POI parsePoi(TreeNode tree) {
        TreeNode placeTree = ChildLookup.getUniqueChild(tree, "place");
        // A fuel-product child under place switches the whole proxmatch to parseFuelPoi. The
        // FuelPOI it returns is passed back as a POI, and the unmappable and accuracy steps below
        // are skipped for it.
        if (ChildLookup.hasChild(placeTree, "fuel-product"))
            return parseFuelPoi(tree);
        double distance = parseDistance(tree);
        Place place = PlaceParser.parsePlace(placeTree);
        addExtappContent(tree, place);
        POI poi = new POI(place, distance);
        poi.setEnhancedData(parseEnhancedData(tree));
        applySearchFilter(tree, poi);
        // Unmappable is a presence flag: only the child's existence is tested, never its content.
        poi.setUnMappable(ChildLookup.hasChild(tree, "unmappable"));
        // Accuracy is optional; when it is absent the POI keeps whatever its constructor set, and
        // when present the var-long is narrowed to int.
        if (tree.hasAttribute("accuracy")) {
            poi.setAccuracy((int)VarLongAttributes.getVarLong(tree, "accuracy"));
        }
        return poi;
    }

    /**
     * Same steps as parsePoi without the fuel check, unmappable flag or accuracy, using a
     * FuelPlace read from the place child.
     */
    public static FuelPOI parseFuelPoi(TreeNode tree) {
        double distance = parseDistance(tree);
        FuelPlace place = PlaceParser.parseFuelPlace(ChildLookup.getUniqueChild(tree, "place"));
        addExtappContent(tree, place);
        FuelPOI poi = new FuelPOI(place, distance);
        poi.setEnhancedData(parseEnhancedData(tree));
        applySearchFilter(tree, poi);
        return poi;
    }

    public static EventPOI parseEventPoi(TreeNode tree) {
        double distance = parseDistance(tree);
        EventPlace place = PlaceParser.parseEventPlace(ChildLookup.getUniqueChild(tree, "place"));
        addExtappContent(tree, place);
        EventPOI poi = new EventPOI(place, distance);
        poi.setEnhancedData(parseEnhancedData(tree));
        applySearchFilter(tree, poi);
        return poi;
    }

    /**
     * Traffic-incident and weather POIs read no extapp content and no enhanced data, only
     * distance, place and the optional filter.
     */
    public static TrafficIncidentPOI parseTrafficIncidentPoi(TreeNode tree) {
        double distance = parseDistance(tree);
        TrafficIncidentPlace place = PlaceParser.parseTrafficIncidentPlace(ChildLookup.getUniqueChild(tree, "place"));
        TrafficIncidentPOI poi = new TrafficIncidentPOI(place, distance);
        applySearchFilter(tree, poi);
        return poi;
    }

    public static WeatherPOI parseWeatherPoi(TreeNode tree) {
        double distance = parseDistance(tree);
        WeatherPlace place = PlaceParser.parseWeatherPlace(ChildLookup.getUniqueChild(tree, "place"));
        WeatherPOI poi = new WeatherPOI(place, distance);
        applySearchFilter(tree, poi);
        return poi;
    }

    /**
     * Distance is stored as a float attribute and widened to double, so it carries only float
     * precision.
     */
    private static double parseDistance(TreeNode tree) {
        return FloatAttributes.getFloat(tree, "distance");
    }

    /**
     * The filter is optional here: with no search-filter child the POI's filter is left as it was.
     */
    private static void applySearchFilter(TreeNode tree, POI poi) {
        TreeNode filterTree = ChildLookup.getUniqueChild(tree, "search-filter");
        if (filterTree != null)
            poi.setSearchFilter(new SimpleSearchFilter(filterTree));
    }

    /**
     * Returns null unless a poi-content child exists. The premium-placement and enhanced-poi flags
     * are read from the proxmatch node itself, not from poi-content. They are copied into the
     * content only when that content exists.
     */
    public static EnhancedPOIData parseEnhancedData(TreeNode tree) {
        boolean premiumPlacement = ChildLookup.hasChild(tree, "premium-placement");
        boolean enhancedPOI = ChildLookup.hasChild(tree, "enhanced-poi");
        EnhancedPOIContent enhancedPOIData = null;
        TreeNode enhancedPOITree = ChildLookup.getUniqueChild(tree, "poi-content");
        if (enhancedPOITree != null) {
            enhancedPOIData = new EnhancedPOIContent();
            enhancedPOIData.setEnhancedPoi(enhancedPOI);
            enhancedPOIData.setPremiumPlacement(premiumPlacement);
            enhancedPOIData.setId(StringAttributes.getString(enhancedPOITree, "id"));
            TreeNode formattedTextTree = ChildLookup.getUniqueChild(enhancedPOITree, "formatted-text");
            enhancedPOIData.setFormattedText(ContentParser.parseFormattedText(formattedTextTree));
            Enumeration pairs = enhancedPOITree.getChildrenNamed("pair");
            // Pairs are added in document order.
            while(pairs.hasMoreElements())
                enhancedPOIData.addPair(SearchSerializer.parsePair((TreeNode)pairs.nextElement()));
            TreeNode overallRatingTree = ChildLookup.getUniqueChild(enhancedPOITree, "overall-rating");
            // setHasOverallRating(true) marks that the average and count below were actually
            // present; the average is read as a double and narrowed to float.
            if (overallRatingTree != null) {
                enhancedPOIData.setHasOverallRating(true);
                enhancedPOIData.setAverageRating((float)DoubleAttributes.getDouble(overallRatingTree, "average-rating"));
                enhancedPOIData.setRatingCount((int)VarLongAttributes.getVarLong(overallRatingTree, "rating-count"));
            }
            TreeNode taglineTree = ChildLookup.getUniqueChild(enhancedPOITree, "tagline");
            if (taglineTree != null)
                enhancedPOIData.setTagline(StringAttributes.getStringOrEmpty(taglineTree, "text"));
            TreeNode iconTree = ChildLookup.getUniqueChild(enhancedPOITree, "icon");
            if (iconTree != null) {
                // A decode failure is logged and swallowed, leaving the icon unset while the
                // cookies and extended-details flag are still read and the content is returned.
                try {
                    enhancedPOIData.setIcon(Base64Decoder.getInstance().decode(StringAttributes.getBytesOrEmpty(iconTree, "image")));
                } catch (IOException e) {
                    Debug.log(e, 2199023255552L, (byte) 1);
                }
            }
            enhancedPOIData.setGoldenCookie(parseCookie(enhancedPOITree, "golden-cookie"));
            enhancedPOIData.setPlaceEventCookie(parseCookie(enhancedPOITree, "place-event-cookie"));
            TreeNode extendedDetailsTree = ChildLookup.getUniqueChild(enhancedPOITree, "has-extended-details");
            if (extendedDetailsTree != null)
                enhancedPOIData.setHasExtendedDetails(true);
        }
        return enhancedPOIData;
    }

    /**
     * Appends each file child's name together with its raw data attribute, in document order; each
     * of the three result builders calls it after its POIs.
     */
    private static void addFiles(TreeNode tree, SearchResult result) {
        // Look for files as well
        Enumeration files = tree.getChildrenNamed("file");
        while(files.hasMoreElements()) {
            TreeNode fileNode = (TreeNode)files.nextElement();
            result.addFile(StringAttributes.getString(fileNode, "name"), fileNode.getAttribute("data"));
        }
    }

    /**
     * Every proxmatch in a fuel reply is parsed as a fuel POI. Fuel summaries are added before
     * files. Unlike parsePoiResults, no search-event cookie is set.
     */
    public static SearchResult parseFuelPoiResults(TreeNode spiritTree, SearchRequest request) {
        SearchResult result = new SearchResult();
        Enumeration proxmatches = spiritTree.getChildrenNamed("proxmatch");
        int index = 0;
        while(proxmatches.hasMoreElements()) {
            FuelPOI poi = parseFuelPoi((TreeNode)proxmatches.nextElement());
            // index++ hands out the current value first, so the first proxmatch gets index 0, the
            // second 1, and so on.
            poi.setSearchInfo(createSearchInfo(request, index++));
            result.addPoi(poi);
        }
        FuelSummaryParser.addFuelSummaries(spiritTree, result);
        addFiles(spiritTree, result);
        return result;
    }

    public static SearchResult parsePoiResults(TreeNode spiritTree, SearchRequest request) {
        // The mere presence of a fuel-price-summary child routes the whole reply through the fuel
        // parser.
        if (ChildLookup.hasChild(spiritTree, "fuel-price-summary"))
            return parseFuelPoiResults(spiritTree, request);
        SearchResult result = new SearchResult();
        result.setCookie(parseCookie(spiritTree, "search-event-cookie"));
        Enumeration proxmatches = spiritTree.getChildrenNamed("proxmatch");
        int index = 0;
        while(proxmatches.hasMoreElements()) {
            POI poi = parsePoi((TreeNode)proxmatches.nextElement());
            poi.setSearchInfo(createSearchInfo(request, index++));
            result.addPoi(poi);
        }
        addFiles(spiritTree, result);
        return result;
    }

    /**
     * Returns null when the named child is absent. Otherwise it builds a StateCookie from
     * provider-id and the raw state attribute, the same two attributes writeCookie emits.
     */
    public static Cookie parseCookie(TreeNode tree, String name) {
        Cookie cookie = null;
        TreeNode cookieTree = ChildLookup.getUniqueChild(tree, name);
        if (cookieTree != null)
            cookie = new StateCookie(StringAttributes.getString(cookieTree, "provider-id"), cookieTree.getAttribute("state"));
        return cookie;
    }

    public static void writeCookie(TemplateElement tree, Cookie cookie, String name) {
        // A null cookie writes nothing.
        if (cookie != null) {
            TemplateElement cookieTree = new TemplateElement(name, tree);
            cookieTree.setAttribute("provider-id", cookie.getProviderID());
            cookieTree.setAttribute("state", cookie.getState());
        }
    }

    /**
     * Returns null unless a spelling-suggestion child exists; the suggestion carries only that
     * child's search filter.
     */
    public static SpellingSuggestion parseSpellingSuggestion(TreeNode tree) {
        SpellingSuggestion suggestion = null;
        TreeNode spellingTree = ChildLookup.getUniqueChild(tree, "spelling-suggestion");
        if (spellingTree != null) {
            SimpleSearchFilter filter = new SimpleSearchFilter(ChildLookup.getUniqueChild(spellingTree, "search-filter"));
            suggestion = new SpellingSuggestion(filter);
        }
        return suggestion;
    }

    /**
     * Pairs the request's inner request object with the POI's position in the reply, e.g. index 2
     * for the third proxmatch.
     */
    public static SearchInfo createSearchInfo(SearchRequest request, int i) {
        SearchInfo searchInfo = new SearchInfo();
        searchInfo.setRequest(request.getRequest());
        searchInfo.setIndex(i);
        return searchInfo;
    }

    /**
     * Fills the caller's existing POI rather than creating a new one. A missing proxmatch or
     * poi-content returns an empty result, with no files added and the POI untouched.
     */
    public static SearchResult parseDetailedPoi(TreeNode tree, SearchRequest request, POI poi) {
        SearchResult result = new SearchResult();
        TreeNode proxMatch = ChildLookup.getUniqueChild(tree, "proxmatch");
        if (proxMatch == null)
            return result;
        TreeNode poiContent = ChildLookup.getUniqueChild(proxMatch, "poi-content");
        if (poiContent == null)
            return result;
        String contentId = StringAttributes.getStringOrEmpty(poiContent, "id");
        PoiDetails detail = new PoiDetails(contentId);
        Enumeration pairs = poiContent.getChildrenNamed("pair");
        while(pairs.hasMoreElements()) {
            Pair pair = SearchSerializer.parsePair((TreeNode)pairs.nextElement());
            // Pairs whose section is OpinionIndices in any letter case go to the opinion list; all
            // others, including pairs with a null section, become ordinary pairs.
            if (OPINION_INDICES_SECTION.equalsIgnoreCase(pair.getSection()))
                detail.addOpinionIndex(pair);
            else
                detail.addPair(pair);
        }
        poi.setDetails(detail);
        result.addPoi(poi);
        addFiles(tree, result);
        return result;
    }

    /**
     * Adds one parsed content entry to the place per extapp-content child, in order.
     */
    private static void addExtappContent(TreeNode tree, Place place) {
        Enumeration extappContentTree = tree.getChildrenNamed("extapp-content");
        while(extappContentTree.hasMoreElements())
            place.addExtappContent(SearchSerializer.parseContent((TreeNode)extappContentTree.nextElement()));
    }
}
