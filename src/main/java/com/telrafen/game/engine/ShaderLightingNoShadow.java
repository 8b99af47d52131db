/*
 * Wraps the lighting_noshadow program: the constructor loads both shader sources and looks up
 * every uniform and attribute location once, and the other methods reuse those cached locations.
 * use() activates the program and points its sampler at texture unit 0, setMatrix() uploads the
 * mvp_matrix, and configureVertexBuffer() and unuse() enable and disable the same three attribute
 * arrays.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Shader;
import com.telrafen.mermaid.ShaderProgram;

public class ShaderLightingNoShadow implements Shader {

	private ShaderProgram program = new ShaderProgram();
	
	private int matrix_location;
	private int position_location;
	private int uv_location;
	private int normal_location;
	private int sampler;
	
	public ShaderLightingNoShadow() {
		program.load("shaders/lighting_noshadow.vs", "shaders/lighting_noshadow.fs");
		matrix_location = program.getUniformLocation("mvp_matrix");
		position_location = program.getAttribLocation("v_position");
		uv_location = program.getAttribLocation("v_uv");
		normal_location = program.getAttribLocation("v_normal");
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
		// Each vertex is 32 bytes: 3 position floats at offset 0, 2 uv floats at 12, and 3 normal
		// floats at 20 (12 + 8), ending at 32.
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
