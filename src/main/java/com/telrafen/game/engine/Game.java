/*
 * Sets up, runs and tears down one play session. load creates the texture, buffer and mesh pools,
 * the UI text context and images, and the managers, most of which receive this Game as their
 * shared hub. It then lets the scenario fill the world, uploads everything, and either restores a
 * save or seeds the world from the scenario. Each frame, draw measures elapsed time, runs compute
 * to advance input, economy and simulation (frozen while paused), then draws the view map and
 * updates sound. saveGame and the two restore methods walk the same fixed sequence of fields and
 * manager blocks, so their orders must stay in step.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ResourceManager;
import com.telrafen.mermaid.BufferPool;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.MermaidFile;
import com.telrafen.mermaid.MermaidResource;
import com.telrafen.mermaid.MermaidResourceManager;
import com.telrafen.mermaid.MeshPool;
import com.telrafen.mermaid.RenderUtils;
import com.telrafen.mermaid.TexturePool;
import com.telrafen.mermaid.Vector;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.splash.ImagePool;
import com.telrafen.splash.Label;
import com.telrafen.splash.Language;
import com.telrafen.splash.SplashContext;
import com.telrafen.splash.TouchDispatcher;
import com.telrafen.system.Debug;
import com.telrafen.system.Utils;

/**
 * Implements Loadable through the load/unload pair; the constructor only stores dependencies, so
 * no getter returns a pool or manager until load has run.
 */
public class Game implements Loadable {
	
	private App app;
	private TexturePool texture_pool;
	private TouchDispatcher touch_manager;
	private ShaderPool shader_pool;
	private BufferPool buffer_pool;
	private MeshPool mesh_pool;
	private SplashContext splash_context;
	private ImagePool image_pool;
	private Language language;
	private ViewMap view_map;
	private RailManager rail_manager;
	private TrainManager train_manager;
	private GroundManager ground_manager;
	private BuildingManager building_manager;
	private MapManager map_manager;
	private StationManager station_manager;
	private FXManager fx_manager;
	private ResourceManager resource_manager;
	private InfoOverlay money_popups;
	private Player player;
	
	/**
	 * Last id handed out by createUID; it is saved and restored with the game so ids stay unique
	 * across sessions.
	 */
	private int uuid_counter;
	/**
	 * Fixed at construction; it decides in load between reading save0 and using the scenario's
	 * initial save.
	 */
	private boolean should_restore;
	/**
	 * Can go negative; setMoneyLabel picks a different colour slot for that case.
	 */
	private int money;
	
	/**
	 * Throttles scenario logic: it is checked with each frame's dt and re-armed with 1000 after
	 * every trigger.
	 */
	private Timer scenario_compute;
	private ScenarioLauncher scenario_launcher;
	private boolean paused;
	
	/**
	 * Captured from the launcher at construction and reported to the player on victory.
	 */
	private int level;
	
	/**
	 * Time of the previous draw; it is set at the end of load so the first frame's delta excludes
	 * loading time.
	 */
	private double lasttime;
	
	public Game(App _app, Language _language, TouchDispatcher _touch_manager, Player _player, boolean _restore, ScenarioLauncher _launcher) {
		app = _app;
		touch_manager = _touch_manager;
		should_restore = _restore;
		player = _player;
	
		scenario_compute = new Timer();
		scenario_launcher = _launcher;
		
		paused = false;

		// Reading the level here means the launcher must already be non-null when the Game is
		// built.
		level = scenario_launcher.getLevel();
		
		language = _language;
	}

	public boolean isHD() {
		// Screen type 1 is the only value treated as HD.
		return app.getScreenType() == 1;
	}

