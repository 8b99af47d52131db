/*
 * Sets up and runs a mission on the goldrush map. Once initScenario stores the Game, loadTextures,
 * createMeshes and load bring in textures, meshes, terrain, map and train data from paths under
 * maps/goldrush, and load wires four city buildings with resource consumers and producers. start
 * posts goal message 0, and compute posts victory message 1 once every goal holds; the victory
 * flag stops it being posted twice. loadTextures, createMeshes, load, start, initMoney, compute
 * and buildMessage all read the game field, and compute and buildMessage also read buildings set
 * in load, so initScenario and then load must run before them.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.game.economy.ProducerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

/**
 * Gold rush scenario
 */
public class ScenarioGoldRush implements Scenario, ScenarioLauncher, MessageHandler
{
	/**
	 * Set only by initScenario and null until then.
	 */
	private Game game;
	
	/** Mission level */
	private int level;
	
	/**
	 * Set in load to the same lumber consumer instance that is added to Carson City.
	 */
	private ConsumerSimple lumber;
	
	/**
	 * The four city buildings are looked up by id in load; sf and sc also drive the victory test
	 * and the goal text.
	 */
	private Building sf;
	private Building sc;
	private Building cc;
	private Building st;
	
	/**
	 * Cleared by initScenario and set when the victory message is posted, so compute posts it at
	 * most once per initScenario.
	 */
	private boolean victory;
	
	/**
	 * level is only stored here and returned by getLevel; no setup step reads it.
	 */
	public ScenarioGoldRush(int level)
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
		return "mGold Rush";
	}
	
	@Override
	public String getImage()
	{
		return "mission15";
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
		// The sea texture is loaded by path, while the ground textures are registered under the
		// fixed names gr1 to gr4; other missions bind those same names to different files.
		game.getTexturePool().create("maps/goldrush/sea");
		
		game.getTexturePool().createWithName("gr1", "grounds/grass3");
		game.getTexturePool().createWithName("gr2", "grounds/grass4");
		game.getTexturePool().createWithName("gr3", "grounds/mountain3");
		game.getTexturePool().createWithName("gr4", "grounds/snow");
	}
	
	@Override
	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map)
	{	
		// All three map meshes go into vb_map and ib_map; vb_building and ib_building are not
		// touched.
		game.getMeshPool().createMeshTextured("maps/goldrush/map.mapriver.tme", vb_map, ib_map, game.getTexturePool());
		game.getMeshPool().createMeshTextured("maps/goldrush/map.maplake1.tme", vb_map, ib_map, game.getTexturePool());
		game.getMeshPool().createMeshTextured("maps/goldrush/map.mapsea.tme", vb_map, ib_map, game.getTexturePool());
	}

	@Override
	public void load()
	{		
		// Height map first, then the map file; the buildings below are looked up by id in the map
		// manager after this load.
		game.getGroundManager().load("maps/goldrush/map.hm");
		game.getMapManager().load("maps/goldrush/map.map", false);
		
		// san francisco
		sf = game.getMapManager().getBuilding("sf");
		sf.setName(game.getTranslation("San Francisco"));
		// Each city's consumers and producers carry a trailing 1, 2 or 3. San Francisco takes
		// passengers and gold at 1, trades mail and money at 2, and takes canned2 at 3.
		sf.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		sf.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("gold"), true, 1));
		sf.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		
		sf.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		sf.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("money"), true, 2));
		sf.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		sf.addProducer(new ProducerSimple(game.getResourceManager().getResource("money"), 2));
		
		sf.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("canned2"), true, 3));
		
		// sacramento
		sc = game.getMapManager().getBuilding("sc");
		sc.setName(game.getTranslation("Sacramento"));
		sc.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		sc.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("lumber"), true, 1));
		sc.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		
		sc.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("canned2"), true, 2));
		sc.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		sc.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		
		sc.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("money"), true, 3));
		sc.addProducer(new ProducerSimple(game.getResourceManager().getResource("money"), 3));
		
		// carson city
		cc = game.getMapManager().getBuilding("cc");
		cc.setName(game.getTranslation("Carson City"));
		lumber = new ConsumerSimple(game.getResourceManager().getResource("lumber"), true, 1);
		cc.addConsumer(lumber);
		
		cc.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 2));
		cc.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 2));
		cc.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("iron"), true, 2));
		
		// stockton
		st = game.getMapManager().getBuilding("st");
		st.setName(game.getTranslation("Stockton"));
		st.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		st.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("cattle"), true, 1));
		st.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		
		st.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		st.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		
		game.getTrainManager().loadFarwest(2500, 0, 150, 3, 1500, 5);
		game.getTrainManager().loadBr(0, 400, 250, 6, 4000, 10);
		
		game.getTrainManager().loadPassenger();
		game.getTrainManager().loadMail();
		game.getTrainManager().loadTimber();
		game.getTrainManager().loadLumber();
		game.getTrainManager().loadGold();
		game.getTrainManager().loadIron();
		game.getTrainManager().loadCattle();
		game.getTrainManager().loadCornedBeef();
		game.getTrainManager().loadMoney();
	}
	
	@Override
	public void start()
	{
		game.getViewMap().addMessage(new Message(this, 0, false, true, true));
	}
	
	@Override
	public void initMoney()
	{
		// Starts at 20000, so the 100000 money goal in compute needs a net gain of 80000.
		game.setMoney(20000);
	}
	
	@Override
	public void compute(float dtime)
	{
		// All five tests must hold on the same call, and both cities must sit at level exactly 3.
		// Example: sf and sc at 3, 50 gold delivered and money 120000, but income 14999, gives no
		// victory, and the check repeats on the next call.
		if (sf.getLevel() == 3 && sc.getLevel() == 3
				&& game.getResourceManager().getResource("gold").getDelivered() >= 50
				&& game.getMoney() >= 100000
				&& game.getTrainManager().getIncome() >= 15000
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
		// Message 0 lists five goals, each an icon key plus the translated label followed by the
		// current value, so the text shows progress at the time it is built; the income line adds
		// the translated perm suffix.
		if (id == 0)
		{
			msg.setGoals(
				"city", Utils.strcat(game.getTranslation("goldrushg1"), Utils.int2str(sf.getLevel())),
				"city", Utils.strcat(game.getTranslation("goldrushg2"), Utils.int2str(sc.getLevel())),
				"gold", Utils.strcat(game.getTranslation("goldrushg3"), Utils.int2str(game.getResourceManager().getResource("gold").getDelivered())),
				"money", Utils.strcat(game.getTranslation("goldrushg4"), Utils.int2str(game.getMoney())),
				"money", Utils.strcat(game.getTranslation("goldrushg5"), Utils.int2str(game.getTrainManager().getIncome()), game.getTranslation("perm")));
		}
		else if (id == 1)
		{
			msg.setVictory(500);
		}
	}
	
	@Override
	public float getMessageX(int id)
	{
		// Both message coordinates are -1.0f for every id.
		return -1.0f;
	}
	
	@Override
	public float getMessageZ(int id)
	{
		return -1.0f;
	}
	
	public boolean canDeleteMessage(int id)
	{
		// The goals message 0 can never be deleted; any other id, including victory message 1,
		// can.
		return (id != 0);
	}
	
	public void deleteMessage(int id)
	{
	}
}
