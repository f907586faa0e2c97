/*
 * Takes raw SMS text, checks and decodes it under one of two protocols, splits it into fields, and
 * offers the resulting SmsMessage to the registered processors in order until one accepts it. The
 * dispatcher is a lazily created singleton and is also the first processor: it handles the sync,
 * place message, delivery error and POI update types by calling the SMSListener set through
 * setListener. Decoding and dispatch run as a task posted from processSMS(String), and a message
 * that arrives while there is no task handler is dropped.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.internal.network.HashUtil;
import com.jalnetec.nb.sms.SMSHandler;
import com.jalnetec.nb.sms.SMSListener;
import com.jalnetec.util.StringUtil;

import java.util.Vector;

public class SmsDispatcher extends SMSHandler
        implements SmsProcessor
{
    private SMSListener listener;
    private static final String hmacKey = "";
    private static final int minHmacLength = 36;
    /**
     * The constructor adds this instance first, so the built-in types are tried before any
     * processor added through addProcessor, unless the dispatcher removes itself.
     */
    private Vector processors = new Vector(1);
    private static SmsDispatcher instance;

    private SmsDispatcher()
    {
        processors.addElement(this);

        setInstance(this);
    }

    private static void setInstance(SmsDispatcher instance)
    {
        SmsDispatcher.instance = instance;
    }

    /**
     * Creates the instance on the first call; the constructor also stores it through setInstance.
     */
    public static SmsDispatcher getInstance()
    {
        if (instance == null)
            instance = new SmsDispatcher();
        return instance;
    }

    @Override
    public void processSMS(final String s)
    {
        // With no task handler the message is thrown away rather than handled on the caller's
        // thread.
        if (NBInternal.getInstance().getTaskHandler() == null)

            return;
        else
        {
            NBInternal.postTask(new Task() {
                public void run() {
                    dispatch(s);
                }
            });
            return;
        }
    }

    /**
     * Runs on the task thread. Any exception, such as a number-parse failure in
     * handlePlaceMessage, is logged and swallowed here.
     */
    private void dispatch(String message)
    {
        try {
            boolean useDefault = NBInternal.getInstance().usesDefaultProtocol();
            if (BuildConfig.QA_LOGGING)
            {
                QALogger.logSMS(message);
                QALogger.logSMS("" + useDefault);
            }

            // The default protocol sends an HMAC-prefixed Base64 body whose fields are split on
            // '|'. The other protocol carries a trailing checksum and splits its fields on ';'.
            String decoded = useDefault ? decodeHmac(message) : decodeChecksum(message);

            if (BuildConfig.QA_LOGGING)
                QALogger.logSMS(decoded);


            // Null means the check or the decoding failed, and such messages are reported as
            // unknown.
            if (decoded == null)
            {
                listener.onUnKnownSMS(message);
                return;
            }

            String data[] = StringUtil.split(decoded, useDefault ? '|' : ';', false);

            SmsMessage smsMsg = new SmsMessage(data);
            int size = processors.size();
            boolean processed = false;
            // Stops at the first processor that returns true. If none does, the raw message is
            // reported as unknown.
            for (int i = 0; i < size && !processed; i++)
            {
                SmsProcessor processor = (SmsProcessor)processors.elementAt(i);
                processed = processor.processSMS(smsMsg);
            }

            if (!processed)
                listener.onUnKnownSMS(message);
        }
        catch(Exception ex) {
            Debug.log((new StringBuilder()).append("SMS Process exception ").append(ex.getMessage()).toString(), 0x8000L, (byte)1);
        }
    }

    public void setListener(SMSListener l)
    {
        listener = l;
    }

    /**
     * Built-in handling chosen by message type. Types 0, 1 and any unlisted type return false, so
     * later processors can claim them.
     */
    public boolean processSMS(SmsMessage sms)
    {
        switch (sms.getType())
        {
            case 2:
                // Field 2 holds a comma-separated list, which is passed to onSyncMessage as a
                // whole.
                String syncMsg = sms.getField(2);
                String data[] = StringUtil.split(syncMsg, ',', true);

                listener.onSyncMessage(data);
                if (BuildConfig.QA_LOGGING)
                    QALogger.logSMS("Web Sync SMS");

                return true;

            case 3:
                handlePlaceMessage(sms);
                return true;

            case 4:
                String errReason = sms.getField(2);
                String id = sms.getField(3);
                String api = sms.getField(0);
                // The second argument is true when the reason field is empty.
                listener.onPlaceMessageDeliveryError(api, errReason.equalsIgnoreCase(""), id);

                if (BuildConfig.QA_LOGGING)
                    QALogger.logSMS("Place Message Error SMS");

                return true;

            case 5:
                String dbInfo = sms.getField(2);
                String status = sms.getField(3);
                String dPkgName = sms.getField(4);
                listener.onPOIUpdate(dbInfo.equalsIgnoreCase(""), status, dPkgName);

                if (BuildConfig.QA_LOGGING)
                    QALogger.logSMS("POI Update SMS ");

                return true;

            case 0:
            case 1:
            default:
                return false;
        }
    }

    public void addProcessor(SmsProcessor sp)
    {
        processors.addElement(sp);
    }

    public void removeProcessor(SmsProcessor sp)
    {
        processors.removeElement(sp);
    }

    private void handlePlaceMessage(SmsMessage smsMsg)
    {
        SmsPlaceMessage pMsg = new SmsPlaceMessage();
        // Note the negation: useDefault is true here when the default protocol is not in use. In
        // that case the fields are message 0, phone 3, database 2, time 4, count 5, generation 6,
        // name 7. Otherwise there is no user message, phone is 0, database is 2, and the rest move
        // down to 3 through 6.
        boolean useDefault = !NBInternal.getInstance().usesDefaultProtocol();

        pMsg.setUserMessage(useDefault ? smsMsg.getField(0) : null);
        pMsg.setSenderPhoneNumber(smsMsg.getField(useDefault ? 3 : 0));
        pMsg.setDatabaseName(smsMsg.getField(useDefault ? 2 : 2));
        // A malformed number throws here and is caught in dispatch.
        pMsg.setTime(Long.parseLong(smsMsg.getField(useDefault ? 4 : 3)));
        pMsg.setTotalNumber(Integer.parseInt(smsMsg.getField(useDefault ? 5 : 4)));
        pMsg.setGeneration(Long.parseLong(smsMsg.getField(useDefault ? 6 : 5)));
        pMsg.setSenderName(smsMsg.getField(useDefault ? 7 : 6));

        if (BuildConfig.QA_LOGGING)
            QALogger.logSMS("Place Message SMS");

        listener.onNewPlaceMessage(pMsg);
    }

    /**
     * The first 20 characters are a truncated HMAC and the rest is Base64 text. The HMAC computed
     * over that text must start with the prefix; only then is the text Base64-decoded and passed
     * through HashUtil's buffer transform. A message shorter than minHmacLength, a mismatch, or an
     * exception each give null.
     */
    private final String decodeHmac(String message)
    {
        try {
            String hmac;
            String cypherText;
            // Keeps substring(0, 20) in range and leaves at least 16 characters of body.
            if(message.length() < minHmacLength)
                return null;
            hmac = message.substring(0, 20);
            cypherText = message.substring(20);
            String hmacCandidate = HashUtil.hmac(cypherText, "");
            if(!hmacCandidate.startsWith(hmac))
            {
                if(BuildConfig.QA_LOGGING)
                    QALogger.logSMS("Hmac mismatch");
                return null;
            }
            String buffer = HashUtil.decodeBase64(cypherText);
            byte decrypted[] = HashUtil.obfuscateBuffer(buffer, "");
            return new String(decrypted);
        }
        catch(Exception e)
        {
            if(BuildConfig.QA_LOGGING)
                QALogger.logSMS((new StringBuilder()).append("").append(e.getMessage()).toString());
            return null;
        }
    }

    /**
     * Expects "head;payload;checksum". For "A;B;C;XYZ" the checksum is "XYZ", the payload is "B;C"
     * (from the first separator to the last), and the check covers "A;B;C". With no ';' or only
     * one, the payload substring throws and the catch returns null.
     */
    private final String decodeChecksum(String message)
    {
        try {
            int checkSumIdx;
            checkSumIdx = message.lastIndexOf(';');

            String cksum = message.substring(checkSumIdx + 1);
            int payloadStartIdx = message.indexOf(';') + 1;
            String payload = message.substring(payloadStartIdx, checkSumIdx);
            byte obfuscatedBuffer[] = HashUtil.obfuscateBuffer(message.substring(0, checkSumIdx), "");
            String checksum = new String(HashUtil.encode(obfuscatedBuffer, obfuscatedBuffer.length));
            String generatePayload = HashUtil.hmac(checksum, "");
            if(generatePayload.startsWith(cksum))
                return payload;
            if(BuildConfig.QA_LOGGING)
                QALogger.logSMS("Hmac mismatch");
        }
        catch(Exception e)
        {
            if(BuildConfig.QA_LOGGING)
                QALogger.logSMS((new StringBuilder()).append("").append(e.getMessage()).toString());
        }
        return null;
    }
}
