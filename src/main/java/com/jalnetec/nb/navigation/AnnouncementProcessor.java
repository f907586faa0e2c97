/*
 * Picks which voice announcement to play on each navigation update and hands it to the
 * AnnouncementListener. process runs once per GPS position. It caches the session's state objects
 * in fields through loadSnapshot, then tries maneuver instructions, speed-limit zones, speed
 * cameras and traffic, in that order. Each of those goes through playAudio, which lets a new clip
 * replace the current one only when its announcement type byte is strictly lower. The shared
 * NavigationGuidance context is loaded with flags and a status before each prompt lookup and reset
 * afterwards. Most helpers read the cached fields without null checks, so a snapshot must be
 * loaded first.
 */
package com.jalnetec.nb.navigation;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.IRoutePosition;
import com.jalnetec.nb.data.SpeedCameraPlace;
import com.jalnetec.nb.data.TrafficIncidentPlace;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.internal.data.TrafficRegionImpl;
import com.jalnetec.pal.gps.GPSPosition;

import java.util.Hashtable;
import java.util.Vector;

import sdk.DebugLog;
import sdk.NBInternal;
import sdk.NavAudioSource;
import sdk.NavUtils;
import sdk.NavigationContext;
import sdk.NavigationGuidance;
import sdk.NavigationSession;
import sdk.NavigationStateImpl;
import sdk.GuidanceAudio;
import sdk.GuidanceAudioSelector;
import sdk.RouteInfoImpl;
import sdk.RouteTrafficInfo;
import sdk.SpeedCameraState;
import sdk.SpeedLimitZone;

public class AnnouncementProcessor extends NavProcessor {
   private static final int UNSET = -1;
   private static final int NONE = 0;
   private static final int FIRST = 1;
   private static final int SECOND = 2;
   /**
    * Session-derived fields: null until loadSnapshot runs, replaced on every process call, and
    * cleared by destroy.
    */
   private NavigationSession navSnapshot;
   private NavigationStateImpl navigationState;
   private RouteInfoImpl routeInfo;
   private NavigationGuidance announceContext;
   private GuidanceAudioSelector voiceDataProvider;
   private AnnouncementListener announceListener;
   private AnnouncementState announceState;
   /**
    * Shared map from audio file name to AudioProperty. It is also handed to announceContext when
    * that context has no properties of its own.
    */
   private Hashtable audioProperties;

   /**
    * Only stores collaborators; the session fields stay null until process, or announce with a
    * session, loads a snapshot.
    */
   AnnouncementProcessor(NavigationContext context, GuidanceAudioSelector voiceDataProvider, AnnouncementListener announceListener, Hashtable audioProperties) {
      super(context);
      this.voiceDataProvider = voiceDataProvider;
      this.announceListener = announceListener;
      this.audioProperties = audioProperties;
   }

