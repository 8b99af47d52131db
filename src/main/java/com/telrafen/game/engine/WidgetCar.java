/*
 * Shows one train car type as a small 3D model inside a UI widget. Layout and visibility are
 * delegated to a WidgetHelper; draw suspends the UI context, turns on depth testing, builds a
 * model matrix from the widget's box and the car's size, asks the train manager to draw the car,
 * then restores the context.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.RenderUtils;
import com.telrafen.splash.SplashContext;
import com.telrafen.splash.Widget;
import com.telrafen.splash.WidgetHelper;

public class WidgetCar implements Widget {
	private WidgetHelper helper;
	private Matrix transform, translate, model;
	private Game game;
	private TrainCarType type;
	
	public WidgetCar(Game g, TrainCarType cartype) {
		// create an helper 
		game = g;
		// Holds position, size and shown state that the getters and show/hide forward to.
		helper = new WidgetHelper(this);
		
		transform = new Matrix();
		translate = new Matrix();
		model = new Matrix();
		
		type = cartype;
	}

	@Override
	public void addChild(Widget widget) {

	}

	@Override
	public void layout(SplashContext context, float x, float y, float width, float height) {
		helper.layout(x, y, width, height);
	}

	@Override
	public void draw(SplashContext context, float dtime) {
		// The UI context is unbound and depth cleared so the car renders in 3D over the 2D UI; the
		// last two lines undo this in reverse.
		context.unbind();
		RenderUtils.clearDepth();
		RenderUtils.enableDepthTest();
		
		// Scales the car to fill 70% of the widget width: width 200 and car size 10 give scale 14.
		float scale = helper.getWidth() * 0.7f / type.getSize();
		
		translate.setIdentity();
		// Anchor sits two thirds down the widget, at depth 1.
		translate.translate(helper.getX(), helper.getY() + helper.getHeight() - helper.getHeight() / 3.0f, 1.0f);
		transform.setRotate(-90, 0, 1, 0);
		// Negative y scale flips the model to match the UI's downward y axis.
		transform.scale(scale, -scale, scale);
		model.multiplyMM(translate, transform);

		transform.setRotate(-45, 0, 0, 1);
		transform.translate(0, 0, - type.getSize() * 0.7f);
		// multiplyMM writes into model, so model is first copied into translate to avoid using one
		// matrix as both input and output.
		translate.copy(model);
		model.multiplyMM(translate, transform);
		// The last two arguments are passed as false and 0 for this type preview.
		game.getTrainManager().drawCarNoShadow(type, context.computeMVP(model), false, 0);

		RenderUtils.disableDepthTest();
		context.bind();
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

	public Widget copy() {
		// A fresh widget for the same game and car type; layout and shown state are not carried
		// over.
		return new WidgetCar(game, type);
	}

}
