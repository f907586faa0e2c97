/*
 * Writes fixed-layout binary QA log records for speech recognition, authorization, licensing,
 * app-to-app commands and streaming speech, and maps text names to the byte codes some of those
 * records carry. Each log method locks QALogger.class, writes a header holding a record id and a
 * payload size, writes its fields in a fixed order, then calls onEndRecord. Any exception is
 * reported through logToDebug and never reaches the caller. The three convert methods produce the
 * language, screen and audio format bytes that logSpeechStreamRequest takes as parameters.
 */
package com.jalnetec.ab.debug;

import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.util.StringUtil;

/**
 * Debugging class for QA binary logging.
 */
public class ABQALogger extends NBQALogger {

	/**
	 * Screen ids are written as single bytes into the streaming speech request record;
	 * convertAsrScreenTypeString maps names to them, and ASR_SCREEN_UNDEFINED covers null and
	 * unknown names alike.
	 */
	public static final byte ASR_SCREEN_CAROUSEL_ID = 0;
	public static final byte ASR_SCREEN_MAP_ID = 1;
	public static final byte ASR_SCREEN_NAVIGATION_ID = 2;
	public static final byte ASR_SCREEN_ADDRESS_ID = 3;
	public static final byte ASR_SCREEN_AIRPORT_ID = 4;
	public static final byte ASR_SCREEN_POI_ID = 5;
	public static final byte ASR_SCREEN_UNDEFINED = 6;

	/**
	 * Audio format ids: 0 is for a name StringUtil.stringEmpty accepts, 1 for any other
	 * unrecognized name, and 2 to 7 for the six named formats.
	 */
	public static final byte AUDIO_FORMAT_UNDEFINED = 0;
	public static final byte AUDIO_FORMAT_OTHER = 1;
	public static final byte AUDIO_FORMAT_WAV16_ID = 2;
	public static final byte AUDIO_FORMAT_WAV_ID = 3;
	public static final byte AUDIO_FORMAT_SPX16_ID = 4;
	public static final byte AUDIO_FORMAT_SPX_ID = 5;
	public static final byte AUDIO_FORMAT_AMR_ID = 6;
	public static final byte AUDIO_FORMAT_QCP_ID = 7;
	
	/**
	 * Language ids use the same split: undefined for empty input, other for anything except en-US.
	 */
	public static final byte LANGUAGE_UNDEFINED = 0;
	public static final byte LANGUAGE_OTHER = 1;
	public static final byte LANGUAGE_EN_US_ID = 2;
    
    /**
	 * ASR record
	 */
	public static void logAsrRecordStart(final String asrEngineApiType) { 		
		// Locking on QALogger.class keeps the header, fields and end-of-record call of one record
		// together, so records from concurrent callers do not interleave; every method here locks
		// the same class object.
		synchronized(QALogger.class) {
			try{
				// The second header argument is the payload size; here it is just the single
				// 25-wide string.
				logRecordHeader((short) 100, 25);
				logger.writeString(asrEngineApiType, 25);
				onEndRecord();
			} catch(Exception e){
				// The exception is only logged with its message and not rethrown, and onEndRecord
				// is skipped for this record; every method below handles failure the same way.
				logToDebug("logAsrRecordStart > " + e.getMessage());
			}
		}
	}

	/**
	 * ASR record
	 */
	public static void logAsrRecordStop(final String utterance, final int confidence) {
		synchronized(QALogger.class) {
			try{
				// 29 is the 25-wide utterance plus 4 for the int confidence, the per-int size
				// every record below also counts; keep the header size in step when adding or
				// resizing a field.
				logRecordHeader((short) 101, 29);
				logger.writeString(utterance, 25);
				logger.writeInt(confidence);
				onEndRecord();
			} catch(Exception e){
				logToDebug("logAsrRecordStop > " + e.getMessage());
			}
		}
	}
	
	/**
	 * ASR record
	 */
	public static void logAsrRequest(final boolean login, final String login_success,
			final String login_failed, final String requested, final String response, final String grammar) {
		synchronized(QALogger.class) { 		
			try{
				// 96 = 1 for the flag byte + 25 + 25 + 5 + 25 + 15 for the string widths.
				logRecordHeader((short) 102, 96);
				// The flag is inverted on the wire: a true login writes 0x00 and false writes
				// 0x01.
				logger.writeByte((byte)(login ? 0x00 : 0x01));
				logger.writeString(login_success, 25);
				logger.writeString(login_failed, 25);
				logger.writeString(requested, 5);
				logger.writeString(response, 25);
				logger.writeString(grammar, 15);
				onEndRecord();
			} catch(Exception e){
				logToDebug("logAsrRequest > " + e.getMessage());
			}
		}
	}
	
