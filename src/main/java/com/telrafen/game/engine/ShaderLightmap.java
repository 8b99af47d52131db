/*
 * Drives the lightmap program, which samples two textures: the colour texture through
 * sampler_color and the lightmap through sampler_lightmap. configure() uploads the matrix and a
 * four-component main colour in one call. use() activates the program and assigns the two samplers
 * to units, and configureVertexBuffer() and unuse() enable and disable the same three attribute
 * arrays.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Shader;
import com.telrafen.mermaid.ShaderProgram;
import com.telrafen.mermaid.Vector;

public class ShaderLightmap implements Shader {

	private ShaderProgram program = new ShaderProgram();
	
	private int matrix_location;
	private int position_location;
	private int uv_color_location;
	private int uv_lightmap_location;
	private int sampler_color;
	private int sampler_lightmap;
	private int main_color_location;
	
	public ShaderLightmap() {
		program.load("shaders/lightmap.vs", "shaders/lightmap.fs");
		matrix_location = program.getUniformLocation("uMVPMatrix");
		position_location = program.getAttribLocation("vPosition");
		uv_color_location = program.getAttribLocation("v_uv_color");
		uv_lightmap_location = program.getAttribLocation("v_uv_lightmap");
		sampler_color = program.getUniformLocation("sampler_color");
		sampler_lightmap = program.getUniformLocation("sampler_lightmap");
		main_color_location = program.getUniformLocation("main_color");
	}
	
	public void configure(Matrix matrix, Vector main_color) {
		program.setUniformMatrix4fv(matrix_location, matrix);
		program.setUniform4fv(main_color_location, main_color);
	}
	
	public void use() {
		program.use();
		// Fixes sampler_color to texture unit 0 and sampler_lightmap to unit 1, so the colour
		// texture and the lightmap have to be bound to those two units for the draw.
		program.setUniform1i(sampler_color, 0);
		program.setUniform1i(sampler_lightmap, 1);
	}
	
	public void configureVertexBuffer() {
		// The vertices are 28 bytes each: position floats at bytes 0-11, the colour uv pair at
		// 12-19, and the lightmap uv pair at 20-27. There are two uv pairs and no normal.
		program.enableVertexAttribArray(position_location, 3, 28, 0);
		program.enableVertexAttribArray(uv_color_location, 2, 28, 12);
		program.enableVertexAttribArray(uv_lightmap_location, 2, 28, 20);
	}
	
	public void unuse() {
		program.disableVertexAttribArray(position_location);
		program.disableVertexAttribArray(uv_color_location);
		program.disableVertexAttribArray(uv_lightmap_location);
	}
	
	public void unload() {
		program.unload();
	}
}
