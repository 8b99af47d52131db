/*
 * Stores the position, size, parent and visibility that a widget reports, so a widget can delegate
 * those methods to it. layout only records the rectangle it is given.
 */
package com.telrafen.splash;

public class WidgetHelper {
	
	private Widget parent_widget;

	private float wx;
	private float wy;
	private float ww;
	private float wh;
	
	private boolean is_shown;
	
	public WidgetHelper(Widget widget) {
		
		// Widgets start visible. The constructor argument is not stored, so the parent has to be
		// set through setParent.
		is_shown = true;
	}
	
	public void setParent(Widget widget) {
		parent_widget = widget;
	}
	
	public Widget getParent() {
		return parent_widget;
	}
	
	public void layout(float x, float y, float width, float height) {
		wx = x;
		wy = y;
		ww = width;
		wh = height;
	}

	public float getX() {
		return wx;
	}
	
	public float getY() {
		return wy;
	}
	
	public float getWidth() {
		return ww;
	}
	
	public float getHeight() {
		return wh;
	}
	
	public void show() {
		is_shown = true;
	}
	
	public void hide() {
		is_shown = false;
	}
	
	public boolean isShown() {
		return is_shown;
	}
	
}
