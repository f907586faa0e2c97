/*
 * Checked exception carrying an integer error code drawn from the ranged constants below, with
 * optional raw stream bytes, a wrapped inner exception or arbitrary custom data. Static helpers
 * turn outside values into these codes: a reply node's code attribute, an HTTP status by adding
 * 5000, and an older file-operation status through a fixed table. The message and stack trace both
 * fold in the inner exception, and toString returns only the message.
 */
package com.jalnetec.nb;

import sdk.DebugLog;
import sdk.StringAttributes;
import sdk.TreeNode;

/**
 * Extends the checked Exception, so methods that throw it must declare it.
 */
public class NBException extends Exception {

    // Common Exception
	public static final NBException UnknownError = new NBException(NBException.NE_UNKNOWN);
	/**
	 * These shared instances are built once when the class loads, so their stack traces point at
	 * class initialization rather than the throw site, and setCustomData on one is seen by every
	 * user of it.
	 */
	public static final NBException OutOfMemoryError = new NBException(NBException.NE_NOMEM);
	public static final NBException InternalError = new NBException(NBException.NE_INTERNAL_ERROR);

	/* NB Generic Error Codes 0X00XX */
    public static final int NE_OK = 0;
    /**
     * Generic codes run from 0 to 29 plus scattered values from 50 to 101; 0 means success, and
     * translateFileOperationErrorCode returns it for status 0.
     */
    public static final int NE_NOMEM = 1;
    public static final int NE_BADDATA = 2;
    public static final int NE_AGAIN = 3;
    public static final int NE_NOENT = 4;
    public static final int NE_INVAL = 5;
    public static final int NE_PERM = 6;
    public static final int NE_NET = 7;
    public static final int NE_SOCK = 8;
    public static final int NE_NETSVC = 9;
    public static final int NE_INST = 10;
    public static final int NE_EXIST = 11;
    public static final int NE_FSYS = 12;
    public static final int NE_RANGE = 13;
    public static final int NE_RES = 14;
    public static final int NE_GPS = 15;
    public static final int NE_API = 16;
    public static final int NE_NOTINIT = 17;
    public static final int NE_NOSUPPORT = 18;
    public static final int NE_BUSY = 19;
    public static final int NE_UNEXPECTED = 20;
    public static final int NE_INTERRUPTED = 21;
    public static final int NE_GPS_PRIVACY = 22;
    public static final int NE_CORRUPTED = 23;
    public static final int NE_DECLINED = 24;
    public static final int NE_CANCELLED = 25;

    /**
     * GPS conditions also have codes in the 1000 range below; these four sit in the generic range.
     */
    public static final int NE_GPS_TIMEOUT = 26;
    public static final int NE_GPS_NO_INFO = 27;
    public static final int NE_GPS_BUSY = 28;
    public static final int NE_GPS_NO_CDMA = 29;

    public static final int NE_NULL_POINTER_ERROR = 50;
    public static final int NE_IO_EXCEPTION_ERROR = 51;
    public static final int NE_RECORD_STORE_ERROR = 52;
    public static final int NE_LOW_BATTERY_NO_GPS = 54;
    public static final int NE_INTERNAL_ERROR = 66;
    public static final int NE_DS_STORE_ERROR = 70;
    public static final int NE_DS_RETRIEVE_ERROR = 71;
    public static final int NE_BLACKBERRY_PERMISSION = 80;
    public static final int NE_PLACELIST_FULL = 101;
	//NIM runtime exception
    public static final int NE_NIM_RUNTIME_ERROR = 98;
	/**
	 * getReplyErrorCode falls back to this value, 99, when the reply's code is not an integer.
	 */
	public static final int NE_UNKNOWN = 99;

