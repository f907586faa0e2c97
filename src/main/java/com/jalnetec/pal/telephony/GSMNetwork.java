/*
 * Holds one GSM cell reading: mobile country and network codes, location area and cell id, with
 * signal strength and optional location kept by the base class.
 */
package com.jalnetec.pal.telephony;

public class GSMNetwork extends AbstractNetworkType {

    private int cellId;

    private int mcc;

    private int mnc;

    private int lac;

    private int[] mncs;

    public GSMNetwork(int mcc, int mnc, int lac, int cellId,
            int signalStrength) {
        super(signalStrength);
        this.mcc = mcc;
        this.mnc = mnc;
        this.lac = lac;
        this.cellId = cellId;
    }

    public GSMNetwork(int mcc, int[] mncs, int lac, int cellId,
            int signalStrength) {
        // Delegates using the first array entry as the single network code, so getMNC returns
        // mncs[0]; a null or empty array makes this call throw.
        this(mcc, mncs[0], lac, cellId, signalStrength);
        this.mncs = mncs;
    }

    /**
     * Get Cell ID
     */
    public int getCellID() {
        return this.cellId;
    }

    /**
     * Get Mobile Country Code
     */
    public int getMCC() {
        return this.mcc;
    }

    /**
     * Get Mobile Network Code
     */
    public int getMNC() {
        return this.mnc;
    }

    /**
     * Get Location Area Code
     */
    public int getLAC() {
        return this.lac;
    }

    /**
     * Get Mobile Network Codes
     */
    public int[] getMNCs() {
        // Returns the stored array itself, and it stays null when the single-code constructor was
        // used.
        return this.mncs;
    }
}
