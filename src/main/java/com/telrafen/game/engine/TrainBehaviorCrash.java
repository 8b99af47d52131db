/*
 * Animates a crash: the first run bends each car's heading and speed toward the impact, weighted
 * by its distance from the crash point, and gives each car a start time. Every frame then moves
 * cars along their crash direction and clamps them to the ground. Once the 2000-unit timer fires,
 * it tilts them downward with growing fall speed. Explosion, smoke and fire effects are emitted on
 * a per-car timeline, and car speed decays to zero.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Vector;
import com.telrafen.system.Utils;

public class TrainBehaviorCrash implements TrainBehavior {
	
	private float anim_t;
	private float fx_t;
	private boolean init;
	
	private Game g;
	
	private Vector pos;
	private Vector dir;
	private Vector cr_pos;
	private Vector cr_dir;
	
	private Matrix matrix;
	
	private float o_speed;
	
	private Timer timer_crash;
	
	private Vector gravity;

	public TrainBehaviorCrash(Game game, Vector crash_pos, Vector crash_dir, float other_speed) {
		g = game;
		
		pos = new Vector();
		dir = new Vector();
		cr_pos = new Vector();
		cr_pos.set(crash_pos);
		cr_dir = new Vector();
		cr_dir.set(crash_dir);
		
		matrix = new Matrix();
		
		o_speed = other_speed;
		
		timer_crash = new Timer();
		
		gravity = new Vector();
	}


	@Override
	public boolean isAccelerating() {
		return false;
	}

	@Override
	public void reset() {
		init = true;
		
		fx_t = 0.0f;
		anim_t = 0.0f;	
	}

	@Override
	public void run(Train t, double time, float dtime) {
		if (init) {
			timer_crash.reset(2000.0f);
			
			for (int i=0; i<t.getCarNb(); i++) {
				TrainCar car = t.getCar(i);
				
				// d is distance scaled by 40, and a the blend weight toward the impact; at
				// distance 20 with other_speed 10, d = 0.5, a = 0.25 and the car's crash time is
				// 3000*0.5 - 200 = 1300.
				float d = Vector.distance(cr_pos, car.getPos()) / 40.0f;
				float a = 0.5f * o_speed / 10.0f * Utils.abs(1.0f - d);
				
				dir.interp(car.getDir(), cr_dir, a);	
				dir.normalize();
				
				car.setSpeed(t.getSpeed() * (1.0f - a) + o_speed * a);
				
				car.setCrashDir(dir);
				car.setCrashRotation(Utils.random() * 0.01f);
				
				car.setCrashTime(3000.0f * d - 200.0f);
				
				car.setGravitySpeed(0.0f);
			}
			
			init = false;
		}
		
		fx_t += dtime;
		
		// The shared timer advances once a frame, so every car sees the same result.
		boolean falling = timer_crash.isTriggered(dtime);
		
		for (int i=0; i<t.getCarNb(); i++) {
			TrainCar car = t.getCar(i);
			
			pos.set(car.getDir());
			
			matrix.setRotate(car.getCrashRotation() * dtime * car.getSpeed(), 0.0f, 1.0f, 0.0f);
			
			matrix.multiplyMV(dir, pos);
			
			pos.set(car.getPos());
			
			pos.addMulti(car.getCrashDir(), 0.001f * dtime * car.getSpeed());
			
			float gy = g.getGroundManager().getHeight(pos.x(), pos.z());
			
			// After the timer fires, each frame pulls the crash direction downward and increases
			// fall speed by 0.001 per time unit.
			if (falling) {
				gravity.set(0.0f, -1.0f, 0.0f, 0.0f);
				gravity.multiply(0.001f * dtime);
				
				car.getCrashDir().add(gravity);
				car.getCrashDir().normalize();
				
				car.setGravitySpeed(car.getGravitySpeed() + 0.001f * dtime);
			} else {
				car.setGravitySpeed(0.0f);
			}
			
			// Landing on the ground stops the fall for this frame.
			if (pos.y() < gy) {
				pos.y(gy);
				
				car.setGravitySpeed(0.0f);
			}
			
			if (car.getGravitySpeed() > 0.0f) {
				pos.addMulti(gravity, 0.001f * dtime * car.getGravitySpeed());
			}
			
			car.moveTo(pos, dir);
			
			// Effects are emitted at most once per 60 time units, since fx_t is reset below after
			// each emission pass.
			if (fx_t > 60.0f) {
				if (car.isVisible()) {
					float car_t = car.getCrashTime();
					
					// Relative to the car's crash time, it explodes for 1000 units, is marked
					// destroyed after 500, smokes from then on, and burns for 5000.
					if (anim_t > car_t) {
						if (anim_t < 1000.0f + car_t)
							g.getFXManager().emitCrashExplosion(pos);

						if (anim_t > 500.0f + car_t)
							car.setDestroyed();

						g.getFXManager().emitCrashSmoke(pos);

						if (anim_t < 5000.0f + car_t)
							g.getFXManager().emitCrashFire(pos);
					}
				}
			}
			
			float sp = car.getSpeed();
			
			// Speed falls by 0.001 per time unit and stops at zero.
			sp -= 0.001f * dtime;
			
			if (sp < 0.0f)
				sp = 0.0f;
			
			car.setSpeed(sp);
		}
		
		if (fx_t > 60.0f)
			fx_t = 0.0f;
		
		anim_t += dtime;
	}

}
