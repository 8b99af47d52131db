/*
 * Draws a lake water surface from a mesh named in map properties, using the lake shader, the
 * shared "map" vertex and index buffers, a water mask texture and the shadow map. The constructor
 * gathers pooled resources, load picks the mesh, compute advances the dec value and draw feeds it
 * to the shader; load must run before draw, since mesh stays null until then.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.LightDirectional;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.MeshTextured;
import com.telrafen.mermaid.Texture;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.ptypes.MapObject;
import com.telrafen.system.Utils;

public class WaterLake implements MapObj, Water {
	private MeshTextured mesh;
	private Game game;
	private String m_filename;

	private ShaderLake shader;
	private VertexBuffer vb;
	private IndexBuffer ib;
	private Matrix model;
	private Texture mask;
	private Texture shadowmap;
	private float dec;

	public WaterLake(Game g, String map_filename) {
		game = g;
		m_filename = map_filename;

		shader = game.getShaderPool().getShaderLake();
		vb = game.getBufferPool().getVertexBuffer("map");
		ib = game.getBufferPool().getIndexBuffer("map");

		model = new Matrix();
		
		mask = g.getTexturePool().get("grounds/waterm");
		shadowmap = game.getTexturePool().get("shadowmap");
		
		// Starting dec value; compute adds to it from here.
		dec = 0.55500f;
	}

	@Override
	public void load(MapObject props, boolean tuto) {
		// Path is map prefix + the "mesh" property + ".tme", so prefix "maps/a/" and mesh "lake"
		// give "maps/a/lake.tme".
		String filename = Utils.strcat(Utils.strcat(m_filename, (String)props.get("mesh")), ".tme");
		
		mesh = game.getMeshPool().getMeshTextured(filename);
	}

	@Override
	public void postLoad() {
		
	}

	@Override
	public void compute(float dtime) {
		// Grows with elapsed time and is never wrapped; dtime 16 adds 0.00016.
		dec += 0.00001f * dtime;
	}

	@Override
	public void draw(Camera camera, LightDirectional light) {
		// The shader is made current first so setDec and setMatrix reach it; unuse closes the pass
		// after the mesh is drawn.
		shader.use();
		shader.setDec(dec);
		// The mesh is drawn untransformed, and the same identity model feeds both the camera MVP
		// and the light projection so the shadow lookup matches.
		model.setIdentity();
		shader.setMatrix(camera.computeMVP(model), light.computeProjectionMatrix(model));
		vb.bind();
		shader.configureVertexBuffer();
		ib.bind();
		mask.bind3();
		shadowmap.bind4();
		mesh.draw();
		shader.unuse();
	}
}
