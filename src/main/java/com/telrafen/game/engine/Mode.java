/*
 * The lifecycle of a game mode: start and stop, per-frame compute, then 3D and 2D drawing.
 */
package com.telrafen.game.engine;

public interface Mode
{
	public void start();

	public void stop();

	public void compute(double time, float dtime);

	public void draw(int width, int height, float dtime);

	public void draw2D(int width, int height, float dtime);
}
