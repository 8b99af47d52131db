/*
 * Runs Dijkstra's shortest-path search over every rail direction known to the manager. Each step
 * costs the length of the rail entered. It resets the reused heap and list, and rewrites priority
 * and previous on every direction.
 */
package com.telrafen.game.engine;

import com.telrafen.ptypes.BinaryHeap;
import com.telrafen.ptypes.List;

public class Router {

	private BinaryHeap queue;
	private List list;
	
	public Router() {
		
		queue = new BinaryHeap(10000);
		list = new List();
	}
	
	public RailRoute findRoute(RailManager manager, RailDirection start, RailDirection end) {
		
		RailRoute route = new RailRoute();
		route.reset();
		queue.reset();
		list.reset();
		
		List rails = manager.getRailList();
		rails.restart();
		while (rails.hasNext()) {
			
			Rail rail = (Rail) rails.next();
			RailDirection direct = rail.getRailDirect();
			RailDirection indirect = rail.getRailIndirect();
			
			// 1000000 stands for unreached; the loop stops at the first queued direction still at
			// that value.
			direct.setPriority(1000000f);
			indirect.setPriority(1000000f);
			direct.setPrevious(null);
			indirect.setPrevious(null);
			if (direct != start) {
				
				queue.add(direct);	
			}
			if (indirect != start) {
				
				queue.add(indirect);	
			}
		}
		
		start.setPriority(0.0f);
		queue.add(start);
		
		while (!queue.isEmpty()) {
			
			RailDirection u = (RailDirection) queue.first();
			if (u.getWeight() == 1000000f) {
				break;
			}
			queue.remove(u);
			
			u.restart();
			while (u.hasNext()) {
				
				RailDirection v = u.next();
				// Example: start 0, then A with length 10 gets 10, then end with length 5 gets 15.
				float alt = u.getWeight()+v.getRail().getCurve().getLength();
				if (alt < v.getWeight()) {
					// Decrease-key: remove v, change its priority, add it again.
					queue.remove(v);
					v.setPriority(alt);
					v.setPrevious(u);
					queue.add(v);
				}
			}
		}
		
		for (RailDirection u=end ; u != null ; u=u.getPrevious()) {
			list.addFirst(u);
		}
		
		// One element means end was never reached or equals start; both return null.
		if (list.size() > 1) {
			
			while (!list.isEmpty()) {
				
				RailDirection r = (RailDirection) list.popFirst();
				route.addRail(r.getRail(), r.isDirect());
			}
			return route;
		} else {
			return null;
		}
		
	}
}
