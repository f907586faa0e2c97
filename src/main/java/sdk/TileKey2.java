/*
 * A tile coordinate x, y, z with a changeable forceDownload flag; the flag takes no part in
 * equality or hashing.
 */
package sdk;

public class TileKey2
    {
    public final int tileX;
    public final int tileY;
    public final int tileZ;

    public boolean forceDownload;

    public TileKey2(int tileX, int tileY, int tileZ) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.tileZ = tileZ;        
    }
    
    public boolean equals(Object other) {
        boolean flag = other == this;
        if(!flag && other instanceof TileKey2) {
            TileKey2 key = (TileKey2)other;
            flag = tileX == key.tileX && tileY == key.tileY && tileZ == key.tileZ;
        }
        return flag;
    }
    
    /**
     * For example, (40, 2, 5) gives 9*7 + 2*7 + 5 = 82. Negative coordinates give negative
     * remainders.
     */
    public int hashCode() {        
        return tileX % 31 * 7 + tileY % 31 * 7 + tileZ;
    }

    /**
     * For example, "1_2_3"; there is no layer part.
     */
    public String toString() {
        return "" + tileX + "_" + tileY + "_" + tileZ;
    }
}
