/*
 * Runs a three-city map scenario whose goals mix city levels with money and train income.
 * initScenario binds the Game and clears the victory flag, the texture and mesh methods register
 * assets, and load wires consumers and producers onto the cities and registers train types and
 * cargo. start posts message 0, whose goals buildMessage fills from live values, and compute posts
 * message 1 a single time once every goal is met. initScenario must run first because every other
 * method except the constructor and getters reads game.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.game.economy.ProducerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

public class ScenarioAustralia implements Scenario, ScenarioLauncher, MessageHandler
{
	/**
	 * Set only by initScenario; asset, load, compute and message methods all read through it.
	 */
	private Game game;
	
	private int level;
	
	/**
	 * Set to true when the victory message is posted so compute adds it only once; initScenario
	 * clears it.
	 */
	private boolean victory;
	
	private Building alice;
	private Building longreach;
	private Building charleville;
	
	public ScenarioAustralia(int l)
	{
		level = l;
	}

	public int getLevel()
	{
		return level;
	}

	public String getName()
	{
		return "mAustralia";
	}

	public String getImage()
	{
		return "mission16";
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
		game.getTexturePool().create("maps/australia/sea");
		game.getTexturePool().createWithName("gr1", "grounds/desert1");
		game.getTexturePool().createWithName("gr2", "grounds/desert2");
		game.getTexturePool().createWithName("gr3", "grounds/desert4");
		game.getTexturePool().createWithName("gr4", "grounds/desert3");
	}

	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map)
	{
		// Only a sea mesh is created; the building buffers are not used.
		game.getMeshPool().createMeshTextured("maps/australia/map.mapsea.tme", vb_map, ib_map, game.getTexturePool());
	}

	/**
	 * Sets the alice, longreach and charleville fields that compute and buildMessage dereference,
	 * so load must precede them. These ids must exist in map.map, and the shown names come from
	 * translations.
	 */
	public void load()
	{
		game.getGroundManager().load("maps/australia/map.hm");
		game.getMapManager().load("maps/australia/map.map", false);
		
		alice = game.getMapManager().getBuilding("alice");
		alice.setName(game.getTranslation("Alice Springs"));
		alice.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("water"), true, 1));
		alice.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		alice.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		alice.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("gold"), true, 2));
		
		longreach = game.getMapManager().getBuilding("longreach");
		longreach.setName(game.getTranslation("Long Reach"));
		longreach.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		longreach.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("sheep"), true, 1));
		longreach.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		longreach.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("canned3"), true, 2));
		longreach.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("iron"), true, 3));
		
		charleville = game.getMapManager().getBuilding("charleville");
		charleville.setName(game.getTranslation("Charleville"));
		charleville.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		charleville.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("gold"), true, 1));
		charleville.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		charleville.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("steel"), true, 2));
		charleville.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("coal"), true, 3));
		
		game.getTrainManager().loadBr(2500, 0, 150, 3, 2000, 3);
		game.getTrainManager().loadHauler(0, 300, 200, 6, 4500, 8);
		game.getTrainManager().loadPassenger();
		game.getTrainManager().loadSheep();
		game.getTrainManager().loadMuttonStew();
		game.getTrainManager().loadCoal();
		game.getTrainManager().loadIron();
		game.getTrainManager().loadGold();
		game.getTrainManager().loadSteel();
		game.getTrainManager().loadWater();
	}
	
	public void start()
	{
		game.getViewMap().addMessage(new Message(this, 0, false, true, true));
	}
	
	public void initMoney()
	{
		// Starting funds of 60000; the money goal in compute needs 100000, so the player must gain
		// at least 40000 on top of this.
		game.setMoney(60000);
	}

	public void compute(float dtime)
	{
		// alice must be exactly level 2 while longreach and charleville must be exactly 3, plus
		// money at least 100000 and income at least 15000; with money at 99999 and everything else
		// met, nothing is posted.
		if(alice.getLevel() == 2 && longreach.getLevel() == 3 && charleville.getLevel() == 3 && 
				game.getMoney() >= 100000 && game.getTrainManager().getIncome() >= 15000 &&
				!victory)
		{
			// Message 1 is the victory message; setting the flag next keeps later calls from
			// posting it again.
			game.getViewMap().addMessage(new Message(this, 1, true, false, true));
			victory = true;
		}
	}

	public void buildMessage(int id, ModeMessage msg) 
	{
		if(id == 0)
		{
			// Five pairs of icon key and text, each value read at build time, so the goals reflect
			// current levels, money and income.
			msg.setGoals(
					"city", Utils.strcat(game.getTranslation("australiag1"), Utils.int2str(alice.getLevel())),
					"city", Utils.strcat(game.getTranslation("australiag2"), Utils.int2str(longreach.getLevel())),
					"city", Utils.strcat(game.getTranslation("australiag3"), Utils.int2str(charleville.getLevel())),
					"money", Utils.strcat(game.getTranslation("australiag4"), Utils.int2str(game.getMoney())),
					"money", Utils.strcat(game.getTranslation("australiag5"), Utils.int2str(game.getTrainManager().getIncome()), game.getTranslation("perm"))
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
		// Message 0 holds the goals and cannot be deleted; every other id can.
		return id != 0;
	}
	
	/**
	 * No cleanup is needed for any message, so the body is empty.
	 */
	public void deleteMessage(int id) 
	{
	}

}
