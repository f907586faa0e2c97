package com.jalnetec.util;

/**
 * The PriorityQueue is a Queue which store unique Object objects
 * A Comparator Object is required to specify how the Objects are ordered
 */
public class PriorityQueue extends VectorQueue {
        
    /**
     * This is com.jalnetec.util.Comparator, not java.util.Comparator. It decides the order that
     * deQueue and peek see.
     */
    private Comparator comparator;
    
    /**
     * This constructor requires a Comparator which specify how the Objects are ordered
     * @param comparator The Comparator which specify how the Objects are ordered
     */
    public PriorityQueue(Comparator comparator){
        this.comparator = comparator;
    }
    
    /**
     * Add an Object into the Queue
     * @param element The Object to add
     * @return True if the Object is added into the Queue
     */
    public boolean enQueue(Object element){        
        // Null and any element already present (by equals) are rejected, so each object appears at
        // most once.
        if ((element != null) && (!queue.contains(element))){
            queue.addElement(element);
            // The whole queue is re-sorted on every insert, so it is always in comparator order
            // and insert costs a full sort.
            MergeSort.sort(queue , comparator);
            return true;
        }
        else {
            return false;
        }
    }
}
