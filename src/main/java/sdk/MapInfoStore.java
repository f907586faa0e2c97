/*
 * Keeps one process-wide copy of up to eight map tile source descriptions and a map token, and
 * persists them as records in a single record store. The constructor, run by getInstance, reads
 * every record, and parseRecord routes each one to a field by its leading key; setSource and
 * getSource route by the source's type string instead, so the two sets of names are separate. save
 * deletes the store and rewrites one record per non-null value, clear drops both memory and store,
 * and lifecycle events trigger one or the other.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;
import com.jalnetec.nb.GlobalLifeCycleListener;
import com.jalnetec.nb.maptile.MapTileSourceInformation;
import com.jalnetec.pal.store.NimRecordEnumerator;
import com.jalnetec.pal.store.NimStoreException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Persists map tile source information and the map token in the "map-info" record store.
 * The store is read when the instance is created.
 */
public final class MapInfoStore implements GlobalLifeCycleListener {

    /**
     * Record keys are written as the first UTF string of each record and differ from the type
     * strings used by setSource and getSource; renaming one leaves old records under a key
     * parseRecord ignores.
     */
    private static final String STORE_NAME = "map-info"; //$NON-NLS-1$
    private static final String ROUTE_KEY = "rs"; //$NON-NLS-1$
    private static final String BASE_MAP_KEY = "ms"; //$NON-NLS-1$
    private static final String SATELLITE_KEY = "ss"; //$NON-NLS-1$
    private static final String HYBRID_KEY = "hs"; //$NON-NLS-1$
    private static final String TRAFFIC_KEY = "ts"; //$NON-NLS-1$
    private static final String ROUTE_SELECTOR1_KEY = "rs1s"; //$NON-NLS-1$
    private static final String ROUTE_SELECTOR2_KEY = "rs2s"; //$NON-NLS-1$
    private static final String ROUTE_SELECTOR3_KEY = "rs3s"; //$NON-NLS-1$
    private static final String TOKEN_KEY = "at"; //$NON-NLS-1$

    private static MapInfoStore instance;

    private MapTileSourceInformation routeSource;
    private MapTileSourceInformation baseMapSource;
    private MapTileSourceInformation satelliteSource;
    private MapTileSourceInformation hybridSource;
    private MapTileSourceInformation trafficSource;
    private MapTileSourceInformation routeSelector1Source;
    private MapTileSourceInformation routeSelector2Source;
    private MapTileSourceInformation routeSelector3Source;
    /**
     * clear and setToken can set this to null; save writes the token record only while it is
     * non-null.
     */
    private String token = ""; //$NON-NLS-1$
    private IDebug log = Debug.getDebug(256L);
    
    
    /**
     * Synchronized so concurrent first callers cannot build two instances; the first call reads
     * the store in the constructor and registers the instance for lifecycle events.
     */
    public static synchronized MapInfoStore getInstance() {
        if (instance == null) {
            instance = new MapInfoStore();
            NBInternal.getInstance().addLifeCycleListener(instance);
        }
        return instance;
    }

    private MapInfoStore() {
        load();
    }

    /**
     * Opens the existing store without the create flag and feeds every record to parseRecord in
     * enumeration order, so a later record with the same key replaces an earlier one. A store
     * error stops reading, keeps the fields already filled and is only logged; the store is closed
     * in every case.
     */
    private void load() {
        RecordStore store = null;
        try {
            store = RecordStore.open(STORE_NAME, false);
            NimRecordEnumerator re = store.enumerateRecords(null);
            while (re.hasNextElement()) {
                parseRecord(store.getRecord(re.nextRecordId()));
            }
        } catch (NimStoreException ex) {
            log.info("Exception thrown when parsing map-info store");  //$NON-NLS-1$
        } finally {
            try {
                if (store != null) {
                    store.close();
                }
            } catch (Exception e) {
                log.error(e);
            }
        }
    }

