/*
 * Bends a platform or bank mesh along one rail curve by skinning, the platform flag choosing which
 * mesh the pool supplies. build keeps the curve, fills the bones from samples along it and records
 * the midpoint; draw and drawShadowMap both bind those bones before drawing, while the pillar
 * passes do nothing.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.LightDirectional;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.MatrixArray;
import com.telrafen.mermaid.MeshTextured;
import com.telrafen.mermaid.Vector;

public class RailSupportBank1 implements RailSupport {
	private Game game;

	private RailCurve m_curve;

	private boolean ghost;

	private Vector center;
	private Vector center_dir;

	private MeshTextured rail_bank;

	private MatrixArray bones;

/* build */

	public RailSupportBank1 (Game g, RailCurve curve, boolean platform) {
		game = g;

		center = new Vector ();
		center_dir = new Vector ();

		if (platform) {
			rail_bank = game.getMeshPool ().getMeshTextured ("rails/platform.tme");
		} else {
			rail_bank = game.getMeshPool ().getMeshTextured ("rails/bank2.tme");
		}

		build (game.getRailManager (), curve);
	}

	public boolean isBridge () {
		return false;
	}

	public void setGhostFlag (boolean value) {
		ghost = value;
	}

	// compute the bones and the center of the curve
	private void build (RailManager rail_manager, RailCurve c) {
		m_curve = c;
		bones = curveToBones (c);

		// get center curve
		m_curve.get (center, center_dir, m_curve.getLength () / 2f, false);
	}

	public Vector getCenter () {
		return center;
	}

	// compute the skinning bones that bend the bank mesh along the curve
	private MatrixArray curveToBones (RailCurve rcurve) {
		Vector forward = new Vector ();
		Vector up = new Vector ();
		Vector side = new Vector ();

		Matrix trans = new Matrix ();
		Matrix rot = new Matrix ();

		// curveToBones writes the bones field directly as well as returning the array, which build
		// then stores again.
		bones = new MatrixArray (22);

		Matrix res = new Matrix ();
		Vector pos = new Vector ();
		Vector dir = new Vector ();

		// Twenty spans give 21 samples from 0 to the full length, e.g. every 1.5 units on a
		// 30-long curve.
		float segment_length = rcurve.getLength () / 20f;

		for (int i=0; i<21; i++) {
			rcurve.get (pos, dir, i * segment_length, false);

			// forward vector (rail direction)
			forward.set (dir);

			// Up is reset to world Y each sample since the final cross overwrites it; side, then
			// up, are rebuilt perpendicular to forward.
			up.set (0f, 1f, 0f, 1f);
			// side vector
			side.cross (up, forward);
			side.normalize ();
			// up vector
			up.cross (forward, side);

			// translate the curve
			Vector trpos = new Vector ();
			Vector orig = new Vector ();

			// Bone i rests at z = i in mesh space, and trpos carries that rest point onto the
			// curve sample.
			orig.set (0f, 0f, i, 1f);

			trpos.substract (pos, orig);
			trans.setIdentity ();
			trans.translate (trpos);

			Matrix tpos = new Matrix ();
			tpos.setIdentity ();
			tpos.translate (orig);
			Matrix itpos = new Matrix ();
			itpos.invert (tpos);
			
			rot.setLookAt (forward, side, up);

			Matrix temp = new Matrix ();
			
			// Wrapping rot in the rest translation and its inverse pivots it about bone i's rest
			// point rather than the origin.
			temp.multiplyMM (tpos, rot);
			rot.multiplyMM (temp, itpos);

			// save the result
			res.multiplyMM (trans, rot);
			bones.loadMatrix (i, res);
		}
		// Slot 21 repeats the last matrix so all 22 entries are set.
		bones.loadMatrix (21, res);

		return bones;
	}

	public RailCurve getCurve () {
		return m_curve;
	}

	public void draw (Camera camera, LightDirectional light, boolean draw_ghost, ShaderSkinningLighting shader_skinning_lighting) {
		// A ghost support is skipped unless draw_ghost is set; the color then marks it as ghost.
		if (draw_ghost || !ghost) {
			if (bones != null) {
				shader_skinning_lighting.setMatrix (camera.getVP (), light.getProjectionMatrix ());
				shader_skinning_lighting.setMatrixBone (bones);
				if (ghost) {
					shader_skinning_lighting.setColor (game.getRailManager ().getGhostColor ());
				}
				else {
					shader_skinning_lighting.setColor (game.getRailManager ().getDefaultColor ());
				}
				rail_bank.draw ();
			}
		}
	}

	public void drawPillars (Camera camera, LightDirectional light, boolean draw_ghost, ShaderLighting shader_lighting) {
	}

	public void drawShadowMap (LightDirectional light, ShaderSkinningShadowMap shader_skinning_shadowmap) {
		if (bones != null) {
			shader_skinning_shadowmap.setMatrix (light.getVP ());
			shader_skinning_shadowmap.setMatrixBone (bones);
			rail_bank.draw ();
		}
	}

	public void drawPillarsShadowMap (LightDirectional light, ShaderShadowMap shader_shadowmap) {
	}
}
