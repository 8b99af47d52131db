package com.telrafen.game.engine;

import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.LightDirectional;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.MermaidFile;
import com.telrafen.mermaid.MermaidResource;
import com.telrafen.mermaid.MermaidResourceManager;
import com.telrafen.mermaid.Mesh;
import com.telrafen.mermaid.RenderUtils;
import com.telrafen.mermaid.Vector;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.ptypes.ArrayFloat;
import com.telrafen.ptypes.ArrayObject;
import com.telrafen.ptypes.ArrayShort;
import com.telrafen.ptypes.List;
import com.telrafen.ptypes.MapObject;
import com.telrafen.system.Utils;

/**
 * Owns the ground heightmap, its patches, waters and trees. Heights are stored row by row, one
 * float per grid point, at index x + GRID_COUNT*z. With patch_nb patches per side, GRID_COUNT =
 * 4*patch_nb+1, so 10 patches give 41*41 = 1681 values.
 */
public class GroundManager {
	
	// patch size in meters
	private static final float PATCH_SIZE = 20;
	
	// grid points on one side of a patch
	private static final int PATCH_COUNT = 5;
	
	// Grid properties
	private int GRID_COUNT;
	private float GRID_SIZE;
	private int PATCH_WIDTH_NB;
	
	/**
	 * The brush is 5x5 grid points and is centred on index 2, so it reaches 2 points on each side.
	 */
	private static final int SMALL_BRUSH_SIZE = 5;
	private static final int SMALL_BRUSH_DEC = 2;
	
	private ArrayObject ground_patches;
	private ArrayFloat vertices_array;
	private float[] vertices;
	private int vertices_nb;
	private ArrayShort indices_array;
	private short[] indices;
	private int indices_nb;
	private ArrayFloat heightmap_array;
	private float[] heightmap;
	private int heightmap_nb;
	private ArrayFloat temp_heightmap_array;
	private float[] temp_heightmap;
	private ArrayFloat undo_heightmap_array;
	private float[] undo_heightmap;
	
	private Game game;
	private VertexBuffer vb;
	private IndexBuffer ib;
	
	private ArrayFloat small_brush;
	private List waters;
	
