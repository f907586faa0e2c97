/*
 * Holds one location's traffic flow reading. Location, color, speed and free-flow speed are read
 * from a tree node; freshness, source and timestamp are supplied by the enclosing flow group.
 * TrafficFlowGroup keys its items by getLocation, and its QA logging prints describeState.
 */
package com.jalnetec.nb.internal.data;

import sdk.DoubleAttributes;
import sdk.StringAttributes;
import sdk.TreeNode;

// This class represents one traffic flow item for a location.
public class TrafficFlowItem
   {
   private String location;
   private String color;
   private double speed;
   private double freeFlowSpeed;
   /**
    * These codes share the values 0 and 1 with TrafficFlowGroup's FLOW_OLD/FLOW_NEW and
    * FLOW_HISTORICAL/FLOW_REALTIME, so the group's age and type pass through unchanged.
    */
   public static final int FRESHNESS_OLD = 0;
   public static final int FRESHNESS_NEW = 1;
   public static final int SOURCE_HISTORICAL = 0;
   public static final int SOURCE_REALTIME = 1;

   private int freshness;
   private int source;


   /**
    * GPS server time taken once when the group was parsed, so all items of one group share it.
    */
   private long timestamp;

   public TrafficFlowItem(TreeNode trafficFlowItemTree, int flowAge, int flowType, long timestamp) {
	   freshness = flowAge;
	   source = flowType;
	   this.timestamp = timestamp;
	   // The location becomes the group's hash key, so a later item with the same location in one
	   // group replaces an earlier one.
	   location = StringAttributes.getStringOrEmpty(trafficFlowItemTree, "location");
	   color = StringAttributes.getStringOrEmpty(trafficFlowItemTree, "color");
	   speed = DoubleAttributes.getDouble(trafficFlowItemTree, "speed");
	   freeFlowSpeed = DoubleAttributes.getDouble(trafficFlowItemTree, "free-flow-speed");
   }

	public boolean matchesLocation(String otherLocation) {
		return this.location.equals(otherLocation);
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getColor() {
		return color;
	}

	public double getSpeed() {
		return speed;
	}

	public double getFreeFlowSpeed() {
		return freeFlowSpeed;
	}

	public String getLocation() {
		return location;
	}

	public int getFreshness() {
		return freshness;
	}

	public void setFreshness(int newFreshness) {
		freshness = newFreshness;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int newSource) {
		source = newSource;
	}

	/**
	 * Any freshness other than FRESHNESS_OLD prints as "new" and any source other than
	 * SOURCE_HISTORICAL as "realtime". E.g. source 2 (FLOW_UNKNOWN in the group) gives "old
	 * realtime" for an old item.
	 */
	public String describeState() {
		return (freshness == FRESHNESS_OLD ? "old " : "new ") +
			(source == SOURCE_HISTORICAL ? "historical " : "realtime");
	}




   /**
    * Space-separated fields, with freshness and source printed as raw numbers.
    */
   @Override
   public String toString()
      {
      StringBuffer buf = new StringBuffer();
      buf.append(location);
      buf.append(' ');
      buf.append(color);
      buf.append(' ');
      buf.append(speed);
      buf.append(' ');
      buf.append(freeFlowSpeed);
      buf.append(' ');
      buf.append(freshness);
      buf.append(' ');
      buf.append(source);
      return buf.toString();
      }
   }
