/*
 * Models a rail junction in the world. Rails attach to its left or right side as input or output
 * directions, and connectRail links inputs on one side to outputs on the other, so traffic only
 * passes straight across. After every connect or disconnect, checkBridge and checkActive work out
 * again whether more rails may attach and whether signal lights are allowed. With lights on,
 * compute sets red or green per side from the first output rail's lock state, and getContention
 * turns that into a stop decision. draw also refreshes the visible flag that pick, drawMarker and
 * drawShadowMap read, so it must run first for them to see the current view.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.BVSphere;
import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.LightDirectional;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Mermaid;
import com.telrafen.mermaid.MermaidFile;
import com.telrafen.mermaid.MeshTextured;
import com.telrafen.mermaid.Vector;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.ptypes.List;
import com.telrafen.ptypes.Listable;

public class RailSwitch implements Listable {
	
	/**
	 * Written only by draw from the frustum test.
	 */
	private boolean visible;
	private boolean is_user_created;
	private ShaderSimple shader;
	private VertexBuffer vb;
	private IndexBuffer ib;
	private Matrix model;
	private Vector pos;
	private Vector dir;
	/**
	 * Always the unit opposite of dir, because set recomputes both together.
	 */
	private Vector inv_dir;
	
	private MeshTextured mesh;
	private MeshTextured mesh_light;
	private MeshTextured mesh_l_g;
	private MeshTextured mesh_l_r;
	private MeshTextured mesh_r_g;
	private MeshTextured mesh_r_r;
	
	/**
	 * The four lists hold RailDirection objects; their side decides the links made by connectRail,
	 * and their counts drive canConnect, checkActive and getContention.
	 */
	private List input_lefts;
	private List output_lefts;
	private List input_rights;
	private List output_rights;
	
	/**
	 * side is also scratch space: set stores up × dir in it for the model basis, and pick
	 * overwrites it with the ray hit point.
	 */
	private Vector up, side;
	/**
	 * Every direction passed to connectRail, from either side, in insertion order.
	 */
	private List raildirections;
	private boolean is_bridged;
	private BVSphere bv;
	private boolean show_lights;
	/**
	 * Per-side lamp colors, rewritten by compute on each call while lights are shown.
	 */
	private boolean show_l_g;
	private boolean show_l_r;
	private boolean show_r_g;
	private boolean show_r_r;
	/**
	 * True only with exactly one input on each side, at least one of them on a non-ghost rail.
	 */
	private boolean active;
	private int uuid;
	private Station station;
	/**
	 * Squared screen distance from the last hit, left unchanged after a miss.
	 */
	private float picked_distance;
	
	public RailSwitch(Game game, VertexBuffer vertex_buffer, IndexBuffer index_buffer, MeshTextured rs_mesh,
			boolean user_created, int id) {
		
		is_user_created = user_created;
		shader = game.getShaderPool().getShaderSimple();
		vb = vertex_buffer;
		ib = index_buffer;
		model = new Matrix();
		pos = new Vector(0.0f, 0.0f, 0.0f, 1.0f);
		dir = new Vector(1.0f, 0.0f, 0.0f, 0.0f);
		inv_dir = new Vector(-1.0f, 0.0f, 0.0f, 0.0f);
		mesh = rs_mesh;
		mesh_light = game.getMeshPool().getMeshTextured("rails/light.tme");
		mesh_l_g = game.getMeshPool().getMeshTextured("rails/l_g.tme");
		mesh_l_r = game.getMeshPool().getMeshTextured("rails/l_r.tme");
		mesh_r_g = game.getMeshPool().getMeshTextured("rails/r_g.tme");
		mesh_r_r = game.getMeshPool().getMeshTextured("rails/r_r.tme");
		
		input_lefts = new List();
		output_lefts = new List();
		input_rights = new List();
		output_rights = new List();
		
		up = new Vector(0.0f, 1.0f, 0.0f, 1.0f);
		side = new Vector();
		raildirections = new List();
		is_bridged = false; // swhich to bridge mode if necessary
		bv = new BVSphere();
		show_lights = false;
		active = false;
		uuid = id;
	}
	
	public boolean isUserCreated() {
		return is_user_created;
	}
	
	public int getUID() {
		return uuid;
	}
	
	/**
	 * Writes seven values (uid, then position and direction xyz) only for user-created switches;
	 * other switches write nothing.
	 */
	public void save(MermaidFile file) {
		
		/*
		 * Save only user created rails switch
		 */
		if (is_user_created) {
			file.writeInt(uuid);
			file.writeFloat(pos.x());
			file.writeFloat(pos.y());
			file.writeFloat(pos.z());
			file.writeFloat(dir.x());
			file.writeFloat(dir.y());
			file.writeFloat(dir.z());
		}
	}
	
	/**
	 * Always writes exactly one int, 1 or 0, whether or not the switch is user-created.
	 */
	public void saveLight(MermaidFile file) {
		
		int light_value = 0;
		
		if (hasLights()) {
			light_value = 1;
		}
		file.writeInt(light_value);
	}
	
	public boolean hasLights() {
		return show_lights;
	}
	
	/**
	 * checkActive then turns lights off again unless each side has exactly one input, so toggling
	 * may have no lasting effect.
	 */
	public void toggleLights() {
		show_lights = !show_lights;
		checkActive();
	}
	
	public void setLights(boolean value) {
		show_lights = value;
		checkActive();
	}
	
	/**
	 * True means a train going from current to next must wait. That happens only on a lit switch
	 * with exactly one rail in each list, when crossing left-in to right-out without a green right
	 * lamp, or right-in to left-out without a green left lamp. Any other pair gives false.
	 */
	public boolean getContention(RailDirection current, RailDirection next) {
		
		if (!show_lights) {
			return false;
		}
		
		if (output_lefts.size() != 1 || output_rights.size() != 1
			|| input_lefts.size() != 1 || input_rights.size() != 1) {
			
			return false;
		}
		if (current == (RailDirection) input_lefts.get(0) && next == (RailDirection) output_rights.get(0)) {
			return !show_r_g;
		} else if (current == (RailDirection) input_rights.get(0) && next == (RailDirection) output_lefts.get(0)) {
			return !show_l_g;
		} else {
			return false;
		}
	}
	
	public float getPickedDistance() {
		return picked_distance;
	}
	
	public List getRailDirectionList() {
		return raildirections;
	}
	
	/**
	 * Returns the squared screen distance to the cursor, or -1 if the switch is hidden, missed, or
	 * not eligible. In lights mode only active switches are eligible; otherwise only switches that
	 * canConnect.
	 */
	public float pick(Camera camera, float px, float py, Vector cam_ray_pos, Vector cam_ray_dir, boolean lights_mode) {
		
		float result = -1.0f;
		
		if (visible && (lights_mode || canConnect()) && (!lights_mode || active)) {
			
			float ray = bv.rayIntersection(cam_ray_pos, cam_ray_dir);
			
			if (ray < Mermaid.getInfinity()) {
				
				// Hit point = ray origin + ray direction × hit distance, on the radius-6 sphere
				// from set.
				side.set(cam_ray_pos);
				side.addMulti(cam_ray_dir, ray);
				camera.worldToScreen(side, getPos());
				
				// Example: side at (105, 98) after worldToScreen, cursor at (100, 100) gives 25 +
				// 4 = 29.
				picked_distance = (side.x()-px)*(side.x()-px)+
						(side.y()-py)*(side.y()-py);
				result = picked_distance;
			}
		}
		
		return result;
	}
	
	public void setStation(Station st) {
		station = st;
	}
	
	public RailDirection getInputLeft(int id) {
		return (RailDirection) input_lefts.get(id);
	}
	
	public RailDirection getOutputLeft(int id) {
		return (RailDirection) output_lefts.get(id);
	}
	
	public RailDirection getInputRight(int id) {
		return (RailDirection) input_rights.get(id);
	}
	
	public RailDirection getOutputRight(int id) {
		return (RailDirection) output_rights.get(id);
	}
	
	/**
	 * dir and inv_dir become opposite unit vectors. The model uses dir, side = up × dir and up,
	 * lifted 0.1 on y, and the pick and cull sphere sits at pos with radius 6.
	 */
	public void set(Vector rs_pos, Vector rs_dir) {
		
		pos.set(rs_pos);
		dir.set(rs_dir);
		dir.normalize();
		inv_dir.set(rs_dir);
		inv_dir.normalize();
		inv_dir.multiply(-1.0f);
		model.setIdentity();
		side.cross(up, dir);
		model.setLookAt(dir, side, up);
		model.translate(pos.x(), pos.y()+0.1f, pos.z());
		bv.set(pos, 6.0f);
	}
	
	public Vector getPos() {
		return pos;
	}
	
	public Vector getDir(boolean leftToRight) {
		return leftToRight ? dir : inv_dir;
	}
	
	/**
	 * Left-to-right if no right rails are attached, right-to-left if no left rails are, otherwise
	 * decided by the sign of dir · (target − pos).
	 */
	public boolean shouldStartLeftToRight(Vector target) {
	
		boolean result = true;
		
		if (input_rights.size() == 0 && output_rights.size() == 0) {
			/*
			 * Set Left to Right for switches without
			 * right rails connected
			 */
			
		} else if (input_lefts.size() == 0 && output_lefts.size() == 0) {
			/*
			 * Set Rright to left for switches without
			 * left rails connected, but right only
			 */
			result = false;
		} else {
			/*
			 * If a rail leads to the right of the switch,
			 * check if the target point is on the right
			 */
			float d = dir.x()*(target.x()-pos.x())+
					dir.y()*(target.y()-pos.y())+
							dir.z()*(target.z()-pos.z());
			// Example: pos (0,0,0), dir (1,0,0), target (5,0,2) gives d = 5, so left-to-right; d =
			// 0 or negative means right-to-left.
			if (!(d > 0.0f)) {
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Mirror of shouldStartLeftToRight: no left rails gives true, no right rails gives false,
	 * otherwise true only when d ≤ 0.
	 */
	public boolean shouldEndLeftToRight(Vector target) {
		
		boolean result = true;
		
		/*
		 * Set Right to left for no left switches
		 * Set Left to right only for switches with some
		 * left rails connected
		 */
		if (input_lefts.size() == 0 && output_lefts.size() == 0) {
			
		} else if (input_rights.size() == 0 && output_rights.size() == 0) {
			result = false;
		} else {
			
			float d = dir.x()*(target.x()-pos.x())+
					dir.y()*(target.y()-pos.y())+
							dir.z()*(target.z()-pos.z());
			if (d > 0.0f) {
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Bridge mode, or more than one rail in any list, blocks further connections.
	 */
	public boolean canConnect() {
		return !is_bridged && input_lefts.size() <= 1 && output_lefts.size() <= 1
				&& input_rights.size() <= 1 && output_rights.size() <= 1;
	}
	
	/**
	 * Buys each rail on either input list at the station; does nothing without a station.
	 */
	public void connect() {
		
		RailDirection rd;
		
		if (station == null) {
			return;
		}
		
		input_lefts.restart();
		while (input_lefts.hasNext()) {
			rd = (RailDirection) input_lefts.next();
			station.buy(rd.getRail());
		}
		
		input_rights.restart();
		while (input_rights.hasNext()) {
			rd = (RailDirection) input_rights.next();
			station.buy(rd.getRail());
		}
	}
	
	public void checkActive() {

		// Any input count other than one per side clears both active and show_lights.
		if (input_lefts.size() == 0 || input_rights.size() == 0
				|| input_lefts.size() > 1 || input_rights.size() > 1) {
			
			active = false;
			show_lights = false;
		} else {
			
			// If both inputs are on ghost rails, active stays false while show_lights is left as
			// it was.
			active = false;
			input_lefts.restart();
			while (input_lefts.hasNext()) {
				if (!((RailDirection) input_lefts.next()).getRail().getGhostFlag()) {
					active = true;
					return;
				}
			}
			input_rights.restart();
			while (input_rights.hasNext()) {
				if (!((RailDirection) input_rights.next()).getRail().getGhostFlag()) {
					active = true;
					return;
				}
			}
		}
	}
	
	/**
	 * Bridge mode is on when at least one left input and at least one right input are bridges;
	 * outputs are not checked.
	 */
	public void checkBridge() {
		
		boolean bridge_left = false;
		boolean bridge_right = false;
		
		input_lefts.restart();
		while (input_lefts.hasNext()) {
			RailDirection rd = (RailDirection) input_lefts.next();
			if (rd.isBridge()) {
				bridge_left = true;
				break;
			}
		}
		input_rights.restart();
		while (input_rights.hasNext()) {
			RailDirection rd = (RailDirection) input_rights.next();
			if (rd.isBridge()) {
				bridge_right = true;
				break;
			}
		}
		if (bridge_left && bridge_right) {
			/*
			 * The bridge rails switch must not be connected to anything
			 */
			is_bridged = true;
		} else {
			is_bridged = false;
		}
		
	}
	
	/**
	 * A left input gains every right output as a neighbor, and a new left output becomes a
	 * neighbor of every right input; the right side mirrors this. Same-side directions are never
	 * linked here.
	 */
	public void connectRail(RailDirection raildir, boolean connect_left, boolean is_input) {
		
		raildirections.addLast(raildir);
		if (connect_left) {
			if (is_input) {
				input_lefts.addLast(raildir);
				output_rights.restart();
				while (output_rights.hasNext()) {
					raildir.addNeighbor((RailDirection) output_rights.next());
				}
			} else {
				
				output_lefts.addLast(raildir);
				input_rights.restart();
				while (input_rights.hasNext()) {
					((RailDirection) input_rights.next()).addNeighbor(raildir);
				}
			}
		} else {
			if (is_input) {
				input_rights.addLast(raildir);
				output_lefts.restart();
				while (output_lefts.hasNext()) {
					raildir.addNeighbor((RailDirection) output_lefts.next());
				}
			} else {
				
				output_rights.addLast(raildir);
				for (int i = 0 ; i < input_lefts.size() ; i++) {
					((RailDirection) input_lefts.get(i)).addNeighbor(raildir);
				}
			}
		}
		checkBridge();
		checkActive();
	}
	
	/**
	 * Each call sells once at the station, then removes both directions of the rail from all four
	 * lists and from the rail direction list.
	 */
	public void disconnectRail(Rail r) {
		
		if (r == null) {
			return;
		}
		
		if (station != null) {
			station.sell();
		}
		
		input_lefts.remove(r.getRailDirect());
		input_lefts.remove(r.getRailIndirect());
		output_lefts.remove(r.getRailDirect());
		output_lefts.remove(r.getRailIndirect());
		input_rights.remove(r.getRailDirect());
		input_rights.remove(r.getRailIndirect());
		output_rights.remove(r.getRailDirect());
		output_rights.remove(r.getRailIndirect());
		raildirections.remove(r.getRailDirect());
		raildirections.remove(r.getRailIndirect());
		// Removing a rail can end bridge mode or change the input counts, so both checks run
		// again.
		checkBridge();
		checkActive();
	}
	
	public boolean isDisconnected() {
		return input_rights.size() == 0 && input_lefts.size() == 0 &&
				output_rights.size() == 0 && output_lefts.size() == 0;
	}
	
	/**
	 * Lights mode shows only active switches, build mode only connectable ones; both need visible
	 * from the last draw.
	 */
	public void drawMarker(Camera camera, boolean draw_lights) {
		
		if (!draw_lights && !canConnect()) {
			return;
		}
		
		if (!visible) {
			return;
		}
		
		if (draw_lights && !active) {
			return;
		}
		
		shader.use();
		shader.setMatrix(camera.computeMVP(model));
		vb.bind();
		shader.configureVertexBuffer();
		ib.bind();
		mesh.draw();
		shader.unuse();
	}
	
	public void compute(double time, float dtime) {
		
		if (!show_lights) {
			return;
		}
		
		// Cleared first, so a side with no output shows neither color.
		show_l_g = false;
		show_l_r = false;
		show_r_g = false;
		show_r_r = false;
		
		if (output_lefts.size() > 0) {
			// Only the first output on each side sets that side's color.
			if (((RailDirection) output_lefts.get(0)).getRail().isLightLocked(time)) {
				show_l_r = true;
			} else {
				show_l_g = true;
			}
		}
		
		if (output_rights.size() > 0) {
			if (((RailDirection) output_rights.get(0)).getRail().isLightLocked(time)) {
				show_r_r = true;
			} else {
				show_r_g = true;
			}
		}
		
	}
	
	public void draw(Camera camera, LightDirectional light, ShaderLighting shader_lighting) {
		// The frustum test runs even when lights are off, so the other draw and pick calls stay
		// current.
		visible = bv.isInFrustrum(camera.getFrustrum());
		
		if (!visible || !show_lights) {
			return;
		}
		
		shader_lighting.setMatrix(model, camera.getVP(), light.computeProjectionMatrix(model));
		shader_lighting.setDefaultColor();
		// The housing is always drawn, with each colored lamp drawn on top as set by compute.
		mesh_light.draw();
		if (show_l_g) {
			mesh_l_g.draw();
		}
		if (show_l_r) {
			mesh_l_r.draw();
		}
		if (show_r_g) {
			mesh_r_g.draw();
		}
		if (show_r_r) {
			mesh_r_r.draw();
		}
	}
	
	public void drawShadowMap(LightDirectional light, ShaderShadowMap shader_shadow) {
		
		// Only the housing casts a shadow, and only for lit switches seen in the last draw.
		if (show_lights && visible) {
			shader_shadow.setMatrix(light.computeMVP(model));
			mesh_light.draw();
		}
	}
}
