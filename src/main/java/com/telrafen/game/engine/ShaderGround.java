/*
 * Picks one of three ground shader pairs by the given level. It binds up to four ground samplers
 * plus a sampler5 that sits beside the light matrix uniform. Vertex data comes from two calls:
 * configureVertexBuffer maps interleaved position and uv, and configureVertexBuffer2 maps a
 * separate height attribute at a caller-given offset. unuse disables all three attributes.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Shader;
import com.telrafen.mermaid.ShaderProgram;

public class ShaderGround implements Shader {

	private ShaderProgram program;
	private int matrix_location;
	private int position_location;
	private int height_location;
	private int uv_location;
	private int sampler1;
	private int sampler2;
	private int sampler3;
	private int sampler4;
	private int lightmatrix_location;
	private int sampler5;
	
	private int level;
	
	public ShaderGround(int ground_level) {
		level = ground_level;
	
		program = new ShaderProgram();
		// Levels 4 and 3 get their own shaders; any other value, such as 2, 1 or 0, falls back to
		// the ground2 pair.
		if (level == 4) {
			program.load("shaders/ground4.vs", "shaders/ground4.fs");
		} else if (level == 3) {
			program.load("shaders/ground3.vs","shaders/ground3.fs");
		} else {
			program.load("shaders/ground2.vs", "shaders/ground2.fs");
		}
		matrix_location = program.getUniformLocation("mvp_matrix");
		position_location = program.getAttribLocation("vPosition");
		height_location = program.getAttribLocation("vHeight");
		uv_location = program.getAttribLocation("v_uv");
		sampler1 = program.getUniformLocation("sampler1");
		sampler2 = program.getUniformLocation("sampler2");
		// sampler3 and sampler4 are looked up only when the level calls for them, and use repeats
		// the same tests, so a level-2 program never has those uniforms set.
		if (level >= 3) {
			sampler3 = program.getUniformLocation("sampler3");
		}
		if (level >= 4) {
			sampler4 = program.getUniformLocation("sampler4");
		}
		lightmatrix_location = program.getUniformLocation("light_matrix");
		sampler5 = program.getUniformLocation("sampler5");		
	}
	
	public void setMatrix(Matrix matrix, Matrix light_matrix) {
		program.setUniformMatrix4fv(matrix_location, matrix);
		program.setUniformMatrix4fv(lightmatrix_location, light_matrix);
	}
	
	public void use() {
		program.use();
		// Texture units are sampler1 0, sampler2 1, sampler3 2 and sampler4 3, while sampler5
		// always gets unit 4 whatever the level.
		program.setUniform1i(sampler1, 0);
		program.setUniform1i(sampler2, 1);
		if (level >= 3)
			program.setUniform1i(sampler3, 2);
		if (level >= 4) 
			program.setUniform1i(sampler4, 3);
		
		program.setUniform1i(sampler5, 4);
	}
	
	public void configureVertexBuffer() {
		// Four floats per vertex, a 16-byte stride: a 2-float position at byte 0 and a 2-float uv
		// at byte 8.
		program.enableVertexAttribArray(position_location, 2, 4*4, 0);
		program.enableVertexAttribArray(uv_location, 2, 4*4, 2 * 4);
	}
	
	public void configureVertexBuffer2(int offset) {
		// Height is one float per vertex with stride 0, which OpenGL reads as tightly packed,
		// starting at the given offset.
		program.enableVertexAttribArray(height_location, 1, 0, offset);
	}
	
	public void unuse() {
		program.disableVertexAttribArray(position_location);
		program.disableVertexAttribArray(uv_location);
		program.disableVertexAttribArray(height_location);
	}
	
	public void unload() {
		program.unload();
	}
	
}
