/*
 * Turns a coordinate spec string into an absolute position. The constructor parses a prefix and a
 * percentage. layout computes an offset from the parent's width, height or diagonal and adds the
 * parent's x or y origin, so value is an absolute coordinate. The reverse forms "-w", "-h" and
 * "-d" measure back from the far end of the axis that hm selects.
 */
package com.telrafen.splash;

import com.telrafen.system.Utils;

public class Position {
    public static final int POSITION_W = 0;
    public static final int POSITION_H = 1;
    public static final int POSITION_D = 2;
    public static final int POSITION_RW = 3;
    public static final int POSITION_RH = 4;
    public static final int POSITION_RD = 5;
    
    private int type;
    private float val;
    /**
     * Selects the axis: width and x origin when true, height and y origin when false.
     */
    private boolean hm;
    private float sc;
    
    public Position(String value, String default_value, boolean horizontal_measurement) {
        hm = horizontal_measurement;
        
        if (value == null) {
            value = default_value;
        }
        
        // The "-" forms do not start with "w", "h" or "d", so the order of the tests does not
        // matter. A spec that matches none keeps type 0 and sc 0 and yields just the origin.
        if (Utils.strStartsWith(value, "w")) {
            type = POSITION_W;
            sc = Utils.toFloat(Utils.substring(value, 1), 0);
        } else if (Utils.strStartsWith(value, "h")) {
            type = POSITION_H;
            sc = Utils.toFloat(Utils.substring(value, 1), 0);
        } else if (Utils.strStartsWith(value, "d")) {
            type = POSITION_D;
            sc = Utils.toFloat(Utils.substring(value, 1), 0);
        } else if (Utils.strStartsWith(value, "-w")) {
            type = POSITION_RW;
            sc = Utils.toFloat(Utils.substring(value, 2), 0);
        } else if (Utils.strStartsWith(value, "-h")) {
            type = POSITION_RH;
            sc = Utils.toFloat(Utils.substring(value, 2), 0);
        } else if (Utils.strStartsWith(value, "-d")) {
            type = POSITION_RD;
            sc = Utils.toFloat(Utils.substring(value, 2), 0);
        }
    }
    
    public void layout(float x, float y, float width, float height, float diag) {
        if (type == POSITION_W) {
            val = width * sc / 100;
        } else if (type == POSITION_H) {
            val = height * sc / 100;
        } else if (type == POSITION_D) {
            val = diag * sc / 100;
        } else if (type == POSITION_RW) {
            float ref;
            if (hm) {
                ref = width;
            } else {
                ref = height;
            }
            // Horizontal, x=100, width 800, "-w10": 800 - 80 = 720, then 100 is added for 820.
            val = ref - (width * sc / 100);
        } else if (type == POSITION_RH) {
            float ref;
            if (hm) {
                ref = width;
            } else {
                ref = height;
            }
            // The subtracted share always comes from the height: width 800, height 600, horizontal
            // "-h10" gives 800 - 60 = 740 before the origin is added.
            val = ref - (height * sc / 100);
        } else if (type == POSITION_RD) {
            float ref;
            if (hm) {
                ref = width;
            } else {
                ref = height;
            }
            val = ref - (diag * sc / 100);
        }
        
        // The origin is added after every form, so "w10" on a vertical axis gives y plus 10% of
        // the width.
        if (hm) {
            val += x;
        } else {
            val += y;
        }
    }
    
    public float value() {
        return val;
    }
}
