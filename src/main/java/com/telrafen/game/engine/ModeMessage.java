/*
 * Shows one message full screen: goals, info text, a tutorial, or a victory panel. buildMessage()
 * hides every optional part and then calls the message's build(), which fills the screen through
 * setTitle, setGoals, setInfo, setTutorial or setVictory. Once setVictory has run, the victory
 * flag turns the other setters into no-ops, and tapping exit calls game.victory. Otherwise,
 * tapping exit closes the message and returns to the eye mode. compute() also asks the message
 * about once a second whether it should be rebuilt.
 */
package com.telrafen.game.engine;

import com.telrafen.splash.Button;
import com.telrafen.splash.Image;
import com.telrafen.splash.Label;
import com.telrafen.splash.Layout;
import com.telrafen.splash.Splash;
import com.telrafen.splash.SplashContext;
import com.telrafen.splash.SplashFactory;
import com.telrafen.splash.Text;
import com.telrafen.splash.TouchListener;
import com.telrafen.system.Utils;

public class ModeMessage implements Mode,  TouchListener{
	
	/**
	 * Set by setVictory; it is passed to the success widget and later to game.victory.
	 */
	private int hat_number;
	private Message msg;
	private Game game;
	private ViewMap viewmap;
	
	private SplashContext splash_context;
	private Splash splash;
	
	private Layout defaultpanel;
	private Layout tuto;
	private Layout challengeok;
	private WidgetSuccess widget_success;
	
	private Button tapexit;
	
	private Label mm_title;
	private Label title2;
	private Image title_img;
	private Label g1lbl;
	private Image g1img;
	private Label g2lbl;
	private Image g2img;
	private Label g3lbl;
	private Image g3img;
	private Label g4lbl;
	private Image g4img;
	private Label g5lbl;
	private Image g5img;
	
	private Label info;
	private Text infotext;
	
	private Text tips;
	private Image tipsimg1;
	private Image tipsimg2;
	
	private Timer refresh_timer;
	
	/**
	 * While true, setGoals, setInfo and setTutorial do nothing, and tapexit ends in game.victory.
	 */
	private boolean victory_message;
	
	public ModeMessage(Game g, ViewMap vm){
		game = g;
		viewmap = vm;
		
		splash_context = game.getSplashContext();
		
		if (g.isHD()){
			splash = new SplashFactory(splash_context, game.getImagePool(), game.getLanguage()).load("ui/modemessage_hd.sp");
		} else {
		    splash = new SplashFactory(splash_context, game.getImagePool(), game.getLanguage()).load("ui/modemessage.sp");
		}
		
		defaultpanel = (Layout) splash.get("default");
		tuto = (Layout) splash.get("tuto");
		challengeok = (Layout) splash.get("challengeok");
		
		// The success widget is built in code and added under challengeok; its flag is true when
		// the language name equals "FR".
		widget_success = new WidgetSuccess(splash_context, g.getImagePool(), Utils.strEquals(game.getLanguage().getName(), "FR"));
		challengeok.addChild(widget_success);
		
		tapexit = (Button) splash.get("tapexit");
		
		mm_title = (Label) splash.get("title");
		title2 = (Label) splash.get("title2");
		title_img = (Image) splash.get("title_img");
		g1lbl = (Label) splash.get("g1lbl");
		g1img = (Image) splash.get("g1img");
		g2lbl = (Label) splash.get("g2lbl");
		g2img = (Image) splash.get("g2img");
		g3lbl = (Label) splash.get("g3lbl");
		g3img = (Image) splash.get("g3img");
		g4lbl = (Label) splash.get("g4lbl");
		g4img = (Image) splash.get("g4img");
		g5lbl = (Label) splash.get("g5lbl");
		g5img = (Image) splash.get("g5img");

		info = (Label) splash.get("info");
		infotext = (Text) splash.get("infotext");
		
		tips = (Text) splash.get("tips");
		tipsimg1 = (Image) splash.get("tipsimg1");
		tipsimg2 = (Image) splash.get("tipsimg2");
		
		refresh_timer = new Timer();
		// The timer is counted down by the dtime passed to compute() and reset to 1000 each time
		// it triggers.
		refresh_timer.reset(1000);
		
		victory_message = false;
	}

