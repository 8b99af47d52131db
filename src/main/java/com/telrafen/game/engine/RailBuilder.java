/*
 * Checks a proposed RailCurve against game rules and draws it as a colored preview. build stores
 * the curve and mode, then validate samples the curve at each whole unit of length and stores one
 * mark per step in validities. draw renders one mesh per step, colored from those marks and from
 * is_valid. validate, checkRailIntersection and draw all write the same scratch vectors pos1,
 * pos2, dir1 and dir2.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.MeshTextured;
import com.telrafen.mermaid.RenderUtils;
import com.telrafen.mermaid.Vector;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.ptypes.ArrayShort;

public class RailBuilder {

private ShaderColor shader;

private VertexBuffer vb;
private IndexBuffer ib;

private RailCurve rc_curve;

/**
 * Half-width of the allowed square on x and z, which validate compares each step against. A new
 * value therefore takes effect only at the next build after setMaxSize.
 */
private float max_size;

private boolean is_bridge_mode;

private boolean is_valid;

/**
 * Per-step marks: 0 passed, 1 was set by setInvalid, 2 was set by setAllInvalid. draw shows any
 * nonzero mark with color_ko.
 */
private ArrayShort validities;

private Game g;

private Vector color_ok;
private Vector color_ko;
private Vector color_warning;

private MeshTextured mesh_curveline;

private Vector pos1;
private Vector pos2;
private Vector dir1;
private Vector dir2;

private Vector side;
private Vector up;

private Matrix model;

private boolean visible;

public RailBuilder(Game game) {

	g = game;
	
	shader = game.getShaderPool().getShaderColor();
	
	vb = game.getBufferPool().getVertexBuffer("rail");
	ib = game.getBufferPool().getIndexBuffer("rail");
	
	color_ok = new Vector(0.20f, 0.77f, 1f, 1f);
	color_ko = new Vector(1f, 0f, 0f, 1f);
	color_warning = new Vector(1f, 0.59f, 0.0f, 1f);
	
	mesh_curveline = game.getMeshPool().getMeshTextured("rails/curveline2.tme");

	pos1 = new Vector();
	pos2 = new Vector();
	dir1 = new Vector();
	dir2 = new Vector();
	
	side = new Vector();
	up = new Vector(0, 1, 0, 1);
	
	model = new Matrix();
	visible = false;
}

public void setMaxSize(float size) {

	max_size = size;
}

public void build(RailManager rail_manager, RailCurve c, boolean bridge_mode) {
	
	rc_curve = c;

	is_bridge_mode = bridge_mode;
	
	validate();
}

public void setVisible(boolean value) {
	
	visible = value;
}

/**
 * Tests the given curve's unit-step segments against existing rails, skipping the first three and
 * the last three. For a length of 10, only the segments starting at 3 to 6 are tested.
 */
public boolean checkRailIntersection(RailCurve curve) {
	
	for (int i = 0; i < curve.getLength() - 1; ++i) {
		
		curve.getPos(pos1, i);
		curve.getPos(pos2, i + 1);
		
		// at beginning and at end, allow intersection
		if (i > 2 && i < curve.getLength() - 3)
		if (g.getRailManager().intersect(pos1, pos2)) return true;
	}
	
	return false;
}
	
	/**
	 * Marks steps pos-3 to pos+2 with 1 (drawn red), clipped to the array, keeping the marks of
	 * earlier calls. For example, pos 1 marks steps 0 to 3.
	 */
	public void setInvalid(int pos) {

is_valid = false;

short[] validities_values = validities.get();

for (int i = -3; i < 3; ++i) {

	int p = pos + i;

	if (p < 0)
	  continue;
	if (p >= validities.length())
	  continue;

	validities_values[p] = 1;
}
	}

	public void setAllInvalid() { // invalid all rails (this will just display red rails)

		is_valid = false;

		// A fresh array drops any marks left by setInvalid.
		validities = new ArrayShort((int) rc_curve.getLength());
		short[] validities_values = validities.get();

		for (int i = 0; i < rc_curve.getLength() - 1; ++i) {

			validities_values[i] = 2;
		}
	}

	public void setAllValid() {

is_valid = true;

validities = new ArrayShort((int) rc_curve.getLength());
short[] validities_values = validities.get();

for (int i = 0; i < rc_curve.getLength() - 1; ++i) {

	validities_values[i] = 0;
}
	}
	
