/*
 * Builds the body of a tile-source request, turns the server reply into MapTileSourceInformation
 * objects, and passes session callbacks on. Both fields hold the one object given to the
 * constructor. writeBody may add client screen, language and a feature element, then at once hands
 * every cached source in MapInfoStore to the listener, marked as cached. onReply creates one
 * source for each url-args-template under each maptile-source node and hands it to the listener,
 * then passes the whole reply to the delegate. Each session callback runs the superclass version
 * first and then the delegate's.
 */
package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.client.IClientConfig;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.maptile.MapTileSourceInformation;

import java.util.Enumeration;

public class MapTileSourceHandler extends Request {
    /**
     * Gets the session callbacks and the full reply; it is the same object as listener.
     */
    private SessionListener delegate = null;
    /**
     * Gets each source, whether it came from the cache or was parsed from a reply.
     */
    private SourceRequester listener = null;

    public MapTileSourceHandler(SourceRequester sourceListener) {
        delegate = sourceListener;
        listener = sourceListener;
    }

    @Override
    protected String getName() {
        return "maptile-source";
    }

    @Override
    public void writeBody(TemplateElement element) {
        if (BuildConfig.QA_LOGGING ) {
            NBQALogger.logDTSRequest();
        }
        // Client details are written only when property 23 is enabled, but the cached sources
        // below are delivered either way.
        if (NBInternal.getInstance().isPropertyEnabled(23)) {
            // Client config
            VarLongAttributes.putVarLong(element, "screen-width",
                    NBInternal.getInstance().getIntProperty(28));
            VarLongAttributes.putVarLong(element, "screen-height",
                    NBInternal.getInstance().getIntProperty(29));
            VarLongAttributes.putVarLong(element, "screen-resolution",
                    NBInternal.getInstance().getIntProperty(30));
            // "en-US" is kept only when there is no config object; otherwise the config's property
            // 31 is used.
            String language = "en-US";
            IClientConfig config = NBInternal.getInstance().getConfig();
            if (config != null) {
                language = config.getProperty(31);
            }
            element.setAttribute("language", language);
            // server side feature
            String wantTag;
            // Property 38 also makes onReply demand a tile-store-template attribute on every
            // template.
            if (NBInternal.getInstance().isPropertyEnabled(38)) {
                wantTag = "want-shared-maps";
            } else {
                wantTag = "want-extended-maps";
            }
            TemplateElement want = new TemplateElement(wantTag);
            element.addChild(want);
        }
        // Cached sources reach the listener while the request is still being built, before any
        // reply, so they arrive ahead of the sources parsed from the server.
        loadCachedSources();
    }

    public void onReply(Request request, TreeNode reply) {
        Enumeration list = reply.getChildrenNamed("maptile-source");
        Object template = null;
        Object template2 = null;

        while (list.hasMoreElements()) {
            TreeNode node = (TreeNode) list.nextElement();
            // True whenever an internal-source child exists, whatever it holds.
            boolean realRaster = ChildLookup.getUniqueChild(node, "internal-source") != null;
            TreeNode childNode = ChildLookup.getUniqueChild(node, "url");
            // With no url child the prefix stays empty, and each baseUrl is just its template.
            String prefix = "";
            if (childNode != null) {
                prefix = StringAttributes.getStringOrEmpty(childNode, "value");
            }
            String host = prefix;
            int index = host.indexOf("//");
            if (index != -1) {
                host = host.substring(index + 2);
            }
            int index1 = host.indexOf(':');
            if (index1 != -1) {
                host.substring(0, index1);
            }
            String gen = StringAttributes.getStringOrEmpty(node, "gen");
            String projection = StringAttributes.getStringOrEmpty(node, "projection");
            Enumeration subnodes = node.getChildrenNamed("url-args-template");
            String routeUrl = "";

            while (subnodes.hasMoreElements()) {
                TreeNode urlNode = (TreeNode) subnodes.nextElement();
                String temp = StringAttributes.getString(urlNode, "template");
                // For example, prefix "P/" and template "t{z}" give "P/t{z}".
                String baseUrl = prefix + temp;
                // An attribute that is absent leaves its value at 0, and values read as long are
                // cast to int.
                int minZoom = 0;
                int maxZoom = 0;
                int cacheId = 0;
                int tileSize = 0;
                if (urlNode.hasAttribute("min-zoom")) {
                    minZoom = (int) VarLongAttributes.getVarLong(urlNode, "min-zoom");
                }
                if (urlNode.hasAttribute("max-zoom")) {
                    maxZoom = (int) VarLongAttributes.getVarLong(urlNode, "max-zoom");
                }
                if (urlNode.hasAttribute("cache-id")) {
                    cacheId = (int) VarLongAttributes.getVarLong(urlNode, "cache-id");
                }
                if (urlNode.hasAttribute("tile-size")) {
                    tileSize = (int) VarLongAttributes.getVarLong(urlNode, "tile-size");
                }
                // These two values are passed to the constructor as empty strings.
                String tileStoreTemplate = "";
                String tileStoreUrl = "";
                String tileStoreUrlTemplate = "";
                if (NBInternal.getInstance().isPropertyEnabled(38)) {
                    if (!urlNode.hasAttribute("tile-store-template")) {
                        onSessionError(request, new NBException(NBException.NE_TPS_INTERNAL_ERROR,
                                "Server reply doesn't contain /'tile-store-template/' element."));
                        // Returning here skips the remaining templates and nodes and the
                        // delegate's onReply, but any source already handed to the listener stays
                        // delivered.
                        return;
                    }
                    tileStoreUrlTemplate = StringAttributes.getString(urlNode, "tile-store-template");
                }
                MapTileSourceInformation info = new MapTileSourceInformation(
                        StringAttributes.getString(urlNode, "type"),
                        baseUrl, tileStoreUrlTemplate, gen, projection,
                        realRaster,
                        minZoom, maxZoom, cacheId, tileStoreTemplate, tileStoreUrl, tileSize);

                listener.onSourceReceived(info);
            }
        }
        // The delegate sees the reply only after every source in it has been forwarded.
        delegate.onReply(this, reply);
    }

    @Override
    public void onSessionStart(Request request) {
        // The superclass runs before the delegate, and the other three callbacks keep the same
        // order.
        super.onSessionStart(request);
        delegate.onSessionStart(request);
    }

    @Override
    public void onSessionError(Request request, NBException exc) {
        super.onSessionError(request, exc);
        delegate.onSessionError(request, exc);
    }

    @Override
    public void onProgress(Request request, int i) {
        super.onProgress(request, i);
        delegate.onProgress(request, i);
    }

    @Override
    public void onSessionEnd(Request request) {
        super.onSessionEnd(request);
        delegate.onSessionEnd(request);
    }

    /**
     * Looks up eight fixed keys in this order, and deliverSource skips any key whose lookup
     * returns null.
     */
    private void loadCachedSources() {
        MapInfoStore store = MapInfoStore.getInstance();
        deliverSource(store.getSource("base_map"));
        deliverSource(store.getSource("traffic"));
        deliverSource(store.getSource("route"));
        deliverSource(store.getSource("satellite"));
        deliverSource(store.getSource("hybrid"));
        deliverSource(store.getSource("routeselector1"));
        deliverSource(store.getSource("routeselector2"));
        deliverSource(store.getSource("routeselector3"));
    }

    private void deliverSource(MapTileSourceInformation info) {
        if (info != null) {
            // Only cached entries are flagged here, and sources parsed in onReply are passed on
            // without this call.
            info.setFromCache(true);
            listener.onSourceReceived(info);
        }
    }
}
