package com.telrafen.game.engine;

public class TrainDestination {

	/*
	 * a train destination: a building or a rail
	 */
	
	private boolean is_waypoint;
	
	private Building building;
	private Rail rail;
	
	
	
	/**
	 * Either argument may be null; the waypoint flag starts false.
	 */
	public TrainDestination(Building b, Rail rail) {
		this.building = b;
		this.rail = rail;
	}
	
	
	
	public Building getBuilding() {
		return this.building;
	}
	
	public Rail getRail() {
		return this.rail;
	}
	
	
	/**
	 * This stays false until setWaypoint is called.
	 */
	public boolean isWayPoint() {
		return this.is_waypoint;
	}
	
	
	public void setWaypoint(boolean value) {
		// a destination at a building is never a waypoint
		if (this.getBuilding() != null) {
			this.is_waypoint = false;
		} else {
			this.is_waypoint = value;
		}
	}
	

}
