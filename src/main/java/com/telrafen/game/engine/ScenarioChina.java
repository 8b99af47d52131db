/*
 * Sets up and runs a mission built around six cities and a port-and-plant pair. initScenario saves
 * the game handle, which loadTextures, createMeshes and load use to fetch assets and register
 * locomotives and commodities. load then gives each city passenger and mail consumers and
 * producers with a level cap, and links the port and the plant through oil, fuel, chemical and
 * paper. compute checks on each call whether all six cities have reached level 3 and the chemical,
 * money and income thresholds are met, then queues the victory message once. buildMessage fills
 * the goal message (id 0) and the victory message (id 1), so load must precede compute and
 * buildMessage.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.game.economy.ProducerSimple;
import com.telrafen.game.economy.TransformerDouble;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

public class ScenarioChina implements Scenario, ScenarioLauncher, MessageHandler
{

	/**
	 * The six city fields are filled by load. compute reads every one of them, so calling it
	 * before load throws a NullPointerException.
	 */
	private Building changzhou;
	private Game game;
	private Building nanjing;
	private Building shanghai;
	private Building suzhou;
	private Building taizhou;
	/**
	 * Cleared by initScenario and set when the victory message is queued, so compute queues that
	 * message at most once.
	 */
	private boolean victory;
	private Building yangzhou;
	private int level;

	public ScenarioChina(int level)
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
		return "mChina";
	}

	@Override
	public String getImage()
	{
		return "mission23";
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

	@Override
	public void initScenario(Game game)
	{
		this.game = game;

		victory = false;
	}

	@Override
	public void loadTextures()
	{
		// The sea texture keeps its path as its name. The ground textures are registered under the
		// aliases gr1 to gr4.
		game.getTexturePool().create("maps/china/sea");
		game.getTexturePool().createWithName("gr1", "grounds/desert4");
		game.getTexturePool().createWithName("gr2", "grounds/grass4");
		game.getTexturePool().createWithName("gr3", "grounds/grass2");
		game.getTexturePool().createWithName("gr4", "grounds/mountain3");
	}

	@Override
	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map)
	{
		// The river and sea meshes both fill the map vertex and index buffers. The building
		// buffers are left untouched.
		game.getMeshPool().createMeshTextured("maps/china/map.mapzriver1.tme", vb_map, ib_map,
				game.getTexturePool());

		game.getMeshPool().createMeshTextured("maps/china/map.mapsea.tme", vb_map, ib_map, game.getTexturePool());

	}

	@Override
	public void load()
	{
		game.getGroundManager().load("maps/china/map.hm");
		game.getMapManager().load("maps/china/map.map", false);

		// Here the three locomotives and nine commodity loaders are registered before any building
		// is fetched. The numeric arguments are passed as written.
		game.getTrainManager().loadBulky(2500, 0,50, 3, 1500, 3);
		game.getTrainManager().loadBulldog(0, 350,150, 4, 4500, 8);
		game.getTrainManager().loadAsiaStar(0,500, 300, 6, 8000, 18);

		game.getTrainManager().loadPassenger();
		game.getTrainManager().loadMail();
		game.getTrainManager().loadTimber();
		game.getTrainManager().loadLumber();
		game.getTrainManager().loadCoal();
		game.getTrainManager().loadPaper();
		game.getTrainManager().loadOil();
		game.getTrainManager().loadFuel();
		game.getTrainManager().loadChemical();

		// Each of the six cities gets the same passenger and mail consumer-and-producer pairs and
		// a maximum level of 3. That cap equals the level every city must reach in compute.
		shanghai = game.getMapManager().getBuilding("shanghai");
		shanghai.setName(game.getTranslation("Shanghai"));
		shanghai.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		shanghai.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		shanghai.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		shanghai.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		shanghai.setMaxLevel(3);
		
		changzhou = game.getMapManager().getBuilding("changzhou");
		changzhou.setName(game.getTranslation("Changzhou"));
		changzhou.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		changzhou.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		changzhou.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		changzhou.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		changzhou.setMaxLevel(3);
		
		nanjing = game.getMapManager().getBuilding("nanjing");
		nanjing.setName(game.getTranslation("Nanjing"));
		nanjing.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		nanjing.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		nanjing.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		nanjing.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		nanjing.setMaxLevel(3);

		yangzhou = game.getMapManager().getBuilding("yangzhou");
		yangzhou.setName(game.getTranslation("Yangzhou"));
		yangzhou.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		yangzhou.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		yangzhou.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		yangzhou.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		yangzhou.setMaxLevel(3);
		
		taizhou = game.getMapManager().getBuilding("taizhou");
		taizhou.setName(game.getTranslation("Taizhou"));
		taizhou.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		taizhou.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		taizhou.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		taizhou.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		taizhou.setMaxLevel(3);

		suzhou = game.getMapManager().getBuilding("suzhou");
		suzhou.setName(game.getTranslation("Suzhou"));
		suzhou.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		suzhou.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		suzhou.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		suzhou.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		suzhou.setMaxLevel(3);

		// The local b is reused, first for the port and then for the plant. Neither is kept in a
		// field, so compute and buildMessage never read them.
		Building b = game.getMapManager().getBuilding("port");
		// The port produces oil and consumes both chemical and fuel.
		b.addProducer(new ProducerSimple(game.getResourceManager().getResource("oil"), 1));
		b.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("chemical"), true, 1));
		b.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("fuel"), true, 1));

		b = game.getMapManager().getBuilding("plant");
		// A single TransformerDouble, built from paper, fuel and chemical, is the plant's
		// producer. Its two consumers are taken from the same object, so the producer and both
		// consumers stay tied to one instance. Separately built ConsumerSimple objects would not
		// share that instance.
		TransformerDouble td = new TransformerDouble(game.getResourceManager().getResource("paper"),
				game.getResourceManager().getResource("fuel"), game.getResourceManager().getResource("chemical"), 1);
		b.addProducer(td);
		b.addConsumer(td.getConsumer1());
		b.addConsumer(td.getConsumer2());
	}

	@Override
	public void start()
	{
		// Queues goal message id 0 with this object as handler. canDeleteMessage returns false for
		// it.
		game.getViewMap().addMessage(new Message(this, 0, false, true, true));
	}

	@Override
	public void initMoney()
	{
		// Starting balance of 20000. The victory test requires money of at least 200000.
		game.setMoney(20000);
	}

	@Override
	public void compute(float dtime)
	{
		// victory test
		if (shanghai.getLevel() >= 3 && changzhou.getLevel() >= 3 && nanjing.getLevel() >= 3 && yangzhou.getLevel() >= 3 && taizhou.getLevel() >= 3 && suzhou.getLevel() >= 3
				&& game.getResourceManager().getResource("chemical").getDelivered() >= 25
				&& game.getMoney() >= 200000
				&& game.getTrainManager().getIncome() >= 20000 && !victory)
		{
			// Every comparison is >=, so the exact values count. For example, all six cities at
			// level 3, chemical 25, money 200000 and income 20000 meet every bound. The message is
			// then queued and victory is set, so later calls skip this block.
			game.getViewMap().addMessage(new Message(this, 1, true, false, true));
			victory = true;
		}

	}

	@Override
	public void buildMessage(int id, ModeMessage msg)
	{
		if (id == 0)
		{
			// The city goal is a fixed translated text with no number. It is followed by chemical
			// deliveries, money, and income with the translated perm suffix. The two trailing
			// nulls fill the last key and text slots, which gives the call ten arguments, like a
			// five-goal list.
			msg.setGoals("city", game.getTranslation("chinag1"), "chemical",
					Utils.strcat(game.getTranslation("chinag2"), Utils.int2str(game.getResourceManager().getResource("chemical").getDelivered())),
					"money", Utils.strcat(game.getTranslation("chinag3"), Utils.int2str(game.getMoney())), "money",
					Utils.strcat(game.getTranslation("chinag4"), Utils.int2str(game.getTrainManager().getIncome()), game.getTranslation("perm")), null,
					null);
		}
		else if (id == 1)
		{
			// Id 1 is the victory message queued by compute. Any other id leaves msg unchanged.
			msg.setVictory(1000);
		}
	}

	@Override
	public float getMessageX(int id)
	{
		// Both coordinates are -1 for every id.
		return -1;
	}

	@Override
	public float getMessageZ(int id)
	{
		return -1;
	}

	public boolean canDeleteMessage(int id)
	{
		// Only goal message id 0 cannot be deleted, and deleteMessage does nothing for any id.
		return id != 0;
	}

	public void deleteMessage(int id)
	{
	}

}
