/*
 * Drives the skinning_shadowmap program with only bone matrices, a matrix and vertex positions. It
 * sets no sampler, so use() only activates the program.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.MatrixArray;
import com.telrafen.mermaid.Shader;
import com.telrafen.mermaid.ShaderProgram;

public class ShaderSkinningShadowMap implements Shader {

	private final static int SH_SKINNING_BONE_NB = 21;
	
	private ShaderProgram program = new ShaderProgram();
	
	private int matrix_location;
	private int position_location;
	private int bones_location;
	
	public ShaderSkinningShadowMap() {
		program.load("shaders/skinning_shadowmap.vs", "shaders/skinning_shadowmap.fs");
		matrix_location = program.getUniformLocation("mvp_matrix");
		position_location = program.getAttribLocation("v_position");
		bones_location = program.getUniformLocation("bone_matrices");
	}
	
	public void setMatrixBone(MatrixArray array) {
		// Passes 22 as the count (21 + 1), matching the other two skinning shaders.
		program.setUniformMatrixArray(bones_location, array, SH_SKINNING_BONE_NB+1);
	}
	
	public void setMatrix(Matrix matrix) {
		program.setUniformMatrix4fv(matrix_location, matrix);
	}
	
	public void use() {
		program.use();
	}
	
	public void configureVertexBuffer() {
		// A stride of 32 with only position enabled matches the 32-byte vertices that
		// ShaderSkinningLighting reads, so one buffer can feed both.
		program.enableVertexAttribArray(position_location, 3, 32, 0);
	}
	
	public void unuse() {
		program.disableVertexAttribArray(position_location);
	}
	
	public void unload() {
		program.unload();
	}
}
