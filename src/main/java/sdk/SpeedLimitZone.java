/*
 * Models one speed-limit stretch of a route read from a TreeNode: the constructor copies the sign,
 * version and maneuver-offset attributes, takes the first special-speed-zone child if there is
 * one, and uses the route's maneuvers to derive the start distance and length. Two RegionState
 * machines, one for entry and one for exit, step from IDLE to ENTERING to ACTIVE to EXITING
 * through the try, advance, mark and reset calls, and tryExit also waits 60 seconds after
 * markExitStarted. Separate entered and exited flags let onEnter and onExit log each change, and
 * compareSpeedLimit orders zones by limit, then by zone type.
 */
package sdk;

import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.SpeedLimitRegion;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.navigation.RouteInformation;

import java.util.Enumeration;

/**
 * Speed limit region along the route, optionally with a special speed zone type.
 */
public class SpeedLimitZone implements SpeedLimitRegion
{
   private final double speedLimit;
   private final String signId;
   private final String signIdHighlighted;
   private final String version;
   private final String versionHighlighted;
   private final String datasetId;

   private final int startManeuverIndex;
   private final double startManeuverOffset;
   private final int endManeuverIndex;
   private final double endManeuverOffset;
   private final double startDistance;
   private final int length;
   /**
    * Used only by onEnter and onExit, independent of the entryState and exitState machines.
    */
   private boolean entered;
   private boolean exited;

   /**
    * Both warning types start at 0, and the setters accept only 0 or 1.
    */
   private int entryWarningType;
   private int exitWarningType;
   private final ZoneAttributes zoneAttributes;

   public SpeedLimitZone( TreeNode node, RouteInformation route )
   {

      speedLimit = DoubleAttributes.getDouble( node, "speed-limit" );
      signId = StringAttributes.getString( node, "sign-id" );
      signIdHighlighted = StringAttributes.getString( node,
         "sign-id-highlighted" );
      version = StringAttributes.getString( node, "version" );
      versionHighlighted = StringAttributes.getString( node,
         "version-highlighted" );
    
      datasetId = StringAttributes.getString( node, "dataset-id" );
      startManeuverIndex = (int)VarLongAttributes.getVarLong( node,
         "start-maneuver-index" );
      startManeuverOffset = DoubleAttributes.getDouble( node,
         "start-maneuver-offset" );
      endManeuverIndex = (int)VarLongAttributes.getVarLong( node,
         "end-maneuver-index" );
      endManeuverOffset = DoubleAttributes.getDouble( node,
         "end-maneuver-offset" );

      // Only the first special-speed-zone child is read; without one, zoneAttributes stays null,
      // getZoneType reports unknown and getWarnAhead returns -1.0.
      Enumeration zones = node.getChildrenNamed( "special-speed-zone" );
      if ( zones.hasMoreElements() )
      {
         zoneAttributes = new ZoneAttributes( (TreeNode)zones.nextElement() );
      }
      else
      {
         zoneAttributes = null;
      }

      // Absolute start along the trip, e.g. a start maneuver 1200 from the trip start with offset
      // 100 gives 1300.
      startDistance = route.getManeuver( startManeuverIndex )
         .getDistanceFromStartOfTrip() + startManeuverOffset;
      // Sums the rest of the start maneuver after its offset, each whole maneuver in between and
      // the end offset, e.g. start offset 100 in a 500 maneuver, a middle maneuver of 300 and end
      // offset 50 give 400 + 300 + 50 = 750. One shared maneuver counts only end minus start
      // offset, each += truncates to int, and an end index below the start leaves 0.
      int l = 0;
      for ( int i = startManeuverIndex; i <= endManeuverIndex; i++ )
      {
         if ( i == startManeuverIndex || i == endManeuverIndex )
         {
            if ( i == startManeuverIndex && i == endManeuverIndex )
            {
               l += endManeuverOffset - startManeuverOffset;
            }
            else if ( i == startManeuverIndex )
            {
               l = (int)( route.getManeuver( startManeuverIndex ).getDistance()
                  - startManeuverOffset );
            }
            else
            { // i == endManeuverIndex
               l += (int)endManeuverOffset;
            }
         }
         else
         {
            l += route.getManeuver( i ).getDistance();
         }
      }

      length = l;
      // Both machines start in STATE_IDLE, the byte default; exitStartTime starts at 0, so the
      // first tryExit is not held back by the 60 second wait.
      entryState = new RegionState();
      exitState = new RegionState();
   }

   /**
    * True only while the entry machine is in STATE_ENTERING, i.e. after tryEnterRegion and before
    * advanceEntry.
    */
   public boolean isEntered()
   {
      return entryState.isActive();
   }

   /**
    * Starts the entry if it has not started yet.
    */
   public boolean tryEnterRegion()
   {
      // Only the IDLE to ENTERING step returns true; in any later state nothing changes and the
      // result is false.
      int state = entryState.getState();
      if ( state == RegionState.STATE_IDLE )
      {
         entryState.startEntry();
         return true;
      }

      return false;
   }

   public void advanceEntry()
   {
      entryState.advanceIfActive();
   }

