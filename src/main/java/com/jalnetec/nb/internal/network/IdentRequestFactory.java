package com.jalnetec.nb.internal.network;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.client.IClientConfig;
import com.jalnetec.nb.client.NetworkConfig;
import com.jalnetec.pal.telephony.ITelephonyStatusMonitor;
import com.jalnetec.util.StringUtil;

import java.io.UnsupportedEncodingException;

import sdk.Identity;
import sdk.LongAttributes;
import sdk.NBInternal;
import sdk.TemplateElement;
import sdk.TreeNode;

/**
 * Factory class for creating the identification documents sent to the server.
 */
public class IdentRequestFactory {

    /**
     * Creates an identification document based on the configured protocol.
     *
     * @param clientConfig used client configuration.
     * @param networkConfig configuration for accessing the server.
     * @return a TreeNode containing the identification document.
     */
    static TreeNode createIdentRequest(IClientConfig clientConfig, NetworkConfig networkConfig) {
        if (!NBInternal.getInstance().isDefaultProtocol(clientConfig))
            return createIdentDocument(networkConfig);

        // token
        TemplateElement iden = new TemplateElement("iden");
        iden.setAttribute("credential", networkConfig.getAuthenticationToken().getBytes());

        // mdn
        String mdn = StringUtil.safeString(networkConfig.getMdn());
        if ((mdn.length() == 0) || (mdn.length() == 1))
            throw new SecurityException("NBNetworkCommon.getIdentTPSBody needs MDN.");
        LongAttributes.putLong(iden, "mdn", Long.parseLong(mdn));

        iden.setAttribute("min", "\u0000");
        iden.setAttribute("platform-id", "\u0000");
        iden.setAttribute("device", networkConfig.getDevice());
        iden.setAttribute("language", networkConfig.getLocale());
        iden.setAttribute("carrier", networkConfig.getCarrier());

        iden.setAttribute("os", "java");

        byte[] gps = new byte[1];
        gps[0] = 1;
        iden.setAttribute("gps", gps);

        // put the optional "gwsid" property in the gwsubid attribute
        String gwsid = networkConfig.getProperty("gwsid");
        if (gwsid != null) {
            iden.setAttribute("gwsubid", gwsid);
        }

        if (BuildConfig.DEBUG && Debug.isSourceEnabled(1152921504606846976L)) {
            Debug.log(iden.toString(), 1152921504606846976L, (byte) 8);
        }
        return iden;
    }

    /**
     * Creates an {@link Identity} identification document.
     *
     * @param nc used for retrieving client credentials.
     * @return a TreeNode containing the identification document.
     */
    private static TreeNode createIdentDocument(NetworkConfig nc) {
        Identity iden = new Identity();

        IClientConfig config = NBInternal.getInstance().getConfig();
        if (config.isEnabled(13))
            iden.setEmulator(true);

        iden.setWantIdenReceipt(true);
        byte[] guid = nc.getClientGuid();

        if (guid == null) {
            String gsuidText = config.getProperty(12);

            if (gsuidText != null) {
                try {
                    guid = gsuidText.getBytes("ISO-8859-1");
                } catch (UnsupportedEncodingException ignored) {
                    guid = gsuidText.getBytes();
                }
            }
        }

        if (guid == null) {
            iden.setWantClientGuidAssigned(true);
        } else {
            iden.setClientGuid(guid);
        }
        if (!StringUtil.stringEmpty(nc.getAuthenticationToken())) {
            iden.setCredential(nc.getAuthenticationToken().getBytes());
        } else {
            iden.setCredential(new byte[0]);
        }
        iden.setLanguage(StringUtil.safeString(nc.getLocale()));
        iden.setDevice(StringUtil.safeString(nc.getDevice()));
        if (!StringUtil.stringEmpty(nc.getMdn())) {
            iden.setMdn(new Long(Long.parseLong(nc.getMdn())));
        }
        String countryCode = StringUtil.safeString(nc.getCountryCode());
        if (countryCode.length() > 0) {
            iden.setCountryCode(countryCode);
        }
        iden.setCarrier(StringUtil.safeString(nc.getCarrier()));

        iden.setClientSession(new Long(NBInternal.startTime));

        // put the optional "gwsid" property in the gwsubid field
        String gwsid = nc.getProperty("gwsid");
        if (gwsid != null) {
            iden.setGwsubid(gwsid);
        }

        if (!StringUtil.stringEmpty(nc.getDeviceSerialNumber())) {
            iden.setDeviceSerialNumber(nc.getDeviceSerialNumber());
        }

        String fileset = config.getProperty(39);

        if (!StringUtil.stringEmpty(fileset)) {
            iden.setFileset(fileset);
        }

        String mccPropertyValue = config.getProperty(44);
        String mncPropertyValue = config.getProperty(45);
        ITelephonyStatusMonitor tsm = NBInternal.getInstance().getPal().getTelephonyManager();

        if ((mccPropertyValue != null) && !"".equals(mccPropertyValue) && (mncPropertyValue != null)
                && !"".equals(mncPropertyValue)) {
            iden.setMcc(new Integer(Integer.parseInt(mccPropertyValue)));
            iden.setMnc(new Integer(Integer.parseInt(mncPropertyValue)));
        } else if (tsm.GetNetworkType() == 1) {
            // take MCC/MNC from the GSM cell tower
            int mnc = tsm.getGSMCellTowerInformation().getMNC();
            int mcc = tsm.getGSMCellTowerInformation().getMCC();

            iden.setMnc(new Integer(mnc));
            iden.setMcc(new Integer(mcc));
        }

        iden.setPin(StringUtil.safeString(tsm.getDeviceID()));

        if (BuildConfig.DEBUG && Debug.isSourceEnabled(1152921504606846976L)) {
            Debug.log(iden.toElement().toString(), 1152921504606846976L, (byte) 8);
        }

        return iden.toElement();
    }

}
