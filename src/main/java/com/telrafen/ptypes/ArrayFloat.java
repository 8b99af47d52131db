/*
 * Wraps a fixed-size float array and keeps the size given at construction.
 */
package com.telrafen.ptypes;

public class ArrayFloat {
    
    private float[] array;          /** The array from JVM. */
    private int     array_size;     /** The array size. */

    public ArrayFloat(int size) {
        
        array = new float[size];
        array_size = size;
        
    } 

    /**
     * Returns the backing array itself, so writes through it change this object.
     */
    public float[] get() {
        return array;
    }
    
    public int length() {
        
        return array_size;
        
    }
}
