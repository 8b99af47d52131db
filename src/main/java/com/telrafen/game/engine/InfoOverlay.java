/*
 * Draws the game's screen-space overlay: floating money popups, a finger cursor, building info
 * panels and resource trackers. Popups use a fixed pool of labels loaded from a splash file, and a
 * slot whose timer in pt is negative is free. startPopup claims a free slot, compute advances each
 * live slot's timer and projects its world position to the screen, and draw places and renders the
 * live labels. drawBuildingInfo and drawTracker bind the splash context themselves and draw text
 * through drawLabel. Scratch matrices and vectors, res in particular, are shared by these methods.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.Consumer;
import com.telrafen.game.economy.Producer;
import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Vector;
import com.telrafen.ptypes.ArrayObject;
import com.telrafen.ptypes.List;
import com.telrafen.splash.Image;
import com.telrafen.splash.Label;
import com.telrafen.splash.Splash;
import com.telrafen.splash.SplashContext;
import com.telrafen.splash.SplashFactory;
import com.telrafen.system.Utils;

public class InfoOverlay {

	/**
	 * Size of the popup pool; a popup started while all slots are live is dropped.
	 */
	private final static int MONEYPOPUPS_NB = 20;

	private Game game;

	/**
	 * Scratch matrices that drawTracker reuses on each call to compose the arrow transform.
	 */
	private Matrix temp;
	private Matrix temp2;
	private Matrix temp3;
	private Matrix temp4;
	private Matrix temp5;
	private Matrix rot;

	private Vector screen_center;
	private Vector tracker_dir;
	private Vector tracker_screen_dir;
	private Vector tracker_pos;
	private Vector tracker_screen_pos;
	private Matrix transf;
	private SplashContext splash_context;
	private Splash splash;
	private Image tracker;
	private Image finger;
	private Image fingerred;
	/**
	 * Scratch result of world-to-screen projection; compute, drawBuildingInfo and drawTracker each
	 * overwrite it.
	 */
	private Vector res;
	private ArrayObject price;
	private ArrayObject ppos;
	private Camera camera;
	/**
	 * Per-slot popup state: screen x and y, scale, elapsed time (negative means free) and the
	 * vertical offset that grows with elapsed time.
	 */
	private float px[];
	private float py[];
	private float ps[];
	private float pt[];
	private float pd[];

	private Label label;

	private boolean draw_finger;
	private boolean draw_finger_red;
	private float finger_x;
	private float finger_y;
	private float finger_s;

	public InfoOverlay(Game loaded_game, Camera cam) {

		game = loaded_game;

		temp = new Matrix();
		temp2 = new Matrix();
		temp3 = new Matrix();
		temp4 = new Matrix();
		temp5 = new Matrix();
		rot = new Matrix();

		screen_center = new Vector();
		tracker_dir = new Vector();
		tracker_screen_dir = new Vector();
		tracker_pos = new Vector();
		tracker_screen_pos = new Vector();
		transf = new Matrix();

		splash_context = game.getSplashContext();

		splash = new SplashFactory(splash_context, game.getImagePool(), game.getLanguage()).load("ui/moneypopups.sp");

		tracker = new Image(game.getImagePool(), "tracker", false, false);
		finger = new Image(game.getImagePool(), "finger", false, false);
		fingerred = new Image(game.getImagePool(), "fingerred", false, false);

		res = new Vector();

		price = new ArrayObject(MONEYPOPUPS_NB);
		for (int i=0;i<MONEYPOPUPS_NB;i++) {
			// Slot i takes the label named "p" followed by i+1, so the splash file must define p1
			// through p20.
			price.set(i, splash.get(Utils.strcat("p", Utils.int2str(i+1))));
		}
		for (int i=0;i<MONEYPOPUPS_NB;i++) {
			((Label)price.get(i)).hide();
		}
		ppos = new ArrayObject(MONEYPOPUPS_NB);
		for (int i=0;i<MONEYPOPUPS_NB;i++) {
			ppos.set(i, new Vector());
		}

		camera = cam;

		px = new float[MONEYPOPUPS_NB];
		py = new float[MONEYPOPUPS_NB];
		ps = new float[MONEYPOPUPS_NB];
		pt = new float[MONEYPOPUPS_NB];
		pd = new float[MONEYPOPUPS_NB];
		// Every slot starts free.
		for (int i=0;i<MONEYPOPUPS_NB;i++) {
			pt[i]=-1.0f;
		}

		// Single label shared by every drawLabel call, which resets its colour, text, position and
		// scale each time.
		label = new Label(splash_context, "a", "d5", "left", "1", null);
	}

	/**
	 * Takes the first free slot and stops; if none is free, nothing happens.
	 */
	public void startPopup(int value, Vector pos) {
		for (int i=0;i<MONEYPOPUPS_NB;i++) {
			if (pt[i]<0) {
				pt[i] = 0.0f;

				((Label)price.get(i)).setText(Utils.int2str(value));

				Vector p = (Vector)ppos.get(i);
				p.set(pos);
				// The popup starts 2 world units above the given y.
				p.y(p.y()+2.0f);

				((Label)price.get(i)).show();
				break;
			}
		}
	}

	/**
	 * visible controls whether the finger is drawn; ok false selects the red image.
	 */
	public void setDrawFinger(boolean ok, boolean visible, float x, float y) {
		finger_x = x;
		finger_y = y;
		draw_finger = visible;
		draw_finger_red = !ok;
	}

	/**
	 * Scale falls with camera height: at camera y 14.9, ps is 15/15 = 1. The offset is
	 * -ps*pt*screenHeight/5000, so with ps 1 and a screen height of 1000 it reaches -300 when pt
	 * hits the 1500 limit and the slot is freed.
	 */
	public void compute(float dtime) {
		for (int i=0;i<MONEYPOPUPS_NB;i++) {
			if (pt[i] >= 0) {
				camera.worldToScreen(res, (Vector)ppos.get(i));
				px[i] = res.x();
				py[i] = res.y();
				pt[i] += dtime;
				ps[i] = 15.0f / (0.1f + camera.getPosition().y());
				pd[i] = (-ps[i]) * pt[i] * splash_context.getScreenHeight() / 5.0f / 1000.0f;
				if (pt[i] > 1500.0f) {
					pt[i] = -1.0f;
					((Label)price.get(i)).hide();
				}
			}
		}
	}

	/**
	 * Positions come from the last compute call; the finger square is screenSize/5 on a side,
	 * centred on the stored point.
	 */
	public void draw(int width, int height, float dtime) {		
		splash_context.layout(0, 0, width, height);
		splash.layout(splash_context, 0, 0, width, height);
		for (int i=0;i<MONEYPOPUPS_NB;i++) {
			if (pt[i] >= 0) {
				((Label)price.get(i)).setPos(px[i], py[i]+pd[i]);
				((Label)price.get(i)).setScale(ps[i]);
			}
		}
		splash_context.bind();
		splash.draw(splash_context, dtime);
		if (draw_finger) {
			finger_s = splash_context.getScreenSize()/5.0f;
			if (draw_finger_red) {
				fingerred.layout(splash_context, finger_x - finger_s/2.0f, finger_y - finger_s/2.0f, finger_s, finger_s);
				fingerred.draw(splash_context, dtime);
			} else {
				finger.layout(splash_context, finger_x - finger_s/2.0f, finger_y - finger_s/2.0f, finger_s, finger_s);
				finger.draw(splash_context, dtime);
			}
		}
		splash_context.unbind();
	}

	/**
	 * Centres the text on x using its width times the scale, so a text 40 units wide at scale 2
	 * starts at x-80. The splash context must already be bound.
	 */
	public void drawLabel(String text, float x, float y, float s, int color, float dtime) {
		label.setColor(color, 0);
		label.setText(text);
		label.layout(splash_context, 0, 0, splash_context.getScreenWidth(), splash_context.getScreenHeight());
		label.setPos(x - ((label.getTextWidth() * s) / 2.0f), y);
		label.setScale(s);
		label.draw(splash_context, dtime);		
	}

	/**
	 * Scale s is 25/(0.1+distance) and d is the icon size. The block is a title of height 0.6d
	 * plus d/2+d per non-empty section, centred on the projected y. With distance 24.9 and screen
	 * size 800, s is 1 and d is 80; with both sections the total is 48+120+120 = 288, so drawing
	 * starts 144 above the building.
	 */
	public void drawBuildingInfo(Building building, float dtime, boolean enable) {
		List consumers = building.getConsumers();
		List producers = building.getProducers();
		camera.worldToScreen(res, building.getPos());
		float dist = Vector.distance(camera.getPosition(), building.getPos());
		float s = 25.0f / (0.1f + dist);
		float d = splash_context.getScreenSize() * s / 10.0f;
		splash_context.bind();
		float pos = res.y();
		float totsize = 1.2f * d / 2.0f;
		if (!consumers.isEmpty()) {
			totsize += d / 2.0f + d;
		}
		if (!producers.isEmpty()) {
			totsize += d / 2.0f + d;
		}
		pos -= totsize / 2.0f;
		if (enable) {
			String name;
			// Only buildings with more than one level show "(level/max)" after the name.
			if (building.getMaxLevel() != 1) {
				String level = Utils.strcat(" (", Utils.int2str(building.getLevel()), "/", Utils.strcat(Utils.int2str(building.getMaxLevel()), ")"));
				name = Utils.strcat(building.getName(), level);
			} else {
				name = building.getName();
			}
			drawLabel(name, res.x(), pos, s*1.2f, 2, dtime);
		} else {
			// A disabled building shows its name with "(closed)" in colour 3 instead of colour 2.
			drawLabel(Utils.strcat(building.getName(), " (closed)"), res.x(), pos, s*1.2f, 3, dtime);
		}
		pos += 1.2f * d / 2.0f;
		float decx;
		if (!consumers.isEmpty()) {
			drawLabel(game.getTranslation("demand"), res.x(), pos, s, 1, dtime);
			pos += d / 2.0f;
			// The row is centred on the building: with 3 icons and d 80, they start at -120, -40
			// and 40.
			decx = -(consumers.size()*d)/2.0f;
			consumers.restart();
			while (consumers.hasNext()) {
				Consumer c = (Consumer)consumers.next();
				Image image = c.getResource().getIcon();
				image.layout(splash_context, res.x() + decx, pos, d, d);
				image.draw(splash_context, dtime);

				// The consumer's colour at the current level picks the face: 0, 1, or any other
				// value.
				int col = c.getColor(building.getLevel());

				Image face;
				if (col==0) { // unhappy
					face = game.getImagePool().get("unhappy");
				} else if (col==1) { // neutral
					face = game.getImagePool().get("bland");
				} else { // happy
					face = game.getImagePool().get("happy");
				}

				// The face badge is d/2.5 wide and sits at the icon's lower-right corner.
				face.layout(splash_context, res.x() + decx + (d) - (d/3.0f), pos + d - (d/2.5f), d/2.5f, d/2.5f);
				face.draw(splash_context, dtime);

				decx += d;
			}
			pos += d;
		}
		if (!producers.isEmpty()) {
			drawLabel(game.getTranslation("supply"), res.x(), pos, s, 1, dtime);
			pos += d / 2.0f;
			decx = -(producers.size()*d)/2.0f;
			producers.restart();
			while (producers.hasNext()) {
				Producer p = (Producer)producers.next();
				Image image = p.getResource().getIcon();
				image.layout(splash_context, res.x() + decx, pos, d, d);
				image.draw(splash_context, dtime);
				// Stock count placed near the icon's lower-right corner.
				drawLabel(Utils.int2str(p.getStock()), res.x() + decx + (d/2.0f)+(d/2.0f) - (d/8.0f), pos + (d/2.0f) + (d/2.0f) - (d/3.0f), s, 1, dtime);				

				decx += d;
			}
		}


		splash_context.unbind();
	}

	/**
	 * Uses the same distance scale as drawBuildingInfo but keeps it at least 0.35. Targets whose
	 * screen offset lies within an ellipse with semi-axes of a third of the screen width and
	 * height are drawn in place; others are pinned to that ellipse with a rotated arrow.
	 */
	public void drawTracker(Producer prod, Producer prod2, Vector pos, float dtime) {
		float dist = Vector.distance(camera.getPosition(), pos);
		float s = 25.0f / (0.1f + dist);

		if (s < 0.35f) {
			s = 0.35f;
		}

		float d = splash_context.getScreenSize() * s / 10.0f;

		splash_context.bind();		
		Image image = prod.getResource().getIcon();


		screen_center.set(splash_context.getScreenWidth()/2.0f, splash_context.getScreenHeight()/2.0f, 0, 0);
		tracker_dir.substract(pos, camera.getLookAt());
		float a = splash_context.getScreenWidth()/3.0f;
		float b = splash_context.getScreenHeight()/3.0f;
		camera.worldToScreen(res, pos);
		tracker_screen_dir.substract(res, screen_center);
		// inside the on-screen ellipse: draw at the target position
		if (tracker_screen_dir.x() * tracker_screen_dir.x()/(a*a) + tracker_screen_dir.y()*tracker_screen_dir.y()/(b*b) <= 1.0f) {
			image.layout(splash_context, res.x()-d/2.0f, res.y()-d/2.0f, d, d);
			image.draw(splash_context, dtime);
			drawLabel(Utils.int2str(prod.getStock()), res.x() - d/2.0f + (d) -( d/8.0f), res.y() - d/2.0f + (d) - (d/3.0f), s, 1, dtime);
			if (prod2 != null) {
				image = prod2.getResource().getIcon();
				image.layout(splash_context, res.x()-d/2.0f + d, res.y()-d/2.0f, d, d);
				image.draw(splash_context, dtime);
				drawLabel(Utils.int2str(prod2.getStock()), res.x() - d/2.0f + (d) -( d/8.0f) + d, res.y() - d/2.0f + (d) - (d/3.0f), s, 1, dtime);
			}
		} else {
			// outside: clamp onto the ellipse and draw an arrow pointing to the target
			tracker_dir.normalize();
			tracker_pos.add(camera.getLookAt(), tracker_dir);
			camera.worldToScreen(tracker_screen_pos, tracker_pos);
			tracker_screen_dir.substract(tracker_screen_pos, screen_center);
			tracker_screen_dir.normalize();
			// k solves (k*x)²/a²+(k*y)²/b² = 1 for the unit direction, so it is the distance to
			// the ellipse; for direction (1,0), k is a.
			float k2 = (a*a*b*b)/(b*b*tracker_screen_dir.x()*tracker_screen_dir.x()+a*a*tracker_screen_dir.y()*tracker_screen_dir.y());
			float k = Utils.sqrt(k2);
			tracker_screen_dir.multiply(k);
			res.add(screen_center, tracker_screen_dir);

			// atan2 gives radians; the rotation below converts to degrees using 3.1416.
			float angl = Utils.atan2((tracker_screen_dir.y()),(tracker_screen_dir.x()));					

			// rot composes translate(0.5,-0.5), the rotation, then translate(-0.5,-0.2) as
			// multiplied below, so the arrow turns about an offset pivot before transf scales it
			// by d with y flipped and moves it onto the icon.
			temp2.setIdentity();
			temp2.translate(0.5f, -0.5f, 0);

			temp3.setIdentity();
			temp3.translate(-0.5f, -0.19999999f, 0);

			// A target straight to the right (angle 0) gives a 90 degree rotation.
			temp4.setRotate(90.0f - 180.0f * angl / 3.1416f, 0, 0, 1.0f);

			temp5.multiplyMM(temp2, temp4);
			rot.multiplyMM(temp5, temp3);

			transf.setIdentity();
			transf.translate(res.x() - d/2.0f, res.y() - d/2.0f, 1.0f);
			transf.scale(d, -d, 1.0f);

			temp.multiplyMM(transf, rot);				

			tracker.applyMatrix(temp);
			image.layout(splash_context, res.x()-d/2.0f, res.y()-d/2.0f, d, d);
			image.draw(splash_context, dtime);
			drawLabel(Utils.int2str(prod.getStock()), res.x() - d/2.0f + (d) -( d/8.0f), res.y() - d/2.0f + (d) - (d/4.0f), s, 1, dtime);
			if (prod2 != null) {
				image = prod2.getResource().getIcon();
				image.layout(splash_context, res.x()-d/2.0f + d, res.y()-d/2.0f, d, d);
				image.draw(splash_context, dtime);
				drawLabel(Utils.int2str(prod2.getStock()), res.x() - d/2.0f + (d) -( d/8.0f) + d, res.y() - d/2.0f + (d) - (d/4.0f), s, 1, dtime);
			}

			// The arrow is drawn after the icons and labels.
			tracker.draw(splash_context, dtime);
		}
		splash_context.unbind();
	}

}
