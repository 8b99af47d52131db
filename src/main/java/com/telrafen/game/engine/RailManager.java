/*
 * Keeps the rail network's rails and rail switches in two lists and owns the preview rail and
 * preview switch used while building. New track is shaped in the preview through buildRail or
 * buildRailFromRoute; createRails then turns it into charged rails split at new switches. Each
 * creation is recorded for a one-step undo. Save and restore write and read switches, then rails,
 * then one light flag per switch, in that order. Routing goes through a Router, and connected
 * non-ghost rails get shared light zone ids. Every pass first calls restart on a list, because
 * that list's iteration cursor is shared by all methods.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.LightDirectional;
import com.telrafen.mermaid.MermaidFile;
import com.telrafen.mermaid.MermaidResource;
import com.telrafen.mermaid.MeshTextured;
import com.telrafen.mermaid.RenderUtils;
import com.telrafen.mermaid.Texture;
import com.telrafen.mermaid.Vector;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.ptypes.ArrayObject;
import com.telrafen.ptypes.List;
import com.telrafen.ptypes.ListIterator;
import com.telrafen.system.Utils;

/**
 * Gère l'ensemble des rails. Les rails "preview" et "build" sont également gérés ici.
 *
 */
public class RailManager {
	
	/**
	 * Cost charged for each non-ghost, non-restored rail; deleting refunds all of it on undo and a
	 * tenth otherwise.
	 */
	private static final int PRICE_FOR_RAIL = 1500;
	
	/**
	 * Set by showBuildRail and hideBuildRail; draw uses it to decide whether the preview switch
	 * marker is shown.
	 */
	private boolean railswitch_build_visible;
	
	/** Le moteur principal du jeu. */
	private Game game;
	
	/**
	 * Scratch vectors for computeCurve's tangents; their contents are overwritten on every call.
	 */
	private Vector m_temp;
	private Vector m_temp2;
	
	/**
	 * RGBA colours: opaque white for normal rails, and a half-transparent tint for ghost previews.
	 */
	private Vector default_color;
	private Vector ghost_color;
	
	private VertexBuffer vb;
	private IndexBuffer ib;
	private MeshTextured railswitch_mesh;
	
	/**
	 * Holds Rail objects, ghost ones included; most passes skip ghosts explicitly.
	 */
	private List rails;
	private List rail_switches;
	
	/**
	 * Preview rail and preview switch used in build mode; the preview switch is never added to
	 * rail_switches, so it is not saved, picked or updated.
	 */
	private RailBuilder rail_build;
	private RailSwitch railswitch_build;
	
	/**
	 * Rails created since the last reset, which createRails does at the start of each build; undo
	 * deletes all of them.
	 */
	private List undo_rails;
	
	private Router router;
	
	private boolean can_undo;
	
	private ShaderLighting shader_lighting;
	private ShaderSkinningLighting shader_skinning_lighting;
	private ShaderSkinningShadowMap shader_skinning_shadowmap;
	private ShaderShadowMap shader_shadow;
	
	private Texture shadowmap;
	private VertexBuffer vb_lighting;
	private IndexBuffer ib_lighting;
	
	/**
	 * Indexed by light zone id and holding the time the zone was last locked, so zone ids must
	 * stay below 500.
	 */
	private double[] light_zones;
	
	/**
	 * When set, destination markers are drawn only on station rails.
	 */
	private boolean tuto;
	
	/**
	 * Constructeur.
	 * @param g le moteur principal du jeu.
	 */
	public RailManager(Game g) {
		game = g;
		
		m_temp = new Vector();
		m_temp2 = new Vector();
		
		default_color = new Vector(1.0f, 1.0f, 1.0f, 1.0f);
		ghost_color = new Vector(0.55f, 0.77f, 0.97f, 0.5f);
		
		vb = g.getBufferPool().getVertexBuffer("rail");
		ib = g.getBufferPool().getIndexBuffer("rail");
		railswitch_mesh = g.getMeshPool().getMeshTextured("rails/railswitch.tme");
		
		rails = new List();
		rail_switches = new List();

		rail_build = new RailBuilder(game);
		// Preview switch with uid -1, not user-created.
		railswitch_build = new RailSwitch(game, vb, ib, railswitch_mesh, false, -1);
		
		undo_rails = new List();
		
		router = new Router();
		
		can_undo = false;
		
		shader_lighting = g.getShaderPool().getShaderLighting();
		shader_skinning_lighting = g.getShaderPool().getShaderRailLighting();
		shader_skinning_shadowmap = g.getShaderPool().getShaderRailShadowMap();
		shader_shadow = g.getShaderPool().getShaderShadowMap();
		
		shadowmap = g.getTexturePool().get("shadowmap");
		vb_lighting = g.getBufferPool().getVertexBuffer("rail_lighting");
		ib_lighting = g.getBufferPool().getIndexBuffer("rail_lighting");
		
		light_zones = new double[500];
		
		tuto = false;
	}
	
