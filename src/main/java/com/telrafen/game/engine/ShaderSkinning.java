/*
 * Drives the skinning program: bone matrices are uploaded as one array uniform, while the
 * vp_matrix and a four-component colour are each set by their own method. One texture is sampled
 * on unit 0, and the vertices carry only position and uv.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.MatrixArray;
import com.telrafen.mermaid.Shader;
import com.telrafen.mermaid.ShaderProgram;
import com.telrafen.mermaid.Vector;

public class ShaderSkinning implements Shader {

	/**
	 * setMatrixBone() passes SH_SKINNING_BONE_NB + 1 = 22 as the count. The same constant is
	 * declared separately in ShaderSkinningLighting and ShaderSkinningShadowMap, so changing only
	 * one makes their counts differ.
	 */
	private final static int SH_SKINNING_BONE_NB = 21;
	
	private ShaderProgram program = new ShaderProgram();
	
	private int vp_location;
	private int position_location;
	private int uv_location;
	protected int sampler;
	private int bones_location;
	private int color_location;
	
	public ShaderSkinning() {
		program.load("shaders/skinning.vs", "shaders/skinning.fs");
		vp_location = program.getUniformLocation("vp_matrix");
		position_location = program.getAttribLocation("v_position");
		uv_location = program.getAttribLocation("v_uv");
		sampler = program.getUniformLocation("sampler");
		bones_location = program.getUniformLocation("bone_matrices");
		color_location = program.getUniformLocation("color");
	}
	
	public void setMatrixBone(MatrixArray array) {
		program.setUniformMatrixArray(bones_location, array, SH_SKINNING_BONE_NB+1);
	}
	
	public void setMatrix(Matrix vp_matrix) {
		program.setUniformMatrix4fv(vp_location, vp_matrix);
	}
	
	public void setColor(Vector color) {
		program.setUniform4fv(color_location, color);
	}
	
	public void use() {
		program.use();
		program.setUniform1i(sampler, 0);
	}
	
	public void configureVertexBuffer() {
		// The vertices are 20 bytes each: position floats at 0 and uv floats at 12, with no
		// normal.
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
