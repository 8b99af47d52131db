package com.telrafen.ptypes;

/**
 * Interface that enables a class to be a type of an array of objects.
 * This interface has no method, it is just a way to enforce types with 
 * arrays in order to avoid foolish errors.
 */
public interface ArrayObjectable {
    
}
