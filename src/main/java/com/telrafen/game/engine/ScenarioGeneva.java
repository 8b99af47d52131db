/*
 * Sets up a single-city scenario with two locomotive types and a few cargo chains, and declares a
 * win once the city reaches level 2 and five canned2 units have been delivered. initScenario binds
 * the Game before any other call. load resolves the geneva building that compute and buildMessage
 * read, so it must come before both. start queues the goal panel (id 0) and a tutorial (id 2), and
 * compute queues the victory message (id 1) once.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

public class ScenarioGeneva implements Scenario, MessageHandler, ScenarioLauncher {

	private Game game;
	private Building geneva;
	private boolean victory;
	private int level;

	public ScenarioGeneva(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public String getName() {
		return "mGeneva";
	}

	public String getImage() {
		return "mission6";
	}

	public String getInitSaveGame() {
		return null;
	}

	public Scenario getScenario() {
		return this;
	}

	public void initScenario(Game game) {
		this.game = game;
        this.victory = false;
	}
	
	public void loadTextures() {
		game.getTexturePool().create("maps/geneva/sea");
		
		game.getTexturePool().createWithName("gr1", "grounds/grass4");
		game.getTexturePool().createWithName("gr2", "grounds/grass");
		game.getTexturePool().createWithName("gr3", "grounds/grass2");
		game.getTexturePool().createWithName("gr4", "grounds/mountain");
	
		game.getTexturePool().create("ui/ui10");
	}
	
	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map) {
		game.getMeshPool().createMeshTextured("maps/geneva/map.mapsea.tme", vb_map, ib_map, game.getTexturePool());
	}

	public void load() {
		game.getGroundManager().load("maps/geneva/map.hm");
		game.getMapManager().load("maps/geneva/map.map", false);

		// Geneva only consumes, with no producers: lumber with last argument 1 and canned2 with 2.
		geneva = game.getMapManager().getBuilding("geneva");
		geneva.setName(game.getTranslation("Geneva"));
		geneva.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("lumber"), true, 1));
		geneva.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("canned2"), true, 2));

		game.getTrainManager().loadSorbonne(500, 0, 250, 2, 1000, 3);
		game.getTrainManager().loadBr(1000, 0, 250, 6, 2500, 8);

		game.getTrainManager().loadTimber();
		game.getTrainManager().loadLumber();
		game.getTrainManager().loadIron();
		game.getTrainManager().loadCattle();
		game.getTrainManager().loadCornedBeef();
	}
	
	public void start() {
		// The tutorial is queued together with the goal panel; buildMessage maps id 2 to the
		// translated tip8 title and text.
		game.getViewMap().addMessage(new Message(this, 0, false, true, true));
		game.getViewMap().addMessage(new Message(this, 2, true, false, true));
	}

	public void initMoney() {
		game.setMoney(200000);
	}
	
	public void compute(float dtime) {
		// For example, a city at level 2 with 4 canned2 delivered fails; the fifth delivery
		// passes, posts id 1, and the latch blocks any repeat.
		if (geneva.getLevel() >= 2
				&& game.getResourceManager().getResource("canned2").getDelivered() >= 5
				&& !victory) {
			game.getViewMap().addMessage(new Message(this, 1, true, false, true));
			victory = true;
		}
	}

	public void buildMessage(int id, ModeMessage msg) {
		if (id == 0) {
			// Only the first two goal pairs are filled; the city text includes the current level,
			// read live on each build.
			msg.setGoals("city",
					Utils.strcat(game.getTranslation("genevag1"), Utils.int2str(geneva.getLevel())),
					"canned2",
					Utils.strcat(game.getTranslation("genevag2"), Utils.int2str(game.getResourceManager().getResource("canned2").getDelivered())),
					null,
					null,
					null,
					null,
					null,
					null);
		} else if (id == 1) {
			msg.setVictory(250);
		} else if (id == 2) {
			msg.setTutorial(game.getTranslation("tip8title"),
					game.getTranslation("tip8msg"),
					"tutcity1",
					"tutcity2");
		}
	}

	public float getMessageX(int id) {
		return -1;
	}

	public float getMessageZ(int id) {
		return -1;
	}
}
