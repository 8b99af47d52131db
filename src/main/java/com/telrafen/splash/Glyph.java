/*
 * Holds one character's rectangle in the font texture. uv_matrix is set once to map the unit quad
 * onto (x, y, w, h), while draw rebuilds the model matrix on each call, scaled to the requested
 * size with the glyph's aspect ratio kept.
 */
package com.telrafen.splash;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Vector;

public class Glyph {
    private float w, h;
    /**
     * The model matrix is scratch space, reset before each quad is drawn.
     */
    private Matrix matrix, uv_matrix;
    
    public Glyph(float x, float y, float width, float height) {
        w = width;
        h = height;
        
        matrix = new Matrix();
        
        uv_matrix = new Matrix();
        uv_matrix.setIdentity();
        uv_matrix.translate(x, y, 0);
        uv_matrix.scale(w, h, 1);
    }
    
    public float getWidth(float size) {
        // Width grows with the aspect ratio: w=0.05, h=0.1 and size 40 give 20.
        return w * size / h;
    }
    
    public float getHeight(float size) {
        return size;
    }
    
    public void draw(SplashContext context, float px, float py, float size, Vector foreground, Vector background) {
        if (background != null) {
            // The background copy is drawn first and offset by screen size / 600 (2 units at
            // 1200), so the foreground quad drawn next lies over it.
            float bg_off = context.getScreenSize() / 600;
            
            matrix.setIdentity();
            matrix.translate(px + bg_off, py + bg_off, 0);
            // The negative y scale flips the quad vertically.
            matrix.scale(w * size / h, -size, 1);
            
            context.drawQuad(matrix, uv_matrix, background);
        }
        
        matrix.setIdentity();
        matrix.translate(px, py, 0);
        matrix.scale(w * size / h, -size, 1);

        context.drawQuad(matrix, uv_matrix, foreground);
    }
}
