/*
 * Loads the lighting shader pair. It takes the model matrix and the vp matrix as separate
 * uniforms, along with the light matrix, plus a color that can be reset to white. use puts the
 * main sampler on unit 0 and sampler5 on unit 1. Each vertex carries a position, a uv and a
 * normal.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Shader;
import com.telrafen.mermaid.ShaderProgram;
import com.telrafen.mermaid.Vector;

public class ShaderLighting implements Shader {

	private ShaderProgram program;
	private int model_location;
	private int vp_location;
	private int position_location;
	private int uv_location;
    private int normal_location;
	private int sampler;
	private int lightmatrix_location;
	private int sampler5;
	private int color_location;
    /**
     * Opaque white, built once in the constructor and reused by setDefaultColor.
     */
    private Vector default_color;
    
	public ShaderLighting() {
		program = new ShaderProgram();
		
		program.load("shaders/lighting.vs", "shaders/lighting.fs");
		
		model_location = program.getUniformLocation("model_matrix");
        vp_location = program.getUniformLocation("vp_matrix");
		position_location = program.getAttribLocation("v_position");
		uv_location = program.getAttribLocation("v_uv");
        normal_location = program.getAttribLocation("v_normal");
		sampler = program.getUniformLocation("sampler");
		lightmatrix_location = program.getUniformLocation("light_matrix");
		sampler5 = program.getUniformLocation("sampler5");		
		color_location = program.getUniformLocation("color");
        default_color = new Vector(1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	/**
	 * All three matrices are written on each call, so a caller that changes only the model matrix
	 * still passes the other two.
	 */
	public void setMatrix(Matrix model_matrix, Matrix vp_matrix, Matrix light_matrix) {
		program.setUniformMatrix4fv(model_location, model_matrix);
		program.setUniformMatrix4fv(vp_location, vp_matrix);
		program.setUniformMatrix4fv(lightmatrix_location, light_matrix);
	}
    
    public void setColor(Vector color) {
        // The color holds in the program until the next setColor or setDefaultColor.
        program.setUniform4fv(color_location, color);
    }
    
    public void setDefaultColor() {
        program.setUniform4fv(color_location, default_color);
    }
	
	public void use() {
		program.use();
		program.setUniform1i(sampler, 0);
		program.setUniform1i(sampler5, 1);
	}
	
	public void configureVertexBuffer() {
		// Eight floats per vertex, a 32-byte stride: position is 3 floats at byte 0, uv 2 floats
		// at byte 12, and the normal 3 floats at byte 20.
		program.enableVertexAttribArray(position_location, 3, 4 * 8, 0);
		program.enableVertexAttribArray(uv_location, 2, 4 * 8, 3 * 4);
        program.enableVertexAttribArray(normal_location, 3, 4 * 8, 5 * 4);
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
