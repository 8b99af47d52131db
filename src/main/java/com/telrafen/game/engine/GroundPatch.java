/*
 * GroundPatch draws one 5x5-point tile of the ground grid. The constructor places the tile with a
 * translation matrix and a bounding sphere. updateHeightmap copies the tile's slice of the full
 * heightmap into the shared scratch array, uploads it to the "ground2" buffer at the tile's own
 * offset, and picks a shader from the tallest point. draw uses that shader, so updateHeightmap
 * must run before the first draw.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.BVSphere;
import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.LightDirectional;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Mesh;
import com.telrafen.mermaid.Texture;
import com.telrafen.mermaid.Vector;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.ptypes.ArrayObjectable;

public class GroundPatch implements ArrayObjectable {
	
	// patch size in meters, should be the same as in GroundManager
	private static final float PATCH_SIZE = 20;
	
	// grid points on one side of a patch, should be the same than in GroundManager
	private static final int PATCH_COUNT = 5;
	
	// Grid properties, should be the same than in GroundManager
	private float GRID_SIZE;
	private int GRID_COUNT;
	private int PATCH_WIDTH_NB;
	
	private VertexBuffer vb;
	private IndexBuffer ib;
	private ShaderGround shader;
	private ShaderGround shader2;
	private ShaderGround shader3;
	private ShaderGround shader4;
	private Matrix matrix;
	private Texture tx;
	private Texture tx2;
	private Texture tx3;
	private Texture tx4;
	private Texture shadowmap;
	
	// some values used to patch buffer to mesh
	private int off_x, off_y, off_cx, off_cy;
	
    private VertexBuffer vb2;
    
    private Mesh ground;
    
    private float[] temp_heightmap;
    
    private int level;
    
    private BVSphere bv;
    private Vector center;
   
	
	public GroundPatch(int x, int y, Game game,
			VertexBuffer vertex_buffer, IndexBuffer index_buffer, 
			float[] vertices, int vertices_nb,
			short[] indices, int indices_nb,
			float[] tmp_heightmap,
			int patch_nb) {
		
  		GRID_SIZE = patch_nb*PATCH_SIZE;  // in meter
  		GRID_COUNT = patch_nb*4 + 1;
		PATCH_WIDTH_NB = patch_nb;
		
		off_x = x;
		off_y = y;
		// The start is in grid points, 4 cells per patch, so neighbouring patches share an edge
		// row and column: patch (2,1) starts at point (8,4).
		off_cx = x * 4;
		off_cy = y * 4;
		
		vb = vertex_buffer;
		ib = index_buffer;
		
		matrix = new Matrix();
		
		vb2 = game.getBufferPool().getVertexBuffer("ground2");
		ground = game.getMeshPool().getMesh("ground");
		
		shader4 = game.getShaderPool().getShaderGround4();
		shader3 = game.getShaderPool().getShaderGround3();
		shader2 = game.getShaderPool().getShaderGround2();
		tx = game.getTexturePool().get("gr1");
		tx2 = game.getTexturePool().get("gr2");
		tx3 = game.getTexturePool().get("gr3");
		tx4 = game.getTexturePool().get("gr4");
		shadowmap = game.getTexturePool().get("shadowmap");
		
		// initialisation and position
		matrix.setIdentity();
		// This centres the whole map on the origin, as toGridPosition in GroundManager does; with
		// 10 patches, patch (0,0) starts at -100 m.
		matrix.translate((off_x*PATCH_SIZE)-GRID_SIZE/2, 0, (off_y*PATCH_SIZE)-GRID_SIZE/2);


		// temp heightmap for this chunk
		temp_heightmap = tmp_heightmap;
		
		bv = new BVSphere();
		center = new Vector();
		float off_px = (off_x*PATCH_SIZE)-GRID_SIZE/2+(PATCH_SIZE/2);
		float off_py = (off_y*PATCH_SIZE)-GRID_SIZE/2+(PATCH_SIZE/2);
		center.set(off_px, 0, off_py, 1);
		// 14.1 is about half the 20 m patch diagonal (10·√2 ≈ 14.14), measured from the patch
		// centre at height 0.
		bv.set(center, 14.1f);
	}
	
	
	public void updateHeightmap(float[] heightmap, int heightmap_nb) {
		// snarf heightmap and re-upload vertex to buffer
		float max_height = -1000;
		float h;
		for(int x=0; x<PATCH_COUNT; x++) {
			for(int y=0; y<PATCH_COUNT; y++) {
				// For patch (2,1) with 10 patches (41 points per row), local point (0,0) reads
				// index 8 + 4·41 = 172.
				h =  heightmap[(off_cx+x)+(off_cy+y)*GRID_COUNT];
				temp_heightmap[x+y*PATCH_COUNT] = h;
				if(h > max_height) max_height = h;
			}
		}
		// This must equal the offset passed to configureVertexBuffer2 in draw; for patch (1,0)
		// both are 4·25 = 100.
		vb2.resetOffset((off_cx+off_cy*PATCH_WIDTH_NB)*PATCH_COUNT*PATCH_COUNT);
		ground.loadVertices2(temp_heightmap, PATCH_COUNT*PATCH_COUNT);
		
		// update texture visibility
		if(max_height >= 9f) {
			shader = shader4; // 4 textures
			level = 4;
		} else if(max_height >= 3f) {
			shader = shader3; // 3 textures
			level = 3;
		} else {
			shader = shader2; // 2 textures
			level = 2;
		}
	}
	
	
	public void draw(Camera camera, LightDirectional light) {
		// Patches whose sphere lies outside the camera frustum are skipped entirely.
		if(bv.isInFrustrum(camera.getFrustrum())) {
			shader.use();
			shader.setMatrix(camera.computeMVP(matrix),
					light.computeProjectionMatrix(matrix));
			tx.bind();
			tx2.bind2();
			// Only the texture units that the chosen level's shader samples are bound.
			if(level >= 3) tx3.bind3();
			if(level >= 4) tx4.bind4();
			shadowmap.bind5();
			ib.bind();
			vb.bind();
			shader.configureVertexBuffer();
			vb2.bind();
			shader.configureVertexBuffer2((off_cx+off_cy*PATCH_WIDTH_NB)*PATCH_COUNT*PATCH_COUNT);
			ground.drawElements();
			shader.unuse();
		}
	}
	
	
}
