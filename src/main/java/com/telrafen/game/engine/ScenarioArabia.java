/*
 * Runs a three-city map scenario. initScenario binds the Game and clears the victory flag, the
 * asset methods register textures and meshes, and load reads the map and attaches resource
 * consumers and producers to three buildings kept in fields. start posts message 0, whose goal
 * text buildMessage fills from live values, and compute posts message 1 once every goal holds. One
 * object serves as launcher, scenario and message handler, so initScenario must run before
 * anything that reads game, and load before compute or buildMessage.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.game.economy.ProducerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

public class ScenarioArabia implements Scenario, MessageHandler, ScenarioLauncher
{
	/**
	 * Set only by initScenario; every method that touches textures, meshes, buildings or messages
	 * reads through it.
	 */
	private Game game;
	
	private int level;
	
	/**
	 * Keeps compute from posting the victory message more than once; initScenario resets it to
	 * false.
	 */
	private boolean victory;
	
	/**
	 * Assigned by load from the map ids riyadh, dammam and kuwait; compute and buildMessage read
	 * their levels, so they stay null until load has run.
	 */
	private Building riyadh;
	private Building dammam;
	private Building kuwait;
	
	public ScenarioArabia(int l)
	{
		level = l;
	}
	
	public int getLevel()
	{
		return level;
	}

	public String getName()
	{
		return "mArabia";
	}

	public String getImage()
	{
		return "mission20";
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
		game.getTexturePool().create("maps/arabia/sea");
		game.getTexturePool().createWithName("gr1", "grounds/sand2");
		game.getTexturePool().createWithName("gr2", "grounds/desert5");
		game.getTexturePool().createWithName("gr3", "grounds/sand");
		game.getTexturePool().createWithName("gr4", "grounds/desert4");
	}

	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map)
	{
		// Sea and lake meshes both go into the map buffers; the building buffers are not used
		// here.
		game.getMeshPool().createMeshTextured("maps/arabia/map.mapsea.tme", vb_map, ib_map, game.getTexturePool());
		game.getMeshPool().createMeshTextured("maps/arabia/map.maplake.tme", vb_map, ib_map, game.getTexturePool());
	}
	
	public void load()
	{
		game.getGroundManager().load("maps/arabia/map.hm");
		game.getMapManager().load("maps/arabia/map.map", false);
		
		// The returned building is dereferenced at once, so the map file must contain this id.
		riyadh = game.getMapManager().getBuilding("riyadh");
		riyadh.setName(game.getTranslation("Riyadh"));
		riyadh.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		riyadh.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("water"), true, 1));
		riyadh.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		riyadh.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("money"), true, 2));
		riyadh.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("fuel"), true, 2));
		riyadh.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("oil"), true, 3));
	
		dammam = game.getMapManager().getBuilding("dammam");
		dammam.setName(game.getTranslation("Dammam"));
		dammam.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		dammam.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("water"), true, 1));
		dammam.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		dammam.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("fuel"), true, 2));
		dammam.addProducer(new ProducerSimple(game.getResourceManager().getResource("money"), 2));
		dammam.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("oil"), true, 3));
		
		kuwait = game.getMapManager().getBuilding("kuwait");
		kuwait.setName(game.getTranslation("Kuwait City"));
		kuwait.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("fuel"), true, 1));
		kuwait.addProducer(new ProducerSimple(game.getResourceManager().getResource("money"), 1));
		kuwait.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("oil"), true, 2));
		kuwait.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 3));
		kuwait.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 3));
				
		game.getTrainManager().loadBulldog(2500, 0, 50, 3, 2500, 4);
		game.getTrainManager().loadHood(0, 400, 200, 6, 3500, 10);
		game.getTrainManager().loadPassenger();
		game.getTrainManager().loadWater();
		game.getTrainManager().loadOil();
		game.getTrainManager().loadFuel();
		game.getTrainManager().loadMoney();
	}

	public void start()
	{
		game.getViewMap().addMessage(new Message(this, 0, false, true, true));
	}
	
	public void initMoney()
	{
		game.setMoney(40000);
	}
	
	public void compute(float dtime)
	{
		// All five checks must hold in the same call: each city exactly at level 3, delivered oil
		// rate at least 20 and train income at least 15000; for example a rate of 19 with
		// everything else met posts nothing.
		if(riyadh.getLevel() == 3 && dammam.getLevel() == 3 && kuwait.getLevel() == 3 &&
			game.getResourceManager().getResource("oil").getDeliveredRate() >= 20 &&
			game.getTrainManager().getIncome() >= 15000 &&
			!victory)
		{
			// Message 1 is the victory message built by buildMessage; setting victory right after
			// stops later calls from adding it again.
			game.getViewMap().addMessage(new Message(this, 1, true, false, true));
			victory = true;
		}
	}
	
	public void buildMessage(int id, ModeMessage msg) 
	{
		if(id == 0)
		{
			// Values are read when the message is built, so each call shows the current city
			// levels, oil rate and income rather than those at start.
			msg.setGoals(
					"city", Utils.strcat(game.getTranslation("arabiag1"), Utils.int2str(riyadh.getLevel())),
					"city", Utils.strcat(game.getTranslation("arabiag2"), Utils.int2str(dammam.getLevel())),
					"city", Utils.strcat(game.getTranslation("arabiag3"), Utils.int2str(kuwait.getLevel())),
					"oil", Utils.strcat(game.getTranslation("arabiag4"), Utils.int2str(game.getResourceManager().getResource("oil").getDeliveredRate()), game.getTranslation("perm")),
					"money", Utils.strcat(game.getTranslation("arabiag5"), Utils.int2str(game.getTrainManager().getIncome()), game.getTranslation("perm"))
				);
		}
		else if(id == 1)
		{
			msg.setVictory(500);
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
		// Message 0, the goals message, cannot be deleted; any other id can.
		return id != 0;
	}
	
	public void deleteMessage(int id) 
	{
	}
}
