/*
 * Mutable state for one pooled particle: age t (negative means free in the effect pools), random
 * factor r, and a position Vector allocated once and overwritten in place by emit.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Vector;
import com.telrafen.ptypes.ArrayObjectable;

public class FXParticle implements ArrayObjectable {

    private float t;
    private float r;
    private Vector pos;

    public FXParticle() {
        pos = new Vector();
    }

    public void setT(float value) {
        t = value;
    }

    public float getT() {
        return t;
    }

    public void setR(float value) {
        r = value;
    }

    public float getR() {
        return r;
    }

    public Vector getPos() {
        return pos;
    }

}
