/*
 * A clickable widget that wraps a single background widget and passes layout and draw on to it. It
 * keeps the rectangle it was last laid out in, and a tap strictly inside that rectangle, while the
 * button is shown, sets a latched click flag. Callers poll validateClicked, which clears the flag,
 * so each tap is reported once. Drags are declined and ignored.
 */
package com.telrafen.splash;

public class Button implements Widget, TouchListener {

    /**
     * Holds only one child, because addChild replaces it rather than adding to a list.
     */
    private Widget background;
    /**
     * Bounds from the last layout call, used both for hit testing and for the getX, getY, getWidth
     * and getHeight getters; they stay 0 until layout runs.
     */
    private float bx, by, bw, bh;
    
    private WidgetHelper helper;
    
    /**
     * Set by tap and cleared by validateClicked or resetClick, so a click stays pending across
     * frames until it is read.
     */
    private boolean clicked;
    
    public Button() {
        helper = new WidgetHelper(this);
        clicked = false;
    }
    
    // Layout

    @Override
    public void addChild(Widget widget) {
        // A second call drops the previous background, so only the last widget added is laid out
        // and drawn.
        background = widget;
    }

    @Override
    public void layout(
            SplashContext context,
            float x, float y, float width, float height) {
        
        if (background != null) {
            background.layout(context, x, y, width, height);
        }
        
        // The bounds are stored even without a background, so an empty button can still be tapped.
        bx = x; by = y; bw = width; bh = height;
    }

    @Override
    public void draw(SplashContext context, float dtime) {
        if (background != null) {
            background.draw(context, dtime);
        }
    }

    // TouchListener
    
    @Override
    public boolean tap(float px, float py) {
        if (helper.isShown()) {
            // The comparisons are strict, so points on the border miss: with bx=10 and bw=20, px
            // 10 or 30 misses and px 15 hits.
            if (px > bx && px < bx + bw && py > by && py < by + bh) {
                clicked = true;
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean drag_start(float start_x, float start_y) {
        return false;
    }

    @Override
    public void drag(float start_x, float start_y, float dx, float dy) {}

    @Override
    public void drag_end(float px, float py) {}

    // Widget level helper
    
    @Override
    public float getX() {
        return bx;
    }

    @Override
    public float getY() {
        return by;
    }

    @Override
    public float getWidth() {
        return bw;
    }

    @Override
    public float getHeight() {
        return bh;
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
    
    
    // Own purposes.
    
    public void resetClick() {
        clicked = false;
    }
    
    /**
     * Reading the flag also clears it: the first call after a tap returns true, and later calls
     * return false until the next tap.
     */
    public boolean validateClicked() {
        if (clicked) {
            clicked = false;
            return true;
        } else {
            return false;
        }
    }
}
