/*
 * Decodes a binary location tile into cell-tower and Wi-Fi access-point entries, with each cell
 * entry tagged by a tile key built from the tile coordinates. The constructor parses the whole
 * byte array at once and keeps the resulting Vector. The data starts with a header giving the cell
 * entry type, the offset and count of cell entries, and the offset and count of Wi-Fi entries.
 * Each section is read by rewinding the stream and skipping to its offset. calculatePosition is a
 * separate geometric helper that does not touch the parsed entries.
 */
package com.jalnetec.nb.location.network;

import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.internal.network.HashUtil;
import com.jalnetec.pal.location.NBCDMALocationTileEntry;
import com.jalnetec.pal.location.NBGSMLocationTileEntry;
import com.jalnetec.pal.location.NBLocationTileEntry;
import com.jalnetec.pal.location.NBWIFILocationTileEntry;
import com.jalnetec.util.Spatial;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class NBLocationTiles {

    private String tileKey = null;

    private Vector locationEntries = new Vector();
    
    /**
     * Parses the tile data into location entries.
     * @param tilex
     * @param tiley
     * @param data
     */
    public NBLocationTiles(int tilex, int tiley, byte[] data){
        // Tile 12, 34 gives the key "12,34", so tiles with equal coordinates share a key.
        this.tileKey = tilex + "," + tiley;
        this.locationEntries = parseEntries(data);
    }
   
    private Vector parseEntries(byte[] data){
        Vector result = new Vector();
        try{
            ByteArrayInputStream is = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(is);
            
            double startlon = 0;
            double startlat = 0;
            double dv_start = 0;
            
            //Header: entry type byte, cell offset, cell count, wifi offset, wifi count, one ignored field
            int header = dis.readUnsignedByte();  //0 = CDMA cells, otherwise GSM cells
            int cellOffset = (int)dis.readUnsignedShort();
            int cellCount = (int)dis.readUnsignedShort();
            int wifiOffset = (int)dis.readUnsignedShort();
            int wifiCount = (int)dis.readUnsignedShort();
            dis.readUnsignedShort(); //ignore
            
            // One type byte plus five unsigned shorts of 2 bytes each gives the 11 bytes.
            int locationoffset = 11;  //size of the header
                
                
                //Seek forward to the beginning of the cell entries
                dis.reset();
                // reset returns to position 0 because no mark was set on the byte-array stream, so
                // the skip counts from the start of the data. Offsets are one-based after the
                // header: cellOffset 1 skips 11 bytes and lands on the first byte after the
                // header.
                dis.skipBytes(locationoffset + cellOffset - 1);
                //Read the cell entries
                for(int i=0;i<cellCount;i++){
                    NBLocationTileEntry locEntry = null;
                    // Type 0 reads CDMA identifiers (SID and NID as shorts, BID as an int); any
                    // other value reads GSM identifiers (MCC, MNC, LAC and cell ID as shorts);
                    // both layouts take 8 bytes.
                    if(header == 0){
                        locEntry = new NBCDMALocationTileEntry();
                        
                        int sid = dis.readUnsignedShort();   
                        ((NBCDMALocationTileEntry)locEntry).setSID(sid);
                        int nid = dis.readUnsignedShort();
                        ((NBCDMALocationTileEntry)locEntry).setNID(nid);
                        int bid = dis.readInt();
                        ((NBCDMALocationTileEntry)locEntry).setBID(bid);
                    
                    }else{
                        locEntry = new NBGSMLocationTileEntry();
                        int mcc = dis.readUnsignedShort();
                        ((NBGSMLocationTileEntry)locEntry).setMCC(mcc);
                        int mnc = dis.readUnsignedShort();
                        ((NBGSMLocationTileEntry)locEntry).setMNC(mnc);
                        int lac = dis.readUnsignedShort();
                        ((NBGSMLocationTileEntry)locEntry).setLAC(lac);
                        int cid = dis.readUnsignedShort();
                        ((NBGSMLocationTileEntry)locEntry).setCellID(cid);
                    }
                
                    //Skipped fields
                    dis.readDouble();    
                    dis.readDouble();
                    dis.readUnsignedShort();
                    dis.readInt();
                    dis.readInt();
                    dis.readInt();
                            
                    // After the 8 identifier bytes and 30 skipped bytes come latitude, longitude
                    // and the error radius, so each cell entry is 56 bytes and entries follow one
                    // another with no gap.
                    double lat = dis.readDouble();
                    double lon = dis.readDouble();
                    int error = dis.readUnsignedShort();
                    
                    locEntry.setTileKey(this.tileKey);
                    locEntry.setErrorRadius(error);
                    locEntry.setLatitude(lat);
                    locEntry.setLongitude(lon);
                    result.addElement(locEntry);
                }
                dis.reset();
                // The same rewind-and-skip as for cells, so the Wi-Fi section's position depends
                // only on wifiOffset, not on where the cell section ended.
                dis.skipBytes(locationoffset + wifiOffset - 1);

                
                for (int i = 0; i < wifiCount; i++) {
                    
                    //6 byte MAC address
                    byte[] bytes = new byte[6];
                    // Each Wi-Fi entry is 24 bytes: 6 MAC bytes, two doubles and a 2-byte error
                    // radius; the MAC is stored as a String built from HashUtil.hexlify's result.
                    dis.read(bytes);
                    double latw = dis.readDouble();
                    double lonw = dis.readDouble();
                    int errorw = dis.readUnsignedShort();
                    NBWIFILocationTileEntry wifiEntry = new NBWIFILocationTileEntry();
                    wifiEntry.setMacAddress(new String(HashUtil.hexlify(bytes)));
                    wifiEntry.setLatitude(latw);
                    wifiEntry.setLongitude(lonw);
                    wifiEntry.setErrorRadius((int)errorw);
                    result.addElement(wifiEntry);
                }
                
       
        }catch(IOException e){
            // Truncated data ends parsing with an EOFException, which is an IOException; entries
            // completed before that point are still returned.
            if(BuildConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        return result;
    }


    
    /*
     * Calculates the position (argpos1) moved away from lat1/lon1 and returns the resulting radius.
     * When angle is 0 or at least 180, the position stays at lat1/lon1 and the radius is rv + offset.
     * Otherwise the position is moved by a distance derived from rv and half the angle, towards -heading.
     */
    protected int calculatePosition(double lat1, double lon1, int angle, int offset, double rv, int heading, double[] argpos1) {
        int result = 0;
        // With a null array the moved position goes into a local array the caller never sees, so
        // only the returned radius reaches the caller.
        if(argpos1 == null){
            argpos1 = new double[2];
        }
        long distance = 0;
        // For example, angle 0 or 180 with rv 100 and offset 10 returns 110 and leaves the
        // position unchanged.
        if (angle == 0 || angle >= 180) {
            result = (int) (rv + offset);
            argpos1[0] = lat1;
            argpos1[1] = lon1;
        }
        else {
            double dv = Math.toRadians(angle * 0.5);
            double dv_myr;
            double sina;
            // Up to 90 degrees the radius is stretched by the cosine of half the angle, and half
            // of it is the move distance: angle 60, rv 100, offset 10 gives 115.47, distance 57
            // and result 67.
            if (angle <= 90) {
                dv_myr = rv / Math.cos(dv);  //myr is myradius                                          
                distance = (int)(0.5 * dv_myr);
                result = (int)(distance + offset);
            }
            else {
                // Above 90 degrees the distance is rv times the cosine and the radius comes from
                // the sine: angle 120, rv 100, offset 10 gives distance 50 and result (int)96.6,
                // which is 96.
                dv_myr = rv * Math.cos(dv); //myr is myradius      
                distance = (int)(dv_myr);
                sina = Math.sin(dv) * rv;
                result = (int)(sina + offset);
            }
            // The heading is negated, so the point moves the opposite way from heading by
            // distance, and the result is written into argpos1.
            Spatial.calcLocationAway(lat1, lon1, distance, -heading, argpos1);
        }
        return result;
    }
    
    public Vector getLocationEntries(){
        // Returns the parsed Vector itself rather than a copy, so a caller's changes are seen
        // here.
        return locationEntries;
    }

    public String getTileKey() {
        return tileKey;
    }
    
}