   @Override
   public void process(GPSPosition position, NavigationSession session, NavListener listener) throws NBException {
      // The superclass call comes first; navPreferences, read on the next lines, is inherited from
      // it.
      super.process(position, session, listener);
      DebugLog.logObjectInfoBit42("AnnouncementProcessor.process");
      // With announcing turned off, nothing is loaded and no audio of any kind is considered on
      // this update.
      if(this.navPreferences.isAnnouncing()) {
         this.loadSnapshot(session);
         short status = this.navigationState.getStatus();
         // Status 3 stops the update before any instruction, speed, camera or traffic audio.
         if(status == 3) {
            return;
         }

         if(status == 5 || status == 4 || status == 2 || status == 7) {
            // A pending instruct-on-next request plays a recalculation instruction (trigger 71)
            // once, clears the flag, and ends this update. Nothing else is tried until the next
            // position.
            if(this.announceState.isInstructOnNext()) {
               DebugLog.logObjectInfoBit42("Instruct on next");
               this.playInstructions((short)71);
               this.announceState.setInstructOnNext(false);
               return;
            }

            if(this.navigationState.isInitialRouteMatch()) {
               this.playInstructions((short)70);
            }
         }

         // Each of the following blocks re-reads the current audio, so audio started by an earlier
         // block in the same update is seen by the later ones.
         NavAudio audioData = this.announceState.getAudioData();
         if(audioData == null || audioData.isDonePlaying()) {
            // The speeding-exit announcement takes precedence; the zone alert is tried only when
            // no speeding exit was handled. speedAnnounced is set even when announceSpeedLimit
            // ends up playing nothing.
            boolean speedAnnounced = false;
            SpeedLimitZone speedingRegion = (SpeedLimitZone)this.announceState.getSpeedingRegion();
            if(speedingRegion != null && speedingRegion.isExitActive()) {
               // The region state is advanced before announcing, so it moves on even if
               // preferences later suppress the audio.
               speedingRegion.markExitStarted();
               this.announceSpeedLimit(speedingRegion, (byte)10, position);
               speedAnnounced = true;
            }

            if(!speedAnnounced) {
               SpeedLimitZone zoneAlertRegion = (SpeedLimitZone)this.announceState.getZoneAlertRegion();
               if(zoneAlertRegion != null && zoneAlertRegion.isEntered()) {
                  zoneAlertRegion.advanceEntry();
                  this.announceSpeedLimit(zoneAlertRegion, (byte)11, position);
               }
            }
         }

         NavAudio cameraAudioData = this.announceState.getAudioData();
         if(cameraAudioData == null || cameraAudioData.isDonePlaying()) {
            CameraState cameraState = session.getCameraState();
            SpeedCameraState cameraPosition = cameraState.getCameraPosition();
            // A camera warning (-4) takes precedence over a camera speeding alert (-5). Each flag
            // is cleared before the call, so each alert is attempted once whether or not playAudio
            // accepts it.
            if(cameraState.isCamerasOnRoute() && cameraPosition != null && cameraPosition.getPlace().isWarningPlay()) {
               DebugLog.logObjectInfoBit42("Auto instruction: camera");
               cameraPosition.getPlace().setWarningPlay(false);
               this.playCameraAlert(-4);
            } else if(cameraState.isCamerasOnRoute() && cameraPosition != null && !cameraPosition.getPlace().isSpeedingAnnounced && cameraPosition.getPlace().isSpeedingPlay()) {
               cameraPosition.getPlace().setSpeedingPlay(false);
               cameraState.setFirstSpeeding(false);
               DebugLog.logObjectInfoBit42("Auto instruction: camera speeding");
               this.playCameraAlert(-5);
            }
         }

         NavAudio trafficAudioData = this.announceState.getAudioData();
         if(trafficAudioData == null || trafficAudioData.isDonePlaying()) {
            // Traffic is tried in a fixed order: initial, update, incident, congestion ahead, then
            // in congestion. At most one is attempted per update.
            if(!this.announceState.isInitialTrafficAnnounced()) {
               DebugLog.logObjectInfoBit42("Traffic Initial Announcement");
               if(!this.playTrafficAnnouncement((short)14, this.announceListener, (byte)30)) {
                  // The initial flag is set only when playTrafficAnnouncement returns false,
                  // meaning nothing was handed to the listener.
                  this.announceState.setInitialTrafficAnnounced(true);
               }
            } else if(this.announceState.isUpdateTrafficAnnouncementAvailable()) {
               DebugLog.logObjectInfoBit42("Traffic Update Announcement");
               if(!this.playTrafficAnnouncement((short)14, this.announceListener, (byte)34)) {
                  this.announceState.setUpdateTrafficAnnouncementAvailable(false);
               }
            } else if(this.announceState.getIncidentPlace() != null) {
               DebugLog.logObjectInfoBit42("Traffic Incident Announcement");
               this.announceTrafficIncident(this.announceState.getIncidentPlace());
            } else if(this.announceState.getCongestionDataTrafficRegion() != null) {
               DebugLog.logObjectInfoBit42("Traffic Congestion Announcement");
               this.announceCongestion(this.announceState.getCongestionDataTrafficRegion(), false, false);
            } else if(this.announceState.getInCongestionDataTrafficRegion() != null) {
               DebugLog.logObjectInfoBit42("Traffic In congestion Announcement");
               this.announceCongestion(this.announceState.getInCongestionDataTrafficRegion(), true, false);
            }
         }
      }
   }

   /**
    * Must run before the instruction, traffic and speed helpers, because they dereference these
    * fields directly.
    */
   private void loadSnapshot(NavigationSession session) {
      this.navSnapshot = session;
      this.navigationState = (NavigationStateImpl)session.getNavigationState();
      this.routeInfo = (RouteInfoImpl)session.getRouteInfo();
      this.announceContext = session.getNavigationGuidance();
      this.announceState = session.getAnnounceState();
   }

   @Override
   public void destroy() {
      this.navSnapshot = null;
      this.announceListener = null;
      this.announceState = null;
      this.announceContext = null;
      this.navigationState = null;
      this.routeInfo = null;
      this.voiceDataProvider = null;
   }

   /**
    * Manual request. A negative index goes through the button path (trigger 72), which picks the
    * position from the remaining distance. Otherwise that exact maneuver index is played at
    * position 5 with trigger 73. A null session reuses the previous snapshot, so one must already
    * exist.
    */
   public void announce(int index, NavigationSession session) {
      DebugLog.logObjectInfoBit42("announce start");
      if(session != null) {
         this.loadSnapshot(session);
      }

      if(this.announceContext.getProperties() == null) {
         this.announceContext.setProperties(this.audioProperties);
      }

      if(this.navPreferences != null) {
         // The yards preference is passed to the context as its compact flag.
         this.announceContext.setCompact(this.navPreferences.isNonMetricYards());
      }

      // Debug mode is on only for this one request; the finally block turns it off even if
      // playback throws.
      this.announceContext.setDebug(true);

      try {
         if(index < 0) {
            this.playInstructions((short)72);
         } else {
            this.playManeuverAudio(index, (short)5, (short)73, this.navPreferences.audioMode, true);
         }
      } finally {
         this.announceContext.setDebug(false);
      }

   }

