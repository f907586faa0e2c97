/*
 * Bundles the settings a TileLayerManagerImpl needs: the connection handler, the zoom level, the
 * MapLayerManager that supplies layer info and an optional state listener are read in its
 * constructor. The two layer-name arrays are read each time tile managers are built. The setters
 * keep the passed array references rather than copies.
 */
package sdk;

import com.jalnetec.nb.tile.unifiedmap.StateChangeListener;
import com.jalnetec.pal.network.IConnectionHandler;

public class LayerManagerConfig {
    private IConnectionHandler connectionHandler;
    /**
     * Layer names excluded by exact equals match when tile managers are built; null means no layer
     * is excluded.
     */
    private String[] disabledLayers;
    /**
     * Names checked to mark a layer as listed in its PrefetchLayer; null means no layer counts as
     * listed.
     */
    private String[] enabledLayers;
    /**
     * Zoom level of the fine tiles; tilesPerSide is derived from it as 1 << (zoomLevel - 7).
     */
    private int zoomLevel;

    private MapLayerManager configManager;
    private StateChangeListener stateListener;

    public IConnectionHandler getConnectionHandler() {
        return connectionHandler;
    }

    public void setConnectionHandler(IConnectionHandler connectionHandler) {
        this.connectionHandler = connectionHandler;
    }

    public String[] getDisabledLayers() {
        return disabledLayers;
    }

    public void setDisabledLayers(String[] disabledLayers) {
        this.disabledLayers = disabledLayers;
    }

    public String[] getEnabledLayers() {
        return enabledLayers;
    }

    public void setEnabledLayers(String[] enabledLayers) {
        this.enabledLayers = enabledLayers;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public MapLayerManager getConfigManager() {
        return configManager;
    }

    public void setConfigManager(MapLayerManager configManager) {
        this.configManager = configManager;
    }

    public StateChangeListener getStateListener() {
        return stateListener;
    }

    public void setStateListener(StateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

}
