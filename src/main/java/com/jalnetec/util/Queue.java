package com.jalnetec.util;

import java.util.Enumeration;

/**
 * The Queue is a basic interface of the Queue classes
 */
public interface Queue{
    
    /**
     * Add an element into the Queue
     * @param element The element to add
     * @return True if the element is added into the Queue 
     */
    public boolean enQueue(Object element);
    
    /**
     * Remove and return the first element in the Queue
     * @return The first element in the Queue
     */
    public Object deQueue();
    
    /**
     * Get but not remove the first element in the Queue
     * @return The first element in the Queue
     */
    public Object peek();
    
    /**
     * To remove all elements from the Queue
     */
    public void removeAll();
    
    /**
     * To remove an specific element from the Queue
     * @param element The element to be removed
     * @return True if the element is removed from Queue
     */
    public boolean remove(Object element);
    
    /**
     * To check if the Queue is empty
     * @return True if the Queue is empty
     */
    public boolean isEmpty();
    
    /**
     * To check if an element is in Queue
     * @param element The element to be check
     * @return True if the element is in Queue
     */
    public boolean isInQueue(Object element);
    
    /**
     * To get the number of elements in the Queue 
     * @return The number of elements in the Queue
     */
    public int size();
    
    /**
     * To get an Enumeration object to enumerate all elements in the Queue
     * @return An Enumeration object to enumerate all elements in the Queue
     */
    public Enumeration enumItems();
}
