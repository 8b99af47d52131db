/*
 * Callbacks that a TouchDispatcher sends. Returning true from tap or drag_start claims the event,
 * and the listener that claims drag_start receives that drag's updates and end.
 */
package com.telrafen.splash;

import com.telrafen.ptypes.Listable;

public interface TouchListener extends Listable {
	
	public boolean tap(float start_x, float start_y);
	
	public boolean drag_start(float start_x, float start_y);

	public void drag(float start_x, float start_y, float dx, float dy);

	public void drag_end(float end_x, float end_y);
}
