/*
 * Keeps every placed building in one list, remembers which one is selected, and builds building
 * types on demand, caching each under its type name. Each simulation step first advances every
 * building, then, whenever the economy timer fires, runs the producers and consumers of all
 * buildings. Saving, restoring, picking and drawing all walk the same list in creation order. The
 * list holds its own iteration state (restart, hasNext, next), so every walk starts with restart.
 * Selection feeds draw2D, which shows the selected building's info and its trackers toward the
 * other buildings.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.Consumer;
import com.telrafen.game.economy.Producer;
import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.LightDirectional;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.MermaidFile;
import com.telrafen.mermaid.MermaidResource;
import com.telrafen.mermaid.Vector;
import com.telrafen.ptypes.List;
import com.telrafen.ptypes.MapObject;
import com.telrafen.system.Utils;

public class BuildingManager 
{
	/**
	 * Null when nothing is selected. It is written only by selectBuilding and read by draw2D.
	 */
	private Building selected_building;
	
	private Game game;
	
	/**
	 * Cache of BuildingType objects keyed by type name. getBuildingType fills it, so each type is
	 * loaded at most once per manager.
	 */
	private MapObject buildings_types;
	
	/**
	 * Every building made by createBuilding, in creation order. That order decides which building
	 * a pick returns and the order in which save and restore visit buildings.
	 */
	private List buildings;
	
	/**
	 * Paces the economy step in compute. It is set to 10000 here and again each time it fires.
	 */
	private Timer economy_t;
	
	public BuildingManager(Game g)
	{
		game = g;
		
		buildings_types = new MapObject();
		
		buildings = new List();
		
		economy_t = new Timer();
		// Set at construction, so the first economy step waits one full period rather than firing
		// on the first frame.
		economy_t.reset(10000f);	
	}
	
	public void save(MermaidFile file)
	{
		// Writes the buildings one after another in list order. The matching restore reads them
		// back in the same order.
		buildings.restart();
		while(buildings.hasNext())
		{
			Building b = (Building)buildings.next();
			b.save(file);
		}
	}
	
	public void restore(MermaidResource file)
	{
		// Creates no buildings. It only hands the resource to each building already in the list,
		// so the list must already hold the same buildings, in the same order as when they were
		// saved.
		buildings.restart();
		while(buildings.hasNext())
		{
			Building b = (Building)buildings.next();
			b.restore(file);						
		}
	}
	
	public Building getBuildingByUID(int uid)
	{
		// Linear scan that returns the first building with a matching UID, or null if there is
		// none.
		buildings.restart();
		while(buildings.hasNext())
		{
			Building b = (Building)buildings.next();
			
			if (b.getUID() == uid)
			{
				return b;
			}
		}
		return null;
	}
	
	public void selectBuilding(Building b)
	{
		// The button sound plays only when a non-null building other than the current one is
		// chosen. Passing null clears the selection silently, and picking the same building again
		// is also silent.
		if (b != null)
			if (selected_building != b)
				game.getSoundManager().playButton();
		
		selected_building = b;
	}
	
	public Building pick(Vector cam_ray_pos, Vector cam_ray_dir)
	{
		// Returns the first building in list order whose own pick accepts the ray. No distance is
		// compared here, so with overlapping hits the earlier-created building wins.
		buildings.restart();
		while(buildings.hasNext())
		{
			Building b = (Building)buildings.next();
			
			if (b.pick(cam_ray_pos, cam_ray_dir))
			{
				return b;
			}
		}
		return null;
	}
	
	public boolean pick(Vector pos)
	{
		// True as soon as any building reports the point, for example to test whether a spot is
		// taken. False for an empty list.
		buildings.restart();
		while(buildings.hasNext())
		{
			Building b = (Building)buildings.next();
			
			if (b.pick(pos))
			{
				return true;
			}
		}
		return false;
	}
	
	public void reset()
	{
		// Calls reset on the building list only. The type cache, the selection and the economy
		// timer keep their values.
		buildings.reset();
	}
	
	public Building createBuilding(Matrix m)
	{
		Building b = new Building(game, m);
		// Appending keeps the list in creation order, which picking, save and restore depend on.
		buildings.addLast(b);
		return b;
	}
	
	public BuildingType getBuildingType(String type, boolean tuto)
	{
		// A cached type is returned as is, so the tuto flag only matters the first time a name is
		// requested. For example, if grainfarm is first loaded with tuto true, it keeps the value
		// 1 on later calls with tuto false. An unknown name falls through every branch and returns
		// null, and nothing is cached for it.
		BuildingType t = (BuildingType)buildings_types.get(type);
		
		if (t == null)
		{
			if (Utils.strEquals(type, "powerplant1"))
			{
				BuildingType powerplant1 = new BuildingType();
				// The arguments are the model, the display name, two input resources (either may
				// be null), the output resource, an integer that differs per type, and a sound
				// path. Here coal is the first input and there is no output.
				powerplant1.load(game, "buildings/powerplant1.tme", game.getTranslation("powerplant"), 
						game.getResourceManager().getResource("coal"), 
						null,
						null, 
						2,
						"audio/mine");
				buildings_types.put("powerplant1", powerplant1);
				t = powerplant1;
			}
			else if (Utils.strEquals(type, "coalmine1"))
			{
				BuildingType coalmine1 = new BuildingType();
				// Mines take no inputs and produce a single resource.
				coalmine1.load(game, "buildings/coalmine1.tme", game.getTranslation("coalmine"), 
						null,
						null,
						game.getResourceManager().getResource("coal"), 
						2,
						"audio/mine");
				buildings_types.put("coalmine1", coalmine1);
				t = coalmine1;
			}
			else if (Utils.strEquals(type, "ironmine"))
			{
				BuildingType ironmine = new BuildingType();
				ironmine.load(game, "buildings/ironmine.tme", game.getTranslation("ironmine"),
						null,
						null,
						game.getResourceManager().getResource("iron"), 
						2,
						"audio/mine");
				buildings_types.put("ironmine", ironmine);
				t = ironmine;
			}
			else if (Utils.strEquals(type, "goldmine"))
			{
				BuildingType goldmine = new BuildingType();
				goldmine.load(game, "buildings/goldmine.tme", game.getTranslation("goldmine"),
						null,
						null,
						game.getResourceManager().getResource("gold"), 
						2,
						"audio/mine");
				buildings_types.put("goldmine", goldmine);
				t = goldmine;
			}
			else if (Utils.strEquals(type, "diamondmine"))
			{
				BuildingType diamondmine = new BuildingType();
				diamondmine.load(game, "buildings/diamondmine.tme", game.getTranslation("diamondmine"),
						null,
						null,
						game.getResourceManager().getResource("diamond"), 
						2,
						"audio/mine");
				buildings_types.put("diamondmine", diamondmine);
				t = diamondmine;
			}
			else if (Utils.strEquals(type, "nickelmine"))
			{
				BuildingType nickelmine = new BuildingType();
				nickelmine.load(game, "buildings/goldmine.tme", game.getTranslation("nickelmine"),
						null, 
						null,
						game.getResourceManager().getResource("nickel"), 
						2,
						"audio/mine");
				buildings_types.put("nickelmine", nickelmine);
				t = nickelmine;
			}
			else if (Utils.strEquals(type, "cannery"))
			{
				BuildingType cannery = new BuildingType();
				cannery.load(game, "buildings/cannery.tme", game.getTranslation("cannery"), 
						game.getResourceManager().getResource("iron"),
						game.getResourceManager().getResource("fish"),
						game.getResourceManager().getResource("canned"), 
						3,
						"audio/cannery");
				
				// Smoke emitter position as three coordinates. The cannery variants share these
				// values because they load the same model.
				cannery.setSmoke1(-1.41f, 7.92f, -2.65f);
				
				buildings_types.put("cannery", cannery);
				t = cannery;
			}
			else if (Utils.strEquals(type, "cannery2"))
			{
				BuildingType cannery2 = new BuildingType();
				// Same model and display name as cannery, but with cattle instead of fish as the
				// second input and its own output and sound.
				cannery2.load(game, "buildings/cannery.tme", game.getTranslation("cannery"), 
						game.getResourceManager().getResource("iron"),
						game.getResourceManager().getResource("cattle"),
						game.getResourceManager().getResource("canned2"), 
						3,
						"audio/cannery2");
				
				cannery2.setSmoke1(-1.41f, 7.92f, -2.65f);
				
				buildings_types.put("cannery2", cannery2);
				t = cannery2;
			}
			else if (Utils.strEquals(type, "cannery3"))
			{
				BuildingType cannery3 = new BuildingType();
				cannery3.load(game, "buildings/cannery.tme", game.getTranslation("meatpacking"), 
						game.getResourceManager().getResource("iron"),
						game.getResourceManager().getResource("sheep"),
						game.getResourceManager().getResource("canned3"), 
						3,
						"audio/cannery3");
				
				cannery3.setSmoke1(-1.41f, 7.92f, -2.65f);
				
				buildings_types.put("cannery3", cannery3);
				t = cannery3;
			}
			else if (Utils.strEquals(type, "pork"))
			{
				BuildingType pork = new BuildingType();
				pork.load(game, "buildings/cannery.tme", game.getTranslation("schnitzel"), 
						game.getResourceManager().getResource("iron"),
						game.getResourceManager().getResource("pig"),
						game.getResourceManager().getResource("pork"), 
						3,
						"audio/cannery4");
				
				pork.setSmoke1(-1.41f, 7.92f, -2.65f);
				
				buildings_types.put("pork", pork);
				t = pork;
			}
			else if (Utils.strEquals(type, "fishery"))
			{
				BuildingType fishery = new BuildingType();
				fishery.load(game, "buildings/fishery.tme", game.getTranslation("fishery"),
						null,
						null,
						game.getResourceManager().getResource("fish"), 
						2,
						"audio/fishery");
				
				// Two model and animation pairs. Port and lumbermill pass null for the second
				// pair.
				fishery.loadAnims("buildings/fishery_a2.tme", "buildings/fishery_a2.an",
						"buildings/fishery_a1.tme", "buildings/fishery_a1.an");
				
				
				buildings_types.put("fishery", fishery);
				t = fishery;
			}
			else if (Utils.strEquals(type, "port"))
			{
				BuildingType port = new BuildingType();
				port.load(game, "buildings/port.tme", game.getTranslation("port"),
						null,
						null,
						null, 
						3,
						"audio/port");
				
				port.loadAnims("buildings/port_a1.tme", "buildings/port_a1.an", null, null);
				
				
				buildings_types.put("port", port);
				t = port;
			}
			else if (Utils.strEquals(type, "sawmill"))
			{
				BuildingType sawmill = new BuildingType();
				sawmill.load(game, "buildings/sawmill.tme", game.getTranslation("sawmill"),
						game.getResourceManager().getResource("timber"),
						null,
						game.getResourceManager().getResource("lumber"), 
						2,
						"audio/sawmill");
				
				sawmill.setSmoke1(-1.83f, 5.72f, -6.07f);
				sawmill.setSmoke2(0.88f, 3.93f, 0.64f);
				
				buildings_types.put("sawmill", sawmill);
				t = sawmill;
			}
			else if (Utils.strEquals(type, "papermill"))
			{
				BuildingType papermill = new BuildingType();
				papermill.load(game, "buildings/papermill.tme", game.getTranslation("papermill"),
						game.getResourceManager().getResource("lumber"),
						game.getResourceManager().getResource("coal"),
						game.getResourceManager().getResource("paper"), 
						2,
						"audio/papermill");
				
				papermill.setSmoke1(-2.79f, 3.93f, -1.26f);
				papermill.setSmoke2(0.04f, 3.93f, -2.71f);
				
				buildings_types.put("papermill", papermill);
				t = papermill;
			}
			else if (Utils.strEquals(type, "lumbermill"))
			{
				BuildingType lumbermill = new BuildingType();
				lumbermill.load(game, "buildings/lumbermill.tme", game.getTranslation("loggingcabin"),
						null,
						null,
						game.getResourceManager().getResource("timber"), 
						2,
						"audio/lumbermill");
				
				lumbermill.loadAnims("buildings/lumbermill_a1.tme", "buildings/lumbermill_a1.an", null, null);
				
				buildings_types.put("lumbermill", lumbermill);
				t = lumbermill;
			}
			else if (Utils.strEquals(type, "cattlefarm"))
			{
				BuildingType cattlefarm = new BuildingType();
				
				// The tutorial variant loads with 1 instead of 2. It is cached under the same key
				// as the normal variant.
				if (tuto)
				{
					cattlefarm.load(game, "buildings/cattlefarm.tme", game.getTranslation("cattleranch"),
							null,
							null,
							game.getResourceManager().getResource("cattle"), 
							1,
							"audio/cattlefarm");
				}
				else
				{
				
					cattlefarm.load(game, "buildings/cattlefarm.tme", game.getTranslation("cattleranch"),
							null,
							null,
							game.getResourceManager().getResource("cattle"), 
							2,
							"audio/cattlefarm");
				}
				
				buildings_types.put("cattlefarm", cattlefarm);
				t = cattlefarm;
			}
			else if (Utils.strEquals(type, "cattlefarm2"))
			{
				// Stored under its own key, so it can coexist with the plain cattlefarm. It
				// differs by taking grain as input.
				BuildingType cattlefarm = new BuildingType();				
			
				cattlefarm.load(game, "buildings/cattlefarm.tme", game.getTranslation("cattleranch"),
						game.getResourceManager().getResource("grain"),
						null,
						game.getResourceManager().getResource("cattle"), 
						2,
						"audio/cattlefarm");
				
				buildings_types.put("cattlefarm2", cattlefarm);
				t = cattlefarm;
			}
			else if (Utils.strEquals(type, "pigfarm"))
			{
				BuildingType pigfarm = new BuildingType();
				pigfarm.load(game, "buildings/pigfarm.tme", game.getTranslation("pigfarm"),
						null,
						null,
						game.getResourceManager().getResource("pig"), 
						2,
						"audio/pigfarm");
				
				buildings_types.put("pigfarm", pigfarm);
				t = pigfarm;
			}
			else if (Utils.strEquals(type, "sheepfarm"))
			{
				BuildingType sheepfarm = new BuildingType();
				sheepfarm.load(game, "buildings/sheepfarm.tme", game.getTranslation("sheepranch"),
						null,
						null,
						game.getResourceManager().getResource("sheep"), 						
						2,
						"audio/sheepfarm");
				
				buildings_types.put("sheepfarm", sheepfarm);
				t = sheepfarm;
			}
			else if (Utils.strEquals(type, "grainfarm"))
			{
				BuildingType grainfarm = new BuildingType();
				
				if (tuto)
				{
					grainfarm.load(game, "buildings/grainfarm.tme", game.getTranslation("wheatfarm"),
							null,
							null, 
							game.getResourceManager().getResource("grain"), 
							1,
							"audio/grainfarm");
				}
				else
				{
					grainfarm.load(game, "buildings/grainfarm.tme", game.getTranslation("wheatfarm"),
							null,
							null, 
							game.getResourceManager().getResource("grain"), 
							2,
							"audio/grainfarm");
				}
				// Adds an extra model to the type. rubbertree uses addProp2 instead.
				grainfarm.addProp("buildings/wheat.tme");
				
				buildings_types.put("grainfarm", grainfarm);
				t = grainfarm;
			}
			else if (Utils.strEquals(type, "rubbertree"))
			{
				BuildingType rubbertree = new BuildingType();

				rubbertree.load(game, "buildings/rubbertreeplantation.tme", game.getTranslation("rubbertree"),
						null, 
						null,
						game.getResourceManager().getResource("rubber"), 
						2,
						"audio/grainfarm");
				
				rubbertree.addProp2("buildings/rubbertree.tme");
				
				buildings_types.put("rubbertree", rubbertree);
				t = rubbertree;
			}
			else if (Utils.strEquals(type, "grapefarm"))
			{
				BuildingType grapefarm = new BuildingType();
				
				grapefarm.load(game, "buildings/grapefarm.tme", game.getTranslation("grapefarm"),
						null,
						null, 
						game.getResourceManager().getResource("grape"), 
						2,
						"audio/grainfarm");
				
				grapefarm.addProp("buildings/grape.tme");
				
				buildings_types.put("grapefarm", grapefarm);
				t = grapefarm;
			}
			else if (Utils.strEquals(type, "steelmill"))
			{
				BuildingType steelmill = new BuildingType();
				steelmill.load(game, "buildings/steelmill.tme", game.getTranslation("steelmill"),
						game.getResourceManager().getResource("coal"), 
						game.getResourceManager().getResource("iron"),
						game.getResourceManager().getResource("steel"), 
						3,
						"audio/steelmill");
				
				steelmill.setSmoke1(-2.24f, 9.04f, -1.51f);
				steelmill.setSmoke2(-0.36f, 9.04f, -1.51f);
				
				buildings_types.put("steelmill", steelmill);
				t = steelmill;
			}
			else if (Utils.strEquals(type, "winery"))
			{
				BuildingType winery = new BuildingType();
				winery.load(game, "buildings/winery.tme", game.getTranslation("winery"), 
						game.getResourceManager().getResource("grape"),
						game.getResourceManager().getResource("lumber"),
						game.getResourceManager().getResource("wine"), 
						3,
						"audio/winery");
				
				buildings_types.put("winery", winery);
				t = winery;
			}
			else if (Utils.strEquals(type, "oilwell"))
			{
				BuildingType oilwell = new BuildingType();
				oilwell.load(game, "buildings/oilwell.tme", game.getTranslation("oilwell"),
						null,
						null,
						game.getResourceManager().getResource("oil"), 
						2,
						"audio/oilwell");
				
				buildings_types.put("oilwell", oilwell);
				t = oilwell;
			}
			else if (Utils.strEquals(type, "city1"))
			{
				BuildingType city1 = new BuildingType();
				if (tuto)
				{
					// The display name is the raw string "city1" rather than a translation. The
					// integer is 1 in the tutorial and 4 otherwise.
					city1.load(game, "buildings/city1_1.tme", "city1", 
							null, 
							null,
							null, 
							1,
							"audio/city");
				}
				else
				{
					city1.load(game, "buildings/city1_1.tme", "city1", 
						null,
						null,
						null, 
						4,
						"audio/city");
				}
				
				// Loads two further models in addition to the base city1_1 model.
				city1.loadLevels("buildings/city1_2.tme", "buildings/city1_3.tme");
				
				buildings_types.put("city1", city1);
				t = city1;
			}
			else if (Utils.strEquals(type, "waterpump"))
			{
				BuildingType waterpump = new BuildingType();
				waterpump.load(game, "buildings/waterpump.tme", game.getTranslation("waterpump"), 
						null,
						null,
						game.getResourceManager().getResource("water"), 
						2,
						"audio/waterpump");
				
				
				buildings_types.put("waterpump", waterpump);
				t = waterpump;
			}
			else if (Utils.strEquals(type, "refinery"))
			{
				BuildingType refinery = new BuildingType();
				refinery.load(game, "buildings/refinery.tme", game.getTranslation("oilrefinery"), 
						game.getResourceManager().getResource("oil"),
						null,
						game.getResourceManager().getResource("fuel"), 
						3,
						"audio/refinery");
				
				refinery.setSmoke1(-1.21f, 7.16f, -1.53f);
				refinery.setSmoke2(-1.21f, 7.16f, -0.04f);
				
				buildings_types.put("refinery", refinery);
				t = refinery;
			}
			else if (Utils.strEquals(type, "chemicalplant"))
			{
				BuildingType chemicalplant = new BuildingType();
				// Passes no input or output resources, so only the model, the smoke emitters and
				// the sound define it.
				chemicalplant.load(game, "buildings/chemicalplant.tme", game.getTranslation("chemicalplant"),
						null,
						null,
						null, 
						3,
						"audio/chemical");
				
				chemicalplant.setSmoke1(-1.57f, 9.30f, -0.06f);
				chemicalplant.setSmoke2(-1.57f, 9.30f, -2.00f);
				
				buildings_types.put("chemicalplant", chemicalplant);			
				t = chemicalplant;
			}
			else if (Utils.strEquals(type, "carfactory"))
			{
				BuildingType carfactory = new BuildingType();
				// Uses steel and rubber as inputs and produces cars, which makes it depend on the
				// steelmill and the rubber plantation.
				carfactory.load(game, "buildings/carfactory.tme", game.getTranslation("carfactory"),
						game.getResourceManager().getResource("steel"),
						game.getResourceManager().getResource("rubber"),
						game.getResourceManager().getResource("car"), 
						3,
						"audio/carfactory");
							
				buildings_types.put("carfactory", carfactory);
				t = carfactory;			
			}
		}
		
		return t;
	}
	
	public void compute(float dtime)
	{		
		// Every building advances on every call, whether or not the economy timer fires.
		buildings.restart();
		while(buildings.hasNext())
		{
			Building b = (Building)buildings.next();
			b.compute(dtime);
		}
		
		// The timer is reset immediately after firing, so the next economy step comes one full
		// period later.
		if (economy_t.isTriggered(dtime))
		{
			economy_t.reset(10000f);
			
			// Simulate producers and consumers
			
			buildings.restart();
			while(buildings.hasNext())
			{
				Building b = (Building)buildings.next();
				
				// For each building, all of its producers run before any of its consumers, and
				// buildings are visited in creation order.
				List producers = b.getProducers();
				producers.restart();
				while(producers.hasNext())
				{
					Producer p = (Producer)producers.next();
					p.compute(dtime);
				}
				
				List consumers = b.getConsumers();
				consumers.restart();				
				while(consumers.hasNext())
				{
					Consumer c = (Consumer)consumers.next();
					c.compute(dtime);
				}
			}
		}
	}
	
	public void draw(Camera camera, LightDirectional light, float dtime)
	{
		// Draws buildings in list order. No sorting by depth happens here.
		buildings.restart();
		while(buildings.hasNext())
		{
			Building b = (Building)buildings.next();
			b.draw(camera, light, dtime);
		}
	}
	
	public void drawShadowMap(LightDirectional light)
	{
		// Shadow pass over the same list, using only the light.
		buildings.restart();
		while(buildings.hasNext())
		{
			Building b = (Building)buildings.next();
			b.drawShadowMap(light);
		}
	}
	
	public void draw2D(float dtime)
	{
		// Nothing is drawn in 2D unless a building is selected.
		if (selected_building != null)
		{
			selected_building.drawInfo(dtime);
			
			// Draw trackers
			
			buildings.restart();
			while(buildings.hasNext())
			{
				Building b = (Building)buildings.next();
				
				// The selected building is skipped, so no tracker points from it to itself.
				if (b != selected_building)
				{
					// getTracker returns null when the selected building has no link to b, and
					// such buildings are skipped.
					Producer prod = selected_building.getTracker(b);
					
					if (prod != null)
					{						
						Producer prod2 = null;
						
						// Resources are compared by reference against the manager's passenger and
						// fuel entries. Only for those two is a secondary tracker fetched; for all
						// others prod2 stays null.
						if (prod.getResource() == game.getResourceManager().getResource("passenger") ||
							prod.getResource() == game.getResourceManager().getResource("fuel"))
						{
							prod2 = selected_building.getSecondaryTracker(b);
						}
						
						// The tracker is placed at the other building's position, not at the
						// selected one's.
						game.getInfoOverlay().drawTracker(prod, prod2, b.getPos(), dtime);
					}
				}
			}
		}
	}
}
