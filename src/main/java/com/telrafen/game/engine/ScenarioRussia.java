/*
 * Runs the Norilsk mission. initScenario stores the game, and loadTextures and createMeshes
 * register four snow ground images and the sea mesh. load reads the ground and map files, gives
 * Norilsk six consumed resources, and loads two train types and the cargoes. start posts the
 * welcome message. compute posts a single victory message once the city level, three delivery
 * rates and the train income all meet their targets. initScenario must come first, and load must
 * come before compute, because compute reads the norilsk field that load sets.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

public class ScenarioRussia implements Scenario, ScenarioLauncher, MessageHandler {
	private int level; 
	private Game game;
	/**
	 * Null until load runs; compute and the welcome goals read its level.
	 */
	private Building norilsk;
	/**
	 * Latches after the victory message is posted so that compute never posts it twice;
	 * initScenario clears it.
	 */
	private boolean victory;
	
	public ScenarioRussia(int l) {
		this.level = l;
	}
	
	public int getLevel() {
		return this.level;
	}
	
	public String getName() {
		return "mRussia";
	}
	
	public String getImage() {
		return "mission19";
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
		this.game.getTexturePool().create("maps/russia/sea");
						
		this.game.getTexturePool().createWithName("gr1", "grounds/snow1");
		this.game.getTexturePool().createWithName("gr2", "grounds/snow2");
		this.game.getTexturePool().createWithName("gr3", "grounds/snow3");
		this.game.getTexturePool().createWithName("gr4", "grounds/snow");
	}
	
	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map)
	{
		// Fills only the map buffers; the building buffers are not used.
		this.game.getMeshPool().createMeshTextured("maps/russia/map.mapsea.tme", vb_map, ib_map, this.game.getTexturePool());
	}
	
	public void load() {
		this.game.getGroundManager().load("maps/russia/map.hm");
		this.game.getMapManager().load("maps/russia/map.map", false);
		
		this.norilsk = this.game.getMapManager().getBuilding("norilsk");
		this.norilsk.setName(this.game.getTranslation("Norilsk"));
		// Of the six consumed resources, only lumber, fuel and steel appear in the goals; gold,
		// water and timber are consumed but not checked. Timber alone takes 2 as its last
		// argument.
		this.norilsk.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("lumber"), true, 1));
		this.norilsk.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("steel"), true, 1));
		this.norilsk.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("fuel"), true, 1));
		this.norilsk.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("gold"), true, 1));
		this.norilsk.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("water"), true, 1));
		this.norilsk.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("timber"), true, 2));
		
		// Two train types are loaded here with numeric settings, followed by the cargo types the
		// map uses.
		this.game.getTrainManager().loadBulky(2500, 0, 150, 3, 2000, 3); 
		this.game.getTrainManager().loadBulldog(0, 400, 250, 6, 4500, 10);
		this.game.getTrainManager().loadWater();
		this.game.getTrainManager().loadTimber();
		this.game.getTrainManager().loadLumber();
		this.game.getTrainManager().loadGold();
		this.game.getTrainManager().loadIron();
		this.game.getTrainManager().loadCoal();
		this.game.getTrainManager().loadSteel();
		this.game.getTrainManager().loadOil();
		this.game.getTrainManager().loadFuel();
	}
	
	public void start() {
		this.game.getViewMap().addMessage(new Message(this, 0, false, true, true));
	}
	
	public void initMoney() {
		// The starting money here is 20000, half of what the Oslo and Texas missions give.
		this.game.setMoney(20000);
	}
	
	public void compute(float dtime) {
		// The level must equal 2 exactly. For example, lumber 3, fuel 6, steel 6 and income 14999
		// fails on income alone; an income of 15000 passes.
		if(this.norilsk.getLevel() == 2 && this.game.getResourceManager().getResource("lumber").getDeliveredRate() >= 3 && this.game.getResourceManager().getResource("fuel").getDeliveredRate() >= 6 && this.game.getResourceManager().getResource("steel").getDeliveredRate() >= 6 && this.game.getTrainManager().getIncome() >= 15000 && !this.victory) {
			this.game.getViewMap().addMessage(new Message(this, 1, true, false, true));
			this.victory = true;
		}
	}
	
	public void buildMessage(int id, ModeMessage msg) {
		if(id == 0) { // welcome norilsk
			// All five goal slots are used. The money line reads the train manager's income when
			// the message is built, so it shows the current value.
			msg.setGoals(
					"city", Utils.strcat(this.game.getTranslation("russiag1"), Utils.int2str(this.norilsk.getLevel())), 
					"lumber", Utils.strcat(this.game.getTranslation("russiag2"), Utils.int2str(this.game.getResourceManager().getResource("lumber").getDeliveredRate()), this.game.getTranslation("perm")), 
					"fuel", Utils.strcat(this.game.getTranslation("russiag3"), Utils.int2str(this.game.getResourceManager().getResource("fuel").getDeliveredRate()), this.game.getTranslation("perm")),
					"steel", Utils.strcat(this.game.getTranslation("russiag4"), Utils.int2str(this.game.getResourceManager().getResource("steel").getDeliveredRate()), this.game.getTranslation("perm")),
					"money", Utils.strcat(this.game.getTranslation("russiag5"), Utils.int2str(game.getTrainManager().getIncome()), this.game.getTranslation("perm"))); 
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
		// Only the welcome message, id 0, is protected from deletion.
		if(id == 0)
			return false;
		
		return true;
	}
	
	public void deleteMessage(int id) {
	}
}
