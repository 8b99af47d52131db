/*
 * Loads the lake shader pair and caches its locations. setDec feeds one float uniform, setMatrix
 * writes the uMVPMatrix and light matrices together, and use binds four samplers to units 0
 * through 3. Each vertex carries a position and two separate uv sets.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Shader;
import com.telrafen.mermaid.ShaderProgram;

public class ShaderLake implements Shader {

	private ShaderProgram program;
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
	
	public ShaderLake() {
		program = new ShaderProgram();
		
		program.load("shaders/lake.vs", "shaders/lake.fs");
		
		dec_location = program.getUniformLocation("dec");
		// This shader names its matrix uMVPMatrix, not mvp_matrix as the color and ground shaders
		// do, so the lookup string must match lake.vs.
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
		program.setUniform1i(sampler, 0);
		program.setUniform1i(sampler2, 1);
		program.setUniform1i(sampler3, 2);
		// sampler5 lands on unit 3 here, while ShaderGround puts it on unit 4, so callers must
		// bind textures to match each shader.
		program.setUniform1i(sampler5, 3);
	}
	
	public void configureVertexBuffer() {
		// Seven floats per vertex, a 28-byte stride: position is 3 floats at byte 0, the first uv
		// starts at byte 12 and the second uv at byte 20.
		program.enableVertexAttribArray(position_location, 3, 4 * 7, 0);
		program.enableVertexAttribArray(uv_location, 2, 4 * 7, 3 * 4);
		program.enableVertexAttribArray(uv_location2, 2, 4 * 7, 5 * 4);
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