   /**
    * Looks for the nearer of the next congestion region and the next incident ahead, then
    * announces it when it is more than 150 and at most the preference distance away. Nothing
    * happens before a snapshot exists.
    */
   void checkTrafficAnnouncement() {
      if(this.navSnapshot != null) {
         int maneuver = this.navSnapshot.getNavigationState().getCurrManeuverNumber();
         // A negative maneuver number is clamped to 0 before the region and incident searches.
         maneuver = maneuver < 0?0:maneuver;
         IRoutePosition currRoutePos = this.navigationState.getCurrRoutePos();
         // Distance already travelled: total minus what remains. For example, total 10000,
         // maneuver remaining 300 and trip after 6700 give an offset of 3000. Without a route
         // position the offset is 0.
         double tripOffset = currRoutePos != null?this.routeInfo.getTotalDistance() - (currRoutePos.getManeuverDistanceRemaining() + currRoutePos.getTripDistanceAfter()):0.0D;
         TrafficState trafficState = this.navSnapshot.getTrafficState();
         double congestionDistance = 0.0D;
         double incidentDistance = 0.0D;
         TrafficRegionImpl region = ((RouteTrafficInfo)this.navSnapshot.getTrafficInfo()).findRegion(maneuver, tripOffset, 31, true);
         if(region != null) {
            congestionDistance = region.getTripOffset() - tripOffset;
         }

         TrafficIncidentPlace incident = ((RouteTrafficInfo)this.navSnapshot.getTrafficInfo()).findIncident(maneuver, tripOffset, true, false);
         if(incident != null) {
            incidentDistance = incident.getDistanceFromStartOfTrip() - tripOffset;
         }

         // Example: congestion 800 ahead and an incident 1500 ahead selects the congestion. With a
         // preference of 1000 it is announced, with 500 nothing is. In that second case the
         // incident is not tried either. Equal distances select the incident branch.
         if(region != null && (incident == null || congestionDistance < incidentDistance)) {
            if(region != null && congestionDistance > 150.0D && congestionDistance <= this.navPreferences.getMinimumDistanceBeforeTrafficAnnouncement()) {
               trafficState.setNextCongestionDistance(congestionDistance);
               trafficState.setNextCongestionManeuver(region.getManeuverNumber());
               trafficState.setNextCongestionSeverity(region.getCongestionStatus());
               trafficState.setNextCongestionLength(region.getLength());
               // userTriggered true bypasses announceCongestion's already-announced check.
               this.announceCongestion(region, false, true);
            }
         } else if(incident != null && incidentDistance > 150.0D && incidentDistance <= this.navPreferences.getMinimumDistanceBeforeTrafficAnnouncement()) {
            int severity = incident.getSeverity();
            trafficState.setNextIncidentDistance(incidentDistance);
            trafficState.setNextIncidentSeverity(severity);
            trafficState.setNextIncidentManeuver(incident.getManNumber());
            this.announceTrafficIncident(incident);
         }
      }

   }

   /**
    * Camera alert: index -4 plays as type 20 and any other index as 21, both in category 1. The
    * current camera place is attached as the audio data.
    */
   private void playCameraAlert(int index) {
      if(this.voiceDataProvider != null) {
         Vector prompts = this.voiceDataProvider.getPrompts(index, this.navPreferences.getAudioMode(), false, false, this.navPreferences.isMetric(), this.announceContext, true);
         // Audible is cleared right after the lookup so the flag does not carry over to later
         // prompt requests.
         this.announceContext.setAudible(false);
         if(prompts != null) {
            SpeedCameraPlace place;
            byte type;
            if(index == -4) {
               type = 20;
            } else {
               type = 21;
            }

            place = null;
            if((type == 20 || type == 21) && this.navSnapshot.getCameraState().getCameraPosition() != null) {
               place = this.navSnapshot.getCameraState().getCameraPosition().getPlace();
            }

            this.playAudio(type, place, (byte)0, (byte)1, prompts);
         } else {
            QALogger.logAppState("Failed to retrieve speed camera voice data");
         }
      }

   }

   private boolean playTrafficAnnouncement(short status, AnnouncementListener listener, byte type) {
      boolean played = false;
      // Returns without playing only when announcing is off and the trip delay is under 50
      // percent. For example, announcing off with a 60 percent delay still continues.
      if(!this.navPreferences.isAnnouncing() && this.routeInfo.getTripDelayPercentage() < 50.0D) {
         return played;
      } else {
         Object data = null;
         // The status is set only for this lookup and the context is reset immediately after,
         // before the gap check.
         this.announceContext.setStatus(status);
         if(this.voiceDataProvider != null) {
            Vector prompts = this.voiceDataProvider.getPrompts(-1, this.navPreferences.getAudioMode(), false, false, this.navPreferences.isMetric(), this.announceContext, true);
            this.announceContext.reset();
            if(!this.isEnoughGapForTraffic(prompts)) {
               return played;
            }

            if(prompts != null) {
               // played is true only when playAudio accepted the clip. A missing voice provider, a
               // failed gap check or null prompts all return false.
               played = this.playAudio(type, null, (byte)0, (byte)3, prompts);
            }
         }

         return played;
      }
   }

   private boolean announceTrafficIncident(TrafficIncidentPlace place) {
      boolean played = false;
      if(BuildConfig.DEBUG) {
         Debug.log("Announce Traffic Incident", 2048L, (byte)8);
      }

      if(!this.navPreferences.isAnnouncing()) {
         return played;
      } else {
         try {
            Object data = null;
            int status = this.announceContext.getStatus();
            // The same status rule as the other helpers: -1 becomes -3 while the route has not had
            // its initial match.
            this.announceContext.setSpeedLimit(1);
            if(!this.navigationState.isInitialRouteMatch() && status == -1) {
               status = -3;
            }

            if(this.voiceDataProvider == null) {
               return played;
            } else {
               // The incident is placed on the context for the prompt lookup. It is cleared only
               // when the gap check passes; otherwise it stays set.
               this.announceContext.setIncident(place);
               Vector prompts = this.voiceDataProvider.getTrafficPrompt(status, true, true, this.navPreferences.isMetric(), this.announceContext);
               if(BuildConfig.DEBUG) {
                  Debug.log("Getting Incident Annoucement Data", 2048L, (byte)8);
               }

               if(this.isEnoughGapForTraffic(prompts)) {
                  if(prompts != null) {
                     // The incident is attached as the audio data with type 33, category 3.
                     played = this.playAudio((byte)33, place, (byte)0, (byte)3, prompts);
                  }

                  this.announceContext.setIncident((TrafficIncidentPlace)null);
                  return played;
               } else {
                  return played;
               }
            }
         } catch (Exception e) {
            return played;
         }
      }
   }

