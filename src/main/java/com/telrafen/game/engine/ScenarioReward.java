/*
 * Describes a launcher entry that has no playable scenario: getScenario returns null, and the
 * entry only carries the name, image, level and integer value given to its constructor.
 */
package com.telrafen.game.engine;

public class ScenarioReward implements ScenarioLauncher {
	private String name;
	private String image;
	private int level;
	private int value;
	
	public ScenarioReward(int l, String n, String i, int v) {
		this.name = n;
		this.level = l;
		this.value = v;
		this.image = i;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getImage() {
		return this.image;
	}
	
	public Scenario getScenario() {
		return null;
	}
	
	public int getLevel() {
		return this.level;
	}
	
	public int getValue() {
		return this.value;
	}
}