	public void setTuto() {
		tuto = true;
	}
	
	/**
	 * Sauvegarde les rails et rail-switches dans un fichier.
	 * @param file le fichier.
	 */
	public void save(MermaidFile file) {
		// The count is written before the records so restore knows how many switch records to
		// read.
		int nb = 0;
		rail_switches.restart();
		while(rail_switches.hasNext()) {
			if(((RailSwitch)rail_switches.next()).isUserCreated()) {
				nb++;
			}
		}
		
		file.writeInt(nb);
		rail_switches.restart();
		while(rail_switches.hasNext()) {
			((RailSwitch)rail_switches.next()).save(file);
		}
		
		// Rails are written after switches because each rail record is read back as two switch
		// uids, which must already exist.
		nb = 0;
		rails.restart();
		while(rails.hasNext()) {
			if(((Rail)rails.next()).isUserCreated()) {
				nb++;
			}
		}
		
		file.writeInt(nb);
		rails.restart();
		while(rails.hasNext()) {
			((Rail)rails.next()).save(file);
		}
		
		// One light value per switch, written in list order; restore reads them back in its own
		// list order.
		rail_switches.restart();
		while(rail_switches.hasNext()) {
			((RailSwitch)rail_switches.next()).saveLight(file);
		}
	}
	
	/**
	 * Recharge les rails et rail-switches depuis un fichier.
	 * @param file le fichier.
	 */
	public void restore(MermaidResource file) {
		// Reads in the same order save writes: switch records, rail records, then light flags.
		int nb = file.readInt();
		
		for(int i=0; i<nb; i++) {
			int uuid = file.readInt();
			Vector pos = new Vector(file.readFloat(), file.readFloat(), file.readFloat(), 1.0f);
			Vector dir = new Vector(file.readFloat(), file.readFloat(), file.readFloat(), 0.0f);		
			// Restored switches keep their saved uid so the rail records read next can find them.
			createRailSwitch(pos,  dir, true, uuid);
		}
		
		nb = file.readInt();
		
		for(int i=0; i<nb; i++) {
			int uid_start = file.readInt();
			int uid_end = file.readInt();
			// Linear lookups by uid; a uid with no switch yields null.
			RailSwitch start = getRailSwitchByUID(uid_start);
			RailSwitch end = getRailSwitchByUID(uid_end);
			// Rails go through loadRail, which marks them restored, so no money is charged and the
			// ground is not reshaped.
			loadRail(start, end);
		}
		
		rail_switches.restart();				
		while(rail_switches.hasNext()) {
			RailSwitch rs = (RailSwitch)rail_switches.next();
			
			// A zero value turns the switch lights off, and any other value turns them on.
			int l = file.readInt();
			if (l == 0) {
				rs.setLights(false);
			} else {
				rs.setLights(true);
			}
		}
		
		// Zones are recomputed only once every rail and light flag is in place.
		game.getRailManager().computeLightZones();
	}
	
	public void setMaxSize(float size) {
		rail_build.setMaxSize(size);
	}
	
	/**
	 * Renvoi un railswitch suivant sa clé d'identification.
	 * @param uid la clé d'identification.
	 * @return le rail-switch ou bien null.
	 */
	public RailSwitch getRailSwitchByUID(int uid) {
		rail_switches.restart();
		while(rail_switches.hasNext()) {
			RailSwitch rs = (RailSwitch)rail_switches.next();
			if (rs.getUID() == uid) {
				return rs;
			}
		}
		return null;
	}
	
	public Vector getDefaultColor() {
		return default_color;
	}
	
	public Vector getGhostColor() {
		return ghost_color;
	}
	