   private void announceCongestion(TrafficRegionImpl region, boolean inCongestion, boolean userTriggered) {
      if(BuildConfig.DEBUG) {
         Debug.log("Ann. Processor : Congestion " + inCongestion, 2048L, (byte)8);
      }

      if(this.navPreferences.isAnnouncing() && region != null) {
         // Skipped when not user triggered and either the region ahead is already active, or the
         // driver is in congestion and the region is estimated. process passes userTriggered
         // false; checkTrafficAnnouncement passes true.
         if(!userTriggered && (!inCongestion && region.isActive() || inCongestion && region.isEstimated())) {
            if(BuildConfig.DEBUG) {
               Debug.log("Congestion already announced and not user triggered, ignoring it." + inCongestion, 2048L, (byte)8);
            }

         } else {
            try {
               Object data = null;
               int status = this.announceContext.getStatus();
               if(!this.navigationState.isInitialRouteMatch() && status == -1) {
                  status = -3;
               }

               // In congestion selects speed-limit value 3 and type 32; ahead selects 2 and type
               // 31.
               if(inCongestion) {
                  this.announceContext.setSpeedLimit(3);
               } else {
                  this.announceContext.setSpeedLimit(2);
               }

               if(this.voiceDataProvider == null) {
                  return;
               }

               if(BuildConfig.DEBUG) {
                  Debug.log("Congestion.. Getting Data", 2048L, (byte)8);
               }

               Vector prompts = this.voiceDataProvider.getTrafficPrompt(status, true, true, this.navPreferences.isMetric(), this.announceContext);
               if(this.isEnoughGapForTraffic(prompts)) {
                  if(prompts != null) {
                     // The audio data is the run of continuous regions that contains this region,
                     // not the single region.
                     this.playAudio(inCongestion?(byte)32:(byte)31, ((RouteTrafficInfo)this.navSnapshot.getTrafficInfo()).getContinuousRegions(region), (byte)0, (byte)3, prompts);
                     return;
                  }
               }

            } catch (Exception e) {
               ;
            }
         }
      }
   }

   private void announceSpeedLimit(SpeedLimitZone zone, byte type, GPSPosition position) {
      if(this.navPreferences.isAnnouncing()) {
         // Type 10 requires speed alerts to be enabled and type 11 requires zone alerts. Any other
         // type passes both checks.
         if(type != 10 || this.navPreferences.isSpeedAlertEnable()) {
            if(type != 11 || this.navPreferences.isZoneAlertEnable()) {
               if(this.voiceDataProvider == null) {
                  QALogger.logAppState("Failed to retrieve speed limit voice data");
               } else {
                  int status = this.announceContext.getStatus();
                  if(!this.navigationState.isInitialRouteMatch() && status == -1) {
                     status = -3;
                  }

                  // The context gets 17 for type 10 and 18 for type 11 through toAudioType.
                  this.announceContext.setSpeedLimit(this.toAudioType(type));
                  int warningType = zone.getEntryWarningType();
                  // Type 10 uses the zone's entry warning type and QA alert kind 2. Type 11
                  // switches to the exit warning type and kind 1.
                  int alertKind = 2;
                  if(type == 11) {
                     warningType = zone.getExitWarningType();
                     alertKind = 1;
                  }

                  Vector prompts = this.voiceDataProvider.getSpeedLimitPrompt(warningType, status, true, this.navPreferences.isMetric(), this.announceContext);
                  if(BuildConfig.QA_LOGGING) {
                     NBQALogger.logSpeedLimitState((byte)alertKind, zone.getSignId(), position.getLatitude(), position.getLongitude(), zone.getStartManeuverIndex(), zone.getStartManeuverOffset(), zone.getSpeedLimit(), zone.getZoneTypeCode());
                  }

                  // prompts may be null here; playAudio then returns false without playing.
                  this.playAudio(type, zone, (byte)0, (byte)1, prompts);
               }
            }
         }
      }
   }

   /**
    * Maps 10 to 17 and 11 to 18; every other type maps to 0.
    */
   private int toAudioType(int type) {
      int audioType;
      switch(type) {
      case 10:
         audioType = 17;
         break;
      case 11:
         audioType = 18;
         break;
      default:
         audioType = 0;
      }

      return audioType;
   }

   /**
    * Plays the prompts for a given maneuver position outside the per-update flow. When no snapshot
    * has loaded a context yet, a fresh NavAudioSource is used instead.
    */
   public void playWithPos(short pos) {
      if(this.navPreferences.isAnnouncing()) {
         Vector prompts = null;
         NavigationGuidance context = this.announceContext;
         if(context == null) {
            context = new NavAudioSource();
         }

         context.setStatus(pos);
         if(this.voiceDataProvider != null) {
            prompts = this.voiceDataProvider.getPrompts(-1, this.navPreferences.getAudioMode(), false, true, this.navPreferences.isMetric(), context, true);
         }

         context.reset();
         if(prompts != null) {
            // The type comes from the position's icon index, with source 0 and category 0. The
            // context is reset above even when no prompts were fetched.
            this.playAudio(NavUtils.getIconIndex(pos), null, (byte)0, (byte)0, prompts);
         }

      }
   }

