/*
 * Runs the shop screen, whose splash holds two layouts: a question, shown first when a train is
 * set, and the shop list. The constructor fills the slider through buildList and makeItemInfo,
 * which set the button_item fields and hat_price as side effects. start picks startQuestion or
 * startShop, and each resets the touch listeners to the widgets of its visible layout. compute
 * runs every frame: it refreshes the labels, colors the hat price, and handles at most one action.
 * yes opens the shop, exit or no leave, and item buttons trade hats for money or request a
 * purchase.
 */
package com.telrafen.game.engine;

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
import com.telrafen.system.Utils;

public class ModeShop implements Mode, TouchListener {
	
	
	/**
	 * Hats spent on the item 0 exchange, which adds 20000 money; the same constant is shown as
	 * that card's price and decides its color.
	 */
	private static final int HAT_FOR_MONEY = 500;
	
	/**
	 * Buy buttons of the item cards, indexed by card id; a field stays null when its card is not
	 * built because the purchase manager gave no price.
	 */
	private Button button_item0;
	private Button button_item1;
	private Button button_item2;
	private Button button_item3;
	private Button button_item4;
	private Button button_item5;

	/**
	 * Passed back to train configuration on exit so that mode continues the same workflow.
	 */
	private boolean create_mode;
	/**
	 * Hat price label of the card built without a money price, set in makeItemInfo and recolored
	 * in compute.
	 */
	private Label hat_price;
	private Train train;
	
	private Game game;
	private ViewMap viewmap;
	
	private SplashContext splash_context;
	private Splash splash_item;
	private Slider slider;

	private Button exit;
	private Button yes;
	private Button no;

	
	private Label money_label;
	private Label hat_label;
	
	/**
	 * The two layouts toggled by startQuestion and startShop; only one is shown at a time.
	 */
	private Layout shop;
	private Layout question;

	public ModeShop(Game g, ViewMap vm) {
		
		game = g;
		viewmap = vm;
		
		splash_context = game.getSplashContext();
		
		if(g.isHD()) {
			splash_item = new SplashFactory(splash_context, game.getImagePool(), game.getLanguage()).load("ui/modeshop_hd.sp");
		}
		else {
		    splash_item = new SplashFactory(splash_context, game.getImagePool(), game.getLanguage()).load("ui/modeshop.sp");		
		}
		
		
		slider = (Slider)splash_item.get("slider");
		money_label = (Label)splash_item.get("money");
		hat_label = (Label)splash_item.get("hat");
	    exit = (Button)splash_item.get("exit");
	    yes = (Button)splash_item.get("yes");
	    no = (Button)splash_item.get("no");
	    
	    shop = (Layout)splash_item.get("shop");
	    question = (Layout)splash_item.get("question");
	    
	    buildList();
	}
	
	
	public void startQuestion() {
	    shop.hide();
	    question.show();
	    
		// Only yes and no receive touches while the question is shown.
		game.getTouchManager().resetListeners();
			    
        game.getTouchManager().addTouchListener(yes);
        game.getTouchManager().addTouchListener(no);		
	}

	public void startShop() {
		
	    question.hide();
	    shop.show();
		
		// Hands this screen's money and hat labels to the game and player; compute repeats these
		// calls every frame.
		game.setMoneyLabel(money_label);
		game.getPlayer().setHatLabel(hat_label);
		
		game.getTouchManager().resetListeners();
		
		game.getTouchManager().addTouchListener(exit);
		// The null checks skip cards that buildList did not create.
		if(button_item0 != null) game.getTouchManager().addTouchListener(button_item0);
		if(button_item1 != null) game.getTouchManager().addTouchListener(button_item1);
		if(button_item2 != null) game.getTouchManager().addTouchListener(button_item2);
		if(button_item3 != null) game.getTouchManager().addTouchListener(button_item3);
		if(button_item4 != null) game.getTouchManager().addTouchListener(button_item4);
		if(button_item5 != null) game.getTouchManager().addTouchListener(button_item5);

				
		game.getTouchManager().addTouchListener(slider);
	}
	
	public void setTrain(Train t, boolean create) {
		train = t;
		create_mode = create;
	}
	
	
	
	public void buildList() {

		// The slider is emptied and every button field cleared before the rebuild, so a card that
		// lost its price leaves no stale button behind.
		slider.reset();
		
        List cartypes = game.getTrainManager().getCarTypeList();
        cartypes.restart();

        button_item0 = null;
        button_item1 = null;
        button_item2 = null;
        button_item3 = null;
        button_item4 = null;
        button_item5 = null;
              
        
        // The hat exchange card is always added, with id 0 and no money price. Cards 1 to 5 appear
        // only when the purchase manager returns a non-null price string; a null item 3 price, for
        // example, leaves button_item3 null.
        slider.addChild(makeItemInfo(0, game.getImagePool().get("heap"), game.getTranslation("moneyforhats"), "20000", false, Utils.int2str(HAT_FOR_MONEY)));

        if(game.getPurchaseManager().getItem1Price() != null)
           slider.addChild(makeItemInfo(1, game.getImagePool().get("pile"), game.getTranslation("item1"), "20000", true, game.getPurchaseManager().getItem1Price()));
        
        if(game.getPurchaseManager().getItem2Price() != null)
            slider.addChild(makeItemInfo(2, game.getImagePool().get("bag"), game.getTranslation("item2"), "200000", true, game.getPurchaseManager().getItem2Price()));

        if(game.getPurchaseManager().getItem3Price() != null)
            slider.addChild(makeItemInfo(3, game.getImagePool().get("box"), game.getTranslation("item3"), "2 M", true, game.getPurchaseManager().getItem3Price()));
        
        if(game.getPurchaseManager().getItem4Price() != null)
            slider.addChild(makeItemInfo(4, game.getImagePool().get("crate"), game.getTranslation("item4"), "20 M", true, game.getPurchaseManager().getItem4Price()));

        if(game.getPurchaseManager().getItem5Price() != null)
            slider.addChild(makeItemInfo(5, game.getImagePool().get("carload"), game.getTranslation("item5"), "200 M", true, game.getPurchaseManager().getItem5Price()));
              	
	}

