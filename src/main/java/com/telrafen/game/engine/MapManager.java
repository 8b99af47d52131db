/*
 * Builds the map's game objects from a binary resource file. load clears the building and station
 * managers, then reads a count of records, each a list of string name/value pairs followed by 16
 * floats for a matrix. Records with a "config" property become the settings read by getConfig. The
 * others are created by a manager chosen by "cat", loaded, and indexed by id and by optional name.
 * postLoad must follow load, since it walks the id index built there.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.MermaidResource;
import com.telrafen.mermaid.MermaidResourceManager;
import com.telrafen.ptypes.MapObject;
import com.telrafen.system.Utils;

public class MapManager {

	private MapObject objs;
	private MapObject objs_by_name;
	private MapObject config;
	private int nb_obj;
	private BuildingManager building_manager;
	private StationManager station_manager;
	private GroundManager ground_manager;

	public MapManager(BuildingManager building_man, StationManager station_man, GroundManager ground_man) {
		building_manager = building_man;
		station_manager = station_man;
		ground_manager = ground_man;
	}

	public void load(String filename, boolean tuto) {
		building_manager.reset();
		station_manager.reset();
		objs = new MapObject();
		objs_by_name = new MapObject();
		MermaidResource file = MermaidResourceManager.getResource(filename);
		// The record count covers config records and records of unhandled categories as well.
		nb_obj = file.readInt();
		for (int i=0;i<nb_obj;i++) {
			MapObject props = new MapObject();
			short nb_props = file.readShort();
			for (int p=0;p<nb_props;p++) {
				String name = file.readString();
				String value = file.readString();
				props.put(name, value);
			}
			Matrix m = new Matrix();
			// The matrix is read for every record, config ones included, so the stream stays
			// aligned with the next record.
			file.readFloats(m.getData(), 16);
			// A later config record replaces an earlier one; config stays null if the file has
			// none.
			if (props.get("config")!=null) { // config
				config = props;
			} else {				
				MapObj obj = null;
				if (Utils.strEquals((String)props.get("cat"), "building")) {
					obj = building_manager.createBuilding(m);
				} else if (Utils.strEquals((String)props.get("cat"), "station")) {
					obj = station_manager.createStation(m);
				} else if (Utils.strEquals((String)props.get("cat"), "water")) {
					obj = ground_manager.createWater(filename, props);
				} else if (Utils.strEquals((String)props.get("cat"), "tree")) {
					obj = ground_manager.createTree(m, props);
				}
				// An object of any other category is skipped; its matrix was read above.
				if (obj == null) continue;
				// Each object loads from its own properties before it is indexed, with the
				// tutorial flag passed through.
				obj.load(props, tuto);
				objs.put((String)props.get("id"), obj);
				if ((props.get("name")!=null)) {
					objs_by_name.put((String)props.get("name"), obj);
				}
			}
		}
		file.close();
	}

	public void postLoad() {
		// Only objects whose id is a decimal number from 0 to the record count minus 1 get
		// postLoad; objects with other ids are not reached.
		for (int i=0;i<nb_obj;i++) {
			MapObj o = (MapObj)objs.get(Utils.int2str(i));
			if (o != null) {
				o.postLoad();
			}
		}
	}

	public String getConfig(String id) {
		return (String)config.get(id);
	}
	
	public Building getBuildingById(String id) {
		return (Building)objs.get(id);
	}

	public Building getBuilding(String name) {
		return (Building)objs_by_name.get(name);
	}
}
