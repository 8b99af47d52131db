/*
 * Elements give a weight, and BinaryHeap keeps the smallest on top.
 */
package com.telrafen.ptypes;

public interface BinaryHeapElement extends ArrayObjectable {
    
    public float getWeight();
    
}
