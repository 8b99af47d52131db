/*
 * Sets up and runs a three-city mission. initScenario saves the game handle, and loadTextures and
 * load use it to register ground textures, the map, two locomotives, the commodities and each
 * city's consumers, producers and level cap. createMeshes adds nothing. compute tests the level,
 * wine rate and income goals on each call and queues the victory message once, while buildMessage
 * fills the goal message (id 0) and the victory message (id 1). load must run before compute or
 * buildMessage, because both read the city fields.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.game.economy.ProducerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

public class ScenarioFlorence implements Scenario, MessageHandler, ScenarioLauncher
{

	/**
	 * The three city fields are assigned in load and read by compute and buildMessage, so both
	 * throw a NullPointerException if called before load.
	 */
	private Building bologna;
	private Building florence;
	private Building modena;
	private Game game;
	/**
	 * Cleared by initScenario and set when compute queues the victory message.
	 */
	private boolean victory;
	private int level;
	
	public ScenarioFlorence(int level)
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
		return "mFlorence";
	}

	@Override
	public String getImage()
	{
		return "mission11";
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
		// Only the four ground aliases gr1 to gr4 are registered here. No sea texture is created.
		game.getTexturePool().createWithName("gr1", "grounds/grass4");
		game.getTexturePool().createWithName("gr2", "grounds/grass");
		game.getTexturePool().createWithName("gr3", "grounds/grass2");
		game.getTexturePool().createWithName("gr4", "grounds/mountain");
	}

	@Override
	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map)
	{
	}

	@Override
	public void load()
	{
		// Ground and map are loaded before the locomotive, commodity and building calls below.
		game.getGroundManager().load("maps/florence/map.hm");
		game.getMapManager().load("maps/florence/map.map", false);

		// Two locomotives are registered, then eight commodity loaders. The numeric locomotive
		// arguments are passed as written.
		game.getTrainManager().loadMeiji(2500, 0,300, 3, 2000, 4);
		game.getTrainManager().loadHood(0, 500, 350, 6, 3500, 10);

		game.getTrainManager().loadPassenger();
		game.getTrainManager().loadIron();
		game.getTrainManager().loadPig();
		game.getTrainManager().loadPorkSchnitzel();
		game.getTrainManager().loadTimber();
		game.getTrainManager().loadLumber();
		game.getTrainManager().loadGrape();
		game.getTrainManager().loadWine();

		// All three cities pair a passenger consumer with a producer and cap their level at 3,
		// which is the level compute requires. Florence also consumes pork, while Bologna and
		// Modena consume wine.
		florence = game.getMapManager().getBuilding("florence");
		florence.setName(game.getTranslation("Florence"));
		florence.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		florence.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		florence.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("pork"), true, 2));
		florence.setMaxLevel(3);

		bologna = game.getMapManager().getBuilding("bologna");
		bologna.setName(game.getTranslation("Bologna"));
		bologna.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		bologna.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		bologna.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("wine"), true, 2));
		bologna.setMaxLevel(3);

		modena = game.getMapManager().getBuilding("modena");
		modena.setName(game.getTranslation("Modena"));
		modena.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		modena.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		modena.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("wine"), true, 2));
		modena.setMaxLevel(3);

	}

	@Override
	public void start()
	{
		// Queues goal message id 0 with this object as handler. It cannot be deleted.
		game.getViewMap().addMessage(new Message(this, 0, false, true, true));
	}

	@Override
	public void initMoney()
	{
		// Starting balance. No goal in compute or buildMessage checks money.
		game.setMoney(40000);
	}

	/**
	 * The wine goal reads getDeliveredRate rather than the delivered total used in many other
	 * scenarios. All conditions must hold in the same call, and the flag keeps the victory message
	 * from being queued twice.
	 */
	@Override
	public void compute(float dtime)
	{
		// victory test
		if (florence.getLevel() >= 3 && bologna.getLevel() >= 3 && modena.getLevel() >= 3
				&& game.getResourceManager().getResource("wine").getDeliveredRate() >= 5
				&& game.getTrainManager().getIncome() >= 5000 && !victory)
		{
			// For example, all three cities at 3, a wine rate of 5 and income 5000 meet every >=
			// bound, so the message is queued. A wine rate of 4 blocks it whatever the levels and
			// income are.
			game.getViewMap().addMessage(new Message(this, 1, true, false, true));
			victory = true;
		}

	}

	@Override
	public void buildMessage(int id, ModeMessage msg)
	{
		if (id == 0)
		{
			// There are five key-and-text pairs: three city levels, the current wine delivery
			// rate, and income. The last two end with the translated perm suffix. All values are
			// read again each time the message is built.
			msg.setGoals(
					"city",
					Utils.strcat(game.getTranslation("florenceg1"), Utils.int2str(florence.getLevel())),
					"city",
					Utils.strcat(game.getTranslation("florenceg2"), Utils.int2str(bologna.getLevel())),
					"city",
					Utils.strcat(game.getTranslation("florenceg3"), Utils.int2str(modena.getLevel())),
					"wine",
					Utils.strcat(game.getTranslation("florenceg4"), Utils.int2str(game.getResourceManager()
							.getResource("wine").getDeliveredRate()), game.getTranslation("perm")), "money",
					Utils.strcat(game.getTranslation("florenceg5"),
									Utils.int2str(game.getTrainManager().getIncome()), game.getTranslation("perm")));
		}
		else if (id == 1)
		{
			// Id 1 is the victory message queued by compute. Any other id leaves msg unchanged.
			msg.setVictory(500);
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
		// Only goal message id 0 is protected from deletion, and deleteMessage does nothing for
		// any id.
		return id != 0;
	}

	public void deleteMessage(int id)
	{
	}

}
