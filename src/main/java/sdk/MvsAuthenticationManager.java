/*
 * Runs mobile-number authentication requests against a configured HTTPS host and reports each
 * outcome to one AuthenticationListener. startRequest first applies a local rate limit to
 * verification requests. It then either posts an immediate result or starts a RequestThread, which
 * builds an XML body, posts it with retries, parses the reply and posts it back. Every listener
 * callback is posted as a Task through the shared task handler, so completion, cancel and error
 * notices run there rather than on the network thread. Two record stores keep state across
 * instances: the last confirmed MDN and the send times of recent verification requests.
 */
package sdk;

import com.jalnetec.ab.auth.AuthenticationInformation;
import com.jalnetec.ab.auth.AuthenticationListener;
import com.jalnetec.ab.auth.AuthenticationManager;
import com.jalnetec.ab.auth.AuthenticationParameters;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.HashUtil;
import com.jalnetec.pal.network.IConnectionConfig;
import com.jalnetec.pal.network.IConnectionHandler;
import com.jalnetec.pal.network.IHttpConnection;
import com.jalnetec.pal.store.NimRecordEnumerator;
import com.jalnetec.pal.store.NimStoreException;
import com.jalnetec.pal.telephony.GSMNetwork;
import com.jalnetec.pal.telephony.ITelephonyStatusMonitor;
import com.jalnetec.util.StringUtil;
import java.util.UUID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class MvsAuthenticationManager extends AuthenticationManager {
    private static final String mdnStoreName = "mvs_mdn_store";
    private static final String timestampStoreName = "mvs_timestamps_store";
    /**
     * One hour in milliseconds; together with maxTimestamps it forms the sliding window for
     * verification requests.
     */
    private static final long timestampWindowMs = 3600000L;
    private static final long maxTimestamps = 5L;
    private final NBContext context;
    /**
     * Holds at most one record, the MDN bytes, because storeMdn clears it before each add.
     */
    private RecordStore mdnStore;
    /**
     * Holds one record: an int count followed by that many long send times, oldest first.
     */
    private RecordStore timestampStore;
    private final AuthenticationListener listener;
    /**
     * Replaced on each networked startRequest and cleared by cancelRequest; a request answered
     * from the rate limit leaves it unchanged.
     */
    private RequestThread requestThread;

    /**
     * Used when startRequest answers without the network; it runs completeRequest on the task
     * handler thread.
     */
    class CompleteRequestTask extends Task {
        final AuthenticationInformation info;
        final AuthenticationParameters parameters;

        CompleteRequestTask(AuthenticationInformation authenticationInformation, AuthenticationParameters authenticationParameters) {
            this.info = authenticationInformation;
            this.parameters = authenticationParameters;
        }

        @Override
        public void run() {
            MvsAuthenticationManager.this.completeRequest(this.info, this.parameters);
        }
    }

    /**
     * Takes the listener as an argument, whereas ErrorNotifyTask reads the outer listener field;
     * cancelRequest passes that same field, so both reach the same object.
     */
    class CancelNotifyTask extends Task {
        final AuthenticationListener listener;

        CancelNotifyTask(AuthenticationListener authenticationListener) {
            this.listener = authenticationListener;
        }

        @Override
        public void run() {
            this.listener.onRequestCanceled();
        }
    }

    class ErrorNotifyTask extends Task {
        final NBException error;

        ErrorNotifyTask(NBException nBException) {
            this.error = nBException;
        }

        @Override
        public void run() {
            MvsAuthenticationManager.this.listener.onRequestError(this.error);
        }
    }

    /**
     * Handles one network exchange per instance. running starts true and is cleared on success, on
     * cancel, or after the last failed attempt, which is how isRunning tells cancelRequest whether
     * there is anything to stop.
     */
    private class RequestThread extends Thread {
        private final AuthenticationParameters parameters;
        private IHttpConnection connection;
        /**
         * volatile because cancel writes it from the caller's thread while run polls it on this
         * thread.
         */
        private volatile boolean running;

        /**
         * Posts the parsed reply so completeRequest runs on the task handler, using the parameters
         * this thread was built with.
         */
        class ResponseTask extends Task {
            final AuthenticationInformation info;

            ResponseTask(AuthenticationInformation authenticationInformation) {
                this.info = authenticationInformation;
            }

            @Override
            public void run() {
                MvsAuthenticationManager.this.completeRequest(this.info, RequestThread.this.parameters);
            }
        }

        /**
         * Supplies the connection handler with fixed settings for this call: HTTPS, a single POST
         * of text/xml, and retry and timeout values taken from the shared network config.
         */
        private class RequestConnectionConfig implements IConnectionConfig {
            private final AuthenticationParameters parameters;

            public RequestConnectionConfig(AuthenticationParameters parameters) {
                this.parameters = parameters;
            }

            public String getHostName() {
                return this.parameters.getHostName();
            }

            public int getHostPort() {
                return this.parameters.getHostPort();
            }

            /**
             * HTTPS is the only option reported as enabled; any other name, including null, gives
             * false.
             */
            public boolean isEnabled(String option) {
                if ("HTTPS".equals(option)) {
                    return true;
                }
                return false;
            }

            public String getProperty(String property) {
                if ("request.type".equals(property)) {
                    return "POST";
                }
                if ("replies_count".equals(property)) {
                    return "1";
                }
                if ("content_type".equals(property)) {
                    return "text/xml";
                }
                if ("TLSMODE".equals(property)) {
                    return "INSECURE";
                }
                // Sends the forced MDN as this header when one is set; an empty or null forced MDN
                // yields null, so no value is supplied.
                if ("x-up-calling-line-id".equals(property)) {
                    if (StringUtil.stringEmpty(this.parameters.getForceMDN())) {
                        return null;
                    }
                    return this.parameters.getForceMDN();
                } else if ("retry_interval".equals(property)) {
                    return NBInternal.getInstance().getNetworkConfig().getProperty("retry_interval");
                } else {
                    if ("retry_times".equals(property)) {
                        return NBInternal.getInstance().getNetworkConfig().getProperty("retry_times");
                    }
                    // The idle timeout is read from the network config key
                    // connection_read_timeout, not from a key of the same name.
                    if ("idle_timeout".equals(property)) {
                        return NBInternal.getInstance().getNetworkConfig().getProperty("connection_read_timeout");
                    }
                    return null;
                }
            }

            /**
             * Hex-encodes the raw GUID bytes from the network config; null means the request goes
             * out without it.
             */
            public String getClientGuid() {
                byte[] clientGuid = NBInternal.getInstance().getNetworkConfig().getClientGuid();
                if (clientGuid != null) {
                    return HashUtil.hexlify(clientGuid);
                }
                DebugLog.logObjectWarnBit42("clientGUID is null. Will not specify it in HTTP request");
                return null;
            }

            /**
             * default_apn is the only object property supplied; any other name gives null.
             */
            public Object getObjectProperty(String name) {
                if ("default_apn".equals(name)) {
                    return NBInternal.getInstance().getNetworkConfig().getDefaultAPN();
                }
                return null;
            }
        }

        public boolean isRunning() {
            return this.running;
        }

        public RequestThread(AuthenticationParameters parameters) {
            this.running = true;
            this.parameters = parameters;
        }

        /**
         * Closing the connection from the caller's thread is what unblocks a pending read or write
         * in run. Clearing running stops further passes and keeps the final error from being
         * posted. cancel does not interrupt the thread, so a retry sleep inside openOutputStream
         * runs to its end.
         */
        public void cancel() {
            this.running = false;
            if (this.connection != null) {
                try {
                    this.connection.close();
                    this.connection = null;
                } catch (IOException e) {
                }
            }
        }

        /**
         * Makes up to retry_times full exchanges: open and write, record the send time, read the
         * reply, parse it and post it. For example, retry_times "3" with every open failing gives
         * three outer passes, and each pass may try the connection three times in
         * openOutputStream. If running is still set after the loop, every pass failed without a
         * cancel, and one connection error is posted.
         */
        @Override
        public void run() {
            // Covers a cancel that arrived between start and the thread being scheduled.
            if (!this.running) {
                return;
            }
            byte[] body = buildRequestBody();
            IConnectionConfig config = new RequestConnectionConfig(this.parameters);
            OutputStream outputStream = null;
            InputStream inStream = null;
            int retryTimes;
            try {
                // A missing property makes Integer.valueOf throw NumberFormatException, so
                // retryTimes ends at 1, which is a single attempt.
                retryTimes = Integer.valueOf(config.getProperty("retry_times")).intValue();
            } catch (NumberFormatException e) {
                retryTimes = 0;
            }
            if (retryTimes <= 0) {
                retryTimes = 1;
            }
            boolean ok = false;
            DebugLog.logObjectTraceBit42("retry count: " + retryTimes);
            // ok becomes true only on a pass that read a reply, and finally then clears running,
            // so the loop ends after that pass or once retryTimes reaches zero.
            while (this.running && (ok || retryTimes > 0)) {
                try {
                    outputStream = openOutputStream(config);
                    if (outputStream == null) {
                        throw new NBException(NBException.NE_NETWORK_WRITE_ERROR, "Output stream can't be opened: " + config.getHostName());
                    }
                    outputStream.write(body);
                    outputStream.flush();
                    // The send time is stored once the body is flushed and before any reply is
                    // read, so a verification request counts toward the hourly limit even if its
                    // reply never arrives.
                    MvsAuthenticationManager.this.recordTimestamp(this.parameters, System.currentTimeMillis());
                    inStream = this.connection.openInputStream();
                    if (inStream == null) {
                        throw new NBException(NBException.NE_NETWORK_READ_ERROR, "Input stream can't be opened: " + config.getHostName());
                    }
                    String encoding = null;
                    // Takes everything after charset= verbatim, so "text/xml; charset=UTF-8" gives
                    // "UTF-8".
                    String hdr = this.connection.getHeaderField("Content-Type");
                    if (hdr != null) {
                        int p = hdr.indexOf("charset=");
                        if (p != -1) {
                            encoding = hdr.substring(p + "charset=".length());
                        }
                    }
                    DebugLog.logObjectErrorBit42("encoding: " + encoding);
                    String xmlResponse = readResponse(inStream, encoding);
                    // Set before parsing, so a pass that received a reply ends the loop through
                    // finally even if a later step throws.
                    ok = true;
                    DebugLog.logObjectErrorBit42("xmlResponse length: " + xmlResponse.length());
                    AuthenticationInformation info = AuthenticationXml.parseResponse(xmlResponse, this.parameters);
                    // The result goes to the task handler rather than to the listener directly, so
                    // the listener runs on the same thread as the other callbacks.
                    MvsAuthenticationManager.this.dispatch(new ResponseTask(info));
                } catch (NBException e5) {
                    DebugLog.logObjectInfoBit42("Network error");
                    DebugLog.logExceptionInfoStackBit42(e5);
                    if (this.running && retryTimes <= 0) {
                        MvsAuthenticationManager.this.notifyError(e5);
                    }
                } catch (IOException e6) {
                    DebugLog.logObjectInfoBit42("Network error");
                    DebugLog.logExceptionInfoStackBit42(e6);
                    if (this.running && retryTimes <= 0) {
                        MvsAuthenticationManager.this.notifyError(new NBException(NBException.NE_IO_EXCEPTION_ERROR, e6));
                    }
                } catch (SecurityException e7) {
                    DebugLog.logObjectInfoBit42("Network error");
                    DebugLog.logExceptionInfoStackBit42(e7);
                    if (this.running && retryTimes <= 0) {
                        MvsAuthenticationManager.this.notifyError(new NBException(NBException.NE_HTTP_FORBIDDEN, e7));
                    }
                } finally {
                    // Runs on success and on failure. Each pass closes its streams and connection,
                    // so the next pass opens a fresh connection.
                    retryTimes--;
                    if (ok) {
                        this.running = false;
                    }
                    if (inStream != null) {
                        try {
                            inStream.close();
                            inStream = null;
                        } catch (IOException e2) {
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                            outputStream = null;
                        } catch (IOException e3) {
                        }
                    }
                    if (this.connection != null) {
                        try {
                            this.connection.close();
                            this.connection = null;
                        } catch (IOException e4) {
                        }
                    }
                }
            }
            // Reached with the flag still set only when no pass succeeded and no cancel happened.
            if (this.running) {
                DebugLog.logObjectWarnBit42("Attempts to connect to the server reached the end");
                MvsAuthenticationManager.this.notifyError(new NBException(NBException.NE_CONNECTION_NOT_FOUND, "Can't connect to server, attempts to connect to the server reached the end "));
                this.running = false;
            }
        }

        /**
         * Retries only the opening of the connection, sleeping retry_interval ms between tries,
         * and rethrows the last IOException to run. If either property is missing or is not a
         * number, both fall back to 3 tries and 10000 ms, even when the other one parsed. A
         * negative interval becomes 0 and a count below 1 becomes 1.
         */
        private OutputStream openOutputStream(IConnectionConfig config) throws NBException, IOException {
            int retryTimes;
            int retryInterval;
            try {
                retryTimes = Integer.valueOf(config.getProperty("retry_times")).intValue();
                if (retryTimes < 1) {
                    retryTimes = 1;
                }
                retryInterval = Integer.valueOf(config.getProperty("retry_interval")).intValue();
                if (retryInterval < 0) {
                    retryInterval = 0;
                }
            } catch (NumberFormatException e) {
                retryTimes = 3;
                retryInterval = 10000;
            }
            int attempt = 0;
            while (attempt < retryTimes) {
                try {
                    // Kept in the field so that cancel and the finally block in run can close it.
                    this.connection = MvsAuthenticationManager.this.openConnection(config);
                    if (this.connection == null) {
                        throw new NBException(NBException.NE_CONNECTION_NOT_FOUND, "Connection can't be opened: " + config.getHostName());
                    }
                    return this.connection.openOutputStream();
                } catch (IOException e) {
                    if (attempt >= retryTimes - 1) {
                        throw e;
                    }
                    try {
                        Thread.sleep((long) retryInterval);
                    } catch (InterruptedException e2) {
                    }
                    attempt++;
                }
            }
            return null;
        }

        /**
         * Types 0 and 2 send the product name and MCC, and type 0 adds the language. Type 1 also
         * sends the user MDN and a device id. Any other type gives null.
         */
        private byte[] buildRequestBody() {
            switch (this.parameters.getRequestType()) {
                case 0:
                    return AuthenticationXml.buildExtractRequest(this.parameters.getLanguage(), this.parameters.getProductName(), MvsAuthenticationManager.this.getMccParam(this.parameters));
                case 1:
                    return AuthenticationXml.buildVerificationRequest(this.parameters.getLanguage(), this.parameters.getUserMDN(), this.parameters.getProductName(), MvsAuthenticationManager.this.getUdid(), MvsAuthenticationManager.this.getMccParam(this.parameters));
                case 2:
                    return AuthenticationXml.buildApnRequest(this.parameters.getProductName(), MvsAuthenticationManager.this.getMccParam(this.parameters));
                default:
                    return null;
            }
        }

        /**
         * Drains the stream in 1000-byte chunks until end of stream, then decodes it. A charset
         * the platform rejects falls back to the platform default, as does a missing one.
         */
        private String readResponse(InputStream inStream, String encoding) throws IOException {
            String response = null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1000];
            while (true) {
                int len = inStream.read(buffer, 0, buffer.length);
                if (len == -1) {
                    break;
                }
                baos.write(buffer, 0, len);
            }
            baos.flush();
            if (encoding != null) {
                try {
                    response = new String(baos.toByteArray(), encoding);
                } catch (Exception e) {
                    response = new String(baos.toByteArray());
                }
            } else {
                response = new String(baos.toByteArray());
            }
            return response;
        }
    }

    /**
     * Both stores are opened here, so state written by earlier instances is available to later
     * calls.
     */
    public MvsAuthenticationManager(NBContext context, AuthenticationListener listener) {
        this.context = context;
        this.listener = listener;
        this.mdnStore = RecordStore.open(mdnStoreName, true);
        this.timestampStore = RecordStore.open(timestampStoreName, true);
    }

    @Override
    public void startRequest(AuthenticationParameters parameters) {
        AuthenticationParameters.validate(parameters);
        long waitTime = getTimestampWaitMillis(parameters, System.currentTimeMillis());
        if (waitTime != -1) {
            AuthenticationInformationImpl.AuthenticationInformationBuilder builder = new AuthenticationInformationImpl.AuthenticationInformationBuilder((byte) 9, parameters);
            builder.setWaitTime(waitTime);
            AuthenticationInformation info = builder.build();
            dispatch(new CompleteRequestTask(info, parameters));
            return;
        }
        this.requestThread = new RequestThread(parameters);
        this.requestThread.start();
    }

    @Override
    public void cancelRequest() {
        if (this.requestThread != null && this.requestThread.isRunning()) {
            this.requestThread.cancel();
            this.requestThread = null;
            dispatch(new CancelNotifyTask(this.listener));
        }
    }

    @Override
    public boolean validatePIN(String pIN, AuthenticationInformation info) {
        if (info == null) {
            throw new IllegalArgumentException("info is null");
        }
        boolean valid = pIN != null ? pIN.equals(info.getPIN()) : info.getPIN() == null;
        if (valid) {
            storeMdn(info.getMVSParameters().getUserMDN());
        }
        return valid;
    }

    /**
     * Without a device id, falls back to the most significant 64 bits of a fresh random UUID as a
     * signed decimal string. Nothing stores it, so that value differs on each call.
     */
    private String getUdid() {
        String result = null;
        ITelephonyStatusMonitor tm = NBInternal.getInstance().getPal().getTelephonyManager();
        if (tm != null) {
            result = tm.getDeviceID();
        }
        if (StringUtil.stringEmpty(result)) {
            DebugLog.logObjectWarnBit42("UDID is empty. Use most sugnificant bits of random UUID");
            result = Long.toString(UUID.randomUUID().getMostSignificantBits());
        }
        DebugLog.logObjectErrorBit42("Use UDID=" + result);
        return result;
    }

    /**
     * A forced MCC other than -1 takes priority; otherwise the cell tower's MCC is used when it is
     * positive. The decimal digits get a "0x" prefix, so MCC 310 becomes "0x310". With no MCC the
     * result is null.
     */
    private String getMccParam(AuthenticationParameters parameters) {
        String result = null;
        if (parameters.getForceMCC() != -1) {
            result = String.valueOf(parameters.getForceMCC());
        } else {
            ITelephonyStatusMonitor tm = NBInternal.getInstance().getPal().getTelephonyManager();
            if (tm != null) {
                GSMNetwork network = tm.getGSMCellTowerInformation();
                if (network != null) {
                    int mcc = network.getMCC();
                    if (mcc > 0) {
                        result = String.valueOf(mcc);
                    }
                }
            }
        }
        if (result != null) {
            result = "0x" + result;
        }
        DebugLog.logObjectErrorBit42("Use MCC=" + result);
        return result;
    }

    /**
     * Empty or null MDNs are ignored. Otherwise the store is emptied and the string's
     * default-charset bytes become its only record. A store failure is logged and the MDN is not
     * kept.
     */
    private void storeMdn(String mdn) {
        if (!StringUtil.stringEmpty(mdn)) {
            byte[] buf = mdn.getBytes();
            try {
                this.mdnStore.clear();
                this.mdnStore.addRecord(buf, 0, buf.length);
            } catch (NimStoreException e) {
                DebugLog.logObjectInfoBit42("MDN can't be stored");
                DebugLog.logExceptionInfoStackBit42(e);
            }
        }
    }

    /**
     * Reads the first enumerated record, decoded with the default charset. An empty store, a
     * missing record or a store error gives null.
     */
    private String readStoredMdn() {
        try {
            NimRecordEnumerator e = this.mdnStore.enumerateRecords(null);
            if (e == null || !e.hasNextElement()) {
                return null;
            }
            int recordId = e.nextRecordId();
            byte[] buf = this.mdnStore.getRecord(recordId);
            if (buf != null) {
                return new String(buf);
            }
            return null;
        } catch (NimStoreException e2) {
            DebugLog.logObjectInfoBit42("MDN can't be read");
            DebugLog.logExceptionInfoStackBit42(e2);
            return null;
        }
    }

    // Verification requests are limited to maxTimestamps per timestampWindowMs; returns the remaining wait or -1.
    private long getTimestampWaitMillis(AuthenticationParameters parameters, long now) {
        // Example: five stored times with the oldest at now minus 1,000,000 give 3,600,000 minus
        // 1,000,000, which is 2,600,000 ms to wait. Once the oldest is an hour old, -1 lets the
        // request go. Fewer than five stored times, or none, never cause a wait.
        switch (parameters.getRequestType()) {
            case 1:
                // Only request type 1 is limited, and the parameters can skip the check.
                if (parameters.isIgnoreTimestampCheck()) {
                    return -1;
                }
                Vector timestamps = loadTimestamps();
                if (timestamps == null || ((long) timestamps.size()) < maxTimestamps) {
                    return -1;
                }
                long minTimestamp = ((Long) timestamps.elementAt(0)).longValue();
                if (now - minTimestamp < timestampWindowMs) {
                    return (minTimestamp + timestampWindowMs) - now;
                }
                return -1;
            default:
                return -1;
        }
    }

    /**
     * Only type 1 sends are recorded. The list stays in send order and is trimmed from the front,
     * so element 0 stays the oldest, which getTimestampWaitMillis relies on.
     */
    private void recordTimestamp(AuthenticationParameters parameters, long timestampMs) {
        switch (parameters.getRequestType()) {
            case 1:
                Vector timestamps = loadTimestamps();
                if (timestamps == null) {
                    timestamps = new Vector();
                } else if (((long) timestamps.size()) >= maxTimestamps) {
                    timestamps.removeElementAt(0);
                }
                timestamps.addElement(new Long(timestampMs));
                saveTimestamps(timestamps);
            default:
        }
    }

    /**
     * Decodes the single record as an int count followed by that many longs. It returns null when
     * the store is empty or unreadable, and callers treat that as no history.
     */
    private Vector loadTimestamps() {
        Vector result = null;
        DataInputStream dis = null;
        try {
            NimRecordEnumerator e = this.timestampStore.enumerateRecords(null);
            if (e != null && e.hasNextElement()) {
                int recordId = e.nextRecordId();
                byte[] buf = this.timestampStore.getRecord(recordId);
                if (buf != null) {
                    dis = new DataInputStream(new ByteArrayInputStream(buf));
                    int size = dis.readInt();
                    result = new Vector(size);
                    for (int i = 0; i < size; i++) {
                        result.addElement(new Long(dis.readLong()));
                    }
                }
            }
        } catch (NimStoreException e4) {
            DebugLog.logObjectInfoBit42("Timestamps can't be read");
            DebugLog.logExceptionInfoStackBit42(e4);
            result = null;
        } catch (IOException e6) {
            DebugLog.logObjectInfoBit42("Timestamps can't be read");
            DebugLog.logExceptionInfoStackBit42(e6);
            result = null;
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e8) {
                }
            }
        }
        return result;
    }

    /**
     * Writes the layout that loadTimestamps reads, replacing the store's content with one record.
     * A failure is logged and not reported to the caller.
     */
    private void saveTimestamps(Vector timestamps) {
        int size = timestamps.size();
        DataOutputStream dos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            dos.writeInt(size);
            for (int i = 0; i < size; i++) {
                dos.writeLong(((Long) timestamps.elementAt(i)).longValue());
            }
            byte[] buf = baos.toByteArray();
            this.timestampStore.clear();
            this.timestampStore.addRecord(buf, 0, buf.length);
        } catch (NimStoreException e2) {
            DebugLog.logObjectInfoBit42("Timestamps can't be stored");
            DebugLog.logExceptionInfoStackBit42(e2);
        } catch (IOException e4) {
            DebugLog.logObjectInfoBit42("Timestamps can't be stored");
            DebugLog.logExceptionInfoStackBit42(e4);
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e6) {
                }
            }
        }
    }

    /**
     * All listener callbacks and completion paths go through here, so they run on the task handler
     * instead of the network thread.
     */
    private void dispatch(Task task) {
        NBInternal.getInstance().getTaskHandler().postTask(task);
    }

    private void notifyError(NBException e) {
        dispatch(new ErrorNotifyTask(e));
    }

    /**
     * Delegates to the platform's connection handler; openOutputStream checks the result for null
     * itself.
     */
    private IHttpConnection openConnection(IConnectionConfig config) throws IOException {
        return getConnectionHandler().openHttpConnection(config);
    }

    private IConnectionHandler getConnectionHandler() {
        return NBInternal.getInstance().getPal().getConnectionHandler();
    }

    /**
     * Runs on the task handler. A null info becomes a result built from byte 4. For extract
     * requests (type 0) it reconciles the reply's MDN with the stored one before calling
     * onRequestComplete.
     */
    private void completeRequest(AuthenticationInformation info, AuthenticationParameters parameters) {
        if (info == null) {
            info = new AuthenticationInformationImpl.AuthenticationInformationBuilder((byte) 4, parameters).build();
        } else {
            switch (parameters.getRequestType()) {
                case 0:
                    String storedMdn = readStoredMdn();
                    String mdn = info.getMDN();
                    // If an MDN is stored and the reply has none, the reply gets the stored value.
                    // If both exist and differ, the listener gets onMDNChanged and then the new
                    // MDN is stored. If only the reply has one, it is stored without a callback.
                    if (!StringUtil.stringEmpty(storedMdn)) {
                        if (StringUtil.stringEmpty(mdn)) {
                            AuthenticationInformationImpl.AuthenticationInformationBuilder b = new AuthenticationInformationImpl.AuthenticationInformationBuilder(info);
                            b.setMdn(storedMdn);
                            info = b.build();
                            break;
                        }
                        if (!storedMdn.equals(mdn)) {
                            this.listener.onMDNChanged();
                            storeMdn(mdn);
                        }
                        break;
                    } else if (!StringUtil.stringEmpty(mdn)) {
                        storeMdn(mdn);
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
        this.listener.onRequestComplete(info);
    }
}
