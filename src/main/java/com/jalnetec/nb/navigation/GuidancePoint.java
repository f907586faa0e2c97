/*
 * Builds one guidance point from a parsed TreeNode. Attributes supply the description, the two
 * pronunciation keys, the maneuver point offset and the numeric type, and child elements supply
 * the location and the two usage flags. Nothing changes after construction; the getters hand back
 * what the constructor read.
 */
package com.jalnetec.nb.navigation;

import com.jalnetec.nb.data.DataPoint;

import java.util.Enumeration;

import sdk.FloatAttributes;
import sdk.StringAttributes;
import sdk.TreeNode;
import sdk.VarLongAttributes;

/**
 * Values that getType can be compared against; the parsed gp-type is stored without checking it is
 * one of them.
 */
public class GuidancePoint {
    /**
     * Type as stored 
     */
    public static final int TYPE_STOP_SIGN                  = 1;
    public static final int TYPE_TRAFFIC_LIGHT              = 2;
    public static final int TYPE_END_OF_ROAD                = 3;
    public static final int TYPE_BRIDGE                     = 4;
    public static final int TYPE_STREET_COUNT               = 5;
    public static final int TYPE_TRAIN_TRACK                = 6;
    public static final int TYPE_NAVTEQ_GUIDANCE            = 7;

    
    private DataPoint point;
    private boolean forPrepare;
    private boolean forTurn;
    private String description = null;
    private String guidancePointPronunKey = null;
    private String prepPronunKey = null;
    private float maneuverPointOffset = 0;
    private int type;

    
    public GuidancePoint(TreeNode reader){
        // Only description uses the OrEmpty variant; the other attributes come straight from their
        // own readers.
        description = StringAttributes.getStringOrEmpty(reader, "description");
        guidancePointPronunKey = StringAttributes.getString(reader, "gp-pronun");
        prepPronunKey = StringAttributes.getString(reader, "gpprep-pronun");
        maneuverPointOffset = FloatAttributes.getFloat(reader, "maneuver-point-offset");

        // The variable-length value is narrowed to int.
        type = (int) VarLongAttributes.getVarLong(reader, "gp-type");


        // Children are matched by name ignoring case, and unknown names are skipped. A missing
        // point child leaves point null, absent flag children leave both flags false, and a
        // repeated point child replaces the earlier one.
        Enumeration children = reader.getChildren();
        while (children.hasMoreElements()){
            TreeNode child = (TreeNode) children.nextElement(); 
            String name = child.getName();
            
            if (name.equalsIgnoreCase("point")){
                point = new DataPoint(child);
            }else if (name.equalsIgnoreCase("use-for-prepare")){
                forPrepare = true; 
            }else if (name.equalsIgnoreCase("use-for-turn")){
                forTurn = true; 
            }
        }
    }


    /**
     * Get the data point.
     */
    public DataPoint getPoint(){
        return point;
    }


    /**
     * Is used for preparing announcement
     */
    public boolean isForPrepare(){
        return forPrepare;
    }


    /**
     * Is used for turn announcement
     */
    public boolean isForTurn(){
        return forTurn;
    }


    /**
     * Get description attached to this guidance point
     */
    public String getDescription(){
        return description;
    }


    /**
     * Get offset from the maneuver data point.
     */
    public float getManeuverPointOffset(){
        return maneuverPointOffset;
    }


    public String getGuidancePointPronunKey(){
        return guidancePointPronunKey;
    }


    public String getPrepPronunKey(){
        return prepPronunKey;
    }


    /**
     * Get the type of this guidance point.
     */
    public int getType(){
        return type;
    }


    @Override
    public String toString(){
        return "GuidancePoint [point=" + point + ", forPrepare=" + forPrepare + ", forTurn=" + forTurn + ", description="
            + description + ", guidancePointPronunKey=" + guidancePointPronunKey + ", prepPronunKey=" + prepPronunKey
            + ", maneuverPointOffset=" + maneuverPointOffset + ", type=" + type + "]";
    }

    
}
