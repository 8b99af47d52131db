/*
 * Draws a river water surface like the lake, but with the river shader and a faster-moving dec
 * value. The constructor takes pooled shader, buffers and textures, load resolves the mesh from
 * map properties, compute advances dec and draw binds everything and renders; mesh is null until
 * load runs.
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

public class WaterRiver implements MapObj, Water {
	/**
	 * Not set in the constructor, so it starts at 0.
	 */
	private float dec;
	private MeshTextured mesh;
	private Game game;
	private String m_filename;

	private ShaderRiver shader;
	private VertexBuffer vb;
	private IndexBuffer ib;
	private Matrix model;
	private Texture mask;
	private Texture shadowmap;

	public WaterRiver(Game g, String map_filename) {
		game = g;
		m_filename = map_filename;

		shader = game.getShaderPool().getShaderRiver();
		vb = game.getBufferPool().getVertexBuffer("map");
		ib = game.getBufferPool().getIndexBuffer("map");

		model = new Matrix();
		
		mask = g.getTexturePool().get("grounds/waterm");
		shadowmap = game.getTexturePool().get("shadowmap");
	}

	@Override
	public void load(MapObject props, boolean tuto) {
		// Path is map prefix + the "mesh" property + ".tme"; a missing property makes the cast
		// yield null, which is then passed to strcat.
		String filename = Utils.strcat(Utils.strcat(m_filename, (String) props.get("mesh")), ".tme");
		
		mesh = game.getMeshPool().getMeshTextured(filename);
	}

	@Override
	public void postLoad() {
		
	}

	@Override
	public void compute(float dtime) {
		// Ten times the lake's rate: dtime 16 adds 0.0016.
		dec += 0.00010f * dtime;
	}

	@Override
	public void draw(Camera camera, LightDirectional light) {
		// Shader is bound before its uniforms are set and unbound after the draw call.
		shader.use();
		shader.setDec(dec);
		// Identity model: the river mesh is already in map coordinates, and camera and light both
		// get the same model.
		model.setIdentity();
		shader.setMatrix(camera.computeMVP(model), light.computeProjectionMatrix(model));
		vb.bind();
		shader.configureVertexBuffer();
		ib.bind();
		// Mask and shadow map go to the units bound by bind3 and bind4, which the shader's
		// samplers must match.
		mask.bind3();
		shadowmap.bind4();
		mesh.draw();
		shader.unuse();
	}
}
