/*
 * Bends a bridge deck mesh along one rail curve by skinning and places a single pillar at the
 * curve's midpoint. build sets the bone count, fills the bones, records the midpoint, builds the
 * pillar matrix from it, and samples the curve against ground height to set is_bridge. Every draw
 * pass checks is_bridge, so a support whose track never rises more than 1 unit above ground draws
 * nothing.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.LightDirectional;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.MatrixArray;
import com.telrafen.mermaid.MeshTextured;
import com.telrafen.mermaid.Vector;

public class RailSupportBridge1 implements RailSupport {
	private Game game;

	private int bones_nb;

	private boolean is_bridge;

	private RailCurve m_curve;

	private boolean ghost;

	private Vector center;
	private Vector center_dir;

	private MeshTextured rail_bridge1;
	private MeshTextured rail_pilar1;
	private Matrix matrix_pilar;

	private MatrixArray bones;

/* build */

	// if high is true, it is a high bridge, otherwise a short one; ramp selects the ramp mesh
	public RailSupportBridge1 (Game g, RailCurve curve, boolean high, boolean ramp) {
		game = g;

		center = new Vector ();
		center_dir = new Vector ();

		// ramp takes precedence over high; with neither set, the short bridge mesh is used.
		if (ramp) {
			rail_bridge1 = game.getMeshPool ().getMeshTextured ("rails/bridge3.tme");
		}
		else if (high) {
			rail_bridge1 = game.getMeshPool ().getMeshTextured ("rails/bridge1.tme");
		}
		else {
			rail_bridge1 = game.getMeshPool ().getMeshTextured ("rails/bridge2.tme");
		}
		rail_pilar1 = game.getMeshPool ().getMeshTextured ("rails/bridge1_pilar1.tme");
		matrix_pilar = new Matrix ();

		build (game.getRailManager (), curve);
	}

	public boolean isBridge () {
		// True for every instance, even when is_bridge is false and nothing is drawn.
		return true;
	}

	public void setGhostFlag (boolean value) {
		ghost = value;
	}

	// compute the bones, the center and the pillar matrix of the curve
	private void build (RailManager rail_manager, RailCurve c) {
		// Must precede curveToBones, which divides by bones_nb - 1 and loops bones_nb times; at
		// the default 0 no bone would be sampled.
		bones_nb = 21;

		m_curve = c;
		bones = curveToBones (c);

		// get center curve
		m_curve.get (center, center_dir, m_curve.getLength () / 2f, false);

		// put the point center in the curve
		matrix_pilar.setIdentity ();

		Vector up = new Vector (0f, 1f, 0f, 1f);
		Vector side = new Vector ();

		// The pillar frame is built from world up and the direction at the midpoint, then moved to
		// the midpoint position.
		side.cross (up, center_dir);
		side.normalize ();

		matrix_pilar.setLookAt (center_dir, side, up);
		matrix_pilar.translate (center);

		// determine if it is a bridge or not
		Vector pos = new Vector ();
		is_bridge = false;
		// Samples each whole unit of length from 0; a sample at y 5.5 over ground at 4.2 sits 1.3
		// above it, past 1, so is_bridge becomes true.
		for (int i=0;i < m_curve.getLength (); i++) {
			m_curve.getPos (pos, i);
			float height = game.getGroundManager ().getHeight (pos.x (), pos.z ());
			if (pos.y () - height > 1f) {
				is_bridge = true;
				break;
			}
		}
	}

	public Vector getCenter () {
		return center;
	}

	// compute the skinning bones that bend the bridge mesh along the curve
	private MatrixArray curveToBones (RailCurve rcurve) {
		Vector forward = new Vector ();
		Vector up = new Vector ();
		Vector side = new Vector ();

		Matrix trans = new Matrix ();
		Matrix rot = new Matrix ();

		bones = new MatrixArray (22);

		Matrix res = new Matrix ();
		Vector pos = new Vector ();
		Vector dir = new Vector ();

		// With 21 bones the spacing is length / 20, so a 40-long curve is sampled every 2 units.
		float segment_length = rcurve.getLength () / (bones_nb - 1);

		for (int i=0; i<bones_nb; i++) {
			rcurve.get (pos, dir, i * segment_length, false);

			// forward vector (rail direction)
			forward.set (dir);

			up.set (0f, 1f, 0f, 1f);
			// side vector
			side.cross (up, forward);
			side.normalize ();
			// up vector
			up.cross (forward, side);

			// translate the curve
			Vector trpos = new Vector ();
			Vector orig = new Vector ();

			// Bone i rests at z = i in mesh space; trpos is the offset from there to the curve
			// sample.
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
			
			// Wrapping rot in the rest translation and its inverse turns it about the rest point
			// instead of the origin.
			temp.multiplyMM (tpos, rot);
			rot.multiplyMM (temp, itpos);

			// save the result
			res.multiplyMM (trans, rot);
			bones.loadMatrix (i, res);
		}
		// Index bones_nb, 21, repeats the last matrix to fill the 22-slot array.
		bones.loadMatrix (bones_nb, res);

		return bones;
	}

	public RailCurve getCurve () {
		return m_curve;
	}

	public void draw (Camera camera, LightDirectional light, boolean draw_ghost, ShaderSkinningLighting shader_skinning_lighting) {
		if (draw_ghost || !ghost) {
			if (bones != null && is_bridge) {
				shader_skinning_lighting.setMatrix (camera.getVP (), light.getProjectionMatrix ());
				shader_skinning_lighting.setMatrixBone (bones);
				if (ghost) {
					shader_skinning_lighting.setColor (game.getRailManager ().getGhostColor ());
				}
				else {
					shader_skinning_lighting.setColor (game.getRailManager ().getDefaultColor ());
				}
				rail_bridge1.draw ();
			}
		}
	}

	public void drawPillars (Camera camera, LightDirectional light, boolean draw_ghost, ShaderLighting shader_lighting) {
		// The pillar uses its one fixed matrix and the default color, whatever the ghost state.
		if (is_bridge) {
			shader_lighting.setMatrix (matrix_pilar, camera.getVP (), light.computeProjectionMatrix (matrix_pilar));
			shader_lighting.setDefaultColor ();
			rail_pilar1.draw ();
		}
	}

	public void drawShadowMap (LightDirectional light, ShaderSkinningShadowMap shader_skinning_shadowmap) {
		if (bones != null && is_bridge) {
			shader_skinning_shadowmap.setMatrix (light.getVP ());
			shader_skinning_shadowmap.setMatrixBone (bones);
			rail_bridge1.draw ();
		}
	}

	public void drawPillarsShadowMap (LightDirectional light, ShaderShadowMap shader_shadow) {
		if (is_bridge) {
			shader_shadow.setMatrix (light.computeMVP (matrix_pilar));
			rail_pilar1.draw ();
		}
	}
}