   /**
    * Chooses whether to speak a continue, prepare or turn instruction for the current maneuver. It
    * compares the remaining distance against speed-based thresholds according to the trigger: 70
    * for automatic, 71 for recalculation, 72 for the button. currRoutePos must be non-null because
    * its base speed is read.
    */
   void playInstructions(short trigger) {
      boolean handled = false;
      boolean announce = false;
      int playedType = -1;
      int announcementIndex = -2;
      DebugLog.logObjectInfoBit42("playInstructions start");
      IRoutePosition currRoutePos = this.navigationState.getCurrRoutePos();
      double turnRemainDistance = this.navigationState.getTurnRemainDistance();
      Hashtable commandTypeIndex = this.navPreferences.getCommandTypeIndex();
      String turnCode = this.navigationState.getTurnCode();
      short commandCode = NavUtils.getRouteTypeCode(commandTypeIndex, turnCode);
      AnnounceTimingData timingData = this.navigationState.getTimingData();
      // Example: a fix speed of 5 with a maneuver base speed of 12 uses 12, so thresholds never
      // shrink below the maneuver's base speed.
      double speed = Math.max(this.navigationState.getCurrentFix().getSpeed(), currRoutePos.getManeuverBaseSpeed());
      double showTurnDist = NavUtils.getInstructionDistance(this.navPreferences, speed, commandCode, (short)3);
      double anncDist = NavUtils.getInstructionDistance(this.navPreferences, speed, commandCode, (short)2);
      double playPrepDist = NavUtils.getInstructionDistance(this.navPreferences, speed, commandCode, (short)4);
      double playPrepMinDist = NavUtils.getInstructionDistance(this.navPreferences, speed, commandCode, (short)5);
      double playInstDist = NavUtils.getInstructionDistance(this.navPreferences, speed, commandCode, (short)6);
      if(DebugLog.enabled) {
         DebugLog.logObjectInfoBit42("Announcement distances:maneuverRemainDist=" + turnRemainDistance + ",showTurnDist=" + showTurnDist + ",anncDist=" + anncDist + ",playPrepDist=" + playPrepDist + ",playPrepMinDist=" + playPrepMinDist + ",playInstDist=" + playInstDist);
      }

      double turnLength = 0.0D;
      double prepareLength = 0.0D;
      boolean prepareGuidanceUsed = false;
      boolean turnGuidanceUsed = false;
      boolean laneGuidanceEnabled = true;
      boolean destinationEnabled = true;
      boolean stackSoundUsed = true;
      boolean skipPrepare = false;
      boolean guidancePointEnabled = true;
      double continueGap;
      double prepare;
      double prepareGap;
      double turn;
      double turnGap;
      // Without timing data, thresholds fall back to the NavUtils distances: prepareGap and turn
      // both take playPrepMinDist and turnGap is 0. The boolean switches keep their declared
      // defaults.
      if(timingData == null) {
         continueGap = showTurnDist;
         prepare = playPrepDist;
         prepareGap = playPrepMinDist;
         turn = playPrepMinDist;
         turnGap = 0.0D;
      } else {
         continueGap = timingData.getContinueGap();
         prepare = timingData.getPrepare();
         prepareGap = timingData.getPrepareGap();
         turn = timingData.getTurn();
         turnGap = timingData.getTurnGap();
         turnLength = timingData.getTurnLength();
         prepareLength = timingData.getPrepareLength();
         prepareGuidanceUsed = timingData.isPrepareGuidancePointUsed();
         turnGuidanceUsed = timingData.isTurnGuidancePointUsed();
         laneGuidanceEnabled = timingData.isTurnLaneGuidanceEnable();
         destinationEnabled = timingData.isTurnDestinationEnable();
         stackSoundUsed = timingData.isStackSoundUsed();
         skipPrepare = timingData.shouldPrepareSkip();
         guidancePointEnabled = timingData.isGuidancePointGlobalEnable();
      }

      if(DebugLog.enabled) {
         DebugLog.logObjectInfoBit42("Announcement TimingData:maneuverRemainDist=" + turnRemainDistance + ",UseSpeed=" + speed + ",ContinueGap=" + continueGap + ",Prepare=" + prepare + ",PrepareGap=" + prepareGap + ",PrepareLength=" + prepareLength + ",Turn=" + turn + ",TurnGap=" + turnGap + ",TurnLength=" + turnLength + ",PreparedGuidanceUsed=" + prepareGuidanceUsed + ",TurnGuidanceUsed=" + turnGuidanceUsed);
      }

      short pos = this.navigationState.getPos();
      DebugLog.logObjectInfoBit42("ManPos=" + NavUtils.getNavEventName((int)pos));
      AnnouncementState state = this.navSnapshot.getAnnounceState();
      switch(trigger) {
      case 70:
         switch(pos) {
         case 2:
         case 3:
            pos = 2;
            // Positions 2 and 3 are both treated as 2. A continue is played once per maneuver and
            // only while still at least continueGap away.
            if(!state.isContinuePlayed() && turnRemainDistance >= continueGap) {
               announce = true;
               playedType = 0;
               DebugLog.logObjectInfoBit42("Auto instruction: continue");
            }
            break;
         case 4:
            // Pedestrian navigation and skipPrepare both end the call without any audio when a
            // prepare would otherwise play.
            if(turnRemainDistance >= prepareGap && !state.isPrepPlayed()) {
               if(this.navPreferences.isPedestrianNavigation()) {
                  return;
               }

               if(skipPrepare) {
                  DebugLog.logObjectInfoBit42("Prepare announcement is skiped due to stack announcement of previous maneuver.");
                  return;
               }

               announce = true;
               playedType = 1;
               DebugLog.logObjectInfoBit42("Auto instruction: prepare");
            }
            break;
         case 5:
            // The turn instruction plays once, after the remaining distance drops below the turn
            // threshold.
            if(turnRemainDistance < turn && !state.isInstructPlayed()) {
               announce = true;
               playedType = 2;
               DebugLog.logObjectInfoBit42("Auto instruction: turn");
            }
         }

         if(announce && BuildConfig.QA_LOGGING) {
            double baseDistance = 0.0D;
            double triggerDistance;
            if(playedType == 0) {
               triggerDistance = showTurnDist;
            } else if(playedType == 1) {
               triggerDistance = prepare;
            } else {
               triggerDistance = turn;
            }

            byte triggerSource;
            // announcementIndex is never changed from -2, which also tells playManeuverAudio to
            // take the status from the context.
            if(announcementIndex == -2) {
               triggerSource = 1;
            } else {
               triggerSource = 2;
            }

            QALogger.logGuidanceTrigger((byte)0, triggerSource, triggerDistance, turnRemainDistance, speed, this.navigationState.getCurrentManeuver() != null?this.navigationState.getCurrentManeuver().getDistance():0.0D);
         }
         break;
      case 71:
         // Recalculation ignores the played flags. Example with continueGap 1500, prepare 800,
         // prepareGap 300 and turn 200: 2000 gives continue, 500 gives prepare, 250 gives nothing
         // and 150 gives turn.
         if(this.navigationState.getStatus() == 4) {
            announce = true;
            pos = 5;
            playedType = 2;
            DebugLog.logObjectInfoBit42("Recalc instruction: start up");
         } else if(turnRemainDistance >= continueGap) {
            announce = true;
            pos = 2;
            playedType = 0;
            DebugLog.logObjectInfoBit42("Recalc instruction: continue");
         } else if(turnRemainDistance < prepare && turnRemainDistance >= prepareGap) {
            if(this.navPreferences.isPedestrianNavigation()) {
               return;
            }

            announce = true;
            pos = 4;
            playedType = 1;
            DebugLog.logObjectInfoBit42("Recalc instruction: prepare");
         } else if(turnRemainDistance < turn) {
            announce = true;
            pos = 5;
            playedType = 2;
            DebugLog.logObjectInfoBit42("Recalc instruction: turn");
         }
         break;
      case 72:
         // The button path always announces. Example with prepare 800 and turn 200: 900 gives
         // continue, 500 gives prepare and 100 gives turn.
         announce = true;
         if(this.navigationState.getStatus() == 4) {
            pos = 5;
            DebugLog.logObjectInfoBit42("Button instruction: start up");
         } else if(turnRemainDistance >= prepare) {
            pos = 2;
            DebugLog.logObjectInfoBit42("Button instruction: continue");
         } else if(turnRemainDistance < prepare && turnRemainDistance >= turn) {
            pos = 4;
            DebugLog.logObjectInfoBit42("Button instruction: prepare");
         } else if(turnRemainDistance < turn) {
            pos = 5;
            DebugLog.logObjectInfoBit42("Button instruction: turn");
         }

         if(announce && BuildConfig.QA_LOGGING) {
            QALogger.logGuidanceTrigger((byte)2, (byte)1, showTurnDist, turnRemainDistance, speed, this.navigationState.getCurrentManeuver() != null?this.navigationState.getCurrentManeuver().getDistance():0.0D);
         }
      }

      if(announce) {
         if(this.announceState != null) {
            byte announcementType = this.toAnnouncementType(pos, announcementIndex);
            byte currentType;
            if(this.announceState.getAudioData() == null) {
               currentType = 127;
            } else {
               currentType = this.announceState.getAudioData().getAnnouncementType();
            }

            // A lower-priority instruction, meaning a higher type number, returns here without
            // setting any played flag, so the automatic path can try again on a later update. With
            // no current audio the limit is 127.
            if(announcementType > currentType) {
               return;
            }
         }

         boolean guidanceUsed = false;
         if(pos == 4) {
            guidanceUsed = prepareGuidanceUsed;
         } else if(pos == 5) {
            guidanceUsed = turnGuidanceUsed;
         }

         // For the turn position, the four timing-data switches are copied onto the context first.
         // The finally block clears the context even if playback throws.
         if(pos == 5) {
            this.announceContext.setShowLanes(guidancePointEnabled);
            this.announceContext.setRecalculate(laneGuidanceEnabled);
            this.announceContext.setAudioEnabled(destinationEnabled);
            this.announceContext.setTrafficEnabled(stackSoundUsed);

            try {
               this.playManeuverAudio(announcementIndex, pos, trigger, this.navPreferences.audioMode, guidanceUsed);
            } finally {
               this.announceContext.clearSigns();
               this.announceContext.commit();
               this.announceContext.clearAudioFlagSet();
               this.announceContext.stop();
            }
         } else {
            this.playManeuverAudio(announcementIndex, pos, trigger, this.navPreferences.audioMode, guidanceUsed);
         }

         // The played flags are set after the attempt whether or not playAudio accepted the clip,
         // because playManeuverAudio returns nothing.
         if(playedType == 0) {
            state.setContinuePlayed(true);
         } else if(playedType == 1) {
            state.setPrepPlayed(true);
         } else if(playedType == 2) {
            state.setInstructPlayed(true);
         }

      }
   }

