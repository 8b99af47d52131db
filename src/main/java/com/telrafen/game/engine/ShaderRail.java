/*
 * Drives the rail program with a matrix, one texture on unit 0 and a four-component main colour.
 * configure() uploads the matrix and the colour together, and use() activates the program and sets
 * its sampler. configureVertexBuffer() and unuse() enable and disable the position and uv arrays.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Shader;
import com.telrafen.mermaid.ShaderProgram;
import com.telrafen.mermaid.Vector;

public class ShaderRail implements Shader {

	private ShaderProgram program = new ShaderProgram();
	
	private int matrix_location;
	private int position_location;
	private int uv_location;
	private int sampler;
	private int main_color_location;
	
	public ShaderRail() {
		program.load("shaders/rail.vs", "shaders/rail.fs");
		matrix_location = program.getUniformLocation("uMVPMatrix");
		position_location = program.getAttribLocation("vPosition");
		uv_location = program.getAttribLocation("v_uv");
		sampler = program.getUniformLocation("sampler");
		main_color_location = program.getUniformLocation("main_color");
	}
	
	public void configure(Matrix matrix, Vector main_color) {
		program.setUniformMatrix4fv(matrix_location, matrix);
		program.setUniform4fv(main_color_location, main_color);
	}
	
	public void use() {
		program.use();
		program.setUniform1i(sampler, 0);
	}
	
	public void configureVertexBuffer() {
		// The vertices are 20 bytes each: 3 position floats take 12 bytes, followed by 2 uv floats
		// starting at offset 12.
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
