/*
 * Runs the Seaside mission, a single-goal map. initScenario stores the game. loadTextures adds the
 * sea, four snow grounds and one extra UI image, and load reads the map, loads one train type and
 * three cargoes, and makes the Seaside building consume canned goods. start posts a welcome
 * message and a tutorial message. compute posts victory once five canned goods have been delivered
 * in total. initScenario must come before the other calls because each of them uses the stored
 * game.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

public class ScenarioSeaside implements Scenario, MessageHandler, ScenarioLauncher {
	private Game game;
	/**
	 * Set when victory is posted so that compute posts it only once.
	 */
	private boolean victory;
	private int level;
	
	public ScenarioSeaside(int l) {
		this.level = l;
	}
	
	public int getLevel() {
		return this.level;
	}
	
	public String getName() {
		return "mSeaside";
	}
	
	public String getImage() {
		return "mission4";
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
		this.game.getTexturePool().create("maps/seaside/sea");
				
		this.game.getTexturePool().createWithName("gr1", "grounds/snow1");
		this.game.getTexturePool().createWithName("gr2", "grounds/snow2");
		this.game.getTexturePool().createWithName("gr3", "grounds/snow3");
		this.game.getTexturePool().createWithName("gr4", "grounds/snow");
		
		// An extra UI image beyond the ground textures, loaded by this scenario alone among those
		// shown.
		this.game.getTexturePool().create("ui/ui9");
	}
	
	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map)
	{
		this.game.getMeshPool().createMeshTextured("maps/seaside/map.mapsea.tme", vb_map, ib_map, this.game.getTexturePool());
	}
	
	public void load() {
		this.game.getGroundManager().load("maps/seaside/map.hm");
		this.game.getMapManager().load("maps/seaside/map.map", false);
		
		this.game.getTrainManager().loadBulky(2500, 0, 250, 6, 4000, 6); 
		this.game.getTrainManager().loadFish();
		this.game.getTrainManager().loadIron();
		this.game.getTrainManager().loadCannedFish();
		
		// The building is looked up by name each time rather than kept in a field, so compute
		// needs only the game.
		this.game.getMapManager().getBuilding("seaside").setName(this.game.getTranslation("Seaside"));
		this.game.getMapManager().getBuilding("seaside").addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("canned"), true, 1));
	}
	
	public void start() {
		this.game.getViewMap().addMessage(new Message(this, 0, false, true, true));
		
		// The tutorial, id 2, can be deleted, since canDeleteMessage blocks only id 0.
		this.game.getViewMap().addMessage(new Message(this, 2, true, false, true));
	}
	
	public void initMoney() {
		this.game.setMoney(200000);
	}
	
	public void buildMessage(int id, ModeMessage msg) {
		if(id == 0) { // welcome seaside
			// Shows the total delivered rather than a rate, and fills only the first of five goal
			// slots.
			msg.setGoals(
					"canned", Utils.strcat(this.game.getTranslation("seasideg1"), Utils.int2str(this.game.getResourceManager().getResource("canned").getDelivered())), 
					null, null, null, null, null, null, 
					null, null); 
		}
		else if(id == 1) { // victory
			// The victory value here is 100. Most other missions pass 500.
			msg.setVictory(100);
		}
		else if(id == 2) { // tutorial
			msg.setTutorial(this.game.getTranslation("tip5title"), this.game.getTranslation("tip5msg"), "tutind", "tutind2"); 
		}
	}
	
	public float getMessageX(int id) {
		return -1.0f;
	}
	
	public float getMessageZ(int id) {
		return -1.0f;
	}
	
	public boolean canDeleteMessage(int id) {
		if(id == 0)
			return false;
		
		return true;
	}
	
	public void compute(float dtime) {
		// This is a running total, not a rate. With 4 canned goods delivered the mission waits;
		// the fifth delivery posts victory once.
		if(this.game.getResourceManager().getResource("canned").getDelivered() >= 5 && !this.victory) {
			this.game.getViewMap().addMessage(new Message(this, 1, true, false, true));
			this.victory = true;
		}
	}
	
	public void deleteMessage(int id) {
	}
}
