package com.telrafen.game.engine;

import com.telrafen.ptypes.Listable;

/**
 * A listable scenario.
 *
 */
public interface ScenarioLauncher extends Listable
{
	/**
	 * Returns the key of the (indexed) image to display in the gui list.
	 */
	public String getImage();

	/**
	 * Returns the level of the scenario.
	 */
	public int getLevel();

	/**
	 * Returns the name of the scenario (its unique ID).
	 */
	public String getName();

	/**
	 * Returns the scenario object.
	 */
	public Scenario getScenario();
}
