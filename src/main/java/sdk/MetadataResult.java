package sdk;

import java.util.Vector;

/**
 * success starts true and layers starts empty, so a result that nobody fills reports success with
 * no layers. Only package code can set the timestamp or add layers.
 */
public class MetadataResult {
    private long timestamp;
    private Vector layers;
    private boolean success = true;

    public boolean isSuccess() {
        return success;
    }
    public void setSuccess(boolean success) {
        this.success = success;
    }
    public Vector getLayers() {
        return layers;
    }
    public MetadataResult() {
        layers = new Vector();
    }
    /**
     * @return the timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }
    /**
     * @param timestamp the timestamp to set
     */
    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
 
    /**
     * add layer to the container
     * @param layer the layer to add
     */
    void addLayer(MaterialSource layer) {
        layers.addElement(layer);
    }
}
