/*
 * Converts each GPS position in the vector, in order, into a packet element and appends it as a
 * child of root; every element must be a GPSPosition.
 */
package sdk;

import com.jalnetec.pal.gps.GPSPosition;

import java.util.Enumeration;
import java.util.Vector;

public class GpsPositionWriter
{
    public static void writePositions(TemplateElement root, Vector positions)
    {
        for (Enumeration e = positions.elements(); e.hasMoreElements(); )
        {
            GPSPosition pos = (GPSPosition)e.nextElement();
            TemplateElement gpsposition = GpsPacker.toPacket(pos);
            root.addChild(gpsposition);
        }
    }
}