	public void load() {
		uuid_counter = 0;
		
		// Runs before any pool or manager has been assigned, so at this point every pool and
		// manager getter still returns null.
		scenario_launcher.getScenario().initScenario(this);
		
		//load textures
		shader_pool = new ShaderPool();
		
		texture_pool = new TexturePool();
		
		// These create calls only register names; the textures are loaded later by
		// texture_pool.load(), after the scenario has added its own.
		texture_pool.create("grounds/waterm");
		
		texture_pool.create("rails/rail");
		texture_pool.create("rails/railsand");
		texture_pool.create("rails/bridge1");
		texture_pool.create("rails/wall1");
		texture_pool.create("rails/concrete");
		texture_pool.create("rails/markers");
		
		texture_pool.create("ui/ui1");
		texture_pool.create("ui/ui2");
		texture_pool.create("ui/ui5");
		texture_pool.create("ui/uishop");

		// Scenario textures are registered after the shared set but still before the pool is
		// loaded.
		scenario_launcher.getScenario().loadTextures();
		
		//create buffers
		buffer_pool = new BufferPool();
		
		// Each named vertex and index buffer pair is later shared by every mesh created against
		// it.
		VertexBuffer vb_building = buffer_pool.createVertexBuffer("building", true);
		IndexBuffer ib_building = buffer_pool.createIndexBuffer("building", true);

		VertexBuffer vb_ground = buffer_pool.createVertexBuffer("ground", true);
		VertexBuffer vb_ground2 = buffer_pool.createVertexBuffer("ground2", false);
		IndexBuffer ib_ground = buffer_pool.createIndexBuffer("ground", true);
		// Ground buffers are enlarged here because allocateBuffers, further down, sizes the
		// storage once everything is registered.
		vb_ground.increaseMaxSize(400);
		vb_ground2.increaseMaxSize(25600);
		ib_ground.increaseMaxSize(200);
		
		VertexBuffer vb_rail = buffer_pool.createVertexBuffer("rail", true);
		IndexBuffer ib_rail = buffer_pool.createIndexBuffer("rail", true);

		VertexBuffer vb_rail_lighting = buffer_pool.createVertexBuffer("rail_lighting", true);
		IndexBuffer ib_rail_lighting = buffer_pool.createIndexBuffer("rail_lighting", true);

		VertexBuffer vb_train = buffer_pool.createVertexBuffer("train", true);
		IndexBuffer ib_train = buffer_pool.createIndexBuffer("train", true);
		
		VertexBuffer vb_fx = buffer_pool.createVertexBuffer("fx", true);
		IndexBuffer ib_fx = buffer_pool.createIndexBuffer("fx", true);
		
		VertexBuffer vb_scenery = buffer_pool.createVertexBuffer("scenery", true);
		IndexBuffer ib_scenery = buffer_pool.createIndexBuffer("scenery", true);
		
		VertexBuffer vb_map = buffer_pool.createVertexBuffer("map", true);
		IndexBuffer ib_map = buffer_pool.createIndexBuffer("map", true);
		
		// Caps the shadow map edge at 1024: a device reporting 4096 gets 1024, while one reporting
		// 512 keeps 512.
		float size = Utils.min(RenderUtils.getMaxTextureSize(), 1024);
		
		buffer_pool.createFrameBuffer("shadowmap", texture_pool, (int)size);
		
		//mesh
		mesh_pool = new MeshPool();
		
		// The ground mesh is dynamic and draws from two vertex buffers that share one index
		// buffer.
		mesh_pool.createDynamicMesh("ground", vb_ground, vb_ground2, ib_ground);

		// The scenario fills the building and map buffers itself, since those meshes depend on the
		// level.
		scenario_launcher.getScenario().createMeshes(vb_building, ib_building, vb_map, ib_map);
		
		// The rail structure and signal-light meshes share the rail_lighting buffers, while
		// markers, flags and curve guides below share the plain rail buffers.
		mesh_pool.createMeshTextured("rails/rail.tme", vb_rail_lighting, ib_rail_lighting, texture_pool);
		mesh_pool.createMeshTextured("rails/bank.tme", vb_rail_lighting, ib_rail_lighting, texture_pool);
		mesh_pool.createMeshTextured("rails/bank2.tme", vb_rail_lighting, ib_rail_lighting, texture_pool);
		mesh_pool.createMeshTextured("rails/platform.tme", vb_rail_lighting, ib_rail_lighting, texture_pool);
		mesh_pool.createMeshTextured("rails/bridge1.tme", vb_rail_lighting, ib_rail_lighting, texture_pool);
		mesh_pool.createMeshTextured("rails/bridge2.tme", vb_rail_lighting, ib_rail_lighting, texture_pool);
		mesh_pool.createMeshTextured("rails/bridge3.tme", vb_rail_lighting, ib_rail_lighting, texture_pool);
		mesh_pool.createMeshTextured("rails/bridge1_pilar1.tme", vb_rail_lighting, ib_rail_lighting, texture_pool);

		mesh_pool.createMeshTextured("rails/light.tme", vb_rail_lighting, ib_rail_lighting, texture_pool);
		mesh_pool.createMeshTextured("rails/l_g.tme", vb_rail_lighting, ib_rail_lighting, texture_pool);
		mesh_pool.createMeshTextured("rails/l_r.tme", vb_rail_lighting, ib_rail_lighting, texture_pool);
		mesh_pool.createMeshTextured("rails/r_g.tme", vb_rail_lighting, ib_rail_lighting, texture_pool);
		mesh_pool.createMeshTextured("rails/r_r.tme", vb_rail_lighting, ib_rail_lighting, texture_pool);
		
		mesh_pool.createMeshTextured("rails/railswitch.tme", vb_rail, ib_rail, texture_pool);
		mesh_pool.createMeshTextured("rails/railmarker.tme", vb_rail, ib_rail, texture_pool);
		mesh_pool.createMeshTextured("rails/railbulldozer.tme", vb_rail, ib_rail, texture_pool);
		mesh_pool.createMeshTextured("rails/railbulldozeriu.tme", vb_rail, ib_rail, texture_pool);
		
		mesh_pool.createMeshTextured("rails/flag_1.tme", vb_rail, ib_rail, texture_pool);
		mesh_pool.createMeshTextured("rails/flag_2.tme", vb_rail, ib_rail, texture_pool);
		mesh_pool.createMeshTextured("rails/flag_3.tme", vb_rail, ib_rail, texture_pool);
		mesh_pool.createMeshTextured("rails/flag_4.tme", vb_rail, ib_rail, texture_pool);
		mesh_pool.createMeshTextured("rails/flag_5.tme", vb_rail, ib_rail, texture_pool);
		mesh_pool.createMeshTextured("rails/flag_6.tme", vb_rail, ib_rail, texture_pool);
		mesh_pool.createMeshTextured("rails/flag_m.tme", vb_rail, ib_rail, texture_pool);
		
		mesh_pool.createMeshTextured("rails/curveline.tme", vb_rail, ib_rail, texture_pool);
		mesh_pool.createMeshTextured("rails/curveliner.tme", vb_rail, ib_rail, texture_pool);
		mesh_pool.createMeshTextured("rails/curveline2.tme", vb_rail, ib_rail, texture_pool);
		mesh_pool.createMeshTextured("rails/curvedir.tme", vb_rail, ib_rail, texture_pool);
		mesh_pool.createMeshTextured("rails/curvedirr.tme", vb_rail, ib_rail, texture_pool);
		
		mesh_pool.createMeshTextured("trains/edestroyed.tme", vb_train, ib_train, texture_pool);
		mesh_pool.createMeshTextured("trains/cdestroyed.tme", vb_train, ib_train, texture_pool);
		mesh_pool.createMeshTextured("trains/base.tme", vb_train, ib_train, texture_pool);
		mesh_pool.createMeshTextured("trains/stop.tme", vb_train, ib_train, texture_pool);
		
		mesh_pool.createMeshTextured("fx/smoke1.tme", vb_fx, ib_fx, texture_pool);
		mesh_pool.createMeshTextured("fx/smoke2.tme", vb_fx, ib_fx, texture_pool);
		mesh_pool.createMeshTextured("fx/smoke3.tme", vb_fx, ib_fx, texture_pool);
		mesh_pool.createMeshTextured("fx/smoke4.tme", vb_fx, ib_fx, texture_pool);
		mesh_pool.createMeshTextured("fx/fire.tme", vb_fx, ib_fx, texture_pool);
		
		
		mesh_pool.createMeshTextured("scenery/tree1.tme", vb_scenery, ib_scenery, texture_pool);
		mesh_pool.createMeshTextured("scenery/tree2.tme", vb_scenery, ib_scenery, texture_pool);
		mesh_pool.createMeshTextured("scenery/tree3.tme", vb_scenery, ib_scenery, texture_pool);
		mesh_pool.createMeshTextured("scenery/tree4.tme", vb_scenery, ib_scenery, texture_pool);
		
		// Built on the texture pool so the font texture and UI images resolve through it.
		splash_context = new SplashContext(texture_pool);
		splash_context.loadFont("ui/font1.font", "ui/font1");
		// Colour slots are indexed 0 to 9; setMoneyLabel uses slot 3 for a negative balance and
		// slot 1 otherwise.
		splash_context.setColor(0, new Vector(0, 0, 0, 1));
		splash_context.setColor(1, new Vector(0.9490196f, 0.9764706f, 0.8745098f, 1));
		splash_context.setColor(2, new Vector(0.84705883f, 0.94509804f, 0.3882353f, 1));

		splash_context.setColor(3, new Vector(0.84705883f, 0, 0, 1));
		splash_context.setColor(4, new Vector(0, 0.84705883f, 0, 1));
		splash_context.setColor(5, new Vector(1, 1, 1, 1));
		splash_context.setColor(6, new Vector(1, 0.627451f, 0.1882353f, 1));
		splash_context.setColor(7, new Vector(0.13725491f, 1, 0.2784314f, 1));
		splash_context.setColor(8, new Vector(0.49411765f, 0.6509804f, 0.8509804f, 1));
		splash_context.setColor(9, new Vector(0.14117648f, 0.1254902f, 0.7019608f, 1));
		
		image_pool = new ImagePool(splash_context);
		//load images ui
		image_pool.load("ui/ui1.im");
		image_pool.load("ui/ui2.im");
		image_pool.load("ui/ui3.im");
		image_pool.load("ui/ui5.im");
		image_pool.load("ui/ui7.im");
		image_pool.load("ui/ui8.im");
		image_pool.load("ui/ui9.im");
		image_pool.load("ui/ui10.im");
		image_pool.load("ui/ui12.im");
		image_pool.load("ui/uishop.im");
		
		// Needs the language and image pool, so it must follow the image loads above.
		resource_manager = new ResourceManager(language, image_pool);
		
		//built managers
		
		train_manager = new TrainManager(this);
		// Each manager is handed this Game, so they are created only after the pools they may read
		// exist.
		ground_manager = new GroundManager(this);
		building_manager = new BuildingManager(this);
		rail_manager = new RailManager(this);
		station_manager = new StationManager(this);
		fx_manager = new FXManager(this);
		
		// Takes the building, station and ground managers directly, so it must be built after
		// them.
		map_manager = new MapManager(building_manager, station_manager, ground_manager);
		
		//build game
		view_map = new ViewMap(this);
		// view_map.load must run before InfoOverlay is created, because the overlay takes its
		// camera.
		view_map.load();
			
		//fill scenario
		scenario_launcher.getScenario().load();
		
		money_popups = new InfoOverlay(this, view_map.getCamera());
		
		// Loading, allocation, postLoad and mesh upload happen only after every texture, buffer
		// and mesh has been registered, including the scenario's.
		texture_pool.load();
		
		buffer_pool.allocateBuffers();
		
		map_manager.postLoad();
		
		mesh_pool.load();
		
 		Debug.init();
		// The heightmap is initialised after mesh upload and before any save is restored into the
		// ground manager.
		ground_manager.initHeightmap();
		
		//restore
		if (should_restore) {
			// A restore reads save0 as written by saveGame; the time argument 0 is passed through
			// to the train manager.
			restoreGame(0);
		}
		else {
			// A scenario may supply an initial save; initMoney then runs after that optional
			// restore.
			if (scenario_launcher.getScenario().getInitSaveGame() != null)
				restoreResourceGame(scenario_launcher.getScenario().getInitSaveGame(), 0);
			
			scenario_launcher.getScenario().initMoney();
		}
		
		scenario_launcher.getScenario().start();
		
		setViewMap();
		
		// After a restore, pending auto-open messages are dropped and the view starts in eye mode;
		// this follows view_map.start so it overrides the start state.
		if (should_restore) {
			view_map.clearAutoOpenMessages();
			view_map.setModeEye();
		}
		
		// A train being configured takes precedence over one being routed; the second argument is
		// true when the train is not yet created.
		Train modified = train_manager.getModifiedTrain();
		if (modified != null) {
			if (modified.isCreated())
				view_map.setModeTrainConfig(modified, false);
			else
				view_map.setModeTrainConfig(modified, true);
		}
		else {
			Train routed = train_manager.getRoutedTrain();
			if (routed != null) {
				if (routed.isCreated())
					view_map.setModeRouteEditor(routed, false);
				else
					view_map.setModeRouteEditor(routed, true);	
			}
		}
		
		lasttime = Utils.microTime();
	}

