/*
 * Drives the tree program with an mvp_matrix, one texture on unit 0 and vertices of position plus
 * uv. Its methods mirror ShaderSimple, and only the shader sources differ.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Shader;
import com.telrafen.mermaid.ShaderProgram;

public class ShaderTree implements Shader {

	private ShaderProgram program = new ShaderProgram();
	
	private int mvp_matrix_location;
	private int position_location;
	private int uv_location;
	private int sampler;
	
	public ShaderTree() {
		program.load("shaders/tree.vs", "shaders/tree.fs");
		mvp_matrix_location = program.getUniformLocation("mvp_matrix");
		position_location = program.getAttribLocation("v_position");
		uv_location = program.getAttribLocation("v_uv");
		sampler = program.getUniformLocation("sampler");
	}
	
	public void setMatrix(Matrix mvp_matrix) {
		program.setUniformMatrix4fv(mvp_matrix_location, mvp_matrix);
	}
	
	public void use() {
		program.use();
		program.setUniform1i(sampler, 0);
	}
	
	public void configureVertexBuffer() {
		// A 20-byte stride, with position floats at offset 0 and uv floats at offset 12.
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
