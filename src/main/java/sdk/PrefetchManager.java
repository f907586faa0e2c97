package sdk;

import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.navigation.NavManeuver;
import com.jalnetec.nb.navigation.SlidingMapProperty;
import com.jalnetec.nb.navigation.VectorMapProperty;
import com.jalnetec.util.MathVector;
import com.jalnetec.util.Spatial;

/** 
 * PrefetchManager is a clipper that calculates the prefetch windows along the route
 * and requests the tiles inside them. With verbose QA logging it logs the prefetch areas. 
 */
public class PrefetchManager extends FrustumClipper
{
   /**
    * Set by process on every call, not by the constructor, so updateWindowSize reads it only after
    * process has run.
    */
   private NavigationContext context;
   private VectorTileCache tileCache;
   private VectorMapProperty vectorMapProperty;
   
   private SlidingMapProperty slidingMapProperty;

   // forward extension of the prefetch window, in mercator units
   private double prefetchExtLength;

   // half width of the prefetch window, in mercator units
   private double prefetchWindowWidth;                  


   /**
    * Sets up the sliding map property and the camera from it; 
    * the camera is later used to generate the prefetch window. It also keeps the tile cache to check how many slots are left 
    * so it will not ask for more tiles than the cache can handle. 
    * 
    * @param vth
    * @param context
    */
   public PrefetchManager( VectorTileHandler vth, NavigationContext context )    
   {
      vectorMapProperty = vth.getProperty();
      tileCache = (VectorTileCache)vth.getVectorMap();
      slidingMapProperty = new SlidingMapProperty(context.getNavPreferences());
      // The camera parameters are taken once here; updateWindowSize later re-initialises the
      // camera for each route.
      this.setCameraParams( slidingMapProperty.getCameraProjectionParameters( (byte) 0 ));
   } 

 
   @Override
   public void process( NavigationSession navSession, NavigationContext navContext )
   {
      // route is inherited and must be set before updateWindowSize, which reads the destination
      // latitude from it.
      route = navSession;
      context = navContext;

      NavigationStateImpl state = (NavigationStateImpl)navSession.getNavigationState();
      
      if( state == null || !state.isOnRoute() 
            || state.getCurrentManeuver() == null 
            || state.getCurrRoutePos().getClosestManeuver() < 0 )
      {
         // nothing to prefetch without a valid position on the route
         return;
      }

      RouteInfoImpl routeInfo = (RouteInfoImpl)navSession.getRouteInfo();

      updateWindowSize();

      double distanceToCover = 0.0;
      // Single-element arrays serve as out-parameters for getDataPolyLine().get.
      double pfLat[] =
      { 0.0 };
      double pfLon[] =
      { 0.0 };
      double pfBearing[] =
      { 0.0 };
      double pfLength[] =
      { 0.0 };

      double pfLengthN[] =
      { 0.0 };
      double pfLatN[] =
      { 0.0 };
      double pfLonN[] =
      { 0.0 };
      double pfBearingN[] =
      { 0.0 };

      // -1 means no start maneuver or segment found yet.
      int totalManeuvers = -1;
      int startManeuver = -1;
      int startSegment = -1;

      totalManeuvers = routeInfo.getManeuverCount();

      // The prefetch starts one extension length behind the current position. For example, 1500
      // travelled minus an extension of 500 starts at 1000 from the trip start.
      double distanceToPrefetch = state.getDistanceFromStartofTrip()
         - slidingMapProperty.getSegPrefetcExtLength();

      // At or before the trip start, prefetching begins at the first maneuver and segment.
      if ( distanceToPrefetch > 0.0 )
      {
         // find the maneuver and segment where the prefetch starts
         for ( int kLoop = 0; kLoop < totalManeuvers; kLoop++ )
         {
            TrafficManeuver traffMan = (TrafficManeuver)routeInfo.getManeuver( kLoop );
            double distanceSoFar = traffMan.getDistanceFromStartOfTrip();

            // startManeuver is kept even if no segment matches below. The scan then moves on and
            // may overwrite it.
            if ( traffMan.containsDistance( distanceToPrefetch ))
            {
               startManeuver = kLoop;
               if ( distanceSoFar == distanceToPrefetch )
               {
                  startSegment = 0;
                  break;
               }

               int totalSegments = traffMan.getDataPolyLine().getNumSegments();
               double cumulativeLength = 0;
               for ( int j = 0; j < totalSegments; j++ )
               {
                  traffMan.getDataPolyLine().get( j, null, null, pfLength, null );
                  cumulativeLength += pfLength[0];

                  // Picks the first segment whose end reaches the target. For example, with the
                  // maneuver at 900 and segment lengths 60 and 80: 960 < 1000, 1040 >= 1000, so
                  // segment 1.
                  if ( ( distanceSoFar + cumulativeLength ) >= distanceToPrefetch )
                  {
                     startSegment = j;
                     break;
                  }
               }
            }

            if ( startSegment == -1 )
            {
               continue;
            }

            break;
         }

         // If the scan finds nothing, prefetching starts at the closest maneuver and segment of
         // the current route position.
         if ( startManeuver == -1 || startSegment == -1 )
         {
            DebugLog.logObjectTraceBit10( "Hitting the fall back code for calculating start maneuver and start segment of prefetch" );

            startManeuver = state.getCurrRoutePos().getClosestManeuver();
            startSegment = state.getCurrRoutePos().getClosestSegment();
         }

      }
      else
      {
         startManeuver = 0;
         startSegment = 0;
      }

      // prefetch the manoeuvres and segments
      vectorMapProperty.setMaxPendingTiles( vectorMapProperty
         .getNum_prefetch_tiles_sliding() );

      // The pending-tile cap set above is restored to -1 on both exits of this loop.
      for ( int i = startManeuver; i < totalManeuvers; i++ )
      {
         int startPrefetchingAtSegment;

         NavManeuver man = routeInfo.getManeuver( i );

         if ( i == startManeuver )
         {
            startPrefetchingAtSegment = startSegment;
         }
         else
         {
            startPrefetchingAtSegment = 0;
         }

         int totalSegments = man.getDataPolyLine().getNumSegments();
         for ( int j = startPrefetchingAtSegment; j < totalSegments; j++ )
         {
            // Stops once the prefetch distance is covered and nothing is pending. It also stops
            // when the pending count reaches the cap or the cache has no free slot.
            if ( ( tileCache.hasPendingTiles() || distanceToCover < vectorMapProperty
               .getPrefetch_distance() )
                  && tileCache.pendingTiles.size() < vectorMapProperty
                  .getNum_prefetch_tiles_sliding()
                  && tileCache.getFreeSlots() > 0 )
            {
               
              man.getDataPolyLine().get( j, pfLat, pfLon, pfLength,
                  pfBearing );

               // use the start of the next segment as the end point
               if ( man.
                getDataPolyLine( ).
                 get( j + 1, pfLatN, pfLonN, pfLengthN, pfBearingN ) )
               {
                  loadPrefetchTiles( pfLat[0], pfLon[0], pfLatN[0],
                        pfLonN[0] );
               }
               else if ( j == ( totalSegments - 1 ) )
               {
                  // last segment of the maneuver: end at the maneuver point
                  pfLatN[0] = man.getPoint().latitude;
                  pfLonN[0] = man.getPoint().longitude;

                  loadPrefetchTiles( pfLat[0], pfLon[0], pfLatN[0],
                        pfLonN[0] );
               }

               // Counted even when neither branch requested tiles for this segment.
               distanceToCover += pfLength[0];

            } 
            else
            {
               // stop prefetching: the prefetch distance is covered with no
               // pending tiles, the pending tile limit is reached, or the
               // cache has no free slots

               vectorMapProperty.setMaxPendingTiles( -1 );
               return;
            }

         }
      }
      
      vectorMapProperty.setMaxPendingTiles( -1 );
   }  
   
