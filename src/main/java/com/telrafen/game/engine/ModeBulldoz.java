/*
 * A map mode where tapping a rail removes it, as long as the rail has no station and is not in
 * use. The constructor loads the HD or standard layout and pulls out the money label, hat label
 * and exit button. start() rebuilds the touch listener list and runs one compute() pass. compute()
 * hands the labels to the game and player each frame and goes back to the eye mode when exit is
 * clicked. draw2D() lays out and draws that layout.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Vector;
import com.telrafen.splash.Button;
import com.telrafen.splash.Label;
import com.telrafen.splash.Splash;
import com.telrafen.splash.SplashContext;
import com.telrafen.splash.SplashFactory;
import com.telrafen.splash.TouchListener;

public class ModeBulldoz implements Mode,  TouchListener{
	
	private Game game;
	private ViewMap viewmap;
	
	private SplashContext splash_context;
	private Splash splash;
	
	private Label money_label;
	private Label hat_label;
	private Button exit;
	
	/**
	 * Scratch vectors that screenToWorld fills on every tap; they are reused across taps instead
	 * of being allocated each call.
	 */
	private Vector temp;
	private Vector temp2;
	
	public ModeBulldoz(Game g, ViewMap vm){
		game = g;
		viewmap = vm;
		
		splash_context = game.getSplashContext();
		
		if (g.isHD()){
			splash = new SplashFactory(splash_context, game.getImagePool(), game.getLanguage()).load("ui/modebulldoz_hd.sp");	
		} else {
			splash = new SplashFactory(splash_context, game.getImagePool(), game.getLanguage()).load("ui/modebulldoz.sp");
		}
			
		
		money_label = (Label) splash.get("money");
		hat_label = (Label) splash.get("hat");
		
		exit = (Button) splash.get("exit");
		
		temp = new Vector();
		temp2 = new Vector();
	}

	@Override
	public void start() {
		// Clearing the listeners first stops the previous mode's buttons from getting touches;
		// then exit, this mode and the camera controller are registered.
		game.getTouchManager().resetListeners();
		game.getTouchManager().addTouchListener(exit);
		game.getTouchManager().addTouchListener(this);
		game.getTouchManager().addTouchListener(viewmap.getCameraController());
		game.getTouchManager().addGestureListner(viewmap.getCameraController());	
		// One pass with zero times binds the labels and checks exit before the first regular
		// frame.
		compute(0, 0);
	}

	@Override
	public void stop() {
	}


	@Override
	public boolean tap(float start_x, float start_y) {
		game.getViewMap().getCamera().screenToWorld(temp, temp2, start_x, start_y);
		
		// The world vectors from the conversion above, together with the camera and raw screen
		// point, let pickRail find the rail under the finger.
		Rail r = game.getRailManager().pickRail(viewmap.getCamera(), start_x, start_y, temp, temp2);
		
		if (r != null){
			// A rail with a station or in use is left alone, and the tap returns false.
			if (r.getStation() == null && !r.isInUse()){
				game.getSoundManager().playPlant();
				game.getRailManager().deleteRail(r, false);
				// The track layout changed, so light zones are recomputed right after the
				// deletion.
				game.getRailManager().computeLightZones();
				return true;
			}
		}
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
		// Each mode has its own label widgets from its own layout, so they are handed over again
		// every frame.
		game.setMoneyLabel(money_label);
		game.getPlayer().setHatLabel(hat_label);
		
		if (exit.validateClicked()){
			game.getSoundManager().playButton2();
			viewmap.setModeEye();
		}
		
		
	}

	@Override
	public void draw(int width, int height, float dtime) {
	
		
	}

	@Override
	public void draw2D(int width, int height, float dtime) {
		// Layout runs every frame so a screen size change applies at once; drawing must sit
		// between bind and unbind.
		splash_context.layout(0, 0, width, height);
		splash.layout(splash_context, 0, 0, width, height);
		splash_context.bind();
		splash.draw(splash_context, dtime);
		splash_context.unbind();
	}

}
