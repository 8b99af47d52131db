/*
 * Contract for an on-screen element: layout gives it a rectangle, draw renders it each frame with
 * the elapsed time, it can be shown or hidden, and it accepts children.
 */
package com.telrafen.splash;

import com.telrafen.ptypes.ArrayObjectable;
import com.telrafen.ptypes.Listable;

public interface Widget extends Listable, ArrayObjectable{

	
	public float getX();

	public float getY();

	public float getWidth();

	public float getHeight();
	
	
	public void layout(SplashContext ctx, float x, float y, float width, float height);

	public void draw(SplashContext ctx, float dtime);

	public void show();
	
	public void hide();
	
	public boolean isShown();
	
	public void addChild(Widget child);
}