	public void unload() {
		// Sound is stopped before the UI, shader, texture and buffer resources are released.
		stop();
		
		splash_context.unload();
		shader_pool.unload();
		texture_pool.unload();
		buffer_pool.destroy();
	}
	
	public void stop() {
		app.getSoundManager().stop();
	}
	
	public int createUID() {
		// Pre-incremented, so the first id after load is 1 and 0 is never issued.
		uuid_counter++;
		return uuid_counter;
	}
	
	//serialize
	public void saveGame() {
		// A separate saveid file records which scenario save0 belongs to.
		MermaidFile id = new MermaidFile();
		id.openForWrite("saveid");
		id.writeString(scenario_launcher.getName());
		id.close();
	
		
		MermaidFile file = new MermaidFile();
		file.openForWrite("save0");
		
		// Field order here (counter, money, camera, resources, buildings, ground, rails, trains)
		// must match restoreGame and restoreResourceGame exactly.
		file.writeInt(uuid_counter);
		file.writeInt(money);
		
		view_map.getCameraController().save(file);
		
		resource_manager.save(file);
		
		building_manager.save(file);
		ground_manager.save(file);
		rail_manager.save(file);
		
		train_manager.save(file);
		
		file.close();
	}
	
	public void clearSavedGame() {
		MermaidFile id = new MermaidFile();
		id.openForWrite("saveid");
		// Marks the slot as empty with the name None and leaves save0 holding a single zero int.
		id.writeString("None");
		id.close();	
		
		MermaidFile file = new MermaidFile();
		file.openForWrite("save0");
		file.writeInt(0);
		file.close();
	}
	
