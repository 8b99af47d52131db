package com.telrafen.game.engine;

import com.telrafen.game.economy.ResourceType;
import com.telrafen.mermaid.BVBox;
import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.LightDirectional;
import com.telrafen.mermaid.Matrix;
import com.telrafen.ptypes.Listable;

/**
 * Per-car timers (anim_t, fx_t) are passed in and the new value is returned. Callers must store
 * it, so the type needn't keep them per car.
 */
public interface TrainCarType extends Listable {
	
	public boolean isEngine();

	public int getWeight();

	public String getName();
	
	public String getParam1();
	
	public String getParam2();
	
	public String getParam3();

	public String getParam4();
	
	public String getPriceLabel();

	public String getHatPriceLabel();
	
	public int getPrice();

	public int getHatPrice();
	
	public int getRunningCost();
	
	public int getUID();
	
	public BVBox getBV();
	
	/**
	 * Return the car size, useful to keep front and rear car positions. Actually, it's consider to be the x-axis size.
	 * 
	 * @return
	 */
	public float getSize();

	/**
	 * Return the resource it carry. Return null if it carries nothing.
	 * 
	 * @return
	 */
	public ResourceType getResource();

	public float computeAnimation(float anim_t, float dtime, float speed);
	
	public float drawFx(float fx_t, Matrix car_model, float dtime, float speed, boolean accelerating);
	
	/**
	 * The matrix is the car's model matrix. The type draws at that pose.
	 */
	public void draw(ShaderLighting shader, Camera camera, LightDirectional light, Matrix matrix, boolean full, float anim_t, boolean destroyed, boolean ghost);

	public void drawShadowMap(ShaderShadowMap shader, LightDirectional light, Matrix matrix, boolean full, boolean destroyed);
	
	/**
	 * Takes an empty flag, where draw and drawShadowMap take full.
	 */
	public void drawNoShadow(ShaderLightingNoShadow shader, Matrix matrix, boolean empty, float anim_t);
	
}
