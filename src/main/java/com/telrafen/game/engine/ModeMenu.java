/*
 * A pause menu with restart, quit and cancel buttons. start() pauses the game and stop() unpauses
 * it. Only the three buttons are registered, so map taps and camera gestures do nothing while the
 * menu is open. compute() polls the buttons: restart and quit go to the game, and cancel returns
 * to the eye mode.
 */
package com.telrafen.game.engine;

import com.telrafen.splash.Button;
import com.telrafen.splash.Splash;
import com.telrafen.splash.SplashContext;
import com.telrafen.splash.SplashFactory;
import com.telrafen.splash.TouchListener;

public class ModeMenu implements Mode,  TouchListener{
	
	private Game game;
	private ViewMap viewmap;
	
	private SplashContext splash_context;
	private Splash splash;
	private Button restart;
	private Button quit;
	private Button cancel;
	
	public ModeMenu(Game g, ViewMap vm){
		game = g;
		viewmap = vm;
		
		splash_context = game.getSplashContext();
		
		if (g.isHD()){
			splash = new SplashFactory(splash_context, game.getImagePool(), game.getLanguage()).load("ui/modemenu_hd.sp");
		} else {
			splash = new SplashFactory(splash_context, game.getImagePool(), game.getLanguage()).load("ui/modemenu.sp");
		}
		
		restart = (Button) splash.get("restart");
		quit = (Button) splash.get("quit");
		cancel = (Button) splash.get("cancel");
	}

	@Override
	public void start() {
		// Unlike the map modes, this mode does not register itself or the camera controller, and
		// start() does not run an initial compute() pass.
		game.getTouchManager().resetListeners();
		
		game.getTouchManager().addTouchListener(restart);
		game.getTouchManager().addTouchListener(quit);
		game.getTouchManager().addTouchListener(cancel);
		
		// The game stays paused while the menu is active; stop() clears the flag again.
		game.setPaused(true);
	}

	@Override
	public void stop() {
		game.setPaused(false);
	}

	@Override
	public boolean tap(float start_x, float start_y) {
		return false;
	}

	@Override
	public boolean drag_start(float start_x, float start_y) {
		return false;
	}

	@Override
	public void drag(float start_x, float start_y, float dx, float dy) {
	}

	@Override
	public void drag_end(float end_x, float end_y) {
	}

	@Override
	public void compute(double time, float dtime) {
		
		// The three buttons are checked independently of each other, each playing the button sound
		// before it acts.
		if (restart.validateClicked()){ game.getSoundManager().playButton(); game.restart(); }
		
		if (quit.validateClicked()){ game.getSoundManager().playButton(); game.exit(); }
		
		if (cancel.validateClicked()){ game.getSoundManager().playButton(); viewmap.setModeEye(); }
	}

	@Override
	public void draw(int width, int height, float dtime) {
	}

	@Override
	public void draw2D(int width, int height, float dtime) {
		// The menu draws only its 2D layout, refreshed to the full screen size each frame.
		splash_context.layout(0, 0, width, height);
		splash.layout(splash_context, 0, 0, width, height);
		splash_context.bind();
		splash.draw(splash_context, dtime);
		splash_context.unbind();
	}

}