   /**
    * Looks up and plays maneuver prompts. A turn requires the instruct preference, a prepare
    * requires the prep preference, and audio mode 0 plays nothing and leaves the context
    * untouched.
    */
   private void playManeuverAudio(int index, short pos, short trigger, short audioMode, boolean guidanceUsed) {
      if(pos != 5 || this.navPreferences.isAnnouncingManInstruct()) {
         if(pos != 4 || this.navPreferences.isAnnouncingManPrep()) {
            if(audioMode != 0) {
               int status;
               // Index -2 means use the context's current status; any other index is used directly
               // as the status.
               if(index == -2) {
                  status = this.announceContext.getStatus();
               } else {
                  status = index;
               }

               if(!this.navigationState.isInitialRouteMatch() && status == -1) {
                  status = -3;
               }

               this.announceContext.setStatus(pos);
               this.announceContext.setAudible(audioMode == 1);
               this.announceContext.setAvoidHighways(guidanceUsed);
               if(this.voiceDataProvider != null) {
                  // The third lookup argument is true only for trigger 73 and the fourth only for
                  // trigger 72.
                  Vector prompts = this.voiceDataProvider.getPrompts(status, audioMode, trigger == 73, trigger == 72, this.navPreferences.isMetric(), this.announceContext, true);
                  this.announceContext.setAudible(false);
                  if(prompts != null) {
                     int source;
                     // Source is 0 for automatic, 2 for button, and 3 for recalculation and direct
                     // announce.
                     if(trigger == 70) {
                        source = 0;
                     } else if(trigger == 72) {
                        source = 2;
                     } else {
                        source = 3;
                     }

                     byte announcementType = this.toAnnouncementType(pos, status);
                     SpeedCameraPlace place = null;
                     // Statuses -4 and -5 map to camera types 20 and 21, and then the current
                     // camera place becomes the audio data.
                     if((announcementType == 20 || announcementType == 21) && this.navSnapshot.getCameraState().getCameraPosition() != null) {
                        place = this.navSnapshot.getCameraState().getCameraPosition().getPlace();
                     }

                     this.playAudio(announcementType, place, (byte)source, (byte)1, prompts);
                  } else {
                     QALogger.logAppState("Failed to retrieve voice data");
                  }
               }

               // The context is reset and its maneuvers cleared even when no voice provider was
               // available.
               this.announceContext.reset();
               this.announceContext.clearManeuvers();
            }
         }
      }
   }

