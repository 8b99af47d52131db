/*
 * Wraps a shader program built from a tree-shadow vertex and fragment shader pair; callers use it,
 * set the MVP matrix, bind the 20-byte vertex layout, then unuse and finally unload it.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Shader;
import com.telrafen.mermaid.ShaderProgram;

/** 
 * Shader used to draw tree shadows. 
 */
public class ShaderTreeShadow implements Shader
{
	private ShaderProgram program;
	
	
	private int matrix_location;
	private int position_location;
	private int uv_location;
	
	
	public ShaderTreeShadow ()
	{
		program = new ShaderProgram ();

		program.load ("shaders/tree_shadow.vs", "shaders/tree_shadow.fs");

		// Locations are looked up once here, and setMatrix, configureVertexBuffer and unuse reuse
		// them.
		matrix_location = program.getUniformLocation ("mvp_matrix");
		
		position_location = program.getAttribLocation ("v_position");
		uv_location = program.getAttribLocation ("v_uv");
		
	}
		
		
	public void setMatrix (Matrix m)
	{
		program.setUniformMatrix4fv (matrix_location, m);
	}
	
	
	public void use ()
	{
		program.use ();
	}
	
	
	public void configureVertexBuffer ()
	{
		// Vertex layout, 20 bytes: X Y Z (3 floats) then U V (2 floats)
		program.enableVertexAttribArray (position_location, 3, 20, 0);
		// UV data starts 12 bytes into each vertex, after three 4-byte floats.
		program.enableVertexAttribArray (uv_location, 2, 20, 12);
	}
	
	
	public void unuse ()
	{
		program.disableVertexAttribArray (position_location);
		program.disableVertexAttribArray (uv_location);
	}
	
	
	public void unload ()
	{
		program.unload ();
	}

}