    /**
     * Rewrites the store from scratch, so deleting first means values that are now null leave no
     * stale record behind. Records are added as token, base map, satellite, hybrid, traffic, route
     * and the three route selectors, but load does not rely on that order because parseRecord
     * dispatches on each key. A store error part way leaves only the records added so far.
     */
    public void save() {
        RecordStore store = null;
        try {

            // Delete existing store
            RecordStore.delete(STORE_NAME);

            // Don't save empty store
            if (isEmpty()) {
                // Returning here still runs the finally block with store null, so nothing is
                // opened or closed.
                return;
            }

            // Open new empty store
            store = RecordStore.open(STORE_NAME, true);

            // Write token into store
            byte[] data = token == null ? null : serializeToken();
            // serializeToken returns null when writing fails, and then the token record is skipped
            // rather than the save aborted.
            if(data != null) {
                store.addRecord(data, 0, data.length);
            }

            // Write base map source into store
            data = writeSource(BASE_MAP_KEY, baseMapSource);
            if (data != null) {
                store.addRecord(data, 0, data.length);
            }

            // Write satellite into store
            data = writeSource(SATELLITE_KEY, satelliteSource);
            if (data != null) {
                store.addRecord(data, 0, data.length);
            }

            // Write hybrid into store
            data = writeSource(HYBRID_KEY, hybridSource);
            if (data != null) {
                store.addRecord(data, 0, data.length);
            }

            // Write traffic source to store
            if (trafficSource != null) {
                data = writeSource(TRAFFIC_KEY, trafficSource);
                store.addRecord(data, 0, data.length);
            }

            // Write route source to store
            if (routeSource != null) {
                data = writeSource(ROUTE_KEY, routeSource);
                store.addRecord(data, 0, data.length);
            }
            
            // Write route selector source to store
            if(routeSelector1Source != null) {
            	data = writeSource(ROUTE_SELECTOR1_KEY, routeSelector1Source);
            	store.addRecord(data, 0, data.length);
            }
            if(routeSelector2Source != null) {
            	data = writeSource(ROUTE_SELECTOR2_KEY, routeSelector2Source);
            	store.addRecord(data, 0, data.length);
            }
            if(routeSelector3Source != null) {
            	data = writeSource(ROUTE_SELECTOR3_KEY, routeSelector3Source);
            	store.addRecord(data, 0, data.length);
            }
            
        } catch (NimStoreException ex) {
            log.info("Exception thrown when saving map-info store");  //$NON-NLS-1$
        } finally {
            try {
                if (store != null) {
                    store.close();
                }
            } catch (Exception e) {
                log.error(e);
            }
        }
    }

    /**
     * True only when the base map, satellite, hybrid, route and traffic sources and the token are
     * all null.
     */
    private boolean isEmpty() {
        return (baseMapSource == null && satelliteSource == null
                && hybridSource == null && routeSource == null
                && trafficSource == null && token == null);
    }

