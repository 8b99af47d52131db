/*
 * The default map mode, with toolbar buttons for shop, options, rail building, new train,
 * bulldozer and lights, plus up to three message buttons. Tapping the map opens the train under
 * the finger, or else passes the building pick to the building manager. The constructor hides the
 * message buttons and both arrows. Other code toggles parts of the UI through showIcons,
 * setRailArrow and setTrainArrow. Every compute() pass turns button clicks into ViewMap mode
 * switches and rebuilds message button visibility from ViewMap slots 0 to 2.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Vector;
import com.telrafen.splash.Button;
import com.telrafen.splash.Label;
import com.telrafen.splash.Layout;
import com.telrafen.splash.Splash;
import com.telrafen.splash.SplashContext;
import com.telrafen.splash.SplashFactory;
import com.telrafen.splash.TouchListener;

public class ModeEye implements Mode,  TouchListener{
	
	private Game game;
	private ViewMap viewmap;
	
	private SplashContext splash_context;
	private Splash splash;
	
	private Label money_label;
	private Label hat_label;
	private Button finance;
	private Button options;
	private Button rail;
	private Button train;
	private Button bulldoz;
	private Button lights;
	
	/**
	 * Message slot N has two buttons: msgN for a message whose canDelete() is true, and msgoN for
	 * one that cannot be deleted; only one of the pair is shown.
	 */
	private Button msg1;
	private Button msg2;
	private Button msg3;
	private Button msgo1;
	private Button msgo2;
	private Button msgo3;
	
	private Vector temp;
	private Vector temp2;
	
	private Layout railarrow;
	private Layout trainarrow;
	
	public ModeEye(Game g, ViewMap vm){
		game = g;
		viewmap = vm;
		
		splash_context = game.getSplashContext();
		
		if (g.isHD()){
			splash = new SplashFactory(splash_context, game.getImagePool(), game.getLanguage()).load("ui/modeeye_hd.sp");
		} else {
			splash = new SplashFactory(splash_context, game.getImagePool(), game.getLanguage()).load("ui/modeeye.sp");
		}
		
		money_label = (Label) splash.get("money");
		hat_label = (Label) splash.get("hat");
		finance = (Button) splash.get("finance");
		options = (Button) splash.get("options");
		
		rail = (Button) splash.get("rail");
		train = (Button) splash.get("train");
		bulldoz = (Button) splash.get("bulldoz");
		lights = (Button) splash.get("lights");
		
		// Message buttons stay hidden until compute() finds messages in the ViewMap.
		msg1 = (Button) splash.get("msg1"); msg1.hide();
		msg2 = (Button) splash.get("msg2"); msg2.hide();
		msg3 = (Button) splash.get("msg3"); msg3.hide();
		msgo1 = (Button) splash.get("msgo1"); msgo1.hide();
		msgo2 = (Button) splash.get("msgo2"); msgo2.hide();
		msgo3 = (Button) splash.get("msgo3"); msgo3.hide();
		
		temp = new Vector();
		temp2 = new Vector();
		
		// Both arrows start hidden; only setRailArrow and setTrainArrow show them.
		railarrow = (Layout) splash.get("railarrow"); railarrow.hide();
		trainarrow = (Layout) splash.get("trainarrow"); trainarrow.hide();
	}

	/**
	 * All four toolbar buttons are set on every call, so callers must pass the full wanted state,
	 * not only the icons they want to change.
	 */
	public void showIcons(boolean srail, boolean strain, boolean slights, boolean sbulldoz){
			
		if (srail){
			rail.show();
		} else {
			rail.hide();
		}
		
		if (strain){
			train.show();
		} else {
			train.hide();
		}
		
		if (slights){
			lights.show();
		} else {
			lights.hide();
		}
		
		if (sbulldoz){
			bulldoz.show();
		} else {
			bulldoz.hide();
		}
		
		
	}
	
	@Override
	public void start() {
		game.getTouchManager().resetListeners();
		// Every button is registered, hidden message buttons included; this mode and the camera
		// controller come after them.
		game.getTouchManager().addTouchListener(finance);
		game.getTouchManager().addTouchListener(options);	
		game.getTouchManager().addTouchListener(rail);	
		game.getTouchManager().addTouchListener(train);	
		game.getTouchManager().addTouchListener(bulldoz);	
		game.getTouchManager().addTouchListener(lights);	
		game.getTouchManager().addTouchListener(msg1);
		game.getTouchManager().addTouchListener(msg2);
		game.getTouchManager().addTouchListener(msg3);
		game.getTouchManager().addTouchListener(msgo1);
		game.getTouchManager().addTouchListener(msgo2);
		game.getTouchManager().addTouchListener(msgo3);
		game.getTouchManager().addTouchListener(this);
		game.getTouchManager().addTouchListener(viewmap.getCameraController());
		game.getTouchManager().addGestureListner(viewmap.getCameraController());	
		// Runs once so labels and message buttons are correct before the first frame.
		compute(0, 0);
	}

	public void setRailArrow(boolean value){
		if (value){
			railarrow.show();
		} else {
			railarrow.hide();
		}
	}
	
	public void setTrainArrow(boolean value){
		if (value){
			trainarrow.show();
		} else {
			trainarrow.hide();
		}
	}
	
	
	@Override
	public void stop() {
	}


	@Override
	public boolean tap(float start_x, float start_y) {
		game.getViewMap().getCamera().screenToWorld(temp, temp2, start_x, start_y);
		
		// Trains take priority over buildings: the building pick only happens when no train is
		// under the tap.
		Train t = game.getTrainManager().pick(temp, temp2);
		if (t != null){ game.getSoundManager().playButton(); viewmap.setModeTrainViewer(t); } else {
			Building b = game.getBuildingManager().pick(temp, temp2);
			// The pick result is passed on even when it is null.
			game.getBuildingManager().selectBuilding(b);
		}
		
		// Returns true whether or not anything was picked.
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

	@Override
	public void compute(double time, float dtime) {
		game.setMoneyLabel(money_label);
		game.getPlayer().setHatLabel(hat_label);
		
		// Options is checked on its own, but rail, train, bulldozer and lights are chained, so at
		// most one of those four acts in a frame.
		if (options.validateClicked()){ game.getSoundManager().playButton(); viewmap.setModeMenu(); }
		
		if (rail.validateClicked()){ game.getSoundManager().playButton(); viewmap.setModeBuild(); } else{
			if (train.validateClicked()){
				game.getSoundManager().playButton();
				// A new train is created before the route editor opens, and the editor gets true
				// as its second argument.
				Train t = game.getTrainManager().createTrain();
				viewmap.setModeRouteEditor(t, true);
			} else {
				if (bulldoz.validateClicked()){ game.getSoundManager().playButton(); viewmap.setModeBulldoz(); } else {
					if (lights.validateClicked()){ game.getSoundManager().playButton(); viewmap.setModeLights(); }
				}
			}
		}
		
		// All six buttons are hidden first and then shown again from the current messages, so a
		// removed message's button disappears on the next pass. For example, if getMessage(1)
		// returns a message whose canDelete() is false, msgo2 is shown and msg2 stays hidden.
		msg1.hide();
		msg2.hide();
		msg3.hide();
		msgo1.hide();
		msgo2.hide();
		msgo3.hide();
		
		Message m1 = viewmap.getMessage(0);
		if (m1 != null){
			if (m1.canDelete()){
				msg1.show();
			} else {
				msgo1.show();
			}	
		} 
		
		Message m2 = viewmap.getMessage(1);
		if (m2 != null){
			if (m2.canDelete()){
				msg2.show();
			} else {
				msgo2.show();
			}
			
		} 

		Message m3 = viewmap.getMessage(2);
		if (m3 != null){
			if (m3.canDelete()){
				msg3.show();
			} else {
				msgo3.show();
			}
		} 
		
		// Clicks are checked after the visibility update; both buttons of a slot open the same
		// message index.
		if (msg1.validateClicked()){ game.getSoundManager().playButton(); viewmap.showMessage(0);}
		if (msg2.validateClicked()){ game.getSoundManager().playButton(); viewmap.showMessage(1);}
		if (msg3.validateClicked()){ game.getSoundManager().playButton(); viewmap.showMessage(2);}
		if (msgo1.validateClicked()){ game.getSoundManager().playButton(); viewmap.showMessage(0);}
		if (msgo2.validateClicked()){ game.getSoundManager().playButton(); viewmap.showMessage(1);}
		if (msgo3.validateClicked()){ game.getSoundManager().playButton(); viewmap.showMessage(2);}
		
		// The shop opens with null and false.
		if (finance.validateClicked()){ game.getSoundManager().playButton(); viewmap.setModeShop(null, false); }
		
	}

	@Override
	public void draw(int width, int height, float dtime) {
	
		
	}

	@Override
	public void draw2D(int width, int height, float dtime) {
		splash_context.layout(0, 0, width, height);
		splash.layout(splash_context, 0, 0, width, height);
		splash_context.bind();
		splash.draw(splash_context, dtime);
		splash_context.unbind();
	}

}
