/*
 * Drives the sea program with the same uniforms, samplers and vertex layout as ShaderRiver,
 * differing only in the shader sources loaded. setDec() sets one float uniform, and setMatrix()
 * sets the main and light matrices in one call. use() activates the program before assigning
 * texture units to its four samplers.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Shader;
import com.telrafen.mermaid.ShaderProgram;

public class ShaderSea implements Shader {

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
	
	public ShaderSea() {
		program.load("shaders/sea.vs", "shaders/sea.fs");
		// Each location is looked up once here by name, so renaming a uniform or attribute in
		// sea.vs or sea.fs means changing the matching string.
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
		// sampler reads unit 0, sampler2 unit 1, sampler3 unit 2 and sampler5 unit 3. The digit in
		// sampler5's name does not give its unit.
		program.setUniform1i(sampler, 0);
		program.setUniform1i(sampler2, 1);
		program.setUniform1i(sampler3, 2);
		program.setUniform1i(sampler5, 3);
	}
	
	public void configureVertexBuffer() {
		// The stride of 28 is 7 floats: 3 for position plus two uv pairs of 2, at byte offsets 0,
		// 12 and 20.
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
