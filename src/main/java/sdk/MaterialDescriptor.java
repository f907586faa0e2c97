/*
 * Immutable value naming one material. The mode selects both the storage folder and the in-memory
 * slot, variant and hash form the file name, and url and sequence feed the download item.
 */
package sdk;

/**
 * Describes a material: its sequence, download url, mode, variant and hash.
 */
public class MaterialDescriptor {
    private final int sequence;
    private final String variant;
    private final String mode;
    private final String url;
    private final String hash;


    /**
     * No checks are made here; fetchMaterial later rejects a null url, mode or variant and a
     * sequence of -1.
     */
    public MaterialDescriptor(int sequence, String url, String mode, String variant, String hash) {
        this.sequence = sequence;
        this.url = url;
        this.mode = mode;
        this.variant = variant;
        this.hash = hash;
    }    

    /**
     * Built from a tile layer: the sequence is the tile format, the url comes from buildUrl(null),
     * the variant from the layer name and the hash from the style name. Only the mode is checked.
     */
    public MaterialDescriptor(TileUrlLayer layer) {
        this.sequence = layer.getTileFormat();
        this.url = layer.buildUrl(null);

        // If this doesn't contain a tod-mode, it can't possibly be a material.
        this.mode = layer.getExtraParam("tod-mode");
        if(mode == null)
            throw new IllegalArgumentException();

        this.variant = layer.getLayerName();
        this.hash = layer.getStyleName();
    }

    public String getVariant() {
        return variant;
    }

    public int getSequence() {
        return sequence;
    }

    public String getMode() {
        return mode;
    }

    public String getUrl() {
        return url;
    }

    public String getHash() {
        return hash;
    }
}
