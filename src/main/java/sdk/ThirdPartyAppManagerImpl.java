package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.data.ExtappContent;
import com.jalnetec.nb.data.IconLocation;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.Pair;
import com.jalnetec.nb.internal.data.SearchSerializer;
import com.jalnetec.nb.search.thirdparty.ThirdPartyAppManager;
import com.jalnetec.nb.search.thirdparty.ThirdPartyAppManagerParameters;
import com.jalnetec.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * This class manages the third party application metadata information including application icons, URLs to download applications, and URL to start applications,
 * etc. It gets the application list from the MetadataSourceResponse.
 * 
 */

public class ThirdPartyAppManagerImpl extends ThirdPartyAppManager implements MetadataSourceListener2 {

    /** use to hold the current third party apps information. */
    private Vector apps;

    /** Start to synchronize, download data from server. */
    @Override
    public void startSync(ThirdPartyAppManagerParameters parameters) {
        // Each sync creates a new metadata handler, and the results arrive in onResponse.
        MetadataSourceHandler2 sh = MetadataSourceHandler2.create(this, NBInternal.getInstance().getContext());
        MetadataSourceQuery query = new MetadataSourceQuery();
        // A null feature list produces an empty WantExtappContents.
        query.setTemplates(buildFeatureList(parameters.getFeatures()));
        query.setLanguage(parameters.getLanguage());
        sh.startRequest(query);
    }

    /**
     * Load Third Party application information into internal vector apps.
     * 
     * @param response
     *            is the MetadataSourceResponse object returned from the server.
     * @param mdsh
     *            is the MetadataSourceHandler.
     */
    public void onResponse(MetadataSourceResponse response, MetadataSourceHandler2 mdsh) {
        ExternalAppTemplates templates = response.getContent();
        // A response without content keeps the previous apps list. Otherwise the whole list is
        // replaced.
        if (templates != null) {
            apps = templates.getExternalApps();
        }
    }

    /**
     * Get the location of the icon for the specified application.
     * 
     * @param fcName
     *            is the functional context name of the External Application.
     * @return The IconLocation of the icon.
     */
    @Override
    public IconLocation getIconLocation(String fcName) {
        // Returns null when the app is unknown or has no icon.
        IconLocation result = null;
        ExternalApp app = findApp(fcName);
        if (app != null) {
            IconLocation2 temp = app.getIcon();
            if (temp != null) {
                result = new IconLocation(temp.getName(), temp.getDescription());
            }
        }
        return result;
    }

    /**
     * Resolve the URL to start a third party application.
     * 
     * @param extappContent
     *            is the external application's metadata content.
     * @param curLoc
     *            is the location which is used to replace the $GPS variables in the URL template.
     * @param poiName
     *            is the POI label which is used to replace $GPSPOIlabel.
     * @return Application's URL string (base URL followed by the argument template) with all the variables replaced.
     */
    @Override
    public String resolveURL(ExtappContent extappContent, Location curLoc, String poiName) {

        // An unknown app yields an empty string, not null.
        ExternalApp app = findApp(extappContent.getFcName());
        StringBuffer urlbuf = new StringBuffer();
        if (app != null) {
            MaptileUrl url = app.getUrl();
            if (url != null) {
                urlbuf.append(url.getValue());
            }
            UrlArgsTemplate template = app.getUrlArgsTemplate();
            if (template != null) {
                String urlArgs = substituteTokens(template.getTemplate(), poiName, curLoc, extappContent);
                // The arguments are appended right after the base URL, with no separator added.
                urlbuf.append(urlArgs);
            }
        }
        return urlbuf.toString();
    }

    /** Find the application with given name in 'apps'. */
    private ExternalApp findApp(String fcName) {
        // Names match without regard to case and the first match wins. Apps with a null name are
        // skipped, and nothing is found before the first response.
        ExternalApp app = null;
        if (apps != null) {
            for (int i = 0; i < apps.size(); i++) {
                String fcname = ((ExternalApp) apps.elementAt(i)).getName();
                if (fcname != null && fcname.equalsIgnoreCase(fcName) == true) {
                    app = (ExternalApp) apps.elementAt(i);
                    return app;
                }
            }
        }
        return app;
    }

    private WantExtappContents buildFeatureList(Vector v) {
        WantExtappContents desiredExtappFeatures = new WantExtappContents();
        if (v != null) {
            for (int i = 0; i < v.size(); i++) {
                // Each feature becomes a "name" pair built from its toString value.
                Pair p = new Pair("name", v.elementAt(i).toString());
                desiredExtappFeatures.addPair(SearchSerializer.toExtappPair(p));
            }
        }
        return desiredExtappFeatures;
    }

    private String substituteTokens(String source, String label, Location location, ExtappContent c) {

        // A null template is returned as null.
        String dest = source;
        if (dest != null) {
            // The fixed $GPS tokens are replaced before the content pairs. For example,
            // "?q=$GPSPOIlabel" with label "Main St" becomes "?q=Main%20St".
            final String gpsStr = "$GPS";
            // Without a location, the address and coordinate tokens stay in the URL as literal
            // text.
            if (location != null) {
                dest = StringUtil.replace(dest, (gpsStr + "street"), urlEncode(location.getStreet()));
                dest = StringUtil.replace(dest, (gpsStr + "city"), urlEncode(location.getCity()));
                dest = StringUtil.replace(dest, (gpsStr + "state"), urlEncode(location.getState()));
                dest = StringUtil.replace(dest, (gpsStr + "zip"), urlEncode(location.getPostalCode()));
                // Latitude and longitude are inserted as Java double strings, without encoding.
                dest = StringUtil.replace(dest, (gpsStr + "lat"), String.valueOf(location.getLatitude()));
                dest = StringUtil.replace(dest, (gpsStr + "long"), String.valueOf(location.getLongitude()));
            }
            // Language, platform and carrier are inserted without URL encoding.
            dest = StringUtil.replace(dest, (gpsStr + "lang"), NBInternal.getInstance().getLanguage());
            dest = StringUtil.replace(dest, (gpsStr + "platform"), NBInternal.getInstance().getNetworkConfig().getPlatformId());
            dest = StringUtil.replace(dest, (gpsStr + "carrier"), NBInternal.getInstance().getNetworkConfig().getCarrier());
            dest = StringUtil.replace(dest, (gpsStr + "POIlabel"), urlEncode(StringUtil.safeString(label)));

            Vector pairs = c.getPairs();
            for (int i = 0; i < pairs.size(); i++) {
                // Content pair values are inserted without encoding and in pair order, so a value
                // inserted by one pair can be matched by a later key.
                dest = StringUtil.replace(dest, "$" + ((Pair) pairs.elementAt(i)).getKey(), ((Pair) pairs.elementAt(i)).getValue());
            }
        }
        return dest;
    }

    private static String urlEncode(String s) {
        if (s == null) {
            return null;
        }
        try {
            // URLEncoder turns a space into "+", and this changes it to "%20", so "Main St"
            // becomes "Main%20St". A literal "+" in the input was already encoded as "%2B" and is
            // left alone.
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this fallback returning the raw
            // text is not expected to run.
            return s;
        }
    }

    /**
     * The request lifecycle callbacks do nothing; only onResponse changes state.
     */
    public void onRequestComplete(NBHandler handler) {}

    public void onRequestStart(NBHandler handler) {}

    public void onRequestError(NBException exception, NBHandler handler) {}

    public void onRequestCancelled(NBHandler handler) {}

    public void onRequestTimedOut(NBHandler handler) {}

    public void onRequestProgress(int progress, NBHandler handler) {}
}
