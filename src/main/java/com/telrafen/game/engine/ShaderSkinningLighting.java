/*
 * Drives the skinning_lighting program, which adds a normal attribute, a light_matrix and a second
 * texture to the ShaderSkinning setup. setMatrixBone() uploads 22 bone matrices, setMatrix()
 * uploads the vp_matrix and light_matrix together, and setColor() uploads a four-component colour.
 * use() activates the program and assigns its two samplers to units 0 and 1.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.MatrixArray;
import com.telrafen.mermaid.Shader;
import com.telrafen.mermaid.ShaderProgram;
import com.telrafen.mermaid.Vector;

public class ShaderSkinningLighting implements Shader {

	private final static int SH_SKINNING_BONE_NB = 21;
	
	private ShaderProgram program = new ShaderProgram();
	
	private int vp_location;
	private int position_location;
	private int uv_location;
	private int normal_location;
	protected int sampler;
	private int bones_location;
	private int color_location;
	private int lightmatrix_location;
	private int sampler5;
	
	public ShaderSkinningLighting() {
		program.load("shaders/skinning_lighting.vs", "shaders/skinning_lighting.fs");
		vp_location = program.getUniformLocation("vp_matrix");
		position_location = program.getAttribLocation("v_position");
		uv_location = program.getAttribLocation("v_uv");
		normal_location = program.getAttribLocation("v_normal");
		sampler = program.getUniformLocation("sampler");
		bones_location = program.getUniformLocation("bone_matrices");
		color_location = program.getUniformLocation("color");
		lightmatrix_location = program.getUniformLocation("light_matrix");
		sampler5 = program.getUniformLocation("sampler5");
	}
	
	public void setMatrixBone(MatrixArray array) {
		program.setUniformMatrixArray(bones_location, array, SH_SKINNING_BONE_NB+1);
	}
	
	public void setMatrix(Matrix vp_matrix, Matrix light_matrix) {
		program.setUniformMatrix4fv(vp_location, vp_matrix);
		program.setUniformMatrix4fv(lightmatrix_location, light_matrix);
	}
	
	public void setColor(Vector color) {
		program.setUniform4fv(color_location, color);
	}
	
	public void use() {
		program.use();
		program.setUniform1i(sampler, 0);
		// sampler5 goes to unit 1 here, whereas ShaderRiver and ShaderSea put their sampler5 on
		// unit 3, so its texture must be bound to the unit that matches each shader.
		program.setUniform1i(sampler5, 1);
	}
	
	public void configureVertexBuffer() {
		// The vertices are 32 bytes each: position at 0, uv at 12 and normal at 20.
		// ShaderSkinningShadowMap steps through this same layout.
		program.enableVertexAttribArray(position_location, 3, 32, 0);
		program.enableVertexAttribArray(uv_location, 2, 32, 12);
		program.enableVertexAttribArray(normal_location, 3, 32, 20);
	}
	
	public void unuse() {
		program.disableVertexAttribArray(position_location);
		program.disableVertexAttribArray(uv_location);
		program.disableVertexAttribArray(normal_location);
	}
	
	public void unload() {
		program.unload();
	}
}