 @Override
 public void reset( )
 {
    // tileCache is set only in the constructor, so process must not run on this instance after
    // reset.
    super.reset();
    
    // clear these for GC
    vectorMapProperty = null;
    tileCache = null;
 }   

// ---------------  begin private section ---------------------------------

 
 private void updateWindowSize()
 {
      initCamera( // init the camera.
            ((RouteInfoImpl)route.getRouteInfo()). // latitude of the destination.
               getDestination().getLocation().getLatitude(),
            context.getNavPreferences().getAspectRatio());  // width over height.
    
      // Converts the configured lengths into mercator units. For example, 500 with a mercatorScale
      // of 100000 gives 0.005.
      prefetchExtLength = ( slidingMapProperty.getSegPrefetcExtLength() / cameraState.mercatorScale);
      prefetchWindowWidth = ( slidingMapProperty.getSegPrefetchWindowWidth() / cameraState.mercatorScale);
      
 }

 /**
  * Requests the tiles covered by the prefetch window around one segment.
  * 
  * @param startX - latitude of the segment start
  * @param startY - longitude of the segment start
  * @param endX - latitude of the segment end
  * @param endY - longitude of the segment end
  * @return false if both points map to the same location
  */
 private final boolean loadPrefetchTiles( double startX, double startY,
       double endX, double endY )
 {
    // Snapshot of the free slots; the column and row loops refresh it after every tile request.
    int freeSlots = tileCache.getFreeSlots();

    double[] smerX =
                 { 0.0 };
    double[] smerY =
                 { 0.0 };
    double[] emerX =
                 { 0.0 };
    double[] emerY =
                 { 0.0 };

    // Clears the clipper's input polygon left over from the previous call.
    pointCount = 0;
    Spatial.mercatorForward( startX, startY, smerX, smerY );
    Spatial.mercatorForward( endX, endY, emerX, emerY );

    // dy has the opposite sign to the direction vector below; here it is used only for the zero
    // check.
    double dy = ( smerY[0] - emerY[0] );
    double dx = ( emerX[0] - smerX[0] );

    if ( dy == 0.0 && dx == 0.0 )
    {
       // degenerate segment, both points in the same location
       return false;
    }

    MathVector direction = new MathVector( emerX[0] - smerX[0], emerY[0] - smerY[0], 0.0 );
    MathVector start = new MathVector( smerX[0], smerY[0], 0.0 );
    MathVector end = new MathVector( emerX[0], emerY[0], 0.0 );
    MathVector extendedEnd = new MathVector();
    MathVector extension = new MathVector();
    MathVector corner = new MathVector();

    // extend the segment end by the look ahead length
    MathVector.normalize( extension, direction, prefetchExtLength );
    MathVector.add( extendedEnd, end, extension );

    // sideways offset perpendicular to the segment
    MathVector up = new MathVector( 0.0, 0.0, 1.0 );
    MathVector side = new MathVector();
    // direction x (0,0,1) gives (dy, -dx, 0), which is perpendicular to the segment in the map
    // plane.
    MathVector.crossProduct( side, direction, up );
    MathVector.normalize( side, side, prefetchWindowWidth );

    // the four corners of the prefetch window
    double[] cornerX = new double[4];
    double[] cornerY = new double[4];
    // The corners run start+side, end+side, end-side, start-side, so the quadrilateral never
    // crosses itself.
    MathVector.add( corner, start, side );
    cornerX[0] = corner.x;
    cornerY[0] = corner.y;
    MathVector.add( corner, extendedEnd, side );
    cornerX[1] = corner.x;
    cornerY[1] = corner.y;
    MathVector.subtract( corner, extendedEnd, side );
    cornerX[2] = corner.x;
    cornerY[2] = corner.y;
    MathVector.subtract( corner, start, side );
    cornerX[3] = corner.x;
    cornerY[3] = corner.y;

    int npts = 4;
    int tilex[] = new int[1];
    int tiley[] = new int[1];
    int tz = vectorMapProperty.getTz();

    // -1 marks an unset bound. The corners give only the column range; rows come from each clipped
    // slice.
    int maxTileY = -1;
    int minTileY = -1;
    int maxTileX = -1;
    int minTileX = -1;

    for ( int ia = 0; ia < npts; ia++ )
    {
       Spatial.mercatorToTile( cornerX[ia], cornerY[ia], tz, tilex, tiley, 0 );
       minTileX = ( minTileX == -1 ) ? tilex[0] : Math.min( tilex[0], minTileX );
       maxTileX = ( maxTileX == -1 ) ? tilex[0] : Math.max( tilex[0], maxTileX );
    }

    // clip the window to each tile column and request the tiles it covers
    for ( int column = minTileX; column <= maxTileX && freeSlots > 0; column++ )
    {
       // The corners are copied again for each column because clipPolygon works on the point
       // arrays.
       for ( int ia = 0; ia < npts; ia++ )
       {
          pointX[ia] = cornerX[ia];
          pointY[ia] = cornerY[ia];
       }

       pointCount = 4;

       // Clips against the column edge at offset 0.0, then feeds the result into a clip at offset
       // 1.0.
       if ( clipPolygon( 9, Spatial.tileToMercatorX( column, 0.0, tz ) ) )
       {
          for ( int ia = 0; ia < clipCount; ia++ )
          {
             pointX[ia] = clipX[ia];
             pointY[ia] = clipY[ia];
             pointZ[ia] = clipZ[ia];
          }

          pointCount = clipCount;
          clipPolygon( 17, Spatial.tileToMercatorX( column, 1.0, tz ) );

          // Fewer than two clipped points leave nothing in this column to request.
          if ( clipCount >= 2 )
          {
             int maxRow = -1;
             int minRow = -1;
             for ( int ia = 0; ia < clipCount; ia++ )
             {
                Spatial.mercatorToTile( clipX[ia], clipY[ia], tz, tilex, tiley, 0 );
                minRow = ( minRow == -1 ) ? tiley[0] : Math.min( tiley[0], minRow );
                maxRow = ( maxRow == -1 ) ? tiley[0] : Math.max( tiley[0], maxRow );

                if ( BuildConfig.QA_LOGGING_VERBOSE )
                {
                   logPrefetch( clipX[ia], clipY[ia] );
                }
             }

             tilex[0] = column;
             tiley[0] = minRow;
             // Requests rows minRow..maxRow inclusive and stops as soon as the cache reports no
             // free slot.
             while ( tiley[0] <= maxRow && freeSlots > 0 )
             {
                tileCache.getTile( tilex[0], tiley[0], tz, true, 1 );
                freeSlots = tileCache.getFreeSlots();
                tiley[0]++;
             }
          }
       }
    }

    if ( BuildConfig.QA_LOGGING_VERBOSE )
    {
       double[] cornerLat = new double[4];
       double[] cornerLon = new double[4];
       Spatial.mercatorReverse( cornerX, cornerY, cornerLat, cornerLon, 4 );
       NBQALogger.logPrefetchArea( startX, startY, endX, endY, cornerLat[0], cornerLon[0],
             cornerLat[1], cornerLon[1], cornerLat[2], cornerLon[2], cornerLat[3], cornerLon[3] );
    }

    // true does not mean any tile was requested; process ignores the result.
    return true;
 }

}
