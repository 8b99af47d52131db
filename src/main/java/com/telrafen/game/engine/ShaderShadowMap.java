/*
 * Drives the shadowmap program, which takes only a matrix and vertex positions and sets no
 * sampler, so use() just activates the program.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Shader;
import com.telrafen.mermaid.ShaderProgram;

public class ShaderShadowMap implements Shader {

	private ShaderProgram program = new ShaderProgram();
	
	private int matrix_location;
	private int position_location;
	
	public ShaderShadowMap() {
		program.load("shaders/shadowmap.vs", "shaders/shadowmap.fs");
		matrix_location = program.getUniformLocation("mvp_matrix");
		position_location = program.getAttribLocation("v_position");
	}
	
	public void setMatrix(Matrix matrix) {
		program.setUniformMatrix4fv(matrix_location, matrix);
	}
	
	public void use() {
		program.use();
	}
	
	public void configureVertexBuffer() {
		// A stride of 32 with only position enabled reads the first 12 bytes of the same 32-byte
		// vertices that ShaderLightingNoShadow describes, skipping over uv and normal.
		program.enableVertexAttribArray(position_location, 3, 32, 0);
	}
	
	public void unuse() {
		program.disableVertexAttribArray(position_location);
	}
	
	public void unload() {
		program.unload();
	}
}
