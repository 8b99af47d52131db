/*
 * Sets up and runs a mission on the helsinki map. After initScenario stores the Game,
 * loadTextures, createMeshes and load bring in snow ground textures, the sea mesh, terrain, map
 * and train data, then wire three city buildings with consumers and producers. start posts goal
 * message 0, and compute posts victory message 1 once the three cities reach their target levels,
 * with the victory flag stopping a repeat. compute and buildMessage both read the building fields,
 * so load must run before either.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.game.economy.ProducerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

public class ScenarioHelsinki implements Scenario, MessageHandler, ScenarioLauncher
{
	private Game game;
	
	/** Mission level */
	private int level;
	
	/**
	 * Looked up by id in load; both compute and the goal text read these buildings' levels.
	 */
	private Building helsinki;
	private Building turku;
	private Building kotka;
	
	/**
	 * Reset in initScenario; once it is true, compute never posts the victory message again.
	 */
	private boolean victory;
	
	public ScenarioHelsinki(int level)
	{
		this.level = level;
	}
	
	@Override 
	public int getLevel()
	{
		return level;
	}
	
	@Override
	public String getName()
	{
		return "mHelsinki";
	}
	
	@Override
	public String getImage()
	{
		return "mission10";
	}

	@Override
	public String getInitSaveGame()
	{
		return null;
	}
	
	@Override
	public Scenario getScenario()
	{
		return this;
	}
	
	//
	// SCENARIO

	@Override
	public void initScenario(Game game)
	{
		this.game = game;
		victory = false;
	}
	
	@Override
	public void loadTextures()
	{
		game.getTexturePool().create("maps/helsinki/sea");
		
		// The fixed names gr1 to gr4 are each bound to a snow ground here.
		game.getTexturePool().createWithName("gr1", "grounds/snow1");
		game.getTexturePool().createWithName("gr2", "grounds/snow2");
		game.getTexturePool().createWithName("gr3", "grounds/snow3");
		game.getTexturePool().createWithName("gr4", "grounds/snow");
	}
	
	@Override
	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map)
	{	
		// The sea mesh is the only map mesh this mission creates.
		game.getMeshPool().createMeshTextured("maps/helsinki/map.mapsea.tme", vb_map, ib_map, game.getTexturePool());
	}

	@Override
	public void load()
	{		
		game.getGroundManager().load("maps/helsinki/map.hm");
		game.getMapManager().load("maps/helsinki/map.map", false);
		
		// Three train types each receive their own six numeric settings, followed by seven cargo
		// types.
		game.getTrainManager().loadBr(2500, 0, 250, 3, 2000, 4);
		game.getTrainManager().loadMeiji(0, 250, 300, 4, 3500, 8);
		game.getTrainManager().loadInterstate(0, 500, 300, 6, 3000, 13);
		
		game.getTrainManager().loadPassenger();
		game.getTrainManager().loadMail();
		game.getTrainManager().loadCoal();
		game.getTrainManager().loadTimber();
		game.getTrainManager().loadLumber();
		game.getTrainManager().loadPaper();
		game.getTrainManager().loadWater();
		
		// helsinki
		helsinki = game.getMapManager().getBuilding("helsinki");
		// Helsinki takes passengers and lumber at 1 and mail and paper at 2, and produces
		// passengers and mail. It is capped at level 3, exactly the level compute requires of it.
		helsinki.setName(game.getTranslation("Helsinki"));
		helsinki.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		helsinki.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("lumber"), true, 1));
		helsinki.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		helsinki.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("paper"), true, 2));
		
		helsinki.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		helsinki.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		helsinki.setMaxLevel(3);
		
		// turku
		turku = game.getMapManager().getBuilding("turku");
		// Turku and Kotka are set up the same way: passengers and water at 1, mail at 2, and no
		// level cap set here.
		turku.setName(game.getTranslation("Turku"));
		turku.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));		
		turku.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("water"), true, 1));
		
		turku.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		
		turku.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		turku.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		
		// kotka
		kotka = game.getMapManager().getBuilding("kotka");
		kotka.setName(game.getTranslation("Kotka"));
		kotka.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));		
		kotka.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("water"), true, 1));
		
		kotka.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		
		kotka.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		kotka.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
	}
	
	@Override
	public void start()
	{
		game.getViewMap().addMessage(new Message(this, 0, false, true, true));
	}

	@Override
	public void initMoney()
	{
		// Starting money only; no goal in this mission depends on money.
		game.setMoney(40000);
	}
	
	@Override
	public void compute(float dtime)
	{
		// Each test uses >=, so a city above its target still counts. Example: Helsinki 3, Turku 3
		// and Kotka 1 fails on Kotka; once Kotka reaches 2, the next call posts victory.
		if (helsinki.getLevel() >= 3 && turku.getLevel() >= 2 && kotka.getLevel() >= 2
				&& !victory)
		{
			game.getViewMap().addMessage(new Message(this, 1, true, false, true));
			victory = true;
		}
	}
	
	//
	// INTERFACE MESSAGE

	@Override
	public void buildMessage(int id, ModeMessage msg)
	{
		if (id == 0)
		{
			// Three city goals each show the current level after the translated label; the four
			// remaining arguments are null.
			msg.setGoals(
				"city", Utils.strcat(game.getTranslation("helsinkig1"), Utils.int2str(helsinki.getLevel())),
				"city", Utils.strcat(game.getTranslation("helsinkig2"), Utils.int2str(turku.getLevel())),
				"city", Utils.strcat(game.getTranslation("helsinkig3"), Utils.int2str(kotka.getLevel())),
				null,
				null,
				null,
				null);
		}
		else if (id == 1)
		{
			msg.setVictory(500);
		}
	}

	@Override
	public float getMessageX(int id)
	{
		return -1.0f;
	}

	@Override
	public float getMessageZ(int id)
	{
		return -1.0f;
	}

	public boolean canDeleteMessage(int id)
	{
		// Only non-zero ids such as victory message 1 can be removed; goals message 0 stays.
		return (id != 0);
	}

	public void deleteMessage(int id)
	{
	}
}
