package com.telrafen.game.engine;

import com.telrafen.mermaid.Vector;
import com.telrafen.system.Utils;

public class RailSupportFactory {
	/**
	 * Returns null when a curve needs no support, so callers must accept null.
	 */
	public static RailSupport makeSupport (Game game, RailCurve curve, boolean is_platform) {
		RailSupport support;
		if (is_platform) {
			support = new RailSupportBank1 (game, curve, true);
		}
		else {

			// determine the highest and lowest point of the curve
			float high = -100000f;
			// high and low are heights above the ground, while max_y and min_y track absolute
			// pos.y. A zero-length curve gives no samples, so high stays -100000 and no support is
			// made.
			float low = 1000000f;
			float max_y = -100000f;
			float min_y = 1000000f;

			Vector pos = new Vector ();
			for (int i=0;i < curve.getLength (); i++) {
				curve.getPos (pos, i);
				float height = pos.y () - game.getGroundManager ().getHeight (pos.x (), pos.z ());
				if (height > high) {
					high = height;
				}
				if (height < low) {
					low = height;
				}
				if (pos.y () > max_y) {
					max_y = pos.y ();
				}
				if (pos.y () < min_y) {
					min_y = pos.y ();
				}
			}

			// The peak height above ground picks the support: below 0.5 none, below 1.8 a bank,
			// below 3.2 a short bridge, otherwise a ramp or a high bridge.
			if (high < 0.5f) {
				// no support
				support = null;
			}
			else if (high < 1.8f) {
				// bank support
				support = new RailSupportBank1 (game, curve, false);
			}
			else if (high < 3.2f) {
				// short bridge
				support = new RailSupportBridge1 (game, curve, false, false);
			}
			else {
				// More than 3 units of rise between the lowest and highest sample selects the ramp
				// mesh.
				if (Utils.abs (min_y - max_y) > 3f) {
					// ramp: bridge 3 mesh is used
					support = new RailSupportBridge1 (game, curve, false, true);
				}
				else {
					// high bridge
					support = new RailSupportBridge1 (game, curve, true, false);
				}
			}

		}
		return support;
	}
}
