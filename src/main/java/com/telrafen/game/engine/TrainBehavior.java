/*
 * Per-frame motion strategy a Train delegates to; reset comes before run.
 */
package com.telrafen.game.engine;

public interface TrainBehavior {
	
	public void reset();
	
	public void run(Train t, double time, float dtime);
	
	public boolean isAccelerating();

}