	/**
	 * buildMessage must run before compute(), because compute reads msg without a null check.
	 */
	public void buildMessage(Message message){
		msg = message;
		
		// Every optional element is hidden first, so only what this message asks for is shown. The
		// tips images are not reset here because setTutorial sets them every time.
		defaultpanel.hide();
		tuto.hide();
		
		g1lbl.hide();
		g1img.hide();
		g2lbl.hide();
		g2img.hide();
		g3lbl.hide();
		g3img.hide();
		g4lbl.hide();
		g4img.hide();
		g5lbl.hide();
		g5img.hide();
		info.hide();
		infotext.hide();
		
		challengeok.hide();
		
		msg.build(this);
	}
	
	public void setTitle(String image, String text){
		// A null image keeps the previous title image; both title labels get the same text.
		if (image != null) title_img.set(game.getImagePool().get(image));
		mm_title.setText(text);
		title2.setText(text);
	}
	
	public void setVictory(int hn){
		
		game.getSoundManager().playWin();
		
		hat_number = hn;
		// The victory panel replaces the default panel, and the flag set here blocks the other
		// setters.
		defaultpanel.hide();
		victory_message = true;
	
		challengeok.show();
		widget_success.start(hat_number);
	}
	
	public void setGoals(String image1, String text1, String image2, String text2, String image3, String text3, String image4, String text4, String image5, String text5){
		
		if (!victory_message){
			defaultpanel.show();
			
			setTitle("trophy", game.getTranslation("goals"));
			
			// A goal row is filled and shown only when its image is non-null. For example, images
			// for rows 1 and 2 with nulls for 3 to 5 show two rows, and rows 3 to 5 stay hidden
			// from buildMessage.
			if (image1 != null){ g1img.set(game.getImagePool().get(image1)); g1lbl.setText(text1); g1img.show(); g1lbl.show(); }
			if (image2 != null){ g2img.set(game.getImagePool().get(image2)); g2lbl.setText(text2); g2img.show(); g2lbl.show(); }
			if (image3 != null){ g3img.set(game.getImagePool().get(image3)); g3lbl.setText(text3); g3img.show(); g3lbl.show(); }
			if (image4 != null){ g4img.set(game.getImagePool().get(image4)); g4lbl.setText(text4); g4img.show(); g4lbl.show(); }
			if (image5 != null){ g5img.set(game.getImagePool().get(image5)); g5lbl.setText(text5); g5img.show(); g5lbl.show(); }
		}
		
	}
	
	
	public void setInfo(String message){
		if (!victory_message){
			defaultpanel.show();
			setTitle("trophy", game.getTranslation("info"));
			infotext.show();
			infotext.setText(message);
		}
	}
	
	public void setTutorial(String title, String message, String img1, String img2){
		if (!victory_message){
			// A null image leaves the title image as it was.
			setTitle(null, title);
			
			tips.setText(message);
			if (img1 == null) tipsimg1.hide(); else {
				tipsimg1.show();
				tipsimg1.set(game.getImagePool().get(img1));
			}
			if (img2 == null) tipsimg2.hide(); else {
				tipsimg2.show();
				tipsimg2.set(game.getImagePool().get(img2));
			}
			
			
			tuto.show();
		}
	}
	
	@Override
	public void start() {
		game.getTouchManager().resetListeners();
		// Only tapexit is registered, so taps elsewhere reach nothing; tap() also returns false.
		game.getTouchManager().addTouchListener(tapexit);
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
		
		if (refresh_timer.isTriggered(dtime)){
			refresh_timer.reset(1000);
			
			// A rebuild re-runs the hide-everything step and msg.build, so a message's content can
			// change while it is open.
			if (msg.shouldRefresh()) buildMessage(msg);
		}
		
		if (tapexit.validateClicked()){
			if (victory_message){	
				game.victory(hat_number);
			} else {
				// Deletable messages are removed, while the others stay in the ViewMap and come
				// back as the msgo buttons in the eye mode. checkMessages runs after the mode
				// switch.
				game.getSoundManager().playMsgClose();
				
				if (msg.canDelete()) viewmap.removeMessage(msg);
				viewmap.setModeEye();
				viewmap.checkMessages();
			}
		}
		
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
