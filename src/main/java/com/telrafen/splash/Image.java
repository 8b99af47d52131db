/*
 * Draws a rectangular region of a texture as a widget. uv_matrix maps the unit quad onto that
 * region, and layout fits a model matrix into the area in one of three modes: proportional (the
 * whole image fits, ratio kept), clipping (the area is filled, ratio kept, excess overflows) or
 * stretched. ImagePool builds template images through the protected constructor and set(Texture,
 * ...). The public constructor copies the texture, size and UV matrix from a pool entry. An image
 * with no texture skips layout and draw.
 */
package com.telrafen.splash;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Texture;

public class Image implements Widget {
    private Texture texture;

    /**
     * Size of the region in texture coordinates; their ratio drives the fitting.
     */
    private float sx, sy;
    private WidgetHelper helper;
    
    private Matrix matrix; //model matrix
    private Matrix uv_matrix;
    
    /**
     * prop is checked first, so when both flags are set the image is fitted proportionally.
     */
    private boolean prop;
    private boolean clip;
    
    // Specific to Image
    public Image(ImagePool pool, String tag, boolean proportional, boolean clipping) {
        // The model and UV matrices exist before set copies into uv_matrix. A tag missing from the
        // pool gives null, which set ignores, leaving the texture null.
        helper = new WidgetHelper(this);
        matrix = new Matrix();
        uv_matrix = new Matrix();
        
        set(pool.get(tag));
        
        prop = proportional;
        clip = clipping;
    }
    
    protected Image() { //for imagepool
        helper = new WidgetHelper(this);
        matrix = new Matrix();
        uv_matrix = new Matrix();
    }
    
    protected void set(Texture tx, float ix, float iy, float iw, float ih) {
        texture = tx;

        sx = iw; sy = ih;
        
        uv_matrix.setIdentity();
        uv_matrix.translate(ix, iy, 0);
        uv_matrix.scale(sx, sy, 1);
    
    }
    
    public void set(Image src) {
        if (src == null) {
            //do nothing
        } else {
            texture = src.getTexture();
            sx = src.getSx();
            sy = src.getSy();
            uv_matrix.copy(src.getUVMatrix());
        }
    }
    
    protected Texture getTexture() {
        return texture;
    }

    protected float getSx() {
        return sx;
    }
    
    protected float getSy() {
        return sy;
    }
    
    /**
     * Overwrites the model matrix, but the next layout resets it to identity and rebuilds it.
     */
    public void applyMatrix(Matrix transf) {
        matrix.copy(transf);
    }
    
    public Matrix getUVMatrix() {
        return uv_matrix;
    }

    
    // Widget
    
    @Override
    public void addChild(Widget widget) {
        // An image has no child
    }

    @Override
    public void layout(
            SplashContext context,
            float x, float y, float width, float height) {
        
        // Returning early also skips helper.layout, so the getters keep their previous values.
        if (texture == null) return;
        
        // Calculate for widget level helper.
        helper.layout(x, y, width, height);
        
        float ix, iy, iw, ih;

        // Calculate the model matrix that fits
        
        matrix.setIdentity();
        
        if (prop) {
            float r = sx / sy;
            
            // A 200x100 region gives r=2; in a 100x100 area 2 > 1, so iw=100, ih=50 and iy=y+25.
            if (r > width / height) {
                //wider than high
                ix = x;
                iw = width;
                ih = iw / r;
                iy = y + (height / 2) - (ih / 2);
            } else {
                //higher than wide
                iy = y;
                ih = height;
                iw = ih * r;
                ix = x + (width / 2) - (iw / 2);
            }
        } else if (clip) {

            float r = sx / sy;
            
            // The comparison is reversed so the image covers the area: with r=2 in 100x100,
            // ih=100, iw=200 and ix=x-50, so 50 overflows on each side.
            if (r < width / height) {
                //wider than high
                ix = x;
                iw = width;
                ih = iw / r;
                iy = y + (height / 2) - (ih / 2);
            } else {
                //higher than wide
                iy = y;
                ih = height;
                iw = ih * r;
                ix = x + (width / 2) - (iw / 2);
            }
        } else {
            ix = x; iy = y; iw = width; ih = height;
        }
        
        matrix.translate(ix, iy, 1);
        // The negative height flips the quad vertically, as Glyph does.
        matrix.scale(iw, -ih, 1);
    }

    @Override
    public void draw(SplashContext context, float dtime) {
        if (texture == null) return;

        // Binding first makes the quad sample this image's texture.
        texture.bind();
        
        context.drawQuad(matrix, uv_matrix);
    }
    
    // Widget level helper
    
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
