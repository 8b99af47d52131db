/*
 * Drives a train along its resolved route. It places the train at the route start, advances
 * distance by speed times dtime, accelerates from horsepower and weight up to the engine's top
 * speed, and brakes toward the route end or when the route reports contention ahead. At the end of
 * a station route it hands over to the station behavior; at a waypoint it moves to the next route.
 */
package com.telrafen.game.engine;

public class TrainBehaviorFollowRoute implements TrainBehavior {
	
	private float distance;
	private float target_speed;

	private boolean on_track;
	/**
	 * True when the route reports an obstacle ahead of the next position, with remaining_length as
	 * the free distance to it.
	 */
	private boolean contention = false;

	private boolean accelerating;
	
	private boolean stopping;
	private boolean stopping_played;
	
	public TrainBehaviorFollowRoute() {
		reset();
	}
	
	public void stop() { target_speed = 0.0f; }

	public boolean isAccelerating() {
		return accelerating;
	}
	
	public void reset() {
		on_track = false;
		contention = false;
		accelerating = false;
		
		stopping = false;
		stopping_played = false;
	}
	
	public void restore(float dist, float speed) {
		on_track = true;
		contention = false;
		
		distance = dist;
		target_speed = speed;
		
		stopping = false;
		stopping_played = false;
	}
	
	public void run(Train t, double time, float dtime) {
		if ((t.getTrainRoute() == null) || (! t.getTrainRoute().isResolved()))
			return;

		boolean is_waypoint = t.getTrainRoute().getDestination().isWayPoint();

		// First run after reset places the front so the whole train lies on the route, and never
		// before the route's start distance, then starts from standstill.
		if (! on_track) {
			t.playWhistle();

			distance = t.getLength() - t.getCar(0).getSize()/2.0f;

			// start no earlier than the route's start distance
			float d = t.getTrainRoute().getStartDistance() - t.getCar(0).getSize()/2.0f;

			if (d > distance)
				distance = d;

			t.setSpeed(0.0f);
			
			on_track = true;
			target_speed = 0.0f;
			accelerating = false;
		}

		// Waypoints are driven through to the route end; stations stop with the engine's centre
		// half a car before it.
		float target_distance;
		
		if (is_waypoint)
			target_distance = t.getTrainRoute().getEndDistance();
		else 
			target_distance = t.getTrainRoute().getEndDistance() - t.getCar(0).getSize()/2.0f;
		
		// Speed is scaled by 0.001 per time unit, as in the crash behavior.
		float next_distance = distance + 0.001f * t.getSpeed() * dtime;
		
		float remaining_length = t.getTrainRoute().getContention(next_distance, is_waypoint);
		
		if (remaining_length >= 0.0f) {
			contention = true;
		} else {
			contention = false;
		}
		
		// The train advances unless contention leaves 2.5 or less of free distance.
		if ((! contention) ||
			( contention && (remaining_length > 2.5f))) {
			distance = next_distance;
			
			t.setDistance(distance);
		}
		
		// Passing the end clamps distance there; a station route resets this behavior and starts
		// the station stop, while a waypoint continues at the next route's start.
		if (distance > target_distance) {
			accelerating = false;
			
			distance = target_distance;
			
			if (! is_waypoint) {
				reset();

				t.startStation();
			} else {
				t.getTrainRoute().nextRoute();

				distance = t.getTrainRoute().getStartDistance();
			}
		} else {
			float max_speed = t.getMaxSpeed();
			
			float hp = t.getHP();
			
			// Acceleration grows with horsepower and shrinks with weight; hp 900 gives max_acc
			// 0.2, and at weight 1130 acc = 0.2*2260/2260 = 0.2.
			float max_acc = 2.0f * hp / 9000.0f;
			
			// compute deceleration, if station is next or route is over
			
			float decelerating_speed = (target_distance - distance) * max_speed / 10.0f;
			
			if (decelerating_speed < 0.1f)
				decelerating_speed = 0.3f;
			
			if (is_waypoint)
				decelerating_speed = 100.0f;
			
			// handle contentions
			if (contention && (remaining_length < 9.0f)) {
				accelerating = false;
				
				if (remaining_length < 2.5f) {
					target_speed = 0.0f;
				} else {
					float decelerating_cspeed = 100.0f;
					
					if (remaining_length > 0.0f)						
						decelerating_cspeed = max_speed * remaining_length / 10.0f;
					
					target_speed -= 0.005f * dtime;
					
					if (target_speed > decelerating_cspeed)
						target_speed = decelerating_cspeed;
					
					if (target_speed < 0.0f)
						target_speed = 0.0f;
				}
				
			} else {
				accelerating = true;
				
				float acc = max_acc * (2260.0f / (2.0f * t.getWeight()));
				
				target_speed += 0.001f * dtime * acc;
				
				if (target_speed > max_speed) {
					target_speed = max_speed;
					accelerating = false;
				}
			
				if (target_speed > decelerating_speed) {
					target_speed = decelerating_speed;
					accelerating = false;

					stopping = true;
				}
			}
			
			t.setSpeed(target_speed);
		}
		
		// updatePosition's result overwrites contention, which the next run recomputes anyway.
		contention = t.getTrainRoute().updatePosition(t, distance, time);
		
		// Brake sound plays once per reset, the first time the end cap limits speed.
		if (stopping && (! stopping_played)) {
			t.playBrake();
			
			stopping_played = true;
		}
	}

}