	/**
	 * Labels connected groups of non-ghost rails with increasing zone ids, using 0 to mean
	 * unassigned. First every rail, ghosts included, is reset to 0. Then each non-ghost rail still
	 * at 0 seeds propagateZone with the next id, starting from 1. Rails already labelled by an
	 * earlier seed are skipped, so each seed uses up one id. Ghost rails stay at 0.
	 */
	public void computeLightZones() {
		rails.restart();
		while(rails.hasNext()) {
			Rail r = (Rail)rails.next();
			r.setLightZone(0);
		}
		
		int zone = 1;
		rails.restart();
		while(rails.hasNext()) {
			Rail r = (Rail)rails.next();
			if (r.getGhostFlag()) {
				continue;
			}
			
			if(r.getLightZone() == 0) {
				r.propagateZone(zone);
				zone++;
			}
		}
		
	}
	
	/**
	 * Records when a zone was locked; id indexes light_zones directly.
	 */
	public void lockLightZone(int id, double time) {
		light_zones[id] = time;
	}
	
	/**
	 * A zone counts as locked for 100 time units after its lock time: locked at 20, it is still
	 * locked at 119 (120 > 119) and free at 120.
	 */
	public boolean isLightZoneLocked(int id, double time) {
		return light_zones[id] + 100 > time;
	}
	
	/**
	 * Returns a one-rail route at once if a rail leaving the switch is the destination. Otherwise
	 * it asks findRouteBetweenRails from each outgoing rail and keeps the shortest result. The
	 * large starting length means any found route wins the first comparison. Returns null when no
	 * rail reaches the destination.
	 */
	public RailRoute findRouteFromSwitch(RailSwitch rs_src, Rail rail_dst) {
		if (rs_src == null || rail_dst == null) {
			return null;
		}
		
		RailRoute rr;
		
		RailRoute current = null;
		float current_length = 1E9f;
		
		List raildirections1 = rs_src.getRailDirectionList();
		ListIterator it1 = raildirections1.getIterator();
		while (it1.hasNext()) {
			RailDirection r1 = (RailDirection)it1.next();
			if (r1.getRail() == rail_dst) {
				rr = new RailRoute();
				rr.addRail(r1.getRail(), r1.isDirect());
				return rr;
			}
			
			RailRoute rr1 = findRouteBetweenRails(r1.getRail(), rail_dst);
			if (rr1 != null) {
				if (rr1.getLength() < current_length) {
					current_length = rr1.getLength();
					current = rr1;
				}
			}
		}
		
		return current;
	}
	
	/**
	 * Tries all four pairings of the two rails' direct and indirect directions, because a route
	 * exists only along a given direction. It keeps the shortest non-null route; with equal
	 * lengths the earlier pairing wins, since the comparison is strict. Returns null only if all
	 * four fail.
	 */
	public RailRoute findRouteBetweenRails(Rail rail_src, Rail rail_dst) {
		RailRoute rr1 = game.getRailManager().findRoute(rail_src.getRailDirect(), rail_dst.getRailDirect());
		RailRoute rr2 = game.getRailManager().findRoute(rail_src.getRailDirect(), rail_dst.getRailIndirect());
		RailRoute rr3 = game.getRailManager().findRoute(rail_src.getRailIndirect(), rail_dst.getRailDirect());
		RailRoute rr4 = game.getRailManager().findRoute(rail_src.getRailIndirect(), rail_dst.getRailIndirect());
		
		RailRoute rr = null;
		
		if (rr1 != null) {
			rr = rr1;
		}
		if (rr == null) {
			rr = rr2;
		}
		if (rr2 != null && rr != null) {
			if (rr2.getLength() < rr.getLength()) {
				rr = rr2;
			}
		}
		if (rr == null) {
			rr = rr3;
		}
		if (rr3 != null && rr != null) {
			if (rr3.getLength() < rr.getLength()) {
				rr = rr3;
			}
		}
		if (rr == null) {
			rr = rr4;
		}
		if (rr4 != null && rr != null) {
			if (rr4.getLength() < rr.getLength()) {
				rr = rr4;
			}
		}
		return rr;
	}
	
	/**
	 * Renvoi l'itinéraire le plus cours en rails connectés entre
	 * deux points données.
	 * @param start le point de départ.
	 * @param end le point d'arrivée.
	 * @return l'itinéraire le plus cours ou null si le point d'arrivée
	 *  est inaccessible.
	 */
	public RailRoute findRoute(RailDirection start, RailDirection end) {
		return router.findRoute(this, start, end);
	}
	
