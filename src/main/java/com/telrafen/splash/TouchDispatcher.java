/*
 * Turns raw one- and two-pointer events into taps, drags and pinch/rotate gestures, and hands them
 * to listeners. The pointer methods only record positions and set state flags. compute, called
 * with elapsed time, advances the hold timer and sends the events. Taps go to listeners in order
 * until one accepts. The first listener that accepts drag_start receives that drag's updates and
 * its end. Pinch and rotate go to the single gesture listener.
 */
package com.telrafen.splash;

import com.telrafen.ptypes.List;
import com.telrafen.ptypes.ListIterator;
import com.telrafen.system.Utils;

public class TouchDispatcher {
	
	/**
	 * Hold time, in the same units as compute's dtime, after which a still press becomes a drag.
	 * It is also the upper limit for a tap at release.
	 */
	private static final float SHORT_TAP_DURATION = 500.0f;
	/**
	 * Movement from the press point beyond this on either axis turns a press into a drag. For
	 * example, dx 31 with dy 0 does, but dx 30 with dy 30 does not.
	 */
	private static final float DRAG_THRESHOLD = 30.0f;
	
	private volatile float p1_x;
	private volatile float p1_y;

	/**
	 * Press point. Drags report it as their start, and p1_dx/p1_dy are measured from it.
	 */
	private volatile float p1_sx;
	private volatile float p1_sy;

	private volatile float p1_dx;
	private volatile float p1_dy;

	
	private volatile float p2_x;
	private volatile float p2_y;
	
	/**
	 * Set when an event is due, so that compute sends each tap or drag end exactly once.
	 */
	private boolean tap_to_send;
	private boolean drag_end_to_send = false;
	
	private volatile boolean tap_state = false;
	private volatile boolean drag_state = false;
	
	
	private boolean gesture_end_to_send = false;
	private volatile boolean gesture_state = false;
	
	
	private volatile float tap_t;
	
	/**
	 * Pointer distance and angle (in radians) when the second pointer went down. pinch and rotate
	 * are measured against these.
	 */
	private volatile float pinch_start = 0.0f;
	private volatile float rotate_start = 0.0f;
	
	
	
	private volatile float pinch;
	private volatile float rotate;
	
	private List<TouchListener> listeners;
	private ListIterator<TouchListener> iterator_listeners;
	
	private GestureListener gesture_grabber;
	
	private 	TouchListener grabber;

	
	public boolean isDown() {
		return drag_state;
	}
	
	public float getDownX() {
		return p1_x;
	}
	
	public float getDownY() {
		return p1_y;
	}
	
	
	public void compute(float dtime) {
		
		/* forward the running gesture, or its end once finished */
		
		if (gesture_state) {
			
			// Marks that gesture_end must follow once the gesture stops. Pinch is negated:
			// spreading the pointers from 100 to 150 apart gives gesture(-50, rotate).
			gesture_end_to_send = true;
			
			gesture(-pinch, rotate);
			
		} else {

			if (gesture_end_to_send) {
				gesture_end();
				
				gesture_end_to_send = false;
			}
		}
		
		if (tap_state) {
		
			tap_t = tap_t + dtime;
		
			// A press held past the limit becomes a drag even if it never moves.
			if (tap_t > SHORT_TAP_DURATION) {
			
				tap_state = false;
				drag_state = true;
			}
				
		} else {
     
			if (drag_state) {
			
				// drag_start is sent only on the first compute of a drag, because drag_end_to_send
				// also serves as the marker that the drag has started.
				if (!drag_end_to_send) {

					drag_start(p1_sx, p1_sy);
				}
				
				drag_end_to_send = true;
				
				drag(p1_sx, p1_sy, p1_dx, p1_dy);
			
			} else { 
				
				if (drag_end_to_send) {
					
					// The end point is the press point plus the last delta. In a compute that
					// sends drag_end, no tap is sent.
					drag_end(p1_sx + p1_dx, p1_sy + p1_dy);
					
					drag_end_to_send = false;
					
				} else {
            			
					if (tap_to_send) {
						
						tap(p1_x, p1_y);
						
						tap_to_send = false;
        			}
        		}
			}
		}
		
	}
	
	public void pointer1Down(float x, float y) {
		
		// A new press while a gesture runs does not start a tap; it only moves the reference
		// point.
		if (gesture_state) {
			drag_state = false;
		} else {
			tap_state = true;
			tap_t = 0.0f;
		
			p1_dx = 0.0f;
			p1_dy = 0.0f;
		}
		
		p1_x = x;
		p1_y = y;
		
		p1_sx = x;
		p1_sy = y;
		
		
	}
	
	public void pointer1Up(float x, float y) {
	
		if (tap_state) {			
			// A release after the hold limit, or after a drag took over, sends no tap.
			if (tap_t < SHORT_TAP_DURATION) {
				tap_to_send = true;
				tap_state = false;
			}
		}
		
		drag_state = false;
		
		p1_x = x;
		p1_y = y;
	}

