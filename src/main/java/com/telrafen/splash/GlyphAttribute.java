/*
 * Pairs a glyph with the colour number for one visible character of a label; it is mutable so
 * label arrays can reuse entries when the text changes.
 */
package com.telrafen.splash;

import com.telrafen.ptypes.ArrayObjectable;
import com.telrafen.ptypes.Listable;

public class GlyphAttribute implements Listable, ArrayObjectable{
    private Glyph glyph;
    private int fgcolor;
    
    public void set(Glyph g, int fg_color) {
        glyph = g;
        fgcolor = fg_color;
    }

    public void setFgColor(int color) {
        fgcolor = color;
    }
    
    public int getFgColor() {
        return fgcolor;
    }
    
    public Glyph getGlyph() {
        return glyph;
    }
}
