/*
 * Builds a metadata request for unified map content and turns the reply into a MetadataResult of
 * layer sources. writeBody needs a non-empty contents vector and writes the timestamp, language
 * and screen fields, plus a wanted-content element for the country of the first entry. onReply
 * walks each content-source and each of its url-args-template children. For each template it picks
 * the first format whose version range contains the request's source ID and builds a TileSource
 * and a MaterialSource layer from it. The listener receives the reply whether or not any sources
 * were found, and sources stays null until onReply runs.
 */
package sdk;

import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.Pair;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.internal.data.SearchSerializer;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.util.StringUtil;

import java.util.Enumeration;
import java.util.Vector;

public class UnifiedMapMetadataHandler extends MetadataSourceRequest {
    /**
     * Null until onReply runs, and replaced by a new result on every reply.
     */
    MetadataResult sources;

    UnifiedMapMetadataHandler(MetadataRequestParams parameters, SessionListener listener) {
        super(parameters, listener);
    }

    public MetadataResult getMetadataResult() {
        return this.sources;
    }

    @Override
    public void writeBody(TemplateElement body) {
        // Null or empty contents skips all writing and falls through to the
        // IllegalArgumentException at the end.
        if (this.parameters.getContents() != null && this.parameters.getContents().size() != 0) {
            // Casts parameters to MetadataRequestParams to get the last-update time, so parameters
            // must be of that type.
            UintPacking.putUint(body, "ts", ((MetadataRequestParams) this.parameters).getLastUpdate());
            StringAttributes.putString(body, "language", this.parameters.getLanguage());
            VarLongAttributes.putVarLong(body, "screen-width", this.parameters.getScreenWidth());
            VarLongAttributes.putVarLong(body, "screen-height", this.parameters.getScreenHeight());
            VarLongAttributes.putVarLong(body, "screen-resolution", this.parameters.getScreenResolution());
            // Created only for its effect with body as parent; the reference is not kept.
            new TemplateElement("want-unified-maps", body);
            // Only the first content entry is sent, even when contents holds several.
            DataItemTypeNames typeName = (DataItemTypeNames) this.parameters.getContents().elementAt(0);
            TemplateElement wantedContent = new TemplateElement("wanted-content", body);
            StringAttributes.putString(wantedContent, "country", typeName.getCountry());
            StringAttributes.putString(wantedContent, "dataset-id", "");
            StringAttributes.putString(wantedContent, "type", "unified binary model");
            if (BuildConfig.QA_LOGGING) {
                this.logRequest();
            }
            return;
        }
        throw new IllegalArgumentException();
    }

