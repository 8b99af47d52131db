/*
 * A route flag that can be dragged across the ground and planted on a rail. Dragging moves it
 * under the pointer. Planting attaches it to the middle of the rail under the pointer, or puts it
 * back on its previous rail. setDestination keeps the target, pos and the pick sphere bv in step.
 * Only the position is saved, and restore picks the rail again at that point.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.BVSphere;
import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Mermaid;
import com.telrafen.mermaid.MermaidFile;
import com.telrafen.mermaid.MermaidResource;
import com.telrafen.mermaid.MeshTextured;
import com.telrafen.mermaid.Vector;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.ptypes.ArrayObjectable;

public class TrainRouteFlag implements ArrayObjectable {

	private TrainDestination target;
	
	private Game game;
	private int flag_id;
	private ShaderSimple shader;
	private VertexBuffer vb;
	private IndexBuffer ib;
	private MeshTextured mesh;
	private Matrix model;
	private Vector pos;
	private Vector dir;
	private Vector forward;
	private Vector up;
	private Vector side;
	private boolean dragging;
	private BVSphere bv;
	
	public TrainRouteFlag(Game g, int id) {
		game = g;
		flag_id = id;
		shader = game.getShaderPool().getShaderSimple();
		vb = game.getBufferPool().getVertexBuffer("rail");
		ib = game.getBufferPool().getIndexBuffer("rail");
		// Only ids 1 to 6 get a mesh; any other id leaves mesh null.
		if (id == 1) mesh = game.getMeshPool().getMeshTextured("rails/flag_1.tme");
		else if (id == 2) mesh = game.getMeshPool().getMeshTextured("rails/flag_2.tme");
		else if (id == 3) mesh = game.getMeshPool().getMeshTextured("rails/flag_3.tme");
		else if (id == 4) mesh = game.getMeshPool().getMeshTextured("rails/flag_4.tme");
		else if (id == 5) mesh = game.getMeshPool().getMeshTextured("rails/flag_5.tme");
		else if (id == 6) mesh = game.getMeshPool().getMeshTextured("rails/flag_6.tme");
		
		model = new Matrix();
		pos = new Vector(0, 3, 0, 1);
		dir = new Vector();
		forward = new Vector();
		up = new Vector(0, 1, 0, 1);
		side = new Vector();
		dragging = false;
		bv = new BVSphere();
	}
	
	public void save(MermaidFile file) {
		file.writeFloat(pos.x());
		file.writeFloat(pos.y());
		file.writeFloat(pos.z());
	}
	
	public void restore(MermaidResource file) {
		// Java evaluates arguments left to right, so x, y and z are read in the order save wrote
		// them.
		Vector p = new Vector(file.readFloat(), file.readFloat(), file.readFloat(), 1);
		Rail r = game.getRailManager().pickRail(p);
		// With no rail at the saved point, resetPos re-applies the current target, which is null
		// on a fresh flag, so the flag stays unattached.
		if (r == null) resetPos();
		else {
			Station s = r.getStation();
			Building b = null;
			if (s != null) b = s.getBuilding();
			setDestination(new TrainDestination(b, r));
		}		
	}
	
	public void setWaypoint(boolean value) {
		if (target != null) target.setWaypoint(value);
	}
	
	public int getId() {
		return flag_id;
	}
	
	public void reset() {
		setDestination(null);
	}
	
	public Vector getPos() {
		return pos;
	}
	
	public void drag(Camera camera, float px, float py) {
		camera.screenToWorld(pos, dir, px, py);
		// Scale the pick ray to where it meets the plane y = 0: an origin at y 40 with direction y
		// -0.8 gives l = 50. The point is then lifted 0.5 above the terrain.
		float l = -pos.y() / dir.y();
		dir.multiply(l);
		pos.add(dir);
		pos.y(0.5f + game.getGroundManager().getHeight(pos.x(), pos.z()));
		dragging = true;
	}
	
	public void plant(Camera camera, float px, float py, Vector cam_ray_pos, Vector cam_ray_dir) {
		Rail r = game.getRailManager().pickRail(camera, px, py, cam_ray_pos, cam_ray_dir);
		// When dropped off any rail, the flag goes back to its current target's rail midpoint, or
		// stays where it is if it has no target.
		if (r == null) resetPos();
		else {
			Station s = r.getStation();
			Building b = null;
			if (s != null) b = s.getBuilding();
			setDestination(new TrainDestination(b, r));
		}
		dragging = false;
	}
	
	public boolean pick(Vector cam_ray_pos, Vector cam_ray_dir) {
		// A miss is reported as the infinity value, so any finite distance counts as a hit.
		return bv.rayIntersection(cam_ray_pos, cam_ray_dir) < Mermaid.getInfinity();
	}

	public void resetPos() {
		setDestination(target);
	}

	public void setDestination(TrainDestination d) {
		if (d != null) {
			d.getRail().getCurve().getPos(pos, d.getRail().getCurve().getLength() / 2);
		}
		target = d;
		// The radius-5 pick sphere is centred 5 above the foot so it covers the standing flag, and
		// pos is lowered back afterwards. With a null destination, pos is kept and only the sphere
		// is recentred.
		pos.y(pos.y() + 5);
		bv.set(pos, 5);		
		pos.y(pos.y() - 5);
	}
	
	public TrainDestination getDestination() {
		return target;
	}

	public void draw(Camera camera) {
		if (dragging || target != null) {
			shader.use();
			forward.substract(camera.getPosition(), pos);
			// Flattening forward turns the flag only about the vertical axis; side completes the
			// basis from up and forward.
			forward.y(0);
			forward.normalize();
			
			model.setIdentity();
			side.cross(up, forward);
			model.setLookAt(forward, side, up);
			model.translate(pos.x(), pos.y() + 0.2f, pos.z());
			
			shader.setMatrix(camera.computeMVP(model));
			vb.bind();
			shader.configureVertexBuffer();
			ib.bind();
			mesh.draw();
			shader.unuse();
		}
	}
	
}
