/*
 * Keeps a train's looping route, defined by six numbered flags planted on rails. Touch gestures
 * plant or move flags, and every change calls resolve(). resolve() rebuilds up to five outward
 * legs between consecutive placed flags, plus a return leg back to flag 1, and marks destinations
 * where the travel direction flips. current_route records which leg the train is on, and the
 * position methods place cars along it and lock light zones. drawMarkers renders the flags and the
 * legs. The scratch vectors are shared and overwritten by every call that uses them.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ResourceType;
import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.MermaidFile;
import com.telrafen.mermaid.MermaidResource;
import com.telrafen.mermaid.MeshTextured;
import com.telrafen.mermaid.Vector;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.ptypes.ArrayObject;
import com.telrafen.splash.TouchListener;

/**
 * As a touch listener, a tap plants the next unplaced flag, and a drag moves an already placed
 * flag.
 */
public class TrainRoute implements TouchListener {

	private Game game;
	private ViewMap viewmap;
	
	private RailRoute route_outward1; // route outward, with up to 6 waypoints
	private RailRoute route_outward2; // it starts as flag 1, goes to flag 2, and then target another, until it gets back to flag one
	private RailRoute route_outward3;
	private RailRoute route_outward4;
	private RailRoute route_outward5;
	private RailRoute route_return;   // and the return route, which will direct back to the starting rail
	/**
	 * Compared by reference against the leg fields above; resolve() sets it to route_outward1 on
	 * success and to null otherwise.
	 */
	private RailRoute current_route;
	
	/**
	 * temp and temp2 receive the camera ray from screenToWorld, and pos and dir receive a point
	 * and heading along a route; no value survives between calls.
	 */
	private Vector pos; // temporary computation vectors
	private Vector dir;
	private Vector side;
	private Vector up;
	private Vector temp;
	private Vector temp2;
	
	private TrainRouteFlag flag_1;
	private TrainRouteFlag flag_2;
	private TrainRouteFlag flag_3;
	private TrainRouteFlag flag_4;
	private TrainRouteFlag flag_5;
	private TrainRouteFlag flag_6;
	/**
	 * Index i holds the flag with id i+1, and the loops rely on that order.
	 */
	private ArrayObject flags; // this one allows to circle flags in simple for
	private TrainRouteFlag picked_flag;
	
	private ShaderSimple shader;
	private VertexBuffer vb;
	private IndexBuffer ib;
	private MeshTextured mesh_curveline;
	private MeshTextured mesh_curveliner;
	private MeshTextured mesh_dir_marker;
	private MeshTextured mesh_dir_markerr;
	private Matrix model;
	
	/**
	 * can_resolv becomes true once flags 1 and 2 both have destinations; resolved is true only
	 * when every needed leg and the return leg were found.
	 */
	private boolean can_resolv; // can it compute the route ?
	private boolean resolved; // does the route exists ?

	/**
	 * reset() must run after flags is filled, because it iterates over that array.
	 */
	public TrainRoute(Game g, ViewMap vm) {
		game = g;
		viewmap = vm;
		
		pos = new Vector();
		dir = new Vector();
		side = new Vector();
		up = new Vector(0,1,0,1);
		temp = new Vector();
		temp2 = new Vector();
		
		// 6 flags to set
		flag_1 = new TrainRouteFlag(g, 1);
		flag_2 = new TrainRouteFlag(g, 2);
		flag_3 = new TrainRouteFlag(g, 3);
		flag_4 = new TrainRouteFlag(g, 4);
		flag_5 = new TrainRouteFlag(g, 5);
		flag_6 = new TrainRouteFlag(g, 6);
		flags = new ArrayObject(6);
		flags.set(0, flag_1);
		flags.set(1, flag_2);
		flags.set(2, flag_3);
		flags.set(3, flag_4);
		flags.set(4, flag_5);
		flags.set(5, flag_6);
		
		// rail defintion for drawing
		shader = g.getShaderPool().getShaderSimple();
		vb = g.getBufferPool().getVertexBuffer("rail");
		ib = g.getBufferPool().getIndexBuffer("rail");
		mesh_curveline = g.getMeshPool().getMeshTextured("rails/curveline.tme");
		mesh_curveliner = g.getMeshPool().getMeshTextured("rails/curveliner.tme");
		mesh_dir_marker = g.getMeshPool().getMeshTextured("rails/curvedir.tme");
		mesh_dir_markerr = g.getMeshPool().getMeshTextured("rails/curvedirr.tme");
		model = new Matrix();
		picked_flag = null;
		
		// routes don't exists or can't be computed yet
		reset();
	}

