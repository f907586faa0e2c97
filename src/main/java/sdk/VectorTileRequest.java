/*
 * Network request that asks for every tile in the cache's pending table and relays session events
 * to a listener. Its descriptors field is the cache's own pendingTiles Hashtable, so the body
 * lists whatever is pending when writeBody runs. writeBody writes the passes count and one
 * vector-tile-descriptor for each pending location. Each session callback except onReply runs the
 * superclass handling first and then forwards to the listener. After release has set the listener
 * to null, writeBody writes nothing and no callback forwards.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.navigation.VectorMapProperty;
import com.jalnetec.util.MathVector;

import java.util.Enumeration;
import java.util.Hashtable;

public class VectorTileRequest extends Request {
    private SessionListener listener;
    private VectorMapProperty property;
    private Hashtable descriptors;
    private VectorTileCache cache;
    private IDebug log;

    VectorTileRequest(VectorMapProperty property, VectorTileCache cache, SessionListener listener) {
        this.log = Debug.getDebug(4096L);

        this.property = property;
        this.cache = cache;
        // Shares the cache's table, so clearing descriptors in release also empties the cache's
        // pending table.
        this.descriptors = cache.pendingTiles;
        this.listener = listener;
    }

    @Override
    protected String getName() {
        return "vector-tile";
    }

    @Override
    public void writeBody(TemplateElement body) {
        // With no listener the body is left empty.
        if (this.listener != null) {
            VarLongAttributes.putVarLong(body, "passes", this.property.getPasses());
            Enumeration e = this.descriptors.elements();
            while (e.hasMoreElements()) {
                MathVector loc = (MathVector) e.nextElement();
                body.addChild(this.buildTileDescriptor(loc));
            }
            // Debug builds log the table sizes. The first count is the number of cached tiles, and
            // the total is cached plus pending plus downloading, for example 40+5+3=48.
            if (BuildConfig.DEBUG) {
                int freeTiles = this.cache.getTiles().size();
                int pendingTiles = this.cache.getPendingCount();
                int downTiles = this.cache.downloadingTiles.size();
                int discardedTiles = this.cache.discardCount;
                if (BuildConfig.QA_LOGGING) {
                    NBQALogger.logVectorTilesState((short) 49, freeTiles + pendingTiles + downTiles, freeTiles, pendingTiles, downTiles, discardedTiles, 0, 0);
                }
                this.log.info("total=" + freeTiles + ",pending=" + pendingTiles + ",downloading=" + downTiles + ",discard=" + discardedTiles);
            }
        }
    }

    /**
     * Forwards first so the handler adds the tiles, then logs, so the counts reflect this reply.
     */
    public void onReply(Request request, TreeNode response) {
        if (this.listener != null) {
            this.listener.onReply(request, response);
            // QA logging needs these counts even in non-debug builds, so the guard tests both
            // flags.
            if (BuildConfig.DEBUG || BuildConfig.QA_LOGGING) {
                int freeTiles = this.cache.getTiles().size();
                int pendingTiles = this.cache.getPendingCount();
                int downTiles = this.cache.downloadingTiles.size();
                int discardedTiles = this.cache.discardCount;
                if (BuildConfig.QA_LOGGING) {
                    NBQALogger.logVectorTilesState((short) 49, freeTiles + pendingTiles + downTiles, freeTiles, pendingTiles, downTiles, discardedTiles, 0, 0);
                }
                if (BuildConfig.DEBUG) {
                    this.log.info("total=" + freeTiles + ",pending=" + pendingTiles + ",downloading=" + downTiles + ",discard=" + discardedTiles);
                }
            }
        }
    }

    @Override
    public void onSessionStart(Request request) {
        // Superclass handling runs before the listener is called; the other session callbacks
        // below follow the same order.
        super.onSessionStart(request);
        if (this.listener != null) {
            this.listener.onSessionStart(request);
        }
    }

    @Override
    public void onSessionError(Request request, NBException error) {
        super.onSessionError(request, error);
        if (this.listener != null) {
            this.listener.onSessionError(request, error);
        }
    }

    @Override
    public void onProgress(Request request, int state) {
        super.onProgress(request, state);
        if (this.listener != null) {
            this.listener.onProgress(request, state);
        }
    }

    @Override
    public void onSessionEnd(Request request) {
        super.onSessionEnd(request);
        if (this.listener != null) {
            this.listener.onSessionEnd(request);
        }
    }

    /**
     * One descriptor per tile, with coordinates truncated to int and fixed priority and scale
     * bounds taken from VectorMapProperty.
     */
    private TemplateElement buildTileDescriptor(MathVector loc) {
        TemplateElement vtd = new TemplateElement("vector-tile-descriptor");
        IntAttributes.putInt(vtd, "tx", (int) loc.x);
        IntAttributes.putInt(vtd, "ty", (int) loc.y);
        IntAttributes.putInt(vtd, "tz", (int) loc.z);
        IntAttributes.putInt(vtd, "min-priority", VectorMapProperty.MIN_PRIORITY);
        IntAttributes.putInt(vtd, "max-priority", VectorMapProperty.MAX_PRIORITY);
        FloatAttributes.putFloat(vtd, "min-scale", (float) VectorMapProperty.MIN_SCALE);
        if (BuildConfig.QA_LOGGING) {
            NBQALogger.logRequestTile((short) 47, (int) loc.x, (int) loc.y, (int) loc.z);
        }
        return vtd;
    }

    /**
     * Clears the shared pending table and drops all references, so writeBody and the callbacks do
     * nothing afterwards.
     */
    public void release() {
        if (this.descriptors != null) {
            this.descriptors.clear();
            this.descriptors = null;
        }
        this.listener = null;
        this.cache = null;
        this.property = null;
    }
}
