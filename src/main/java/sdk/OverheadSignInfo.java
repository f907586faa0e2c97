/*
 * Holds the data for one overhead sign. The constructor reads its id, portrait id, type, dataset
 * id and version from string attributes of a tree node. The landscape and portrait image bytes are
 * attached later through setters. An object supplied by the caller can travel with the sign until
 * onDonePlaying marks the sign finished and drops that object. isPlaying reports true from
 * construction until that call.
 */
package sdk;

import com.jalnetec.nb.navigation.NavOverheadSignInformation;

public class OverheadSignInfo implements NavOverheadSignInformation {

    private byte[] signData;
    private byte[] signDataPortrait;
    private String name;
    private String namePortrait;
    private String type;
    private String datasetId;
    private String version;

    /**
     * Starts false, so a sign counts as playing as soon as it is created.
     */
    private boolean donePlaying;

    // This can be used by whoever creates a NavOverheadSignInformation
    // object to store something related to the overhead image.
    private Object customData;
    /**
     * The dataset id and version have no setters, so the values read here are the ones the sign
     * keeps.
     */
    OverheadSignInfo(TreeNode elem) {
            this.name = StringAttributes.getStringOrEmpty(elem, "id");
            this.namePortrait = StringAttributes.getStringOrEmpty(elem, "portrait-id");
            this.type = StringAttributes.getStringOrEmpty(elem, "type");
            this.datasetId = StringAttributes.getStringOrEmpty(elem, "dataset-id");
            this.version = StringAttributes.getStringOrEmpty(elem, "version");
    }

    public byte[] getOverheadSignData() {
        return signData;
    }

    public byte[] getOverheadSignDataPortrait() {
        return signDataPortrait;
    }

    public void setOverheadSignData(byte[] data) {
        this.signData = data;
    }

    public void setOverheadSignDataPortrait(byte[] dataPortrait) {
        this.signDataPortrait = dataPortrait;
    }

    public String getOverheadSignName() {
        return name;
    }

    public String getOverheadSignNamePortrait() {
        return namePortrait;
    }

    public void setOverheadSignNamePortrait(String namePortrait) {
        this.namePortrait = namePortrait;
    }

    public void setOverheadSignName(String name) {
        this.name = name;
    }

    public String getOverheadSignType() {
        return type;
    }

    public void setOverheadSignType(String type) {
        this.type = type;
    }

    public String getOverheadSignDatasetId() {
        return datasetId;
    }

    public String getOverheadSignVersion() {
        return version;
    }

    /**
     * Nothing resets this flag, so once onDonePlaying has run, isPlaying returns false for the
     * rest of the object's life.
     */
    public void onDonePlaying() {
        this.donePlaying = true;
        customData = null; // Release user data once playing is done.
    }

    public Object getCustomData() {
        return customData;
    }

    public void setCustomData(Object data) {
        this.customData = data;
    }

    /**
     * Derived only from donePlaying; it does not depend on whether image data has been set.
     */
    public boolean isPlaying() {
        return !donePlaying;
    }
}
