/*
 * Works like ShaderSimple but loads the simple_uvmatrix sources and adds a uv_matrix uniform.
 * setMatrix() takes that matrix as a second argument, so both matrices are uploaded in one call.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Shader;
import com.telrafen.mermaid.ShaderProgram;

public class ShaderSimpleUVMatrix implements Shader {

	private ShaderProgram program = new ShaderProgram();
	
	private int matrix_location;
	private int uvmatrix_location;
	private int position_location;
	private int uv_location;
	protected int sampler;
	
	public ShaderSimpleUVMatrix() {
		program.load("shaders/simple_uvmatrix.vs", "shaders/simple_uvmatrix.fs");
		matrix_location = program.getUniformLocation("mvp_matrix");
		uvmatrix_location = program.getUniformLocation("uv_matrix");
		position_location = program.getAttribLocation("v_position");
		uv_location = program.getAttribLocation("v_uv");
		sampler = program.getUniformLocation("sampler");
	}
	
	/**
	 * Both matrices are required on every call, so updating one means re-sending the other as
	 * well.
	 */
	public void setMatrix(Matrix matrix, Matrix uvmatrix) {
		program.setUniformMatrix4fv(matrix_location, matrix);
		program.setUniformMatrix4fv(uvmatrix_location, uvmatrix);
	}
	
	public void use() {
		program.use();
		program.setUniform1i(sampler, 0);
	}
	
	public void configureVertexBuffer() {
		// The vertices match ShaderSimple: a 20-byte stride, with position at 0 and uv at 12.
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
