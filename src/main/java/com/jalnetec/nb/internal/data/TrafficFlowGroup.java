package com.jalnetec.nb.internal.data;

import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.util.DateTimeUtil;

import java.util.Enumeration;
import java.util.Hashtable;

import sdk.TreeNode;
import sdk.VarLongAttributes;

// This class represents all the traffic flow items for one route.
public class TrafficFlowGroup
   {                          
   /**
    * Keyed by location string, so a later item with the same location replaces an earlier one in
    * this group.
    */
   private Hashtable flowsByLocation;
   /**
    * Age and type are separate scales that share the values 0 and 1; they are passed straight
    * through as a TrafficFlowItem's freshness and source.
    */
   public static final int FLOW_OLD = 0;
   public static final int FLOW_NEW = 1;
   public static final int FLOW_HISTORICAL = 0;
   public static final int FLOW_REALTIME = 1;
   public static final int FLOW_UNKNOWN = 2;

   private int flowAge = FLOW_OLD;
   private int flowType = FLOW_HISTORICAL;

   public TrafficFlowGroup(TreeNode trafficFlowGroupTree)
      {
      // One timestamp in GPS server time is shared by every item in the group.
      long curTime = DateTimeUtil.getGpsServerTimeFromJavaTime(System.currentTimeMillis());
      // Type is read only when age is present; a group without age stays FLOW_OLD and
      // FLOW_HISTORICAL.
      if(trafficFlowGroupTree.hasAttribute("age"))
         {
         flowAge = (int) VarLongAttributes.getVarLong(trafficFlowGroupTree, "age");
         flowType = (int) VarLongAttributes.getVarLong(trafficFlowGroupTree, "type");         
         }
      
      flowsByLocation = new Hashtable(); 
      Enumeration items = trafficFlowGroupTree.getChildrenNamed("traffic-flow-item");
      if (items != null)
         {
         while(items.hasMoreElements())
            {          
            TrafficFlowItem trafficFlowItemTree = new TrafficFlowItem((TreeNode)items.nextElement(), flowAge, flowType, curTime);
            flowsByLocation.put(trafficFlowItemTree.getLocation(), trafficFlowItemTree);

            if (BuildConfig.QA_LOGGING)
               {
               // log to the QA log all of the traffic flow item objects received.
               String color = trafficFlowItemTree.getColor();
               // A missing or empty color is logged as U.
               char colorLetter = ((color != null) && (color.length() > 0)) ? color.charAt(0) : 'U';
               QALogger.logTrafficFlow2(trafficFlowItemTree.describeState(), 
                                        trafficFlowItemTree.getLocation(), 
                                        colorLetter, 
                                        trafficFlowItemTree.getSpeed(), 
                                        trafficFlowItemTree.getFreeFlowSpeed());
               }
            }
         }
      }


   // returns null if there is no flow for that location
   public TrafficFlowItem getFlow(String cintStr)
       {
       return (TrafficFlowItem) flowsByLocation.get(cintStr);
       }

   // Compares FlowGroup against another FlowGroup and returns: 
   // -1 if this flow group is less than (i.e. older than) flow group fg2, 
   //  0 if this flow group is same as fg2, 
   //  1 if this flow group is greater than (i.e. newer than) flow group fg2.
   public int compareAge(TrafficFlowGroup fg2)
      {
      // Type is compared before age, so any realtime group ranks above any historical one whatever
      // its age. Example: type 1 with age 0 beats type 0 with age 1, and FLOW_UNKNOWN at 2 ranks
      // above both.
      if (flowType < fg2.flowType)
         {
         return -1;
         }
      else if (flowType > fg2.flowType)
         {
         return 1;
         }
      else if (flowAge < fg2.flowAge)
         {
         return -1;
         }
      else if (flowAge > fg2.flowAge)
         {
         return 1;
         }
      else
         {
         return 0;
         }
      }


   // Merges the flows from the argument into this flowGroup. 
   // If the same CINT appears in both objects, only keeps the one in this 
   // object.
   public void mergeFlows(TrafficFlowGroup tfg)
      {
      // Entries already in this group win; only locations it lacks are copied from the argument.
      for (Enumeration e = tfg.flowsByLocation.keys() ; e.hasMoreElements() ;) 
         {
         Object key = e.nextElement();
         // if the location exists in the new merged data avoid over writing
         // with the older data
         if ( !flowsByLocation.containsKey( key ) ) {
            flowsByLocation.put( key, tfg.flowsByLocation.get( key ) );
         }
         }
      }
   }
