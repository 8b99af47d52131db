/*
 * Runs the train configuration screen, where cars are bought for a train and removed from it.
 * setTrain must come before start: it hands the train to the train widget and builds one slider
 * card per offered car type. That build fills three parallel lists in the same order, and compute
 * walks them together. start pauses the game and registers the exit, delete and buy buttons and
 * the slider; stop unpauses. Each frame compute colors every price by what the player can afford
 * and handles delete, exit and buy clicks, opening the shop for a car the player cannot pay for.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ResourceType;
import com.telrafen.ptypes.List;
import com.telrafen.splash.Button;
import com.telrafen.splash.Image;
import com.telrafen.splash.Label;
import com.telrafen.splash.Layout;
import com.telrafen.splash.Slider;
import com.telrafen.splash.Splash;
import com.telrafen.splash.SplashContext;
import com.telrafen.splash.SplashFactory;
import com.telrafen.splash.TouchListener;
import com.telrafen.splash.Widget;

public class ModeTrainConfig implements Mode, TouchListener {
	
	/**
	 * Buy buttons, price labels and car types are parallel lists: entry i of each belongs to the
	 * same card, so they must be appended and iterated together.
	 */
	private List carbuys;
	private List carprices;
	private boolean create_mode;
	private Train train;
	private Game game;
	private ViewMap viewmap;
	
	private SplashContext splash_context;
	private Splash splash_item;
	private WidgetTrain widget_train;
	private Slider slider;

	private Label money_label;
	private Label hat_label;
	
	private Button delete;
	private Button exit;
	/**
	 * Created once in the constructor and reset on each rebuild, unlike carbuys and carprices,
	 * which are replaced by new lists.
	 */
	private List cartypes;

	public ModeTrainConfig(Game g, ViewMap vm) {
		game = g;
		viewmap = vm;
		
		splash_context = game.getSplashContext();
		if(g.isHD()) {
			splash_item = new SplashFactory(splash_context, game.getImagePool(), game.getLanguage()).load("ui/viewtrainconfig_hd.sp");
		}
		else {
		    splash_item = new SplashFactory(splash_context, game.getImagePool(), game.getLanguage()).load("ui/viewtrainconfig.sp");
		}
		
		
		// The train widget sits inside the splash's train layout, so it is laid out and drawn with
		// the rest of the splash.
		widget_train = new WidgetTrain(g);
		Layout train_layout = (Layout)splash_item.get("train");
		train_layout.addChild(widget_train);
		
		
		slider = (Slider)splash_item.get("slider");
		
		money_label = (Label)splash_item.get("money");
		hat_label = (Label)splash_item.get("hat");

		delete = (Button)splash_item.get("delete");
	
	    exit = (Button)splash_item.get("exit");
	    
	    cartypes = new List();
	}
	

	public void buildTrainList() {

		// Both the type list and the slider are cleared so a second setTrain does not add to the
		// previous train's cards.
		cartypes.reset();
		slider.reset();
		
        List carlist = game.getTrainManager().getCarTypeList();
        carlist.restart();
        
        carbuys = new List();
        carprices = new List();
                
        while(carlist.hasNext()) {
        	TrainCarType type = (TrainCarType)carlist.next();

        	// Wagons are only offered for resources carried on the route
        	if(type.isEngine() || train.getTrainRoute().useResource(type.getResource())) {
        	    slider.addChild(makeCarInfo(type));
        	    
        	    cartypes.addLast(type);
        	}
        }
        
        slider.resetSlide();
	}
	
	/**
	 * Order matters here: buildTrainList reads the train's route, so train must be assigned first.
	 */
	public void setTrain(Train t, boolean create) {
		train = t;
		widget_train.setTrain(train, create);
		create_mode = create;
		buildTrainList();		
	}
	
	
	
	public Widget makeCarInfo(TrainCarType type) {

		Splash splash = new SplashFactory(splash_context, game.getImagePool(), game.getLanguage()).load("ui/carinfo.sp");
		
	    

		Label name = (Label)splash.get("name");
		name.setText(type.getName());
		
	    Layout car = (Layout)splash.get("car");
		car.addChild(new WidgetCar(game, type));
		
		Label p1 = (Label)splash.get("p1");
		p1.setText(type.getParam1());
		
		Label p2 = (Label)splash.get("p2");
		p2.setText(type.getParam2());
		
		Label p3 = (Label)splash.get("p3");
		p3.setText(type.getParam3());
		
		Label p4 = (Label)splash.get("p4");
		p4.setText(type.getParam4());
		
		
		
	    // A type with a price label shows the money layout and its price; otherwise the hat layout
	    // shows the hat price. Either label goes into carprices so compute can recolor it.
	    Layout money = (Layout)splash.get("money");
	    Layout hat = (Layout)splash.get("hat");

	    Image res = (Image)splash.get("res");
	    ResourceType rt = type.getResource();
	    // A type with no resource keeps the image the layout defines.
	    if(rt != null) {
	    	res.set(rt.getIcon());
	    }
	    
	    if(type.getPriceLabel() != null) {
	    	money.show();
	    	hat.hide();
	        Label price = (Label)splash.get("price");
	        price.setText(type.getPriceLabel());
	        carprices.addLast(price);
	    }
	    else {
	    	hat.show();
	    	money.hide();
	        Label price = (Label)splash.get("hatprice");
	        price.setText(type.getHatPriceLabel());

	    	carprices.addLast(price);
	    }
	    
		// Appended after the price label, so carbuys and carprices grow in step for every card.
		carbuys.addLast(splash.get("buy"));
		
		return splash;
	}
	
	
    
	@Override
	public void start() {
		game.setPaused(true);
		train.setModified();

		game.setMoneyLabel(money_label);
		game.getPlayer().setHatLabel(hat_label);

		game.getTouchManager().resetListeners();
		
		game.getTouchManager().addTouchListener(exit);
		game.getTouchManager().addTouchListener(delete);
		
		// carbuys is filled only by buildTrainList, so this registers the buttons built for the
		// train given to setTrain.
		carbuys.restart();
		while(carbuys.hasNext()) {
			Button buy = (Button)carbuys.next();
			game.getTouchManager().addTouchListener(buy);
		}
				
		game.getTouchManager().addTouchListener(slider);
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
		

		game.setMoneyLabel(money_label);
		game.getPlayer().setHatLabel(hat_label);
		
		
		// delete and exit are separate checks, so both can act in one frame; exit returns before
		// the buy loop runs.
		if(delete.validateClicked()) {
			game.getSoundManager().playPlant();
			train.deleteCar();
		}
		
		if(exit.validateClicked()) {
			train.setRunning();
			game.getSoundManager().playButton2();
			// Both branches ghost, start and restart the train at the frame time before showing
			// the viewer; only creation also moves the camera to the train's center x and z.
			if(create_mode) {
			    train.setGhost();	
			    train.start();
			    train.restartRoute(time);
			    viewmap.getCameraController().moveTo(train.getCenterPos().x(), train.getCenterPos().z());
			    viewmap.setModeTrainViewer(train);
			}
			else {
				train.setGhost();	
				train.start();
				train.restartRoute(time);
			    viewmap.setModeTrainViewer(train);
			}
			return;
		}

		
		
		carbuys.restart();
		carprices.restart();
		cartypes.restart();
        // Each pass takes one entry from each list, which relies on the three lists having the
        // same length.
        while(carbuys.hasNext()) {
        	        		
        	Label price_label = (Label)carprices.next();
        	Button buy = (Button)carbuys.next();
        	TrainCarType type = (TrainCarType)cartypes.next();

        	// A price of 0 switches both sides of the comparison to hats. A hat price of 5 with 3
        	// hats is then unaffordable, shows in color 3, and a tap opens the shop.
        	int price = type.getPrice();
        	int money = game.getMoney();
        	
        	// Cars without a money price are paid with hats
        	if(price == 0) {
        		price = type.getHatPrice();
        	    money = game.getPlayer().getHats();
        	}
        	
        	if(price > money) {
        		price_label.setColor(3, -1);
        	}
        	else {
        		price_label.setColor(4, -1);
        	}
        	
        	if(buy.validateClicked()) {
        	    if(price <= money) {
        		   // When addCar returns false the error sound plays and nothing is charged.
        		   if(train.addCar(type)) {
        			  game.getSoundManager().playMoney();
        			  game.changeMoney(-type.getPrice());
        			  game.getPlayer().changeHats(-type.getHatPrice());
        		   }
        		   else {
        			   game.getSoundManager().playError();
        		   }
        	    }
        	    else {
        		    // An unaffordable tap opens the shop with this train and its create flag, and
        		    // the shop's exit returns to this mode.
        		    viewmap.setModeShop(train, create_mode);
        	    }
        	} 
        }
	}

	@Override
	public void draw(int width, int height, float dtime) {
		
	}

	@Override
	public void draw2D(int width, int height, float dtime) {
		
		splash_context.layout(0, 0, width, height);
		splash_item.layout(splash_context, 0, 0, width, height);
		splash_context.bind();
		
		splash_item.draw(splash_context, dtime);
				
		splash_context.unbind();
	}
	
	
	
}
