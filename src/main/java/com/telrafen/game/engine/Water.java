/*
 * Declares a per-frame compute step taking elapsed time, and a draw taking a camera and a
 * directional light, on top of Listable.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.LightDirectional;
import com.telrafen.ptypes.Listable;

public interface Water extends Listable{

	public void draw(Camera cam, LightDirectional light);
	
	public void compute(float dtime);
	
}
