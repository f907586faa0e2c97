/*
 * Wraps one guidance announcement: the audio file names to play, a type code, and an optional data
 * object the announcement is about. Callers report playback through onAudioStarted and then
 * onAudioPlayed. onAudioPlayed marks the matching data object or AnnouncementState entry as
 * announced, logs timing and distance for QA when that is enabled, and releases the shared
 * AnnouncementState slot if it still holds this instance. isInProgress and isDonePlaying read back
 * the flags those two callbacks set.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.SpeedCameraPlace;
import com.jalnetec.nb.data.TrafficIncidentPlace;
import com.jalnetec.nb.internal.data.TrafficRegionImpl;
import com.jalnetec.nb.navigation.AnnouncementState;
import com.jalnetec.nb.navigation.NavAudio;

import java.util.Enumeration;
import java.util.Vector;

public class GuidanceAudio implements NavAudio {
	private Vector audioFileNames;

	private Vector audioAnnouncements;

	private byte announcementType;

	private AnnouncementState announcementState;

	private boolean started, done;

	private long startTime;

	private double startDistance;

	private NavigationStateImpl tripProgress;

	private Object audioData;

	public GuidanceAudio(Vector audioAnnouncements, Vector audioFileNames,
			byte announcementType, AnnouncementState announceState,
			NavigationStateImpl navState) {

		this.audioAnnouncements = audioAnnouncements;
		this.audioFileNames = audioFileNames;
		this.announcementType = announcementType;
		this.announcementState = announceState;
		this.tripProgress = navState;
		if (BuildConfig.DEBUG) {
			Debug.log("Announcement " + audioFileNames, 2048L,
					(byte) 8);
		}
		// startDistance stays 0 without a navigation state, and tripProgress is null in that case,
		// so the QA play distance is never computed from it.
		if (navState != null) {
			startDistance = navState.getDistanceFromStartofTrip();
		}
		// Construction time is taken as the start of the announcement, so the QA play length also
		// counts any wait before playback begins.
		startTime = System.currentTimeMillis();
	}

	public Enumeration getAudioFileNames() {
		return audioFileNames.elements();

	}

	public Vector getAudioAnnouncements() {
		return audioAnnouncements;

	}

	public byte getAnnouncementType() {
		return announcementType;
	}

	/**
	 * The object's type must fit announcementType: codes 10 and 11 expect a SpeedLimitZone, 20 a
	 * SpeedCameraPlace, 31 and 32 a Vector of TrafficRegionImpl, and 33 a TrafficIncidentPlace. A
	 * mismatch throws ClassCastException in onAudioPlayed, which logs it and goes on.
	 */
	public void setAudioData(Object audioData) {
		this.audioData = audioData;
	}

	public Object getAudioData() {
		return audioData;
	}

	public void onAudioStarted() {
		started = true;
	}

	public void onAudioPlayed() {
		try {

			if (BuildConfig.DEBUG) {
				Debug.log("On Audio Played "
						+ NavUtils.getAnnouncementName(announcementType),
						2048L, (byte) 8);
			}
			// mark the data behind the announcement as announced
			switch (announcementType) {
			// Codes 10 and 11 both act on a SpeedLimitZone; 10 calls advanceExitReady and 11 calls
			// advanceExit.
			case 10:
				if (audioData != null) {
					if (BuildConfig.DEBUG) {
						Debug.log(
								NavUtils
										.getAnnouncementName(announcementType)
										+ " "
										+ ((SpeedLimitZone) audioData),
								2048L, (byte) 8);
					}
					((SpeedLimitZone) audioData).advanceExitReady();
				}
				break;

			case 11:
				if (audioData != null) {
					if (BuildConfig.DEBUG) {
						Debug.log(
								NavUtils
										.getAnnouncementName(announcementType)
										+ " "
										+ ((SpeedLimitZone) audioData),
								2048L, (byte) 8);
					}
					((SpeedLimitZone) audioData).advanceExit();

				}
				break;
			case 20:

				if (audioData != null) {
					if (BuildConfig.DEBUG) {
						Debug.log(
								NavUtils
										.getAnnouncementName(announcementType)
										+ " "
										+ ((SpeedCameraPlace) audioData),
								2048L, (byte) 8);
					}
					((SpeedCameraPlace) audioData).isAnnounced = true;
				}
				break;
			// Codes 30 and 34 ignore audioData and only change the shared announcement state.
			case 30:
				announcementState
						.setInitialTrafficAnnounced(true);
				break;
			case 31:

				if (audioData != null) {
					Vector sortedRegions = ((Vector) audioData);
					int size = sortedRegions.size();

					for (int i = 0; i < size; i++) {
						TrafficRegionImpl nextRegion = (TrafficRegionImpl) sortedRegions
								.elementAt(i);
						if (BuildConfig.DEBUG) {
							Debug.log(
									NavUtils.getAnnouncementName(announcementType)
											+ " " + nextRegion,
									2048L, (byte) 8);
						}
						nextRegion.setActive(true);
					}
				}

				break;
			// Same walk as code 31, but each region is also flagged as estimated.
			case 32:
				if (audioData != null) {
					Vector sortedRegions = ((Vector) audioData);
					int size = sortedRegions.size();

					for (int i = 0; i < size; i++) {
						TrafficRegionImpl nextRegion = (TrafficRegionImpl) sortedRegions
								.elementAt(i);
						if (BuildConfig.DEBUG) {
							Debug.log(
									NavUtils
											.getAnnouncementName(announcementType)
											+ " " + nextRegion,
									2048L, (byte) 8);
						}

						nextRegion.setActive(true);
						nextRegion.setEstimated(true);

					}
				}

				break;
			case 33:

				if (audioData != null) {
					if (BuildConfig.DEBUG) {
						Debug.log(
								NavUtils
										.getAnnouncementName(announcementType)
										+ " "
										+ ((TrafficIncidentPlace) audioData),
								2048L, (byte) 8);
					}
					((TrafficIncidentPlace) audioData).announced = true;
				}

				break;
			case 34:
				announcementState
						.setUpdateTrafficAnnouncementAvailable(false);
				break;

			default:
				break;
			}
			if (BuildConfig.QA_LOGGING) {
				double remainingDistance = -1;
				double playDistance = -1;

				// Milliseconds are converted to seconds, so 2500 ms gives 2.5; both distances stay
				// -1 without trip progress or when reading them fails.
				double playLength =(double)( System.currentTimeMillis() - startTime)/1000;

				if (tripProgress != null) {
					try {
						remainingDistance = tripProgress
								.getTurnRemainDistance();
						playDistance = tripProgress
								.getDistanceFromStartofTrip() - startDistance;

					} catch (Exception e) {
						Debug.log("Fail to get playDistance");
						Debug.log(e);
					}

				}

				QALogger.logGuidancePlayed2((byte) 0,getGuidanceCategory(),remainingDistance, playLength,playDistance, audioFileNames);

			}
		}

		catch (Exception e) {
			// Any failure, such as a bad cast, is only logged, so the finally block still releases
			// the slot.
			Debug.log(e, 2048L, (byte) 4);
		} finally {
			// The slot is cleared only if it still points at this instance, so a newer
			// announcement stored there meanwhile is kept; lastPlayDoneTime is updated only in
			// that case.
			if (announcementState != null
					&& announcementState.getAudioData() == this) {
				announcementState.setAudioData(null);
				announcementState.setLastPlayDoneTime(System
						.currentTimeMillis());
			}
			this.done = true;
		}

	}

	/**
	 * get guidance category for QA logging
	 * 
	 * @return guidance category
	 */
	public byte getGuidanceCategory() {
		// Groups type codes 0–8 as 1, 20–21 as 2, 30–34 as 3 and 10–11 as 4; any other code, such
		// as 9, returns 0.
		switch (getAnnouncementType()) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			return 1;

		case 10:
		case 11:
			return 4;

		case 20:
		case 21:
			return 2;

		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
			return 3;

		}
		return 0;

	}

	/**
	 * Uses the same codes, 30 to 34, that getGuidanceCategory maps to category 3.
	 */
	public boolean isTrafficAnnouncement() {
		byte type = this.getAnnouncementType();
		if (type == 31
				|| type == 32
				|| type == 33
				|| type == 30
				|| type == 34) {
			return true;
		}

		return false;
	}

	public boolean isInProgress()
	{
		// started is never cleared, so this stays true after playback finishes.
		return started;
	}
	public boolean isDonePlaying()
	{
		return this.done;
	}

	public String getAudioMimeType()
	{
		// The same MIME type is returned whatever file names were supplied.
		return "audio/MP4";
	}

}