    /* NB GPS Error Codes 1000 - 1099 */
    public static final int NEGPS_BASE = 1000;
    /**
     * Each GPS code is NEGPS_BASE plus an offset, so NEGPS_TIMEOUT is 1002 and NEGPS_UNKNOWN below
     * is 1099.
     */
    public static final int NEGPS_GENERAL = (NEGPS_BASE+1);
    public static final int NEGPS_TIMEOUT = (NEGPS_BASE+2);
    public static final int NEGPS_ACCURACY_UNAVAIL = (NEGPS_BASE+3);
    public static final int NEGPS_INFO_UNAVAIL = (NEGPS_BASE+4);
    public static final int NEGPS_PRIVACY_REFUSED = (NEGPS_BASE+5);
    public static final int NEGPS_RESERVED1 = (NEGPS_BASE+6);        /* PUBLIC */
    public static final int NEGPS_RESERVED2 = (NEGPS_BASE+7);        /* PUBLIC */
    public static final int NEGPS_RESERVED3 = (NEGPS_BASE+8);        /* PUBLIC */
    public static final int NEGPS_RESERVED4 = (NEGPS_BASE+9);        /* PUBLIC */
    public static final int NEGPS_STALE_BS = (NEGPS_BASE+10);
    public static final int NEGPS_RECEIVER_BUSY = (NEGPS_BASE+11);        /* PUBLIC */
    public static final int NEGPS_LOCATION_OFF = (NEGPS_BASE+12);

    public static final int NEGPS_UNKNOWN = (NEGPS_BASE+99);
    /**
     * These continue the offsets from 13 to 30, so NEGPS_RADIO_OFF is 1030; offset 20 has no
     * constant here, and NEGPS_PRIVACY_ACCESS_DENIED takes the generic value 22.
     */
    public static final int NEGPS_NO_FIX_IN_ALLOTTED_TIME = NEGPS_BASE+13;
    public static final int NEGPS_DEGRADED_FIX_IN_ALLOTTED_TIME = NEGPS_BASE+14;
    public static final int NEGPS_TIMEOUT_NO_FIX_NO_ASSIS_DATA = NEGPS_BASE+15;
    public static final int NEGPS_TIMEOUT_DEGRADED_FIX_NO_ASSIST_DATA = NEGPS_BASE+16;
    public static final int NEGPS_LOW_BATTERY = NEGPS_BASE+17;
    public static final int NEGPS_CHIPSET_DEAD = NEGPS_BASE+18;
    public static final int NEGPS_INVALID_REQUEST = NEGPS_BASE+19;
    public static final int NEGPS_PRIVACY_ACCESS_DENIED = NE_GPS_PRIVACY;
    public static final int NEGPS_ALMANAC_OUTDATED = NEGPS_BASE+21;
    public static final int NEGPS_SERVICE_UNAVAILABLE = NEGPS_BASE+22;
    public static final int NEGPS_GPS_LOCKED = NEGPS_BASE+23;
    public static final int NEGPS_NO_SATELLITE_IN_VIEW = NEGPS_BASE+24;
    public static final int NEGPS_AUTHENTICATION_FAILURE = NEGPS_BASE+25;
    //Failed to establish connection for obtaining assistance data
    public static final int NEGPS_NETWORK_CONNECTION_FAILURE = NEGPS_BASE+26;
    public static final int NEGPS_INVALID_NETWORK_CREDENTIAL = NEGPS_BASE+27;
    public static final int NEGPS_RESTART_IN_ASSISTED_MODE = NEGPS_BASE+28;
    public static final int NEGPS_RESTART_IN_AUTONOMOUS_MODE = NEGPS_BASE+29;
    public static final int NEGPS_RADIO_OFF = NEGPS_BASE+30;



    /* NB Network Error Codes 2000 - 2099 */
    public static final int NE_UNKNOWN_NETWORK_ERROR = 2000;
    /**
     * NE_UNKNOWN_NETWORK_ERROR, 2000, is also what getReplyErrorCode returns when no reply node is
     * given.
     */
    public static final int NE_REQUEST_FAILED = 2001;
    public static final int NE_REQUEST_TIMEDOUT = 2002;
    public static final int NE_UNKNOWN_LOCAL_ERROR = 2003;
    public static final int NE_CONNECTION_NOT_FOUND = 2004;
    public static final int NE_NETWORK_WRITE_ERROR = 2005;
    public static final int NE_NETWORK_READ_ERROR = 2006;
    public static final int NE_NETWORK_REGISTRATION_SERVICE = 2008;
    public static final int NE_UNSUPPORTED_LOCATION = 2009;

