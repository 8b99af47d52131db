package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Vector;
import com.telrafen.ptypes.List;

/** Manage stations. */
public class StationManager
{
	private Game game;
	private List stations; // of Station
	/**
	 * Local station template: a 20-unit line along x, centred on the origin. Points use w=1 and
	 * dir uses w=0, so the matrix translation does not move dir.
	 */
	Vector start, end, dir;
	Vector start_trans, end_trans, dir_trans;
	
	public StationManager (Game new_game)
	{
		game = new_game;

		stations = new List ();
		
		start = new Vector (-10, 0, 0, 1);
		end = new Vector (10, 0, 0, 1);
		dir = new Vector (1, 0, 0, 0);
		
		start_trans = new Vector ();
		end_trans = new Vector ();
		dir_trans = new Vector ();
	}
	
	/** Reset the list. Station returned are not functional anymore. */ 
	public void reset ()
	{
		stations.reset ();
	}
	
	
	/** 
	 * Create new station from trigger in map, the matrix is used
	 * to get the final coordinates.
	 */
	public Station createStation (Matrix matrix)
	{
		matrix.multiplyMV (start_trans, start);
		matrix.multiplyMV (end_trans, end);
		matrix.multiplyMV (dir_trans, dir);

		// Each end takes the ground height at its own x and z. dir keeps its transformed y.
		start_trans.y (game.getGroundManager ().getHeight (start_trans.x (), start_trans.z ()));
		end_trans.y (game.getGroundManager ().getHeight (end_trans.x (), end_trans.z ()));
		
		// The Station constructor copies these vectors, so reusing the trans vectors for the next
		// station is sound.
		Station s = new Station (game, start_trans, end_trans, dir_trans);
		
		stations.addLast (s);
		
		return s;
	}
	
}