	/**
	 * Renvoi le rail-switch de construction.
	 * @return le rail-switch de construction.
	 */
	public RailSwitch getRailSwitchBuild() {
		return railswitch_build;
	}
	
	/**
	 * Renvoi la liste des rails.
	 * @return la liste des rails.
	 */
	public List getRailList() {
		return rails;
	}
	
	/**
	 * Renvoi le rail-switch à une position donné dans la scène.
	 * @param pos la position.
	 * @return le rail-switch.
	 */
	public RailSwitch getRailSwitch(Vector pos) {
		rail_switches.restart();
		while(rail_switches.hasNext()) {
			RailSwitch rs = (RailSwitch)rail_switches.next();
			if (Vector.distance(rs.getPos(), pos) < 1.0f) {
				return rs;
			}
		}
		return null;
	}
	
	/**
	 * Builds a curve between two switches whose end tangents are the switch directions scaled by
	 * 1.2 times the straight distance. With switches 10 apart, each direction is multiplied by 12,
	 * so longer spans bend more gently.
	 */
	private RailCurve computeCurve(RailSwitch start, boolean start_direct, RailSwitch end, boolean end_direct, boolean bridge_mode) {
		float length = Vector.distance(start.getPos(), end.getPos());
		
		Vector interp1 = m_temp;
		interp1.set(start.getDir(start_direct));
		
		Vector interp2 = m_temp2;
		interp2.set(end.getDir(end_direct));
		
		interp1.multiply(1.2f * length);
		interp2.multiply(1.2f * length);
		
		RailCurve curve = new RailCurve(start.getPos(), interp1, end.getPos(), interp2, bridge_mode);
		curve.simplifyCurve(0.1f);
		return curve;
	}
	
	/**
	 * Station track uses two new non-user switches and a non-user rail with both directions taken
	 * as direct. Unless ghost is set, it is still charged, and it joins the undo batch like any
	 * other rail.
	 */
	public Rail createStationTrack(Station station, Vector start, Vector start_dir, Vector end, Vector end_dir, boolean ghost) {
		RailSwitch s = createRailSwitch(start, start_dir, false, game.createUID());
		RailSwitch e = createRailSwitch(end, end_dir, false, game.createUID());
		RailCurve c = computeCurve(s, true, e, true, false);
		Rail r = createRail(c, s, true, e, true, ghost, station, false, false);
		station.addRailSwitch(s);
		station.addRailSwitch(e);
		return r;
	}
	
	/**
	 * Relie deux rails-switches par un nouveau rail.
	 * @param curve la courbe du rail.
	 * @param start le départ du rail.
	 * @param start_leftToRight vrai si l'orientation du rail se fait de la gauche vers la droite du dit-rail-switch.
	 * @param end l'arrivée du rail.
	 * @param end_leftToRight vrai si l'oriantation du rail se fait de la gauche vers la droite du dit-rail-switch.
	 * @param ghost vrai si le rail est une simple dessin pour le mode construction.
	 * @param s la station du rail ou bien null.
	 * @param user_created vrai si le rail a été construit par le joueur.
	 * @param restored vrai si le rail provient d'une restauration de sauvegarde.
	 * @return le rail créé, connecté aux deux rail-switches.
	 */
	private Rail createRail(RailCurve curve, RailSwitch start, boolean start_leftToRight, RailSwitch end, boolean end_leftToRight, boolean ghost, 
			Station s, boolean user_created, boolean restored) {
	
		// The rail is built and added to the list before the ground is reshaped, trees are removed
		// and supports are built from the same curve.
		Rail rail = new Rail(game, s, start, end, user_created);
		rail.build(this, curve, start.getPos(), end.getPos());
		rail.setGhostFlag(ghost);
		rails.addLast(rail);
		
		// Restored rails skip reshaping the ground, so loading a save leaves the terrain as it
		// was.
		if(!restored) {
			game.getGroundManager().planifyCurve(curve);
		}
		
		game.getGroundManager().removeTrees(curve);
		rail.buildSupport();
		undo_rails.addLast(rail);
		
		// Ghost and restored rails are free; others cost 1500 and show a popup at the rail centre.
		if(!restored && !ghost) {
			game.changeMoney(-PRICE_FOR_RAIL);
			game.getInfoOverlay().startPopup(-PRICE_FOR_RAIL, rail.getCenter());
		}
	
		can_undo = true;
		
		// Both travel directions are attached to both switches. The direct one uses the inverted
		// start side, the end side as given, and flags false and true. The indirect one uses the
		// same sides with the flags swapped. connect is then called on each switch once both
		// directions are attached.
		start.connectRail(rail.getRailDirect(), !start_leftToRight, false);
		end.connectRail(rail.getRailDirect(), end_leftToRight, true);
		
		start.connectRail(rail.getRailIndirect(), !(start_leftToRight), true);
		end.connectRail(rail.getRailIndirect(), end_leftToRight, false);
		
		start.connect();
		end.connect();
		
		return rail;
	}
	
