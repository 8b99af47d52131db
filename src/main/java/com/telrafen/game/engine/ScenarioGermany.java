/*
 * Sets up a five-city scenario whose win depends on delivery rates of steel, lumber and pork plus
 * money and train income. initScenario binds the Game, and load then resolves the cities and
 * attaches their demand and supply. start queues the goal panel (id 0), which cannot be deleted.
 * compute checks the thresholds on each call and queues the victory message (id 1) once.
 * buildMessage renders the same five figures that compute tests.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.game.economy.ProducerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

public class ScenarioGermany implements Scenario, ScenarioLauncher, MessageHandler {

	private Game game;
	/**
	 * Filled in load and read only there, since compute tests resource-wide rates rather than city
	 * levels.
	 */
	private Building berlin, magdeburg, hannover, hamburg, schwerin; 
	/**
	 * Latches after the victory message is queued and is reset by initScenario.
	 */
	private boolean victory;
	private int level;
	
	public ScenarioGermany(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public String getName() {
		return "mGermany";
	}

	public String getImage() {
		return "mission21";
	}

	public String getInitSaveGame() {
		return null;
	}

	public Scenario getScenario() {
		return this;
	}

	public void initScenario(Game game) {
		this.game = game;
        // Resetting the latch lets a new run post its victory message again.
        this.victory = false;
	}
	
	public void loadTextures() {
		game.getTexturePool().create("maps/germany/sea");
		
		game.getTexturePool().createWithName("gr1", "grounds/grass4");
		game.getTexturePool().createWithName("gr2", "grounds/grass");
		game.getTexturePool().createWithName("gr3", "grounds/grass2");
		game.getTexturePool().createWithName("gr4", "grounds/mountain");
	}
	
	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map) {
		game.getMeshPool().createMeshTextured("maps/germany/map.mapsea.tme", vb_map, ib_map, game.getTexturePool());
		game.getMeshPool().createMeshTextured("maps/germany/map.mapriver1.tme", vb_map, ib_map, game.getTexturePool());
	}

	public void load() {
		game.getGroundManager().load("maps/germany/map.hm");
		game.getMapManager().load("maps/germany/map.map", false);
		
		// Every city consumes and produces passengers and mail with last argument 1, then adds one
		// demand with 2: lumber for Berlin and Schwerin, steel for Magdeburg, and pork for
		// Hannover and Hamburg. No max level is set here.
		berlin = game.getMapManager().getBuilding("berlin");
		berlin.setName(game.getTranslation("Berlin"));
		berlin.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		berlin.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 1));
		berlin.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		berlin.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 1));
		berlin.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("lumber"), true, 2));
		
		magdeburg = game.getMapManager().getBuilding("magdeburg");
		magdeburg.setName(game.getTranslation("Magdeburg"));
		magdeburg.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		magdeburg.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 1));
		magdeburg.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		magdeburg.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 1));
		magdeburg.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("steel"), true, 2));
	
		hannover = game.getMapManager().getBuilding("hannover");
		hannover.setName(game.getTranslation("Hannover"));
		hannover.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		hannover.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 1));
		hannover.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		hannover.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 1));
		hannover.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("pork"), true, 2));

		hamburg = game.getMapManager().getBuilding("hamburg");
		hamburg.setName(game.getTranslation("Hamburg"));
		hamburg.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		hamburg.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 1));
		hamburg.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		hamburg.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 1));
		hamburg.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("pork"), true, 2));

		schwerin = game.getMapManager().getBuilding("schwerin");
		schwerin.setName(game.getTranslation("Schwerin"));
		schwerin.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		schwerin.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 1));
		schwerin.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		schwerin.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 1));
		schwerin.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("lumber"), true, 2));

		game.getTrainManager().loadHood(2500, 0, 250, 3, 1000, 6);
		game.getTrainManager().loadInterstate(0, 600, 250, 6, 6000, 13);

		game.getTrainManager().loadPassenger();
		game.getTrainManager().loadMail();
		
		game.getTrainManager().loadTimber();
		game.getTrainManager().loadLumber();
		game.getTrainManager().loadCoal();
		game.getTrainManager().loadIron();
		game.getTrainManager().loadSteel();
		game.getTrainManager().loadPig();
		game.getTrainManager().loadPorkSchnitzel();
	}

	public void start() {
		game.getViewMap().addMessage(new Message(this, 0, false, true, true));
	}

	public void initMoney() {
		game.setMoney(20000);
	}

	public void compute(float dtime) {
		// All five thresholds must hold in the same call. For example, steel 5, lumber 10, pork 5,
		// money 100000 and income 10000 pass together, while a lumber rate of 9 blocks the win
		// until it rises.
		if (game.getResourceManager().getResource("steel").getDeliveredRate() >= 5
				&& game.getResourceManager().getResource("lumber").getDeliveredRate() >= 10
				&& game.getResourceManager().getResource("pork").getDeliveredRate() >= 5
				&& game.getMoney() >= 100000
				&& game.getTrainManager().getIncome() >= 10000
				&& !victory) {
			game.getViewMap().addMessage(new Message(this, 1, true, false, true));
			// Setting the latch right after posting keeps the condition false from then on, so one
			// victory message is queued.
			victory = true;
		}
	}

	public boolean canDeleteMessage(int id) {
		// Only the goal panel is permanent; any other id may be removed.
		return id != 0;
	}

	/**
	 * Nothing is released here because this class keeps no per-message state.
	 */
	public void deleteMessage(int id) {
	}

	public void buildMessage(int id, ModeMessage msg) {
		if (id == 0) {
			// The five pairs follow, in order, the quantities compute tests, each read live. For
			// example, a steel rate of 3 renders germanyg1, 3 and perm joined by Utils.strcat.
			msg.setGoals("steel",
					Utils.strcat(game.getTranslation("germanyg1"), Utils.int2str(game.getResourceManager().getResource("steel").getDeliveredRate()), game.getTranslation("perm")),
					"lumber",
					Utils.strcat(game.getTranslation("germanyg2"), Utils.int2str(game.getResourceManager().getResource("lumber").getDeliveredRate()), game.getTranslation("perm")),
					"canned2",
					Utils.strcat(game.getTranslation("germanyg3"), Utils.int2str(game.getResourceManager().getResource("pork").getDeliveredRate()), game.getTranslation("perm")),
					"money",
					Utils.strcat(game.getTranslation("germanyg4"), Utils.int2str(game.getMoney())),
					"money",
					Utils.strcat(game.getTranslation("germanyg5"), Utils.int2str(game.getTrainManager().getIncome()), game.getTranslation("perm")));
		} else if (id == 1) {
			msg.setVictory(500);
		}
	}

	public float getMessageX(int id) {
		return -1;
	}

	public float getMessageZ(int id) {
		return -1;
	}
}
