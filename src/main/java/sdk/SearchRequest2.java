/*
 * Builds the body of a search request in one of three modes (suggestion, along-route or premium)
 * from a SingleSearchParameters object, and routes the server's reply. The constructor checks the
 * mode, and writeBody picks the matching append method for it. Each append method adds, in order,
 * the position, the bounding box, the iteration command, the filter, then the scheme and language.
 * The along-route and premium modes also add premium placement data and the stored search cookie.
 * onReply saves any cookie the server returns in a static field shared by every instance, so the
 * next request sends it back, and then either forwards the reply to the handler or turns a
 * search-error element into a session error.
 */
package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.DataPoint;
import com.jalnetec.nb.data.Pair;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.internal.data.PoiParser;
import com.jalnetec.nb.internal.data.PositionSerializer;
import com.jalnetec.nb.internal.data.SearchSerializer;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.search.Cookie;
import com.jalnetec.nb.search.singlesearch.SingleSearchParameters;
import com.jalnetec.pal.gps.Position;

import java.util.Vector;

public class SearchRequest2 extends SearchRequest {

    /**
     * Kept here as well as being passed to the superclass, because onReply hands error-free
     * replies straight to this listener.
     */
    private SessionListener handler;

    protected SingleSearchParameters searchParameters;

    /**
     * Type of requests.
     */
    private int requestType;

    /**
     * Search cookie returned by the last reply, sent back with later requests.
     */
    static Cookie searchCookie = null;

    /**
     * The three request-type codes that the constructor accepts; any other value is rejected.
     */
    public static final int TYPE_ALONG_ROUTE = 1;

    public static final int TYPE_SUGGESTION = 2;

    public static final int TYPE_PREMIUM = 3;

    /**
     * SinglesearchRequest is created and initialized with the input parameters.
     * 
     * @param searchParameters
     *            SingleSearchParameters
     * @param handler
     *            SessionListener
     * @param requestType
     *            int
     */
    public SearchRequest2(SingleSearchParameters searchParameters, SessionListener handler, int requestType) {
        super(searchParameters, handler);
        // The check runs after the superclass constructor, so an invalid type throws
        // IllegalArgumentException only after base initialization, and none of this class's fields
        // are assigned.
        if (requestType == TYPE_PREMIUM || requestType == TYPE_ALONG_ROUTE || requestType == TYPE_SUGGESTION) {
            this.searchParameters = searchParameters;
            this.requestType = requestType;
            this.handler = handler;
        } else {
            throw new IllegalArgumentException("request type parameter is invalid");
        }
    }

    /**
     * get keyword from SingleSearchParameters object.
     * 
     * @return String
     */
    public String getKeyword() {
        // Delegates to the parameters; SuggestionSearchHandler uses it to attach the keyword to
        // its error and timeout callbacks.
        return searchParameters.getKeyword();
    }

    /**
     * Stores the search cookie.
     * 
     * @param cookie
     *            Cookie
     */
    private static void setSearchCookie(Cookie cookie) {
        // The field is static, so the last cookie stored by any instance replaces the previous one
        // and is shared by all later requests.
        searchCookie = cookie;
    }

    /**
     * Handles the server reply: stores the returned cookies and reports a search error if the reply contains one.
     * 
     * @param node
     *            TreeNode
     */
    @Override
    public void onReply(Request request, TreeNode node) {
        // When a reply has no search-cookie, nothing is stored, so the previously saved cookie
        // stays in use.
        Cookie routeCookie = PoiParser.parseCookie(node, "search-cookie");
        if (routeCookie != null) {
            setSearchCookie(routeCookie);
        }
        // This step runs before the error check, so with option 14 enabled the event cookie is
        // copied and an analytics event is started even for replies that carry a search-error.
        if (NBInternal.getInstance().getConfig().isEnabled(14)) {
            searchParameters.setSearchEventCookie(PoiParser.parseCookie(node, "search-event-cookie"));
            analyticsEvent = Analytics.startSearch(searchParameters);
        }
        // A reply counts as an error only if it has a search-error child; without one, the whole
        // reply node goes to the handler unchanged.
        TreeNode errorNode = ChildLookup.getUniqueChild(node, "search-error");
        if (errorNode == null) {
            // no <search-error> element: pass the reply on to the handler
            handler.onReply(request, node);
        } else {
            // The code is read as a long and narrowed to int for NBException, so a value outside
            // the int range would wrap.
            long errorCode = VarLongAttributes.getVarLong(errorNode, "code");
            NBException nbe = new NBException((int) errorCode);
            // Error replies go to this request's onSessionError instead of the handler's onReply,
            // so the handler never sees the error node.
            onSessionError(request, nbe);
            return;
        }
    }

