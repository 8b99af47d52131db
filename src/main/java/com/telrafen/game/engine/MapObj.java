/*
 * Map object MapManager creates: load from its record properties, then postLoad.
 */
package com.telrafen.game.engine;

import com.telrafen.ptypes.MapObject;

public interface MapObj {

	public void load(MapObject props, boolean tuto);
	public void postLoad();

}