    @Override
    public void onReply(Request request, TreeNode response) {
        // A new result is created on each reply, so layers from an earlier reply are dropped.
        this.sources = new MetadataResult();
        long lu = UintPacking.getUint(response, "ts");
        this.sources.setTimestamp(lu);
        Enumeration umSources = response.getChildrenNamed("content-source");
        if (umSources != null && umSources.hasMoreElements()) {
            while (umSources != null && umSources.hasMoreElements()) {
                TreeNode node = (TreeNode) umSources.nextElement();
                boolean autoUpdate = false;
                // A content-source that has an internal-source child is flagged for auto-update.
                if (ChildLookup.hasChild(node, "internal-source")) {
                    autoUpdate = true;
                }
                String key = "";
                // key comes from the url child's value attribute and stays empty when there is no
                // url child.
                TreeNode url = ChildLookup.getUniqueChild(node, "url");
                if (url != null) {
                    key = StringAttributes.getStringOrEmpty(url, "value");
                }
                // Attribute-to-field mapping as the code reads it: gen goes to cachePath, country
                // to checkSum and projection to fileName.
                String cachePath = StringAttributes.getStringOrEmpty(node, "gen");
                String checkSum = StringAttributes.getStringOrEmpty(node, "country");
                String fileName = StringAttributes.getStringOrEmpty(node, "projection");
                // Each url-args-template becomes its own layer, so one content-source can yield
                // several layers that share key, cache path, checksum and file name.
                Enumeration ts = node.getChildrenNamed("url-args-template");
                while (ts != null && ts.hasMoreElements()) {
                    TreeNode ts_node = (TreeNode) ts.nextElement();
                    // The request's source ID is the version that each format's min and max range
                    // is tested against.
                    int generation = ((MetadataRequestParams) this.parameters).getSourceId();
                    TreeNode format = null;
                    Enumeration formats = ts_node.getChildrenNamed("format");
                    while (formats != null && formats.hasMoreElements()) {
                        TreeNode f = (TreeNode) formats.nextElement();
                        int min_version = (int) VarLongAttributes.getVarLong(f, "min-version");
                        int max_version = (int) VarLongAttributes.getVarLong(f, "max-version");
                        // The range is inclusive and the first match wins. With source ID 5,
                        // formats [1,3] and [4,6] select the second, and [1,5] on its own would
                        // also match at its upper bound.
                        if (min_version <= generation && generation <= max_version) {
                            format = f;
                            break;
                        }
                    }
                    // No format covers the version, so this template is skipped and no layer is
                    // added for it.
                    if (format == null) {
                        DebugLog.logObjectTraceBit43("[UMMSR ] the current NBGM Version " + generation + " is not supported.");
                    } else {
                        String tileSourceName = StringAttributes.getStringOrEmpty(ts_node, "type");
                        // The template's type attribute picks the TileSource and is also stored as
                        // its name.
                        TileSource tileSource = TileSource.create(tileSourceName);
                        String formatName = StringAttributes.getStringOrEmpty(format, "name");
                        tileSource.setUrlTemplate(formatName);
                        tileSource.setName(tileSourceName);
                        tileSource.setUnits(StringAttributes.getStringOrEmpty(ts_node, "ds-gen-id"));
                        String template = StringAttributes.getStringOrEmpty(ts_node, "template");
                        // Placeholder substitution: $fmt becomes the chosen format's name and
                        // $vfmt becomes the source ID in decimal. For example, "a/$fmt/$vfmt" with
                        // format "x" and source ID 5 gives "a/x/5", which is stored through
                        // setType.
                        template = StringUtil.replace(template, "$fmt", formatName);
                        template = StringUtil.replace(template, "$vfmt", generation + "");
                        tileSource.setType(template);
                        // Same substitution for tile-store-template, and the result is stored
                        // through setVersion.
                        String tileStoreTemplate = StringAttributes.getStringOrEmpty(ts_node, "tile-store-template");
                        tileStoreTemplate = StringUtil.replace(tileStoreTemplate, "$fmt", formatName);
                        tileStoreTemplate = StringUtil.replace(tileStoreTemplate, "$vfmt", generation + "");
                        tileSource.setVersion(tileStoreTemplate);
                        tileSource.setVersion(tileStoreTemplate);
                        // Numeric attributes go to setters in this exact pairing: tile-size to
                        // minZoom, min-zoom to maxZoom, max-zoom to tileWidth, ref-tile-grid-level
                        // to tileHeight, lam-index to bitDepth, base-draw-order to quality,
                        // label-draw-order to rowCount and download-priority to columnCount.
                        // logResponse reads them back through the matching getters.
                        tileSource.setMinZoom((int) VarLongAttributes.getVarLong(ts_node, "tile-size"));
                        tileSource.setMaxZoom((int) VarLongAttributes.getVarLong(ts_node, "min-zoom"));
                        tileSource.setTileWidth((int) VarLongAttributes.getVarLong(ts_node, "max-zoom"));
                        tileSource.setTileHeight((int) VarLongAttributes.getVarLong(ts_node, "ref-tile-grid-level"));
                        tileSource.setBitDepth((int) VarLongAttributes.getVarLong(ts_node, "lam-index"));
                        tileSource.setQuality((int) VarLongAttributes.getVarLong(ts_node, "base-draw-order"));
                        tileSource.setRowCount((int) VarLongAttributes.getVarLong(ts_node, "label-draw-order"));
                        tileSource.setColumnCount((int) VarLongAttributes.getVarLong(ts_node, "download-priority"));
                        TreeNode characteristics;
                        // Each pair under each characteristics child becomes a property on the
                        // tile source. Pairs are applied in document order, so when a key repeats,
                        // the later pair is set last.
                        for (Enumeration characteristics_Enu = ts_node.getChildrenNamed("characteristics"); characteristics_Enu != null && characteristics_Enu.hasMoreElements(); ) {
                            characteristics = (TreeNode) characteristics_Enu.nextElement();
                            Enumeration pair_Enu = characteristics.getChildrenNamed("pair");
                            while (pair_Enu != null && pair_Enu.hasMoreElements()) {
                                TreeNode pair = (TreeNode) pair_Enu.nextElement();
                                Pair p = SearchSerializer.parsePair(pair);
                                tileSource.setProperty(p.getKey(), p.getValue());
                            }
                        }
                        // One MaterialSource per matched template links the shared content-source
                        // fields to this tile source.
                        MaterialSource src = new MaterialSource();
                        src.setKey(key);
                        src.setChecksum(checkSum);
                        src.setCachePath(cachePath);
                        src.setFileName(fileName);
                        src.setAutoUpdate(autoUpdate);
                        src.setTileSource(tileSource);
                        this.sources.addLayer(src);
                    }
                }
            }
            // Response logging runs before the listener is called, while sources holds every
            // parsed layer.
            if (BuildConfig.QA_LOGGING) {
                this.logResponse();
            }
            this.listener.onReply(request, response);
            return;
        }
        // Reached only when the reply has no content-source children. The empty result is marked
        // unsuccessful but is still passed to the listener.
        this.sources.setSuccess(false);
        this.listener.onReply(request, response);
    }

    /**
     * Logs each layer through the TileSource getters. The projection it logs is the value that
     * onReply stored as fileName.
     */
    protected void logResponse() {
        Enumeration e = this.sources.getLayers().elements();
        while (e.hasMoreElements()) {
            MaterialSource m = (MaterialSource) e.nextElement();
            NBQALogger.logMetadataSourceResponse("Unified Map", m.getKey(), NBQALogger.convertProjectionTypeString(m.getFileName()), 1);
            NBQALogger.logUmMetadataSourceTempalte(m.getTileSource().getName(), m.getTileSource().getType(), m.getTileSource().getVersion(), m.getTileSource().getQuality(), m.getTileSource().getColumnCount(), m.getTileSource().getRowCount(), m.getTileSource().getBitDepth(), m.getTileSource().getTileWidth(), m.getTileSource().getMaxZoom(), m.getTileSource().getTileHeight(), m.getTileSource().getMinZoom());
        }
    }

    /**
     * Logs the shape of the request. Wanted content is logged only when contents has exactly one
     * entry.
     */
    private void logRequest() {
        if (this.parameters != null && this.parameters.getContents() != null) {
            Vector contents = this.parameters.getContents();
            NBQALogger.logUnifiedMetadataSourceRequest(this.parameters.getLanguage(), contents.size(), this.parameters.getScreenWidth(), this.parameters.getScreenHeight(), this.parameters.getScreenResolution());
            if (contents.size() == 1) {
                NBQALogger.logWantedContent((byte) 1, (byte) 50, ((DataItemTypeNames) contents.elementAt(0)).getCountry());
            }
        }
    }
}
