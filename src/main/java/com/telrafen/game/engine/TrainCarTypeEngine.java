/*
 * Describes a locomotive car type for trains. The constructor fetches or creates the body mesh
 * from shared pools, builds translated stat strings and price labels, loads the collision box and
 * takes a UID from the game. Optional setters then attach the wheel and bar meshes with their
 * animators, plus smoke emission points. Each frame, computeAnimation advances the wheel time,
 * drawFx emits smoke particles, and the draw methods render the body followed by each animated
 * part. Each part is placed by multiplying the car's matrix by its animator's matrix, using one
 * scratch matrix shared by all parts.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ResourceType;
import com.telrafen.mermaid.BVBox;
import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.LightDirectional;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.MeshTextured;
import com.telrafen.mermaid.Vector;
import com.telrafen.puppeteer.Animator;
import com.telrafen.system.Utils;

public class TrainCarTypeEngine implements TrainCarType {

	/**
	 * Codes for engine_type. In the constructor, any value other than 0 or 1 gets the electric
	 * label.
	 */
	private static final int TYPE_STEAM = 0;
	private static final int TYPE_DIESEL = 1;
	private static final int TYPE_ELECTRIC = 2;
	
	/***********************************************************/
	/* element drawn by this train car type, can be animated   */
	/***********************************************************/
	private Game game;
	/**
	 * Looked up in the mesh pool by filename and created from the shared "train" vertex and index
	 * buffers only when absent, so types naming the same file share one mesh.
	 */
	private MeshTextured m_mesh;
	private MeshTextured mesh_destroyed;
	/**
	 * Scratch matrix holding the car matrix times anim_model. It is overwritten for every animated
	 * part, so its value only holds until the next part is computed.
	 */
	private Matrix model;
	private float size;
	
	// animation
	private MeshTextured wheel;
	/**
	 * All three wheel animators move the same wheel mesh loaded by setWheel1; only wheel1_animator
	 * drives the animation time in computeAnimation.
	 */
	private Animator wheel1_animator;
	private Animator wheel2_animator;
	private Animator wheel3_animator;
	private MeshTextured bar1;
	private Animator bar1_animator;
	private MeshTextured bar2;
	private Animator bar2_animator;
	private MeshTextured bar3;
	private Animator bar3_animator;
	private Matrix anim_model;
	
	// particle system
	private Vector steam_smoke_pos;
	/**
	 * Smoke emission points in the car's local space, null until set. When both are set, drawFx
	 * uses only the steam point.
	 */
	private Vector diesel_smoke_pos;
	/**
	 * Scratch vector that receives the smoke point transformed into world space.
	 */
	private Vector temp;
	
	/********************************************/
	/* parameters of this train engine          */
	/********************************************/
	private int uid;
	private int engine_type;
	private String engine_name;
	private String param1;
	private String param2;
	private String param3;
	private String param4;
	private int engine_price;
	private int engine_hat_price;
	private String engine_price_label;
	private String engine_hat_price_label;
	private int engine_running_cost;
	private int max_car;
	private float engine_maxspeed;
	private float engine_hp;
	private BVBox bv;

	/**
	 * Uniform colour with every component at 0.5, used in place of the default colour when a ghost
	 * train is drawn.
	 */
	private Vector ghost_color;
	
	public TrainCarTypeEngine(Game g, String name, String filename, String bv_filename, int type, int power, 
			int max_speed, float car_size, int price, int hat_price, int running_cost, int max_car_nb) {
		
		game = g;
		m_mesh = game.getMeshPool().getMeshTextured(filename);
		if (m_mesh == null)
			m_mesh = game.getMeshPool().createMeshTextured(filename, game.getBufferPool().getVertexBuffer("train"), game.getBufferPool().getIndexBuffer("train"), game.getTexturePool()); 
		mesh_destroyed = game.getMeshPool().getMeshTextured("trains/edestroyed.tme");

		size = car_size;
		
		model = new Matrix();
		anim_model = new Matrix();
		steam_smoke_pos = null;
		diesel_smoke_pos = null;
		temp = new Vector();
		
		// translatable string
		engine_type = type;
		engine_name = name;
		String type_str;
		if (type == TYPE_STEAM) type_str = g.getTranslation("steam");
		else if (type == TYPE_DIESEL) type_str = g.getTranslation("diesel");
		else type_str = g.getTranslation("electric");
		// Player-facing stat lines. Max speed is shown times 10 and running cost times 3 per
		// minute, e.g. max_speed 12 gives "120" and running_cost 5 gives "15".
		param1 = Utils.strcat(g.getTranslation("power"), Utils.int2str(power), " HP", type_str);
		param2 = Utils.strcat(g.getTranslation("maxspeed"), Utils.int2str(max_speed * 10), g.getTranslation("mph"));
		param3 = Utils.strcat(g.getTranslation("nbcars"), Utils.int2str(max_car_nb));
		param4 = Utils.strcat(g.getTranslation("runningcost"), Utils.int2str(running_cost * 3), "/mn");
		
		// price
		engine_price = price;
		engine_hat_price = hat_price;
		// Exactly one of the two labels is non-null, picked by whether price is 0. For example,
		// price 0 and hat_price 20 give a null price label and a hat label of "20".
		if (engine_price == 0) {
			engine_price_label = null;
			engine_hat_price_label = Utils.int2str(hat_price);
		} else {
			engine_price_label = Utils.int2str(price);
			engine_hat_price_label = null;
		}
		
		engine_running_cost = running_cost;
		
		// params
		engine_maxspeed = max_speed;
		engine_hp = power;
		
		// collision box
		bv = new BVBox(bv_filename);
		
		// UID
		uid = g.createUID();
		ghost_color = new Vector(0.5f, 0.5f, 0.5f, 0.5f);
		
		// params
		max_car = max_car_nb;
	}

	public static int getTypeSteam() {
		return TYPE_STEAM;
	}

	public static int getTypeDiesel() {
		return TYPE_DIESEL;
	}

	public static int getTypeElectric() {
		return TYPE_ELECTRIC;
	}

	public int getEngineType() {
		return engine_type;
	}
	
	public int getMaxCarNb() {
		return max_car;
	}
	
	public int getUID() {
		return uid;
	}
	
	public BVBox getBV() {
		return bv;
	}

	/**
	 * The point gets w = 1, so multiplyMV applies the car matrix's translation as well as its
	 * rotation.
	 */
	public void setSteamSmokePos(float x, float y, float z) {
		steam_smoke_pos = new Vector(x, y, z, 1.0f);
	}

	public void setDieselSmokePos(float x, float y, float z) {
		diesel_smoke_pos = new Vector(x, y, z, 1.0f);
	}
	
	/**
	 * Sets the wheel mesh that setWheel2 and setWheel3 also rely on, since those two only add
	 * animators.
	 */
	public void setWheel1(String mesh, String animation) {
		
		wheel = game.getMeshPool().getMeshTextured(mesh);
		if (wheel == null)
			wheel = game.getMeshPool().createMeshTextured(mesh, game.getBufferPool().getVertexBuffer("train"), game.getBufferPool().getIndexBuffer("train"), game.getTexturePool()); 
		
		wheel1_animator = new Animator();
		wheel1_animator.load(animation);
	}

	public void setWheel2(String animation) {
		
		wheel2_animator = new Animator();
		wheel2_animator.load(animation);
	}

	public void setWheel3(String animation) {
		
		wheel3_animator = new Animator();
		wheel3_animator.load(animation);
	}

	public void setBars(String b1_mesh, String b1_anim, String b2_mesh, String b2_anim, String b3_mesh, String b3_anim)
	{
		bar1 = game.getMeshPool().getMeshTextured(b1_mesh);
		if (bar1 == null)
			bar1 = game.getMeshPool().createMeshTextured(b1_mesh, game.getBufferPool().getVertexBuffer("train"), game.getBufferPool().getIndexBuffer("train"), game.getTexturePool());
		
		bar1_animator = new Animator();
		bar1_animator.load(b1_anim);

		bar2 = game.getMeshPool().getMeshTextured(b2_mesh);
		if (bar2 == null)
			bar2 = game.getMeshPool().createMeshTextured(b2_mesh, game.getBufferPool().getVertexBuffer("train"), game.getBufferPool().getIndexBuffer("train"), game.getTexturePool());
		
		bar2_animator = new Animator();
		bar2_animator.load(b2_anim);

		bar3 = game.getMeshPool().getMeshTextured(b3_mesh);
		if (bar3 == null)
			bar3 = game.getMeshPool().createMeshTextured(b3_mesh, game.getBufferPool().getVertexBuffer("train"), game.getBufferPool().getIndexBuffer("train"), game.getTexturePool());
		
		bar3_animator = new Animator();
		bar3_animator.load(b3_anim);

	}
	
	/**
	 * Engines report a fixed weight of 100 and carry no resource.
	 */
	public boolean isEngine() {
		return true;
	}

	public int getWeight() {
		return 100;
	}

	public String getName() {
		return engine_name;
	}

	public String getParam1() {
		return param1;
	}

	public String getParam2() {
		return param2;
	}

	public String getParam3() {
		return param3;
	}

	public String getParam4() {
		return param4;
	}

	public String getPriceLabel() {
		return engine_price_label;
	}

	public String getHatPriceLabel() {
		return engine_hat_price_label;
	}
	
	public int getPrice() {
		return engine_price;
	}

	public int getHatPrice() {
		return engine_hat_price;
	}

	public int getRunningCost() {
		return engine_running_cost;
	}

	public float getHP() {
		return engine_hp;
	}
	
	public float getMaxSpeed() {
		return engine_maxspeed;
	}

	public float getSize() {
		return size;
	}

	public ResourceType getResource() {
		return null;
	}
	
	/**
	 * Advances the wheel animation by distance travelled rather than by time. For example, speed 2
	 * and dtime 16 give an input of 32 / 3.45576, about 9.26. Without a first wheel animator the
	 * time stays 0.
	 */
	public float computeAnimation(float anim_t, float dtime, float speed) {
		
		return (wheel1_animator == null) ? 0 : wheel1_animator.compute(anim_t, speed * dtime / 3.45576f);
	}

	/**
	 * fx_t counts up by dtime. Once it passes 60 while speed exceeds 0.1, one puff is emitted and
	 * the counter restarts at 30 times Utils.random(), which spaces puffs irregularly. With no
	 * smoke point set, the counter is held at 0.
	 */
	public float drawFx(float fx_t, Matrix car_model, float dtime, float speed, boolean accelerating) {

		if ((steam_smoke_pos == null) && (diesel_smoke_pos == null)) {
			fx_t = 0;
		} else {
			
			if ((fx_t > 60) && (speed > 0.1f)) {
				
				// steam smoke
				if (steam_smoke_pos != null) {
					// Moves the local emission point into world space using the car's current
					// model matrix.
					car_model.multiplyMV(temp, steam_smoke_pos);
					game.getFXManager().emitSteamSmoke(temp);

				// diesel smoke
				} else {
					// Diesel smoke appears only while accelerating at a speed strictly between 0.5
					// and 4.
					if (accelerating && (speed > 0.5f) && (speed < 4.0f)) {
						car_model.multiplyMV(temp, diesel_smoke_pos);
						game.getFXManager().emitDieselSmoke(temp);
					}
				}
				
				fx_t = 30 * Utils.random();

			}
			fx_t += dtime;
		}
		
		return fx_t;
	}
	
	public void draw(ShaderLighting shader, Camera camera, LightDirectional light, Matrix matrix, boolean full, float anim_t, boolean destroyed, boolean ghost) {
		
		// A destroyed car draws only the wreck mesh in the default colour. Wheels, bars and the
		// ghost tint are all skipped.
		if (destroyed) {
			shader.setMatrix(matrix, camera.getVP(), light.computeProjectionMatrix(matrix));
			shader.setDefaultColor();
			mesh_destroyed.draw();
			return;
		}

		// draw fixed main body
		shader.setMatrix(matrix, camera.getVP(), light.computeProjectionMatrix(matrix));
		
		// The tint stays set for the wheels and bars drawn after the body, since none of them
		// changes the colour.
		if (ghost)
			shader.setColor(ghost_color);
		else
			shader.setDefaultColor();
		
		m_mesh.draw();

		// draw animation bits
		// wheels
		if (wheel1_animator != null) {
			// The animator writes this part's local transform at anim_t into anim_model. The part
			// is then placed by car matrix times that transform, and the light projection is
			// recomputed for that combined matrix.
			wheel1_animator.animateMatrix(anim_model, anim_t);
			model.multiplyMM(matrix, anim_model);
			shader.setMatrix(model, camera.getVP(), light.computeProjectionMatrix(model));
			wheel.draw();
		}

		if (wheel2_animator != null) {
			wheel2_animator.animateMatrix(anim_model, anim_t);
			model.multiplyMM(matrix, anim_model);
			shader.setMatrix(model, camera.getVP(), light.computeProjectionMatrix(model));
			wheel.draw();
		}

		if (wheel3_animator != null) {
			wheel3_animator.animateMatrix(anim_model, anim_t);
			model.multiplyMM(matrix, anim_model);
			shader.setMatrix(model, camera.getVP(), light.computeProjectionMatrix(model));
			wheel.draw();
		}
		
		// bars
		if (bar1_animator != null) {
			bar1_animator.animateMatrix(anim_model, anim_t);
			model.multiplyMM(matrix, anim_model);
			shader.setMatrix(model, camera.getVP(), light.computeProjectionMatrix(model));
			bar1.draw();
		}

		if (bar2_animator != null) {
			bar2_animator.animateMatrix(anim_model, anim_t);
			model.multiplyMM(matrix, anim_model);
			shader.setMatrix(model, camera.getVP(), light.computeProjectionMatrix(model));
			bar2.draw();
		}

		if (bar3_animator != null) {
			bar3_animator.animateMatrix(anim_model, anim_t);
			model.multiplyMM(matrix, anim_model);
			shader.setMatrix(model, camera.getVP(), light.computeProjectionMatrix(model));
			bar3.draw();
		}
	}
	

	/**
	 * The shadow pass draws only the body or the wreck. Wheels and bars cast no shadow here, and
	 * full is not read.
	 */
	public void drawShadowMap(ShaderShadowMap shader_shadow, LightDirectional light, Matrix matrix, boolean full, boolean destroyed) {
		
		shader_shadow.setMatrix(light.computeMVP(matrix));
		if (destroyed) mesh_destroyed.draw();
		else m_mesh.draw();
	}
	
	/**
	 * Uses the same part sequence as draw but passes only the model matrix. It has no wreck, ghost
	 * or camera handling.
	 */
	public void drawNoShadow(ShaderLightingNoShadow shader, Matrix matrix, boolean empty, float anim_t) {

		// draw fixed main body
		shader.setMatrix(matrix);
		m_mesh.draw();

		// draw animation bits
		// wheels
		if (wheel1_animator != null) {
			// Each part again reuses anim_model and model, so the parts must be drawn one after
			// another in this order.
			wheel1_animator.animateMatrix(anim_model, anim_t);
			model.multiplyMM(matrix, anim_model);
			shader.setMatrix(model);
			wheel.draw();
		}

		if (wheel2_animator != null) {
			wheel2_animator.animateMatrix(anim_model, anim_t);
			model.multiplyMM(matrix, anim_model);
			shader.setMatrix(model);
			wheel.draw();
		}

		if (wheel3_animator != null) {
			wheel3_animator.animateMatrix(anim_model, anim_t);
			model.multiplyMM(matrix, anim_model);
			shader.setMatrix(model);
			wheel.draw();
		}
		
		// bars
		if (bar1_animator != null) {
			bar1_animator.animateMatrix(anim_model, anim_t);
			model.multiplyMM(matrix, anim_model);
			shader.setMatrix(model);
			bar1.draw();
		}

		if (bar2_animator != null) {
			bar2_animator.animateMatrix(anim_model, anim_t);
			model.multiplyMM(matrix, anim_model);
			shader.setMatrix(model);
			bar2.draw();
		}

		if (bar3_animator != null) {
			bar3_animator.animateMatrix(anim_model, anim_t);
			model.multiplyMM(matrix, anim_model);
			shader.setMatrix(model);
			bar3.draw();
		}
	}
}
