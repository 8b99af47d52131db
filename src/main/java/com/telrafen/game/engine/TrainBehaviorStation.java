package com.telrafen.game.engine;

import com.telrafen.mermaid.Vector;

/**
 * Station stop, one call per frame: an unloading pass over every car, then a loading pass, one car
 * per call, then the train moves on to its next route.
 */
public class TrainBehaviorStation implements TrainBehavior {

	// gameplay
	private Game g;
	private float wait_t;
	private int car_id;
	private boolean unloading;
	private boolean started;
	
	public TrainBehaviorStation(Game game) {
		g = game;
		reset();

	}

	public void reset() {
		wait_t = 0;
		car_id = 0;
		unloading = true;
		started = false;
	}

	public boolean isAccelerating() {
		return false;
	}
	
	public void run(Train t, double time, float dtime) {

		if (t.getTrainRoute() == null) return;
		if (t.getTrainRoute().getDestination() == null) return;
		
		// The first call stops the train and does a full position update. Later calls only use the
		// light-lock update.
		if (!started) {
			t.setSpeed(0);
			t.getTrainRoute().updatePosition(t, t.getDistance(), time);
			started = true;
		} else {
			t.getTrainRoute().updatePositionLightLock(t, t.getDistance(), time);
		}
		
		// load / unload phase
		if (wait_t > 0) { 
			// A transfer pauses the stop for 1500 units of dtime. Any overshoot below zero is
			// dropped, not carried over.
			wait_t -= dtime;
			return;
		}
		
		// ghost train don't need to load / unload
		if (t.isGhost()) return;
		
		// load / unload one car every time. Wait a little bit between.
		Building building = t.getTrainRoute().getDestination().getBuilding();
		// With no building nothing is transferred, and the train leaves at once.
		if (building == null) {
			// no building : nothing to load or unload, go on with the next route
			t.computeDimensions();
			t.getTrainRoute().nextRoute();
			t.startFollowRoute();
			return;
		}
		if (unloading) {
			
			// unloading
			if (car_id < t.getCarNb()) {
				
				TrainCar car = t.getCar(car_id);
				// sell is only asked when the car is full and this building is not where it was
				// filled, so a load is never sold back to its origin.
				if (!car.isEmpty() && ((building != car.getOrigin()) && building.sell(car.getResource()))) {
					// car is full, sale has been granted : transfert
					
					int r = car.getResource().getRate();
					g.changeMoney(r);
					g.getInfoOverlay().startPopup(r, car.getPos());
					t.addIncome(r);
					car.getResource().deliver();
					car.empty();
					g.getSoundManager().playMoneyWithDistance(Vector.distance2(t.getPos(), g.getViewMap().getCamera().getLookAt()), g.getViewMap().getCamera().getPosition().y());
					wait_t = 1500;

				}
				// The index moves on even without a transfer, so such cars cost one call and no
				// wait.
				car_id++;
				
			} else {
				// unloading done
				unloading = false;
				car_id = 0;
			}
			
		} else {
			
			// loading 
			if (car_id < t.getCarNb()) {
				
				TrainCar car = t.getCar(car_id);
				if (car.isEmpty() && building.buy(car.getResource())) {
					// car is empty and buy has been granted : transfert
					car.fill(building);
					
					wait_t = 1500;
				}
				car_id++;

			} else {
				// loading done
				
				// recompute the dimensions
				t.computeDimensions();
				
				// next route
				t.getTrainRoute().nextRoute();
				t.startFollowRoute();
				
			}
		}
	}
}
