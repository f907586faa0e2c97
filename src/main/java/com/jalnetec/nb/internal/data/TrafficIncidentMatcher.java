package com.jalnetec.nb.internal.data;

import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.DataPolyLine;
import com.jalnetec.nb.data.TrafficIncidentPlace;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.navigation.NavManeuver;
import com.jalnetec.util.Spatial;

import java.util.Enumeration;

import sdk.NavigationSession;
import sdk.RouteInfoImpl;
import sdk.TrafficManeuver;
import sdk.TreeNode;
import sdk.VarLongAttributes;

/**
 * Places each incident of one traffic-incidents tree on the first maneuver of the session's route
 * whose polyline passes near it.
 */
public class TrafficIncidentMatcher{
   
   private NavigationSession session;
   private RouteInfoImpl routeInfo;

   public TrafficIncidentMatcher(TreeNode tree, NavigationSession session){
      this.session = session;
      this.routeInfo = (RouteInfoImpl)session.getRouteInfo();
      parseIncidents(tree);
   }
   
   public  void parseIncidents(TreeNode tree){
      
      if (tree != null){
         TrafficIncidentPlace incident;
         boolean old = false;

         // An age of 0 marks the incidents old; a nonzero age or no age attribute leaves them not
         // old.
         if (tree.hasAttribute("age")) {
            old = (VarLongAttributes.getVarLong(tree, "age") == 0);
         }
         
         Enumeration places = tree.getChildrenNamed("place");
         if (places != null){
            //iterate all of the incidents
            while(places.hasMoreElements()){            
     			   incident = PlaceParser.parseTrafficIncidentPlace((TreeNode)places.nextElement());	
                    incident.setOld(old);
               // log the incident details for the detail logging level
               if (BuildConfig.QA_LOGGING) NBQALogger.logTrafficIncident(incident);
               //assign the incidents to the correct man    
               assignToManeuver(incident);

            }
         }
      }
   }
   
   /**
    * Maneuvers are tried in route order and only the first match is used, so an incident near two
    * maneuvers goes to the earlier one. An incident matching no maneuver is attached nowhere.
    */
   private void assignToManeuver(TrafficIncidentPlace place2an){
      //set the place2an's distanceFromStartOfTrip
      //set the distanceFromStartOfMan
      //set manNumber
      TrafficIncidentPlace modPlace2an;
      double distFromStart = 0;
      NavManeuver man;
      
      for (int i = 0 ; i < routeInfo.getManeuverCount(); i++){
      
         //ok we will have to iterate through all of the man's on the route to find the correct man for this place2an
         man = routeInfo.getManeuver(i);        
         if(man != null){  
            double distOnMan = findDistanceAlongRoute(man,place2an);
            if (distOnMan != -1){
               //calculate the total distance along the route for this man.
               modPlace2an = place2an;
               // Trip distance is the maneuver's start distance plus the distance on it; a
               // maneuver starting at 1200 with the incident 350 along gives 1550.
               distFromStart = man.getDistanceFromStartOfTrip() + distOnMan;
               modPlace2an.setDistanceFromStartOfTrip(distFromStart);
               modPlace2an.setDistanceFromStartOfMan(distOnMan);
               modPlace2an.setManNumber(i);
               //attach the incident to its maneuver
               ((TrafficManeuver) man).addTrafficIncident(modPlace2an);            
               break;
            }            
         }
      }
   }
     

   /**
    * The buffer from the navigation preferences widens both the maneuver and segment bounding-box
    * tests.
    */
   private double findDistanceAlongRoute(NavManeuver man, TrafficIncidentPlace place2an){

      // Returns the distance along the maneuver at which the incident lies, or -1 if
      // the incident is not on this maneuver.
      // The incident location is first tested against the bounding box of the maneuver's
      // polyline. If it is inside, the segments are walked in order, accumulating their
      // lengths, until a segment whose bounding box contains the incident is found; the
      // distance from that segment's start point to the incident is then added to the total.

      //get the buffer size from the user settings
      double bufferSize = session.getNavPreferences().getBoundingBoxBuffer();
      double distance = 0;
      int segCount = 0;
      DataPolyLine dpl;
      
      //get the 2an lat/lon
      double place2anLat = place2an.getLocation().getLatitude();
      double place2anLon = place2an.getLocation().getLongitude();
      // The whole-polyline box is tested first so maneuvers far from the incident skip the segment
      // walk.
      boolean isInManBB = man.getDataPolyLine().isInBounds(place2anLat, place2anLon, bufferSize);
      if (isInManBB){
 
         //return -1 if the man does not contain the 2an
         dpl = man.getDataPolyLine();
         double[] segDis = new double[1];
         for (int i = 0 ; i < dpl.getNumSegments(); i++){
            if (dpl.segmentInBounds(i , place2anLat, place2anLon, bufferSize)){
               //get the segment latitudes and longitudes
               double[] lat = new double[1];
               double[] lon = new double[1];
               man.getDataPolyLine().get(i,lat,lon,segDis, null);
               // The last part is the straight-line distance from the matching segment's start to
               // the incident. Example: two missed segments of 100 and 80, then a match 30 from
               // the third segment's start, gives 210.
               distance += Spatial.losDistance(lat[0], lon[0], place2anLat, place2anLon, null);
               return distance;                                                                            
            }
            else { 
               //no match, add the distance of the current segment and try again.
               segCount = i;
               // Only the segment length is fetched here; segCount always equals i.
               man.getDataPolyLine().get(segCount,null,null, segDis, null);
               distance += segDis[0];
            }
         }
      }
      // Also reached when the incident is inside the maneuver box but no segment box contains it.
      return -1;
   }   
}