public void validate() {
	
	setAllValid();
		
	// With money at or below zero, the whole curve fails.
	if (g.getMoney() <= 0) {
		
		setAllInvalid();
	} else {
		
		// A bridge shorter than 31 or a plain rail shorter than 6 fails as a whole, and no other
		// check runs.
		if (is_bridge_mode) {
			if (rc_curve.getLength() < 31) { setAllInvalid(); return; }
		} else {
			if (rc_curve.getLength() < 6) { setAllInvalid(); return; }
		}
	
		for (int i = 0; i < rc_curve.getLength(); ++i) {
	
			rc_curve.get(pos1, dir1, i, false);

			if (i < rc_curve.getLength() - 1) {
	
				rc_curve.get(pos2, dir2, i + 1, false);
	
				// Only the horizontal heading counts. With y zeroed, a dot below 0.80 means a turn
				// of more than about 37 degrees within one unit.
				dir1.y(0.0f);
				dir2.y(0.0f);
				dir1.normalize();
				dir2.normalize();
	
				if (Vector.dot(dir1, dir2) < 0.80f) setInvalid(i);
			}
	
			if (pos1.y() < 0) setInvalid(i);
	
			if (pos1.x() < -max_size || pos1.x() > max_size) setInvalid(i);
			if (pos1.z() < -max_size || pos1.z() > max_size) setInvalid(i);
	
			if (g.getGroundManager().getHeight(pos1.x(), pos1.z()) > 15) setInvalid(i);
	
			if (g.getBuildingManager().pick(pos1)) setInvalid(i);
	
			// In bridge mode every step is tested for crossings; otherwise the first and last
			// three steps are exempt.
			if (is_bridge_mode) {
			  if (g.getRailManager().intersect(pos1, pos2)) setInvalid(i);
			} else {
			  if (i > 2 && i < rc_curve.getLength() - 3)
			  if (g.getRailManager().intersect(pos1, pos2)) setInvalid(i);
			}
		}
	}
}

public boolean isValid() {
	
	return is_valid;
}

public RailCurve getCurve() {
	
	return rc_curve;
}
	
public void draw(Camera camera) {
	
	if (validities == null) return;
	if (!visible) return;
	
shader.use();

vb.bind();
shader.configureVertexBuffer();

ib.bind();

short[] validities_values = validities.get();

// Depth testing is off so the preview shows through terrain and buildings. It is restored after
// the loop.
RenderUtils.disableDepthTest();

for (int i = 0; i < rc_curve.getLength() - 1; ++i) {
	
	// Passing steps use color_ok when the whole curve is valid, and color_warning when some other
	// step failed.
	if (validities_values[i] == 0) {

			if (is_valid) shader.setColor(color_ok);
			else shader.setColor(color_warning);

	} else {
		
	shader.setColor(color_ko);
	}

	rc_curve.getPos(pos1, i);
	rc_curve.getPos(pos2, i + 1);

	dir1.substract(pos2, pos1);
	dir1.normalize();

	model.setIdentity();

	up.set(0, 1, 0, 1);
	// side is up crossed with the heading. setLookAt orients the mesh along the step, then
	// translate places it at the step start, 0.2 above the curve.
	side.cross(up, dir1);
	model.setLookAt(dir1, side, up);

	model.translate(pos1.x(), pos1.y() + 0.2f, pos1.z());
	shader.setMatrix(camera.computeMVP(model));
	mesh_curveline.draw();
}

RenderUtils.enableDepthTest();

shader.unuse();
}
}
