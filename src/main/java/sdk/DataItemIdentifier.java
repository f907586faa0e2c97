/*
 * Identifies a dataset, or a data item inside a dataset, by a byte type code, a dataset id and an
 * optional data item id. Both constructors are private, so instances come only from the static
 * create methods, and no setter changes them afterwards. equals and hashCode let identifiers serve
 * as keys in hashed collections. The predicates classify an identifier either by its type code or
 * by whether a data item id is present.
 */
package sdk;

import com.jalnetec.util.StringUtil;

public class DataItemIdentifier {

    /**
     * These are the type codes held in the type field. create stores whatever byte it is given and
     * does not check it against these values.
     */
    public static final byte TYPE_UNSET = -1;

    public static final byte TYPE_BASE = 0;

    public static final byte TYPE_DATAITEM_SIMPLE = 1;

    public static final byte TYPE_DATASET = 2;

    public static final byte TYPE_DATASET_LIST = 3;

    public static final byte TYPE_DATAITEM_SECONDARY = 4;

    public static final byte TYPE_DATAITEM_EXTRA = 5;

    public static final byte TYPE_DATAITEM_LAST = 6;

    private byte type;

    private String datasetId;

    private String dataitemId;

    public static DataItemIdentifier create(byte type, String datasetId) {
        return new DataItemIdentifier(type, datasetId);
    }

    public static DataItemIdentifier create(byte type,
                                            String datasetId,
                                            String dataitemId){
        return new DataItemIdentifier(type, datasetId, dataitemId);
    }

    private DataItemIdentifier(byte type, String datasetId){
        this.type = type;
        this.datasetId = datasetId;
    }

    private DataItemIdentifier(byte type,
                               String datasetId,
                               String dataitemName){
        this(type, datasetId);
        // Only this path sets dataitemId, through StringUtil.safeString. The two-argument create
        // leaves it null.
        dataitemId = StringUtil.safeString(dataitemName);
    }

    /**
     * Two identifiers are equal only when the type and both ids match. Two null ids count as a
     * match.
     */
    @Override
    public boolean equals(Object obj){
        if (this == obj) return true;
        if (!(obj instanceof DataItemIdentifier)) return false;
        DataItemIdentifier other = (DataItemIdentifier)obj;
        return type == other.type &&
            (datasetId != null ? datasetId.equals(other.datasetId) : other.datasetId == null) &&
            (dataitemId != null ? dataitemId.equals(other.dataitemId) : other.dataitemId == null);
    }

    /**
     * Adds the type and the two id hashes to 25, so equal identifiers hash alike. For example,
     * TYPE_DATASET with both ids null gives 25 + 2 = 27. Swapping the two id strings gives the
     * same sum, but equals still tells such identifiers apart.
     */
    @Override
    public int hashCode(){
        int result = 25;
        result += type;
        result += datasetId == null ? 0 : datasetId.hashCode();
        result += dataitemId == null ? 0 : dataitemId.hashCode();
        return result;
    }

    /**
     * Gets the type of this object, which can indicate dataset, dataset list, dataitem
     *
     * @return the type
     */
    public byte getType(){
        return type;
    }

    public String getDatasetId(){
        return datasetId;
    }

    public String getDataitemId(){
        return dataitemId;
    }

    /**
     * Returns true if this identifier represents a dataset
     *
     * @return true if a dataset
     */
    public boolean isDataset(){
        // Decides from dataitemId alone, not from type. An identifier with a dataset type and a
        // non-empty item id therefore returns false here while isDatasetType returns true.
        return StringUtil.stringEmpty(dataitemId);
    }

    public boolean isDatasetType(){
        return type == TYPE_DATASET || type == TYPE_DATASET_LIST;
    }

    /**
     * TYPE_UNSET, TYPE_BASE and TYPE_DATAITEM_LAST match neither this method nor isDatasetType.
     */
    public boolean isDataitemType(){
        return type == TYPE_DATAITEM_SECONDARY ||
               type == TYPE_DATAITEM_EXTRA ||
               type == TYPE_DATAITEM_SIMPLE;
    }

    /**
     * instanceof is false for null, so a null item also throws.
     */
    public static void validate(Object item){
        if (item instanceof DataItemIdentifier == false)
            throw new IllegalArgumentException("item not valid DataItemIdentifier");
    }

    /**
     * Returns this object as a string
     *
     * @return String
     */
    @Override
    public String toString(){
        StringBuffer sb = new StringBuffer();
        // The label follows isDataset rather than the type code. Null ids append as the text null.
        sb.append(isDataset() ? "Dataset Identifier: " : "Dataitem Identifier: ")
          .append("Datatype=").append(DataItemTypeNames.getTypeName(type))
          .append(" DatasetID=").append(datasetId)
          .append(" DataitemID=").append(dataitemId);
        return sb.toString();
    }

}