	/**
	 * Refunds 1500 for an undo and 150 otherwise (1500 / 10 in integer division). Removes the rail
	 * from the list and from the neighbour sets of both directions of every remaining rail. It
	 * does not recompute light zones; callers such as undo do that.
	 */
	public void deleteRail(Rail r, boolean undo) {
		if (r == null) {
			return;
		}
		
		if (undo) {
			game.changeMoney(PRICE_FOR_RAIL);
			game.getInfoOverlay().startPopup(PRICE_FOR_RAIL, r.getCenter());
		} else {
			game.changeMoney(PRICE_FOR_RAIL / 10);
			game.getInfoOverlay().startPopup(PRICE_FOR_RAIL / 10, r.getCenter());
		}
		
		r.unlink();
		
		rails.remove(r);
		
		rails.restart();
		while(rails.hasNext()) {
			Rail nr = (Rail)rails.next();
			nr.getRailDirect().removeNeighbor(r.getRailDirect());
			nr.getRailDirect().removeNeighbor(r.getRailIndirect());
			nr.getRailIndirect().removeNeighbor(r.getRailDirect());
			nr.getRailIndirect().removeNeighbor(r.getRailIndirect());
		}
		
		// A switch left with no rails is removed, and the scan restarts from the head because
		// removal disturbs the shared cursor. This repeats until no disconnected switch remains.
		rail_switches.restart();
		while(rail_switches.hasNext()) {
			RailSwitch rs = (RailSwitch)rail_switches.next();
			rs.disconnectRail(r);
			if (rs.isDisconnected()) {
				rail_switches.remove(rs);
				rail_switches.restart();
			}
		}
	}
	
	public void clearUndo() {
		can_undo = false;
	}
	
	public boolean canUndo() {
		return can_undo;
	}
	
	/**
	 * Clears the flag first, so a second call does nothing until a new rail is created. Each rail
	 * of the last batch is deleted with a full refund, then zones are recomputed.
	 */
	public void undo() {
		if (!can_undo) {
			return;
		}
		
		clearUndo();
		
		undo_rails.restart();
		while(undo_rails.hasNext()) {
			Rail r = (Rail)undo_rails.next();
			deleteRail(r, true);
		}
		undo_rails.restart();
		
		computeLightZones();
	}
	
	/**
	 * Runs the preview's curve computation to get the shape, so it overwrites rail_build's current
	 * preview. It then creates a user-created, restored rail, which is free and leaves the ground
	 * unchanged.
	 */
	public void loadRail(RailSwitch start, RailSwitch end) {
		buildRail(start, end);
		
		RailCurve curve = rail_build.getCurve();
		
		boolean start_leftToRight = start.shouldStartLeftToRight(end.getPos());
		boolean end_leftToRight = end.shouldEndLeftToRight(start.getPos());

		createRail(curve, start, start_leftToRight, end, end_leftToRight, false, null, true, true);
	}
	