    /* NB Route Error Codes 30xx */
    public static final int NE_ROUTE_NONE = 3000;
    public static final int NE_ROUTE_TIMEOUT = 3001;
    public static final int NE_ROUTE_BADDEST = 3002;
    public static final int NE_ROUTE_BADORG = 3003;
    public static final int NE_ROUTE_CANNOTROUTE = 3004;
    public static final int NE_ROUTE_EMPTYROUTE = 3005;
    public static final int NE_ROUTE_NETERROR = 3006;
    public static final int NE_ROUTE_UNKNOWN = 3007;
    public static final int NE_ROUTE_NOMATCH = 3008;
    public static final int NE_ROUTE_SERVERERROR = 3009;
    public static final int NE_ROUTE_NODETOUR = 3010;
    public static final int NE_ROUTE_PED_TOOLONG = 3011;

	/* NB TPS Error Codes 40x - 4xx */
	public static final int NE_TPS_LIBRARY_ERROR = 4000;
	public static final int NE_TPS_PROTOCOL_ERROR = 4001;
	public static final int NE_TPS_DOCUMENT_ERROR = 4002;
	public static final int NE_TPS_INTERNAL_ERROR = 4003;
	public static final int NE_TPS_UNSUPPORTED_ERROR = 4010;
	public static final int NE_TPS_UNSUPPORTED_FILESET = 4011;
	public static final int NE_TPS_UNSUPPORTED_PROUNUN_STYLE = 4012;
	public static final int NE_TPS_UNSUPPORTED_NAV_OPTIMIZATION = 4013;
	public static final int NE_TPS_UNSUPPORTED_NAV_VEHICLE = 4014;
	public static final int NE_TPS_UNSUPPORTED_NAV_AVOID = 4015;
	public static final int NE_TPS_USER_DATABASE_ERROR = 4016;
	public static final int NE_TPS_PLACE_DATABASE_ERROR = 4017;
	public static final int NE_TPS_NIM_DS_DATABASE_ERROR = 4018;
	public static final int NE_TPS_NIM_DS_SEARCHBUILDER_DATABASE_ERROR = 4019;
	public static final int NE_TPS_PROCESSING_ERROR = 4020;
	public static final int NE_TPS_SERVER_UNAVAILABLE = 4021;
	public static final int NE_TPS_EXTERNAL_PROCESSING_ERROR = 4022;
	public static final int NE_TPS_IMAGE_PROCESSING_ERROR = 4023;
	public static final int NE_TPS_SMS_GATEWAY_ERROR = 4024;
	public static final int NE_IDEN_MAX_REQUEST_REACHED_ERROR = 4026;
	public static final int NE_TPS_UNSUPPORTED_LANGUAGE_ERROR = 4027;

	public static final int NE_TPS_VALUE_ERROR = 4030;
	public static final int NE_TPS_INVALID_COORDINATE = 4031;
	public static final int NE_TPS_INVALID_IMAGE = 4032;
	public static final int NE_TPS_INVALID_MAP_COORDINATE = 4033;

	public static final int NE_IDEN_AUTHORIZATION_ERROR = 4040;
	public static final int NE_IDEN_CLIENTID_ERROR = 4041;
	public static final int NE_IDEN_CONFIG_ERROR = 4042;
	public static final int NE_IDEN_DOCUMENT_ERROR = 4043;
	public static final int NE_IDEN_FILESET_IS_MISSING = 4045;
	public static final int NE_IDEN_MAX_USERS_ERROR = 4046;

	public static final int NE_TPS_EXTERNAL_ERROR = 4100;
	public static final int NE_TPS_EXTERNAL_TIMEOUT = 4101;
	public static final int NE_TPS_EXTERNAL_GET_SUB_ERROR = 4102;
	public static final int NE_TPS_EXTERNAL_GET_SUB_TIMEOUT = 4103;
	public static final int NE_TPS_EXTRENAL_VOL_CHAGED_ERROR = 4104;
	public static final int NE_TPS_EXTERNAL_VOL_CHAREGED_TIMEOUT = 4105;
	public static final int NE_TPS_EXTERNAL_GET_FAMILY_ERROR = 4106;
	public static final int NE_TPS_EXTERNAL_GET_FAMILY_TIMEOUT = 4107;
	public static final int NE_TPS_EXTERNAL_LOCATION_ERROR = 4108;
	public static final int NE_TPS_EXTERNAL_LOCATION_TIMEOUT = 4109;

