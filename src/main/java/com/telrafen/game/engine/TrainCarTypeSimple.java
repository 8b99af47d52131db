/*
 * A train car type with no engine, no animation, no effects, no running cost and no hat price. The
 * constructor loads the meshes from the game's mesh pool, builds the cargo, weight and
 * delivery-rate labels, and takes a unique id. The three draw methods then pick the same meshes:
 * the destroyed mesh alone, or the optional base, the main mesh, and the cargo mesh when loaded.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ResourceType;
import com.telrafen.mermaid.BVBox;
import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.LightDirectional;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.MeshTextured;
import com.telrafen.mermaid.Vector;
import com.telrafen.system.Utils;

public class TrainCarTypeSimple implements TrainCarType {

	
	private MeshTextured base;
	private MeshTextured mesh;
	/**
	 * Drawn on top of the main mesh only when the car is loaded; stays null when no filename is
	 * given.
	 */
	private MeshTextured mesh_full;
	/**
	 * Unlike mesh and mesh_full, this shared mesh is only looked up in the pool, never created
	 * here.
	 */
	private MeshTextured mesh_destroyed;
	
	private float size;
	
	private ResourceType res;
	
	private String car_name;
	private String param1;
	private String param2;
	private String param3;
	private String param4;
	private String car_price_label;
	private int car_price;
	private int car_weight;
	
	private BVBox bv;
	
	private int uid;
	
	private Vector ghost_color;
	
	
	public TrainCarTypeSimple(Game game, String name, String filename_base, String filename, String filename_full,
			String filename_bv, int weight, float car_size, int price, ResourceType resource) {
		
		// mesh
		
		if (filename_base != null) {
			// The base is only looked up, never created, so base stays null when the pool lacks
			// it.
			this.base = game.getMeshPool().getMeshTextured(filename_base);
		}
		
		// Looking up first lets car types that name the same file share one pool mesh; it is
		// created on the shared "train" vertex and index buffers only when absent.
		this.mesh = game.getMeshPool().getMeshTextured(filename);
		if (this.mesh == null) {
			this.mesh = game.getMeshPool().createMeshTextured(filename,
					game.getBufferPool().getVertexBuffer("train"),
					game.getBufferPool().getIndexBuffer("train"),
					game.getTexturePool());
		}
		
		
		if (filename_full != null) {
			this.mesh_full = game.getMeshPool().getMeshTextured(filename_full);
			if (this.mesh_full == null) {
				this.mesh_full = game.getMeshPool().createMeshTextured(filename_full,
						game.getBufferPool().getVertexBuffer("train"),
						game.getBufferPool().getIndexBuffer("train"),
						game.getTexturePool());
			}
		} else {
			this.mesh_full = null;
		}
		
		
		this.mesh_destroyed = game.getMeshPool().getMeshTextured("trains/cdestroyed.tme");
		
		
		this.size = car_size;
		
		
		// other
		
		
		this.res = resource;
		
		this.car_name = name;
		// resource must be non-null, since its name and rate are read while the labels are built.
		this.param1 = Utils.strcat(game.getTranslation("cargo"), resource.getName());
		this.param2 = Utils.strcat(game.getTranslation("weight"), 
				Utils.int2str(weight), game.getTranslation("t"));
		this.param3 = Utils.strcat(game.getTranslation("deliveryrate"), Utils.int2str(resource.getRate()));
		// A single space rather than an empty string.
		this.param4 = " ";
		
		this.car_price_label = Utils.int2str(price);
		this.car_price = price;
		this.car_weight = weight;
		
		this.bv = new BVBox(filename_bv);
		
		this.uid = game.createUID();
		this.ghost_color = new Vector(0.5f, 0.5f, 0.5f, 0.5f);
	}
	
	
	
	
	@Override
	public int getUID() {
		return this.uid;
	}
	


	@Override
	public BVBox getBV() {
		return this.bv;
	}
	
	@Override
	public boolean isEngine() {
		return false;
	}

	@Override
	public String getName() {
		return this.car_name;
	}

	
	@Override
	public String getParam1() {
		return this.param1;
	}
	
	@Override
	public String getParam2() {
		return this.param2;
	}
	
	@Override
	public String getParam3() {
		return this.param3;
	}
	
	@Override
	public String getParam4() {
		return this.param4;
	}
	
	
	@Override
	public int getWeight() {
		return this.car_weight;
	}


	@Override
	public String getPriceLabel() {
		return this.car_price_label;
	}


	
	@Override
	public String getHatPriceLabel() {
		return null;
	}
	

	
	@Override
	public int getPrice() {
		return this.car_price;
	}



	@Override
	public int getHatPrice() {
		return 0;
	}


	@Override
	public int getRunningCost() {
		return 0;
	}
	
	
	
	@Override
	public float getSize() {
		return this.size;
	}
	
	
	@Override
	public ResourceType getResource() {
		return this.res;
	}
	
	
	

	/**
	 * Returns anim_t unchanged, so a simple car's animation time never advances.
	 */
	@Override
	public float computeAnimation(float anim_t, float dtime, float speed) {
		return anim_t;
	}


	@Override
	public float drawFx(float fx_t, Matrix car_model, float dtime, float speed, boolean accelerating) {
		return fx_t;
	}


	@Override
	public void draw(ShaderLighting shader, Camera camera, LightDirectional light, 
			Matrix model, boolean full, float anim_t, boolean destroyed, boolean ghost) {
		
		// The light projection uses the same model matrix as the camera pass, so shadow lookups
		// line up with where the car is drawn.
		shader.setMatrix(model, camera.getVP(), light.computeProjectionMatrix(model));
		
		if (ghost)
			shader.setColor(this.ghost_color);
		else
			shader.setDefaultColor();
		
		
		// A destroyed car draws only the destroyed mesh: no base and no cargo, whatever full says.
		if (destroyed) {
			
			this.mesh_destroyed.draw();
			
		} else {
			
			if (this.base != null)
				this.base.draw();
			
			this.mesh.draw();
			
			if (full && this.mesh_full != null)
				this.mesh_full.draw();
		}
		
	}


	
	@Override
	public void drawShadowMap(ShaderShadowMap shader_shadow, 
			LightDirectional light, Matrix model, boolean full, boolean destroyed) {
		
		// Mesh selection mirrors draw, so the shadow matches the visible shape, including the
		// destroyed case.
		shader_shadow.setMatrix(light.computeMVP(model));
		
		if (destroyed) {
			this.mesh_destroyed.draw();
		} else {
			if (this.base != null)
				this.base.draw();
			this.mesh.draw();
			if (full && this.mesh_full != null)
				this.mesh_full.draw();
		}
		
	}
	
	
	
	/**
	 * This pass has no destroyed or ghost handling, and its flag is inverted: the cargo mesh is
	 * drawn when empty is false.
	 */
	@Override
	public void drawNoShadow(ShaderLightingNoShadow shader, Matrix model, boolean empty, float anim_t) {
		
		shader.setMatrix(model);
		
		if (this.base != null) 
			this.base.draw();
		this.mesh.draw();
		
		if (this.mesh_full != null && ! empty)
			this.mesh_full.draw();
		
	}

}