	/**
	 * Créé un rail-switch depuis le rail-switch-build, relie
	 * chaque rail-switch par un rail.
	 */
	public void createRails(RailSwitch start, RailSwitch end, boolean create_end) {
		// Does nothing but play an error sound if the current preview is invalid.
		if (!rail_build.isValid()) {
			game.getSoundManager().playError();
			return;
		}
		game.getSoundManager().playRail();
		
		// Starts a new undo batch, so undo removes only the rails of this build.
		undo_rails.reset();
		
		if (create_end) {
			// When create_end is set, a new user switch is placed at the target's position and
			// direction and used in its place.
			end = createRailSwitch(end.getPos(), end.getDir(true), true, game.createUID());
		}
		
		RailCurve curve = rail_build.getCurve();
		
		// The preview curve is cut into ceil(length / 20) pieces. A length of 50 gives 3 pieces of
		// about 16.67, with new switches at about 16.67 and 33.33. A length of 20 or less gives
		// one piece, and a zero length gives 0, which also takes the single-rail branch.
		int nb = (int)Utils.ceil(curve.getLength() / 20.0f);
		float segment_length = curve.getLength() / nb;
		float current_length = 0.0f;
		
		if (nb <= 1) {
			boolean start_leftToRight = start.shouldStartLeftToRight(end.getPos());
			boolean end_leftToRight = end.shouldEndLeftToRight(start.getPos());
			createRail(curve, start, start_leftToRight, end, end_leftToRight, false, null, true, false);
		} else {
			Vector pos = new Vector();
			Vector dir = new Vector();		
			RailSwitch previous_switch = start;
			
			for(int i=0; i<nb; i++) {				
				curve.get(pos, dir, (i + 1) * segment_length, false);
				
				RailSwitch next_switch;
				// Inner cut points get new user switches; the last piece ends on end.
				if (i < nb -1) {
					next_switch = createRailSwitch(pos, dir, true, game.createUID());
				} else {
					next_switch = end;
				}
				
				boolean start_leftToRight = true;
				boolean end_leftToRight = true;
				
				// Only the first piece works out its start side and only the last works out its
				// end side; inner joints use the direct side on both ends.
				if (i == 0) {
					start_leftToRight = previous_switch.shouldStartLeftToRight(next_switch.getPos());
				} else if (i == nb-1) {
					end_leftToRight = next_switch.shouldEndLeftToRight(previous_switch.getPos());
				}
				
				// Each piece is cut from the full curve at its running offset and pinned to the
				// positions and directions of its two switches.
				RailCurve c = new RailCurve(curve, current_length, curve.getLength() / nb,
						previous_switch.getPos(), previous_switch.getDir(start_leftToRight),
						next_switch.getPos(), next_switch.getDir(end_leftToRight));
				createRail(c, previous_switch, start_leftToRight, next_switch, end_leftToRight, false, null, true, false);
				previous_switch = next_switch;
				current_length += curve.getLength() / nb;
			}
		}
		
		
		computeLightZones();
	}
	
	public void showBuildRail() {
		rail_build.setVisible(true);
		railswitch_build_visible = true;
	}
	
	public void hideBuildRail() {
		rail_build.setVisible(false);
		railswitch_build_visible = false;
	}
	
	/**
	 * Shapes the preview between two switches. If the normal curve crosses an existing rail, the
	 * curve is recomputed in bridge mode and the preview is built with that flag.
	 */
	public void buildRail(RailSwitch start, RailSwitch end) {
		boolean start_direct = start.shouldStartLeftToRight(end.getPos());
		boolean end_direct = end.shouldEndLeftToRight(start.getPos());
		
		RailCurve curve = computeCurve(start, start_direct, end, end_direct, false);
		
		if (rail_build.checkRailIntersection(curve)) {
			curve = computeCurve(start, start_direct, end, end_direct, true);
			rail_build.build(this, curve, true);
		} else {
			rail_build.build(this, curve, false);
		}			
	}
	
	public boolean isBuildValid() {
		return rail_build.isValid();
	}
	
	/**
	 * Shapes the preview as a copy of a route shifted sideways by trans. The offset is applied
	 * along the cross product of up and the local direction, so its side depends on the sign of
	 * trans.
	 */
	public void buildRailFromRoute(RailRoute rr, float trans) {
		Vector up = new Vector(0.0f,1.0f,0.0f,1.0f);
		Vector normal = new Vector();
		
		Vector pos = new Vector();
		Vector dir = new Vector();
		Vector temp = new Vector();
		
		Vector start = new Vector();
		Vector start_dir = new Vector();
		Vector end = new Vector();
		Vector end_dir = new Vector();
		
		rr.get(temp, start_dir, 0.0f);
		normal.cross(up, start_dir); normal.normalize(); normal.multiply(trans);
		temp.add(normal);
		start.set(temp);
		
		rr.get(temp, end_dir, rr.getLength());
		normal.cross(up, end_dir); normal.normalize(); normal.multiply(trans);
		temp.add(normal);
		end.set(temp);
		
		start_dir.normalize();
		end_dir.normalize();
		
		float length = rr.getLength();
		// Samples max(4, floor(length)) points evenly, including both ends. A route 10.7 long
		// gives 10 points spaced 10.7 / 9, about 1.19, apart.
		int nb = (int)length;
		
		if (nb < 4) {
			nb = 4;
		}
		
		ArrayObject points = new ArrayObject(nb);
		
		float segment_length = length / (nb - 1);
		
		for(int i=0; i<nb; i++) {
			Vector v = new Vector();
			rr.get(pos, dir, i * segment_length);
			v.set(pos);
			dir.normalize();
			up.set(0.0f,1.0f,0.0f,1.0f);
			
			normal.cross(up, dir);
			normal.normalize();
			normal.multiply(trans);			
			v.add(normal);
			points.set(i, v);
		}
		
		RailCurve curve = new RailCurve(points, nb, start, start_dir, end, end_dir);
	
		rail_build.build(this, curve, false);
	}
	
