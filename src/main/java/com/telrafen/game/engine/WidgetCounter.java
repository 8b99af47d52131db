/*
 * Shows an animated "+N" count followed by a hat image, centred as a pair in the widget's box.
 * setCounter sets a target and restarts the count from zero; each draw raises the count toward the
 * target, clamps it and refreshes the label text. Layout measures the label to place label and hat
 * together.
 */
package com.telrafen.game.engine;

import com.telrafen.splash.Image;
import com.telrafen.splash.ImagePool;
import com.telrafen.splash.Label;
import com.telrafen.splash.SplashContext;
import com.telrafen.splash.Widget;
import com.telrafen.splash.WidgetHelper;
import com.telrafen.system.Utils;

public class WidgetCounter implements Widget {
	private WidgetHelper helper;
	private Label label;
	private Image hat;
	/**
	 * count climbs from 0 toward target during draw.
	 */
	private float count, target;
	
	public WidgetCounter(SplashContext context, ImagePool pool, boolean invert_color) {
		helper = new WidgetHelper(this);
		if(invert_color) {
			// Eight-space placeholder text; invert_color swaps the last two label arguments.
			label = new Label(context, "        ", "h90", "left", "0", "1");
		}
		else {
			label = new Label(context, "        ", "h90", "left", "1", "0");
		}
		hat = new Image(pool, "hat", true, false);
	}

	@Override
	public void addChild(Widget widget) {

	}
	
	public void setCounter(int val) {
		target = val;
		// Resetting count makes the number roll up again from 0.
		count = 0;
	}

	@Override
	public void layout(SplashContext context, float x, float y, float width, float height) {
		helper.layout(x, y, width, height);
		// First layout lets the label measure its current text; the group is then recentred.
		label.layout(context, x, y, width, height);
		float tw = label.getTextWidth();
		// Hat is a square of side height, so group width is text width plus height; width 100, x
		// 0, height 10, text 30 give label at x 30 and hat at x 60.
		float lw = tw + height;
		label.layout(context, width / 2.0f + x - lw / 2.0f , y, width, height);
		hat.layout(context, width / 2.0f + x - lw / 2.0f + tw, y, height, height);
	}

	@Override
	public void draw(SplashContext context, float dtime) {
		// Rises by target/4000 per time unit, reaching target after dtime totals 4000; target 200
		// and dtime 16 add 0.8.
		count += target * dtime / 4000.0f;
		// Clamp so a long frame never overshoots the target.
		if(count > target) count = target;
		// Shown value is truncated, so 199.9 displays "+199".
		label.setText(Utils.strcat("+", Utils.int2str((int)count)));
		label.draw(context, dtime);
		hat.draw(context, dtime);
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

	public WidgetCounter copy() {
		return null;
	}

}