	/**
	 * Writes the six flags in id order, then the current leg as 1 to 5, or 0 for the return leg (a
	 * null current_route also writes 0); restore() reads in the same order.
	 */
	public void save(MermaidFile file) {
		flag_1.save(file);
		flag_2.save(file);
		flag_3.save(file);
		flag_4.save(file);
		flag_5.save(file);
		flag_6.save(file);
		if(current_route == route_outward1) {
			file.writeInt(1);
		} else if(current_route == route_outward2) {
			file.writeInt(2);
		} else if(current_route == route_outward3) {
			file.writeInt(3);
		} else if(current_route == route_outward4) {
			file.writeInt(4);
		} else if(current_route == route_outward5) {
			file.writeInt(5);
		} else {
			file.writeInt(0); // must be the return route
		}
	}
	
	public void restore(MermaidResource file) {
		flag_1.restore(file);
		flag_2.restore(file);
		flag_3.restore(file);
		flag_4.restore(file);
		flag_5.restore(file);
		flag_6.restore(file);
		// Legs are rebuilt from the restored flags before the saved index is mapped back to a leg
		// field; an index other than 1 to 5 selects route_return, which may be null when resolve
		// failed.
		resolve();
		int route = file.readInt();
		if(route == 1) {
			current_route = route_outward1;
		} else if(route == 2) {
			current_route = route_outward2;
		} else if(route == 3) {
			current_route = route_outward3;
		} else if(route == 4) {
			current_route = route_outward4;
		} else if(route == 5) {
			current_route = route_outward5;
		} else {
			current_route = route_return;
		}
	}
		
