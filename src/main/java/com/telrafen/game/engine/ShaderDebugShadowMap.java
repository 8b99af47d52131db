/*
 * Same shape as ShaderColor but with no color uniform. It loads the debugshadowmap shader pair,
 * caches its matrix, sampler and two attribute locations, and binds the sampler to texture unit 0
 * on use.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Shader;
import com.telrafen.mermaid.ShaderProgram;

public class ShaderDebugShadowMap implements Shader {

	private ShaderProgram program;
	private int matrix_location;
	private int position_location;
	private int uv_location;
	protected int sampler;
	
	public ShaderDebugShadowMap() {
		program = new ShaderProgram();
		program.load("shaders/debugshadowmap.vs", "shaders/debugshadowmap.fs");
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
		// Position is 3 floats at byte 0 and uv 2 floats at byte 12, in a 5-float, 20-byte vertex;
		// unuse disables both.
		program.enableVertexAttribArray(position_location, 3, 5 * 4, 0);
		program.enableVertexAttribArray(uv_location, 2, 5 * 4, 3 * 4);
	}
	
	public void unuse() {
		program.disableVertexAttribArray(position_location);
		program.disableVertexAttribArray(uv_location);
	}
	
	public void unload() {
		program.unload();
	}
	
}
