/*
 * Collects one page of vector-tile children into the public tiles vector: the first offset
 * children are skipped, and then at most limit are kept.
 */
package com.jalnetec.nb.internal.data;

import com.jalnetec.nb.data.DataVectorTile;

import java.util.Enumeration;
import java.util.Vector;

import sdk.TreeNode;

public class VectorTileList {


    public VectorTileList(TreeNode tree,int offset, int limit) {
        Enumeration e = tree.getChildrenNamed("vector-tile");
        int num = 0;
        int pagingNum = 0;
        while(e.hasMoreElements() ) {
            // E.g. offset 2 and limit 3 over six tiles keeps the third to fifth; a limit of 0 or
            // less keeps none.
            if(num<offset){
                // skip tiles before the requested offset
                e.nextElement();
                num++;
                continue;
            }
            if(pagingNum >= limit){
                break;
            }
            tiles.addElement(new DataVectorTile(
                (TreeNode) e.nextElement()));
            num++;
            pagingNum++;
        }
    }

    /**
     * Field initializers run before the constructor body, so the vector exists when the loop
     * appends to it.
     */
    public Vector tiles = new Vector();
}
