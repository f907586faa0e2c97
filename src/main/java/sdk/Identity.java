/*
 * Holds a client identity record and converts it to and from an "iden" element. toElement writes
 * each string, byte array and number only when it is set, and encodes the three booleans as empty
 * child elements that are present only when true. fromElement reads the same names back and turns
 * child presence into the booleans. Byte arrays are stored and returned as given, without copying.
 */
package sdk;

import java.util.Hashtable;

public class Identity
{

    private String carrier;

    private byte[] clientGuid;

    /**
     * Boxed so that null can mean unset, in which case toElement leaves the attribute out; the
     * same holds for mcc, mdn and mnc.
     */
    private Long clientSession;

    private String countryCode;

    private byte[] credential;

    private String device;

    private String deviceSerialNumber;

    /**
     * Stored as the presence of an empty emulator child element, not as an attribute.
     */
    private boolean emulator;

    private String fileset;

    private String gwsubid;

    private String language;

    private Integer mcc;

    private Long mdn;

    private Integer mnc;

    private String pin;

    private boolean wantClientGuidAssigned;

    private boolean wantIdenReceipt;

    private static final Hashtable secondaryCache = new Hashtable(256);

    private static final Hashtable pinnedCache = new Hashtable(256);

    public String getCarrier()
    {
        return carrier;
    }

    public void setCarrier(String carrier)
    {
        this.carrier = carrier;
    }

    public byte[] getClientGuid()
    {
        return clientGuid;
    }

    public void setClientGuid(byte[] clientGuid)
    {
        this.clientGuid = clientGuid;
    }

    public Long getClientSession()
    {
        return clientSession;
    }

