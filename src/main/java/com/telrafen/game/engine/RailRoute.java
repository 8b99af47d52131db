package com.telrafen.game.engine;

import com.telrafen.mermaid.Vector;
import com.telrafen.ptypes.List;

/**
 * A route is an ordered list of steps over consecutive rails. Positions are distances from the
 * start of the first rail, and length is the sum of their curve lengths.
 */
public class RailRoute {
	private List steps;

	/** Total length of route */
	private float length;

	public RailRoute () {
		steps = new List ();
	}

	public void reset () {
		steps.reset ();
		length = 0f;
	}

/* setup */

	/** Mark every rail crossed by the route as in use. */
	public void updateInUseRails () {
		Rail current_rail;
		// restart rewinds the list's own cursor, so no other walk of steps may run inside this
		// loop.
		steps.restart ();
		while (steps.hasNext ()) {
			current_rail = ((RailRouteStep) steps.next ()).getRail ();
			current_rail.setInUse (true);
		}
	}

	public List getRailRouteSteps () {
		return steps;
	}

	/** Get the length of the first segment, or 0 if the route is empty. */
	public float getFirstSegmentLength () {
		RailRouteStep rs = (RailRouteStep) steps.getFirst ();
		return (rs == null) ? (0f) : (rs.getRail ().getCurve ().getLength ());
	}

	public RailRouteStep getFirstSegment () {
		return (RailRouteStep) steps.getFirst ();
	}

	/** Return the rail direction of the step at index 1, or null if the route is empty. */
	public RailDirection getFirstDirection () {
		RailDirection res;
		if (steps.size () < 1) {
			res = null;
		}
		else {
			RailRouteStep step = (RailRouteStep) steps.get (1);
			if (step.isDirect ()) {
				res = step.getRail ().getRailDirect ();
			}
			else {
				 res = step.getRail ().getRailIndirect ();
			}
		}
		return res;
	}

	/** Get the last segment of the route, or null if the route is empty. */
	public RailRouteStep getLastSegment () {
		return ((RailRouteStep)steps.getLast());
	}

	/** Get the position of the center of the first segment, or 0 if the route is empty. */
	public float getStartCenter () {
		RailRouteStep rs = (RailRouteStep) steps.getFirst ();
		return (rs == null) ? (0f) : ((rs.getRail ().getCurve ().getLength ()) / 2f);
	}

	/** Get the position of the center of the last segment, or 0 if the route is empty. */
	public float getEndCenter () {
		RailRouteStep rs = (RailRouteStep) steps.getLast ();
		// For example, rails of length 10 and 6 give a length of 16 and an end center of 16 - 3 =
		// 13.
		return (rs == null) ? (0f) : (length - ((rs.getRail ().getCurve ().getLength ()) / 2f));
	}

	public void addRail (Rail r, boolean direct) {
		RailRouteStep step = new RailRouteStep (r, direct);
		steps.addLast (step);
		// length is only increased here, and set back to 0 by reset.
		length += r.getCurve ().getLength ();
	}

	public float getLength () {
		return length;
	}


	/** Distance left on the rail at position if the transition to the next rail has contention, -1 otherwise. */
	public float getContention (float position, RailDirection next_from_next_route, boolean is_waypoint) {
		float res;
		float current_length = 0f;
		steps.restart ();
		while (steps.hasNext ()) {
			RailRouteStep step = (RailRouteStep) steps.next ();
			Rail r = step.getRail ();
			RailCurve c = r.getCurve ();
			boolean direct = step.isDirect ();
			float rail_l = c.getLength ();
			// The test is strict, so a position exactly at a rail's end counts as on that rail,
			// not the next one.
			if (position > current_length + rail_l) {
				current_length += rail_l;
			}
			else {
				// This is the distance left on this rail. For example, rails 10 and 6 with
				// position 12 give 10 + 6 - 12 = 4.
				res = current_length + rail_l - position;
				RailDirection current;
				if (direct) {
					current = r.getRailDirect ();
				}
				else {
					current = r.getRailIndirect ();
				}
				// The shared cursor is advanced once more to look at the following step. The
				// method returns right after, so the cursor is not rewound.
				if (steps.hasNext ()) {
					RailRouteStep step1 = (RailRouteStep) steps.next ();
					r = step1.getRail ();
					if (step1.isDirect ()) {
						if (!current.getContention (r.getRailDirect ())) {
							res = -1f;
						}
					}
					else {
						if (!current.getContention (r.getRailIndirect ())) {
							res = -1f;
						}
					}
				}
				else {
					// On the last step, contention with the next route counts only at a waypoint.
					// Without a next direction there is none.
					if (next_from_next_route != null) {
						if (!is_waypoint) {
							res = -1f;
						}
						else {
							if (!current.getContention (next_from_next_route)) {
								res = -1f;
							}
						}
					}
					else {
						res = -1f;
					}
				}
				return res;
			}
		}
		// Reached only when position lies beyond the route length.
		return -1;
	}

/* get */

	public Rail get (Vector pos, Vector dir, float position) {
		float rail_l;
		float current_length = 0f;
		Rail r = null;
		RailCurve c = null;
		boolean direct = false;
		steps.restart ();
		while (steps.hasNext ()) {
			RailRouteStep step = (RailRouteStep) steps.next ();
			r = step.getRail ();
			c = r.getCurve ();
			direct = step.isDirect ();
			rail_l = c.getLength ();
			if (position > current_length + rail_l) {
				current_length += rail_l;
			}
			else {
				if (direct) {
					c.get (pos, dir, position - current_length, true);
				}
				else {
					c.getInvert (pos, dir, position - current_length, true);
				}
				return r;
			}
		}
		// Past the end, the last rail's curve is evaluated beyond its length. The route must not
		// be empty here, otherwise c is still null.
		if (direct) {
			c.get (pos, dir, position - current_length, true);
		}
		else {
			c.getInvert (pos, dir, position - current_length, true);
		}
		return r;
	}

	public Rail getRail (float position) {
		float current_length = 0f;
		steps.restart ();
		while (steps.hasNext ()) {
			RailRouteStep step = (RailRouteStep) steps.next ();
			RailCurve c = step.getRail ().getCurve ();
			float rail_l = c.getLength ();
			if (position > current_length + rail_l) {
				current_length += rail_l;
			}
			else {
				return step.getRail ();
			}
		}
		return null;
	}

	/**
	 * Returns the rail after the one holding position. Returns null when position lies on the last
	 * rail or beyond the route.
	 */
	public Rail getNextRail (float position) {
		float current_length = 0f;
		steps.restart ();
		while (steps.hasNext ()) {
			RailRouteStep step = (RailRouteStep) steps.next ();
			RailCurve c = step.getRail ().getCurve ();
			float rail_l = c.getLength ();
			if (position > current_length + rail_l) {
				current_length += rail_l;
			}
			else {
				if (steps.hasNext ()) {
					return ((RailRouteStep)steps.next ()).getRail ();
				}
			}
		}
		return null;
	}
}
