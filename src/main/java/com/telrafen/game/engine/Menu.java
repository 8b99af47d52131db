/*
 * Runs the title menu, which has a main screen, a mission map screen and a reward screen;
 * show_maps and show_reward decide which one is shown. The constructor builds the fixed mission
 * list and finds the saved mission named in the "saveid" file. load then builds textures, layouts
 * and one map card per mission, and startMain, startMaps or startReward switch screens by
 * re-registering only that screen's touch listeners. Each draw call measures elapsed time, runs
 * compute to react to clicks and pending rewards, then lays out and draws the active screen. With
 * autoresume set, load builds nothing, draw renders nothing and compute hands the saved mission
 * straight to the app.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.MermaidFile;
import com.telrafen.mermaid.RenderUtils;
import com.telrafen.mermaid.TexturePool;
import com.telrafen.mermaid.Vector;
import com.telrafen.ptypes.List;
import com.telrafen.splash.Button;
import com.telrafen.splash.Image;
import com.telrafen.splash.ImagePool;
import com.telrafen.splash.Label;
import com.telrafen.splash.Language;
import com.telrafen.splash.Layout;
import com.telrafen.splash.Slider;
import com.telrafen.splash.Splash;
import com.telrafen.splash.SplashContext;
import com.telrafen.splash.SplashFactory;
import com.telrafen.splash.TouchDispatcher;
import com.telrafen.splash.Widget;
import com.telrafen.system.Utils;

public class Menu implements Loadable
{
	/**
	 * When true the menu UI is never built and every compute call asks the app to load
	 * restore_launcher.
	 */
	private boolean autoresume;
	
	/**
	 * Rebuilds the mission list in play order. Each launcher receives the list size at its
	 * creation, which equals its position: LivMan gets 0, Geneva 5, the first reward 6, China 24
	 * and the last reward 25. Positions matter because load unlocks an entry when its position is
	 * at most the player's level.
	 */
	public void initMissions()
	{
		missions = new List();

		missions.addLast(new ScenarioLivMan(missions.size()));
		missions.addLast(new ScenarioAbilene(missions.size()));
		missions.addLast(new ScenarioSeaside(missions.size()));
		missions.addLast(new ScenarioWoodstock(missions.size()));
		missions.addLast(new ScenarioJohannesburg(missions.size()));

		missions.addLast(new ScenarioGeneva(missions.size()));
		// The last argument is the value startReward switches on: 0 selects the bronze screen and
		// 2 the gold one.
		rwd1 = new ScenarioReward(missions.size(), "milestone1", "certicon", 0);
		missions.addLast(rwd1);

		missions.addLast(new ScenarioBarcelona(missions.size()));
		missions.addLast(new ScenarioJapan(missions.size()));
		missions.addLast(new ScenarioOslo(missions.size()));
		missions.addLast(new ScenarioHelsinki(missions.size()));
		missions.addLast(new ScenarioFlorence(missions.size()));
		missions.addLast(new ScenarioKenya(missions.size()));
		missions.addLast(new ScenarioBrazil(missions.size()));
		missions.addLast(new ScenarioCanada(missions.size()));
		missions.addLast(new ScenarioIndia(missions.size()));
		missions.addLast(new ScenarioGermany(missions.size()));
		missions.addLast(new ScenarioUK(missions.size()));
		missions.addLast(new ScenarioRussia(missions.size()));
		missions.addLast(new ScenarioAustralia(missions.size()));
		missions.addLast(new ScenarioGoldRush(missions.size()));
		missions.addLast(new ScenarioArabia(missions.size()));
		missions.addLast(new ScenarioTexas(missions.size()));
		missions.addLast(new ScenarioFrance(missions.size()));
		missions.addLast(new ScenarioChina(missions.size()));

		rwd2 = new ScenarioReward(missions.size(), "milestone3", "winicon", 2);
		missions.addLast(rwd2);
	}
	
	/**
	 * Reads the saved mission name from "saveid" and keeps the first launcher with that name in
	 * restore_launcher. When the file isn't valid, the placeholder "None" is compared instead.
	 * With no match, restore_launcher keeps its prior value, which is null on a fresh Menu, and
	 * that hides the resume button in startMain.
	 */
	private void restore()
	{
		MermaidFile gameid = new MermaidFile();
		gameid.openForRead("saveid");

		String name = "None";

		if (gameid.isValid())
		{
			name = gameid.readString();
			gameid.close();
		}

		missions.restart();
		while(missions.hasNext())
		{
			ScenarioLauncher launcher = (ScenarioLauncher)missions.next();
			if (Utils.strEquals(name, launcher.getName()))
			{
				restore_launcher = launcher;
				break;
			}
		}
	}
	
	public Menu(App app, Language language, TouchDispatcher dispatch, Player player, boolean show_maps, boolean resume)
	{
		this.app = app;
		this.dispatch = dispatch;
		this.player = player;

		initMissions();
		// restore scans missions, so it must run after initMissions.
		restore();

		this.show_maps = show_maps;
		show_reward = false;
		this.language = language;
		autoresume = resume;
	}
	
	/**
	 * Syncs the sound and phone/tablet icons with the current settings, clears both screen flags
	 * so draw shows the main screen, and registers only the main screen's buttons. The resume
	 * button is shown and registered only when a saved mission was found.
	 */
	public void startMain()
	{
		if (app.getSoundManager().hasSound())
		{
			imgsound.show();
			imgnosound.hide();
		}
		else
		{
			imgsound.hide();
			imgnosound.show();
		}

		if (app.getScreenType() == 0)
		{
			phone.show();
			tablet.hide();
		}
		else
		{
			phone.hide();
			tablet.show();
		}

		show_maps = false;
		show_reward = false;

		// Listeners are reset first so buttons from the map or reward screen stop receiving
		// touches.
		dispatch.resetListeners();
		dispatch.addTouchListener(button_play);
		langlabel.setText(language.getName());
		dispatch.addTouchListener(lang);
		dispatch.addTouchListener(screen);
		dispatch.addTouchListener(sound);

		if (restore_launcher != null)
		{
			resume_layout.show();
			dispatch.addTouchListener(button_resume);
		}
		else
			resume_layout.hide();
	}
	
	/**
	 * Scrolls the slider to the card at the player's level and registers the exit button, the
	 * slider and every unlocked mission's play button.
	 */
	public void startMaps()
	{
		maps_slider.resetSlideSpeed();
		maps_slider.slide(player.getLevel());

		show_maps = true;
		show_reward = false;

		dispatch.resetListeners();
		dispatch.addTouchListener(button_maps_exit);
		dispatch.addTouchListener(maps_slider);

		missions_buttons.restart();
		while(missions_buttons.hasNext())
		{
			Button b = (Button)missions_buttons.next();
			dispatch.addTouchListener(b);
		}
	}
	
	/**
	 * Value 0 puts the certificate image and the bronze title into the reward layout and sets the
	 * counter to 5000. Value 2 uses the win image, the gold title and 50000. Any other value only
	 * switches the flags and listeners, so the reward layout keeps its previous content.
	 */
	public void startReward(ScenarioReward rwd)
	{
		dispatch.resetListeners();
		dispatch.addTouchListener(reward_exit);

		show_maps = false;
		show_reward = true;

		if (rwd.getValue() == 0)
		{
			((Layout)splash_reward.get("reward")).reset();
			splash_reward.get("reward").addChild(cert);
			((Label)splash_reward.get("name")).setText(language.getTranslation("bronze"));
			counter.setCounter(5000);
			app.getSoundManager().playWin2();
		}
		else
		if (rwd.getValue() == 2)
		{
			((Layout)splash_reward.get("reward")).reset();
			splash_reward.get("reward").addChild(win);
			((Label)splash_reward.get("name")).setText(language.getTranslation("gold"));
			counter.setCounter(50000);
			app.getSoundManager().playWin2();
		}
	}
	
	@Override
	public void load()
	{
	  // Under autoresume none of the fields below are created; unload's null checks and draw's
	  // autoresume test allow for that.
	  if (!autoresume)
	  {
		texture_pool = new TexturePool();
		texture_pool.create("ui/ui3");
		texture_pool.create("ui/ui4");
		texture_pool.create("ui/ui6");
		texture_pool.create("ui/ui11");

		splash_context = new SplashContext(texture_pool);
		splash_context.loadFont("ui/font1.font", "ui/font1");
		// Palette entries 0 to 8 are RGBA with channels scaled from 0-255 into 0-1, for example
		// 242/255 ≈ 0.949.
		splash_context.setColor(0, new Vector(  0, 0, 0, 1));
		splash_context.setColor(1, new Vector(242.0f/255, 249.0f/255, 223.0f/255, 1));
		splash_context.setColor(2, new Vector(216.0f/255, 241.0f/255,  99.0f/255, 1));
		splash_context.setColor(3, new Vector(216.0f/255,   0,   0, 1));
		splash_context.setColor(4, new Vector(  0, 216.0f/255,   0, 1));
		splash_context.setColor(5, new Vector(  1,   1,   1, 1));
		splash_context.setColor(6, new Vector(1.0f,  0.627450980392f,  0.18823529f, 1));
		splash_context.setColor(7, new Vector(0.13725490196078431f,  1.0f,  0.278431373f, 1));
		splash_context.setColor(8, new Vector(0.4941176470588235294f,  0.6509803921568627f,  0.8509803921568627f, 1));
		ImagePool image_pool = new ImagePool(splash_context);
		image_pool.load("ui/ui3.im");
		image_pool.load("ui/ui4.im");
		image_pool.load("ui/ui6.im");
		image_pool.load("ui/ui11.im");

		// Screen type 1 loads the _hd main and map layouts and any other type loads the standard
		// ones. Both cases share the same reward layout.
		if (app.getScreenType() == 1)
		{
			splash_main = (new SplashFactory(splash_context, image_pool, language)).load("ui/menumain_hd.sp");
			splash_maps = (new SplashFactory(splash_context, image_pool, language)).load("ui/menumaps_hd.sp");
			splash_reward = (new SplashFactory(splash_context, image_pool, language)).load("ui/menureward.sp");
		}
		else
		{
			splash_main = (new SplashFactory(splash_context, image_pool, language)).load("ui/menumain.sp");
			splash_maps = (new SplashFactory(splash_context, image_pool, language)).load("ui/menumaps.sp");
			splash_reward = (new SplashFactory(splash_context, image_pool, language)).load("ui/menureward.sp");
		}

		cert = new Image(image_pool, "cert", true, false);
		win = new Image(image_pool, "win", true, false);

		// The counter is attached to the reward screen once; startReward only changes its value.
		counter = new WidgetCounter(splash_context, image_pool, true);
		splash_reward.get("counter").addChild(counter);

		hat_label = (Label)splash_maps.get("money");

		reward_exit = (Button)splash_reward.get("rwdexit");
		maps_slider = (Slider)splash_maps.get("slider");

		// A single factory is reused to load a fresh menumapinfo card for each mission.
		SplashFactory mapinfo = new SplashFactory(splash_context, image_pool, language);

		missions_buttons = new List();

		// count is the entry's position in missions, and cards enter the slider in that same
		// order.
		int count = 0;
		missions.restart();
		while(missions.hasNext())
		{
			ScenarioLauncher scn = (ScenarioLauncher)missions.next();

			Splash info = mapinfo.load("ui/menumapinfo.sp");
			((Label)info.get("name")).setText(language.getTranslation(scn.getName()));

			((Layout)info.get("image")).addChild(new Image(image_pool, scn.getImage(), true, false));

			// Only missions up to the player's level are playable
			if (count <= player.getLevel())
			{
				// Play buttons are collected in mission order for the unlocked prefix only.
				// compute relies on this to pair the k-th button with the k-th mission.
				missions_buttons.addLast(info.get("play"));
				info.get("locked").hide();
			}
			else
				info.get("playlayout").hide();

			maps_slider.addChild(info);

			count++;
		} 

		resume_layout = (Layout)splash_main.get("resumelayout");

		button_play = (Button)splash_main.get("play");
		button_resume = (Button)splash_main.get("resume");

		button_maps_exit = (Button)splash_maps.get("exit");

		resumelabel = (Label)splash_main.get("resumelabel");
		resumeimage = (Image)splash_main.get("resumeimage");

		lang = (Button)splash_main.get("lang");
		langlabel = (Label)splash_main.get("langlabel");
		screen =(Button) splash_main.get("screen");
		sound = (Button)splash_main.get("sound");

		imgsound = splash_main.get("imgsound");
		imgnosound = splash_main.get("imgnosound");

		phone = splash_main.get("phone");
		tablet = splash_main.get("tablet");

		texture_pool.load();

		// On the first load, show_maps comes from the constructor, so the menu can reopen directly
		// on the map screen.
		if (show_maps)
			startMaps();
		else
			startMain();
				
		// Taken after loading, so the first draw's time step doesn't include the load time.
		lasttime = Utils.microTime();
	  }
	}
	
	@Override
	public void unload()
	{
		// Either field may be null when load skipped creation under autoresume.
		if (texture_pool != null) texture_pool.unload();
		if (splash_context != null) splash_context.unload();
	}
	
	public void stop()
	{
	}

	public void playButton()
	{
		app.getSoundManager().playButton();
	}

	public void playButton2()
	{
		app.getSoundManager().playButton2();
	}
	
	public void compute(float dtime)
	{
		if (autoresume)
			app.loadGame(restore_launcher, true);
		else
		{
			dispatch.compute(dtime);

			// Toggles between EN and FR. With any other language nothing is loaded, but the menu
			// is still reloaded.
			if (lang.validateClicked())
			{
				playButton();
				if (Utils.strEquals(language.getName(), "EN"))
				{
					language.loadLanguage("FR");
				}
				else
				if (Utils.strEquals(language.getName(), "FR"))
				{
					language.loadLanguage("EN");
				}
				app.loadMenu(false, false);
			}
			if (screen.validateClicked())
			{
				playButton();
				// The menu is reloaded after switching because load picks its layouts by screen
				// type.
				app.switchScreen();
				app.loadMenu(false, false);
			}
			if (sound.validateClicked())
			{
				// The click sound plays only after sound has been turned on.
				app.getSoundManager().toggleSound();
				if (app.getSoundManager().hasSound())
				{
					imgsound.show();
					imgnosound.hide();
					playButton();
				}
				else
				{
					imgsound.hide();
					imgnosound.show();
				}
			}

			if (button_play.validateClicked())
			{
				playButton();
				startMaps();
			}
			if (button_resume.validateClicked())
			{
				playButton();
				app.loadGame(restore_launcher, true);
				// Returns at once, so no other button or reward is processed in this frame.
				return;
			}
			if (reward_exit.validateClicked())
			{
				startMaps();
			}
			if (button_maps_exit.validateClicked())
			{
				playButton2();
				startMain();
			}
			// missions is rewound and advanced in step with missions_buttons. Because load made
			// buttons only for positions 0 up to the player's level, in order, each button meets
			// its own mission. For example, at level 2 the three buttons match LivMan, Abilene and
			// Seaside.
			missions.restart();

			missions_buttons.restart();
			while(missions_buttons.hasNext())
			{
				Button b = (Button)missions_buttons.next(); 
				ScenarioLauncher scn = (ScenarioLauncher)missions.next();
				if (b.validateClicked())
				{
					playButton();
					// An entry without a scenario is a reward entry, which is the case the cast
					// below assumes.
					if (scn.getScenario() != null)
 						app.loadGame(scn, false);
					else
						startReward((ScenarioReward)scn);
				}
			}

			// When Player reports a reward due, the same hat amount the counter shows is granted,
			// the reward screen opens and the player is saved.
			if (player.validateReward1())
			{
				player.changeHats(5000);
				startReward(rwd1);
				player.save();
			}

			if (player.validateReward2())
			{
				player.changeHats(50000);
				startReward(rwd2);
				player.save();
			}
		}
	}
	
	@Override
	public void draw(int width, int height)
	{
		// The time since the previous draw feeds both compute and widget animation.
		double current_time = Utils.microTime();
		double dtime = current_time - lasttime;
		lasttime = current_time;

		// compute runs before rendering, so a screen switch caused by a click is drawn in the same
		// frame.
		compute((float)dtime);

		if (!autoresume)
		{
        	RenderUtils.initRendering();
        	RenderUtils.initViewport(0, 0, width, height);        	
        	RenderUtils.clearColorDepth();

        	splash_context.layout(0,0, width, height);

        	// The reward screen takes precedence over the maps screen, and the maps screen over
        	// the main screen.
        	if (show_reward)
        	{
        		splash_reward.layout(splash_context, 0,0, width, height);

        		splash_context.bind();
        		splash_reward.draw(splash_context, (float)dtime);
        	}
        	else
        	if (show_maps)
        	{
        		player.setHatLabel(hat_label);

        		splash_maps.layout(splash_context, 0,0, width, height);

        		splash_context.bind();

        		splash_maps.draw(splash_context, (float)dtime);
        	}
        	else
        	{
        		splash_main.layout(splash_context, 0,0, width, height);

        		// Moves the resume image to just after the resume label's text (x = label x + text
        		// width), keeping its own y and size. This step runs after the main layout, which
        		// would otherwise place it.
        		resumeimage.layout(splash_context, resumelabel.getX()+resumelabel.getTextWidth(), resumeimage.getY(), resumeimage.getWidth(), resumeimage.getHeight());

        		splash_context.bind();

        		splash_main.draw(splash_context, (float)dtime);
        	}
        	splash_context.unbind();
		}
	}
	
	private App app;
	private Player player;

	private List missions;
	/**
	 * The saved mission found by restore, or null; resume and autoresume load it.
	 */
	private ScenarioLauncher restore_launcher;

	private ScenarioReward rwd1;
	private ScenarioReward rwd2;

	/**
	 * Select what draw renders; show_reward is checked before show_maps.
	 */
	private boolean show_maps;
	private boolean show_reward;

	private WidgetCounter counter;

	private TouchDispatcher dispatch;
	private TexturePool texture_pool;
	private SplashContext splash_context;

	private Splash splash_main;
	private Splash splash_maps;
	private Splash splash_reward;

	private Layout resume_layout;
	private Button button_play;
	private Button button_resume;

	private Label resumelabel;
	private Image resumeimage;

	private Label langlabel;

	private Button button_maps_exit;
	private Button reward_exit;

	private Button lang;
	private Button screen;
	private Button sound;
	private Widget phone;
	private Widget tablet;
	private Widget imgsound;
	private Widget imgnosound;


	private Image cert;
	private Image win;

	private Label hat_label;

	/**
	 * Time of the previous draw, used to derive each frame's time step.
	 */
	private double lasttime;
	private Language language;

	private Slider maps_slider;
	/**
	 * Play buttons of unlocked entries, in mission order.
	 */
	private List missions_buttons;
}
