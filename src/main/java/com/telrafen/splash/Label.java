/*
 * A single-line text widget. setText turns the text into an array of GlyphAttribute entries, one
 * per visible character, where "[" plus the next character sets the colour for the characters that
 * follow. layout resolves the font size through a Dimension (default "w5", with the screen size as
 * the diagonal), adds up the glyph widths, and places the text by alignment and vertical centring.
 * draw then lays the glyphs out left to right. setPos and setScale change position and size only
 * until the next layout.
 */
package com.telrafen.splash;

import com.telrafen.ptypes.ArrayObject;
import com.telrafen.system.Utils;

public class Label implements Widget {
    
    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_RIGHT = 2;

    private SplashContext splash_context;
    private ArrayObject glyphes;
    private WidgetHelper helper;
    /**
     * Number of visible glyphs; the array can be longer, so every loop is bounded by size.
     */
    private int size;
    private int alignment;
    private float px, py;
    private Dimension fs;
    private float font_size;
    private float text_width;
    
    /**
     * Colour numbers passed to context.getColor; the background starts at -1.
     */
    private int fg_color, bg_color;
    
    public Label(
            SplashContext context,
            String text,
            String fontsize,
            String align,
            String color,
            String bgcolor) {
        
        splash_context = context;
        helper = new WidgetHelper(this);
        
        fs = new Dimension(fontsize, "w5", false);
        
        // A null alignment gives centre, and an unrecognised one gives left.
        alignment = ALIGN_LEFT;
        if (align == null) {
            alignment = ALIGN_CENTER;
        } else if (Utils.strEquals(align, "center")) {
            alignment = ALIGN_CENTER;
        } else if (Utils.strEquals(align, "right")) {
            alignment = ALIGN_RIGHT;
        }
        
        fg_color = 0;
        if (color != null) {
            // The colour is parsed as a float and truncated, so "3.7" becomes 3.
            fg_color = (int) Utils.toFloat(color, 0);
        }
        
        bg_color = -1;
        if (bgcolor != null) {
            bg_color = (int) Utils.toFloat(bgcolor, 0);
        }
        
        if (text != null) {
            setText(text);
        } else {
            setText(" ");
        }
    }
    
    public void setText(String text) {
        int i;
        
        //calculate the size
        size = 0;
        boolean code = false;
        // The first pass counts visible characters: "[" uses up itself and the next character, so
        // "a[2bc" gives size 3.
        for (i = 0; i < text.length(); i++) {
            if (code) code = false;
            else if (Utils.strEquals(Utils.charAt(text, i), "[")) code = true;
            else size++;
        }
        
        //change text
        int pos = 0;
        code = false;
        int fgcolor = fg_color;
        // A new array is made only when the old one is too short; entries beyond size from longer
        // earlier text remain but are never read.
        if (glyphes == null) {
            glyphes = new ArrayObject(size);
        } else if (glyphes.length() < size) {
            glyphes = new ArrayObject(size);
        }
        for (i = 0; i < text.length(); i++) {
            if (code) {
                // The character after "[" is parsed with 0 as the fallback, and the colour applies
                // to the rest of the text.
                fgcolor = (int) Utils.toFloat(Utils.charAt(text, i), 0);
                code = false;
            } else if (Utils.strEquals(Utils.charAt(text, i), "[")) {
                code = true;
            } else {
                // Existing GlyphAttribute objects are reused, and new ones are made only for slots
                // not yet filled.
                GlyphAttribute glyph_attr = (GlyphAttribute) glyphes.get(pos);
                if (glyph_attr == null) {
                    glyph_attr = new GlyphAttribute();
                    glyphes.set(pos, glyph_attr);
                }
                // Characters the font lacks get its fallback glyph.
                glyph_attr.set(splash_context.getFont().getGlyph(Utils.charAt(text, i)), fgcolor);

                pos++;
            }
        }
    }
    
    /**
     * Overrides every glyph's colour, including colours set by inline "[" codes.
     */
    public void setColor(int fgcolor, int bgcolor) {
        fg_color = fgcolor;
        bg_color = bgcolor;
        
        for (int i = 0; i < size; i++) {
            GlyphAttribute glyph_attr = (GlyphAttribute) glyphes.get(i);
            glyph_attr.setFgColor(fgcolor);
        }
    }

    @Override
    public void addChild(Widget widget) {
        // A label has no child
    }

    @Override
    public void layout(
            SplashContext context,
            float x, float y, float width, float height) {
        
        if (glyphes == null) return;
        
        // Percentages are taken against this area, with the screen size as the diagonal: "d3" on a
        // 1000 screen gives 30.
        fs.layout(x, y, width, height, context.getScreenSize());
        font_size = fs.value();

        //get size
        text_width = 0;
        for (int i = 0; i < size; i++) {
            text_width += ((GlyphAttribute) glyphes.get(i)).getGlyph().getWidth(font_size);
        }
        
        if (alignment == ALIGN_LEFT) {
            px = x;
        } else if (alignment == ALIGN_RIGHT) {
            // Width 200 and text width 50 give px=x+150 when right-aligned and x+75 when centred.
            px = x + width - text_width;
        } else if (alignment == ALIGN_CENTER) {
            px = x + (width / 2) - text_width / 2;
        }
        
        // Every glyph's height equals font_size, so the font size is enough for vertical
        // centering, even when the text has no glyph.
        py = y + (height / 2) - font_size / 2;
        
        helper.layout(x, y, width, height);
    }

    public float getTextWidth() {
        return text_width;
    }
    
    /**
     * Overwritten by the next layout.
     */
    public void setPos(float x, float y) {
        px = x;
        py = y;
    }
    
    public void setScale(float s) {
        // text_width is not rescaled, and the next layout restores the unscaled size.
        font_size = fs.value() * s;
    }
    
    @Override
    public void draw(SplashContext context, float dtime) {
        
        if (glyphes == null) return;
        
        context.bindFont();
        
        float pos = 0;
        
        for (int i = 0; i < size; i++) {
            GlyphAttribute glyph_attr = (GlyphAttribute) glyphes.get(i);
            // pos adds up the glyph widths, so each glyph starts where the previous one ended.
            glyph_attr.getGlyph().draw(context, pos + px, py, font_size,
                    context.getColor(glyph_attr.getFgColor()),
                    context.getColor(bg_color));
            
            pos += glyph_attr.getGlyph().getWidth(font_size);
        }

    }

    @Override
    public float getX() {
        return helper.getX();
    }

    @Override
    public float getY() {
        return helper.getY();
    }

    @Override
    public float getWidth() {
        return helper.getWidth();
    }

    @Override
    public float getHeight() {
        return helper.getHeight();
    }

    
    @Override
    public void show() {
        helper.show();
    }

    @Override
    public void hide() {
        helper.hide();
    }

    @Override
    public boolean isShown() {
        return helper.isShown();
    }

}
