/*
 * Keeps one shared table from arrow-char strings to hov-char strings, read from the
 * hov-mapping-row children of the first reader passed to getInstance.
 */
package com.jalnetec.nb.navigation;

import java.util.Enumeration;
import java.util.Hashtable;

import sdk.StringAttributes;
import sdk.TreeNode;

/**
 * This class implement the hov-mapping, singleton
 */
public class HovItemMapping {

    private Hashtable mappingTable= null;

    
    private static HovItemMapping instance = null;

    /**
     * Only the first call builds the table; later calls return it and ignore their reader.
     */
    public static HovItemMapping getInstance(TreeNode reader){
        if(null == instance){
            instance = new HovItemMapping(reader);
        }

        return instance;
    }
    private HovItemMapping(TreeNode reader){
        this.mappingTable = new Hashtable();
        
        Enumeration tps = reader.getChildrenNamed("hov-mapping-row");
        while (tps.hasMoreElements()){
            
            TreeNode hovMapping = (TreeNode)tps.nextElement();
            
            String arrowChar = StringAttributes.getStringOrEmpty(hovMapping, "arrow-char");
            String hovChar = StringAttributes.getStringOrEmpty(hovMapping, "hov-char");
            
            // A repeated arrow-char overwrites the earlier row's value.
            this.mappingTable.put(arrowChar, hovChar);
                        
        }
    }
    /**
     * mapping the lane item to hov item
     * 
     * @param key
     * @return can be null
     */
    public String mapping(String key){
        // Null or blank keys give null. Other keys are looked up untrimmed, and an unknown key
        // also gives null.
        if ( null == key || key.trim().length() == 0){
            return null;
        }
        
        return (String)this.mappingTable.get(key);
        
    }
    
}
