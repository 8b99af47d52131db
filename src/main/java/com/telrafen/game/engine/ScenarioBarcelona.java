/*
 * Runs a single-city map scenario: load wires the city and two ports, compute waits for a city
 * level and a train income, and buildMessage fills the goals and victory messages. initScenario
 * must come first since it sets the game field that the other methods read, and load must precede
 * compute and buildMessage because they read the city field.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.game.economy.ProducerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

public class ScenarioBarcelona implements Scenario, MessageHandler, ScenarioLauncher
{
	private Game game;
	
	private int level;
	
	private boolean victory;
	
	/**
	 * The only building kept as a field, because compute and buildMessage read its level; the two
	 * ports are locals used just to attach producers.
	 */
	private Building barcelona;
	
	public ScenarioBarcelona(int l)
	{
		level = l;
	}
	
	public int getLevel()
	{
		return level;
	}

	public String getName()
	{
		return "mBarcelona";
	}

	public String getImage()
	{
		return "mission7";
	}
	
	public String getInitSaveGame()
	{
		return null;
	}
	
	public Scenario getScenario()
	{
		return this;
	}
	
	public void initScenario(Game g)
	{
		game = g;
		victory = false;
	}

	public void loadTextures()
	{
		game.getTexturePool().create("maps/barcelona/sea");
		game.getTexturePool().createWithName("gr1", "grounds/sand3");
		game.getTexturePool().createWithName("gr2", "grounds/desert1");
		game.getTexturePool().createWithName("gr3", "grounds/grass4");
		game.getTexturePool().createWithName("gr4", "grounds/mountain2");
	}

	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map)
	{
		game.getMeshPool().createMeshTextured("maps/barcelona/map.mapsea.tme", vb_map, ib_map, game.getTexturePool());
	}

	public void load()
	{
		game.getGroundManager().load("maps/barcelona/map.hm");
		game.getMapManager().load("maps/barcelona/map.map", false);
		
		barcelona = game.getMapManager().getBuilding("barcelona");
		barcelona.setName(game.getTranslation("Barcelona"));
		
		barcelona.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("canned2"), true, 1));
		barcelona.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("fuel"), true, 2));
		barcelona.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("car"), true, 2));
		// Max level is set to 3, the same level compute requires for victory.
		barcelona.setMaxLevel(3);
		
		// port produces oil and canned2, the latter also consumed by barcelona; port2 produces
		// rubber. Both ids must exist in the map since the results are dereferenced at once.
		Building port = game.getMapManager().getBuilding("port");
		port.addProducer(new ProducerSimple(game.getResourceManager().getResource("oil"), 1));
		port.addProducer(new ProducerSimple(game.getResourceManager().getResource("canned2"), 1));

		Building port2 = game.getMapManager().getBuilding("port2");
		port2.addProducer(new ProducerSimple(game.getResourceManager().getResource("rubber"), 1));
		
		game.getTrainManager().loadBr(1000, 0, 150, 4, 3000, 4);
		game.getTrainManager().loadHood(2500, 0, 250, 6, 4500, 8);
		game.getTrainManager().loadCornedBeef();
		game.getTrainManager().loadRubber();
		game.getTrainManager().loadCoal();
		game.getTrainManager().loadIron();
		game.getTrainManager().loadSteel();
		game.getTrainManager().loadOil();
		game.getTrainManager().loadFuel();
		game.getTrainManager().loadCar();
	}
	
	public void start()
	{
		game.getViewMap().addMessage(new Message(this, 0, false, true, true));
	}
	
	public void initMoney()
	{
		// Starting funds of 40000; no goal here depends on total money, only on income.
		game.setMoney(40000);
	}

	public void compute(float dtime)
	{
		// Victory needs level 3 or more and income at least 10000; with income 9999 at level 3
		// nothing is posted, and the flag keeps a later pass from posting twice.
		if(barcelona.getLevel() >= 3 && game.getTrainManager().getIncome() >= 10000 && !victory)
		{
			game.getViewMap().addMessage(new Message(this, 1, true, false, true));
			victory = true;
		}
	}

	public void buildMessage(int id, ModeMessage msg) 
	{
		if(id == 0)
		{
			// setGoals receives five pairs of icon key and text; with only two goals, the last
			// three pairs are passed as null.
			msg.setGoals(
					"city", Utils.strcat(game.getTranslation("barcelonag1"), Utils.int2str(barcelona.getLevel())),
					"money", Utils.strcat(game.getTranslation("barcelonag2"), Utils.int2str(game.getTrainManager().getIncome()), game.getTranslation("perm")),
					null, null, null, null, null, null
				);
		}
		else if(id == 1)
		{
			msg.setVictory(350);
		}
	}
	
	public float getMessageX(int id) 
	{
		return -1;
	}
	
	public float getMessageZ(int id) 
	{
		return -1;
	}
	
	public boolean canDeleteMessage(int id)
	{
		// Message 0 holds the goals and cannot be deleted; any other id can.
		return id != 0;
	}
	
	public void deleteMessage(int id) 
	{
	}
}
