/*
 * Drives the simple program: one mvp_matrix, one texture on unit 0, and vertices of position plus
 * uv. unuse() disables exactly the two arrays that configureVertexBuffer() enabled and leaves the
 * program itself active.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Shader;
import com.telrafen.mermaid.ShaderProgram;

public class ShaderSimple implements Shader {

	private ShaderProgram program = new ShaderProgram();
	
	private int matrix_location;
	private int position_location;
	private int uv_location;
	protected int sampler;
	
	public ShaderSimple() {
		program.load("shaders/simple.vs", "shaders/simple.fs");
		matrix_location = program.getUniformLocation("mvp_matrix");
		position_location = program.getAttribLocation("v_position");
		uv_location = program.getAttribLocation("v_uv");
		sampler = program.getUniformLocation("sampler");
	}
	
	public void setMatrix(Matrix matrix) {
		program.setUniformMatrix4fv(matrix_location, matrix);
	}
	
	public void use() {
		program.use();
		program.setUniform1i(sampler, 0);
	}
	
	public void configureVertexBuffer() {
		// The vertices are 20 bytes each: 3 position floats, then 2 uv floats starting at byte 12.
		program.enableVertexAttribArray(position_location, 3, 20, 0);
		program.enableVertexAttribArray(uv_location, 2, 20, 12);
	}
	
	public void unuse() {
		program.disableVertexAttribArray(position_location);
		program.disableVertexAttribArray(uv_location);
	}
	
	public void unload() {
		program.unload();
	}
}
