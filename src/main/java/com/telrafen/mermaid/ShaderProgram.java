package com.telrafen.mermaid;

import android.opengl.GLES20;

public class ShaderProgram {
	
	private int vshader;
	private int fshader;
	private int program;

	/**
	 * Compiles one shader stage. On a compile failure it deletes the shader object and returns 0,
	 * not a broken handle.
	 */
	private int loadShader(int type, String shaderCode){
		//create a vertex shader type (GLES20.GL_VERTEX_SHADER)
		//or a fragment shader type (GLES20.GL_FRAGMENT_SHADER)
	    int shader = GLES20.glCreateShader(type);
	    // add the source code to the shader and compile it
	    GLES20.glShaderSource(shader, shaderCode);
	    GLES20.glCompileShader(shader);
	    
	    int[] compiled = new int[1];
	    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
	    if (compiled[0] == 0) {
	    	GLES20.glDeleteShader(shader);
	    	shader = 0;
	    }
	    
	    return shader;
	}
	
	/**
	 * Both arguments are resource names, not GLSL source. Each file is read in full and closed
	 * before compiling. This needs a current GL context on the calling thread.
	 */
	public void load(String vertex_shader_filename, String fragment_shader_filename) {

	    MermaidResource vs_file = MermaidResourceManager.getResource(vertex_shader_filename);
	    String vs_code = vs_file.readString();
	    vs_file.close();
	    
	    MermaidResource fs_file = MermaidResourceManager.getResource(fragment_shader_filename);
	    String fs_code = fs_file.readString();
	    fs_file.close();
	    
	    // prepare shaders and OpenGL program
	    vshader = loadShader(GLES20.GL_VERTEX_SHADER, vs_code);
	    fshader = loadShader(GLES20.GL_FRAGMENT_SHADER, fs_code);

	    program = GLES20.glCreateProgram();             // create empty OpenGL Program
	    GLES20.glAttachShader(program, vshader);   // add the vertex shader to program
	    GLES20.glAttachShader(program, fshader); // add the fragment shader to program
	    GLES20.glLinkProgram(program);                  // creates OpenGL program executables
	}
	
	/**
	 * Shaders are detached before they are deleted, and the program is deleted last. The fields
	 * keep their old ids, so call load again before use.
	 */
	public void unload() {
		GLES20.glDetachShader(program, vshader);
		GLES20.glDetachShader(program, fshader);
		GLES20.glDeleteShader(vshader);
		GLES20.glDeleteShader(fshader);
		GLES20.glDeleteProgram(program);
	}
	
	/**
	 * Under GL rules this returns -1 when the name is not an active uniform of the linked program.
	 */
	public int getUniformLocation(String name) {
	    return GLES20.glGetUniformLocation(program, name);
	}
	
	public int getAttribLocation(String name) {
	    return GLES20.glGetAttribLocation(program, name);
	}
	
	public void setUniformMatrix4fv(int location, Matrix matrix) {
	    GLES20.glUniformMatrix4fv(location, 1, false, matrix.data, 0);
	}
	
	/**
	 * count is the number of 4x4 matrices, so the array must hold 16*count floats from index 0.
	 * For example, count 3 reads 48 floats.
	 */
	public void setUniformMatrixArray(int location, MatrixArray array, int count) {
	    GLES20.glUniformMatrix4fv(location, count, false, array.getData(), 0);
	}
	
	public void setUniform1i(int location, int value) {
	    GLES20.glUniform1i(location, value);
	}
	
	public void setUniform1f(int location, float value) {
	    GLES20.glUniform1f(location, value);
	}
	
	public void setUniform4fv(int location, Vector value) {
	    GLES20.glUniform4fv(location, 1, value.data, 0);
	}

	public void use() {
		// Add program to OpenGL environment
	    GLES20.glUseProgram(program);
	}
	
	/**
	 * float_nb is the number of components per vertex (1 to 4). stride and offset are in bytes and
	 * point into the GL_ARRAY_BUFFER bound at call time, so bind the vertex buffer first.
	 */
	public void enableVertexAttribArray(int location, int float_nb, int stride, int offset) {
	    // Enable the vertex attribute array
	    GLES20.glEnableVertexAttribArray(location);
	    // Describe the float data layout of the attribute
	    GLES20.glVertexAttribPointer(location, float_nb, GLES20.GL_FLOAT, false, stride, offset);
	}
	
	// Disable shader data array
	public void disableVertexAttribArray(int location) {
	    // Disable vertex array
	    GLES20.glDisableVertexAttribArray(location);
	}
	
}
