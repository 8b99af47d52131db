package com.telrafen.game.engine;

import com.telrafen.mermaid.Vector;
import com.telrafen.ptypes.ArrayObject;
import com.telrafen.ptypes.Listable;
import com.telrafen.ptypes.MapObject;

/**
 * A station attached to a building, made of one or more parallel tracks.
 */
public class Station implements MapObj, Listable
{
	private Game game;
	
	private Vector start, end, dir;
	private Building building;
	private String parent;
	
	private ArrayObject rails; // of Rail
	private int rails_nb;
	
	
	
	/** Create a station from start end and direction. */
	public Station (Game new_game, Vector new_start, Vector new_end, Vector new_dir)
	{
		game = new_game;
		
		start = new Vector ();
		end = new Vector ();
		dir = new Vector ();
		
		start.set (new_start);
		end.set (new_end);
		dir.set (new_dir);
	}
	
	
	/** Only load the building parentid. */
	public void load (MapObject props, boolean is_tuto)
	{
		parent = (String) props.get ("parent");
	}
	
	
	/** Attach to the parent building and create the station tracks. */
	public void postLoad ()
	{
		// The parent building must exist. A missing id leaves building null and the next line
		// throws.
		building = game.getMapManager ().getBuildingById (parent);	
		building.setStation (this);
		
		rails_nb = building.getStationTrackNb ();
		
		rails = new ArrayObject (rails_nb);
		
		Vector up = new Vector (0, 1, 0, 0);
		Vector normal = new Vector ();
		Vector new_start = new Vector ();
		Vector new_end = new Vector ();
		
		for (int i=0; i<rails_nb; i++) {
			// normal is perpendicular to the station direction,
			// scaled to shift each track sideways
			normal.cross (up, dir);
			normal.multiply (i*2);
			
			// shifted copies of the original start and end
			new_start.set (start);
			new_start.add (normal);
			
			new_end.set (end);
			new_end.add (normal);
			
			// create a new rail with constant dir since station is always in
			// straight
			rails.set (i, game.getRailManager ()
					.createStationTrack (this, new_start, dir, new_end, dir, true)
					);
		}
		
	}


	/**
	 * Add rail switch as child of station, it can now find the station as
	 * parent.
	 * 
	 * @param rail_switch	A new rail switch instance.
	 */
	public void addRailSwitch (RailSwitch rail_switch)
	{
		rail_switch.setStation (this);
	}
	
	
	/** Return the building that own this station. */
	public Building getBuilding ()
	{
		return building;
	}
	
	
	/** Get the first rail. */
	public Rail getRail ()
	{
		// Requires at least one track. If the building reports zero tracks, this fails.
		return (Rail) rails.get (0);
	}
	

	/*
	 * Mark the given rail as bought
	 */
	public void buy (Rail rail)
	{
		rail.setGhostFlag (false);
	}
	
	
	/*
	 * Turn disconnected station rails back into ghosts
	 */
	public void sell ()
	{
		// Only disconnected tracks revert to ghosts. Tracks still connected stay bought.
		for (int i=0; i<rails_nb; i++) {
			if (((Rail) rails.get (i)).isDisconnected ()) {
				((Rail) rails.get (i)).setGhostFlag (true);
			}
		}
	}
	
}