	// the vertex buffer that contains tree models
	private VertexBuffer vb_tree;
	private IndexBuffer ib_tree;
	private ShaderTree shader_tree;
	private ShaderTreeShadow shader_shadow_tree;
	private List trees;
	private MapObject tree_types;
	

	
	/**
	 * Only pooled buffers, shaders and tree types are fetched here; the ground stays empty until
	 * load() and initHeightmap() have run.
	 */
	public GroundManager(Game new_game) {		
		game = new_game;
		vb = game.getBufferPool().getVertexBuffer("ground");
		ib = game.getBufferPool().getIndexBuffer("ground");
		
		small_brush = makeBrush(SMALL_BRUSH_SIZE, SMALL_BRUSH_DEC);
		
		waters = new List();
		
		vb_tree = game.getBufferPool().getVertexBuffer("scenery");
		ib_tree = game.getBufferPool().getIndexBuffer("scenery");
		shader_tree = game.getShaderPool().getShaderTree();
		shader_shadow_tree = game.getShaderPool().getShaderTreeShadow();
		trees = new List();
		
		// setup tree types
		tree_types = new MapObject();
		TreeType tree1 = new TreeType(game, "scenery/tree1.tme");
		tree_types.put("tree1", tree1);
		TreeType tree2 = new TreeType(game, "scenery/tree2.tme");
		tree_types.put("tree2", tree2);
		TreeType tree3 = new TreeType(game, "scenery/tree3.tme");
		tree_types.put("tree3", tree3);
		TreeType tree4 = new TreeType(game, "scenery/tree4.tme");
		tree_types.put("tree4", tree4);
	}

	
	/**
	 * Must follow load(). It uploads the shared patch grid to the "ground" mesh once, then each
	 * patch's heights.
	 */
	public void initHeightmap() {
		Mesh ground = game.getMeshPool().getMesh("ground");
		ground.loadIndices(indices, indices_nb);
		ground.loadVertices(vertices, vertices_nb);
		for(int i=0; i<PATCH_WIDTH_NB*PATCH_WIDTH_NB; i++) {
			GroundPatch p = (GroundPatch)ground_patches.get(i);
			p.updateHeightmap(heightmap, heightmap_nb);
		}
	}
	
	
  	// load and generate the ground from a heightmap resource
  	public void load(String height_map) {
  		// File layout read here: an int patch count, an int height count, then that many floats.
  		MermaidResource file = MermaidResourceManager.getResource(height_map);
		
  		// read number of patches on one side
  		// the grid has 4 cells per patch on each side
  		int patch_nb = file.readInt();
  		// PATCH_COUNT=5 points give 4 cells of 5 m per patch. Neighbouring patches share their
  		// edge points, hence the +1.
  		GRID_SIZE = patch_nb*PATCH_SIZE;  // in meter
  		GRID_COUNT = patch_nb*4 + 1;
  		PATCH_WIDTH_NB = patch_nb;
		
		// generate buffers
		generateGrid(PATCH_SIZE, PATCH_COUNT);
			
		// One 25-float scratch buffer is shared by all patches. Each patch overwrites it before
		// uploading, so its contents only hold during one updateHeightmap call.
		temp_heightmap_array = new ArrayFloat(PATCH_COUNT*PATCH_COUNT);
		temp_heightmap = temp_heightmap_array.get();
		
		// create patches
		ground_patches = new ArrayObject(PATCH_WIDTH_NB*PATCH_WIDTH_NB);
		// Patches are created after generateGrid because each one keeps the grid arrays.
		for(int x=0; x<PATCH_WIDTH_NB; x++) {
			for(int y=0; y<PATCH_WIDTH_NB; y++) {
				GroundPatch p = new GroundPatch(x, y, game, vb, ib, 
						vertices, vertices_nb, indices, indices_nb,
						temp_heightmap, patch_nb);
				// Patch (x,y) is stored at x + PATCH_WIDTH_NB*y; every loop over patches walks
				// this flat range.
				ground_patches.set(x+PATCH_WIDTH_NB*y, p);
			}
		}
		
		// create buffers for heightmap
		heightmap_nb = file.readInt();
		// heightmap_nb should equal GRID_COUNT squared, since getHeight and applyBrush index up to
		// that without checking it.
		heightmap_array = new ArrayFloat(heightmap_nb);
		// The undo copy has the same size so that saveHeightmap and restoreHeightmap can copy
		// element by element.
		undo_heightmap_array = new ArrayFloat(heightmap_nb);
		heightmap = heightmap_array.get();
		undo_heightmap = undo_heightmap_array.get();
		
		// read heightmap
		file.readFloats(heightmap, heightmap_nb);
		
		// The bounds set below, patch_nb*10, are half of GRID_SIZE because the grid spans
		// -GRID_SIZE/2 to +GRID_SIZE/2: 10 patches run from -100 to +100 m.
		file.close();
		
		// update camera controller bounds
		game.getViewMap().getCameraController().setMaxSize(patch_nb*10);
		
		// update maximum size of the map
		game.getRailManager().setMaxSize(patch_nb*10);
	}

  	
  	/**
  	 * Writes heightmap_nb floats with no count in front, so restore() only works against the same
  	 * loaded map.
  	 */
  	public void save(MermaidFile file) {
  		for(int i=0; i<heightmap_nb; i++) {
  			file.writeFloat(heightmap[i]);
  		}
  	}
  	

  	// restore the heightmap from a saved file
  	public void restore(MermaidResource file) {
  		// Reads exactly heightmap_nb floats, as set by load(), then re-uploads every patch so the
  		// drawn ground matches.
  		for(int i=0; i<heightmap_nb; i++) {
  			heightmap[i] = file.readFloat();
  		}
		for(int i=0; i<PATCH_WIDTH_NB*PATCH_WIDTH_NB; i++) {
			GroundPatch p = (GroundPatch)ground_patches.get(i);
			p.updateHeightmap(heightmap, heightmap_nb);
		}
  	}
	