	/**
	 * Creates a switch, places it and adds it to the list; the caller provides the uid.
	 */
	public RailSwitch createRailSwitch(Vector pos, Vector dir, boolean user_created, int uuid) {
		RailSwitch rs = new RailSwitch(game, vb, ib, railswitch_mesh, user_created, uuid);
		rs.set(pos, dir);
		rail_switches.addLast(rs);
		return rs;
	}
	
	/**
	 * Returns the nearest switch hit by the pick, skipping other and other2. A negative pick
	 * distance counts as a miss, and hits at 1E7 or beyond are ignored.
	 */
	public RailSwitch pickRailSwitch(Camera camera, float px, float py, Vector cam_ray_pos, Vector cam_ray_dir, RailSwitch other, RailSwitch other2, boolean lights_mode) {
		RailSwitch picked = null;
		float picked_distance = 1E7f;
		
		rail_switches.restart();
		while(rail_switches.hasNext()) {
			RailSwitch rs = (RailSwitch)rail_switches.next();
			
			if(rs == other || rs == other2) {
				continue;
			}
			
			float rs_dist = rs.pick(camera, px, py, cam_ray_pos, cam_ray_dir, lights_mode);
			if (rs_dist >= 0.0f && rs_dist < picked_distance) {
				picked = rs;
				picked_distance = rs_dist;
			}
		}
		
		return picked;
	}
	
	/**
	 * Ghost rails are skipped; otherwise the nearest non-negative pick distance wins.
	 */
	public Rail pickRail(Camera camera, float px, float py, Vector cam_ray_pos, Vector cam_ray_dir) {
		Rail picked = null;
		float picked_distance = 1E7f;
		
		rails.restart();
		while(rails.hasNext()) {
			Rail r = (Rail)rails.next();
			
			if (r.getGhostFlag()) {
				continue;
			}
			
			float rs_dist = r.pick(camera, px, py, cam_ray_pos, cam_ray_dir);
			if (rs_dist >= 0.0f && rs_dist < picked_distance) {
				picked = r;
				picked_distance = rs_dist;
			}
		}
		
		return picked;
	}
	