    public static final int NE_LICENSE_FEATURE_EXPIRED = 4299;
    public static final int NE_LICENSE_REGION_EXPIRED = 4277;

	public static final int NE_TPS_NIM_DB_FAILED_CONNECT = 4300;
    public static final int NE_TPS_NIM_DB_NO_CONNECTION = 4302;
    public static final int NE_TPS_NIM_DB_CONNECTION_TIMEOUT = 4303;
    public static final int NE_TPS_NIM_DB_QUERY_TIMEOUT = 4304;
    public static final int NE_TPS_NIM_DB_QUERY_ERROR = 4305;
    public static final int NE_TPS_NIM_DB_BYPASS_ERROR = 4399;

    /* NB HTTP Error Codes 5XXX */

    public static final int NE_HTTP_BASE = 5000;


    /**
     * HTTP codes are NE_HTTP_BASE plus the status, matching translateHttpStatusErrorCode: status
     * 404 gives 5404, NE_HTTP_NOT_FOUND, and 204 gives 5204, NE_HTTP_NO_CONTENT.
     */
    public static final int NE_HTTP_NOT_MODIFIED = 5304;
    public static final int NE_HTTP_BAD_REQUEST = 5400;
    public static final int NE_HTTP_FORBIDDEN = 5403;
    public static final int NE_HTTP_NOT_FOUND = 5404;
    public static final int NE_HTTP_METHOD_NOT_ALLOWED = 5405;
    public static final int NE_HTTP_NOT_ACCEPTABLE = 5406;
    public static final int NE_HTTP_NO_CONTENT = 5204;
    public static final int NE_HTTP_NIM_IO_ERROR = 5418;

    public static final int NE_HTTP_INTERNAL_SERVER_ERROR = 5500;          /* HTTP500 */
    public static final int NE_HTTP_NOT_IMPLEMENTED = 5501;
    public static final int NE_HTTP_BAD_GATEWAY = 5502;                 /* HTTP502 */
    public static final int NE_HTTP_SERVICE_UNAVAILABLE = 5503;         /* HTTP503 */
    public static final int NE_HTTP_GATEWAY_TIMEOUT = 5504;             /* HTTP504 */
    public static final int NE_HTTP_VERSION_NOT_SUPPORTED = 5505;          /* HTTP505 */

    /**
     * 5999 is the largest value translateHttpStatusErrorCode can return, for status 999; the web
     * and file codes below start above it.
     */
    public static final int NE_HTTP_LAST = (5999);

    /* NB WEB Error Codes 600x-699x */
    public static final int NE_WEB_REQUEST_FAILED = (NE_HTTP_BASE + 1000 + 1);
	/**
	 * Web codes add 1000 to NE_HTTP_BASE, so failure is 6001 and timeout 6002, clear of the 5000
	 * to 5999 HTTP range.
	 */
	public static final int NE_WEB_REQUEST_TIMEOUT = (NE_HTTP_BASE + 1000 + 2);


    /* NB File Errors 65xx-700x */
    public static final int NE_FSYS_OPEN_ERROR = (NE_HTTP_BASE + 1500 );
    /**
     * File codes are NE_HTTP_BASE plus 1500 onward, 6500 for open through 6507 for rename;
     * translateFileOperationErrorCode maps the older statuses 10 to 17 onto them in the same
     * order.
     */
    public static final int NE_FSYS_PERMISSION_ERROR = ( NE_HTTP_BASE + 1501 );
    public static final int NE_FSYS_WRITE_ERROR = ( NE_HTTP_BASE + 1502 );
    public static final int NE_FSYS_NETWORK_READ_ERROR = ( NE_HTTP_BASE + 1503 );
    public static final int NE_FSYS_UNZIP_READ_ERROR = ( NE_HTTP_BASE + 1504 );
    public static final int NE_FSYS_CLOSE_ERROR = ( NE_HTTP_BASE + 1505 );
    public static final int NE_FSYS_DELETE_ERROR = ( NE_HTTP_BASE + 1506 );
    public static final int NE_FSYS_RENAME_ERROR = ( NE_HTTP_BASE + 1507 );

