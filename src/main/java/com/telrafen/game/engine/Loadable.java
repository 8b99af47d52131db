/*
 * Screen lifecycle the Loader drives: load, draw each frame, unload.
 */
package com.telrafen.game.engine;

public interface Loadable {

	public void load();
	public void unload();

	public void draw(int width, int height);

}
