/*
 * Defines a map scenario that loads its terrain, trains and five cities, then watches for a win.
 * The host calls initScenario first to bind the Game, and every later method reads it. load fills
 * the city fields that compute reads, so it must run before compute. start posts the goal message
 * with id 0. compute posts message id 1 at most once per initScenario call, and buildMessage fills
 * in whichever of the two ids it is handed.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.game.economy.ProducerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

public class ScenarioFrance implements Scenario, ScenarioLauncher, MessageHandler {

	/**
	 * Set only by initScenario; every other method dereferences it, so none may run before that
	 * call.
	 */
	private Game game;
	/**
	 * Assigned in load from the map's named buildings and null until then; the port is kept as a
	 * local because no later method reads it.
	 */
	private Building paris, lyon, lille, bordeau, nantes;
	/**
	 * Latches once the victory message is posted, so compute does not queue it again on every
	 * later call; initScenario resets it to false.
	 */
	private boolean victory;
	private int level;

	public ScenarioFrance(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public String getName() {
		return "mFrance";
	}

	public String getImage() {
		return "mission24";
	}

	public String getInitSaveGame() {
		return null;
	}

	public Scenario getScenario() {
		return this;
	}

	public void initScenario(Game game) {
		this.game = game;
        // Resetting the latch lets a run started after an earlier win post its victory message
        // again.
        this.victory = false;
	}
	
	public void loadTextures() {
		game.getTexturePool().create("maps/france/sea");
		
		// Ground textures go under the fixed names gr1 to gr4, the same names the Geneva and
		// Germany scenarios register, each pointing at its own image files.
		game.getTexturePool().createWithName("gr1", "grounds/desert4");
		game.getTexturePool().createWithName("gr2", "grounds/grass");
		game.getTexturePool().createWithName("gr3", "grounds/grass2");
		game.getTexturePool().createWithName("gr4", "grounds/mountain");
	}
	
	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map) {
		// All five map meshes are written through the same map vertex and index buffers and are
		// handed the texture pool that loadTextures fills beforehand.
		game.getMeshPool().createMeshTextured("maps/france/map.mapzriver1.tme", vb_map, ib_map, game.getTexturePool());
		game.getMeshPool().createMeshTextured("maps/france/map.mapriver2.tme", vb_map, ib_map, game.getTexturePool());
		game.getMeshPool().createMeshTextured("maps/france/map.mapriver3.tme", vb_map, ib_map, game.getTexturePool());
		game.getMeshPool().createMeshTextured("maps/france/map.mapsea1.tme", vb_map, ib_map, game.getTexturePool());
		game.getMeshPool().createMeshTextured("maps/france/map.mapsea2.tme", vb_map, ib_map, game.getTexturePool());
	}

	public void load() {
		// Ground and map load first because the getBuilding lookups below read from the loaded
		// map.
		game.getGroundManager().load("maps/france/map.hm");
		game.getMapManager().load("maps/france/map.map", false);

		game.getTrainManager().loadHauler(2500, 0, 100, 2, 1000, 3);
		game.getTrainManager().loadHood(0, 350, 200, 4, 2000, 8);
		game.getTrainManager().loadTGV(0, 550, 300, 6, 8000, 18);

		game.getTrainManager().loadPassenger();
		game.getTrainManager().loadMail();

		game.getTrainManager().loadGrain();
		game.getTrainManager().loadCattle();
		game.getTrainManager().loadCornedBeef();

		game.getTrainManager().loadTimber();
		game.getTrainManager().loadLumber();
		game.getTrainManager().loadGrape();
		game.getTrainManager().loadWine();

		game.getTrainManager().loadCoal();
		game.getTrainManager().loadIron();
		game.getTrainManager().loadSteel();
		game.getTrainManager().loadRubber();
		game.getTrainManager().loadCar();

		// Each city consumes and produces passengers (last argument 1) and mail (last argument 2);
		// Paris and Lyon also take one extra good and can grow to level 3, the other three to
		// level 2.
		paris = game.getMapManager().getBuilding("paris");
		paris.setName(game.getTranslation("Paris"));
		paris.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		paris.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		paris.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		paris.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		paris.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("wine"), true, 2));
		// These caps equal the thresholds compute tests, so Paris and Lyon must reach their
		// maximum for a win.
		paris.setMaxLevel(3);

		lyon = game.getMapManager().getBuilding("lyon");
		lyon.setName(game.getTranslation("Lyon"));
		lyon.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		lyon.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		lyon.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		lyon.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		lyon.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("canned2"), true, 2));
		lyon.setMaxLevel(3);

		lille = game.getMapManager().getBuilding("lille");
		lille.setName(game.getTranslation("Lille"));
		lille.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		lille.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		lille.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		lille.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		lille.setMaxLevel(2);

		nantes = game.getMapManager().getBuilding("nantes");
		nantes.setName(game.getTranslation("Nantes"));
		nantes.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		nantes.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		nantes.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		nantes.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		nantes.setMaxLevel(2);

		bordeau = game.getMapManager().getBuilding("bordeau");
		bordeau.setName(game.getTranslation("Bordeau"));
		bordeau.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("passenger"), true, 1));
		bordeau.addProducer(new ProducerSimple(game.getResourceManager().getResource("passenger"), 1));
		bordeau.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("mail"), true, 2));
		bordeau.addProducer(new ProducerSimple(game.getResourceManager().getResource("mail"), 2));
		bordeau.setMaxLevel(2);

		// The port supplies coal and rubber and takes cars, but compute reads car deliveries from
		// the shared car resource rather than from this building.
		Building port = game.getMapManager().getBuilding("port");
		port.addProducer(new ProducerSimple(game.getResourceManager().getResource("coal"), 1));
		port.addProducer(new ProducerSimple(game.getResourceManager().getResource("rubber"), 1));
		port.addConsumer(new ConsumerSimple(game.getResourceManager().getResource("car"), true, 1));
	}
	
	public void start() {
		// canDeleteMessage refuses id 0, so this goal panel stays for the whole run.
		game.getViewMap().addMessage(new Message(this, 0, false, true, true));
	}

	public void initMoney() {
		game.setMoney(20000);
	}
	
	public void compute(float dtime) {
		// All eight goals must hold in the same call. For example, with every city at its
		// threshold, 20 cars delivered and income of 15000, money of 99999 still fails, and the
		// check repeats until money reaches 100000.
		if (paris.getLevel() >= 3
				&& lyon.getLevel() >= 3
				&& lille.getLevel() >= 2
				&& nantes.getLevel() >= 2
				&& bordeau.getLevel() >= 2
				&& game.getResourceManager().getResource("car").getDelivered() >= 20
				&& game.getMoney() >= 100000
				&& game.getTrainManager().getIncome() >= 15000
				&& !victory) {
			game.getViewMap().addMessage(new Message(this, 1, true, false, true));
			// Setting the latch right after posting makes the condition false from then on, so one
			// victory message is queued.
			victory = true;
		}
	}

	public boolean canDeleteMessage(int id) {
		// Only the goal panel is protected; the victory message and any other id may be removed.
		return id != 0;
	}

	/**
	 * Nothing is released here because this class keeps no per-message state.
	 */
	public void deleteMessage(int id) {
	}

	public void buildMessage(int id, ModeMessage msg) {
		if (id == 0) {
			// Goal texts are rebuilt from live values on each call; for example, 7 cars delivered
			// renders franceg2 followed by 7. The fifth icon and text pair is left null.
			msg.setGoals("city",
					game.getTranslation("franceg1"),
					"car",
					Utils.strcat(game.getTranslation("franceg2"), Utils.int2str(game.getResourceManager().getResource("car").getDelivered())),
					"money",
					Utils.strcat(game.getTranslation("franceg3"), Utils.int2str(game.getMoney())),
					"money",
					Utils.strcat(game.getTranslation("franceg4"), Utils.int2str(game.getTrainManager().getIncome()), game.getTranslation("perm")),
					null,
					null);
		} else if (id == 1) {
			msg.setVictory(1000);
		}
	}

	public float getMessageX(int id) {
		return -1;
	}

	public float getMessageZ(int id) {
		return -1;
	}
}