   public void advanceExit()
   {
      entryState.advanceIfPending();
   }

   public boolean isEntryStarted()
   {
      return entryState.getState() != RegionState.STATE_IDLE;
   }

   public boolean isExitActive()
   {
      return exitState.isActive();
   }

   public boolean tryExit()
   {
      // Refuses within 60 seconds of markExitStarted; otherwise an IDLE machine starts and an
      // EXITING one is reset and restarted, both returning true, while ENTERING or ACTIVE return
      // false. E.g. markExitStarted at t, then tryExit at t+30 s gives false, and at t+61 s after
      // advanceExitReady gives true.
      long currentTime = System.currentTimeMillis();
      if ( currentTime - exitStartTime < 60 * 1000 )
      {
         return false;
      }

      int state = exitState.getState();
      if ( state == RegionState.STATE_IDLE )
      {
         exitState.startEntry();
         return true;
      }

      if ( state == RegionState.STATE_EXITING )
      {
         exitState.resetState();
         exitState.startEntry();
         return true;
      }

      return false;
   }

   /**
    * Stamps the time that gates tryExit and moves exit from ENTERING to ACTIVE.
    */
   public void markExitStarted()
   {
      exitStartTime = System.currentTimeMillis();
      exitState.advanceIfActive();
   }

   /**
    * Moves exit from ACTIVE to EXITING, the state tryExit can restart from.
    */
   public void advanceExitReady()
   {
      exitState.advanceIfPending();
   }

   /**
    * Returns to IDLE with the timestamp cleared, so tryExit can start again at once.
    */
   public void resetExit()
   {
      exitState.resetState();
      exitStartTime = 0L;
   }

   public double getSpeedLimit()
   {
      return speedLimit;
   }

   public String getSignId()
   {
      return signId;
   }

   public String getSignIdHighlighted()
   {
      return signIdHighlighted;
   }

   public String getVersion()
   {
      return version;
   }

   public String getVersionHighlighted()
   {
      return versionHighlighted;
   }

   public String getDatasetId()
   {
      return datasetId;
   }

   public double getStartDistance()
   {
      return startDistance;
   }

   public int getLength()
   {
      return length;
   }

   public int getStartManeuverIndex()
   {
      return startManeuverIndex;
   }

   public double getStartManeuverOffset()
   {
      return startManeuverOffset;
   }

   public String getZoneType()
   {
      return zoneAttributes == null ? "unknown" : zoneAttributes.zoneType;
   }

   /**
    * Codes 0 to 3 follow the four values ZoneAttributes produces; a zone with no
    * special-speed-zone child counts as unknown and gives 0.
    */
   public byte getZoneTypeCode()
   {
      if ( "unknown".equalsIgnoreCase( getZoneType() ) )
      {
         return 0;
      }
      else if ( "sz".equalsIgnoreCase( getZoneType() ) )
      {
         return 1;
      }
      else if ( "cz".equalsIgnoreCase( getZoneType() ) )
      {
         return 2;
      }
      else if ( "ez".equalsIgnoreCase( getZoneType() ) )
      {
         return 3;
      }
      else
      {
         throw new IllegalArgumentException( "Unknow zone type (" + getZoneType() + ")" );
      }
   }

   public double getWarnAhead()
   {
      return zoneAttributes == null ? -1.0 : zoneAttributes.warnAhead;
   }

   public int getEntryWarningType()
   {
      return entryWarningType;
   }

   public void setEntryWarningType( int type )
   {
      // Anything but 0 or 1 throws and leaves the stored type unchanged.
      if ( !isValidWarningType( type ) )
      {
         throw new IllegalArgumentException( "Unknow warning type (" + type + ")" );
      }
      this.entryWarningType = type;
   }

   public int getExitWarningType()
   {
      return exitWarningType;
   }

   public void setExitWarningType( int type )
   {
      if ( !isValidWarningType( type ) )
      {
         throw new IllegalArgumentException( "Unknow warning type (" + type + ")" );
      }
      this.exitWarningType = type;
   }

   private boolean isValidWarningType( int type )
   {
      return type == 0 || type == 1;
   }

   /**
    * Marks the region as entered and logs the entry once.
    */
   public boolean onEnter( double lat, double lon )
   {
      // Only the first call after construction or after onExit logs; later calls return true
      // without logging.
      if (!entered)
      {
         entered = true;
      }
      else
      {
         return entered;
      }

      if ( (new Boolean(BuildConfig.DEBUG)).booleanValue() )
      {
         DebugLog.logObjectErrorBit44( "Enter " + toString() );
      }

      if ( (new Boolean(BuildConfig.QA_LOGGING)).booleanValue() )
      {
         NBQALogger.logEnhancedContentState( 
            signId, (byte) 8, (byte) 1, lat, lon );
      }
      return entered;
   }

