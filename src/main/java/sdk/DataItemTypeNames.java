package sdk;

/**
 * A content wanted from the metadata-source and manifest queries (its type, dataset and country), and the
 * names of the content types on the wire: 0 city models, 1 junctions, 2 common textures, 3 textures,
 * 4 realistic signs, 5 speed limit signs.
 */
public class DataItemTypeNames {
    private static final String[] TYPE_NAMES = { "city models", "junctions", "common textures", "textures",
            "realistic signs", "speed limit signs" };

    private byte type;
    private String datasetId;
    private String country;
    private byte requestStage;

    public DataItemTypeNames(byte type, String datasetId, String country) {
        this.type = type;
        this.datasetId = datasetId;
        this.country = country;
    }

    public byte getType() {
        return type;
    }

    public String getDatasetId() {
        return datasetId;
    }

    public String getCountry() {
        return country;
    }

    /** Records the query the content was last asked in (1 metadata source, 2 manifest). */
    public void setRequestStage(byte requestStage) {
        this.requestStage = requestStage;
    }

    public static String getTypeName(byte type) {
        return type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : String.valueOf(type);
    }

    /** @return the type of a type name, or -1 if it names none */
    public static byte parseType(String name) {
        for (byte type = 0; type < TYPE_NAMES.length; type++) {
            if (TYPE_NAMES[type].equals(name)) {
                return type;
            }
        }
        return -1;
    }
}
