/*
 * A map mode where tapping a rail switch toggles its lights and recomputes light zones; the exit
 * button goes back to the eye mode. Setup, listener registration and drawing follow the same steps
 * as the other map modes: load the HD or standard layout, reset the listeners, then register exit,
 * this mode and the camera controller.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Vector;
import com.telrafen.splash.Button;
import com.telrafen.splash.Splash;
import com.telrafen.splash.SplashContext;
import com.telrafen.splash.SplashFactory;
import com.telrafen.splash.TouchListener;

public class ModeLights implements Mode,  TouchListener{
	
	private Game game;
	private ViewMap viewmap;
	
	private SplashContext splash_context;
	private Splash splash;
	
	private Button exit;
	
	/**
	 * Scratch vectors that screenToWorld fills on each tap and that pickRailSwitch then reads.
	 */
	private Vector temp;
	private Vector temp2;
	
	public ModeLights(Game g, ViewMap vm){
		game = g;
		viewmap = vm;
		
		splash_context = game.getSplashContext();
		
		if (g.isHD()){
			splash = new SplashFactory(splash_context, game.getImagePool(), game.getLanguage()).load("ui/modelights_hd.sp");	
		} else {
			splash = new SplashFactory(splash_context, game.getImagePool(), game.getLanguage()).load("ui/modelights.sp");
		}

		
		exit = (Button) splash.get("exit");
		
		temp = new Vector();
		temp2 = new Vector();
	}

	@Override
	public void start() {
		game.getTouchManager().resetListeners();
		game.getTouchManager().addTouchListener(exit);
		game.getTouchManager().addTouchListener(this);
		game.getTouchManager().addTouchListener(viewmap.getCameraController());
		game.getTouchManager().addGestureListner(viewmap.getCameraController());	
		// One pass with zero times checks the exit button before the first regular frame.
		compute(0, 0);
	}

	@Override
	public void stop() {
	}


	@Override
	public boolean tap(float start_x, float start_y) {
		game.getViewMap().getCamera().screenToWorld(temp, temp2, start_x, start_y);
		
		
		// The switch is picked from the camera, the screen point and the world vectors; the two
		// null arguments and the final true are passed as they are.
		RailSwitch rs = game.getRailManager().pickRailSwitch(game.getViewMap().getCamera(), start_x, start_y, temp, temp2, null, null, true);
		if (rs != null){
			game.getSoundManager().playPlant();
			rs.toggleLights();
			// Toggling a switch changes which lights are lit, so zones are recomputed right away.
			game.getRailManager().computeLightZones();
			return true;
		} 
		
		// A tap that hits no switch returns false.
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
	
		
		// Only the exit button is polled; this mode has no money or hat labels to update.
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
		// Layout runs every frame so a size change applies at once; drawing sits between bind and
		// unbind.
		splash_context.layout(0, 0, width, height);
		splash.layout(splash_context, 0, 0, width, height);
		splash_context.bind();
		splash.draw(splash_context, dtime);
		splash_context.unbind();
	}

}