	//deserialize
	public void restoreGame(double __time) {
		MermaidFile file = new MermaidFile();
		file.openForRead("save0");
	
		uuid_counter = file.readInt();
		money = file.readInt();

		view_map.getCameraController().restore(file);

		resource_manager.restore(file);

		building_manager.restore(file);
		ground_manager.restore(file);
		rail_manager.restore(file);
	
		train_manager.restore(file, __time);
		
		file.close();
	}
	
	/**
	 * Same layout as save0 but read from a bundled resource, which is how a scenario's initial
	 * save is loaded.
	 */
	public void restoreResourceGame(String filename, double __time) {
		MermaidResource file = MermaidResourceManager.getResource(filename);
		
		uuid_counter = file.readInt();
		money = file.readInt();

		view_map.getCameraController().restore(file);

		resource_manager.restore(file);

		building_manager.restore(file);
		ground_manager.restore(file);
		rail_manager.restore(file);

		train_manager.restore(file, __time);
		
		file.close();
	}

	public PurchaseManager getPurchaseManager() {
		return app.getPurchaseManager();
	}
	
	public void setMoney(int _value) {
		money = _value;
	}
	
	public void changeMoney(int _value) {
		money += _value;
	}
	
	public int getMoney() {
		return money;
	}
	
	public void setMoneyLabel(Label _label) {
		String label_money;
		
		// Amounts up to 999999 (and every negative amount) print as integers; 1234567 becomes
		// 1.234567 and prints as 1.23M.
		if (money <= 999999) {
			label_money = Utils.int2str(money);
		}
		else {
			float m = money / 1000000.0f;
			label_money = Utils.float2str(m, "%.2fM");
		}
		
		_label.setText(label_money);
		if (money < 0) {
			_label.setColor(3, 0);
		}
		else {
			_label.setColor(1, 0);
		}
	}