    /**
     * Gets the name of the request in a person readable format.
     * 
     * @return String
     */
    @Override
    protected String getName() {
        return "search";
    }

    /** SearchRequest will add necessary properties or embedded elements. */
    @Override
    public void writeBody(TemplateElement parent) {
        // There is no default branch, but the constructor already guarantees that one of the three
        // cases matches.
        switch (requestType) {
        case TYPE_SUGGESTION:
            appendSuggestionParams(parent);
            break;
        case TYPE_ALONG_ROUTE:
            appendRouteParams(parent);
            break;
        case TYPE_PREMIUM:
            appendPremiumParams(parent);
            break;
        }
    }

    /**
     * @param parent
     *            TemplateElement
     */
    private void appendSuggestionParams(TemplateElement parent) {
        // Suggestion mode writes only the shared elements: position, box, iteration command, an
        // optional filter, the scheme and an optional language; it sends no cookie and no premium
        // data.
        appendPositionParams(parent);
        appendBoxParams(parent);
        appendIterationParams(parent);
        if (searchParameters.getSearchFilter() != null) {
            parent.addChild(SearchSerializer.filterToElement(searchParameters.getSearchFilter()));
        }
        // The scheme is always written, while the language is written only when it is non-null.
        StringAttributes.putString(parent, "scheme", searchParameters.getScheme());
        if (searchParameters.getLanguage() != null) {
            StringAttributes.putString(parent, "language", searchParameters.getLanguage());
        }
    }

    /**
     * @param parent
     *            TemplateElement
     */
    private void appendRouteParams(TemplateElement parent) {
        appendPositionParams(parent);
        appendBoxParams(parent);
        appendIterationParams(parent);
        if (searchParameters.getSearchFilter() != null) {
            parent.addChild(SearchSerializer.filterToElement(searchParameters.getSearchFilter()));
        }
        StringAttributes.putString(parent, "scheme", searchParameters.getScheme());
        // A route id is used only when present: with search source 2 it goes into a route-corridor
        // child together with the distance and an optional width; otherwise it becomes a plain
        // route-id attribute on the parent.
        byte[] routeID = searchParameters.getRouteID();
        if (routeID != null) {
            if (searchParameters.getSearchSource() == 2) {
                TemplateElement routeCorridor = new TemplateElement("route-corridor", parent);
                routeCorridor.setAttribute("route-id", routeID);
                VarLongAttributes.putVarLong(routeCorridor, "distance", searchParameters.getDistance());
                // A width of 0 means none is sent, so the corridor then carries only the route id
                // and the distance.
                if (searchParameters.getWidth() != 0) {
                    VarLongAttributes.putVarLong(routeCorridor, "width", searchParameters.getWidth());
                }
                // Under QA logging, the value of every filter pair keyed "category" is collected;
                // with no filter the count is 0 and the list is empty.
                if (BuildConfig.QA_LOGGING) {
                    java.util.Vector categories = new java.util.Vector();
                    int count = searchParameters.getSearchFilter() != null ? searchParameters.getSearchFilter().getFilterCount() : 0;
                    com.jalnetec.nb.data.Pair current;
                    for (int i = 0; i < count; ++i) {
                        current = searchParameters.getSearchFilter().getSearchPair(i);
                        if (current.getKey().equals("category")) {
                            categories.addElement(current.getValue());
                        }
                    }
                    NBQALogger.logPOISearchAlongRoute(searchParameters.getPosition().getLatitude(), searchParameters.getPosition().getLongitude(), searchParameters.getDistance(), searchParameters.getWidth(), "", searchParameters.getScheme(), searchParameters.getDesiredResultCount(), categories);
                }
            } else {
                parent.setAttribute("route-id", routeID);
            }
        }
        if (searchParameters.getLanguage() != null) {
            StringAttributes.putString(parent, "language", searchParameters.getLanguage());
        }
        // The premium placement element gets one child per ad pair, and an image child only when a
        // format is set and both dimensions are positive; for example, width 100 and height 0
        // gives no image.
        if (searchParameters.wantPremium() == true) {
            TemplateElement want = new TemplateElement("want-premium-placement", parent);
            if (searchParameters.getAdPairs() != null && searchParameters.getAdPairs().size() > 0) {
                Vector pairs = searchParameters.getAdPairs();
                for (int i = 0; i < pairs.size(); i++) {
                    want.addChild(SearchSerializer.pairToElement((Pair) pairs.elementAt(i)));
                }
            }
            if (searchParameters.getFormat() != null && searchParameters.getImageWidth() > 0 && searchParameters.getImageHeight() > 0) {
                TemplateElement image = new TemplateElement("image", want);
                StringAttributes.putString(image, "format", searchParameters.getFormat());
                IntAttributes.putInt(image, "width", searchParameters.getImageWidth());
                IntAttributes.putInt(image, "height", searchParameters.getImageHeight());
            }
        }
        // The cookie saved from an earlier reply is sent back unless details data is requested.
        if (searchCookie != null && !searchParameters.wantDetailsData()) {
            PoiParser.writeCookie(parent, searchCookie, "search-cookie");
        }
    }

