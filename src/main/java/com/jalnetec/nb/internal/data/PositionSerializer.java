/*
 * Converts a Position into a "position" template element. Its variant attribute names the kind,
 * and a single child holds the coordinates. The kind is chosen from getPositionType and the
 * position is cast to the matching class, so a type code that disagrees with the object's class
 * throws ClassCastException. A code outside 1 to 4 yields a bare position element with no variant
 * and no child.
 */
package com.jalnetec.nb.internal.data;

import com.jalnetec.nb.data.GeographicLocationPosition;
import com.jalnetec.nb.data.NetworkLocationPosition;
import com.jalnetec.pal.gps.GPSPosition;
import com.jalnetec.pal.gps.Point;
import com.jalnetec.pal.gps.Position;

import sdk.DoubleAttributes;
import sdk.GpsPacker;
import sdk.IntAttributes;
import sdk.LongAttributes;
import sdk.StringAttributes;
import sdk.TemplateElement;

public class PositionSerializer {
    public static TemplateElement serialize(Position position) {
        TemplateElement root = new TemplateElement("position");
        switch (position.getPositionType()) {
            // Type 1 is a plain point carrying only lat and lon.
            case 1: {
                Point point = (Point) position;
                StringAttributes.putString(root, "variant", "point");
                TemplateElement pointElement = new TemplateElement("point");
                root.addChild(pointElement);
                DoubleAttributes.putDouble(pointElement, "lat", point.getLatitude());
                DoubleAttributes.putDouble(pointElement, "lon", point.getLongitude());
                break;
            }
            case 2: {
                GPSPosition gpsPosition = (GPSPosition) position;
                StringAttributes.putString(root, "variant", "gps");
                // GPS positions are packed by GpsPacker as a whole rather than written attribute
                // by attribute here.
                root.addChild(GpsPacker.toPacket(gpsPosition));
                break;
            }
            // Network positions add accuracy and source type to lat and lon.
            case 3: {
                NetworkLocationPosition locationPosition = (NetworkLocationPosition) position;
                StringAttributes.putString(root, "variant", "network");
                TemplateElement netPosition = new TemplateElement("networklocation-position");
                DoubleAttributes.putDouble(netPosition, "lat", locationPosition.getLatitude());
                DoubleAttributes.putDouble(netPosition, "lon", locationPosition.getLongitude());
                IntAttributes.putInt(netPosition, "accuracy", locationPosition.getAccuracy());
                StringAttributes.putString(netPosition, "sourcetype", locationPosition.getSourceType());
                root.addChild(netPosition);
                break;
            }
            // Geographic positions add accuracy and a long time value to lat and lon.
            case 4: {
                GeographicLocationPosition geoPosition = (GeographicLocationPosition) position;
                StringAttributes.putString(root, "variant", "geographic-position");
                TemplateElement geo = new TemplateElement("geographic-position");
                DoubleAttributes.putDouble(geo, "lat", geoPosition.getLatitude());
                DoubleAttributes.putDouble(geo, "lon", geoPosition.getLongitude());
                IntAttributes.putInt(geo, "accuracy", geoPosition.getAccuracy());
                LongAttributes.putLong(geo, "time", geoPosition.getTime());
                root.addChild(geo);
                break;
            }
        }
        return root;
    }
}
