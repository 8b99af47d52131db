/*
 * Runs the game application. The constructor picks an HD or SD screen type, initialises resources
 * and loads the detected language. start() builds the player, touch dispatcher and loader, then
 * opens the menu. After that, loadMenu and loadGame swap between a Menu and a Game, and each is
 * handed to the loader. On every frame, draw applies validated purchases and then delegates
 * drawing to the loader; stop and save persist the player and any running game.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.MermaidResourceManager;
import com.telrafen.splash.Language;
import com.telrafen.splash.TouchDispatcher;
import com.telrafen.system.Utils;

public class App {

	private TouchDispatcher touch_dispatch;
	
	private boolean started;

	private Player player;

	private Loader loader;
	private Game game;
	private Menu menu;

	private SoundManager sound_manager = new SoundManager();
	
	private Language language;

	private PurchaseManager pmanager;
	
	private String screen_type_name;
	/**
	 * Numeric twin of screen_type_name: 1 goes with "HD" and 0 with "SD", and both are always
	 * changed together.
	 */
	private int screen_type;
	
	public App(PurchaseManager pmanager) {
		
		this.pmanager = pmanager;
		
		started = false;
		
		if (Utils.isTablet()) {
			screen_type_name = "HD";
			screen_type = 1;
		} else {
			screen_type_name = "SD";
			screen_type = 0;
		}
		
		MermaidResourceManager.init();
		
		language = new Language();
		language.loadLanguage(Utils.detectLanguage());
	}
	
	public SoundManager getSoundManager() {
		return sound_manager;
	}
	
	public String getScreenTypeName() {
		return screen_type_name;
	}
	
	public int getScreenType() {
		return screen_type;
	}
	
	/**
	 * Toggles between the two screen types. Any name other than "SD" switches to SD.
	 */
	public void switchScreen() {
		if (Utils.strEquals("SD", screen_type_name)) {
			screen_type_name = "HD";
			screen_type = 1;
		} else {
			screen_type_name = "SD";
			screen_type = 0;
		}
	}
	
	public PurchaseManager getPurchaseManager() {
		return pmanager;
	}
	
	public TouchDispatcher getTouchDispatcher() {
		return touch_dispatch;
	}
	
	/**
	 * Must run before draw, save or stop, because player and loader are created here. The
	 * dispatcher and loader must exist before loadMenu, which passes the dispatcher to the Menu
	 * and hands the menu to the loader.
	 */
	public void start(boolean autoresume) {
		
		sound_manager.load();
		
		player = new Player();
		player.restore();
		
		touch_dispatch = new TouchDispatcher();
		loader = new Loader();
		
		game = null;
		menu = null;

		loadMenu(false, autoresume);
		started = true;
	}
	
	public void stop() {
		
		// Cleared first so that draw stops rendering while teardown proceeds.
		started = false;
		
		player.save();
		
		if (game != null) {
			game.saveGame();
			game.stop();
		}
		
		if (menu != null) {
			menu.stop();
		}
				
		sound_manager.stop();
		sound_manager.unload();
	}

	public void save() {
		
		player.save();
		
		if (game != null) {
			game.saveGame();
		}
	}

	/**
	 * Does nothing until start has set started, so frames arriving earlier are ignored.
	 */
	public void draw(int width, int height) {

		if (started) {
			checkPurchases();
			loader.draw(width, height);
		}
	}	

	/**
	 * Keeps at most one of game and menu alive; the other reference is dropped.
	 */
	public void loadGame(ScenarioLauncher scl, boolean auto_restore) {
		game = new Game(this, language, touch_dispatch, player, auto_restore, scl);
		menu = null;
		loader.loadLoadable(game);
	}

	public void loadMenu(boolean show_maps, boolean autoresume) {
		menu = new Menu(this, language, touch_dispatch, player, show_maps, autoresume);
		game = null;
		loader.loadLoadable(menu);
	}
	
	/**
	 * Runs on every drawn frame. Each item that validates adds its hat amount and saves the player
	 * at once, so several items can be credited in the same frame.
	 */
	public void checkPurchases() {
		
		if (pmanager.validatePurchaseItem1()) {			
			player.changeHats(20000);
			player.save();
		}
		
		if (pmanager.validatePurchaseItem2()) {			
			player.changeHats(200000);
			player.save();
		}
		
		if (pmanager.validatePurchaseItem3()) {			
			player.changeHats(2000000);
			player.save();
		}
		
		if (pmanager.validatePurchaseItem4()) {			
			player.changeHats(20000000);
			player.save();
		}
		
		if (pmanager.validatePurchaseItem5()) {			
			player.changeHats(200000000);
			player.save();
		}
	}
}