    public void setClientSession(Long clientSession)
    {
        this.clientSession = clientSession;
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    public void setCountryCode(String countryCode)
    {
        this.countryCode = countryCode;
    }

    public byte[] getCredential()
    {
        return credential;
    }

    public void setCredential(byte[] credential)
    {
        this.credential = credential;
    }

    public String getDevice()
    {
        return device;
    }

    public void setDevice(String device)
    {
        this.device = device;
    }

    public String getDeviceSerialNumber()
    {
        return deviceSerialNumber;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber)
    {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public boolean isEmulator()
    {
        return emulator;
    }

    public void setEmulator(boolean emulator)
    {
        this.emulator = emulator;
    }

    public String getFileset()
    {
        return fileset;
    }

    public void setFileset(String fileset)
    {
        this.fileset = fileset;
    }

    public String getGwsubid()
    {
        return gwsubid;
    }

    public void setGwsubid(String gwsubid)
    {
        this.gwsubid = gwsubid;
    }

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public Integer getMcc()
    {
        return mcc;
    }

    public void setMcc(Integer mcc)
    {
        this.mcc = mcc;
    }

    public Long getMdn()
    {
        return mdn;
    }

    public void setMdn(Long mdn)
    {
        this.mdn = mdn;
    }

    public Integer getMnc()
    {
        return mnc;
    }

    public void setMnc(Integer mnc)
    {
        this.mnc = mnc;
    }

    public String getPin()
    {
        return pin;
    }

    public void setPin(String pin)
    {
        this.pin = pin;
    }

    public boolean isWantClientGuidAssigned()
    {
        return wantClientGuidAssigned;
    }

    public void setWantClientGuidAssigned(boolean wantClientGuidAssigned)
    {
        this.wantClientGuidAssigned = wantClientGuidAssigned;
    }

    public boolean isWantIdenReceipt()
    {
        return wantIdenReceipt;
    }

    public void setWantIdenReceipt(boolean wantIdenReceipt)
    {
        this.wantIdenReceipt = wantIdenReceipt;
    }

    /**
     * Attributes are written in a fixed order, each only when non-null. mcc and mnc go through
     * VarLongAttributes, while clientSession and mdn use LongAttributes.
     */
    public TemplateElement toElement()
    {
        TemplateElement result = new TemplateElement("iden");
        if (carrier != null)
        {
            StringAttributes.putString(result, "carrier", carrier);
        }
        if (clientGuid != null)
        {
            result.setAttribute("client-guid", clientGuid);
        }
        if (clientSession != null)
        {
            LongAttributes.putLong(result, "client-session", clientSession.longValue());
        }
        if (countryCode != null)
        {
            StringAttributes.putString(result, "country-code", countryCode);
        }
        if (credential != null)
        {
            result.setAttribute("credential", credential);
        }
        if (device != null)
        {
            StringAttributes.putString(result, "device", device);
        }
        if (deviceSerialNumber != null)
        {
            StringAttributes.putString(result, "device-serial-number", deviceSerialNumber);
        }
        // The child is created with result as its parent and not kept; its presence stands for
        // true, and false writes nothing.
        if (emulator)
        {
            new TemplateElement("emulator", result);
        }
        if (fileset != null)
        {
            StringAttributes.putString(result, "fileset", fileset);
        }
        if (gwsubid != null)
        {
            StringAttributes.putString(result, "gwsubid", gwsubid);
        }
        if (language != null)
        {
            StringAttributes.putString(result, "language", language);
        }
        if (mcc != null)
        {
            VarLongAttributes.putVarLong(result, "mcc", mcc.intValue());
        }
        if (mdn != null)
        {
            LongAttributes.putLong(result, "mdn", mdn.longValue());
        }
        if (mnc != null)
        {
            VarLongAttributes.putVarLong(result, "mnc", mnc.intValue());
        }
        if (pin != null)
        {
            StringAttributes.putString(result, "pin", pin);
        }
        if (wantClientGuidAssigned)
        {
            new TemplateElement("want-client-guid-assigned", result);
        }
        if (wantIdenReceipt)
        {
            new TemplateElement("want-iden-receipt", result);
        }
        return result;
    }

    /**
     * Returns null for a null node. Every numeric field comes back boxed and non-null, since each
     * is built with new from the parsed value, so a parsed Identity writes client-session, mcc,
     * mdn and mnc on its next toElement.
     */
    public static Identity fromElement(TreeNode source)
    {
        if (source == null)
        {
            return null;
        }
        Identity result = new Identity();
        result.setCarrier(StringAttributes.getStringOrEmpty(source, "carrier"));
        result.setClientGuid(source.getAttribute("client-guid"));
        result.setClientSession(new Long(VarLongAttributes.getVarLong(source, "client-session")));
        result.setCountryCode(StringAttributes.getStringOrEmpty(source, "country-code"));
        result.setCredential(source.getAttribute("credential"));
        result.setDevice(StringAttributes.getStringOrEmpty(source, "device"));
        result.setDeviceSerialNumber(StringAttributes.getStringOrEmpty(source, "device-serial-number"));
        // Each boolean is true exactly when the named child exists.
        result.setEmulator(ChildLookup.hasChild(source, "emulator"));
        result.setFileset(StringAttributes.getStringOrEmpty(source, "fileset"));
        result.setGwsubid(StringAttributes.getStringOrEmpty(source, "gwsubid"));
        result.setLanguage(StringAttributes.getStringOrEmpty(source, "language"));
        // The (int) cast keeps only the low 32 bits of the parsed long, so a value above
        // Integer.MAX_VALUE would wrap around; mnc is handled the same way.
        result.setMcc(new Integer((int) VarLongAttributes.getVarLong(source, "mcc")));
        result.setMdn(new Long(VarLongAttributes.getVarLong(source, "mdn")));
        result.setMnc(new Integer((int) VarLongAttributes.getVarLong(source, "mnc")));
        result.setPin(StringAttributes.getStringOrEmpty(source, "pin"));
        result.setWantClientGuidAssigned(ChildLookup.hasChild(source, "want-client-guid-assigned"));
        result.setWantIdenReceipt(ChildLookup.hasChild(source, "want-iden-receipt"));
        return result;
    }


}
