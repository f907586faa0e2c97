package sdk;

/**
 * Holds the parameters of a transfer request.
 */
public class TransferRequest {
    /**
     * Action name for connecting
     */
    public static final String ACTION_CONNECT = "connect";
    
    /**
     * Action name for sending
     */
    public static final String ACTION_SEND = "send";
    
    /**
     * Action name for receiving
     */
    public static final String ACTION_RECEIVE = "receive";
    
    /**
     * The action to perform (connect, send, receive)
     * Via {@link #setAction(String)} and {@link #getAction()}.
     */
    private String action;
    
    /**
     * The target endpoint
     * Via {@link #setEndpoint(String)} and {@link #getEndpoint()}.
     */
    private String endpoint;
    
    /**
     * The identifier of the request
     * Via {@link #setRequestId(String)} and {@link #getRequestId()}.
     */
    private String requestId;
    
    /**
     * The status of the request
     * Via {@link #setStatus(String)} and {@link #getStatus()}.
     */
    private String status;
    
    /**
     * Additional details about the request
     * Via {@link #setDetail(String)} and {@link #getDetail()}.
     */
    private String detail;
    
    /**
     * Extra information about the request
     * Via {@link #setExtra(String)} and {@link #getExtra()}.
     */
    private String extra;
    
    /**
     * The payload of the request
     * Via {@link #setPayload(String)} and {@link #getPayload()}.
     */
    private String payload;

    /**
     * Creates an empty transfer request
     */
    public TransferRequest() {
    }

    /**
     * Creates a transfer request with basic parameters
     * 
     * @param action The action to perform (connect, send, receive)
     * @param endpoint The target endpoint
     * @param requestId The identifier of the request
     * @param status The status of the request
     */
    public TransferRequest(String action, String endpoint, String requestId, String status) {
        // detail, extra and payload stay null with this constructor.
        this.action = action;
        this.endpoint = endpoint;
        this.requestId = requestId;
        this.status = status;
    }
    
    /**
     * Creates a transfer request with all parameters
     * 
     * @param action The action to perform (connect, send, receive)
     * @param endpoint The target endpoint
     * @param requestId The identifier of the request
     * @param status The status of the request
     * @param detail Additional details about the request
     * @param extra Extra information about the request
     * @param payload The payload of the request
     */
    public TransferRequest(String action, String endpoint, String requestId, String status, 
                          String detail, String extra, String payload) {
        // Every argument is stored as passed, null included; nothing is checked.
        this.action = action;
        this.endpoint = endpoint;
        this.requestId = requestId;
        this.status = status;
        this.detail = detail;
        this.extra = extra;
        this.payload = payload;
    }

    /**
     * Gets the action to perform
     * @return The action (connect, send, receive)
     */
    public String getAction() {
        // null until it is set by a constructor or by setAction.
        return action;
    }

    /**
     * Sets the action to perform
     * @param action The action (connect, send, receive)
     */
    public void setAction(String action) {
        // Any string is accepted. The ACTION_ constants are not enforced here.
        this.action = action;
    }

    /**
     * Gets the target endpoint
     * @return The endpoint
     */
    public String getEndpoint() {
        return endpoint;
    }

    /**
     * Sets the target endpoint
     * @param endpoint The endpoint
     */
    public void setEndpoint(String endpoint) {
        // The endpoint is stored unchecked; empty or null values are kept as given.
        this.endpoint = endpoint;
    }

    /**
     * Gets the request identifier
     * @return The request ID
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * Sets the request identifier
     * @param requestId The request ID
     */
    public void setRequestId(String requestId) {
        // The request ID is not checked for uniqueness.
        this.requestId = requestId;
    }

    /**
     * Gets the status of the request
     * @return The request status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the status of the request
     * @param status The request status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Gets additional details about the request
     * @return The request details
     */
    public String getDetail() {
        return detail;
    }

    /**
     * Sets additional details about the request
     * @param detail The request details
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Gets extra information about the request
     * @return The extra information
     */
    public String getExtra() {
        return extra;
    }

    /**
     * Sets extra information about the request
     * @param extra The extra information
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Gets the payload of the request
     * @return The payload
     */
    public String getPayload() {
        return payload;
    }

    /**
     * Sets the payload of the request
     * @param payload The payload
     */
    public void setPayload(String payload) {
        this.payload = payload;
    }
}