   /**
    * Marks the region as exited and logs the exit once.
    */
   public boolean onExit( double lat, double lon )
   {
      // Logs at most once per object because exited is never cleared; clearing entered lets a
      // following onEnter log again.
      if (!exited)
      {
         exited = true;
         entered = false;
      }
      else
      {
         return exited;
      }

      if ( (new Boolean(BuildConfig.DEBUG)).booleanValue() )
      {
         DebugLog.logObjectErrorBit44( "Exit " + toString() );
      }

      if ( (new Boolean(BuildConfig.QA_LOGGING)).booleanValue() )
      {
         NBQALogger.logEnhancedContentState( 
            signId, (byte) 8, (byte) 2, lat, lon );
      }

      return exited;
   }

   @Override
   public String toString()
   {
      StringBuffer stringBuffer = new StringBuffer();

      stringBuffer.append( "SpeedLimitRegion [" ).append( "Speed Limit=" ).append( speedLimit ).append( ", " ).append( "signId=" )
         .append( signId ).append( ", " ).append( "signIdHighlighted=" )
         .append( signIdHighlighted ).append( ", " )
         .append( "startManIndex=" ).append( startManeuverIndex ).append( ", " )
         .append( "startManOffset=" ).append( startManeuverOffset ).append( ", " )
         .append( "endManIndex=" ).append( endManeuverIndex ).append( ", " )
         .append( "endManOffset=" ).append( endManeuverOffset ).append( ']' );

      return stringBuffer.toString();
   }

   /**
    * return 0 if o has the same speed limit and zone type as this one, 
    *  < 0 if this one has a lower speed limit, > 0 if higher.
    *  With equal speed limits and only one zone type known, the known special zone ranks higher.
    */
   public int compareSpeedLimit( SpeedLimitZone o )
   {
      if ( this == o || ( speedLimit == o.speedLimit && getZoneType().equalsIgnoreCase( o.getZoneType() )) )
      {
         return 0;
      }

      // With equal limits but different types, two known special types still give 0; otherwise
      // exactly one side is unknown and the special side ranks higher, e.g. 50 sz against 50
      // unknown gives 1, and 50 unknown against 50 cz gives -1.
      if ( speedLimit == o.speedLimit )
      {
         if ( !getZoneType().equalsIgnoreCase( "unknown" )
            && !o.getZoneType().equalsIgnoreCase( "unknown" ) )
         {
            return 0;
         }
         else if ( isSpeedZoneType( getZoneType() ) )
         {
            return 1;
         }
         else
         {
            return -1;
         }
      }

      // Only the sign is returned, e.g. 60 against 50 gives 1, not 10.
      return speedLimit - o.speedLimit > 0 ? 1 : -1;
   }

   private boolean isSpeedZoneType( String type )
   {
      return type.equalsIgnoreCase( "sz" ) || type.equalsIgnoreCase( "ez" )
         || type.equalsIgnoreCase( "cz" );
   }

   private long exitStartTime;

   private RegionState entryState;
   private RegionState exitState;

   /**
    * Each call checks the current state and advances at most one step, so a call out of order is a
    * no-op; EXITING stays put until resetState.
    */
   private static class RegionState
   {
      public static final byte STATE_IDLE = 0;
      public static final byte STATE_ENTERING = 1;
      public static final byte STATE_ACTIVE = 2;
      public static final byte STATE_EXITING = 3;

      private byte state;

      /**
       * True only in STATE_ENTERING, not in STATE_ACTIVE.
       */
      public boolean isActive()
      {
         return state == STATE_ENTERING;
      }

      public void startEntry()
      {
         if ( state == STATE_IDLE )
         {
            advanceState();
         }
      }

      public void advanceIfActive()
      {
         if ( state == STATE_ENTERING )
         {
            advanceState();
         }
      }

      public void advanceIfPending()
      {
         if ( state == STATE_ACTIVE )
         {
            advanceState();
         }
      }

      public void resetState()
      {
         state = STATE_IDLE;
      }

      public byte getState()
      {
         return state;
      }

      private void advanceState()
      {
         state = nextState( state );
      }

      private byte nextState( byte currState )
      {
         byte nextState = STATE_IDLE;
         switch ( currState )
         {
            case STATE_IDLE:
               nextState = STATE_ENTERING;
               break;
            case STATE_ENTERING:
               nextState = STATE_ACTIVE;
               break;
            case STATE_ACTIVE:
               nextState = STATE_EXITING;
               break;
            case STATE_EXITING:
               nextState = STATE_EXITING;
               break;
            default:
               nextState = STATE_IDLE;
         }

         return nextState;
      }
   }

   private static class ZoneAttributes
   {
      final String zoneType;
      final double warnAhead;

      public ZoneAttributes( TreeNode node )
      {
         // Matching ignores case and stores the lower-case form; any other value becomes unknown.
         String type = StringAttributes.getStringOrEmpty( node,
            "speed-zone-type" );
         if ( "sz".equalsIgnoreCase( type ) )
         {
            zoneType = "sz";
         }
         else if ( "cz".equalsIgnoreCase( type ) )
         {
            zoneType = "cz";
         }
         else if ( "ez".equalsIgnoreCase( type ) )
         {
            zoneType = "ez";
         }
         else
         {
            zoneType = "unknown";
         }
         warnAhead = DoubleAttributes.getDouble( node, "warn-ahead" );
      }
   }
}