	/**
	 * Loads a fresh iteminfo splash for one card and fills its name, image and value. With
	 * show_price true the money price is shown and the hat widgets hidden; with false the price
	 * goes into the hatprice label. The buy button is stored in the field matching id, so an id
	 * outside 0 to 5 gives a card whose button is never registered or polled.
	 */
	public Splash makeItemInfo(int id, Image img, String title, String value, boolean show_price, String price) {


		Splash splash = new SplashFactory(splash_context, game.getImagePool(), game.getLanguage()).load("ui/iteminfo.sp");

		Label name = (Label)splash.get("name");
		name.setText(title);
		
		Image itemimg = (Image)splash.get("itemimg");
		itemimg.set(img);
		
		Label value_label = (Label)splash.get("value");
		value_label.setText(value);
		
		// Value labels of the paid cards get color 9; item 0 keeps the layout's color.
		if(id != 0) {
			value_label.setColor(9, -1);
		}
		
	    if(show_price) {
	    	splash.get("hat").hide();
	    	splash.get("hatprice").hide();
		    Label price_label = (Label)splash.get("price");
		    price_label.setText(price);
	    }
	    else {
	    	hat_price = (Label)splash.get("hatprice");
	    	hat_price.setText(price);

	    	splash.get("price").hide();

	    }

		if(id == 0) {
			button_item0 = (Button)splash.get("buy");
		}
		else if(id == 1) {
			button_item1 = (Button)splash.get("buy");
		}
		else if(id == 2) {
			button_item2 = (Button)splash.get("buy");
		}
		else if(id == 3) {
			button_item3 = (Button)splash.get("buy");
		}
		else if(id == 4) {
			button_item4 = (Button)splash.get("buy");
		}
		else if(id == 5) {
			button_item5 = (Button)splash.get("buy");
		}
		
		return splash;
	}

	
	@Override
	public void start() {
		// A non-null train shows the question layout first; without one the shop opens directly.
		if(train != null) {
			startQuestion();
		}
		else {
			startShop();
		}
	}

	
	@Override
	public void stop() {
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
		
		// Re-registered every frame, so the game and player keep writing to this screen's labels
		// while it is active.
		game.setMoneyLabel(money_label);
		game.getPlayer().setHatLabel(hat_label);
		
		// The hat price gets color 3 below 500 hats and color 4 otherwise, so 499 hats gives color
		// 3.
		if(game.getPlayer().getHats() < HAT_FOR_MONEY) {
			hat_price.setColor(3, -1);
		}
		else {
	    	hat_price.setColor(4, -1);
		}
		
		
		// yes only switches layouts and returns, so no other button is read in that frame.
		if(yes.validateClicked()) {
			game.getSoundManager().playButton();
			startShop();
			return;
		}

		// exit and no share one path: with a train the game returns to train configuration with
		// the stored create flag, and without one it goes to the eye mode.
		if(exit.validateClicked() || no.validateClicked()) {
			game.getSoundManager().playButton2();
			if(train !=  null) {
			  viewmap.setModeTrainConfig(train, create_mode);
		    }
			else {
				viewmap.setModeEye();
			}
			return;
		}
				
		// Purchase items without a known price have no button
        if(button_item0.validateClicked()) {
        	// Hats are checked before they are spent. With 600 hats a tap leaves 100 and adds
        	// 20000 money; with 400 it plays the error sound and changes nothing.
        	if(game.getPlayer().getHats() >= HAT_FOR_MONEY) {
			    game.getSoundManager().playMoney();
			    game.changeMoney(20000);
			    game.getPlayer().changeHats(-HAT_FOR_MONEY);
        	}
        	else {
        		game.getSoundManager().playError();
        	}
        }
        else if(button_item1 != null && button_item1.validateClicked()) {
        	// Each paid item only requests the purchase and switches to the eye mode; no money or
        	// hats change in this class.
        	game.getPurchaseManager().requestPurchaseItem1();
        	game.getViewMap().setModeEye();
        }
        else if(button_item2 != null && button_item2.validateClicked()) {
        	game.getPurchaseManager().requestPurchaseItem2();
        	game.getViewMap().setModeEye();
        }
        else if(button_item3 != null && button_item3.validateClicked()) {
        	game.getPurchaseManager().requestPurchaseItem3();
        	game.getViewMap().setModeEye();
        }
        else if(button_item4 != null && button_item4.validateClicked()) {
        	game.getPurchaseManager().requestPurchaseItem4();
        	game.getViewMap().setModeEye();
        }
        else if(button_item5 != null && button_item5.validateClicked()) {
        	game.getPurchaseManager().requestPurchaseItem5();
        	game.getViewMap().setModeEye();
        }
	}

	@Override
	public void draw(int width, int height, float dtime) {
		
	}

	@Override
	public void draw2D(int width, int height, float dtime) {
		
		// Layout is recomputed every frame at the current size before the splash is drawn.
		splash_context.layout(0, 0, width, height);
		splash_item.layout(splash_context, 0, 0, width, height);
		splash_context.bind();
		
		splash_item.draw(splash_context, dtime);
				
		splash_context.unbind();
	}

}
