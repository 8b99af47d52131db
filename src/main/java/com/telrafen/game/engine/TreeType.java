/*
 * Holds one textured mesh that trees can share. Each draw sets the shader matrix from the given
 * model matrix, through the camera for the scene or through the light for the shadow map, then
 * draws the mesh.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.LightDirectional;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.MeshTextured;

public class TreeType {

	private MeshTextured mesh;
	
	protected TreeType(Game game, String name) {
		mesh = game.getMeshPool().getMeshTextured(name);
	}
	
	public void draw(Camera camera, LightDirectional light, Matrix model_matrix, ShaderTree shader) {
		shader.setMatrix(camera.computeMVP(model_matrix));
		mesh.draw();
	}
	
	public void drawShadowMap(LightDirectional light, Matrix model_matrix, ShaderTreeShadow shader_shadow) {
		shader_shadow.setMatrix(light.computeMVP(model_matrix));
		mesh.draw();
	}
	
}
