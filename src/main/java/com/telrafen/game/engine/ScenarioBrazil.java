/*
 * Runs a scenario whose goals are purely financial: load reads the map, registers train types and
 * cargo, then wires three cities and a port as locals. compute posts the victory message once
 * money and income both reach their targets, and buildMessage fills the goals and victory texts
 * from live values. initScenario must run before the other methods because it sets the game field
 * they all read, and it also clears the victory flag.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.game.economy.ProducerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

public class ScenarioBrazil implements Scenario, ScenarioLauncher, MessageHandler
{
	private Game game;
	
	private int level;
	
	/**
	 * Set to true when the victory message is posted so compute adds it only once; initScenario
	 * resets it.
	 */
	private boolean victory;
	
	public ScenarioBrazil(int l)
	{
		level = l;
	}
	
	public int getLevel()
	{
		return level;
	}

	public String getName()
	{
		return "mBrazil";
	}

	public String getImage()
	{
		return "mission22";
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
		game.getTexturePool().create("maps/brazil/sea");
		game.getTexturePool().createWithName("gr1", "grounds/sand3");
		game.getTexturePool().createWithName("gr2", "grounds/grass6");
		game.getTexturePool().createWithName("gr3", "grounds/grass5");
		game.getTexturePool().createWithName("gr4", "grounds/mountain2");
	}

	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map)
	{
		game.getMeshPool().createMeshTextured("maps/brazil/map.mapsea.tme", vb_map, ib_map, game.getTexturePool());
	}

	public void load()
	{
		game.getGroundManager().load("maps/brazil/map.hm");
		game.getMapManager().load("maps/brazil/map.map", false);
		
		// Train types and cargo kinds are registered before the buildings are wired; nothing in
		// this method reads them back.
		game.getTrainManager().loadHauler(2500, 0, 250, 3, 1000, 6);
		game.getTrainManager().loadInterstate(0, 350, 250, 6, 6000, 13);
		game.getTrainManager().loadPassenger();
		game.getTrainManager().loadMail();
		game.getTrainManager().loadCoal();
		game.getTrainManager().loadIron();
		game.getTrainManager().loadSteel();
		game.getTrainManager().loadRubber();
		game.getTrainManager().loadCar();
		game.getTrainManager().loadOil();
		game.getTrainManager().loadFuel();
		
		// Cities are locals rather than fields because no goal reads a city level; compute checks
		// only money and income.
		Building rio = game.getMapManager().getBuilding("rio");
		rio.setName(game.getTranslation("Rio de Janeiro"));
		rio.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		rio.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		rio.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("car"), true, 2));
		rio.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("fuel"), true, 2));
		// Each of the three cities gets the same passenger, car and fuel set and the same max
		// level of 3.
		rio.setMaxLevel(3);
		
		Building saopaulo = game.getMapManager().getBuilding("saopaulo");
		saopaulo.setName(game.getTranslation("Sao Paulo"));
		saopaulo.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		saopaulo.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		saopaulo.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("car"), true, 2));
		saopaulo.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("fuel"), true, 2));
		saopaulo.setMaxLevel(3);
		
		Building curitiba = game.getMapManager().getBuilding("curitiba");
		curitiba.setName(game.getTranslation("Curitiba"));
		curitiba.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		curitiba.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		curitiba.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("car"), true, 2));
		curitiba.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("fuel"), true, 2));
		curitiba.setMaxLevel(3);
		
		// The port only gets a car consumer and no producer.
		Building port = game.getMapManager().getBuilding("port");
		port.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("car"), true, 1));
	}
	
	public void start()
	{
		game.getViewMap().addMessage(new Message(this, 0, false, true, true));
	}
	
	public void initMoney()
	{
		// Starting funds of 40000; the money goal in compute needs 100000, a gain of 60000.
		game.setMoney(40000);
	}

	public void compute(float dtime)
	{
		// Only two conditions: money at least 100000 and income at least 15000; with 120000 money
		// but income 14000, nothing is posted.
		if(game.getMoney() >= 100000 && game.getTrainManager().getIncome() >= 15000 && !victory)
		{
			// Message 1 is the victory message; setting the flag next stops later calls from
			// adding it again.
			game.getViewMap().addMessage(new Message(this, 1, true, false, true));
			victory = true;
		}
	}

	public void buildMessage(int id, ModeMessage msg) 
	{
		if(id == 0)
		{
			// Two goals, each read at build time, padded with three null pairs to fill the five
			// pairs of icon key and text that setGoals receives.
			msg.setGoals(
					"money", Utils.strcat(game.getTranslation("brazilg1"), Utils.int2str(game.getMoney())),
					"money", Utils.strcat(game.getTranslation("brazilg2"), Utils.int2str(game.getTrainManager().getIncome()), game.getTranslation("perm")),
					null, null, null, null, null, null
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
		// The goals message, id 0, cannot be deleted; any other id can.
		return id != 0;
	}
	
	public void deleteMessage(int id) 
	{
	}

}
