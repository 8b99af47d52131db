/*
 * Wraps a HashMap from String keys to objects: put replaces any earlier value for the same key,
 * and reset empties it.
 */
package com.telrafen.ptypes;

import java.util.HashMap;

/**
 * Map from String keys to objects; get gives null for an absent or null key.
 */
public class MapObject {

    /**
     * Created once in the constructor and only emptied by reset, never replaced.
     */
    private HashMap<String, Object> map;    /** The map from JVM. */

    public MapObject() {

        map = new HashMap<>();

    }


    public Object get(String key) {

        return map.get(key);

    }

    public void put(String key, Object value) {

        map.put(key, value);

    }


    /**
     * Removes every entry.
     */
    public void reset() {

        map.clear();

    }

}
