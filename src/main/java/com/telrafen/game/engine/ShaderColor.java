/*
 * Wraps the color shader program. The constructor loads it and caches its uniform and attribute
 * locations, and use binds it with the sampler on texture unit 0. configureVertexBuffer maps an
 * interleaved vertex layout, and unuse turns those attributes off again.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Shader;
import com.telrafen.mermaid.ShaderProgram;
import com.telrafen.mermaid.Vector;

public class ShaderColor implements Shader {

	private ShaderProgram program;
	private int color_location;
	private int matrix_location;
	private int position_location;
	private int uv_location;
	protected int sampler;
	
	public ShaderColor() {
		program = new ShaderProgram();
		program.load("shaders/color.vs", "shaders/color.fs");
		color_location = program.getUniformLocation("color");
		matrix_location = program.getUniformLocation("mvp_matrix");
		position_location = program.getAttribLocation("v_position");
		uv_location = program.getAttribLocation("v_uv");
		sampler = program.getUniformLocation("sampler");
	}
	
	public void setColor(Vector color) {
		// The color is a four-component vector sent as a single vec4 uniform.
		program.setUniform4fv(color_location, color);
	}
	
	public void setMatrix(Matrix matrix) {
		program.setUniformMatrix4fv(matrix_location, matrix);
	}
	
	public void use() {
		program.use();
		program.setUniform1i(sampler, 0);
	}
	
	public void configureVertexBuffer() {
		// Each vertex is five 4-byte floats, a 20-byte stride: position takes 3 floats at byte 0
		// and uv 2 floats at byte 12.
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
