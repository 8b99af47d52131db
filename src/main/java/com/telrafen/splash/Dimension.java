/*
 * Turns a size spec string into a length relative to a parent area. The constructor parses the
 * prefix once into a type and a percentage, sc. Each layout call then recomputes val from the
 * area's width, height and diagonal, and value returns the last result, so it means nothing before
 * the first layout. For example, "w50" is half the width, "w-h10" is the width minus 10% of the
 * height, and "-d5" is the width (if horizontal) or the height minus 5% of the diagonal.
 */
package com.telrafen.splash;

import com.telrafen.system.Utils;

public class Dimension {

    public static final int DIMENSION_W = 0;
    public static final int DIMENSION_H = 1;
    public static final int DIMENSION_D = 2;
    public static final int DIMENSION_RD = 3;
    public static final int DIMENSION_WMH = 4;
    public static final int DIMENSION_WMD = 5;
    
    
    private int type;
    private float val;
    /**
     * Used only by the "-d" form, to choose whether the diagonal share is taken off the width or
     * off the height.
     */
    private boolean hm;
    /**
     * The percentage after the prefix, parsed with 0 passed to Utils.toFloat as the fallback.
     */
    private float sc;
    
    public Dimension(String value, String default_value, boolean horizontal_measurement) {
        hm = horizontal_measurement;
        
        if (value == null) {
            value = default_value;
        }
        
        // "w-h" and "w-d" must be tested before the plain "w", because they also start with "w"
        // and would otherwise be read as a width percentage.
        if (Utils.strStartsWith(value, "w-h")) {
            type = DIMENSION_WMH;
            sc = Utils.toFloat(Utils.substring(value, 3), 0);
        } else if (Utils.strStartsWith(value, "w-d")) {
            type = DIMENSION_WMD;
            sc = Utils.toFloat(Utils.substring(value, 3), 0);
        } else if (Utils.strStartsWith(value, "w")) {
            type = DIMENSION_W;
            sc = Utils.toFloat(Utils.substring(value, 1), 0);
        } else if (Utils.strStartsWith(value, "h")) {
            type = DIMENSION_H;
            sc = Utils.toFloat(Utils.substring(value, 1), 0);
        } else if (Utils.strStartsWith(value, "d")) {
            type = DIMENSION_D;
            sc = Utils.toFloat(Utils.substring(value, 1), 0);
        } else if (Utils.strStartsWith(value, "-d")) {
            type = DIMENSION_RD;
            sc = Utils.toFloat(Utils.substring(value, 2), 0);
        }
    }
    
    /**
     * Every form treats sc as a percentage: width 800 with "w25" gives 200. A spec that matches no
     * prefix keeps type 0 (DIMENSION_W) and sc 0, so it yields 0.
     */
    public void layout(float x, float y, float width, float height, float diag) {
        if (type == DIMENSION_W) {
            val = width * sc / 100;
        } else if (type == DIMENSION_H) {
            val = height * sc / 100;
        } else if (type == DIMENSION_D) {
            val = diag * sc / 100;
        } else if (type == DIMENSION_RD) {
            if (hm) {
                // Width 800, diagonal 1000 and "-d5" give 800 - 50 = 750.
                val = width - diag * sc / 100;
            } else {
                val = height - diag * sc / 100;
            }
        } else if (type == DIMENSION_WMH) {
            val = width - height * sc / 100;
        } else if (type == DIMENSION_WMD) {
            val = width - diag * sc / 100;
        }
    }
    
    public float value() {
        return val;
    }
}
