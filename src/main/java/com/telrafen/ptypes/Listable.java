package com.telrafen.ptypes;

/**
 * Interface to identify a class as a class that can be used in several array containers.
 * Note that this interface is empty: it is just here as an indicator.
 * The purpose is to prevent insertion of wrong elements in containers.
 */
public interface Listable {

}