	/**
	 * Matches by squared distance, so pos must be within about 0.316 (the square root of 0.1) of a
	 * rail centre; ghost rails are included.
	 */
	public Rail pickRail(Vector pos) {
		rails.restart();
		while(rails.hasNext()) {
			Rail r = (Rail)rails.next();
			
			if (Vector.distance2(pos, r.getCenter()) < 0.1f) {
				return r;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns true as soon as any rail, ghost or not, crosses the segment.
	 */
	public boolean intersect(Vector seg_start, Vector seg_end) {
		rails.restart();
		while(rails.hasNext()) {
			Rail r = (Rail)rails.next();
			if(r.intersect(seg_start, seg_end)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Clears the in-use flag on every rail, ghosts included.
	 */
	public void resetInUseRails() {
		rails.restart();
		while(rails.hasNext()) {
			Rail r = (Rail)rails.next();
			r.setInUse(false);
		}
	}
	
	/**
	 * Met à jour les rails-switches.
	 * @param time le temps absolu.
	 * @param dtime le temps depuis la dernière mise à jour.
	 */
	public void compute(double time, float dtime) {
		rail_switches.restart();
		while(rail_switches.hasNext()) {
			RailSwitch s = (RailSwitch)rail_switches.next();
			s.compute(time, dtime);
		}
	}
	
	/**
	 * Dessine l'ensemble des rails et de leurs rail-switchs associés.
	 * @param camera la caméra.
	 * @param light la lumière directionnelle.
	 * @param draw_builds vrai si les indicateurs de construction doivent
	 *  être affichés.
	 * @param draw_dests vrai si les indicateurs de destinations doivent
	 *  être affichés.
	 */
	public void draw(Camera camera, LightDirectional light, boolean draw_builds, boolean draw_dests, boolean draw_bulldozer, boolean draw_lights) {
		shader_skinning_lighting.use();		
		
		vb_lighting.bind();
		shader_skinning_lighting.configureVertexBuffer();
		ib_lighting.bind();	
		shadowmap.bind2();
		
		rails.restart();
		while(rails.hasNext()) {
			Rail r = (Rail)rails.next();
			r.draw(camera, light, draw_builds, draw_bulldozer, shader_skinning_lighting);
		}
		
		shader_skinning_lighting.unuse();
		
		shader_lighting.use();		
		
		vb_lighting.bind();
		shader_lighting.configureVertexBuffer();
		ib_lighting.bind();	
		shadowmap.bind2();
		
		rails.restart();
		while(rails.hasNext()) {
			Rail r = (Rail)rails.next();
			r.drawPillars(camera, light, draw_builds, draw_bulldozer, shader_lighting);
		}
		
		rail_switches.restart();
		while(rail_switches.hasNext()) {
			RailSwitch s = (RailSwitch)rail_switches.next();
			s.draw(camera, light, shader_lighting);
		}
		
		shader_lighting.unuse();
		
		// Depth testing is off while the preview and markers are drawn, so they show through the
		// scene, and it is turned back on at the end.
		RenderUtils.disableDepthTest();
		
		rail_build.draw(camera);
		// Only one marker mode is drawn, checked in this order: build, destinations, bulldozer,
		// lights.
		if(draw_builds) {
			rail_switches.restart();
			while(rail_switches.hasNext()) {
				RailSwitch s = (RailSwitch)rail_switches.next();
				s.drawMarker(camera, false);
			}
			
			if (railswitch_build_visible) {
				railswitch_build.drawMarker(camera, false);
			}
		} else if(draw_dests) {
			rails.restart();
			while(rails.hasNext()) {
				Rail r = (Rail)rails.next();
				
				if (r.getGhostFlag()) {
					continue;
				}
	
				if (tuto) {
					if (r.getStation() != null) {
						r.drawMarker(camera, false);
					}
				} else {
					r.drawMarker(camera, false);
				}
			}
		} else if(draw_bulldozer) {
			rails.restart();
			while(rails.hasNext()) {
				Rail r = (Rail)rails.next();
				
				if (r.getGhostFlag()) {
					continue;
				}
				
				r.drawMarker(camera, true);
			}
		} else if(draw_lights) {
			rail_switches.restart();
			while(rail_switches.hasNext()) {
				RailSwitch s = (RailSwitch)rail_switches.next();
				s.drawMarker(camera, true);
			}
		}
		
		RenderUtils.enableDepthTest();
	}
	
	public void drawMarkers() {
		
	}
	
	/**
	 * Uses the same two-pass layout as draw: rail bodies with the skinning shadow shader, then
	 * pillars and switches with the plain shadow shader, binding buffers again for each.
	 */
	public void drawShadowMap(LightDirectional light) {
		shader_skinning_shadowmap.use();		
		
		vb_lighting.bind();
		shader_skinning_shadowmap.configureVertexBuffer();
		ib_lighting.bind();	
		
		rails.restart();
		while(rails.hasNext()) {
			Rail r = (Rail)rails.next();
			r.drawShadowMap(light, shader_skinning_shadowmap);
		}
		
		shader_skinning_shadowmap.unuse();
		
		shader_shadow.use();		
		
		vb_lighting.bind();
		shader_shadow.configureVertexBuffer();
		ib_lighting.bind();	
		
		rails.restart();
		while(rails.hasNext()) {
			Rail r = (Rail)rails.next();
			r.drawPillarsShadowMap(light, shader_shadow);
		}
		
		rail_switches.restart();
		while(rail_switches.hasNext()) {
			RailSwitch s = (RailSwitch)rail_switches.next();
			s.drawShadowMap(light, shader_shadow);
		}
		
		shader_shadow.unuse();
	}
}
