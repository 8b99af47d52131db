/*
 * Sets up and runs one mission: the game handle saved by initScenario is used by loadTextures,
 * createMeshes and load to fetch ground, map and mesh assets. load then attaches consumers and
 * producers to four named buildings and registers locomotives and commodities with the train
 * manager. On each call, compute checks Montreal's level, two delivery counts, money and income,
 * and queues the victory message once. buildMessage fills the goal message (id 0) and the victory
 * message (id 1). initScenario must run before anything that touches game, and load must run
 * before compute or buildMessage, because both read montreal.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.game.economy.ProducerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

public class ScenarioCanada implements Scenario, ScenarioLauncher, MessageHandler
{

	/**
	 * Null until initScenario runs. Every asset, setup and message method dereferences it.
	 */
	private Game game;
	/**
	 * The building fields are looked up by name in load. compute and buildMessage read montreal,
	 * so calling either of them before load throws a NullPointerException.
	 */
	private Building montreal;
	private Building portland;
	private Building quebec;
	private Building sherbrooke;

	/**
	 * Makes compute queue the victory message at most once. initScenario clears it for a new run.
	 */
	private boolean victory;
	private int level;

	public ScenarioCanada(int level)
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
		return "mCanada";
	}

	@Override
	public String getImage()
	{
		return "mission17";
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
		// The sea texture is created under its own path. The four ground textures get the short
		// aliases gr1 to gr4 through createWithName.
		game.getTexturePool().create("maps/canada/sea");
		game.getTexturePool().createWithName("gr1", "grounds/desert4");
		game.getTexturePool().createWithName("gr2", "grounds/grass");
		game.getTexturePool().createWithName("gr3", "grounds/grass2");
		game.getTexturePool().createWithName("gr4", "grounds/mountain");
	}

	@Override
	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map)
	{
		// Both the river mesh and the sea mesh go into the map vertex and index buffers. The
		// building buffers are not touched here.
		game.getMeshPool().createMeshTextured("maps/canada/map.mapriver1.tme", vb_map, ib_map,
				game.getTexturePool());

		game.getMeshPool().createMeshTextured("maps/canada/map.mapsea.tme", vb_map, ib_map, game.getTexturePool());

	}

	@Override
	public void load()
	{
		// Ground and map are loaded first, so the getBuilding lookups below run after the map
		// load.
		game.getGroundManager().load("maps/canada/map.hm");
		game.getMapManager().load("maps/canada/map.map", false);

		montreal = game.getMapManager().getBuilding("montreal");
		montreal.setName(game.getTranslation("Montreal"));
		// Montreal both consumes and produces passenger and mail, using the same resource object
		// on each side. It only consumes fish, canned and lumber.
		montreal.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("fish"), true, 1));
		montreal.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		montreal.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		montreal.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("canned"), true, 2));
		montreal.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		montreal.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		montreal.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("lumber"), true, 3));

		quebec = game.getMapManager().getBuilding("quebec");
		quebec.setName(game.getTranslation("Quebec"));
		quebec.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("timber"), true, 1));
		quebec.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("lumber"), true, 1));
		quebec.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 2));
		quebec.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 2));

		sherbrooke = game.getMapManager().getBuilding("sherbrooke");
		sherbrooke.setName(game.getTranslation("Sherbrooke"));
		sherbrooke.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("iron"), true, 1));
		sherbrooke.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("timber"), true, 1));
		sherbrooke.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		sherbrooke.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));

		portland = game.getMapManager().getBuilding("portland");
		portland.setName(game.getTranslation("Portland"));
		portland.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("fish"), true, 1));
		portland.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		portland.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		portland.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("canned"), true, 2));
		// Portland is the only building set up in this method with a canned producer. Montreal
		// consumes canned, and the victory test counts canned deliveries.
		portland.addProducer(new ProducerSimple(game.getResourceManager().getResource("canned"), 2));
		portland.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		portland.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));

		// train manager
		game.getTrainManager().loadBr(2500, 0,200, 3, 1500, 3);
		game.getTrainManager().loadHauler(0,300, 250, 4, 4500, 6);
		game.getTrainManager().loadMeiji(0, 600,250, 6, 3500, 12);

		// Seven commodity loaders follow the three locomotive calls. The numeric locomotive
		// arguments are passed through as written.
		game.getTrainManager().loadPassenger();
		game.getTrainManager().loadMail();
		game.getTrainManager().loadTimber();
		game.getTrainManager().loadLumber();
		game.getTrainManager().loadFish();
		game.getTrainManager().loadIron();
		game.getTrainManager().loadCannedFish();
	}

	@Override
	public void start()
	{
		// Queues goal message id 0 with this object as its handler. buildMessage fills it, and
		// canDeleteMessage keeps it from being deleted.
		game.getViewMap().addMessage(new Message(this, 0, false, true, true));
	}

	@Override
	public void initMoney()
	{
		// Starting balance. The victory test needs money to reach 100000, which is 60000 more than
		// this.
		game.setMoney(40000);
	}

	@Override
	public void compute(float dtime)
	{
		// victory test
		if (montreal.getLevel() == 3 && game.getResourceManager().getResource("lumber").getDelivered() >= 25
				&& game.getResourceManager().getResource("canned").getDelivered() >= 25 && game.getMoney() >= 100000
				&& game.getTrainManager().getIncome() >= 10000 && !victory)
		{
			// All five conditions must hold in the same call, and Montreal's level must equal 3
			// exactly. For example, level 3, lumber 25, canned 30, money 120000 and income 9999
			// fails only on income, so nothing is queued until income reaches 10000.
			game.getViewMap().addMessage(new Message(this, 1, true, false, true));
			victory = true;
		}
	}

	@Override
	public void buildMessage(int id, ModeMessage msg)
	{
		if (id == 0)
		{
			// Each goal is a key-and-text pair, and money is used as the key twice. The texts come
			// from the current level, delivery counts, money and income each time the message is
			// built. The income text ends with the translated perm suffix.
			msg.setGoals("city", Utils.strcat(game.getTranslation("canadag1"), 
						Utils.int2str(montreal.getLevel())),
					"lumber", Utils.strcat(game.getTranslation("canadag2"),
					Utils.int2str(game.getResourceManager().getResource("lumber").getDelivered())),
					"canned", Utils.strcat(game.getTranslation("canadag3"),
					Utils.int2str(game.getResourceManager().getResource("canned").getDelivered())),
					"money", Utils.strcat(game.getTranslation("canadag4"), Utils.int2str(game.getMoney())), "money",
					Utils.strcat(game.getTranslation("canadag5"), Utils.int2str(game.getTrainManager().getIncome()), game.getTranslation("perm")));
		}
		else if (id == 1)
		{
			// Id 1 is the message queued by compute. Any other id leaves msg unchanged.
			msg.setVictory(500);
		}
	}

	@Override
	public float getMessageX(int id)
	{
		// Every id gets -1 for both coordinates.
		return -1;
	}

	@Override
	public float getMessageZ(int id)
	{
		return -1;
	}

	public boolean canDeleteMessage(int id)
	{
		// Only goal message id 0 is protected. Id 1 and any other id may be deleted, and
		// deleteMessage does nothing for any id.
		return id != 0;
	}

	public void deleteMessage(int id)
	{
	}

}
