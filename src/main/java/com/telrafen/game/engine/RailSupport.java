/*
 * Declares what each rail support offers: a ghost flag, a bridge test, and separate lit and
 * shadow-map draw passes for the skinned body and for pillars.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.LightDirectional;

public interface RailSupport {
	public void setGhostFlag (boolean value);

	// return true if the support is a bridge
	public boolean isBridge ();

	// draw functions
	public void draw (Camera camera, LightDirectional light, boolean draw_ghost, ShaderSkinningLighting shader_skinning_lighting);
	public void drawShadowMap (LightDirectional light, ShaderSkinningShadowMap shader_skinning_shadowmap);

	/**
	 * Pillar passes take the plain, non-skinning shaders.
	 */
	public void drawPillars (Camera camera, LightDirectional light, boolean draw_ghost, ShaderLighting shader_lighting);
	public void drawPillarsShadowMap (LightDirectional light, ShaderShadowMap shader_shadowmap);
}
