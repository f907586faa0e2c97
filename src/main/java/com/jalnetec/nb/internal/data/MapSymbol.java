/*
 * Builds a map symbol from a tree node by handing its "point" child to DataPoint and its
 * "vector-map" child to RoadList, and reading scale and rotation as float attributes widened to
 * double.
 */
package com.jalnetec.nb.internal.data;

import com.jalnetec.nb.data.DataPoint;

import sdk.ChildLookup;
import sdk.FloatAttributes;
import sdk.TreeNode;

/**
 * This class holds a map symbol: its point, vector map, scale and rotation.
 */
public class MapSymbol {
    
    public DataPoint point;
    public RoadList vectorMap;
    public double scale;
    public double rotation;

    public MapSymbol (TreeNode element) {
        if (element != null) {
            TreeNode child;
            
            child = ChildLookup.getRequiredChild(element, "point");
            point = new DataPoint(child);

            child = ChildLookup.getRequiredChild(element, "vector-map");
            vectorMap = new RoadList(child);

            scale = FloatAttributes.getFloat(element, "scale");
            rotation = FloatAttributes.getFloat(element, "rotation");
        } else {
            point = null;
            vectorMap = null;
            scale = 0;
            rotation = 0;
        }
    }
}
