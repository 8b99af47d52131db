/*
 * Sets up and runs a mission on the india map whose victory depends only on money and income.
 * After initScenario stores the Game, load reads terrain and map, loads three train types and
 * eleven cargo types, and wires four cities capped at level 3, a chemical plant and two ports with
 * consumers and producers. start posts goal message 0; compute posts victory message 1 once both
 * money targets hold, and the victory flag stops it repeating. buildMessage builds the goals from
 * money and income, and getInitSaveGame gives a save path.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.game.economy.ProducerSimple;
import com.telrafen.game.economy.TransformerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

public class ScenarioIndia implements Scenario, MessageHandler, ScenarioLauncher
{
	private Game game;
	
	/** Mission level */
	private int level;
	
	/**
	 * Assigned in load; this mission's goals read money and income, not these cities' levels.
	 */
	private Building mumbai;
	private Building pune;
	private Building nashik;
	private Building surat;
	
	/**
	 * Cleared in initScenario and set when the victory message is posted.
	 */
	private boolean victory;
	
	public ScenarioIndia(int level)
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
		return "mIndia";
	}
	
	@Override
	public String getImage()
	{
		return "mission12";
	}

	@Override
	public String getInitSaveGame()
	{
		// Non-null, unlike most other missions: this one supplies an initial save game path.
		return "maps/india/save";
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
		game.getTexturePool().create("maps/india/sea");
		
		// The fixed names gr1 to gr4 point at sand, desert, grass and mountain grounds here.
		game.getTexturePool().createWithName("gr1", "grounds/sand3");
		game.getTexturePool().createWithName("gr2", "grounds/desert1");
		game.getTexturePool().createWithName("gr3", "grounds/grass4");
		game.getTexturePool().createWithName("gr4", "grounds/mountain2");
	}
	
	@Override
	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map)
	{	
		game.getMeshPool().createMeshTextured("maps/india/map.mapsea.tme", vb_map, ib_map, game.getTexturePool());
	}

	@Override
	public void load()
	{		
		game.getGroundManager().load("maps/india/map.hm");
		game.getMapManager().load("maps/india/map.map", false);
		
		// hauler
		game.getTrainManager().loadHauler(2500, 0, 150, 3, 2500, 4);
		// bulky
		game.getTrainManager().loadBulky(0, 250, 250, 4, 4000, 8);
		// asia star
		game.getTrainManager().loadAsiaStar(0, 500, 350, 6, 8000, 18);
		
		// The eleven cargo types are loaded before any building is wired.
		game.getTrainManager().loadPassenger();
		game.getTrainManager().loadMail();
		game.getTrainManager().loadDiamond();
		game.getTrainManager().loadMoney();
		game.getTrainManager().loadChemical();
		game.getTrainManager().loadMedicament();
		game.getTrainManager().loadIron();
		game.getTrainManager().loadCoal();
		game.getTrainManager().loadSteel();
		game.getTrainManager().loadRubber();
		game.getTrainManager().loadCar();
		
		// pune
		pune = game.getMapManager().getBuilding("pune");
		// Pune takes passengers at 1, cars at 2 and mail at 3, and produces passengers and mail.
		// The other three cities follow the same three-step pattern with their own middle and top
		// resources.
		pune.setName(game.getTranslation("Pune"));
		pune.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		pune.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		pune.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("car"), true, 2));
		pune.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 3));
		pune.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 3));
		// Each of the four cities is capped at level 3.
		pune.setMaxLevel(3);
		
		// mumbai
		mumbai = game.getMapManager().getBuilding("mumbai");
		// Mumbai and Surat get identical setups: diamonds at 2 and money traded at 3.
		mumbai.setName(game.getTranslation("Mumbai"));
		mumbai.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		mumbai.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		mumbai.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("diamond"), true, 2));
		mumbai.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("money"), true, 3));
		mumbai.addProducer(new ProducerSimple(game.getResourceManager().getResource("money"), 3));
		mumbai.setMaxLevel(3);
		
		// nashik
		nashik = game.getMapManager().getBuilding("nashik");
		nashik.setName(game.getTranslation("Nashik"));
		nashik.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		nashik.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		nashik.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("medicament"), true, 2));
		nashik.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 3));
		nashik.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 3));
		nashik.setMaxLevel(3);
		
		// surat
		surat = game.getMapManager().getBuilding("surat");
		surat.setName(game.getTranslation("Surat"));
		surat.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		surat.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		surat.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("diamond"), true, 2));
		surat.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("money"), true, 3));
		surat.addProducer(new ProducerSimple(game.getResourceManager().getResource("money"), 3));
		surat.setMaxLevel(3);
		
		// chemical plant
		Building plant = game.getMapManager().getBuilding("plant");
		// One TransformerSimple built from chemical and medicament backs both sides of the plant.
		// Its consumer is added as the plant's consumer and the transformer itself as the
		// producer, so the plant's input and output come from a single object.
		TransformerSimple transf = new TransformerSimple(game.getResourceManager().getResource("chemical"), game.getResourceManager().getResource("medicament"), 1);
		plant.addConsumer(transf.getConsumer());
		plant.addProducer(transf);
		
		// port 1
		Building port1 = game.getMapManager().getBuilding("port1");
		// The ports only produce: port 1 coal and rubber, port 2 chemical and iron. Port 2's
		// chemical is the resource the plant's transformer is built from.
		port1.addProducer(new ProducerSimple(game.getResourceManager().getResource("coal"), 1));
		port1.addProducer(new ProducerSimple(game.getResourceManager().getResource("rubber"), 1));
		
		// port 2
		Building port2 = game.getMapManager().getBuilding("port2");
		port2.addProducer(new ProducerSimple(game.getResourceManager().getResource("chemical"), 1));
		port2.addProducer(new ProducerSimple(game.getResourceManager().getResource("iron"), 1));
	}
	
	@Override
	public void start()
	{
		game.getViewMap().addMessage(new Message(this, 0, false, true, true));
	}
	
	@Override
	public void initMoney()
	{
		// Starts at 40000, so reaching the 150000 goal needs a net gain of 110000.
		game.setMoney(40000);
	}
	
	@Override
	public void compute(float dtime)
	{
		// Both targets must hold together. Example: money 160000 with income 9000 fails; once
		// income reaches 10000 while money is still at least 150000, victory is posted on that
		// call.
		if (game.getMoney() >= 150000 && game.getTrainManager().getIncome() >= 10000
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
			// Two money goals, each the translated label followed by the current value, with the
			// income line ending in the translated perm suffix; six nulls follow.
			msg.setGoals(
				"money", Utils.strcat(game.getTranslation("indiag1"), Utils.int2str(game.getMoney())),
				"money", Utils.strcat(game.getTranslation("indiag2"), Utils.int2str(game.getTrainManager().getIncome()), game.getTranslation("perm")),
				null, null, null, null, null, null);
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
		// Goals message 0 cannot be deleted; victory message 1 can.
		return (id != 0);
	}
	
	public void deleteMessage(int id)
	{
	}
}
