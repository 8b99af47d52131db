/*
 * Holds one instance of each shader the engine draws with, created as field initializers.
 * Constructing a ShaderPool therefore runs every shader constructor at once, and the
 * package-private getters always return those same shared instances rather than new ones. The rail
 * getters return the three skinning shaders, and the ground shaders are three ShaderGround
 * instances built with 4, 3 and 2. The fields are never reassigned, so after unload() the pool
 * creates no replacements.
 */
package com.telrafen.game.engine;

public class ShaderPool {

	/* simple */
	private ShaderSimple shader_simple = new ShaderSimple();
	ShaderSimple getShaderSimple() {
		return shader_simple;
	}
	
	private ShaderSimpleUVMatrix shader_simple_uvmatrix = new ShaderSimpleUVMatrix();
	ShaderSimpleUVMatrix getShaderSimpleUVMatrix() {
		return shader_simple_uvmatrix;
	}
	
	private ShaderColor shader_color = new ShaderColor();
	ShaderColor getShaderColor() {
		return shader_color;
	}
	
	private ShaderShadowMap shader_shadowmap = new ShaderShadowMap();
	ShaderShadowMap getShaderShadowMap() {
		return shader_shadowmap;
	}
	
	private ShaderTreeShadow shader_treeshadow = new ShaderTreeShadow();
	ShaderTreeShadow getShaderTreeShadow() {
		return shader_treeshadow;
	}
	
	private ShaderLighting shader_lighting = new ShaderLighting();
	ShaderLighting getShaderLighting() {
		return shader_lighting;
	}
	
	private ShaderTree shader_tree = new ShaderTree();
	ShaderTree getShaderTree() {
		return shader_tree;
	}
	
	private ShaderLightingNoShadow shader_lighting_noshadow = new ShaderLightingNoShadow();
	ShaderLightingNoShadow getShaderLightingNoShadow() {
		return shader_lighting_noshadow;
	}
	
	/**
	 * These are three separate ShaderGround objects built with 4, 3 and 2, and a caller chooses
	 * between them by getter rather than by passing the number.
	 */
	private ShaderGround shader_ground4 = new ShaderGround(4);
	ShaderGround getShaderGround4() {
		return shader_ground4;
	}
	
	private ShaderGround shader_ground3 = new ShaderGround(3);
	ShaderGround getShaderGround3() {
		return shader_ground3;
	}
	
	private ShaderGround shader_ground2 = new ShaderGround(2);
	ShaderGround getShaderGround2() {
		return shader_ground2;
	}
	
	/**
	 * The rail getters return skinning shaders, so rail drawing goes through the bone-matrix path
	 * of ShaderSkinning and its lighting and shadow-map variants.
	 */
	private ShaderSkinning shader_rail = new ShaderSkinning();
	ShaderSkinning getShaderRail() {
		return shader_rail;
	}
	
	private ShaderSkinningLighting shader_rail_lighting = new ShaderSkinningLighting();
	ShaderSkinningLighting getShaderRailLighting() {
		return shader_rail_lighting;
	}
	
	private ShaderSkinningShadowMap shader_rail_shadowmap = new ShaderSkinningShadowMap();
	ShaderSkinningShadowMap getShaderRailShadowMap() {
		return shader_rail_shadowmap;
	}
	
	private ShaderRiver shader_river = new ShaderRiver();
	ShaderRiver getShaderRiver() {
		return shader_river;
	}
	
	private ShaderSea shader_sea = new ShaderSea();
	ShaderSea getShaderSea() {
		return shader_sea;
	}
	
	private ShaderLake shader_lake = new ShaderLake();
	ShaderLake getShaderLake() {
		return shader_lake;
	}
	
	/**
	 * Unloads each of the 17 pooled shaders in field order. A shader field added above also needs
	 * a line here, or this method leaves it loaded.
	 */
	public void unload() {
		shader_simple.unload();
		shader_simple_uvmatrix.unload();
		shader_color.unload();
		shader_shadowmap.unload();
		shader_treeshadow.unload();
		shader_lighting.unload();
		shader_tree.unload();
		shader_lighting_noshadow.unload();
		shader_ground4.unload();
		shader_ground3.unload();
		shader_ground2.unload();
		shader_rail.unload();
		shader_rail_lighting.unload();
		shader_rail_shadowmap.unload();
		shader_river.unload();
		shader_sea.unload();
		shader_lake.unload();
	}
}
