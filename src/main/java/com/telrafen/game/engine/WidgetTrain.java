/*
 * Shows a whole train as a row of 3D cars in a UI widget, followed by a stop marker. setTrain
 * supplies the train and mode and must be called before draw. draw unbinds the UI context, draws
 * each car offset along the row by the sizes of the cars before it, then places the stop marker
 * after the longest train the engine can pull, and restores the context.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.RenderUtils;
import com.telrafen.splash.SplashContext;
import com.telrafen.splash.Widget;
import com.telrafen.splash.WidgetHelper;

public class WidgetTrain implements Widget {
	private WidgetHelper helper;
	private Matrix transform, translate, model;
	private Train train;
	private Game game;
	/**
	 * In create mode cars are never drawn in their empty state.
	 */
	private boolean create_mode;
	
	public WidgetTrain(Game g) {
		// create an helper 
		game = g;
		helper = new WidgetHelper(this);
		
		transform = new Matrix();
		translate = new Matrix();
		model = new Matrix();
	}

	public void setTrain(Train t, boolean create) {
		train = t;
		create_mode = create;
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
		context.unbind();
		RenderUtils.clearDepth();
		RenderUtils.enableDepthTest();
		
		// Row offset of the next car; the first sits at 4 and each car pushes the next back by its
		// size.
		float pos = 4.0f;
		// Car 0 is cast to the engine type, so the train must have at least one car and the first
		// must be an engine.
		TrainCarTypeEngine engine = (TrainCarTypeEngine)train.getCar(0).getType();

		for(int i = 0; i < train.getCarNb(); i++) {
			float max_train_width = 34.3f;
			// Fixed divisor so every train shares one scale whatever its length; width 343 gives
			// scale 10.
			float scale = helper.getWidth() / max_train_width;
			
			
			translate.setIdentity();
			translate.translate(helper.getX(), helper.getY() + helper.getHeight() - helper.getHeight() / 3.0f, 1.0f);
			transform.setRotate(-90, 0, 1, 0);
			transform.scale(scale, -scale, scale);
			model.multiplyMM(translate, transform);
	
			transform.setRotate(-45, 0, 0, 1);
			transform.translate(0, 0, -pos);
			// model is copied into translate first because multiplyMM writes into model.
			translate.copy(model);
			model.multiplyMM(translate, transform);
			TrainCar c = train.getCar(i);
			TrainCarType t = c.getType();

			// The empty look is only used outside create mode and for empty cars; the car's
			// animation time is passed through.
			game.getTrainManager().drawCarNoShadow(t, context.computeMVP(model), !create_mode && c.isEmpty(), c.getAnimT());

			pos += t.getSize();
		}

		// the stop marker goes after the longest train the engine can pull
		pos = engine.getSize() + engine.getMaxCarNb() * 4.2f + 4.0f + 1.0f;

		float max_train_width = 34.3f;
		float scale = helper.getWidth() / max_train_width;

		
		// Same base transform as the cars, so the marker lines up with them.
		translate.setIdentity();
		translate.translate(helper.getX(), helper.getY() + helper.getHeight() - helper.getHeight() / 3.0f, 1.0f);
		transform.setRotate(-90, 0, 1, 0);
		transform.scale(scale, -scale, scale);
		model.multiplyMM(translate, transform);

		transform.setRotate(-45, 0, 0, 1);
		transform.translate(0, 0, -pos);
		translate.copy(model);
		model.multiplyMM(translate, transform);
		game.getTrainManager().drawStop(context.computeMVP(model));

		// Restores the state changed at the start of draw, in reverse order.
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
		return null;
	}

}