    /**
     * Each record starts with a UTF key naming its field, followed by either the token string or a
     * source in writeSource's layout. The local token holds that key and shadows the field, hence
     * this.token. An unknown key is read no further and ignored; a truncated source makes
     * readSource return null, which is then stored.
     */
    private void parseRecord(byte[] b) {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(b));
        try {
            String token = dis.readUTF();
            if (TOKEN_KEY.equals(token)) {
                this.token = dis.readUTF();
            } else if (BASE_MAP_KEY.equals(token)) {
                baseMapSource = readSource(dis);
            } else if (SATELLITE_KEY.equals(token)) {
                satelliteSource = readSource(dis);
            } else if (HYBRID_KEY.equals(token)) {
                hybridSource = readSource(dis);
            } else if (TRAFFIC_KEY.equals(token)) {
                trafficSource = readSource(dis);
            } else if (ROUTE_KEY.equals(token)) {
                routeSource = readSource(dis);
            } else if (ROUTE_SELECTOR1_KEY.equals(token)) {
            	routeSelector1Source = readSource(dis);
            } else if (ROUTE_SELECTOR2_KEY.equals(token)) {
			    routeSelector2Source = readSource(dis);
			} else if (ROUTE_SELECTOR3_KEY.equals(token)) {
			    routeSelector3Source = readSource(dis);
			}
        } catch (IOException e) {
            log.severe(e);
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
                log.error(e);
            }
        }

    }

    /**
     * Stores info in the field matching its type string; an unlisted type is logged and dropped.
     * Nothing reaches the store until save runs.
     */
    public void setSource(MapTileSourceInformation info) {
        if (info.getType().equals("base_map")) {
            baseMapSource = info;
        } else if (info.getType().equals("satellite")) {
            satelliteSource = info;
        } else if (info.getType().equals("hybrid")) {
            hybridSource = info;
        } else if (info.getType().equals("traffic")) {
            trafficSource = info;
        } else if (info.getType().equals("route")) {
            routeSource = info;
        } else if (info.getType().equals("routeselector1")) {
			routeSelector1Source = info;
		} else if (info.getType().equals("routeselector2")) {
			routeSelector2Source = info;
		} else if (info.getType().equals("routeselector3")) {
			routeSelector3Source = info;
		}	else {
            log.warn("Unknown map tile source type: " + info.getType());  //$NON-NLS-1$
        }
    }

    /**
     * Returns null both for an unknown type and for a known type that has not been set.
     */
    public MapTileSourceInformation getSource(String type) {
        if (type.equals("base_map")) {
            return baseMapSource;
        } else if (type.equals("satellite")) {
            return satelliteSource;
        } else if (type.equals("hybrid")) {
            return hybridSource;
        } else if (type.equals("traffic")) {
            return trafficSource;
        } else if (type.equals("route")) {
            return routeSource;
		} else if (type.equals("routeselector1")) {
            return routeSelector1Source;
		} else if (type.equals("routeselector2")) {
		    return routeSelector2Source;
	    } else if (type.equals("routeselector3")) {
	        return routeSelector3Source;
        } else {
            log.warn("Unknown map tile source type: " + type);  //$NON-NLS-1$
            return null;
        }
    }

    /**
     * Changes only the in-memory token; the store sees it on the next save.
     */
    public void setToken(String token) {
        log.info("Update map token");  //$NON-NLS-1$
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Unlike save, deletes the store immediately; a failed delete is only logged and the fields
     * stay cleared.
     */
    public void clear() {
        baseMapSource = null;
        satelliteSource = null;
        hybridSource = null;
        routeSource = null;
        trafficSource = null;
        token = null;
        try {
            RecordStore.delete(STORE_NAME);
        } catch (NimStoreException ex) {
            log.info("Exception when deleting map information store");  //$NON-NLS-1$
        }
    }

    /**
     * Builds the token key followed by the token, each as writeUTF's two-byte length plus modified
     * UTF-8; a token "abc" gives 0x0002, "at", 0x0003, "abc", nine bytes. Returns null if writing
     * fails.
     */
    private byte[] serializeToken() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        byte[] b = null;
        try {
            dos.writeUTF(TOKEN_KEY);
            dos.writeUTF(token);
            b = baos.toByteArray();
        } catch (IOException ex) {
            log.severe(ex);
        } finally {
            try {
                dos.close();
            } catch (Exception e) {
                log.error(e);
            }
        }
        return b;
    }
    
    /**
     * One record holds the key, then type, url, generation, projection, the internal flag as one
     * byte, minZoom, maxZoom and cacheId as four-byte ints, mapLocale, mapResolution, tileSize and
     * tileStoreTemplate. readSource reads the same fields in the same order, so a change must be
     * made in both. Returns null for a null source or a write error.
     */
    private byte[] writeSource(String key, MapTileSourceInformation src) {
        if (src == null) {
            return null;
        }

        byte[] out = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);


        try {
            dos.writeUTF(key);
            dos.writeUTF(src.getType());
            dos.writeUTF(src.getUrl());
            dos.writeUTF(src.getGeneration());
            dos.writeUTF(src.getProjection());
            dos.writeBoolean(src.isInternalSource());
            dos.writeInt(src.getMinZoom());
            dos.writeInt(src.getMaxZoom());
            dos.writeInt(src.getCacheId());
            dos.writeUTF(src.getMapLocale());
            dos.writeUTF(src.getMapResolution());
            dos.writeInt(src.getTileSize());
            dos.writeUTF(src.getTileStoreTemplate());

            out = baos.toByteArray();

        } catch (IOException ex) {
            log.severe(ex);
        } finally {
            try {
                dos.close();
            } catch (Exception e) {
                log.error(e);
            }
        }

        return out;
    }

    
    /**
     * Reads the fields after the key in writeSource's order, but the constructor takes them
     * differently, with tileStoreTemplate third and mapResolution before mapLocale, so arguments
     * must not be matched to reads by position. On a short or malformed record it logs, deletes
     * the whole store and returns null.
     */
    private MapTileSourceInformation readSource(DataInputStream dis) {
        MapTileSourceInformation src = null;
        try {
            String type = dis.readUTF();
            String url = dis.readUTF();
            String generation = dis.readUTF();
            String projection = dis.readUTF();
            boolean internal = dis.readBoolean();
            int minZoom = dis.readInt();
            int maxZoom = dis.readInt();
            int cacheId = dis.readInt();
            String	mapLocale 			= dis.readUTF();
			String	mapResolution 		= dis.readUTF();
			int		tileSize			= dis.readInt();
			String	tileStoreTemplate	= dis.readUTF();

            src = new MapTileSourceInformation(type, url, tileStoreTemplate,
                    generation, projection, internal, minZoom, maxZoom,
                    cacheId, mapResolution, mapLocale, tileSize);

        } catch (IOException ex) {
            log.severe("IOException when parsing map source information from store");  //$NON-NLS-1$
            log.severe(ex);
            RecordStore.delete(STORE_NAME);
        }
        return src;
    }

    /**
     * Event 2 clears memory and store; event 1 saves, then drops the singleton so a later
     * getInstance reloads what was just saved. Other event values are ignored.
     */
    public void onLifeCycleEvent(short event) {
        if (event == 2) {
            clear();
        } else if (event == 1) {
            save();
            instance = null;
        }
    }

}
