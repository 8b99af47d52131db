/*
 * Positions a sub-area of the parent with four spec strings: x and y are parsed as Position, width
 * and height as Dimension, and the defaults cover the whole parent. Each layout computes the
 * parent's diagonal, resolves all four specs, lays every shown child into the same resulting
 * rectangle and records it. draw walks the shown children in the order they were added.
 */
package com.telrafen.splash;

import com.telrafen.ptypes.List;
import com.telrafen.system.Utils;

public class Layout implements Widget {

    private WidgetHelper helper;
    private List children;
    
    private Position d_x, d_y;
    private Dimension d_width, d_height;
    
    public Layout(String x, String y, String width, String height) {
        helper = new WidgetHelper(this);
        children = new List();
        
        d_x = new Position(x, "w0", true);
        d_y = new Position(y, "h0", false);
        d_width = new Dimension(width, "w100", true);
        d_height = new Dimension(height, "h100", false);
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
        
        // A 600x800 area gives a diagonal of 1000, which the "d" specs use.
        float diag = Utils.sqrt(width * width + height * height);
        
        // All four specs are resolved before the loop, because each child reads their values.
        d_x.layout(x, y, width, height, diag);
        d_y.layout(x, y, width, height, diag);
        d_width.layout(x, y, width, height, diag);
        d_height.layout(x, y, width, height, diag);
        
        children.restart();
        while (children.hasNext()) {
            Widget w = (Widget) children.next();
            if (w.isShown()) {
                // Every child gets the same rectangle, so children overlap rather than tile.
                w.layout(context, d_x.value(), d_y.value(), d_width.value(), d_height.value());
            }
        }
        
        // A parent at x=0, width 800, with x spec "w10" gives x=80 for both the children and this
        // widget.
        helper.layout(d_x.value(), d_y.value(), d_width.value(), d_height.value());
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
