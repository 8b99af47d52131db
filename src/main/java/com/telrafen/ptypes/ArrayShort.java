/*
 * Wraps a fixed-size short array and keeps the size given at construction.
 */
package com.telrafen.ptypes;

public class ArrayShort {
    
    private short[] array;          /** The array from JVM. */
    private int     array_size;     /** The array size. */

    public ArrayShort(int size) {
        
        array = new short[size];
        array_size = size;
     
    }

    /**
     * Returns the backing array itself, so writes through it change this object.
     */
    public short[] get() {
        
        return array;

    }

    
    public int length() {
        
        return array_size;
    
    }

    
}
