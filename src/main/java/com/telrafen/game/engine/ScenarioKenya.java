/*
 * Sets up a Kenyan trade scenario in which Mombasa and Nairobi are capped at level 3. A port turns
 * coal, rubber and diamonds into money, and both cities consume that money at their third tier.
 * load reads the map, registers trains and cargo kinds, and then wires the buildings; start posts
 * the goals message. compute posts the victory message once, when cash, train income and both city
 * levels all reach their targets.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.game.economy.ProducerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

/**
 * Kenya scenario.
 *
 */
public class ScenarioKenya implements Scenario, MessageHandler, ScenarioLauncher
{
	private Game game;
	/**
	 * Both cities are kept from load because compute and the goals message read their levels;
	 * calling either before load fails on a null field.
	 */
	private Building mombasa;
	private Building nairobi;
	/**
	 * Set when the victory message is posted, so compute posts it only once; cleared by
	 * initScenario.
	 */
	private boolean victory;
	private int level;

	public ScenarioKenya(int l)
	{
		this.level = l;
	}

	public int getLevel()
	{
		return level;
	}

	public String getName()
	{
		return "mKenya";
	}

	public String getImage()
	{
		return "mission13";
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
		game.getTexturePool().create("maps/kenya/sea");

		game.getTexturePool().createWithName("gr1", "grounds/desert1");
		game.getTexturePool().createWithName("gr2", "grounds/grass2");
		game.getTexturePool().createWithName("gr3", "grounds/grass4");
		game.getTexturePool().createWithName("gr4", "grounds/mountain2");

	}

	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map)
	{
		// Two textured meshes, a lake and the sea, are added to the same map buffers.
		game.getMeshPool().createMeshTextured("maps/kenya/map.maplake1.tme", vb_map, ib_map,
			game.getTexturePool());
		game.getMeshPool().createMeshTextured("maps/kenya/map.mapsea.tme", vb_map, ib_map,
			game.getTexturePool());
	}

	public void load()
	{
		game.getGroundManager().load("maps/kenya/map.hm");
		game.getMapManager().load("maps/kenya/map.map", false);

		// produce some resources (buildings are already loaded)

		game.getTrainManager().loadSorbonne(2500, 0, 150, 3, 1500, 3);
		game.getTrainManager().loadFarwest(0, 250, 250, 6, 3000, 8);

		game.getTrainManager().loadPassenger();
		game.getTrainManager().loadMail();
		game.getTrainManager().loadWater();
		game.getTrainManager().loadRubber();
		game.getTrainManager().loadDiamond();
		game.getTrainManager().loadCoal();
		game.getTrainManager().loadMoney();

		mombasa = game.getMapManager().getBuilding("mombasa");
		mombasa.setName(game.getTranslation("Mombasa"));
		// The last argument of these entries runs from 1 to 3, and setMaxLevel below caps the city
		// at 3, the level compute requires.
		mombasa.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		mombasa.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		mombasa.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("water"), true, 1));
		mombasa.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		mombasa.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		mombasa.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("money"), true, 3));
		mombasa.setMaxLevel(3);

		nairobi = game.getMapManager().getBuilding("nairobi");
		nairobi.setName(game.getTranslation("Nairobi"));
		nairobi.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		nairobi.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		nairobi.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("water"), true, 1));
		nairobi.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		nairobi.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		nairobi.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("money"), true, 3));
		nairobi.setMaxLevel(3);

		// The port is given no display name, unlike the two cities.
		Building port = game.getMapManager().getBuilding("port");
		port.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("coal"), true, 1));
		port.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("rubber"), true, 2));
		port.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("diamond"), true, 3));
		port.addProducer(new ProducerSimple(game.getResourceManager().getResource("money"), 3));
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
		// Starting from the 40000 set by initMoney, cash must reach 100000 while train income is
		// at least 15000 and both cities are at level 3. For example, 100000 cash with 14000
		// income does not qualify.
		if(game.getMoney()>=100000 && game.getTrainManager().getIncome()>=15000 && mombasa.getLevel()>=3 && nairobi.getLevel()>=3 && !victory)
		{
			game.getViewMap().addMessage(new Message(this, 1, true, false, true));
			victory = true;
		}
	}

	public boolean canDeleteMessage(int id)
	{
		// Only the goals message is protected from deletion.
		return id != 0;
	}

	public void deleteMessage(int id)
	{
	}

	public void buildMessage(int id, ModeMessage msg)
	{
		if(id==0)
		{
			// Four goal lines, each read live: the two city levels, current cash, and train income
			// followed by the perm translation; the last pair is null.
			msg.setGoals(
				"city", Utils.strcat(game.getTranslation("kenyag1"), Utils.int2str(mombasa.getLevel())),
				"city", Utils.strcat(game.getTranslation("kenyag2"), Utils.int2str(nairobi.getLevel())),
				"money", Utils.strcat(game.getTranslation("kenyag3"), Utils.int2str(game.getMoney())),
				"money", Utils.strcat(game.getTranslation("kenyag4"), Utils.int2str(game.getTrainManager().getIncome()), game.getTranslation("perm")),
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
