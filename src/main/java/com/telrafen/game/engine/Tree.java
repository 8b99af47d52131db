/*
 * Places one tree on the terrain and culls it. The constructor takes the origin of transform m and
 * sinks it 1 below the ground height there. That point gives the model matrix and a radius-9
 * bounding sphere. draw tests the sphere against the view frustum and stores the result, and
 * drawShadowMap reuses that result from the latest draw.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.BVSphere;
import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.LightDirectional;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Vector;
import com.telrafen.ptypes.Listable;
import com.telrafen.ptypes.MapObject;

public class Tree implements MapObj, Listable {

	private boolean visible;
	
	private TreeType tree_type;
	private Matrix model_matrix;
	private BVSphere bv;
	
	public Tree(Game game, TreeType type, Matrix m) {
		tree_type = type;
		
		model_matrix = new Matrix();
		model_matrix.copy(m);
		Vector pos = new Vector(0, 0, 0, 1);
		Vector tpos = new Vector();
		m.multiplyMV(tpos, pos);
		tpos.y(game.getGroundManager().getHeight(tpos.x(), tpos.z()) - 1);
		model_matrix.translate(tpos);
		
		bv = new BVSphere();
		bv.set(tpos, 9);
	}
	
	public Vector getPos() {
		return bv.getCenter();
	}
	
	public boolean shouldRaze(Vector pos) {
		// True when the point lies inside the 9-unit sphere.
		return bv.contains(pos);
	}

	@Override
	public void load(MapObject props, boolean tuto) {
		// nothing
	}

	@Override
	public void postLoad() {
		// nothing
	}

	public void draw(Camera camera, LightDirectional light, ShaderTree shader) {
		visible = bv.isInFrustrum(camera.getFrustrum());
		if (visible) tree_type.draw(camera, light, model_matrix, shader);
	}

	public void drawShadowMap(LightDirectional light, ShaderTreeShadow shader) {
		if (visible) tree_type.drawShadowMap(light, model_matrix, shader);
	}

}
