/*
 * An immutable snapshot of the sign to show: its name, raw bytes, limit, zone type and speeding
 * flag. SpeedLimitsProcessor compares the name and flag to decide whether to reuse an instance.
 */
package com.jalnetec.nb.navigation;

public final class SpeedLimitsState {

    private final String speedLimitSignName;
    /**
     * Only the reference is final; the array is stored and returned as given.
     */
    private final byte[] speedLimitSignData;
    private final double speedLimit;
    private final String zone;
    private final boolean speedingFlag;
    
    public SpeedLimitsState(String speedLimitSignName, byte[] signData, double speedLimit, String zone, boolean speeding) {
        this.speedLimitSignName = speedLimitSignName;
        this.speedLimitSignData = signData;
        this.speedLimit = speedLimit;
        this.zone = zone;
        this.speedingFlag = speeding;
    }
    
    public String getSpeedLimitSignName() {
        return speedLimitSignName;
    }
    
    public byte[] getSpeedLimitSignData() {
        return speedLimitSignData;
    }
    
    public double getSpeedLimit() {
        return speedLimit;
    }
    
    public String getZone() {
        return zone;
    }
    
    /**
     * Return TRUE if speeding detected.
     *  
     * @return boolean
     */
    public boolean speeding() {
        return speedingFlag;
    }

}
