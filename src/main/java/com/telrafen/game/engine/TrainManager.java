/*
 * Keeps the catalogue of train car types and the list of live trains, and drives them through
 * saving, loading, simulation and drawing. The load methods fill cartypes in call order, and the
 * first entry becomes the car every new train starts with, so at least one type must be loaded
 * before createTrain or restore run. Each frame compute advances every train and, when a timer
 * fires, tests created trains against each other for crashes. Most loops walk a list with restart
 * and next, which move the list's own cursor, so one such walk must not be nested inside another
 * on the same list. Drawing binds shared shaders and the "train" buffers once per pass, then lets
 * each train or car type issue its own draw.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ResourceType;
import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.LightDirectional;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.MermaidFile;
import com.telrafen.mermaid.MermaidResource;
import com.telrafen.mermaid.MeshTextured;
import com.telrafen.mermaid.Texture;
import com.telrafen.mermaid.Vector;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.ptypes.List;
import com.telrafen.ptypes.ListIterator;

public class TrainManager
{
	/**
	 * Mesh loaded by loadStop from the constructor and drawn only by drawStop.
	 */
	private MeshTextured stop;
	private Game game;
	private ShaderLighting shader;
	private ShaderShadowMap shader_shadow;
	private ShaderLightingNoShadow shader_noshadow;
	private Texture shadowmap;
	private VertexBuffer vb;
	private IndexBuffer ib;
	/**
	 * Registered car types in load order; the first entry is the type createTrain gives every new
	 * train. getCarTypeList hands out this same list, so callers share its cursor.
	 */
	private List cartypes;
	/**
	 * Trains in creation order; this order decides what pick, getNextTrain, getPreviousTrain,
	 * getRoutedTrain and getModifiedTrain return.
	 */
	private List trains;
	/**
	 * Second iterator over trains, so the inner collision loop in compute can walk the list while
	 * the outer loop holds the list's own cursor.
	 */
	private ListIterator train_it;
	/**
	 * Gates the pairwise collision test in compute; it is rearmed with 150.0f each time it fires.
	 */
	private Timer collision_check_timer;
	
	/**
	 * Looks up shared shaders, the shadow map texture and the "train" vertex and index buffers
	 * from the game's pools by key; all trains and car types draw from these same buffers, which
	 * is why the draw methods bind them once per pass.
	 */
	public TrainManager(Game game)
	{
		this.game = game;
		shader = game.getShaderPool().getShaderLighting();
		shader_shadow = game.getShaderPool().getShaderShadowMap();
		shader_noshadow = game.getShaderPool().getShaderLightingNoShadow();
		shadowmap = game.getTexturePool().get("shadowmap");
		vb = game.getBufferPool().getVertexBuffer("train");
		ib = game.getBufferPool().getIndexBuffer("train");
		cartypes = new List();
		trains = new List();
		train_it = trains.getIterator();
		collision_check_timer = new Timer();
		loadStop();
	}
	
	/**
	 * Writes the train count, then for each train a flag int: 0 for a destroyed train with nothing
	 * after it, or 1 followed by the train's own data. With trains A, B (destroyed), C the stream
	 * is 3, 1, A's data, 0, 1, C's data. The count includes destroyed trains so restore reads
	 * exactly as many flags as were written.
	 */
	public void save(MermaidFile file)
	{
		file.writeInt(trains.size());
		
		Train t;
		
		trains.restart();
		
		while(trains.hasNext())
		{
			t = (Train)trains.next();
			
			if(t.isDestroyed())
			{
				file.writeInt(0);
			}
			else
			{
				file.writeInt(1);
				t.save(file);
			}
		}
	}
	
	/**
	 * Reads the format written by save; entries flagged 0 are skipped, so destroyed trains do not
	 * come back. Each kept train is made with createTrain, so it is appended to trains and already
	 * holds the default car type before its saved data is read; time is passed through to
	 * Train.restore.
	 */
	public void restore(MermaidResource file, double time)
	{
		int i, nb = file.readInt();
		Train t;
		
		for(i=0;i<nb;i++)
		{
			if(file.readInt() == 1)
			{
				t = createTrain();
				t.restore(file, time);
			}
		}
		
		// Runs once all trains exist, so every restored route marks the rails it uses.
		updateInUseRails();
	}
	
	/**
	 * Linear search in load order; returns the first type whose UID matches, or null if none does.
	 */
	public TrainCarType getCarTypeByUID(int uid)
	{
		TrainCarType type;
		
		cartypes.restart();
		
		while(cartypes.hasNext())
		{
			type = (TrainCarType)cartypes.next();
			if(type.getUID() == uid)
			{
				return type;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first train in list order reporting isRouted, or null; any later routed train is
	 * not reached.
	 */
	public Train getRoutedTrain()
	{
		trains.restart();
		
		Train t;
		
		while(trains.hasNext())
		{
			t = (Train)trains.next();
			if(t.isRouted())
			{
				return t;
			}
		}
		
		return null;
	}
	
	/**
	 * Same search as getRoutedTrain, but on isModified.
	 */
	public Train getModifiedTrain()
	{
		trains.restart();
		
		Train t;
		
		while(trains.hasNext())
		{
			t = (Train)trains.next();
			if(t.isModified())
			{
				return t;
			}
		}
		
		return null;
	}
	
	/**
	 * Each engine loader registers one TrainCarTypeEngine from its model and box files plus the
	 * caller's price, cost, car-count, power and speed figures; the call order across all loaders
	 * fixes list order and so the default type. This one uses the steam type constant and also
	 * gets wheel and bar animation files and a steam smoke position.
	 */
	public void loadSorbonne(int price, int hat_price, int running_cost, int max_car_nb, int power, int speed)
	{
		TrainCarTypeEngine sorbonne = new TrainCarTypeEngine(
			game,
			game.getTranslation("Sorbonne"),
			"trains/sorbonne.tme",
			"trains/sorbonne.box",
			TrainCarTypeEngine.getTypeSteam(),
			power,
			speed,
			4.7f, 
			price,
			hat_price,
			running_cost,
			max_car_nb
		);
		// Only wheel 1 takes a mesh file; wheels 2 and 3 take animation files only.
		sorbonne.setWheel1("trains/sorbonne_w1.tme", "trains/sorbonne_w1.an");
		sorbonne.setWheel2("trains/sorbonne_w2.an");
		sorbonne.setWheel3("trains/sorbonne_w3.an");
		sorbonne.setBars(
			"trains/sorbonne_b1.tme", "trains/sorbonne_b1.an",
			"trains/sorbonne_b2.tme", "trains/sorbonne_b2.an",
			"trains/sorbonne_b3.tme", "trains/sorbonne_b3.an"
		);
		sorbonne.setSteamSmokePos(0.0f, 2.64f, 1.03f);
		cartypes.addLast(sorbonne);
	}
	
	/**
	 * Steam setup like loadSorbonne, but with two wheel sets; setWheel3 is not called.
	 */
	public void loadFarwest(int price, int hat_price, int running_cost, int max_car_nb, int power, int speed)
	{
		TrainCarTypeEngine farwest = new TrainCarTypeEngine(
			game,
			game.getTranslation("FW Buffalo"),
			"trains/farwest.tme",
			"trains/farwest.box",
			TrainCarTypeEngine.getTypeSteam(),
			power,
			speed,
			4.6f, 
			price,
			hat_price,
			running_cost,
			max_car_nb
		);
		farwest.setWheel1("trains/farwest_w1.tme", "trains/farwest_w1.an");
		farwest.setWheel2("trains/farwest_w2.an");
		farwest.setBars(
			"trains/farwest_b1.tme", "trains/farwest_b1.an",
			"trains/farwest_b2.tme", "trains/farwest_b2.an",
			"trains/farwest_b3.tme", "trains/farwest_b3.an"
		);
		farwest.setSteamSmokePos(0.0f, 2.74f, 1.38f);
		cartypes.addLast(farwest);
	}
	
	/**
	 * Same setup as loadSorbonne with its own files, the 5.6f constructor value and its own smoke
	 * position.
	 */
	public void loadBr(int price, int hat_price, int running_cost, int max_car_nb, int power, int speed)
	{
		TrainCarTypeEngine br = new TrainCarTypeEngine(
			game,
			game.getTranslation("BR36 Class 3"),
			"trains/br.tme",
			"trains/br.box",
			TrainCarTypeEngine.getTypeSteam(),
			power,
			speed,
			5.6f, 
			price,
			hat_price,
			running_cost,
			max_car_nb
		);
		br.setWheel1("trains/br_w1.tme", "trains/br_w1.an");
		br.setWheel2("trains/br_w2.an");
		br.setWheel3("trains/br_w3.an");
		br.setBars(
			"trains/br_b1.tme", "trains/br_b1.an",
			"trains/br_b2.tme", "trains/br_b2.an",
			"trains/br_b3.tme", "trains/br_b3.an"
		);
		br.setSteamSmokePos(0.0f, 2.55f, 2.15f);
		cartypes.addLast(br);
	}
	
	public void loadHauler(int price, int hat_price, int running_cost, int max_car_nb, int power, int speed)
	{
		TrainCarTypeEngine hauler = new TrainCarTypeEngine(
			game,
			game.getTranslation("HS Hauler"),
			"trains/hauler.tme",
			"trains/hauler.box",
			TrainCarTypeEngine.getTypeSteam(),
			power,
			speed,
			5.6f, 
			price,
			hat_price,
			running_cost,
			max_car_nb
		);
		hauler.setWheel1("trains/hauler_w1.tme", "trains/hauler_w1.an");
		hauler.setWheel2("trains/hauler_w2.an");
		hauler.setWheel3("trains/hauler_w3.an");
		hauler.setBars(
			"trains/hauler_b1.tme", "trains/hauler_b1.an",
			"trains/hauler_b2.tme", "trains/hauler_b2.an",
			"trains/hauler_b3.tme", "trains/hauler_b3.an"
		);
		hauler.setSteamSmokePos(0.0f, 2.37f, 1.83f);
		cartypes.addLast(hauler);
	}
	
	public void loadMeiji(int price, int hat_price, int running_cost, int max_car_nb, int power, int speed)
	{
		TrainCarTypeEngine meiji = new TrainCarTypeEngine(
			game,
			game.getTranslation("Himeji"),
			"trains/meiji.tme",
			"trains/meiji.box",
			TrainCarTypeEngine.getTypeSteam(),
			power,
			speed,
			5.6f, 
			price,
			hat_price,
			running_cost,
			max_car_nb
		);
		meiji.setWheel1("trains/meiji_w1.tme", "trains/meiji_w1.an");
		meiji.setWheel2("trains/meiji_w2.an");
		meiji.setWheel3("trains/meiji_w3.an");
		meiji.setBars(
			"trains/meiji_b1.tme", "trains/meiji_b1.an",
			"trains/meiji_b2.tme", "trains/meiji_b2.an",
			"trains/meiji_b3.tme", "trains/meiji_b3.an"
		);
		meiji.setSteamSmokePos(0.0f, 2.52f, 2.65f);
		cartypes.addLast(meiji);
	}
	
	/**
	 * Diesel types skip the wheel and bar setup and set only a diesel smoke position.
	 */
	public void loadBulldog(int price, int hat_price, int running_cost, int max_car_nb, int power, int speed)
	{
		TrainCarTypeEngine bulldog = new TrainCarTypeEngine(
			game,
			game.getTranslation("TE Bulldog"),
			"trains/bulldog.tme",
			"trains/bulldog.box",
			TrainCarTypeEngine.getTypeDiesel(),
			power,
			speed,
			5.6f, 
			price,
			hat_price,
			running_cost,
			max_car_nb
		);
		bulldog.setDieselSmokePos(0.0f, 2.52f, 1.29f);
		cartypes.addLast(bulldog);
	}
	
	/**
	 * Same smoke position as loadBulldog; only the name key and model files differ.
	 */
	public void loadHood(int price, int hat_price, int running_cost, int max_car_nb, int power, int speed)
	{
		TrainCarTypeEngine hood = new TrainCarTypeEngine(
			game,
			game.getTranslation("RPG Hood"),
			"trains/hood.tme",
			"trains/hood.box",
			TrainCarTypeEngine.getTypeDiesel(),
			power,
			speed,
			5.6f, 
			price,
			hat_price,
			running_cost,
			max_car_nb
		);
		hood.setDieselSmokePos(0.0f, 2.52f, 1.29f);
		cartypes.addLast(hood);
	}
	
	/**
	 * Same as loadBulldog apart from name, files, the 5.0f constructor value and a smoke position
	 * whose last coordinate is 0.5f.
	 */
	public void loadBulky(int price, int hat_price, int running_cost, int max_car_nb, int power, int speed)
	{
		TrainCarTypeEngine bulky = new TrainCarTypeEngine(
			game,
			game.getTranslation("Bulky"),
			"trains/bulky.tme",
			"trains/bulky.box",
			TrainCarTypeEngine.getTypeDiesel(),
			power,
			speed,
			5.0f, 
			price,
			hat_price,
			running_cost,
			max_car_nb
		);
		bulky.setDieselSmokePos(0.0f, 2.52f, 0.5f);
		cartypes.addLast(bulky);
	}
	
	public void loadInterstate(int price, int hat_price, int running_cost, int max_car_nb, int power, int speed)
	{
		TrainCarTypeEngine interstate = new TrainCarTypeEngine(
			game,
			game.getTranslation("ICE 240"),
			"trains/interstate.tme",
			"trains/interstate.box",
			TrainCarTypeEngine.getTypeDiesel(),
			power,
			speed,
			5.6f, 
			price,
			hat_price,
			running_cost,
			max_car_nb
		);
		interstate.setDieselSmokePos(0.0f, 2.52f, 0.5f);
		cartypes.addLast(interstate);
	}
	
	/**
	 * Electric types set no wheels, bars or smoke position; the engine is registered with its
	 * constructor values only.
	 */
	public void loadTGV(int price, int hat_price, int running_cost, int max_car_nb, int power, int speed)
	{
		TrainCarTypeEngine tgv = new TrainCarTypeEngine(
			game,
			game.getTranslation("TGV"),
			"trains/tgv.tme",
			"trains/tgv.box",
			TrainCarTypeEngine.getTypeElectric(),
			power,
			speed,
			5.6f, 
			price,
			hat_price,
			running_cost,
			max_car_nb
		);
		cartypes.addLast(tgv);
	}
	
	public void loadAsiaStar(int price, int hat_price, int running_cost, int max_car_nb, int power, int speed)
	{
		TrainCarTypeEngine asiastar = new TrainCarTypeEngine(
			game,
			game.getTranslation("AsiaStar"),
			"trains/asiastar.tme",
			"trains/asiastar.box",
			TrainCarTypeEngine.getTypeElectric(),
			power,
			speed,
			5.6f, 
			price,
			hat_price,
			running_cost,
			max_car_nb
		);
		cartypes.addLast(asiastar);
	}
	
	/**
	 * Each freight loader registers one TrainCarTypeSimple: a translated name, the shared base
	 * mesh, two cargo meshes, the shared box file, two integers, 4.2f and the resource it carries,
	 * looked up by key in the resource manager. getCarType later finds the car by that resource
	 * object.
	 */
	public void loadCoal()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("coalcar"), "trains/base.tme", "trains/coal.tme", "trains/coal_full.tme", "trains/base.box", 40, 4.2f, 500, game.getResourceManager().getResource("coal")));
	}
	
	public void loadIron()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("ironcar"), "trains/base.tme", "trains/iron.tme", "trains/iron_full.tme", "trains/base.box", 40, 4.2f, 550, game.getResourceManager().getResource("iron")));
	}
	
	public void loadRubber()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("rubbercar"), "trains/base.tme", "trains/rubber.tme", "trains/rubber_full.tme", "trains/base.box", 20, 4.2f, 360, game.getResourceManager().getResource("rubber")));
	}
	
	public void loadTimber()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("woodcar"), "trains/base.tme", "trains/timber.tme", "trains/timber_full.tme", "trains/base.box", 20, 4.2f, 300, game.getResourceManager().getResource("timber")));
	}
	
	public void loadLumber()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("plankcar"), "trains/base.tme", "trains/lumber.tme", "trains/lumber_full.tme", "trains/base.box", 20, 4.2f, 325, game.getResourceManager().getResource("lumber")));
	}
	
	public void loadPaper()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("papercar"), "trains/base.tme", "trains/paper.tme", "trains/paper_full.tme", "trains/base.box", 25, 4.2f, 425, game.getResourceManager().getResource("paper")));
	}
	
	public void loadFish()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("fishcar"), "trains/base.tme", "trains/fish.tme", "trains/fish_full.tme", "trains/base.box", 15, 4.2f, 350, game.getResourceManager().getResource("fish")));
	}
	
	/**
	 * The three canned-food loaders and loadPorkSchnitzel share the same name key, meshes and
	 * numbers; only the resource differs, so getCarType still tells them apart.
	 */
	public void loadCannedFish()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("foodcar"), "trains/base.tme", "trains/can.tme", "trains/can_full.tme", "trains/base.box", 25, 4.2f, 600, game.getResourceManager().getResource("canned")));
	}
	
	public void loadCornedBeef()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("foodcar"), "trains/base.tme", "trains/can.tme", "trains/can_full.tme", "trains/base.box", 25, 4.2f, 600, game.getResourceManager().getResource("canned2")));
	}
	
	public void loadMuttonStew()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("foodcar"), "trains/base.tme", "trains/can.tme", "trains/can_full.tme", "trains/base.box", 25, 4.2f, 600, game.getResourceManager().getResource("canned3")));
	}
	
	public void loadPorkSchnitzel()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("foodcar"), "trains/base.tme", "trains/can.tme", "trains/can_full.tme", "trains/base.box", 25, 4.2f, 600, game.getResourceManager().getResource("pork")));
	}
	
	public void loadPassenger()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("passengercar"), "trains/base.tme", "trains/passenger.tme", "trains/passenger_full.tme", "trains/base.box", 15, 4.2f, 600, game.getResourceManager().getResource("passenger")));
	}
	
	public void loadMail()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("mailcar"), "trains/base.tme", "trains/mail.tme", "trains/mail_full.tme", "trains/base.box", 20, 4.2f, 450, game.getResourceManager().getResource("mail")));
	}
	
	public void loadMoney()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("moneycar"), "trains/base.tme", "trains/money.tme", "trains/money_full.tme", "trains/base.box", 25, 4.2f, 600, game.getResourceManager().getResource("money")));
	}
	
	public void loadDiamond()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("diamondcar"), "trains/base.tme", "trains/diamond.tme", "trains/diamond_full.tme", "trains/base.box", 25, 4.2f, 590, game.getResourceManager().getResource("diamond")));
	}
	
	public void loadMedicament()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("medicamentcar"), "trains/base.tme", "trains/medicament.tme", "trains/medicament_full.tme", "trains/base.box", 25, 4.2f, 450, game.getResourceManager().getResource("medicament")));
	}
	
	public void loadCattle()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("cattlecar"), "trains/base.tme", "trains/cattle.tme", "trains/cattle_full.tme", "trains/base.box", 25, 4.2f, 350, game.getResourceManager().getResource("cattle")));
	}
	
	public void loadPig()
	{
		// Reuses the cattle car mesh and only has its own pig_full.tme.
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("pigcar"), "trains/base.tme", "trains/cattle.tme", "trains/pig_full.tme", "trains/base.box", 25, 4.2f, 350, game.getResourceManager().getResource("pig")));
	}
	
	public void loadGold()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("goldcar"), "trains/base.tme", "trains/gold.tme", "trains/gold_full.tme", "trains/base.box", 40, 4.2f, 550, game.getResourceManager().getResource("gold")));
	}
	
	public void loadNickel()
	{
		// Uses the gold car meshes with its own resource and name.
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("nickelcar"), "trains/base.tme", "trains/gold.tme", "trains/gold_full.tme", "trains/base.box", 40, 4.2f, 550, game.getResourceManager().getResource("nickel")));
	}
	
	public void loadWater()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("watertank"), "trains/base.tme", "trains/water.tme", "trains/water_full.tme", "trains/base.box", 35, 4.2f, 550, game.getResourceManager().getResource("water")));
	}
	
	public void loadChemical()
	{
		// Uses the water tank meshes with its own resource and name.
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("chemicaltank"), "trains/base.tme", "trains/water.tme", "trains/water_full.tme", "trains/base.box", 35, 4.2f, 550, game.getResourceManager().getResource("chemical")));
	}
	
	public void loadSheep()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("sheepcar"), "trains/base.tme", "trains/sheep.tme", "trains/sheep_full.tme", "trains/base.box", 25, 4.2f, 350, game.getResourceManager().getResource("sheep")));
	}
	
	public void loadGrain()
	{
		// Uses gold.tme as the second mesh with its own grain_full.tme.
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("graincar"), "trains/base.tme", "trains/gold.tme", "trains/grain_full.tme", "trains/base.box", 40, 4.2f, 550, game.getResourceManager().getResource("grain")));
	}
	
	public void loadGrape()
	{
		// Uses lumber.tme as the second mesh with its own grape_full.tme.
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("grapecar"), "trains/base.tme", "trains/lumber.tme", "trains/grape_full.tme", "trains/base.box", 30, 4.2f, 350, game.getResourceManager().getResource("grape")));
	}
	
	public void loadWine()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("winecar"), "trains/base.tme", "trains/wine.tme", "trains/wine_full.tme", "trains/base.box", 35, 4.2f, 500, game.getResourceManager().getResource("wine")));
	}
	
	public void loadSteel()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("steelcar"), "trains/base.tme", "trains/steel.tme", "trains/steel_full.tme", "trains/base.box", 40, 4.2f, 550, game.getResourceManager().getResource("steel")));
	}
	
	public void loadOil()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("oiltank"), "trains/base.tme", "trains/oil.tme", "trains/oil_full.tme", "trains/base.box", 40, 4.2f, 550, game.getResourceManager().getResource("oil")));
	}
	
	public void loadFuel()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("fueltank"), "trains/base.tme", "trains/fuel.tme", "trains/fuel_full.tme", "trains/base.box", 40, 4.2f, 550, game.getResourceManager().getResource("fuel")));
	}
	
	public void loadCar()
	{
		cartypes.addLast(new TrainCarTypeSimple(game, 
		game.getTranslation("carcar"), "trains/base.tme", "trains/car.tme", "trains/car_full.tme", "trains/base.box", 40, 4.2f, 650, game.getResourceManager().getResource("car")));
	}
	
	public void loadStop()
	{
		stop = game.getMeshPool().getMeshTextured("trains/stop.tme");
	}
	
	/**
	 * Asks each train's route to mark its rails in use; nothing is cleared first, so callers that
	 * need fresh marks reset the rail manager beforehand, as deleteTrain does.
	 */
	public void updateInUseRails()
	{
		Train t;
		TrainRoute tr;
		
		trains.restart();
		
		while(trains.hasNext())
		{
			t = (Train)trains.next();
			tr = t.getTrainRoute();
			tr.updateInUseRails();
		}
	}

	/**
	 * Returns the first train in list order whose own ray test hits, not necessarily the nearest
	 * one; null if none hits.
	 */
	public Train pick(Vector cam_ray_pos, Vector cam_ray_dir)
	{
		Train t;
		
		trains.restart();
		
		while(trains.hasNext())
		{
			t = (Train)trains.next();
			if(t.pick(cam_ray_pos, cam_ray_dir))
			{
				return t;
			}
		}
		
		return null;
	}
	
	/**
	 * Sums getIncome over all trains, destroyed or not, in int arithmetic; an empty list gives 0.
	 */
	public int getIncome()
	{
		int income = 0;
		
		trains.restart();
		
		while(trains.hasNext())
		{
			income += ((Train)trains.next()).getIncome();
		}
		
		return income;
	}
	
	/**
	 * Returns the train after current, wrapping to the first: with A, B, C, current C gives A and
	 * current A gives B. A single train returns itself, and a train not in the list gives null.
	 */
	public Train getNextTrain(Train current)
	{
		trains.restart();
		
		Train t;
		
		while(trains.hasNext())
		{
			t = (Train)trains.next();
			if(t == current)
			{
				// current was last, so the cursor is rewound to reach the first train.
				if(!trains.hasNext())
				{
					trains.restart();
				}
				
				return (Train)trains.next();
			}
		}
		
		return null;
	}
	
	/**
	 * Tracks the train seen before current; with A, B, C, current B gives A, and current A, having
	 * no predecessor, wraps to getLast, which is C. Returns null when current is not in the list.
	 */
	public Train getPreviousTrain(Train current)
	{
		Train t;
		Train previous = null;
		
		trains.restart();
		
		while(trains.hasNext())
		{
			t = (Train)trains.next();
			if(t == current)
			{
				if(previous == null)
				{
					previous = (Train)trains.getLast();
				}
				return previous;
			}
			previous = t;
		}
		
		return null;
	}
	
	public List getCarTypeList()
	{
		return cartypes;
	}
	
	/**
	 * Returns the first registered type whose resource is the same object as res, compared by
	 * reference; null if none matches.
	 */
	public TrainCarType getCarType(ResourceType res)
	{
		TrainCarType car;
		
		cartypes.restart();
		
		while(cartypes.hasNext())
		{
			car = (TrainCarType)cartypes.next();
			if(car.getResource() == res)
			{
				return car;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first type loaded, whatever kind it is; the load order therefore decides what
	 * car every new train starts with.
	 */
	public TrainCarType getDefaultEngine()
	{
		cartypes.restart();
		
		return (TrainCarType)cartypes.next();
	}
	
	/**
	 * Builds a train holding one car of the default type and appends it to trains; restore relies
	 * on this before loading saved data into the train.
	 */
	public Train createTrain()
	{
		Train t = new Train(game);
		t.addCar(getDefaultEngine());
		trains.addLast(t);
		
		return t;
	}
	
	/**
	 * Uses its own iterator so the match can be removed mid-walk. After removal the train's route
	 * is reset, every in-use mark on the rail manager is cleared and the remaining trains mark
	 * their rails again, so marks left only by the deleted train disappear. Does nothing if the
	 * train is not in the list.
	 */
	public void deleteTrain(Train train)
	{
		ListIterator it = trains.getIterator();
		Train t;
		
		while(it.hasNext())
		{
			t = (Train)it.next();
			if(t == train)
			{
				it.remove();
				t.getTrainRoute().reset();
				game.getRailManager().resetInUseRails();
				updateInUseRails();
				break;
			}
		}
	}
	
	public int getTrainNb()
	{
		return trains.size();
	}
	
	/**
	 * Advances every train first, then runs the collision pass on the updated positions.
	 */
	public void compute(double time, float dtime)
	{
		Train t1, t2;
		Vector collision;
		
		trains.restart();
		
		while(trains.hasNext())
		{
			((Train)trains.next()).compute(time, dtime);
		}
		
		// isTriggered is fed this frame's dtime; once it fires the timer is rearmed with 150.0f,
		// so pairs are tested once per period rather than every frame.
		if(collision_check_timer.isTriggered(dtime))
		{
			collision_check_timer.reset(150.0f);
			
			trains.restart();
			
			while(trains.hasNext())
			{
				t1 = (Train)trains.next();
				// Only trains with isCreated true take part, on either side of a pair.
				if(t1.isCreated())
				{
					// t1's collision data is refreshed before it is compared; t2 is refreshed when
					// it becomes the outer train. Each pair is met in both orders.
					t1.updateCollisionData();
					// initStart rewinds train_it for every outer train, while the outer loop keeps
					// using the list's own cursor.
					train_it.initStart();
					while(train_it.hasNext())
					{
						t2 = (Train)train_it.next();
						if(t1 != t2 && t2.isCreated())
						{
							collision = t1.checkCollision(t2);
							if(collision != null)
							{
								// On a hit both trains start crashing at the same point, each
								// receiving the other's direction and speed.
								t1.startCrash(collision, t2.getDir(), t2.getSpeed());
								t2.startCrash(collision, t1.getDir(), t1.getSpeed());
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Does nothing when no train is given.
	 */
	public void drawMarkers(Train t, Camera camera)
	{
		if(t != null)
		{
			t.getTrainRoute().drawMarkers(camera);
		}
	}
	
	/**
	 * Binds the lighting shader, shared buffers and shadow map texture once, then every train
	 * draws itself with that state; unuse closes the pass.
	 */
	public void draw(Camera camera, LightDirectional light, float dtime)
	{
		Train t;
		
		shader.use();
		vb.bind();
		shader.configureVertexBuffer();
		ib.bind();
		shadowmap.bind2();
		
		trains.restart();
		
		while(trains.hasNext())
		{
			t = (Train)trains.next();
			t.draw(shader, camera, light, dtime);
		}
		
		shader.unuse();
	}
	
	/**
	 * Same binding order as draw but with the shadow map shader and no texture bound; each train
	 * draws with that shader for the given light.
	 */
	public void drawShadowMap(LightDirectional light)
	{
		shader_shadow.use();
		vb.bind();
		shader_shadow.configureVertexBuffer();
		ib.bind();
		
		trains.restart();
		
		while(trains.hasNext())
		{
			((Train)trains.next()).drawShadowMap(shader_shadow, light);
		}
		
		shader_shadow.unuse();
	}
	
	/**
	 * Draws one car type apart from any train, passing the caller's matrix, empty flag and
	 * animation time to the type's own drawNoShadow. It binds its shader and buffers itself, so it
	 * does not depend on state left by another pass.
	 */
	public void drawCarNoShadow(TrainCarType type, Matrix matrix, boolean empty, float anim_t)
	{
		shader_noshadow.use();
		vb.bind();
		shader_noshadow.configureVertexBuffer();
		ib.bind();

		type.drawNoShadow(shader_noshadow, matrix, empty, anim_t);

		shader_noshadow.unuse();
	}
	
	/**
	 * Like drawCarNoShadow, but the matrix is set on the shader here because the stop mesh's draw
	 * call takes no matrix.
	 */
	public void drawStop(Matrix matrix)
	{
		shader_noshadow.use();
		vb.bind();
		shader_noshadow.configureVertexBuffer();
		ib.bind();
		shader_noshadow.setMatrix(matrix);

		stop.draw();

		shader_noshadow.unuse();
	}

}