	/**
	 * ASR record
	 */
	public static void logAsrRecognizedReply(final String utterance, final String type) {
		synchronized(QALogger.class) {
			try{
				logRecordHeader((short) 103, 65);
				logger.writeString(utterance, 50);
				logger.writeString(type, 15);
				onEndRecord();
			} catch(Exception e){
				logToDebug("logAsrRecognizedReply > " + e.getMessage());
			}
		}
	}

	/**
	 * ASR record
	 */
	public static void logAsrAmbiguousReply(final String grammar, final int index, final int index_count, final String type) {
		synchronized(QALogger.class) {
			try{
				// 48 = 25 + 4 + 4 + 15.
				logRecordHeader((short) 104, 48);
				logger.writeString(grammar, 25);
				logger.writeInt(index);
				logger.writeInt(index_count);
				logger.writeString(type, 15);
				onEndRecord();
			} catch(Exception e){
				logToDebug("logAsrAmbiguousReply > " + e.getMessage());
			}
		}
	}
	
	/**
	 * Authorization record.
	 */
	public static void logAuthRequest(final int store_id_count, final String first_store_id, final int feature_token_count, final String first_feature_id) {
		synchronized(QALogger.class) {
			try{
				// 34 = 4 + 20 + 4 + 6; only the first store id and the first feature id are kept,
				// next to their counts.
				logRecordHeader((short) 130, 34);
				logger.writeInt(store_id_count);
				logger.writeString(first_store_id, 20);
				logger.writeInt(feature_token_count);
				logger.writeString(first_feature_id, 6);
				onEndRecord();
			} catch(Exception e){
				logToDebug("logAuthRequest > " + e.getMessage());
			}
		}
	}

	/**
	 * Authorization reply record.
	 */
	public static void logAuthReply(final int result, final int client_token_count, final int client_token_array0_length, final String client_token_array0, final String array0_returned_feature0, final String marketing, final String schedulerEventId, final int invalidated_count) {
		synchronized(QALogger.class) {
			try{
				// 524 = three ints (12) + 8 + 80 + 400 + 20 + the trailing int (4).
				logRecordHeader((short) 160, 524);
				logger.writeInt(result);
				logger.writeInt(client_token_count);
				logger.writeInt(client_token_array0_length);
				logger.writeString(client_token_array0, 8);
				logger.writeString(array0_returned_feature0, 80);
				logger.writeString(marketing, 400);
				logger.writeString(schedulerEventId, 20);
				logger.writeInt(invalidated_count);
				onEndRecord();
			} catch(Exception e){
				logToDebug("logAuthReply2 > " + e.getMessage());
			}
		}
	}
	
	
	/**
	 * License record.
	 */
	public static void logLicenseRequest(final String request_type, final String app_version,
			final String app_name, final String db_version, final String country_code,
			final String os_name, final String os_version, final String deploy_name,
			final String customer_code) {
		synchronized(QALogger.class) {
			try{
				// 91 is the sum of the nine string widths: 15+10+20+10+6+8+8+8+6.
				logRecordHeader((short) 132, 91);
				logger.writeString(request_type, 15);
				logger.writeString(app_version, 10);
				logger.writeString(app_name, 20);
				logger.writeString(db_version, 10);
				logger.writeString(country_code, 6);
				logger.writeString(os_name, 8);
				logger.writeString(os_version, 8);
				logger.writeString(deploy_name, 8);
				logger.writeString(customer_code, 6);
				onEndRecord();
			} catch(Exception e){
				logToDebug("logLicenseRequest > " + e.getMessage());
			}
		}
	}

	public static void logLicenseReply(final String request_type,
			final String fake_kx_error, final String fake_web_error, final int feature_count) {
		synchronized(QALogger.class) {
			try{
				// 47 = 15 + 20 + 8 + 4 for the feature count.
				logRecordHeader((short) 133, 47);
				logger.writeString(request_type, 15);
				logger.writeString(fake_kx_error, 20);
				logger.writeString(fake_web_error, 8);
				logger.writeInt(feature_count);
				onEndRecord();
			} catch(Exception e){
				logToDebug("logLicenseReply > " + e.getMessage());
			}
		}
	}

	/**
	 * App-to-app record.
	 */
	public static void logApp2AppCommand(final String command) {
		synchronized(QALogger.class) { 		
			try{
				// The whole payload is the command text in a 512-wide field.
				logRecordHeader((short) 141, 512);
				logger.writeString(command, 512);
				onEndRecord();
			} catch(Exception e){
				logToDebug("logApp2AppCommand > " + e.getMessage());
			}
		}
	}
 
	/**
	 * Streaming-ASR Start record.
	 */
	public static void logSpeechStreamRequest(final String session_guid,
			final byte lang_id, final byte screen_id, final int screen_reqid,
			final byte audio_format_id, final byte session_opt, final int timeout) {
		synchronized(QALogger.class) {
			try{
				// 48 = 36 for the session id + four single bytes + two ints (8).
				logRecordHeader((short) 174, 48);
				logger.writeString(session_guid, 36);
				logger.writeByte(lang_id);
				logger.writeByte(screen_id);
				logger.writeInt(screen_reqid);
				logger.writeByte(audio_format_id);
				logger.writeByte(session_opt);
				logger.writeInt(timeout);
				onEndRecord();
			} catch(Exception e){
				logToDebug("logSpeechStreamRequest > " + e.getMessage());
			}
		}
	}

