/*
 * Sets up a mission on a fixed map. It registers textures and map meshes, loads the height and map
 * files, and gives seven named buildings goods to consume and produce. It also loads nine car
 * types and makes two train-manager calls with fixed figures, and starts the player with 30000.
 * The one object serves as launcher, scenario and message handler, so the messages it posts call
 * back into buildMessage here. initScenario must come first, since every later method reads the
 * stored game; compute then checks four thresholds on each call and posts victory message 1 only
 * once.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.game.economy.ProducerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

public class ScenarioUK implements Scenario, ScenarioLauncher, MessageHandler {

	/**
	 * Set in initScenario and null before it, so any other method that touches the game would
	 * throw if called first.
	 */
	private Game game;
	/**
	 * Latch that keeps compute from posting the victory message more than once; initScenario
	 * clears it.
	 */
	private boolean victory;
	private int level;
	
	public ScenarioUK(int l) {
		level = l;
	}
	
	public int getLevel() {
		return level;
	}
	
	public String getName() {
		return "mUK";
	}
	
	public String getImage() {
		return "mission14";
	}
	
	public String getInitSaveGame() {
		// Returns null where the Woodstock scenario returns a save path; this one names none.
		return null;
	}

	public Scenario getScenario() {
		// Launcher and scenario are the same instance, so the launcher hands back itself.
		return this;
	}
	
	public void initScenario(Game g) {
		game = g;
		// Clearing the flag here lets a restarted mission post its victory message again.
		victory = false;
	}
	
	public void loadTextures() {
		// The sea texture is registered under its own path, while the four ground textures below
		// get the fixed short names gr1 to gr4.
		game.getTexturePool().create("maps/uk/sea");
		
		game.getTexturePool().createWithName("gr1", "grounds/grass2");
		game.getTexturePool().createWithName("gr2", "grounds/grass");
		game.getTexturePool().createWithName("gr3", "grounds/mountain3");
		game.getTexturePool().createWithName("gr4", "grounds/mountain");
	}
	
	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map) {	
		// All five map meshes go into the same map vertex and index buffers, and each call is
		// passed the game's texture pool.
		game.getMeshPool().createMeshTextured("maps/uk/map.mapzriver1.tme", vb_map, ib_map, game.getTexturePool());
		game.getMeshPool().createMeshTextured("maps/uk/map.mapzriver2.tme", vb_map, ib_map, game.getTexturePool());
		game.getMeshPool().createMeshTextured("maps/uk/map.mapsea.tme", vb_map, ib_map, game.getTexturePool());
		game.getMeshPool().createMeshTextured("maps/uk/map.mapsea2.tme", vb_map, ib_map, game.getTexturePool());
		game.getMeshPool().createMeshTextured("maps/uk/map.mapsea3.tme", vb_map, ib_map, game.getTexturePool());
	}
	
	public void load() {
		// Ground and map files are loaded before any building is fetched by name below, since
		// every building comes from the map manager.
		game.getGroundManager().load("maps/uk/map.hm");
		game.getMapManager().load("maps/uk/map.map", false);
		
		// Every city below follows one pattern: it consumes and produces passengers at 1, consumes
		// one city-specific good at 1, and consumes and produces mail at 2. London and Norwich
		// take canned3, Canterbury, Portsmouth and Bristol take lumber, and Worcester and
		// Nottingham take steel.
		Building london = game.getMapManager().getBuilding("london");
		london.setName(game.getTranslation("London"));
		london.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		london.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		london.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("canned3"), true, 1));
		london.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		london.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		
		
		Building canterbury = game.getMapManager().getBuilding("canterbury");
		canterbury.setName(game.getTranslation("Canterbury"));
		canterbury.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		canterbury.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		canterbury.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("lumber"), true, 1));
		canterbury.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		canterbury.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		
		Building portsmouth = game.getMapManager().getBuilding("portsmouth");
		portsmouth.setName(game.getTranslation("Portsmouth"));
		portsmouth.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		portsmouth.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		portsmouth.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("lumber"), true, 1));
		portsmouth.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		portsmouth.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		
		Building bristol = game.getMapManager().getBuilding("bristol");
		bristol.setName(game.getTranslation("Bristol"));
		bristol.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		bristol.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		bristol.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("lumber"), true, 1));
		bristol.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		bristol.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		
		Building worcester = game.getMapManager().getBuilding("worcester");
		worcester.setName(game.getTranslation("Worcester"));
		worcester.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		worcester.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		worcester.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("steel"), true, 1));
		worcester.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		worcester.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		
		Building nottingham = game.getMapManager().getBuilding("nottingham");
		nottingham.setName(game.getTranslation("Nottingham"));
		nottingham.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		nottingham.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		nottingham.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("steel"), true, 1));
		nottingham.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		nottingham.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		
		Building norwich = game.getMapManager().getBuilding("norwich");
		norwich.setName(game.getTranslation("Norwich"));
		norwich.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		norwich.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		norwich.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("canned3"), true, 1));
		norwich.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		norwich.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		
		// Each scenario passes its own six figures to these two calls, and Woodstock uses
		// different ones, so edits here affect only this mission.
		game.getTrainManager().loadSorbonne(2500, 0, 100, 2, 1000, 3);
		game.getTrainManager().loadBr(0, 400, 250, 6, 3000, 8);
		
		// Cars for nine cargo kinds are loaded, more than the five resources the cities here
		// consume.
		game.getTrainManager().loadPassenger();
		game.getTrainManager().loadMail();
		game.getTrainManager().loadTimber();
		game.getTrainManager().loadLumber();
		game.getTrainManager().loadCoal();
		game.getTrainManager().loadIron();
		game.getTrainManager().loadSteel();
		game.getTrainManager().loadSheep();
		game.getTrainManager().loadMuttonStew();
	}
	
	public void start() {
		// Message 0 is the goals message built by buildMessage; canDeleteMessage refuses id 0, so
		// it stays for the whole mission.
		game.getViewMap().addMessage(new Message(this, 0, false, true, true));
	}
	
	public void initMoney() {
		// Starting cash of 30000 sits under the 100000 that compute requires, so money must grow
		// by at least 70000 to win.
		game.setMoney(30000);
	}
	
	public void compute(float dtime) {
        // All four tests must hold at once: passenger rate at least 20, mail rate at least 10,
        // money at least 100000 and train income at least 15000. For example rates 20 and 10,
        // money 100000 and income 15000 pass exactly, but money 99999 with the rest met does not.
        if (game.getResourceManager().getResource("passenger").getDeliveredRate() >= 20 &&
            game.getResourceManager().getResource("mail").getDeliveredRate() >= 10 &&
			game.getMoney() >= 100000 &&
			game.getTrainManager().getIncome() >= 15000) {
			// Without the latch, message 1 would be queued again on every call while the goals
			// stay met; once set, it is not cleared here even if the values fall back.
			if (!victory) {
				game.getViewMap().addMessage(new Message(this, 1, true, false, true));
				victory = true;
			}		
		}
	
	}
    
    public void buildMessage(int id, ModeMessage msg) {
        if (id == 0) {
            // The four goal lines are rebuilt from the live values each time buildMessage runs and
            // match compute's four tests. Both money lines share the key money, and the final null
            // pair leaves a fifth slot empty.
            msg.setGoals("passenger", Utils.strcat(game.getTranslation("ukg1"), Utils.int2str(game.getResourceManager().getResource("passenger").getDeliveredRate()), game.getTranslation("perm")),
                        "mail", Utils.strcat(game.getTranslation("ukg2"), Utils.int2str(game.getResourceManager().getResource("mail").getDeliveredRate()), game.getTranslation("perm")),
                        "money", Utils.strcat(game.getTranslation("ukg3"), Utils.int2str(game.getMoney())),
                        "money", Utils.strcat(game.getTranslation("ukg4"), Utils.int2str(game.getTrainManager().getIncome()), game.getTranslation("perm")),
                        null, null);
        } else if (id == 1) {
            // Victory message 1 is built with the figure 500, against 100 in the Woodstock
            // mission.
            msg.setVictory(500);
        }
    }

    public float getMessageX(int id) {
		// Returns -1 for every message id, as getMessageZ does.
		return -1.0f;
	}
    public float getMessageZ(int id) {
		return -1.0f;
	}
    
    public boolean canDeleteMessage(int id) {
        // Only the goals message 0 is kept; the victory message and any other id may be removed.
        return id != 0;
    }
    /**
     * Removing a message needs no cleanup here, so the body is empty.
     */
    public void deleteMessage(int id) {
    }
    
}