  	// create a water of the type given in the properties
  	public MapObj createWater(String map_filename, MapObject props) {
  		// A missing or unrecognised "type" adds nothing and returns null.
  		MapObj obj = null;
  		if(Utils.strEquals((String)props.get("type"), "river")) {
  			WaterRiver river = new WaterRiver(game, map_filename);
  			waters.addLast(river);
  			obj = river;
  		} else if(Utils.strEquals((String)props.get("type"), "sea")) {
  			WaterSea sea = new WaterSea(game, map_filename);
  			waters.addLast(sea);
  			obj = sea;
  		} else if(Utils.strEquals((String)props.get("type"), "lake")) {
  			WaterLake lake = new WaterLake(game, map_filename);
  			waters.addLast(lake);
  			obj = lake;
  		}
  		return obj;
  	}

  	
  	public MapObj createTree(Matrix m, MapObject props) {
  		TreeType t = (TreeType)tree_types.get((String)props.get("type"));
  		
  		Tree te = new Tree(game, t, m);
  		trees.addLast(te);
  		return te;
  	}
  	
  	
  	/**
  	 * Generate vertex and index arrays for a grid.
  	 * These arrays can be uploaded in the mesh, and used for all patches.
  	 * The vertex format is x, y, s, t according to chunk position.
  	 * @param size
  	 * @param count
  	 */
  	public void generateGrid(float size, int count) {
  		// generate vertex array for the ground
  		vertices_nb = count * count * 4;
  		// Each vertex takes 4 floats (x, z, u, v); count=5 gives 25 vertices and 100 floats. count
  		// must be at least 2, since u and v divide by count-1.
  		vertices_array = new ArrayFloat(vertices_nb);
  		vertices = vertices_array.get();
  		
  		// The offsets and texture scales are neutral, so positions run 0..size and texture
  		// coordinates run 0..1.
  		final float PX = 0;
  		final float PY = 0;
  		final float U = 1;
  		final float V = 1;
  		// position
  		// 0----1
  		// |    |
  		// |    |
  		// 3----2
  		int ix, iz;
  		float x, z;
  		float u, v;
  		for(iz=0; iz<count; iz++) {
  			for(ix=0; ix<count; ix++) {
  				// For example, count=5 and size=20 with ix=3 give u=0.75 and x=15 m.
  				u = ((float)ix/(count-1));
  				v = ((float)iz/(count-1));
  				x = size * u;
  				z = size * v;
  				vertices[(iz*count+ix)*4+0] = x + PX;
  				vertices[(iz*count+ix)*4+1] = z + PY;
  				vertices[(iz*count+ix)*4+2] = u * U;
  				vertices[(iz*count+ix)*4+3] = v * V;
  			}
  		}
		
  		
  		// generate index array for the ground
  		// square of (count-1)x(count-1) quad on 2 triangle
  		// each triangle have 3 indices, 6 per quad
  		indices_nb = (count-1) * (count-1) * 6;
  		// count=5 gives 16 quads and 96 indices. Indices are shorts, so count*count must stay
  		// below 32768.
  		indices_array = new ArrayShort(indices_nb);
  		indices = indices_array.get();
  		int pos = 0;
  		for(iz=0; iz<count-1; iz++) {
  			for(ix=0; ix<count-1; ix++) {
  				// Each quad is split along the diagonal from 0 to 2 in the diagram, into triangles
  				// (0,2,1) and (0,3,2).
  				indices[pos++] = (short)((iz*count)+ix);
  				indices[pos++] = (short)((ix+1)+((iz+1)*count));
  				indices[pos++] = (short)((ix+1)+(iz*count));
  				indices[pos++] = (short)((iz*count)+ix);
  				indices[pos++] = (short)((ix)+((iz+1)*count));
  				indices[pos++] = (short)((ix+1)+((iz+1)*count));
  			}
  		}
  	}

  	
  	/**
  	 * Convert a real word position to a grid position.
  	 * Range off grid and clamped if necessary.
  	 * @param world_position
  	 */
  	public int toGridPosition(float world_position) {
  		// Maps -GRID_SIZE/2..+GRID_SIZE/2 onto grid indices, one per 5 m cell. With 10 patches (200
  		// m, 40 cells, 41 points), 0 m gives 20, -100 m gives 0, 99 m gives 39 and +100 m gives 40.
  		int val = (int)(((GRID_COUNT - 1) * (GRID_SIZE / 2 + world_position)) / GRID_SIZE);
  		if(val < 0) val = 0;
  		if(val >= GRID_COUNT) val = GRID_COUNT-1;
  		return val;
  	}
  	
  	
  	/**
  	 * Compute height on ground according to world x,z position.
  	 * @param x
  	 * @param z
  	 */
  	public float getHeight(float x, float z) {
  		int ix, ix2, iz, iz2;
  		float cell = GRID_SIZE / (GRID_COUNT - 1);
  		ix = toGridPosition(x);
  		// The second samples, one cell further, are clamped too, so at the far edge both samples
  		// are the same point.
  		ix2 = toGridPosition(x+cell);
  		iz = toGridPosition(z);
  		iz2 = toGridPosition(z+cell);
  		// The blend weights are the fractions of a cell past the first samples; for example, with
  		// 5 m cells starting at -100 m, x=-88.75 gives 0.25.
  		float gx = ((GRID_COUNT - 1) * (GRID_SIZE / 2 + x)) / GRID_SIZE;
  		float gz = ((GRID_COUNT - 1) * (GRID_SIZE / 2 + z)) / GRID_SIZE;
  		float fx = gx - Utils.floor(gx);
  		float fz = gz - Utils.floor(gz);
  		float val = 
  				heightmap[GRID_COUNT*iz + ix] * (1f-fx) * (1f-fz) + 
  				heightmap[GRID_COUNT*iz + ix2] * (fx) * (1f-fz) +
  				heightmap[GRID_COUNT*iz2 + ix] * (1f-fx) * (fz) +
  				heightmap[GRID_COUNT*iz2 + ix2] * (fx) * (fz);
  		return val;
  	}
  	
  	
  	/**
  	 * Weights fall from 1 at the centre towards 0 at the rim. For size 5 and dec 2, dist_max = √18
  	 * ≈ 4.24. The centre and its 8 neighbours (within 1.5) get 1, a point 2 away gets
  	 * 1-(4-1.2)/4.24 ≈ 0.34, and a corner (2.83 away) falls below 0 and is clamped.
  	 */
  	public ArrayFloat makeBrush(int size, int dec) {
  		ArrayFloat brush = new ArrayFloat(size*size);
  		float[] array = brush.get();
  		
  		float dist, dist_max, fx, fy;
  		for(int y=0; y<size; y++) {
  			for(int x=0; x<size; x++) {
  		  		fx = (float)x;
  		  		fy = (float)y;
  		  		dist = Utils.sqrt(
  		  				(fx-dec)*(fx-dec)+(fy-dec)*(fy-dec));
  		  		dist_max = Utils.sqrt(
  		  				(size-dec)*(size-dec)+(size-dec)*(size-dec));
  		  		if(dist < 1.5) array[y*size+x] = 1f;
  		  		else {
  		  			array[y*size+x] = (1f-((2f*dist-1.2f)/dist_max));
  		  		}
  		  		if(array[y*size+x] < 0) array[y*size+x] = 0;
  		  		if(array[y*size+x] > 1) array[y*size+x] = 1;
  			}
  		}
  		
  		return brush;
  	}
  	
  	
  	// lower the heightmap towards level around x,z, weighted by the brush
  	private void applyBrush(ArrayFloat array_brush, int brush_size, 
  			int brush_dec, float level, float x, float z) {
  		float[] brush = array_brush.get();
  		// Brush index dec lands on this grid point, so the brush covers px-dec to px-dec+size-1.
  		int px = toGridPosition(x);
  		int pz = toGridPosition(z);
  		int pos;
  		float weight, new_height;
  		for(int ix=0; ix< brush_size; ix++) {
  			for(int iz=0; iz< brush_size; iz++) {
  		  		int bx = px+ix-brush_dec;
  		  		int bz = pz+iz-brush_dec;
  		  		// Points off the grid are skipped, so a brush near the edge is clipped.
  		  		if(bx >= 0 && bx < GRID_COUNT &&
  		  				bz >= 0 && bz < GRID_COUNT) {
  		  			pos = bx+GRID_COUNT*bz;
  		  			weight = brush[iz*brush_size+ix];
  		  			new_height = level*weight + heightmap[pos]*(1f-weight);
  		  			// Heights only ever go down: a point already at or below level keeps its
  		  			// height.
  		  			if((new_height-heightmap[pos]) < 0) {
  		  				heightmap[pos] = new_height;
  		  			}
  		  		}
  			}
  		}
  	}
  	
  	
  	// save heightmap into the tempory undo buffer.
  	// use in case undo are needed, will restore those values.
  	public void saveHeightmap() {
  		// Must be called before an edit for restoreHeightmap to undo that edit.
  		for(int i=0; i<heightmap_nb; i++) {
  			undo_heightmap[i] = heightmap[i];
  		}
  	}

  	
  	// restore saved value of heightmap and put them in the real buffer.
  	// this operation does nto modify the undo buffer, so it can still be used.
  	public void restoreHeightmap() {
  		for(int i=0; i<heightmap_nb; i++) {
  			heightmap[i] = undo_heightmap[i];
  		}
		for(int i=0; i<PATCH_WIDTH_NB*PATCH_WIDTH_NB; i++) {
			GroundPatch p = (GroundPatch)ground_patches.get(i);
			p.updateHeightmap(heightmap, heightmap_nb);
		}
  	}
  	
  	
  	/**
  	 * Pulls the ground under every second curve sample down to 0.1 below the sample, then
  	 * re-uploads all patches.
  	 */
  	public void planifyCurve(RailCurve c) {
  		Vector pos = new Vector();
  		Vector dir = new Vector();
  		
  		for(int i=0; i<c.getLength(); i++) {
  			if(i % 2 == 0) { // every 2 rail, planify
  	  			c.get(pos, dir, i, false);
  	  			
  	  			applyBrush(small_brush, SMALL_BRUSH_SIZE, SMALL_BRUSH_DEC, pos.y()-0.1f, pos.x(), pos.z());
  			}
  		}
  		for(int i=0; i<PATCH_WIDTH_NB*PATCH_WIDTH_NB; i++) {
			GroundPatch p = (GroundPatch)ground_patches.get(i);
			p.updateHeightmap(heightmap, heightmap_nb);
		}
  	}
  	
  	
  	public void removeTrees(RailCurve c) {
  		Vector pos = new Vector();
  		Vector dir = new Vector();
  		Tree t;
  		
  		for(int i=0; i<c.getLength(); i++) {
  			if(i % 2 == 0) { // every 2 rail, check trees
  	  			c.get(pos, dir, i, false);
	  			
  				trees.restart();
	  			while(trees.hasNext()) {
	  				t = (Tree)trees.next();
	  				if(t.shouldRaze(pos)) {  			
	  					// After a removal the scan starts over from the head instead of going on
	  					// from the removed tree.
	  					trees.remove(t);
	  					trees.restart();
	  				}
	  			}
  			}
  		}
  	}
  	
  	
  	public void compute(float dtime) {
		waters.restart();
		while(waters.hasNext()) {
			Water w = (Water)waters.next();
			w.compute(dtime);
		}
  	}
  	
  	
	/**
	 * Each patch is culled on its own; waters are drawn after all patches.
	 */
	public void draw(Camera camera, LightDirectional light) {
		for(int i=0; i<PATCH_WIDTH_NB*PATCH_WIDTH_NB; i++) {
			GroundPatch p = (GroundPatch)ground_patches.get(i);
			p.draw(camera, light);
		}
		
		waters.restart();
		while(waters.hasNext()) {
			Water w = (Water)waters.next();
			w.draw(camera, light);
		}
	}

  	
	/**
	 * Depth writes are off while trees are drawn and are turned back on at the end, so later
	 * passes still write depth.
	 */
	public void drawTrees(Camera camera, LightDirectional light) {
		shader_tree.use();
		vb_tree.bind();
		shader_tree.configureVertexBuffer();
		ib_tree.bind();
		RenderUtils.disableDepthMask();
		trees.restart();
		while(trees.hasNext()) {
			Tree t = (Tree)trees.next();
			t.draw(camera, light, shader_tree);
		}
		RenderUtils.enableDepthMask();
		shader_tree.unuse();
	}

  	
	/**
	 * Unlike drawTrees, this pass leaves depth writes on.
	 */
	public void drawTreesShadowMap(LightDirectional light) {
		shader_shadow_tree.use();
		vb_tree.bind();
		shader_shadow_tree.configureVertexBuffer();
		ib_tree.bind();
		trees.restart();
		while(trees.hasNext()) {
			Tree t = (Tree)trees.next();
			t.drawShadowMap(light, shader_shadow_tree);
		}
		shader_shadow_tree.unuse();
	}

	

}
