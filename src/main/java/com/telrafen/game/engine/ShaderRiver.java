/*
 * Drives the river program, which reads four textures and two uv sets per vertex. setDec() uploads
 * a single float each time it is called, and setMatrix() uploads the main matrix and light_matrix
 * together. use() activates the program and maps the four samplers to texture units. ShaderSea
 * repeats this exact layout with its own shader sources.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Shader;
import com.telrafen.mermaid.ShaderProgram;

public class ShaderRiver implements Shader {

	private ShaderProgram program = new ShaderProgram();
	
	private int dec_location;
	private int matrix_location;
	private int position_location;
	private int uv_location;
	protected int sampler;
	private int uv_location2;
	protected int sampler2;
	protected int sampler3;
	private int lightmatrix_location;
	private int sampler5;
	
	public ShaderRiver() {
		program.load("shaders/river.vs", "shaders/river.fs");
		dec_location = program.getUniformLocation("dec");
		matrix_location = program.getUniformLocation("uMVPMatrix");
		position_location = program.getAttribLocation("vPosition");
		uv_location = program.getAttribLocation("v_uv");
		sampler = program.getUniformLocation("sampler");
		uv_location2 = program.getAttribLocation("v_uv2");
		sampler2 = program.getUniformLocation("sampler2");
		sampler3 = program.getUniformLocation("sampler3");
		lightmatrix_location = program.getUniformLocation("light_matrix");
		sampler5 = program.getUniformLocation("sampler5");
	}
	
	public void setDec(float dec) {
		program.setUniform1f(dec_location, dec);
	}
	
	public void setMatrix(Matrix matrix, Matrix light_matrix) {
		program.setUniformMatrix4fv(matrix_location, matrix);
		program.setUniformMatrix4fv(lightmatrix_location, light_matrix);
	}
	
	public void use() {
		program.use();
		// Units 0 to 3 go to sampler, sampler2, sampler3 and sampler5 in that order, so the
		// textures have to be bound to those units in the same order.
		program.setUniform1i(sampler, 0);
		program.setUniform1i(sampler2, 1);
		program.setUniform1i(sampler3, 2);
		program.setUniform1i(sampler5, 3);
	}
	
	public void configureVertexBuffer() {
		// The vertices are 28 bytes each: position at 0, the first uv pair at 12 and the second uv
		// pair at 20, the same layout ShaderLightmap uses.
		program.enableVertexAttribArray(position_location, 3, 28, 0);
		program.enableVertexAttribArray(uv_location, 2, 28, 12);
		program.enableVertexAttribArray(uv_location2, 2, 28, 20);
	}
	
	public void unuse() {
		program.disableVertexAttribArray(position_location);
		program.disableVertexAttribArray(uv_location);
		program.disableVertexAttribArray(uv_location2);
	}
	
	public void unload() {
		program.unload();
	}
}
