/*
 * Sets up a scenario around Johannesburg with no map meshes. load reads the map, makes the
 * Johannesburg building consume gold and canned3, and registers one train model and four cargo
 * kinds. start posts the goals message and a bridge tutorial. compute posts the victory message
 * once, when at least ten gold and five canned3 have been delivered. Message callbacks fill each
 * message by its id.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

/**
 * Johannesburg (South Africa) scenario.
 *
 */
public class ScenarioJohannesburg implements Scenario, MessageHandler, ScenarioLauncher
{
	/**
	 * Set by initScenario and read by every later method, so initScenario has to run first.
	 */
	private Game game;
	/**
	 * Guards compute so that the victory message is posted only once per initScenario.
	 */
	private boolean victory;
	private int level;

	public ScenarioJohannesburg(int l)
	{
		this.level = l;
	}

	public int getLevel()
	{
		return level;
	}

	public String getName()
	{
		return "mJohannesburg";
	}

	public String getImage()
	{
		return "mission5";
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
		game.getTexturePool().createWithName("gr1", "grounds/desert1");
		game.getTexturePool().createWithName("gr2", "grounds/grass4");
		game.getTexturePool().createWithName("gr3", "grounds/grass2");
		game.getTexturePool().createWithName("gr4", "grounds/mountain");

		game.getTexturePool().create("ui/ui9");
	}

	/**
	 * Adds no meshes, so the buffers are left untouched by this scenario.
	 */
	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map)
	{
	}

	public void load()
	{
		game.getGroundManager().load("maps/johannesburg/map.hm");
		game.getMapManager().load("maps/johannesburg/map.map", false);

		// produce some resources (buildings are already loaded)

		game.getMapManager().getBuilding("johannesburg").setName(game.getTranslation("Johannesburg"));
		// The building is looked up by name on each call instead of being kept in a field, because
		// compute reads only delivery counts.
		game.getMapManager().getBuilding("johannesburg").addConsumer(new ConsumerSimple(game.getResourceManager().getResource("gold"), true, 1));
		game.getMapManager().getBuilding("johannesburg").addConsumer(new ConsumerSimple(game.getResourceManager().getResource("canned3"), true, 1));

		game.getTrainManager().loadHauler(2500, 0, 250, 6, 4500, 6);

		game.getTrainManager().loadGold();
		game.getTrainManager().loadIron();
		game.getTrainManager().loadSheep();
		game.getTrainManager().loadMuttonStew();
	}

	public void start()
	{
		game.getViewMap().addMessage(new Message(this, 0, false, true, true));
		// Message 2 is the tutorial built from the tip6 translations; unlike message 0, it can be
		// deleted.
		game.getViewMap().addMessage(new Message(this, 2, true, false, true));
	}

	public void initMoney()
	{
		game.setMoney(200000);
	}

	public void compute(float dtime)
	{
		// For example, 10 gold with 4 canned3 does not qualify; the fifth canned3 delivery posts
		// message 1 on the next call.
		if(game.getResourceManager().getResource("gold").getDelivered()>=10 && game.getResourceManager().getResource("canned3").getDelivered()>=5 && !victory)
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
		if(id==0)
		{
			// Lists the canned3 count first and the gold count second, both read live each time
			// the message is built.
			msg.setGoals(
				"canned2", Utils.strcat(game.getTranslation("johannesburgg2"), Utils.int2str(game.getResourceManager().getResource("canned3").getDelivered())),
				"gold", Utils.strcat(game.getTranslation("johannesburgg1"), Utils.int2str(game.getResourceManager().getResource("gold").getDelivered())),
				null, null, null, null,
				null, null);
		}
		else if(id==1)
		{
			msg.setVictory(200);
		}
		else if(id==2)
		{
			msg.setTutorial(game.getTranslation("tip6title"), game.getTranslation("tip6msg"), "tutbridge1", "tutbridge2");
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
