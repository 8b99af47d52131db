/*
 * Wraps the splash shader program. The constructor loads the program and caches its uniform and
 * attribute locations. Callers then call use(), call configureVertexBuffer() with the vertex
 * buffer bound, call setMatrix() before each quad, and finish with unuse(); unload() releases the
 * program.
 */
package com.telrafen.splash;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Shader;
import com.telrafen.mermaid.ShaderProgram;
import com.telrafen.mermaid.Vector;

public class ShaderSplash implements Shader
{
	private ShaderProgram program;
	private int matrix_location;
	private int uvmatrix_location;
	private int position_location;
	private int uv_location;
	private int color_location;
	private int sampler;

	public ShaderSplash()
	{
		program=new ShaderProgram();
		program.load("splash/splash.vs", "splash/splash.fs");
		matrix_location=program.getUniformLocation("uMVPMatrix");
		uvmatrix_location=program.getUniformLocation("uUVMatrix");
		position_location=program.getAttribLocation("vPosition");
		uv_location=program.getAttribLocation("v_uv");
		color_location=program.getUniformLocation("color");
		sampler=program.getUniformLocation("sampler");
	}
	
	public void setMatrix(Matrix matrix, Matrix uv_matrix, Vector color){
		program.setUniformMatrix4fv(matrix_location, matrix);
		program.setUniformMatrix4fv(uvmatrix_location, uv_matrix);
		program.setUniform4fv(color_location, color);
	}
	
	public void use()
	{
		program.use();
		// Points the texture sampler at texture unit 0.
		program.setUniform1i(sampler, 0);
	}

	public void configureVertexBuffer()
	{
		// Vertices are interleaved 20-byte records: three position floats at offset 0 and two uv
		// floats at offset 12.
		program.enableVertexAttribArray(position_location, 3, 20, 0);
		program.enableVertexAttribArray(uv_location, 2, 20, 12);
	}

	public void unuse()
	{
		program.disableVertexAttribArray(position_location);
		program.disableVertexAttribArray(uv_location);
	}

	public void unload()
	{
		program.unload();
	}
}
