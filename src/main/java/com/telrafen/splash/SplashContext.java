/*
 * Owns the shared drawing state for splash widgets: one quad mesh in its own vertex and index
 * buffers, the splash shader, a texture pool, a font and a table of colours. layout records the
 * screen size and builds an orthographic projection. bind prepares the GPU state before widgets
 * call drawQuad, and unbind restores depth testing afterwards.
 */
package com.telrafen.splash;

import com.telrafen.mermaid.BufferPool;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Mesh;
import com.telrafen.mermaid.MeshPool;
import com.telrafen.mermaid.RenderUtils;
import com.telrafen.mermaid.TexturePool;
import com.telrafen.mermaid.Vector;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.ptypes.ArrayObject;
import com.telrafen.system.Utils;

public class SplashContext{
	private BufferPool bf_pool;
	private VertexBuffer vb;
	private IndexBuffer ib;
	private MeshPool me_pool;
	private Mesh quad;
	private TexturePool tx_pool;

	private ShaderSplash shader;

	private float sc_width, sc_height;
	private float sc_size;

	private Matrix mvp; // avoid allocation by reusing it
	private Matrix vp;	
	private Vector default_color;

	private Font font1;

	private ArrayObject colors;

	public SplashContext(TexturePool texture_pool){
		bf_pool=new BufferPool();
		vb=bf_pool.createVertexBuffer("splash", true);
		ib=bf_pool.createIndexBuffer("splash", true);
		shader=new ShaderSplash();
		tx_pool=texture_pool;
		mvp=new Matrix();
		vp=new Matrix();
		me_pool=new MeshPool();
		// The quad is created against the buffers first; the buffers are allocated next, and only
		// then is the mesh data loaded.
		quad=me_pool.createMesh("splash/quad.me", vb, null, ib);
		bf_pool.allocateBuffers();
		me_pool.load();

		default_color=new Vector(1, 1, 1, 1);
		colors=new ArrayObject(10);
	}

	public void loadFont(String fontname, String texturename){
		font1=new Font(fontname, tx_pool.create(texturename));
	}

	public void setColor(int nb, Vector color){
		colors.set(nb, color);
	}

	public Vector getColor(int nb){
		// Negative indices, such as Text's default background of -1, return null instead of doing
		// an array lookup.
		if(nb<0)
			return null;
		else
			return (Vector)colors.get(nb);
	}
	

	// for Images
	protected TexturePool getTexturePool(){
		return tx_pool;
	}

	public float getScreenSize(){
		return sc_size;
	}

	public float getScreenWidth(){
		return sc_width;
	}

	public float getScreenHeight(){
		return sc_height;
	}

	// for Texts
	public Font getFont(){
		return font1;
	}

	// for Widgets
	public void drawQuad(Matrix matrix, Matrix uv_matrix, Vector color){
		mvp.multiplyMM(vp, matrix);
		shader.setMatrix(mvp, uv_matrix, color);
		quad.drawElements();
	}

	public void drawQuad(Matrix matrix, Matrix uv_matrix){
		mvp.multiplyMM(vp, matrix);
		shader.setMatrix(mvp, uv_matrix, default_color);
		quad.drawElements();
	}

	public Matrix computeMVP(Matrix matrix){
		mvp.multiplyMM(vp, matrix);
		// Returns the shared mvp matrix, which the next drawQuad or computeMVP call overwrites.
		return mvp;
	}

	// for Splash
	public void layout(float x, float y, float width, float height){
		sc_width=width;
		sc_height=height;
		// sc_size is the screen diagonal truncated to a whole number, e.g. 600x800 gives 1000;
		// widgets scale their sizes from it.
		sc_size=(int)Utils.sqrt(width*width+height*height);
		// Top is 0 and bottom is height, so y grows downward as in widget coordinates.
		vp.ortho(0, width, height, 0, -1000f, 1000f);
	}

	public void bindFont(){
		font1.bind();
	}

	public void bind(){
		RenderUtils.initViewport(0, 0, sc_width, sc_height);
		RenderUtils.initRendering();
		RenderUtils.disableDepthTest();
		shader.use();
		vb.bind();
		// Attribute pointers are set after the vertex buffer is bound because they refer to the
		// bound buffer.
		shader.configureVertexBuffer();
		ib.bind();
	}

	public void unbind(){
		shader.unuse();
		RenderUtils.enableDepthTest();
	}

	public void unload(){
		bf_pool.destroy();
		shader.unload();
	}
}