    /**
     * @param parent
     *            TemplateElement
     */
    private void appendPremiumParams(TemplateElement parent) {
        // Premium mode writes the same elements as suggestion mode, then adds the premium
        // placement and cookie steps shared with along-route mode, but no route data.
        appendPositionParams(parent);
        appendBoxParams(parent);
        appendIterationParams(parent);
        if (searchParameters.getSearchFilter() != null) {
            parent.addChild(SearchSerializer.filterToElement(searchParameters.getSearchFilter()));
        }
        StringAttributes.putString(parent, "scheme", searchParameters.getScheme());
        if (searchParameters.getLanguage() != null) {
            StringAttributes.putString(parent, "language", searchParameters.getLanguage());
        }
        if (searchParameters.wantPremium() == true) {
            TemplateElement want = new TemplateElement("want-premium-placement", parent);
            if (searchParameters.getAdPairs() != null && searchParameters.getAdPairs().size() > 0) {
                Vector pairs = searchParameters.getAdPairs();
                for (int i = 0; i < pairs.size(); i++) {
                    want.addChild(SearchSerializer.pairToElement((Pair) pairs.elementAt(i)));
                }
            }
            if (searchParameters.getFormat() != null && searchParameters.getImageWidth() > 0 && searchParameters.getImageHeight() > 0) {
                TemplateElement image = new TemplateElement("image", want);
                StringAttributes.putString(image, "format", searchParameters.getFormat());
                IntAttributes.putInt(image, "width", searchParameters.getImageWidth());
                IntAttributes.putInt(image, "height", searchParameters.getImageHeight());
            }
        }
        if (searchCookie != null && !searchParameters.wantDetailsData()) {
            PoiParser.writeCookie(parent, searchCookie, "search-cookie");
        }
    }

    /**
     * appendPositionParams.
     * 
     * @param parent
     *            TemplateElement
     */
    private void appendPositionParams(TemplateElement parent) {
        // A latitude or longitude of -999.0 makes the method return early, so neither the position
        // nor the directed element is written; the box and iteration command are still added by
        // the caller.
        Position pos = searchParameters.getPosition();
        // -999.0 marks an unknown coordinate
        if (pos.getLatitude() == -999.0 || pos.getLongitude() == -999.0) {
            return;
        }

        parent.addChild(PositionSerializer.serialize(pos));

        // The directed marker is added only for position type 2 when the search source is not 2.
        if (pos.getPositionType() == 2 && searchParameters.getSearchSource() != 2) {
            parent.addChild(new TemplateElement("directed"));
        }
    }

    /**
     * appendBoxParams.
     * 
     * @param parent
     *            TemplateElement
     */
    private void appendBoxParams(TemplateElement parent) {
        // The box is written only when both corners are set, top-left first and then bottom-right;
        // if only one corner is set, no box is written.
        if (searchParameters.getTopLeftBoundaryPoint() != null && searchParameters.getBottomRightBoundaryPoint() != null) {
            TemplateElement box = new TemplateElement("box");
            parent.addChild(box);
            box.addChild(DataPoint.createTPS(searchParameters.getTopLeftBoundaryPoint()));
            box.addChild(DataPoint.createTPS(searchParameters.getBottomRightBoundaryPoint()));
        }
    }

    /** appendIterationParams. */
    private void appendIterationParams(TemplateElement parent) {
        // The iteration command is always added, even when the position was skipped.
        TemplateElement ic = new TemplateElement("iter-command");
        parent.addChild(ic);
        ic.setAttribute("state", (byte[]) searchParameters.getIterationState());
        String command = "start";
        // Command codes map as 2 to "next" and 3 to "prev"; any other value, such as 1 or 0, sends
        // "start".
        if (searchParameters.getIterationCommand() == 2) {
            command = "next";
        } else if (searchParameters.getIterationCommand() == 3) {
            command = "prev";
        }
        StringAttributes.putString(ic, "command", command);
        IntAttributes.putInt(ic, "number", searchParameters.getDesiredResultCount()); // Maximum number of results per chunk
    }

    /** Returns the parameters of this request. */
    public SingleSearchParameters getSearchParameters() {
        return searchParameters;
    }
}
