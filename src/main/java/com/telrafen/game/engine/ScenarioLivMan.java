/*
 * Runs the first tutorial scenario between Liverpool and Manchester, where a single passenger
 * delivery wins. load reads the map, calls setTuto on the rail manager, and gives both cities
 * passenger consumption and production. start posts the goals message and two tips and shows a
 * rail arrow. Each compute call checks for the win, then watches whether the player has tried the
 * build mode and the train viewer. As the player does, it posts the next tip and moves the guide
 * arrow from rail to train.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.game.economy.ProducerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

/**
 * Liverpool - Manchester tutorial scenario.
 *
 */
public class ScenarioLivMan implements Scenario, MessageHandler, ScenarioLauncher
{
	private Game game;
	private boolean victory;
	private int level;
	/**
	 * Each flag lets its block in compute run only once. Both are cleared in the constructor and
	 * again in start, so a restarted scenario replays the tips.
	 */
	private boolean tutraildone;
	private boolean tuttraindone;

	public ScenarioLivMan(int l)
	{
		this.level = l;
		tutraildone = false;
		tuttraindone = false;
	}

	public int getLevel()
	{
		return level;
	}

	public String getName()
	{
		return "mFirst Track";
	}

	public String getImage()
	{
		return "mission1";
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
		// Only victory is reset here; start resets the tutorial flags.
		victory = false;
	}

	public void loadTextures()
	{
		game.getTexturePool().create("maps/livman/sea");

		game.getTexturePool().createWithName("gr1", "grounds/grass2");
		game.getTexturePool().createWithName("gr2", "grounds/grass");
		game.getTexturePool().createWithName("gr3", "grounds/mountain3");
		game.getTexturePool().createWithName("gr4", "grounds/mountain");

		game.getTexturePool().create("ui/ui7");
		game.getTexturePool().create("ui/ui8");
	}

	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map)
	{
		game.getMeshPool().createMeshTextured("maps/livman/map.mapsea.tme", vb_map, ib_map,
			game.getTexturePool());
	}

	public void load()
	{
		game.getGroundManager().load("maps/livman/map.hm");
		game.getMapManager().load("maps/livman/map.map", true);

		game.getRailManager().setTuto();

		// produce some resources (buildings are already loaded)

		game.getTrainManager().loadSorbonne(400, 0, 100, 2, 2000, 4);
		game.getTrainManager().loadPassenger();

		game.getMapManager().getBuilding("liverpool").setName(game.getTranslation("Liverpool"));
		game.getMapManager().getBuilding("liverpool").addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		game.getMapManager().getBuilding("liverpool").addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));

		game.getMapManager().getBuilding("manchester").setName(game.getTranslation("Manchester"));
		game.getMapManager().getBuilding("manchester").addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		game.getMapManager().getBuilding("manchester").addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
	}

	public void start()
	{
		tutraildone = false;
		tuttraindone = false;
		game.getViewMap().addMessage(new Message(this, 0, false, true, true));
		game.getViewMap().addMessage(new Message(this, 2, true, false, true));
		game.getViewMap().addMessage(new Message(this, 3, true, false, true));
		// The rail arrow stays on until compute sees that the build mode has been tried once.
		game.getViewMap().getModeEye().setRailArrow(true);
	}

	public void initMoney()
	{
		game.setMoney(200000);
	}

	public void compute(float dtime)
	{
		// For example, the first delivered passenger raises the count to 1 and posts message 1;
		// victory stops it from being posted again.
		if(game.getResourceManager().getResource("passenger").getDelivered()>=1 && !victory)
		{
			game.getViewMap().addMessage(new Message(this, 1, true, false, true));
			victory = true;
		}

		// Posts tip 4 about trains and swaps the guide from the rail arrow to the train arrow.
		if(!tutraildone && game.getViewMap().getModeBuild().hasBeenTriedOnce())
		{
			game.getViewMap().addMessage(new Message(this, 4, true, false, true));
			game.getViewMap().getModeEye().setRailArrow(false);
			game.getViewMap().getModeEye().setTrainArrow(true);
			tutraildone = true;
		}

		// This check does not depend on tutraildone, so it can fire before or after the rail step.
		if(!tuttraindone && game.getViewMap().getModeTrainViewer().hasBeenTriedOnce())
		{
			game.getViewMap().getModeEye().setTrainArrow(false);
			tuttraindone = true;
		}
	}

	public void deleteMessage(int id)
	{
		// Deleting tip 2 posts tip 3 again with a false last flag, in addition to the copy that
		// start already posted.
		if(id==2)
		{
			game.getViewMap().addMessage(new Message(this, 3, true, false, false));
		}
	}

	public void buildMessage(int id, ModeMessage msg)
	{
		if(id==0)
		{
			msg.setGoals(
				"passenger", Utils.strcat(game.getTranslation("livmang1"), Utils.int2str(game.getResourceManager().getResource("passenger").getDelivered())),
				null, null, null, null,
				null, null, null, null);
		}
		else if(id==1)
		{
			msg.setVictory(50);
		}
		else if(id==2)
		{
			// Ids 2 to 4 are the tutorial tips, each with a translated title and text and two
			// image keys; other ids leave msg unchanged.
			msg.setTutorial(game.getTranslation("tip1title"), game.getTranslation("tip1msg"), "1finger", "2fingers");
		}
		else if(id==3)
		{
			msg.setTutorial(game.getTranslation("tip2title"), game.getTranslation("tip2msg"), "tutrail", "tutrail2");
		}
		else if(id==4)
		{
			msg.setTutorial(game.getTranslation("tip3title"), game.getTranslation("tip3msg"), "tuttrain", "tuttrain2");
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