	/**
	 * Offers the resource to each flag's building in flag order 1 to 6 and stops at the first that
	 * accepts it, so earlier flags have priority; returns false if none accepts.
	 */
	public boolean useResource(ResourceType res) {
		Building b;
		TrainDestination d1 = flag_1.getDestination();
		TrainDestination d2 = flag_2.getDestination();
		TrainDestination d3 = flag_3.getDestination();
		TrainDestination d4 = flag_4.getDestination();
		TrainDestination d5 = flag_5.getDestination();
		TrainDestination d6 = flag_6.getDestination();
		if(d1 != null) {
			b = d1.getBuilding();
			if(b != null && b.useResource(res)) {
				return true;
			}
		}
		if(d2 != null) {
			b = d2.getBuilding();
			if(b != null && b.useResource(res)) {
				return true;
			}
		}
		if(d3 != null) {
			b = d3.getBuilding();
			if(b != null && b.useResource(res)) {
				return true;
			}
		}
		if(d4 != null) {
			b = d4.getBuilding();
			if(b != null && b.useResource(res)) {
				return true;
			}
		}
		if(d5 != null) {
			b = d5.getBuilding();
			if(b != null && b.useResource(res)) {
				return true;
			}
		}
		if(d6 != null) {
			b = d6.getBuilding();
			if(b != null && b.useResource(res)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Forwards to every leg that currently exists.
	 */
	public void updateInUseRails() {
		if(route_outward1 != null) route_outward1.updateInUseRails();
		if(route_outward2 != null) route_outward2.updateInUseRails();
		if(route_outward3 != null) route_outward3.updateInUseRails();
		if(route_outward4 != null) route_outward4.updateInUseRails();
		if(route_outward5 != null) route_outward5.updateInUseRails();
		if(route_return != null) route_return.updateInUseRails();
	}
	
	@Override
	public boolean tap(float start_x, float start_y) {
		game.getViewMap().getCamera().screenToWorld(temp, temp2, start_x, start_y);
		Rail r = game.getRailManager().pickRail(viewmap.getCamera(), start_x, start_y, temp, temp2);
		// A rail hit consumes the tap and returns true even when all six flags are already placed
		// and nothing is planted.
		if(r != null) {			
			TrainRouteFlag next_flag = getNextFlag();
			if(next_flag != null) {
				next_flag.plant(viewmap.getCamera(), start_x, start_y, temp, temp2);
				resolve();
				game.getSoundManager().playPlant();
			}
			return true;
		}
		return false;
	}
	
	@Override
	public boolean drag_start(float start_x, float start_y) {
		viewmap.getCamera().screenToWorld(temp, temp2, start_x, start_y);
		// Only placed flags can be picked; returning false leaves the gesture unclaimed.
		picked_flag = pickFlag(temp, temp2); 
		if(picked_flag != null) {
			return true;
		}
		return false;
	}

	@Override
	public void drag(float start_x, float start_y, float dx, float dy) {
		// The flag follows the finger at start plus offset; routes are not recomputed until
		// drag_end.
		if(picked_flag != null){
			picked_flag.drag(viewmap.getCamera(), start_x + dx, start_y + dy);
		}
	}

	@Override
	public void drag_end(float end_x, float end_y) {
		// The flag is replanted at the release point and the routes are resolved again;
		// picked_flag is cleared either way.
		if(picked_flag != null){
			game.getViewMap().getCamera().screenToWorld(temp, temp2, end_x, end_y);
			picked_flag.plant(viewmap.getCamera(), end_x, end_y, temp, temp2);
			resolve();
		}
		picked_flag = null;
	}
	
	/**
	 * Returns next free flag, to be placed next, null if all flags are placed
	 */
	public TrainRouteFlag getNextFlag() {
		// Example: with flags 1 and 2 placed, index 2 is the first whose destination is null, so
		// flag 3 is returned.
		for(int i = 0 ; i < 6 ; i++) {
			TrainRouteFlag flag = (TrainRouteFlag)flags.get(i);
			if(flag.getDestination() == null) {
				return flag;
			}
		}
		return null;
	}
	
	public int getNextFlagId() {
		TrainRouteFlag flag = getNextFlag();
		// 0 means all six flags are placed.
		return (flag != null)?flag.getId():0;
	}
	
	/**
	 * Try to pick a flag on camera ray.
	 * Placed flags are tested in order, stopping at the first unplaced one.
	 * @return the first placed flag hit by the ray, null if none
	 */
	public TrainRouteFlag pickFlag(Vector cam_ray_pos, Vector cam_ray_dir) {
		// Scanning stops at the first unplaced flag, so flags after a gap are never tested.
		for(int i = 0 ; i < 6 ; i++) {
			TrainRouteFlag flag = (TrainRouteFlag)flags.get(i);
			if(flag.getDestination() == null) {
				return null;
			}
			if(flag.pick(cam_ray_pos, cam_ray_dir)) {
				return flag;
			}
		}
		return null;
	}
	
	/*
	 * Transparently undo any plant and clear routes.
	 */
	public void reset() {
		// Clears the flags, then resolve() runs with flag 1 unplaced and nulls every leg.
		can_resolv = false;
		resolved = false;
		current_route = null;
		for(int i = 0 ; i < 6 ; i++) {
			TrainRouteFlag flag = (TrainRouteFlag)flags.get(i);
			flag.reset();
		}
		resolve();
	}
	
	public void deleteWaypoint(){
		// Removes the highest-numbered placed flag, so waypoints are undone last-in first-out;
		// with none placed, only resolve() runs.
		if(flag_6.getDestination() != null) {
			flag_6.reset();
		} else if(flag_5.getDestination() != null) {
			flag_5.reset();
		} else if(flag_4.getDestination() != null) {
			flag_4.reset();
		} else if(flag_3.getDestination() != null) {
			flag_3.reset();
		} else if(flag_2.getDestination() != null) {
			flag_2.reset();
		} else if(flag_1.getDestination() != null) {
			flag_1.reset();
		}
		resolve();
	}
		
	public void setStart(TrainDestination d) {
		// A null destination is ignored; otherwise flag 1's destination is replaced and the routes
		// are rebuilt.
		if(d != null) {
			flag_1.setDestination(d);
			resolve();
		}
	}
	
	public void setEnd(TrainDestination d) {
		if(d != null) {
			flag_2.setDestination(d);
			resolve();
		}
	}
	
	public boolean isResolved() {
		return resolved;
	}

	public boolean canResolv() {
		return can_resolv;
	}

	public int getFlagNb() {
		// Returns the highest placed flag id rather than a count of placed flags.
		return (flag_6.getDestination() != null)?6:(
				(flag_5.getDestination() != null)?5:(
				(flag_4.getDestination() != null)?4:(
				(flag_3.getDestination() != null)?3:(
				(flag_2.getDestination() != null)?2:(
				(flag_1.getDestination() != null)?1:0)))));
	}
		
	/**
	 * Tries the four pairings of the source and destination rails' direct and indirect sides, and
	 * keeps the shortest non-null route; ties keep the earlier pairing because the test is strict.
	 * Example: rr1 null, rr2 length 40, rr3 length 25, rr4 null gives rr2 first, then rr3 since 25
	 * < 40.
	 */
	private RailRoute resolveRailRoute(TrainRouteFlag src, TrainRouteFlag dst) {
		if(src.getDestination() == null || dst.getDestination() == null) { return null; }
		Rail rail_src = src.getDestination().getRail();
		Rail rail_dst = dst.getDestination().getRail();
		if(rail_src == null || rail_dst == null) { return null; }
		RailRoute rr1 = game.getRailManager().findRoute(rail_src.getRailDirect(), rail_dst.getRailDirect());
		RailRoute rr2 = game.getRailManager().findRoute(rail_src.getRailDirect(), rail_dst.getRailIndirect());
		RailRoute rr3 = game.getRailManager().findRoute(rail_src.getRailIndirect(), rail_dst.getRailDirect());
		RailRoute rr4 = game.getRailManager().findRoute(rail_src.getRailIndirect(), rail_dst.getRailIndirect());
		RailRoute route = null;
		if(rr1 != null) route = rr1;
		if(route == null) route = rr2;
		if(rr2 != null && route != null && rr2.getLength() < route.getLength()) route = rr2;
		if(route == null) route = rr3;
		if(rr3 != null && route != null && rr3.getLength() < route.getLength()) route = rr3;
		if(route == null) route = rr4;
		if(rr4 != null && route != null && rr4.getLength() < route.getLength()) route = rr4;
		// When the shortest candidate has length 0, the whole result is null, even if a longer
		// candidate exists.
		if(route != null && route.getLength() == 0) {
			route = null; // in case the two connect directly, it's winning, but it's length 0
		}
		return route;
	}
	
	/**
	 * Try resolving routes going from one flag to the (optionnal) other.
	 */
	public void resolve() {
		// Every leg and flag state is cleared first, so no leg from an earlier flag layout
		// survives a failed resolve.
		route_outward1 = null;
		route_outward2 = null;
		route_outward3 = null;
		route_outward4 = null;
		route_outward5 = null;
		route_return = null;
		can_resolv = false;
		resolved = false;
				
		if(flag_1.getDestination() == null || flag_2.getDestination() == null) {
			resolved = false;
			can_resolv = false;
			return;
		}
		can_resolv = true;
		// Each leg is attempted only if the previous one was found, so the chain stops at the
		// first unreachable flag and later legs stay null.
		route_outward1 = resolveRailRoute(flag_1, flag_2);
		if(route_outward1 != null) route_outward2 = resolveRailRoute(flag_2, flag_3);
		if(route_outward2 != null) route_outward3 = resolveRailRoute(flag_3, flag_4);
		if(route_outward3 != null) route_outward4 = resolveRailRoute(flag_4, flag_5);
		if(route_outward4 != null) route_outward5 = resolveRailRoute(flag_5, flag_6);
		// The return leg starts at the highest placed flag among 3 to 6, or at flag 2 when only
		// two flags are placed.
		if(flag_6.getDestination() != null) route_return = resolveRailRoute(flag_6, flag_1);
		else if(flag_5.getDestination() != null) route_return = resolveRailRoute(flag_5, flag_1);
		else if(flag_4.getDestination() != null) route_return = resolveRailRoute(flag_4, flag_1);		
		else if(flag_3.getDestination() != null) route_return = resolveRailRoute(flag_3, flag_1);		
		else route_return = resolveRailRoute(flag_2, flag_1);

		// Fails when there is no return leg or when any placed flag beyond 2 has no incoming leg.
		// Example: flags 1 to 4 placed with no route from 3 to 4 leaves route_outward3 null and
		// the route unresolved.
		if(route_return == null
		  || (flag_3.getDestination() != null && route_outward2 == null)
		  || (flag_4.getDestination() != null && route_outward3 == null)
		  || (flag_5.getDestination() != null && route_outward4 == null)
		  || (flag_6.getDestination() != null && route_outward5 == null)
		  ) {
			current_route = null;
			resolved = false;
			return;
		}

		current_route = route_outward1;
		resolved = true;
		// Every flag is marked as a waypoint first. Then, for each leg whose last segment
		// direction differs from the next leg's first segment, the destination at that joint is
		// marked as not a waypoint.
		flag_1.setWaypoint(true);
		flag_2.setWaypoint(true);
		flag_3.setWaypoint(true);
		flag_4.setWaypoint(true);
		flag_5.setWaypoint(true);
		flag_6.setWaypoint(true);
		if(route_outward1.getLastSegment().isDirect() != getNextRoute(route_outward1).getFirstSegment().isDirect()) { // direction flips at this destination
			flag_2.getDestination().setWaypoint(false);
		}
		if(route_outward2 != null && route_outward2.getLastSegment().isDirect() != getNextRoute(route_outward2).getFirstSegment().isDirect()) { // direction flips at this destination
			flag_3.getDestination().setWaypoint(false);
		}
		if(route_outward3 != null && route_outward3.getLastSegment().isDirect() != getNextRoute(route_outward3).getFirstSegment().isDirect()) { // direction flips at this destination
			flag_4.getDestination().setWaypoint(false);
		}
		if(route_outward4 != null && route_outward4.getLastSegment().isDirect() != getNextRoute(route_outward4).getFirstSegment().isDirect()) { // direction flips at this destination
			flag_5.getDestination().setWaypoint(false);
		}
		if(route_outward5 != null && route_outward5.getLastSegment().isDirect() != getNextRoute(route_outward5).getFirstSegment().isDirect()) { // direction flips at this destination
			flag_6.getDestination().setWaypoint(false);
		}
		if(route_return != null && route_return.getLastSegment().isDirect() != getNextRoute(route_return).getFirstSegment().isDirect()) { // direction flips at this destination
			flag_1.getDestination().setWaypoint(false);
		}
		
	}
	
	/**
	 * Maps the current leg to the flag at its end, with the return leg ending at flag 1.
	 * Comparison is by reference, so a null current_route matches the first leg field that is also
	 * null.
	 */
	public TrainDestination getDestination() {
		return (current_route == route_outward1)?flag_2.getDestination():(
			   (current_route == route_outward2)?flag_3.getDestination():(
			   (current_route == route_outward3)?flag_4.getDestination():(
			   (current_route == route_outward4)?flag_5.getDestination():(
			   (current_route == route_outward5)?flag_6.getDestination():
					   								flag_1.getDestination()))));
	}
	
	public void resetRoute() {
		current_route = route_outward1;
	}
	
	public void returnRoute() {
		current_route = route_return;
	}
	
	/**
	 * An outward leg leads to the next existing outward leg, or else to the return leg; the return
	 * leg and any unmatched value lead to route_outward1. Example: with legs 1 and 2 only, the
	 * cycle is 1, 2, return, 1.
	 */
	public RailRoute getNextRoute(RailRoute route) {
		return (route == route_outward1)?((route_outward2 != null)?route_outward2:route_return):(
			   (route == route_outward2)?((route_outward3 != null)?route_outward3:route_return):(
			   (route == route_outward3)?((route_outward4 != null)?route_outward4:route_return):(
			   (route == route_outward4)?((route_outward5 != null)?route_outward5:route_return):(
			   (route == route_outward5)?route_return:
			   							route_outward1))));
	}
	
	/**
	 * The reverse of getNextRoute: the return leg goes back to the highest existing outward leg,
	 * and route_outward1 goes back to the return leg.
	 */
	public RailRoute getPreviousRoute(RailRoute route) {
		return (route == route_outward1)?(route_return):(
			   (route == route_outward2)?(route_outward1):(
			   (route == route_outward3)?(route_outward2):(
			   (route == route_outward4)?(route_outward3):(
			   (route == route_outward5)?(route_outward4):(
			   (route == route_return)?
					   ((route_outward5 != null)?route_outward5:
						((route_outward4 != null)?route_outward4:
							((route_outward3 != null)?route_outward3:
								((route_outward2 != null)?route_outward2:
										(route_outward1))))):(route_outward1))))));
	}
	
	public void nextRoute() {
		current_route = getNextRoute(current_route);
	}
	
	public float getStartDistance() {
		// Requires a non-null current_route.
		return current_route.getFirstSegmentLength();
	}
	
	public float getEndDistance() {
		return (current_route == null)?0:current_route.getLength();
	}

	public float getContention(float distance, boolean is_waypoint) {
		// Returns -1 when there is no current leg; otherwise it passes the next leg's first
		// direction so contention can account for the turn at the leg's end.
		return (current_route == null)?-1:current_route.getContention(distance, getNextRoute(current_route).getFirstDirection(), is_waypoint);
	}
	
	/**
	 * Walks the cars from the front, placing each at distance minus the summed sizes of the cars
	 * before it, and locks the light zone of each car's rail. A negative offset means the car is
	 * still on the previous leg. Example: distance 3 with cars of size 5 puts car 1 at -2, read on
	 * the previous leg at its length minus 2 minus this leg's first segment length. Always returns
	 * false.
	 */
	public boolean updatePosition(Train t, float distance, double time) {
		if(current_route == null) return false;
		float train_length = 0;
		for(int i = 0 ; i < t.getCarNb(); i++) {
			if(distance - train_length < 0) {
				RailRoute previous = getPreviousRoute(current_route);
				Rail r = previous.get(pos, dir, distance - train_length + previous.getLength() - getStartDistance());
				game.getRailManager().lockLightZone(r.getLightZone(), time);
			} else {
				Rail r = current_route.get(pos, dir, distance - train_length);
				game.getRailManager().lockLightZone(r.getLightZone(), time);
			}
			TrainCar car = t.getCar(i); 
			train_length += car.getSize();
			car.moveTo(pos, dir);
		}
		return false;
	}
	
	/**
	 * Same walk as updatePosition, but only the first and last cars lock light zones and no car is
	 * moved; ghost trains lock nothing.
	 */
	public boolean updatePositionLightLock(Train t, float distance, double time) {
		if(t.isGhost()) return false;
		if(current_route == null) return false;
		float train_length = 0;
		for(int i = 0 ; i < t.getCarNb(); i++) {
			if(i == 0 || i == t.getCarNb()-1) {
				if(distance - train_length < 0) {
					RailRoute previous = getPreviousRoute(current_route);
					Rail r = previous.get(pos, dir, distance - train_length + previous.getLength() - getStartDistance());
					game.getRailManager().lockLightZone(r.getLightZone(), time);
				} else {
					Rail r = current_route.get(pos, dir, distance - train_length);
					game.getRailManager().lockLightZone(r.getLightZone(), time);
				}
			}
			TrainCar car = t.getCar(i); 
			train_length += car.getSize();
		}
		return false;
	}

	/**
	 * Steps one unit at a time from the start center to the end center, orienting a line piece
	 * along the route heading. The piece is offset half a unit sideways and 0.2 upward.
	 */
	private void drawRoute(Camera camera, RailRoute route, boolean direct) {
		float l = route.getStartCenter();
		float m = 0;
		while(l < route.getEndCenter()) {
			route.get(pos, dir, l);
			
			model.setIdentity();
			
			up.set(0,1,0,1);
			// side is perpendicular to both the vertical and the heading, which gives the sideways
			// offset direction.
			side.cross(up, dir);
			model.setLookAt(dir, side, up);
			
			model.translate(pos.x() + side.x() * 0.5f, pos.y()+0.2f, pos.z() + side.z() * 0.5f);
			shader.setMatrix(camera.computeMVP(model));
			if(direct) {
				mesh_curveline.draw();
			} else {
				mesh_curveliner.draw();
			}
			l += 1;
			m += 1;
			// m reaches 7 before 7/6 exceeds 1, so a direction marker is drawn on every seventh
			// step, reusing the matrix of the line piece just drawn.
			if(m/6 > 1) {
				m = 0;
				if(direct) {
					mesh_dir_marker.draw();
				} else {
					mesh_dir_markerr.draw();
				}
			}
		}
	}
	
	public void drawMarkers(Camera camera) { 
		flag_1.draw(camera);
		flag_2.draw(camera);
		flag_3.draw(camera);
		flag_4.draw(camera);
		flag_5.draw(camera);
		flag_6.draw(camera);
		
		// Flags draw themselves first, then the shader and the rail buffers are bound once for all
		// legs. Outward legs use the plain meshes and the return leg uses the reversed variants.
		shader.use();
		
		vb.bind();
		shader.configureVertexBuffer();
		ib.bind();
		
		if(route_outward1 != null) {
			drawRoute(camera, route_outward1, true);
		}
		if(route_outward2 != null) {
			drawRoute(camera, route_outward2, true);
		}
		if(route_outward3 != null) {
			drawRoute(camera, route_outward3, true);
		}
		if(route_outward4 != null) {
			drawRoute(camera, route_outward4, true);
		}
		if(route_outward5 != null) {
			drawRoute(camera, route_outward5, true);
		}
		if(route_return != null) {
			drawRoute(camera, route_return, false);
		}
		
		shader.unuse();
	}
}