	public ScenarioLauncher getScenarioLauncher() {
		return scenario_launcher;
	}

	public void victory(int _hat_number) {
		// Awards the hats, marks the captured level as won and saves the player before the saved
		// game is cleared, so a finished level is not resumed on the next launch.
		getPlayer().changeHats(_hat_number);
		player.winLevel(level);
		player.save();
		
		clearSavedGame();
		app.loadMenu(true, false);
	}
	
	public void exit() {
		// Saves both the player and the world before returning to the menu so the session can be
		// resumed.
		player.save();
		saveGame();
		app.loadMenu(true, false);
	}
	
	public void restart() {
		// Reloads the same scenario with restore off, which discards the current state.
		app.loadGame(scenario_launcher, false);
	}
	
	public void setPaused(boolean _paused) {
		paused = _paused;
	}

	public boolean isPaused() {
		return paused;
	}

	public String getTranslation(String _str) {
		return language.getTranslation(_str);
	}
	
	public void setViewMap() {	
		view_map.start();
	}

	public ViewMap getViewMap() {
		return view_map;
	}
	
	public TexturePool getTexturePool() {
		return texture_pool;
	}
	
	public ShaderPool getShaderPool() {
		return shader_pool;
	}
	
	public BufferPool getBufferPool() {
		return buffer_pool;
	}
	
