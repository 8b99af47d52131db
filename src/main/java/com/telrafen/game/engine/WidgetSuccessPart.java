/*
 * Holds one flying piece of the success animation: an image with position, velocity, spin and a
 * constant downward-positive acceleration. init seeds it from a start point and area size with
 * random speeds; compute advances it by dtime.
 */
package com.telrafen.game.engine;

import com.telrafen.ptypes.Listable;
import com.telrafen.splash.Image;
import com.telrafen.system.Utils;

public class WidgetSuccessPart implements Listable {
	private Image image;
	private float angle, vangle;
	private float x, y, vx, vy, ay, w, h;
	
	public WidgetSuccessPart(Image im) {
		image = im;
	}
	
	public Image getImage() {
		return image;
	}
	
	public void init(float ix, float iy, float iw, float ih) {
		angle = 0;
		// Spin speed from Utils.random halved; angle restarts at 0 each init.
		vangle = Utils.random() / 2.0f;
		
		w = iw;
		h = ih;
		
		x = ix;
		y = iy;
		
		vx = Utils.random() * w / 5000.0f;
		// Negative launch speed of (h + h/10 × (r+1))/1000; h 500 and r 0 give -0.55.
		vy = -1.0f * (h + h / 10.0f * (Utils.random() + 1)) / 1000.0f;
		// Constant acceleration pulling vy back toward positive, scaled to height.
		ay = h * 1.0f / 1000000.0f;
	}
	
	public void compute(float dtime) {
		// Position moves with the old velocity before vy is updated.
		x += vx * dtime;
		y += vy * dtime;
		
		vy += ay * dtime;
		angle += vangle * dtime;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
	
	public float getAngle() {
		return angle;
	}
}
