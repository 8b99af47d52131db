/*
 * Runs the screen where a train's route is edited. setTrain must come before start, which marks
 * the train routed and ghosted and rebuilds the touch listeners from the buttons, the train route,
 * this mode and the camera controller. compute polls the buttons each frame: no deletes the train,
 * and yes leads to train configuration in the create workflow or to the train viewer otherwise. It
 * also recomputes the tip and whether yes is visible from the route's resolve state.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Vector;
import com.telrafen.splash.Button;
import com.telrafen.splash.Splash;
import com.telrafen.splash.SplashContext;
import com.telrafen.splash.SplashFactory;
import com.telrafen.splash.Text;
import com.telrafen.splash.TouchListener;
import com.telrafen.system.Utils;

public class ModeRouteEditor implements Mode, TouchListener {

	/**
	 * True when the route is edited while creating a new train; it shows the no button and sends
	 * yes to train configuration instead of the viewer.
	 */
	private boolean create_workflow;
	private Train train;
	private Game game;
	private ViewMap viewmap;

	
	private SplashContext splash_context;
	private Splash splash;
	private Button button_yes;
	private Button button_no;
	private Button button_delete;
	private Text tip;

	/**
	 * Scratch vectors reused by tap to receive the screen-to-world conversion, so no vector is
	 * allocated per tap.
	 */
	private Vector temp;
	private Vector temp2;
	
	public ModeRouteEditor(Game g, ViewMap vm) {
		game = g;
		viewmap = vm;		
		
		
		splash_context = game.getSplashContext();
		
		// The HD flag picks which splash file is loaded; both must define the yes, no, delete and
		// tip widgets cast below.
		if(g.isHD()) {
			splash = new SplashFactory(splash_context, game.getImagePool(), game.getLanguage()).load("ui/moderouteeditor_hd.sp");
		}
		else {
		    splash = new SplashFactory(splash_context, game.getImagePool(), game.getLanguage()).load("ui/moderouteeditor.sp");
		}
		    
		button_yes = (Button)splash.get("yes");
		button_no = (Button)splash.get("no");
		button_delete = (Button)splash.get("delete");
		tip = (Text)splash.get("tip");
				
		temp = new Vector();
		temp2 = new Vector();
	}
	
	public void setTrain(Train t, boolean create_workflow) {
		train = t;
		this.create_workflow = create_workflow;
	}

	@Override
	public void start() {
		
		train.setRouted();
		
		// yes stays hidden until compute finds a route it can accept.
		button_yes.hide();
		
		viewmap.setSplitMode(false, false, false);
		
		// Clearing the listeners first drops whatever the previous mode registered before this
		// mode adds its own.
		game.getTouchManager().resetListeners();
		
		game.getTouchManager().addTouchListener(button_yes);
		if(create_workflow) {
		  button_no.show();
		  game.getTouchManager().addTouchListener(button_no);
		}
		else {
			// Outside the create workflow there is no cancel button, so the train cannot be
			// deleted from this screen.
			button_no.hide();
		}
		
		train.setGhost();
		
		

		game.getTouchManager().addTouchListener(button_delete);
		
		if(train!=null)
			game.getTouchManager().addTouchListener(train.getTrainRoute());
		
		game.getTouchManager().addTouchListener(this);
		game.getTouchManager().addTouchListener(viewmap.getCameraController());
		game.getTouchManager().addGestureListner(viewmap.getCameraController());
	}


	@Override
	public void stop() {
		game.getRailManager().resetInUseRails();
		game.getTrainManager().updateInUseRails();
	}

	@Override
	public boolean tap(float start_x, float start_y) {
		
		// The tap becomes two world-space vectors in temp and temp2, which pick uses to find a
		// building; the result goes straight to selectBuilding, and the tap is always consumed.
		game.getViewMap().getCamera().screenToWorld(temp, temp2, start_x, start_y);
		
		Building b = game.getBuildingManager().pick(temp, temp2);

		game.getBuildingManager().selectBuilding(b);		
		
		
		return true;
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

	
	public void updateTip() {
		
	}
	
	@Override
	public void compute(double time, float dtime) {
		
			
		// The else-if chain handles one button per frame, with no taking priority over yes and yes
		// over delete.
		if(button_no.validateClicked()) { 
			game.getSoundManager().playButton2();
			game.getTrainManager().deleteTrain(train);
			viewmap.setModeEye();
		}
		else if(button_yes.validateClicked()) {
			train.setGhost();
			if(create_workflow) {
				game.getSoundManager().playButton();
				// Both branches restart the route at the current frame time; they differ only in
				// the next mode and in setRunning being called for an existing train.
				train.restartRoute(time);
				viewmap.setModeTrainConfig(train, true);			
		    }
			else {
				game.getSoundManager().playButton();
				train.restartRoute(time);
				train.setRunning();
				viewmap.setModeTrainViewer(train);
			}
		}
		else if(button_delete.validateClicked()) {
			if(train != null) {
				game.getSoundManager().playButton();
				train.getTrainRoute().deleteWaypoint();
			}		
		}
		

		if(train != null) {

			// There are three states. A route that can resolve but is not resolved shows
			// invalidroute in color 3 with yes hidden. A resolved route shows okcancel when the
			// flag count is 6, endroute otherwise. In any other state the tip asks for flag
			// getFlagNb()+1, so with 2 flags planted it ends in 3.
			if(train.getTrainRoute().canResolv() && (!train.getTrainRoute().isResolved())) {
				tip.setColor(3);
				tip.setText(game.getTranslation("invalidroute"));
				button_yes.hide();

			}
			else if(train.getTrainRoute().isResolved()) {
				tip.setColor(0);
				if(train.getTrainRoute().getFlagNb() == 6) {
					tip.setText(game.getTranslation("okcancel"));
				}
				else {
					tip.setText(game.getTranslation("endroute"));
				}
				button_yes.show();
			}
			else {
				tip.setColor(0);
				tip.setText(Utils.strcat(game.getTranslation("plantflag"), Utils.int2str(train.getTrainRoute().getFlagNb() + 1)));
				button_yes.show();
			}
            		
			// This runs after the branch above, so yes stays hidden whenever the route cannot
			// resolve, overriding the show calls.
			if(!train.getTrainRoute().canResolv()) {
				button_yes.hide();
			}
		}			
	}

	@Override
	public void draw(int width, int height, float dtime) {
		game.getTrainManager().drawMarkers(train, viewmap.getCamera());		
	}

	@Override
	public void draw2D(int width, int height, float dtime) {
		// Layout is redone every frame at the current size before binding and drawing, so a resize
		// takes effect at once.
		splash_context.layout(0, 0, width, height);
		splash.layout(splash_context, 0, 0, width, height);
		splash_context.bind();
		
		splash.draw(splash_context, dtime);
		
		splash_context.unbind();
	}

}