	public void pointer1Cancel(float x, float y) {
		// drag_end_to_send is left set, so a drag that has already started still gets its drag_end
		// on the next compute.
		tap_to_send = false;
		tap_state = false;
		drag_state = false;
		gesture_state = false;
	}

	public void pointer1Move(float x, float y) {
		
		p1_x = x;
		p1_y = y;
		
		p1_dx = x - p1_sx;
		p1_dy = y - p1_sy;
		
		if (tap_state) {
    	
	    	/* stop tapping and start dragging */

			if ((Utils.abs(p1_dx) > DRAG_THRESHOLD) || (Utils.abs(p1_dy) > DRAG_THRESHOLD)) {
				tap_state = false;
				drag_state = true;
				tap_t = 0.0f;
			}
			
		} else {
        	
			if (gesture_state) {
				
				drag_state = false;
			
				// Same measurement as pointer2Move, so moving either pointer updates pinch and
				// rotate.
				float ndist = Utils.length(p2_x - p1_x, p2_y - p1_y, 0.0f);
				
				pinch = ndist - pinch_start;
				
				
				// With both pointers on the same spot the angle has no meaning, so rotate keeps
				// its last value.
				if (ndist > 0.0f) {
					
					
					float angle = Utils.atan2(p2_y - p1_y, p2_x - p1_x);
				
					// Converts radians to degrees: an angle change of 0.5 gives about 28.6.
					rotate =  (180.0f * (angle - rotate_start)/3.1415927f);
				}
			} 
		}
	}
	
	

	public void pointer2Down(float x, float y) {
		p2_x = x;
		p2_y = y;
		
		gesture_state = true;
		
		pinch = 0.0f;
		rotate = 0.0f;
		
		// A start distance of zero makes the start angle 0.
		pinch_start = Utils.length(p2_x - p1_x, p2_y - p1_y, 0.0f);
		
		if (pinch_start > 0.0f) {
			rotate_start = Utils.atan2(p2_y - p1_y, p2_x - p1_x);
		} else {
			rotate_start = 0.0f;
		}
	}
	
	public void pointer2Up(float x, float y) {

		gesture_state = false;

		pinch = 0.0f;
		rotate = 0.0f;
	}
	
	public void pointer2Cancel(float x, float y) {
		gesture_state = false;

		pinch = 0.0f;
		rotate = 0.0f;
	}

	public void pointer2Move(float x, float y) {
		
		p2_x = x;
		p2_y = y;
		
		if (gesture_state) {

			drag_state = false;
			
			float ndist = Utils.length(p2_x - p1_x, p2_y - p1_y, 0.0f);
			
			pinch = ndist - pinch_start;
			
			
			if (ndist > 0.0f) {
				
				
				float angle = Utils.atan2(p2_y - p1_y, p2_x - p1_x);
			
				rotate =  (180.0f * (angle - rotate_start)/3.1415927f);
			}
		}
		
	}

	
	public void addTouchListener(TouchListener l) {
		if (l != null) {
			listeners.addLast(l);
		}
	}
	
	public void resetListeners() {
		listeners.reset();
		gesture_grabber = null;
	}
	
	
	public void addGestureListner(GestureListener l) {
		// Replaces any earlier gesture listener, since only one is kept. resetListeners clears it.
		gesture_grabber = l; 
	}
	
	
	public TouchDispatcher() {
		gesture_grabber = null;
		listeners = new List<TouchListener>();
		
		iterator_listeners = listeners.getIterator();
	}
	

	/// Gestures 
	
	public boolean tap(float start_x, float start_y) {
		// The single shared iterator is rewound on each dispatch. The first listener that returns
		// true ends the walk, and the call returns true.
		iterator_listeners.initStart();
		while (iterator_listeners.hasNext()) {
			
			TouchListener listener = iterator_listeners.next();
			if (listener.tap(start_x, start_y)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean drag_start(float start_x, float start_y) {
		
		// Any earlier grabber is dropped first. If no listener accepts, drag and drag_end are sent
		// nowhere.
		grabber = null;
		
		iterator_listeners.initStart();
		while (iterator_listeners.hasNext()) {
			
			TouchListener listener = iterator_listeners.next();
			if (listener.drag_start(start_x, start_y)) {
				grabber = listener;
				return true;
			}
		}
		return false;	  
	}

	public void drag(float start_x, float start_y, float dx, float dy) {
		
		if (grabber != null) {
			grabber.drag(start_x, start_y, dx, dy);
		}
	
	}
	
	public void drag_end(float end_x, float end_y) {
		
		if (grabber != null) {
	  		grabber.drag_end(end_x, end_y);
	  	}
	  	
	  	grabber = null;
		
	} 
	
	public void gesture(float gpinch, float grotate) {
		if (gesture_grabber != null) {
			gesture_grabber.gesture(gpinch, grotate);
		}
	}
	
	public void gesture_end() {
		if (gesture_grabber != null) {
			gesture_grabber.gesture_end();
		}
	}
	
	
}
