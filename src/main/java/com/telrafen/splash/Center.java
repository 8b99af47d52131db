/*
 * Lays its children out in the largest rectangle of a fixed width-to-height ratio that fits the
 * given area, centred along the axis that has room to spare. Only shown children are laid out and
 * drawn, in the order they were added, and the fitted rectangle is recorded in the helper so the
 * getters report it rather than the full area.
 */
package com.telrafen.splash;

import com.telrafen.ptypes.List;

public class Center implements Widget {

    private WidgetHelper helper;
    private List children;
    
    /**
     * Target width divided by height of the fitted rectangle.
     */
    private float r;
    
    public Center(float ratio) {
        helper = new WidgetHelper(this);
        children = new List();
        
        r = ratio;
    }
    
    public void reset() {
        children.reset();
    }
    
    @Override
    public void addChild(Widget widget) {
        children.addLast(widget);
    }

    @Override
    public void layout(
            SplashContext context,
            float x, float y, float width, float height) {
        
        float cx, cy, cw, ch;
        
        // With r=2 in a 100x100 area, 2 > 1, so cw=100, ch=50 and cy=y+25. In a 300x100 area, 2 is
        // not greater than 3, so ch=100, cw=200 and cx=x+50.
        if (r > width / height) {
            //wider than high
            cx = x;
            cw = width;
            ch = cw / r;
            cy = y + (height / 2) - (ch / 2);
        } else {
            //higher than wide
            cy = y;
            ch = height;
            cw = ch * r;
            cx = x + (width / 2) - (cw / 2);
        }
        
        // Layout and draw walk the same list, so each walk first rewinds it with restart.
        children.restart();
        while (children.hasNext()) {
            Widget w = (Widget) children.next();
            if (w.isShown()) {
                w.layout(context, cx, cy, cw, ch);
            }
        }
        
        // The helper keeps the fitted rectangle, not the area that was passed in.
        helper.layout(cx, cy, cw, ch);
    }

    @Override
    public void draw(SplashContext context, float dtime) {
        children.restart();
        while (children.hasNext()) {
            Widget w = (Widget) children.next();
            if (w.isShown()) {
                w.draw(context, dtime);
            }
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
