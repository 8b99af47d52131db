/*
 * Runs the Texas mission with four cities. initScenario stores the game, and loadTextures and
 * createMeshes register the ground images and the sea mesh. load reads the map, then gives
 * Houston, Dallas, Austin and San Antonio their consumers and producers, each added with a last
 * argument of 1, 2 or 3. It then loads two train types and ten cargoes. start posts the welcome
 * goals. compute posts a single victory message once all four cities are at level 3 and train
 * income reaches 20000. initScenario must run before load, and load before compute, since compute
 * reads the four building fields that load assigns.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.game.economy.ProducerSimple;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.system.Utils;

public class ScenarioTexas implements Scenario, ScenarioLauncher, MessageHandler {
	private int level;
	private Game game;
	/**
	 * Latches once victory is posted so that compute posts it only once; initScenario clears it.
	 */
	private boolean victory;
	/**
	 * These four fields are null until load runs; compute and the welcome goals read their levels.
	 */
	private Building dallas;
	private Building houston;
	private Building austin;
	private Building sanantonio;
	
	public ScenarioTexas(int l) {
		this.level = l;
	}
	
	public int getLevel() {
		return this.level;
	}
	
	public String getName() {
		return "mTexas";
	}
	
	public String getImage() {
		return "mission18";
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
		this.game.getTexturePool().create("maps/texas/sea");
				
		this.game.getTexturePool().createWithName("gr1", "grounds/sand3");
		this.game.getTexturePool().createWithName("gr2", "grounds/grass4");
		this.game.getTexturePool().createWithName("gr3", "grounds/grass2");
		this.game.getTexturePool().createWithName("gr4", "grounds/mountain2");
	}
	
	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building, VertexBuffer vb_map, IndexBuffer ib_map)
	{
		// Only the map buffers receive the mesh; the building buffers are not used.
		this.game.getMeshPool().createMeshTextured("maps/texas/map.mapsea.tme", vb_map, ib_map, this.game.getTexturePool());
	}
	
	public void load() {
		this.game.getGroundManager().load("maps/texas/map.hm");
		this.game.getMapManager().load("maps/texas/map.map", false);
		
		// Each city follows the same pattern: at 1 it takes passengers and one cargo and produces
		// passengers; at 2 it takes mail and another cargo and produces mail; at 3 it takes one
		// more cargo.
		this.houston = this.game.getMapManager().getBuilding("houston");
		this.houston.setName(this.game.getTranslation("Houston"));
		this.houston.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("passenger"), true, 1));
		this.houston.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("grain"), true, 1));
		this.houston.addProducer(new ProducerSimple(this.game.getResourceManager().getResource("passenger"), 1));
		this.houston.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("mail"), true, 2));
		this.houston.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("fuel"), true, 2));
		this.houston.addProducer(new ProducerSimple(this.game.getResourceManager().getResource("mail"), 2));
		this.houston.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("fuel"), true, 3));

		this.dallas = this.game.getMapManager().getBuilding("dallas");
		this.dallas.setName(this.game.getTranslation("Dallas"));
		this.dallas.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("passenger"), true, 1));
		this.dallas.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("oil"), true, 1));
		// Dallas is the only city that consumes oil.
		this.dallas.addProducer(new ProducerSimple(this.game.getResourceManager().getResource("passenger"), 1));
		this.dallas.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("mail"), true, 2));
		this.dallas.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("fuel"), true, 2));
		this.dallas.addProducer(new ProducerSimple(this.game.getResourceManager().getResource("mail"), 2));
		this.dallas.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("canned2"), true, 3));
		
		this.austin = this.game.getMapManager().getBuilding("austin");
		this.austin.setName(this.game.getTranslation("Austin"));
		this.austin.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("passenger"), true, 1));
		this.austin.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("cattle"), true, 1));
		this.austin.addProducer(new ProducerSimple(this.game.getResourceManager().getResource("passenger"), 1));
		this.austin.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("mail"), true, 2));
		this.austin.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("canned2"), true, 2));
		this.austin.addProducer(new ProducerSimple(this.game.getResourceManager().getResource("mail"), 2));
		this.austin.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("canned2"), true, 3));
		
		// San Antonio departs from the pattern: it takes mail at 1 and produces both passengers
		// and mail at 1, then adds grain at 2 and cattle at 3.
		this.sanantonio = this.game.getMapManager().getBuilding("sanantonio");
		this.sanantonio.setName(this.game.getTranslation("San Antonio"));
		this.sanantonio.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("passenger"), true, 1));
		this.sanantonio.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("mail"), true, 1));
		this.sanantonio.addProducer(new ProducerSimple(this.game.getResourceManager().getResource("passenger"), 1));
		this.sanantonio.addProducer(new ProducerSimple(this.game.getResourceManager().getResource("mail"), 1));
		this.sanantonio.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("grain"), true, 2));
		this.sanantonio.addConsumer(new ConsumerSimple(this.game.getResourceManager().getResource("cattle"), true, 3));
		
		// The first train type comes with a starting money value, and the bulky type follows with
		// settings of 0 for that value; the cargo loads follow.
		this.game.getTrainManager().loadBr(2000, 0, 100, 3, 2000, 3); 
		this.game.getTrainManager().loadBulky(0, 400, 150, 6, 4000, 8);
		this.game.getTrainManager().loadPassenger();
		this.game.getTrainManager().loadMail();
		this.game.getTrainManager().loadGrain();
		this.game.getTrainManager().loadIron();
		this.game.getTrainManager().loadCattle();
		this.game.getTrainManager().loadCornedBeef();
		this.game.getTrainManager().loadOil();
		this.game.getTrainManager().loadFuel();
	}
	
	public void start() {
		this.game.getViewMap().addMessage(new Message(this, 0, false, true, true));
	}
	
	public void initMoney() {
		this.game.setMoney(40000);
	}
	
	public void compute(float dtime) {
		// Every city must be at exactly level 3. For example, three cities at 3, one at 2 and
		// income 25000 fails; raising that city to 3 passes, provided victory is still false.
		if(this.dallas.getLevel() == 3 && 
			this.houston.getLevel() == 3 && 
			this.austin.getLevel() == 3 && 
			this.sanantonio.getLevel() == 3 && 
			this.game.getTrainManager().getIncome() >= 20000 && !this.victory) {
			
			this.game.getViewMap().addMessage(new Message(this, 1, true, false, true));
			this.victory = true;
		}
	}
	
	public void buildMessage(int id, ModeMessage msg) {
		if(id == 0) { // welcome 
			// The four city goals reuse the key "city", each showing one city's current level; the
			// fifth slot shows income, read when the message is built.
			msg.setGoals(
					"city", Utils.strcat(this.game.getTranslation("texasg1"), Utils.int2str(this.dallas.getLevel())), 
					"city", Utils.strcat(this.game.getTranslation("texasg2"), Utils.int2str(this.houston.getLevel())), 
					"city", Utils.strcat(this.game.getTranslation("texasg3"), Utils.int2str(this.austin.getLevel())), 
					"city", Utils.strcat(this.game.getTranslation("texasg4"), Utils.int2str(this.sanantonio.getLevel())), 
					"money", Utils.strcat(this.game.getTranslation("texasg5"), Utils.int2str(game.getTrainManager().getIncome()), this.game.getTranslation("perm"))); 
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
		// Only the welcome message, id 0, is kept from deletion; other ids return true.
		if(id == 0)
			return false;
		
		return true;
	}
	
	public void deleteMessage(int id) {
	}
}