	/**
	 * Streaming-ASR Reply record.
	 */
	public static void logSpeechStreamReply(final String session_guid, final int http_status,
			final String url, final int msec) {
		synchronized(QALogger.class) {
			try{
				// 80 = 36 + 4 + 36 + 4.
				logRecordHeader((short) 175, 80);
				logger.writeString(session_guid, 36);
				logger.writeInt(http_status);
				logger.writeString(url, 36);
				logger.writeInt(msec);
				onEndRecord();
			} catch(Exception e){
				logToDebug("logSpeechStreamReply > " + e.getMessage());
			}
		}
	}

	/**
	 * ASR Result record.
	 */
	public static void logAsrResult(final String session_guid, final int asr_msec,
			final String ambg_symbol) {
		synchronized(QALogger.class) {
			try{
				// 90 = 36 + 4 + 50.
				logRecordHeader((short) 176, 90);
				logger.writeString(session_guid, 36);
				logger.writeInt(asr_msec);
				logger.writeString(ambg_symbol, 50);
				onEndRecord();
			} catch(Exception e){
				logToDebug("logSpeechStreamReply > " + e.getMessage());
			}
		}
	}

	/**
	 * One-shot ASR Event record.
	 */
	public static void logOneShotAsrEvent(final String event_id, final int error_code) {
		synchronized(QALogger.class) {
			try{
				// 40 = a 36-wide event id + 4 for the error code.
				logRecordHeader((short) 182, 40);
				logger.writeString(event_id, 36);
				logger.writeInt(error_code);
				onEndRecord();
			} catch(Exception e){
				logToDebug("logOneShotAsrEvent > " + e.getMessage());
			}
		}
	}

	/**
	 * Case-insensitive exact match against six names; null or any other text yields
	 * ASR_SCREEN_UNDEFINED, with no separate empty case. For example "POI" returns 5 and "street"
	 * returns 6.
	 */
	public static byte convertAsrScreenTypeString(final String screen_type) {
		if("address".equalsIgnoreCase(screen_type)) {
			return ASR_SCREEN_ADDRESS_ID;
		}
		
		if("airport".equalsIgnoreCase(screen_type)) {
			return ASR_SCREEN_AIRPORT_ID;
		}
		
		if("carousel".equalsIgnoreCase(screen_type)) {
			return ASR_SCREEN_CAROUSEL_ID;
		}
		
		if("map".equalsIgnoreCase(screen_type)) {
			return ASR_SCREEN_MAP_ID;
		}
		
		if("navigation".equalsIgnoreCase(screen_type)) {
			return ASR_SCREEN_NAVIGATION_ID;
		}
		
		if("poi".equalsIgnoreCase(screen_type)) {
			return ASR_SCREEN_POI_ID;
		}
		
		return ASR_SCREEN_UNDEFINED;
	}

	/**
	 * The named formats are tested first, so only a string matching none of them reaches the empty
	 * check: "" gives 0, "mp3" gives 1 and "SPX16" gives 4.
	 */
	public static byte convertAudioFormatTypeString(final String audio_format_type) {
		if("wav16".equalsIgnoreCase(audio_format_type)) {
			return AUDIO_FORMAT_WAV16_ID;
		}
		
		if("wav".equalsIgnoreCase(audio_format_type)) {
			return AUDIO_FORMAT_WAV_ID;
		}
		
		if("spx16".equalsIgnoreCase(audio_format_type)) {
			return AUDIO_FORMAT_SPX16_ID;
		}
		
		if("spx".equalsIgnoreCase(audio_format_type)) {
			return AUDIO_FORMAT_SPX_ID;
		}
		
		if("amr".equalsIgnoreCase(audio_format_type)) {
			return AUDIO_FORMAT_AMR_ID;
		}
		
		if("qcp".equalsIgnoreCase(audio_format_type)) {
			return AUDIO_FORMAT_QCP_ID;
		}
		
		if(StringUtil.stringEmpty(audio_format_type)) {
			return AUDIO_FORMAT_UNDEFINED;
		}
		
		return AUDIO_FORMAT_OTHER;
	}

	/**
	 * Only "en-US" in any letter case, such as "EN-us", maps to 2; empty input gives 0 and
	 * anything else gives 1.
	 */
	public static byte convertLanguageTypeString(final String language_type) {
		if("en-US".equalsIgnoreCase(language_type)) {
			return LANGUAGE_EN_US_ID;
		}
		
		if(StringUtil.stringEmpty(language_type)) {
			return LANGUAGE_UNDEFINED;
		}
		
		return LANGUAGE_OTHER;
	}

}
