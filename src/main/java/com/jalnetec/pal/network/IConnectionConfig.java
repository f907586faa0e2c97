package com.jalnetec.pal.network;

/**
 * 
 * This interface contains all the constants that convey information needed to open and close connections.  Implementations
 * of this interface will return and verify such requirements.
 *
 */
public interface IConnectionConfig {

	// Key for the number of retries performed for a socket read time out.
	public static final String REPLIES_COUNT = "replies_count";
	
	// Key for the read timeout for the connection.
	public static final String CONNECTION_READ_TIMEOUT = "connection_read_timeout";
	
	/**
	 * HTTP header names: an ETag from a response is sent back as If-None-Match in a conditional
	 * request.
	 */
	public static final String IF_NONE_MATCH = "if-none-match";
	public static final String ETAG = "ETag";
	
	// Connection protocols.
	public static final String BIS_TCP = "BIS_TCP";
	/**
	 * The key's value is "D_TCP", which differs from the constant's name.
	 */
	public static final String DIRECT_TCP = "D_TCP";
	public static final String BWP = "BWP";
	

	/**
	 *  True or False, if true use the url extensions.
	 */
	public static final String URL_EXTENSION = "URL_EXTENSION";	
	
	/**
	 *  True or False, whether to test the connection
	 */
	public static final String ENABLE_CONNECTION_TEST = "CONN_TEST";
	
	
	/**
	 * A separate key from ENABLE_CONNECTION_TEST, with the value "DBG_CONN_TEST".
	 */
	public static final String ENABLE_DEBUG_CONNECTION_TEST = "DBG_CONN_TEST";
	
    public static final String HTTP = "HTTP";
    public static final String HTTPS = "HTTPS";
    public static final String REQUEST_TYPE = "request.type";
    public static final String TLSMODE = "TLSMODE";
    public static final String TLS_SERVER_CN = "TLS_SERVER_CN";
    public static final String PROXY_URL ="proxy_url";
    
    // gateway subscriber id
    public static final String GATEWAY_SUB_ID ="gwsid";
	
    //connection idle timeout
    public static final String CONN_IDLE_TIMEOUT = "idle_timeout";
    
    //Connection timeout retry times
    public static final String CONN_RETRY_TIMES = "retry_times";
    
    //Connection timeout retry interval
    public static final String CONN_RETRY_INTERVAL = "retry_interval";
    
    //request timeout
    public static final String REQ_IDLE_TIMEOUT = "req_timeout";
    
    //The default connection idle timeout
    public static final String CONNECTION_IDLE_TIMEOUT = "conn_idle_timeout";
    /**
     * CONN_IDLE_TIMEOUT ("idle_timeout") and CONNECTION_IDLE_TIMEOUT ("conn_idle_timeout") are
     * distinct keys.
     */
    public static final String HTTP_CONTENT_TYPE = "content_type";
    
    // phone identifier header
    public final static String HTTP_X_UP_CALLING_LINE_ID = "x-up-calling-line-id";

    /**
     * Read through getObjectProperty, not getProperty.
     */
    public static final String PROPERTY_APN_ID = "default_apn";
    
    /*
	 * 	Return the host that will be used to make the network connection.
	 */	
	public String getHostName();
	
	/*
	 * Return the host port that will be used to make the network connection.
	 */
	public int getHostPort();
	
	/**
	 * Takes a key such as URL_EXTENSION or ENABLE_CONNECTION_TEST, whose values are true or false.
	 */
	public boolean isEnabled(String key);
	
    /**
     * getProperty Methods for retrieving information from the
     * ConnectionConfig, such as HTTP_CONTENT_TYPE and HTTP_X_UP_CALLING_LINE_ID.
     * 
     * @param property -
     *            The String representing the property to retrieve.
     * 
     * @return A String representing the value of the property requested.
     * 
     */
    public String getProperty(String property);

    /**
     * The client GUID from the client configuration.
     */
    public String getClientGuid();

    /**
     * getObjectProperty Method for retrieving objects from the
     * ConnectionConfig, such as PROPERTY_APN_ID.
     * 
     * @param property -
     *            The String representing the property to retrieve.
     * 
     * @return The Object representing the value of the property requested.
     */
    public Object getObjectProperty(String property);;
}
