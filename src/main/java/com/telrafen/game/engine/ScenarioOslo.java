/*
 * Runs the Oslo mission. initScenario stores the game, and loadTextures and createMeshes register
 * the sea and ground images and the sea mesh. load reads the ground and map files, loads the train
 * types and cargoes, and sets up what the Oslo and port buildings consume and produce. start posts
 * the welcome message, and compute posts a victory message once the city level and three delivery
 * rates reach their targets. initScenario must run first, and load must run before compute,
 * because compute reads the oslo field that load assigns.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.game.economy.ProducerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

public class ScenarioOslo implements Scenario, MessageHandler, ScenarioLauncher {
	private int level;
	private Game game;
	/**
	 * Set in load and read by compute and by the welcome goals, so it stays null until load has
	 * run.
	 */
	private Building oslo;
	/**
	 * Set to true once the victory message is posted, so compute adds that message only once;
	 * initScenario resets it to false.
	 */
	private boolean victory;
		
	public ScenarioOslo(int l) {
		this.level = l;
	}
	
	public int getLevel() {
		return this.level;
	}
	
	public String getName() {
		return "mOslo";
	}
	
	public String getImage() {
		return "mission9";
	}
	
	public String getInitSaveGame() {
		return null;
	}
	
	public Scenario getScenario() {
		return this;
	}
	
	public void initScenario(Game g) {
		this.game = g;
		this.victory = false;
	}
		
	public void loadTextures() {
		this.game.getTexturePool().create("maps/oslo/sea");
						
		// Each scenario shown binds the same names gr1 to gr4, here to this map's ground images.
		this.game.getTexturePool().createWithName("gr1", "grounds/grass2");
		this.game.getTexturePool().createWithName("gr2", "grounds/grass");
		this.game.getTexturePool().createWithName("gr3", "grounds/mountain3");
		this.game.getTexturePool().createWithName("gr4", "grounds/snow");
	}
	
	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map)
	{
		// Only the map buffers are filled; the building buffers are accepted but left untouched.
		this.game.getMeshPool().createMeshTextured("maps/oslo/map.mapsea.tme", vb_map, ib_map, this.game.getTexturePool());
	}
	
	public void load() {
		this.game.getGroundManager().load("maps/oslo/map.hm");
		this.game.getMapManager().load("maps/oslo/map.map", false);
		
		this.game.getTrainManager().loadSorbonne(2000, 0, 150, 2, 1000, 3);
		this.game.getTrainManager().loadBulky(0, 200, 250, 6, 4000, 8);
		
		this.game.getTrainManager().loadNickel();
		this.game.getTrainManager().loadIron();
		this.game.getTrainManager().loadFish();
		this.game.getTrainManager().loadGrain();
		this.game.getTrainManager().loadCannedFish();
		this.game.getTrainManager().loadOil();
		
		this.oslo = this.game.getMapManager().getBuilding("oslo");
		this.oslo.setName(this.game.getTranslation("Oslo"));
		// The last argument differs by consumer: fish and grain take 1, canned takes 2.
		this.oslo.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("fish"), true, 1));
		this.oslo.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("grain"), true, 1));
		this.oslo.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("canned"), true, 2));
		// With the cap at 3, the level >= 3 test in compute can only pass at exactly 3.
		this.oslo.setMaxLevel(3);
		
		Building port = this.game.getMapManager().getBuilding("port");
		port.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("fish"), true, 1));
		port.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("nickel"), true, 1));
		port.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("oil"), true, 1));
		port.addProducer(new ProducerSimple(this.game.getResourceManager().getResource("grain"), 1));
	}
	
	public void start() {
		this.game.getViewMap().addMessage(new Message(this, 0, false, true, true));
	}
	
	public void initMoney() {
		this.game.setMoney(40000);
	}
	
	public void compute(float dtime) {
		// The rates come from the game-wide resource manager, not from one building. For example,
		// level 3 with oil 3, fish 4 and nickel 3 fails on fish; fish at 5 passes, provided
		// victory is still false.
		if(this.oslo.getLevel() >= 3 && this.game.getResourceManager().getResource("oil").getDeliveredRate() >= 3 && this.game.getResourceManager().getResource("fish").getDeliveredRate() >= 5 && this.game.getResourceManager().getResource("nickel").getDeliveredRate() >= 3 && !this.victory) {
			this.game.getViewMap().addMessage(new Message(this, 1, true, false, true));
			this.victory = true;
		}
	}
	
	public void buildMessage(int id, ModeMessage msg) {
		// Each value is read when the message is built, so the text shows the current level and
		// rates; the two trailing nulls leave the fifth goal slot empty.
		if(id == 0) { // welcome oslo
			msg.setGoals(
					"city", Utils.strcat(this.game.getTranslation("oslog1"), Utils.int2str(this.oslo.getLevel())), 
					"oil", Utils.strcat(this.game.getTranslation("oslog2"), Utils.int2str(this.game.getResourceManager().getResource("oil").getDeliveredRate()), this.game.getTranslation("perm")), 
					"fish", Utils.strcat(this.game.getTranslation("oslog3"), Utils.int2str(this.game.getResourceManager().getResource("fish").getDeliveredRate()), this.game.getTranslation("perm")), 
					"nickel", Utils.strcat(this.game.getTranslation("oslog4"), Utils.int2str(this.game.getResourceManager().getResource("nickel").getDeliveredRate()), this.game.getTranslation("perm")), 
					null, null); 
		}
		else if(id == 1) { // victory
			msg.setVictory(500);
		}
	}
	
	public float getMessageX(int id) {
		return -1.0f;
	}
	
	public float getMessageZ(int id) {
		return -1.0f;
	}
	
	public boolean canDeleteMessage(int id) {
		// The welcome message, which carries the goals, can never be deleted; every other id can.
		if(id == 0)
			return false;
		
		return true;
	}
	
	public void deleteMessage(int id) {
	}
}
