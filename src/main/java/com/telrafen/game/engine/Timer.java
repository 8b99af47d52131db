package com.telrafen.game.engine;

public class Timer
{
	private float time;
	private float trigger;
	
	public Timer ()
	{
		time = 0;
		// Until reset is called, isTriggered returns true for any non-negative dtime.
		trigger = -1;
	}
	
	/** Enable the timer for the given trigger time. */
	public void reset (float time_trigger)
	{
		time = 0;
		trigger = time_trigger;
	}
	
	
	/** Return true if timer trigger was reached. */
	public boolean isTriggered (float dtime)
	{
		time += dtime;
		// Time keeps accumulating, so once triggered it stays true until reset.
		return time > trigger;
	}

}