    /* NB Facebook Errors 700x */
    public static final int NE_FACEBOOK_SYSTEM_ERROR = 7000;
    /**
     * Facebook codes count up from 7000, so NE_FACEBOOK_INVALID_TOKEN is 7004.
     */
    public static final int NE_FACEBOOK_WEB_ERROR = (NE_FACEBOOK_SYSTEM_ERROR+1);
    public static final int NE_FACEBOOK_ACTIVATION_FAILURE = (NE_FACEBOOK_SYSTEM_ERROR+2);
    public static final int NE_FACEBOOK_MESSAGING_FAILURE = (NE_FACEBOOK_SYSTEM_ERROR+3);
    public static final int NE_FACEBOOK_INVALID_TOKEN = (NE_FACEBOOK_SYSTEM_ERROR+4);

    /* NB ProxPoi Errors 8000 - 8099 */
    public static final int NE_PROXPOI_EXTERNAL_CONNECTION_ERROR = 8000;
    public static final int NE_PROXPOI_EXTERNAL_REQUEST_ERROR = 8001;
    public static final int NE_PROXPOI_EXTERNAL_REQUEST_TIMEOUT = 8002;


    /** Location Ids 9030 - 9039 */
    public static final int NE_LOCATION_NO_LOCATION_AVAILABLE = 9030;
    public static final int NE_LOCATION_TIMEOUT = 9032;

    /** Network Error Code 9450 - 9500 */

    public static final int NE_UNKNOWN_HOST_EXCEPTION_ERROR = 9450;


    /** NBM Read Tile StreamEror Code: 9500 */
    public static final int NE_NBM_READ_TILE_STREAM_ERROR = 9500;
    public static final int NE_NBM_READ_TILE_STREAM_EMPTY = 9501;
    public static final int NE_NBM_LAM_NOT_EXIST = 9502;


	/**
	 * Fixed at construction; every constructor sets it and no setter exists.
	 */
	private int errorCode;
	/**
	 * Raw bytes of an error stream, set only by the byte-array constructor; hasStreamError reports
	 * whether it is present.
	 */
	private byte[] streamError;
	/**
	 * Kept in its own field rather than passed to Exception as the cause, so getMessage and
	 * printStackTrace here are what expose it.
	 */
	private Exception innerException;
	/**
	 * The only field with a setter; setCustomData can change it after the exception is thrown.
	 */
	private Object customData;

	/**
	 * errorMessage may be any text, including null; no code-based default is added here.
	 */
	public NBException(int errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
	}

	/**
	 * Same as the two-argument form but also sets customData, which otherwise starts null.
	 */
	public NBException(int errorCode, String errorMessage, Object customData) {
		super(errorMessage);
		this.errorCode = errorCode;
		this.customData = customData;
	}


	/**
	 * Builds a default message from the code, for example "Error Code: 5404".
	 */
	public NBException(int errorCode) {
		this(errorCode, "Error Code: " + errorCode);
	}

	/**
	 * Message comes from the code-only constructor; streamError may be null, in which case
	 * hasStreamError is false.
	 */
	public NBException(int errorCode, byte[] streamError) {
		this(errorCode);
		this.streamError = streamError;
	}

	/**
	 * Message is the default "Error Code: n" text; getMessage adds the inner message on a second
	 * line.
	 */
	public NBException(int errorCode, Exception innerException) {
		this(errorCode);
		this.innerException = innerException;
	}
	
