/*
 * Freight mission on the Abilene map. load adds grain and cattle consumers to the abilene building
 * and loads the train sets. start queues the goal message and two tutorials, and compute posts a
 * one-time victory once five of each resource are delivered. buildMessage fills each message by
 * id, and the goal message (id 0) cannot be deleted.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

public class ScenarioAbilene implements Scenario, MessageHandler, ScenarioLauncher {

	private Game game;
	/**
	 * Reset by initScenario and latched by compute, so victory is posted once.
	 */
	private boolean victory;
	private int level;
	
	public ScenarioAbilene(int l) {
		level = l;
	}
	
	public int getLevel() {
		return level;
	}
	
	public String getName() {
		return "mAbilene";
	}
	
	public String getImage() {
		return "mission2";
	}
	
	public String getInitSaveGame() {
		return null;
	}
	
	public Scenario getScenario() {
		return this;
	}
	
	public void initScenario(Game g) {
		
		game = g;
		victory = false;
	}
	
	public void loadTextures() {
		
		game.getTexturePool().createWithName("gr1", "grounds/sand3");
		game.getTexturePool().createWithName("gr2", "grounds/grass4");
		game.getTexturePool().createWithName("gr3", "grounds/grass2");
		game.getTexturePool().createWithName("gr4", "grounds/mountain2");
		game.getTexturePool().create("ui/ui8");
		game.getTexturePool().create("ui/ui12");
	}
	
	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building,
			VertexBuffer vb_map, IndexBuffer ib_map) {
		
	}
	
	public void load() {
		
		game.getGroundManager().load("maps/abilene/map.hm");
		game.getMapManager().load("maps/abilene/map.map", false);
		
		game.getMapManager().getBuilding("abilene").setName(game.getTranslation("Abilene"));
		game.getMapManager().getBuilding("abilene").addConsumer(
				new ConsumerSimple(game.getResourceManager().getResource("grain"), true, 1));
		game.getMapManager().getBuilding("abilene").addConsumer(
				new ConsumerSimple(game.getResourceManager().getResource("cattle"), true, 1));
		
		game.getTrainManager().loadFarwest(2000, 0, 250, 6, 1500, 6);
		game.getTrainManager().loadGrain();
		game.getTrainManager().loadCattle();
	}
	
	public void start() {
		
		// These ids must match the branches in buildMessage: 0 is the goals, 5 and 2 are
		// tutorials.
		game.getViewMap().addMessage(new Message(this, 0, false, true, true));
		game.getViewMap().addMessage(new Message(this, 5, true, false, true));
		game.getViewMap().addMessage(new Message(this, 2, true, false, true));
	}
	
	public void initMoney() {
		
		game.setMoney(200000);
	}
	
	public void compute(float dtime) {
		
		// Both counts must reach 5; for example grain 7 with cattle 4 keeps waiting.
		if (game.getResourceManager().getResource("grain").getDelivered() >= 5
				&& game.getResourceManager().getResource("cattle").getDelivered() >= 5 && !victory) {
			
			game.getViewMap().addMessage(new Message(this, 1, true, false, true));
			victory = true;
		}
	}
	
	public void buildMessage(int id, ModeMessage msg) {
		
		if (id == 0) {
			// Goal texts append the current delivered counts each time the message is built;
			// unused goal slots are null.
			msg.setGoals("grain", Utils.strcat(game.getTranslation("abileneg1"),
					Utils.int2str(game.getResourceManager().getResource("grain").getDelivered())),
				"cattle", Utils.strcat(game.getTranslation("abileneg2"),
					Utils.int2str(game.getResourceManager().getResource("cattle").getDelivered())),
				null, null,
				null, null,
				null, null);
		} else if (id == 1) {
			msg.setVictory(50);
		} else if (id == 2) {
			msg.setTutorial(game.getTranslation("tip4title"), game.getTranslation("tip4msg"),
					"tutbuilding", "tutbuilding2");
		} else if (id == 5) {
			msg.setTutorial(game.getTranslation("tipttitle"), game.getTranslation("tiptmsg"),
					"tutwtrain1", "tutwtrain2");
		}
	}
	
	/**
	 * Both coordinates are -1 for every id.
	 */
	public float getMessageX(int id) {
		return -1.0f;
	}
	public float getMessageZ(int id) {
		return -1.0f;
	}
	/**
	 * Only the goal message is protected; deleteMessage has an empty body.
	 */
	public boolean canDeleteMessage(int id) {
		return id == 0 ? false : true;
	}
	public void deleteMessage(int id) {
		
	}
}