   /**
    * -4 maps to 20, -5 maps to 21, and any other index falls back to the icon index of the
    * position.
    */
   private byte toAnnouncementType(short pos, int index) {
      byte type;
      if(index == -4) {
         type = 20;
      } else if(index == -5) {
         type = 21;
      } else {
         type = NavUtils.getIconIndex(pos);
      }

      return type;
   }

   /**
    * Returns -1 without a navigation state. Otherwise it returns the larger of the fix speed (-1
    * if no fix) and the minimum maneuver speed. For example, a fix speed of 8 with a minimum of 5
    * gives 8, and no fix gives 5.
    */
   private double getCurrentSpeed() {
      if(this.navigationState == null) {
         return -1.0D;
      } else {
         double speed = -1.0D;
         if(this.navigationState.getCurrentFix() != null) {
            speed = this.navigationState.getCurrentFix().getSpeed();
         }

         return Math.max(speed, this.navPreferences.getMinimumManeuverSpeed());
      }
   }

   /**
    * -1 signals that no navigation state is loaded.
    */
   private double getRemainingTurnDistance() {
      return this.navigationState == null?-1.0D:this.navigationState.getTurnRemainDistance();
   }

   /**
    * Central playback gate. It builds a GuidanceAudio from the concatenated prompt files and hands
    * it to the listener only if its type is strictly lower than the current audio's. Null or empty
    * prompts return false.
    */
   private boolean playAudio(byte type, Object data, byte source, byte category, Vector prompts) {
      if(prompts != null && prompts.size() != 0) {
         Vector audioFiles = NavUtils.concatenateAudio(prompts, this.audioProperties);
         if(BuildConfig.QA_LOGGING) {
            QALogger.logGuidanceRetrieved2(source, category, audioFiles, this.getRemainingTurnDistance(), this.getCurrentSpeed(), NavUtils.getTotalPlayTime(audioFiles, this.audioProperties, this.routeInfo));
         }

         Vector properties = new Vector();
         this.fillAudioProperties(properties, audioFiles);
         // Built before the priority check, so a rejected clip is simply discarded.
         GuidanceAudio audio = new GuidanceAudio(properties, audioFiles, type, this.announceState, this.navigationState);
         audio.setAudioData(data);
         if(BuildConfig.DEBUG) {
            Debug.log("Will play audio:", 2048L, (byte)8);

            for(int i = 0; i < audioFiles.size(); ++i) {
               String name = (String)audioFiles.elementAt(i);
               Debug.log(name + "--" + this.audioProperties.get(name), 2048L, (byte)8);
            }

            Debug.log("On Audio Start " + NavUtils.getAnnouncementName(audio.getAnnouncementType()) + " " + audio.getAudioData(), 2048L, (byte)8);
         }

         byte currentType;
         if(this.announceState == null) {
            currentType = 127;
         } else if(this.announceState.getAudioData() == null) {
            currentType = 127;
         } else {
            currentType = this.announceState.getAudioData().getAnnouncementType();
         }

         // Example: no current audio (127) and a new type 31 plays. A current 20 blocks a new 31,
         // and equal types are rejected too. Whether the current clip has finished is not checked
         // here.
         if(currentType <= type) {
            return false;
         } else {
            if(this.announceState != null) {
               this.announceState.setAudioData(audio);
            }

            // During a phone call, anything except speed alerts 10 and 11 is replaced by a tone.
            // The audio is marked started and played around the tone so its state advances as if
            // spoken.
            if(NBInternal.getInstance().getPal().getTelephonyManager().isOnCall() && this.isNotSpeedAlert(type)) {
               audio.onAudioStarted();
               this.announceListener.playTone(type);
               audio.onAudioPlayed();
            } else {
               this.announceListener.play(audio);
            }

            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Produces one property per audio file, in the same order. Shared properties are reused; new
    * ones are filled from the route's voice data when a route is loaded and are not stored back
    * into the map.
    */
   private void fillAudioProperties(Vector properties, Vector audioFiles) {
      for(int i = 0; i < audioFiles.size(); ++i) {
         AudioProperty property = (AudioProperty)this.audioProperties.get(audioFiles.elementAt(i));
         if(property == null) {
            String name = (String)audioFiles.elementAt(i);
            AudioProperty newProperty = new AudioProperty(name);
            if(this.routeInfo != null) {
               newProperty.setPhonetic(this.routeInfo.isVoicePhonetic(name));
               newProperty.setPhoneticNotation(this.routeInfo.getVoicePhoneticNotation(name));
               newProperty.setLanguage(this.routeInfo.getVoiceLanguage(name));
               newProperty.setPhoneticsFormat(this.routeInfo.getVoicePhoneticsFormat(name));
               newProperty.setAudioText(this.routeInfo.getVoiceText(name));
            }

            properties.addElement(newProperty);
         } else {
            properties.addElement(property);
         }
      }

   }

   /**
    * Returns a copy unchanged when target is empty. Example: "aXbX" with target "X" and
    * replacement "YY" becomes "aYYbYY".
    */
   public String replaceAllSubString(String source, String target, String replacement) {
      StringBuffer buffer = new StringBuffer(source);
      if(target.length() == 0) {
         return buffer.toString();
      }

      // continue searching after the inserted text so a replacement containing the target cannot loop forever
      for(int index = buffer.toString().indexOf(target); index != -1; index = buffer.toString().indexOf(target, index + replacement.length())) {
         buffer.delete(index, index + target.length());
         buffer.insert(index, replacement);
      }

      return buffer.toString();
   }

   /**
    * Types 10 and 11 fall through to the return with result false; every other type returns true.
    */
   private boolean isNotSpeedAlert(byte type) {
      boolean result = true;
      switch(type) {
      case 10:
      case 11:
         result = false;
      default:
         return result;
      }
   }

   /**
    * Allows traffic audio only if at least 1000 ms have passed since the last clip finished and
    * the clip, plus 1, can finish before the next instruction threshold. Missing timing data
    * allows it after the time check.
    */
   private boolean isEnoughGapForTraffic(Vector prompts) {
      if(this.announceState != null) {
         if(System.currentTimeMillis() - this.announceState.getLastPlayDoneTime() < 1000L) {
            DebugLog.logObjectInfoBit42("Time From last done play time is less than 1 second, should not announce traffic.");
            return false;
         }

         DebugLog.logObjectInfoBit42("Time From last done play time is more than 1 second, should announce traffic.");
      }

      double speed = this.getCurrentSpeed();
      // The extra 1 added to the play time leaves a margin after the clip ends.
      double playTime = NavUtils.getTotalPlayTime(NavUtils.concatenateAudio(prompts, this.audioProperties), this.audioProperties, this.navSnapshot.getRouteInfo()) + 1.0D;
      AnnounceTimingData timingData = this.navigationState.getTimingData();
      if(timingData == null) {
         DebugLog.logObjectTraceBit11("TimingData is null. Return true");
         return true;
      } else {
         if(DebugLog.enabled) {
            DebugLog.logObjectInfoBit42("IsEnoughGapForTraffic, PlayTime:" + playTime + " speed:" + speed);
         }

         double turnRemainDistance = this.navigationState.getTurnRemainDistance();
         // Example: remaining 1200, speed 20 and play time 5 project 1100 at the end of the clip.
         // That is above a prepare threshold of 800, so true. With remaining 850 it would be 750,
         // so false.
         if(turnRemainDistance > timingData.getPrepare()) {
            if(turnRemainDistance - speed * playTime > timingData.getPrepare()) {
               return true;
            }

            DebugLog.logObjectInfoBit42("IsEnoughGapForTraffic, Not enough distance between continue and prepare.");
         } else if(turnRemainDistance > timingData.getTurn()) {
            if(turnRemainDistance - speed * playTime > timingData.getTurn()) {
               return true;
            }

            DebugLog.logObjectInfoBit42("IsEnoughGapForTraffic, Not enough distance between prepare and turn.");
         } else {
            // Inside the turn threshold traffic is never allowed.
            DebugLog.logObjectInfoBit42("IsEnoughGapForTraffic, Within turn distance.");
         }

         return false;
      }
   }
}
