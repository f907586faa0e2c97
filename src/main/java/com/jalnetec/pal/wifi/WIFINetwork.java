/*
 * Holds one detected Wi-Fi access point for the IWifiNetwork contract. The signal strength goes to
 * the AbstractNetworkType superclass constructor. Each of the three constructors sets more fields
 * than the one before it. Any field a constructor does not set keeps its default.
 */
package com.jalnetec.pal.wifi;

import com.jalnetec.pal.telephony.AbstractNetworkType;

import java.util.Vector;

public class WIFINetwork extends AbstractNetworkType implements IWifiNetwork {

    private String macAddress;
    /**
     * -1 means no time stamp was set, as getTimeDelta documents; the two-argument constructor
     * leaves it that way.
     */
    private long timeDelta = -1;
    private String ssid = "";
    /**
     * Stays -1 unless the five-argument constructor supplies a frequency.
     */
    private int frequency = -1;
    /**
     * No constructor sets this, so getCapabilities returns null until setCapabilities is called.
     */
    private Vector capabilities = null;
    
    public WIFINetwork(String macAddress, int signalStrength) {
        super(signalStrength);
        this.macAddress = macAddress;
    }
    
    public WIFINetwork(String macAddress, int signalStrength , long timeDelta ){
        super(signalStrength);
        this.macAddress = macAddress;
        this.timeDelta = timeDelta;
    }   
    
    public WIFINetwork(String macAddress, int signalStrength , long timeDelta, String ssid, int frequency ){
        super(signalStrength);
        this.macAddress = macAddress;
        this.timeDelta = timeDelta;
        this.ssid = ssid;
        this.frequency = frequency;
    }   
    
    /* (non-Javadoc)
     * @see com.jalnetec.pal.wifi.IWifiNetwork#getMACAddress()
     */
    public String getMACAddress() {
        return macAddress;
    }

    /* (non-Javadoc)
     * @see com.jalnetec.pal.wifi.IWifiNetwork#getTimeDelta()
     */
    public long getTimeDelta() {
        return timeDelta;
    }

    public String getSSID() {
        return ssid;
    }

    public int getFrequency() {
        return frequency;
    }

    /**
     * Lets the delta be filled in after construction, for example on an instance built without
     * one.
     */
    public void setTimeDelta(long timeDelta) {
        this.timeDelta = timeDelta;
    }
    
    /* (non-Javadoc)
     * @see com.jalnetec.pal.wifi.IWifiNetwork#getCapabilities()
     */
	public Vector getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(Vector capabilities) {
		this.capabilities = capabilities;
	}    
}
