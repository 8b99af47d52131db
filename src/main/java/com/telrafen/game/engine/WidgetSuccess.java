/*
 * Plays a success animation: a banner (French or default image) grows from the centre, a
 * WidgetCounter rolls up a reward number beneath it, and fifteen star and hat pieces burst from
 * the centre. start resets the animation and counter; the first draw after it seeds the pieces at
 * the centre of the last layout box, then each draw advances the grow timer, lays out and draws
 * banner and counter, and steps and draws every piece. layout must run before the first draw,
 * because the centre comes from the cached box.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.ptypes.List;
import com.telrafen.splash.Image;
import com.telrafen.splash.ImagePool;
import com.telrafen.splash.SplashContext;
import com.telrafen.splash.Widget;
import com.telrafen.splash.WidgetHelper;

public class WidgetSuccess implements Widget {

	private WidgetHelper helper;
	private Image star, hat, challengok, challengokfr;
	/**
	 * w_* cache the last layout box; anim_t is the banner's grow progress, kept in 0 to 1.
	 */
	private float w_x, w_y, w_w, w_h, anim_t;
	/**
	 * Scratch matrices reused every frame so drawing allocates nothing.
	 */
	private Matrix temp, temp2, temp3, temp4, temp5, transf, rot;
	private boolean fr, started;
	private List parts;
	private WidgetCounter counter;
	
	public WidgetSuccess(SplashContext context, ImagePool pool, boolean french) {
		helper = new WidgetHelper(this);
		star = new Image(pool, "star", false, false);
		hat = new Image(pool, "hat", false, false);
		challengok = new Image(pool, "challengeok", true, false);
		challengokfr = new Image(pool, "challengeokfr", true, false);
		fr = french;
		
		temp = new Matrix();
		temp2 = new Matrix();
		temp3 = new Matrix();
		temp4 = new Matrix();
		temp5 = new Matrix();
		transf = new Matrix();
		rot = new Matrix();
		
		parts = new List();
		// Even indexes get stars and odd ones hats: 8 stars and 7 hats.
		for(int i = 0; i < 15; i++) {
			if(i % 2 == 0) parts.addLast(new WidgetSuccessPart(star));
			else parts.addLast(new WidgetSuccessPart(hat));
		}
		
		counter = new WidgetCounter(context, pool, false);
	}

	@Override
	public void addChild(Widget widget) {

	}
	
	public void start(int val) {
		// Clearing started makes the next draw reseed every piece at the centre.
		started = false;
		anim_t = 0;
		counter.setCounter(val);
	}

	@Override
	public void layout(SplashContext context, float x, float y, float width, float height) {
		helper.layout(x, y, width, height);
		w_x = x;
		w_y = y;
		w_w = width;
		w_h = height;
	}

	public void drawPart(SplashContext context, WidgetSuccessPart part) {
		// The rotation is placed between two opposite translations by half a unit, so a piece
		// turns about a pivot offset from the origin rather than about its corner.
		temp2.setIdentity();
		temp2.translate(0.5f, -0.5f, 0.0f);
		temp3.setIdentity();
		temp3.translate(-0.5f, 0.5f, 0.0f);
		temp4.setRotate(part.getAngle(), 0.0f, 0.0f, 1.0f);
		temp5.multiplyMM(temp2, temp4);
		rot.multiplyMM(temp5, temp3);
		
		transf.setIdentity();
		transf.translate(part.getX(), part.getY(), 1.0f);
		// Each piece is a tenth of the widget width, with y flipped; w_w 400 gives 40.
		transf.scale(w_w / 10.0f, -w_w / 10.0f, 1.0f);
		temp.multiplyMM(transf, rot);
		part.getImage().applyMatrix(temp);
		part.getImage().draw(context, 0.0f);
	}
	
	@Override
	public void draw(SplashContext context, float dtime) {
		// started is also false by default, so the first draw seeds pieces even without start.
		if(!started) {
			parts.restart();
			while(parts.hasNext()) {
				WidgetSuccessPart p = (WidgetSuccessPart)parts.next();
				p.init(w_x + w_w / 2, w_y + w_h / 2, w_w, w_h);
			}
			started = true;
		}
		
		// Reaches 1 after dtime totals 1000, then stays clamped there.
		anim_t += dtime / 1000.0f;
		if(anim_t > 1.0f) anim_t = 1.0f;
		
		// Banner grows to half the widget size; w_w 400 at anim_t 0.5 gives sw 100.
		float sw = anim_t * w_w / 2.0f;
		float sh = anim_t * w_h / 2.0f;

		if(fr) {
			// Centred on the widget, raised by a tenth of its height.
			challengokfr.layout(context, w_x + w_w / 2.0f - sw / 2.0f, w_y + w_h / 2.0f - sh / 2.0f - w_h / 10.0f, sw, sh);
			challengokfr.draw(context, 0);
		}
		else {
			challengok.layout(context, w_x + w_w / 2.0f - sw / 2.0f, w_y + w_h / 2.0f - sh / 2.0f - w_h / 10.0f, sw, sh);
			challengok.draw(context, 0);
		}

		// Counter sits below the banner centre by w_h/2.5, as wide as the banner and a quarter as
		// tall, so it grows with it.
		counter.layout(context, w_x + w_w / 2.0f - sw / 2.0f, w_y + w_h / 2.0f - sh / 2.0f + w_h / 2.5f, sw, sh / 4.0f);
		counter.draw(context, dtime);

		parts.restart();
		while(parts.hasNext()) {
			WidgetSuccessPart p = (WidgetSuccessPart)parts.next();
			// Pieces are not clamped or removed; they keep moving every frame.
			p.compute(dtime);
			drawPart(context, p);
		}
	}

	@Override
	public float getX() {
		return helper.getX();
	}

	@Override
	public float getY() {
		return helper.getY();
	}

	@Override
	public float getWidth() {
		return helper.getWidth();
	}

	@Override
	public float getHeight() {
		return helper.getHeight();
	}

	@Override
	public void show() {
		helper.show();
	}

	@Override
	public void hide() {
		helper.hide();
	}

	@Override
	public boolean isShown() {
		return helper.isShown();
	}

	public WidgetSuccess copy() {
		return null;
	}

}