	/**
	 * Unlike the two-argument inner-exception constructor, this keeps the caller's message instead
	 * of "Error Code: n".
	 */
	public NBException(int errorCode, String msg, Exception innerException) {
		super(msg);
		this.errorCode = errorCode;
		this.innerException = innerException;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasStreamError() {
		return streamError != null;
	}

	public byte[] getStreamError() {
		return streamError;
	}

	/**
	 * Callers can check this before getInnerException, which returns null when no inner exception
	 * was given.
	 */
	public boolean hasInnerException() {
		return innerException != null;
	}

	public Exception getInnerException() {
		return innerException;
	}

	/**
	 * Reads the reply node's code attribute as a decimal integer. With a null node the default
	 * string "2000" is parsed, giving NE_UNKNOWN_NETWORK_ERROR; if the attribute text does not
	 * parse, the result stays 99, NE_UNKNOWN. For a node with code "3002" the result is 3002,
	 * NE_ROUTE_BADDEST.
	 */
	public static int getReplyErrorCode(TreeNode node) {
		if (node != null) {
		    DebugLog.logObjectWarnBit60(node);
		}
	    String errorCodeString = "2000"; //Default to unknown network error when there is no reply node
		if (node != null) {
			errorCodeString = StringAttributes.getStringOrEmpty(node, "code");
		}
		int errorCode = 99; //Default to Unknown
		// A NumberFormatException is swallowed, leaving the 99 default in place.
		try {
			errorCode = Integer.parseInt(errorCodeString); 
		} catch (NumberFormatException ne) {
		}
		return errorCode;
	}

	public Object  getCustomData() {
		return customData;
	}

	public void setCustomData(Object customData) {
		this.customData = customData;
	}

	/**
	 * Prints this exception's trace, then the inner exception's trace as a separate block, since
	 * the inner one is not linked as a cause.
	 */
	@Override
	public  void printStackTrace() {
		super.printStackTrace();
		if (innerException != null) {
			this.innerException.printStackTrace();
		}
	}

	/**
	 * Adds the status to NE_HTTP_BASE, so 503 gives 5503, NE_HTTP_SERVICE_UNAVAILABLE. Only values
	 * above 999 are rejected; smaller ones, including zero, pass through unchecked.
	 */
	public static int translateHttpStatusErrorCode(int httpStatusCode) {
	    if (httpStatusCode > 999)
	        throw new IllegalArgumentException("Http Status Code is expected to be larger than 1 and smaller than 999. The real number = " + httpStatusCode);
		return NE_HTTP_BASE+httpStatusCode;
	}

    /**
     * Maps an older file status to the current codes: 0 to NE_OK, 1 to NE_FSYS, 2 to NE_CANCELLED,
     * and 10 to 17 onto 6500 to 6507 in order, so 14 gives 6504, NE_FSYS_UNZIP_READ_ERROR. Any
     * other value, such as 5 or -1, falls back to NE_FSYS, 12.
     */
    public static int translateFileOperationErrorCode(int oldFileOperationErrorCode) {
        // Every branch, including default, reassigns this, so the switch alone decides the result.
        int returnCode = NE_FSYS;
        switch (oldFileOperationErrorCode) {
            //0 for everything is good
            case 0:
                returnCode = NE_OK;
                break;
            case 1:
                returnCode = NE_FSYS;
                break;
            case 2:
                returnCode = NE_CANCELLED;
                break;
            case 10:
                returnCode = NE_FSYS_OPEN_ERROR;
                break;
            case 11:
                returnCode = NE_FSYS_PERMISSION_ERROR;
                break;
            case 12:
                returnCode = NE_FSYS_WRITE_ERROR;
                break;
            case 13:
                returnCode = NE_FSYS_NETWORK_READ_ERROR;
                break;
            case 14:
                returnCode = NE_FSYS_UNZIP_READ_ERROR;
                break;
            case 15:
                returnCode = NE_FSYS_CLOSE_ERROR;
                break;
            case 16:
                returnCode = NE_FSYS_DELETE_ERROR;
                break;
            case 17:
                returnCode = NE_FSYS_RENAME_ERROR;
                break;
            default:
                returnCode = NE_FSYS;
                break;
        }
        return returnCode;
    }

	/**
	 * Returns just the message, without the class name that Throwable.toString would prefix.
	 */
	@Override
	public String toString() {
	    return getMessage();
    }

    /**
     * Appends the inner exception's message on a new line; if the base message is null and an
     * inner exception exists, the result starts with the text "null".
     */
    @Override
    public String getMessage() {
        String message = super.getMessage();
        if (innerException != null) {
            message += "\n" + innerException.getMessage();
        }
        return message;
    }

}
