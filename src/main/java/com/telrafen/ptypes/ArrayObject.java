package com.telrafen.ptypes;

import java.util.Vector;

public class ArrayObject {

    private Vector<ArrayObjectable> array;      /** The array from JVM. */
    private int                     array_size; /** Size of the array. */

    public ArrayObject(int size) {

        array = new Vector<>(size);   
        // setSize fills every slot with null, so set and get work at any index below size straight
        // away.
        array.setSize(size);
        array_size = size;
        
    }

    
    public ArrayObjectable get(int location) {

        return array.elementAt(location);
        
    }     
 
    public void set(int location, ArrayObjectable object) {
        
        array.setElementAt(object, location);
        
    }


    /**
     * Removes an object from array and shift other objects to fill hole .
     * @param location The position in array.
     */
    public void remove(int location) {
        
        set(location, null);
        
        // Shifts each later element one slot left and then clears the last slot, so length never
        // changes.
        for(int i = location + 1; i < array_size; i++) {
            set(i-1, get(i));
        }
        
        set(array_size - 1, null);
        
    }

    
    public int length() {

        return array_size;
    
    }
    
    
    /**
     * Reset all elements to null.
     */
    public void reset() {

        array.clear();
        // clear drops all slots, so the size is restored to keep every index below length valid.
        array.setSize(array_size);
         
    }

    
    /**
     * Set all elements to null from a given position.
     * @param location The given position.
     */
    public void releaseFrom(int location) {
        
        for(int i = location; i < array_size; i++) {
            array.setElementAt(null, i);
        }
        
    }    
        
}
