/*
 * Sets up and runs a freight scenario around Tokyo. initScenario stores the game, loadTextures and
 * createMeshes register the sea and ground assets, and load reads the map, gives the named
 * buildings their consumers and producers, and registers train models and cargo kinds. start posts
 * the goals message. compute is then polled and posts the victory message once, when Tokyo reaches
 * level 3 and ten cars have been delivered. The same object answers message callbacks and fills
 * each message by its id.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.game.economy.ProducerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

/**
 * Japan scenario (Tokyo, Yokohama).
 *
 */
public class ScenarioJapan implements Scenario, MessageHandler, ScenarioLauncher
{
	/**
	 * Stored by initScenario and read by every later method, so initScenario has to run first.
	 */
	private Game game;
	/**
	 * Kept from load because compute and the goals message read its level; calling either before
	 * load fails on a null field.
	 */
	private Building tokyo;
	/**
	 * Set once the victory message is posted, so later compute calls do not post it again; cleared
	 * by initScenario.
	 */
	private boolean victory;
	private int level;


	public ScenarioJapan(int l)
	{
		this.level = l;
	}

	public int getLevel()
	{
		return level;
	}

	public String getName()
	{
		return "mJapan";
	}

	public String getImage()
	{
		return "mission8";
	}

	public String getInitSaveGame()
	{
		return null;
	}

	public Scenario getScenario()
	{
		return this;
	}

	/**
	 * @see com.telrafen.game.engine.Scenario#initScenario(Game)
	 */
	public void initScenario(Game g)
	{
		game = g;
		victory = false;
	}

	public void loadTextures()
	{
		// The sea texture and both map files below are read from the melbourne map folder.
		game.getTexturePool().create("maps/melbourne/sea");

		game.getTexturePool().createWithName("gr1", "grounds/grass");
		game.getTexturePool().createWithName("gr2", "grounds/grass6");
		game.getTexturePool().createWithName("gr3", "grounds/grass2");
		game.getTexturePool().createWithName("gr4", "grounds/mountain");
	}

	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map)
	{
		game.getMeshPool().createMeshTextured("maps/melbourne/map.mapsea.tme", vb_map, ib_map,
			game.getTexturePool());
	}

	public void load()
	{
		game.getGroundManager().load("maps/melbourne/map.hm");
		game.getMapManager().load("maps/melbourne/map.map", false);

		// produce some resources (buildings are already loaded)

		tokyo = game.getMapManager().getBuilding("tokyo");
		tokyo.setName(game.getTranslation("Tokyo"));
		// The last argument of these entries runs from 1 to 3; coal is the only entry at 3, the
		// same value compute requires of Tokyo's level.
		tokyo.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		tokyo.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("pork"), true, 1));
		tokyo.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		tokyo.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		tokyo.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("car"), true, 2));
		tokyo.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		tokyo.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("coal"), true, 3));

		// Yokohama stays a local because nothing after load reads it.
		Building yoko = game.getMapManager().getBuilding("yoko");
		yoko.setName(game.getTranslation("Yokohama"));
		yoko.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		yoko.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 1));
		yoko.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		yoko.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 1));

		Building chiba = game.getMapManager().getBuilding("chiba");
		chiba.setName(game.getTranslation("Chiba Port"));
		chiba.addProducer(new ProducerSimple(game.getResourceManager().getResource("iron"), 1));
		chiba.addProducer(new ProducerSimple(game.getResourceManager().getResource("rubber"), 1));

		Building keihin = game.getMapManager().getBuilding("keihin");
		keihin.setName(game.getTranslation("Keihin Port"));
		keihin.addProducer(new ProducerSimple(game.getResourceManager().getResource("coal"), 1));
		keihin.addProducer(new ProducerSimple(game.getResourceManager().getResource("pork"), 1));


		game.getTrainManager().loadMeiji(1500, 0, 150, 4, 2000, 4);
		game.getTrainManager().loadBulldog(2500, 0, 350, 6, 4500, 10);
		game.getTrainManager().loadTGV(0, 1000, 300, 6, 8000, 18);

		game.getTrainManager().loadPassenger();
		game.getTrainManager().loadMail();
		game.getTrainManager().loadCoal();
		game.getTrainManager().loadIron();
		game.getTrainManager().loadRubber();
		game.getTrainManager().loadPorkSchnitzel();
		game.getTrainManager().loadSteel();
		game.getTrainManager().loadCar();
	}

	public void start()
	{
		// Message 0 is the goals panel, which canDeleteMessage keeps from being removed.
		game.getViewMap().addMessage(new Message(this, 0, false, true, true));
	}

	public void initMoney()
	{
		game.setMoney(40000);
	}

	public void compute(float dtime)
	{
		// The check ignores dtime and repeats on every call until victory is set. For example,
		// Tokyo at level 3 with 9 cars delivered still waits, and the tenth car posts message 1.
		if(tokyo.getLevel()>=3 && game.getResourceManager().getResource("car").getDelivered()>=10 && !victory)
		{
			game.getViewMap().addMessage(new Message(this, 1, true, false, true));
			victory = true;
		}
	}

	public boolean canDeleteMessage(int id)
	{
		return id != 0;
	}

	public void deleteMessage(int id)
	{
	}

	public void buildMessage(int id, ModeMessage msg)
	{
		// The goal lines are rebuilt from live values each time, so they show Tokyo's current
		// level and the current car count; ids other than 0 and 1 leave msg unchanged.
		if(id==0)
		{
			msg.setGoals(
				"city", Utils.strcat(game.getTranslation("japang1"), Utils.int2str(tokyo.getLevel())),
				"car", Utils.strcat(game.getTranslation("japang2"), Utils.int2str(game.getResourceManager().getResource("car").getDelivered())),
				null, null, null, null,
				null, null);
		}
		else if(id==1)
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
}
