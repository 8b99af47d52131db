/*
 * Sets up a small mission with one building, Woodstock, that consumes lumber. It starts from a
 * save path and 200000 in cash, with timber and lumber cars loaded. start posts goals message 0
 * and tutorial message 2, and compute posts victory message 1 once, after ten lumber deliveries.
 * Each message calls back into buildMessage here, where its text is assembled.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

public class ScenarioWoodstock implements Scenario, MessageHandler, ScenarioLauncher {

	private Game game;
	private boolean victory;
	private int level;
	
	public ScenarioWoodstock(int l) {
		level = l;
	}
	
	public int getLevel() {
		return level;
	}
	
	public String getName() {
		return "mWoodstock";
	}
	
	public String getImage() {
		return "mission3";
	}
	
	public String getInitSaveGame() {
		// Unlike the UK mission, a starting save path is returned.
		return "maps/woodstock/save";
	}
	
	public Scenario getScenario() {
		return this;
	}
	
	public void initScenario(Game g) {
		game = g;
		victory = false;
	}
	
	public void loadTextures() {
		game.getTexturePool().createWithName("gr1", "grounds/sand");
		game.getTexturePool().createWithName("gr2", "grounds/grass");
		game.getTexturePool().createWithName("gr3", "grounds/grass2");
		game.getTexturePool().createWithName("gr4", "grounds/mountain");
		game.getTexturePool().create("ui/ui10");		
	}
	
	/**
	 * This map adds no meshes, so the buffers passed in are not touched.
	 */
	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map) {
	}
	
	public void load() {
		game.getGroundManager().load("maps/woodstock/map.hm");
		game.getMapManager().load("maps/woodstock/map.map", false);
		
		game.getMapManager().getBuilding("woodstock").setName(game.getTranslation("Woodstock"));
		game.getMapManager().getBuilding("woodstock").addConsumer(new ConsumerSimple(game.getResourceManager().getResource("lumber"), true, 1));

		game.getTrainManager().loadSorbonne(500, 0, 250, 2, 1000, 3);
		game.getTrainManager().loadBr(1000, 0, 300, 6, 2500, 8);
		game.getTrainManager().loadTimber();
		game.getTrainManager().loadLumber();
	}
	
	public void start() {
		game.getViewMap().addMessage(new Message(this, 0, false, true, true));
		game.getViewMap().addMessage(new Message(this, 2, true, false, true));
	}
	
	public void initMoney() {
		game.setMoney(200000);
	}
	
	public void compute(float dtime) {
		// Counts total lumber delivered rather than a rate: at 9 it keeps waiting, the tenth
		// delivery posts message 1, and the flag stops any repeat.
		if (game.getResourceManager().getResource("lumber").getDelivered() >= 10) {
			if (!victory) {
				game.getViewMap().addMessage(new Message(this, 1, true, false, true));
				victory = true;
			}		
		}
	}

	public void buildMessage(int id, ModeMessage msg) {
		if (id == 0) {
			// Only the first key and text pair is filled; the other eight arguments are null,
			// leaving the remaining four slots empty.
			msg.setGoals("lumber", Utils.strcat(game.getTranslation("woodstockg1"), Utils.int2str(game.getResourceManager().getResource("lumber").getDelivered())), 
				null, null, null, null, null, null, null, null);
		} else if (id == 1) {
			msg.setVictory(100);
		} else if (id == 2) {
			// Tutorial message 2 takes a translated title and body, plus two fixed names passed
			// through as they stand.
			msg.setTutorial(game.getTranslation("tip7title"), game.getTranslation("tip7msg"),
							"tutlights1", "tutlights2");
		}
	}

	public float getMessageX(int id) {
		return -1.0f;
	}
	public float getMessageZ(int id) {
		return -1.0f;
	}
	
    public boolean canDeleteMessage(int id) {
        // Goals message 0 cannot be removed; the tutorial and victory messages can.
        return id != 0;
    }
    public void deleteMessage(int id) {
    }
	
}