	public MeshPool getMeshPool() {
		return mesh_pool;
	}
	
	public SplashContext getSplashContext() {
		return splash_context;
	}

	public Language getLanguage() {
		return language;
	}

	public ImagePool getImagePool() {
		return image_pool;
	}

	public Player getPlayer() {
		return player;
	}

	public TouchDispatcher getTouchManager() {
		return touch_manager;
	}

	public RailManager getRailManager() {
		return rail_manager;
	}

	public TrainManager getTrainManager() {
		return train_manager;
	}

	public GroundManager getGroundManager() {
		return ground_manager;
	}
	
	public BuildingManager getBuildingManager() {
		return building_manager;
	}
	
	public StationManager getStationManager() {
		return station_manager;
	}
	
	public MapManager getMapManager() {
		return map_manager;
	}
	
	public ResourceManager getResourceManager() {
		return resource_manager;
	}
	
	public FXManager getFXManager() {
		return fx_manager;
	}
	
	public SoundManager getSoundManager() {
		return app.getSoundManager();
	}
	
	public InfoOverlay getInfoOverlay() {
		return money_popups;
	}

	public void compute(double __time, float __dtime) {
		// Sound and the overlay finger hint are reset at the start of every frame.
		app.getSoundManager().reset();
		
		getInfoOverlay().setDrawFinger(false, false, 0, 0);
		
		float dt = __dtime;
		
		// Pausing zeroes dt instead of skipping frames, so view_map.compute still runs, only with
		// no elapsed time.
		if (paused)
			dt = 0;
		
		if (!paused) {
			//economy
			resource_manager.compute(dt);
		}

		//inputs
		touch_manager.compute(__dtime);
		view_map.compute(__time, dt);
		
		// Economy and the simulation block, including the overlay and scenario timer, advance only
		// when not paused.
		if (!paused) {	
			building_manager.compute(dt);
			ground_manager.compute(dt);
			train_manager.compute(__time, dt);
			rail_manager.compute(__time, dt);
			fx_manager.compute(dt);
			
			money_popups.compute(dt);
			
			// Once the timer fires, the scenario receives only this frame's dt rather than the
			// time accumulated since its last run.
			if (scenario_compute.isTriggered(dt)) {
				scenario_launcher.getScenario().compute(dt);
				scenario_compute.reset(1000);
			}
		}
	}	
	
	//simulation & ui
	public void draw(int __width, int __height) {
		// The frame delta is the gap between successive draw calls, in the units Utils.microTime
		// returns.
		double current_time = Utils.microTime();
		double dtime = current_time - lasttime;
		lasttime = current_time;

		// Simulation runs before drawing so each frame shows the updated state.
		compute(current_time, (float)dtime);
		
		view_map.draw(__width, __height, (float)dtime);
		
		// Sound is updated with the real delta even when the game is paused.
		app.getSoundManager().update((float)dtime);
	}
}
