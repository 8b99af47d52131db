/*
 * Pairs one rail with a flag telling whether a route travels it in its direct or indirect
 * direction.
 */
package com.telrafen.game.engine;

import com.telrafen.ptypes.Listable;

public class RailRouteStep implements Listable {
	private Rail rail;
	private boolean is_direct;

	public RailRouteStep (Rail r, boolean direct) {
		rail = r;
		is_direct = direct;
	}

	public Rail getRail () {
		return rail;
	}

	public boolean isDirect () {
		return is_direct;
	}
}
