/*
 * Runs one train built from a fixed pool of seven car slots, of which the first nb_cars are in use
 * and slot 0 is the engine that supplies horsepower, top speed and sound type. Each frame compute
 * closes an income window every 60000 time units and hands motion to the current behavior (route
 * following, station stop or crash). It then charges the engine's running cost every 20000 units
 * and updates every car. save writes flags, incomes, cars, route, distance and speed in the exact
 * order restore reads them back. Collision tests use a point fixed to the engine, refreshed by
 * updateCollisionData.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.LightDirectional;
import com.telrafen.mermaid.MermaidFile;
import com.telrafen.mermaid.MermaidResource;
import com.telrafen.mermaid.Vector;
import com.telrafen.ptypes.ArrayObject;
import com.telrafen.ptypes.Listable;

public class Train implements Listable {
	
	/**
	 * Size of the preallocated car pool; addCar writes to cars.get(nb_cars), so an engine's max
	 * car count plus one has to fit within it.
	 */
	private static final int TRAIN_MAX_CAR_NB = 7;
	
	private TrainBehavior behavior;
	
	/**
	 * Income earned in the current window, with income_t as the time elapsed in that window.
	 */
	private int income;
	private float income_t;
	
	/**
	 * is_modified and is_routed are changed together by setRouted, setModified and setRunning,
	 * which never leave both true.
	 */
	private boolean is_modified;
	
	private float length;
	
	private float m_distance;
	private int nb_cars;
	
	private float speed;
	
	private float weight;
	
	private Game g;
	
	private ArrayObject cars;
	private TrainRoute train_route;
	
	private TrainBehaviorFollowRoute behavior_followroute;
	private TrainBehaviorStation behavior_station;
	private Timer running_cost;
	
	/**
	 * Stays true until start(); while it is true, compute, draw, drawShadowMap, pick and
	 * checkCollision all ignore the train.
	 */
	private boolean is_invalid;
	private boolean is_routed;

	private boolean destroyed;

	/**
	 * Point in the engine's local space; updateCollisionData transforms it through the engine's
	 * model matrix into collision.
	 */
	private Vector collision_orig;
	
	private Vector collision;

	private Timer timer_destroyed;

	/**
	 * last_income is the last closed window and last_income2 the one before; -1 means that window
	 * has not closed yet.
	 */
	private int last_income;
	private int last_income2;

	/**
	 * Ghost trains start out true; checkCollision skips a pair if either train is a ghost, and the
	 * flag is passed to each car's draw.
	 */
	private boolean ghost;

	/**
	 * Fills all seven slots with TrainCar objects up front so later code can index any slot;
	 * nb_cars stays 0 until addCar or restore sets it.
	 */
	protected Train(Game game) {
		g = game;
		
		cars = new ArrayObject(TRAIN_MAX_CAR_NB);
		
		for (int i=0; i<TRAIN_MAX_CAR_NB; i++) {
			cars.set(i, new TrainCar());
		}
		
		train_route = new TrainRoute(game, game.getViewMap());
		
		behavior_followroute = new TrainBehaviorFollowRoute();
		behavior_station = new TrainBehaviorStation(game);
		
		startFollowRoute();
		
		running_cost = new Timer();
		
		is_invalid = true;
		is_routed = false;

		destroyed = false;
		
		collision_orig = new Vector(0.0f,1.24f,1.0f,1.0f);
		collision = new Vector();
		
		timer_destroyed = new Timer();
		
		last_income = -1;
		last_income2 = -1;
		
		ghost = true;
	}
	
	
	// save and restore
	
	public void save(MermaidFile file) {
		// Booleans are stored as 1/0 ints; the field order here must stay identical to the reads
		// in restore.
		if (is_routed)
			file.writeInt(1);
		else
			file.writeInt(0);
		
		if (is_modified)
			file.writeInt(1);
		else
			file.writeInt(0);
		
		if (is_invalid)
			file.writeInt(1);
		else
			file.writeInt(0);
		
		if (ghost)
			file.writeInt(1);
		else
			file.writeInt(0);

		file.writeInt(last_income);
		file.writeInt(last_income2);
		file.writeInt(income);
		
		// number of cars
		file.writeInt(getCarNb());
		
		for (int i=0; i<getCarNb(); i++) {
			TrainCar c = (TrainCar) cars.get(i);
			
			// Per car: type UID, then a 0/1 loaded flag, and for a loaded car the origin
			// building's UID or -1 when it has none.
			file.writeInt(c.getType().getUID());
			
			if (c.isEmpty()) {
				file.writeInt(0);
			} else {
				file.writeInt(1);
				
				Building o = c.getOrigin();
				
				if (o == null) {
					file.writeInt(-1);
				} else {
					file.writeInt(o.getUID());
				}
			}
		}
		
		train_route.save(file);
		
		file.writeFloat(getDistance());
		file.writeFloat(getSpeed());
	}
	
	/**
	 * Reads the layout written by save, reusing the preallocated car slots, so the stored car
	 * count must not exceed the pool size.
	 */
	public void restore(MermaidResource file, double time) {
		int r = file.readInt();
		
		if (r == 1)
			is_routed = true;
		else is_routed = false;
		
		r = file.readInt();
		
		if (r == 1)
			is_modified = true;
		else is_modified = false;
		
		r = file.readInt();
		
		if (r == 1)
			is_invalid = true;
		else is_invalid = false;
		
		r = file.readInt();
		
		if (r == 1)
			ghost = true;
		else ghost = false;
		
		last_income = file.readInt();
		last_income2 = file.readInt();
		income = file.readInt();
		
		nb_cars = file.readInt();
		
		for (int i=0; i<nb_cars; i++) {
			TrainCar c = (TrainCar) cars.get(i);
			
			c.setType(g.getTrainManager().getCarTypeByUID(file.readInt()));
			
			r = file.readInt();
			
			if (r == 1) {
				int id = file.readInt();
				c.fill(g.getBuildingManager().getBuildingByUID(id));
			} else {
				c.empty();
			}
		}
		
		// Weight and length are rebuilt from the restored cars before the route is read, as they
		// are not stored.
		computeDimensions();
		
		train_route.restore(file);
		
		m_distance = file.readFloat();
		this.speed = file.readFloat();
		
		// Only a train that had been started resumes the route at its saved distance and speed;
		// otherwise it stays invalid and is not simulated.
		if (! is_invalid) {
			start();
			restoreRoute(time);
		} else {
			is_invalid = true;
		}
	}
	
	
	// Train data
	
	public boolean isRouted() { return is_routed; }
	
	public void setRouted() {
		is_routed = true;
		is_modified = false;
	}
	
	public boolean isModified() {
		return is_modified;
	}
	
	public void setModified() {
		is_modified = true;
		is_routed = false;
	}
	
	public void setRunning() {
		is_modified = false;
		is_routed = false;
	}
	
	public void addIncome(int value) {
		income += value;
	}
	
	/**
	 * Averages the last two closed windows once both exist; for example 300 and 100 give 200.
	 * Before the first window closes, it returns the running total.
	 */
	public int getIncome() {
		if (last_income == -1)
			return income;
		
		if (last_income2 == -1)
			return last_income;
		
		return (last_income + last_income2) / 2;
	}
	
	public boolean isDestroyed() {
		return destroyed;
	}
	
	
	// train route
	
	public void setDistance(float value) {
		m_distance = value;
	}
	
	public float getDistance() {
		return m_distance;
	}
	
	/**
	 * Marks the train valid and schedules the first running-cost charge 20000 time units later.
	 */
	public void start() {
		is_invalid = false;
		
		running_cost.reset(20000.0f);
	}
	
	/**
	 * Entering ghost mode also unloads every car in use, keeping car types and count.
	 */
	public void setGhost() {
		ghost = true;
		
		clearCars();
	}
	
	public void unGhost() {
		ghost = false;
	}
	
	public boolean isGhost() {
		return ghost;
	}
	
	/**
	 * True as soon as the camera ray hits any car in use; invalid or crashed trains cannot be
	 * picked.
	 */
	public boolean pick(Vector cam_ray_pos, Vector cam_ray_dir) {
		if (is_invalid)
			return false;
		
		if (destroyed)
			return false;
		
		for (int i=0; i<getCarNb(); i++) {
			TrainCar c = (TrainCar) cars.get(i);
			
			if (c.pick(cam_ray_pos, cam_ray_dir)) {
				return true;
			}
		}

		return false;
	}

	public TrainRoute getTrainRoute() {
		return train_route;
	}
	
	public int getCarNb() {
		return nb_cars;
	}
	
	public TrainCar getCar(int i) {
		return (TrainCar) cars.get(i);
	}
	
	/**
	 * A loaded car adds its weight three times; two cars of weight 10, one of them loaded, give 10
	 * + 30 = 40. Length is the sum of car sizes.
	 */
	public void computeDimensions() {
		weight = 0.0f;
		
		length = 0.0f;
		
		for (int i=0; i<getCarNb(); i++) {
			TrainCar c = (TrainCar) cars.get(i);
			
			weight += c.getWeight();
			
			if (! c.isEmpty()) {
				weight += 2.0f * c.getWeight();
			}
			
			length += c.getSize();
		}
	}
	
	/**
	 * An engine replaces slot 0, turns an empty train into one car, and drops trailing cars beyond
	 * its capacity; choosing the current engine type returns false. Other cars append to the end,
	 * which needs an engine in slot 0. With an engine allowing 3 cars, nb_cars 4 is full and the
	 * call returns false.
	 */
	public boolean addCar(TrainCarType car) {
		if (car == null)
			return false;
		
		if (car.isEngine()) {
			TrainCar c = (TrainCar) cars.get(0);
			
			if (c.getType() != car) {
				c.setType(car);
				
				if (nb_cars == 0)
					nb_cars = 1;
				
				TrainCarTypeEngine engine = (TrainCarTypeEngine) car;
				
				while (nb_cars > engine.getMaxCarNb()+1) {
					deleteCar();
				}
				
				computeDimensions();
				
				return true;
			}
			
			return false;
		}
		
		TrainCarTypeEngine engine = (TrainCarTypeEngine) ((TrainCar) cars.get(0)).getType();
		
		if (nb_cars < engine.getMaxCarNb()+1) {
			((TrainCar) cars.get(nb_cars)).setType(car);
			((TrainCar) cars.get(nb_cars)).empty();
			
			nb_cars++;
			
			computeDimensions();
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Never removes the engine in slot 0; it still recomputes dimensions.
	 */
	public void deleteCar() {
		if (nb_cars > 1) {
			((TrainCar) cars.get(nb_cars-1)).setType(null);
			
			nb_cars--;
		}
		
		computeDimensions();
	}
	
	/**
	 * Unloads cargo only; types and nb_cars are kept.
	 */
	public void clearCars() {
		for (int i=0; i<nb_cars; i++) {
			((TrainCar) cars.get(i)).empty();
		}
	}
	
	/**
	 * Ignores an id outside the cars in use, yet still recomputes dimensions.
	 */
	private void setCar(int id, TrainCarType type) {
		if ((id >= 0) && (id < nb_cars)) {
			((TrainCar) cars.get(id)).setType(type);
		}
		
		computeDimensions();
	}
	
	public void setEngineType(TrainCarType car) {
		if (car != null) {
			setCar(0, car);
		}
	}
	
	public Vector getPos() {
		return ((TrainCar) cars.get(0)).getPos();
	}

	/**
	 * Middle slot by integer division; 5 cars give slot 2.
	 */
	public Vector getCenterPos() {
		return ((TrainCar) cars.get(nb_cars/2)).getPos();
	}
	
	public void setSpeed(float s) {
		speed = s;
	}
	
	public float getSpeed() {
		return speed;
	}
	
	public float getWeight() {
		return weight;
	}
	
	public float getHP() {
		return ((TrainCarTypeEngine)(getCar(0).getType())).getHP();
	}
	
	public float getMaxSpeed() {
		return ((TrainCarTypeEngine)(getCar(0).getType())).getMaxSpeed();
	}
	
	public float getLength() {
		return length;
	}
	
	/**
	 * Reverses the route and places the engine's centre half a car length before the new end, then
	 * switches to the station behavior.
	 */
	public void restartRoute(double time) {
		train_route.returnRoute();
		
		float distance = train_route.getEndDistance() - getCar(0).getSize()/2.0f;
		
		setDistance(distance);
		
		getTrainRoute().updatePosition(this, getDistance(), time);
		
		startStation();
	}
	
	/**
	 * Resumes route following at the saved distance and speed without the start-of-route placement
	 * that reset would trigger.
	 */
	public void restoreRoute(double time) {
		behavior = behavior_followroute;
		behavior_followroute.restore(m_distance, speed);
		
		getTrainRoute().updatePosition(this, getDistance(), time);
	}
	
	public void startFollowRoute() {
		behavior = behavior_followroute;
		behavior.reset();
	}
	
	public void startStation() {
		behavior = behavior_station;
		behavior.reset();
	}
	
	public Vector getDir() {
		return ((TrainCar) cars.get(0)).getDir();
	}
	
	/**
	 * Only the first crash counts: it swaps in a new crash behavior, moves the camera to the
	 * impact, and arms a 30000-unit timer after which compute deletes the train.
	 */
	public void startCrash(Vector pos, Vector dir, float other_speed) {
		if (! destroyed) {
			g.getSoundManager().playCrash();
			
			g.getViewMap().getCameraController().moveTo(pos.x(), pos.z());
			
			destroyed = true;
			
			behavior = new TrainBehaviorCrash(g, pos, dir, other_speed);
			behavior.reset();
			
			timer_destroyed.reset(30000.0f);
		}
	}
	
	
	// check collision between trains
	
	public boolean isCreated() {
		return ! is_invalid;
	}
	
	public boolean checkCarCollision(Vector pos) {
		for (int i=0; i<nb_cars; i++) {
			if (((TrainCar)cars.get(i)).checkCollision(pos)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Must run after the engine has moved and before other trains call checkCollision against this
	 * one.
	 */
	public void updateCollisionData() {
		((TrainCar)cars.get(0)).getModelMatrix().multiplyMV(collision, collision_orig);
	}
	
	/**
	 * Returns this train's shared collision vector when it lies inside one of t's cars; the next
	 * updateCollisionData overwrites it.
	 */
	public Vector checkCollision(Train t) {
		if ((! is_invalid) && (! ghost) && (! t.isGhost())) {
			if (t.checkCarCollision(collision)) {
				return collision;
			}
		}
		
		return null;
	}
	
	
	// sounds
	
	public int getEngineType() {
		return ((TrainCarTypeEngine) ((TrainCar)cars.get(0)).getType()).getEngineType();
	}
	
	/**
	 * Whistle variant follows the engine type; the sound manager gets the distance from the camera
	 * look-at and the camera height.
	 */
	public void playWhistle() {
		if (getEngineType() == TrainCarTypeEngine.getTypeSteam()) {
			g.getSoundManager().playWhistle(Vector.distance2(getPos(), g.getViewMap().getCamera().getLookAt()), g.getViewMap().getCamera().getPosition().y());
		} else if (getEngineType() == TrainCarTypeEngine.getTypeDiesel()) {
			g.getSoundManager().playWhistle2(Vector.distance2(getPos(), g.getViewMap().getCamera().getLookAt()), g.getViewMap().getCamera().getPosition().y());
		} else {
			g.getSoundManager().playWhistle3(Vector.distance2(getPos(), g.getViewMap().getCamera().getLookAt()), g.getViewMap().getCamera().getPosition().y());
		}
	}
	
	public void playBrake() {
		if (getEngineType() == TrainCarTypeEngine.getTypeSteam()) {
			g.getSoundManager().playStopSteam(Vector.distance2(getPos(), g.getViewMap().getCamera().getLookAt()), g.getViewMap().getCamera().getPosition().y());
		} else if (getEngineType() == TrainCarTypeEngine.getTypeDiesel()) {
			g.getSoundManager().playStopDiesel(Vector.distance2(getPos(), g.getViewMap().getCamera().getLookAt()), g.getViewMap().getCamera().getPosition().y());
		} else {
			g.getSoundManager().playStopElectric(Vector.distance2(getPos(), g.getViewMap().getCamera().getLookAt()), g.getViewMap().getCamera().getPosition().y());
		}
	}
	
	/**
	 * Passes s as a fraction of the engine's top speed.
	 */
	public void playSound(Vector pos, float s) {
		if (getEngineType() == TrainCarTypeEngine.getTypeSteam()) {
			g.getSoundManager().playSteam(Vector.distance2(pos, g.getViewMap().getCamera().getLookAt()), g.getViewMap().getCamera().getPosition().y(), s/getMaxSpeed());
		} else if (getEngineType() == TrainCarTypeEngine.getTypeDiesel()) {
			g.getSoundManager().playDiesel(Vector.distance2(pos, g.getViewMap().getCamera().getLookAt()), g.getViewMap().getCamera().getPosition().y(), s/getMaxSpeed());
		} else {
			g.getSoundManager().playElectric(Vector.distance2(pos, g.getViewMap().getCamera().getLookAt()), g.getViewMap().getCamera().getPosition().y(), s/getMaxSpeed());
		}
	}
	
	
	// anim

	public void compute(double time, float dtime) {
		if (is_invalid)
			return;

		// Once the crash timer fires, the train is deleted and this frame ends before anything
		// else touches it.
		if (destroyed && timer_destroyed.isTriggered(dtime)) {
			g.getTrainManager().deleteTrain(this);
			return;
		} 
		
		income_t += dtime;
		
		// Closes the income window: older results shift back and the running total restarts at
		// zero.
		if (income_t > 60000.0f) {
			income_t = 0.0f;
			last_income2 = last_income;
			last_income = income;
			income = 0;
		}

		// The behavior may switch behaviors during this call (for example to the station), and the
		// new one takes over next frame.
		behavior.run(this, time, dtime);

		// Crashed trains pay no running cost and play no engine sound.
		if (! destroyed) {
			// pay running cost
			if (running_cost.isTriggered(dtime)) {
				TrainCar c = (TrainCar) cars.get(0);
				Vector pos = c.getPos();

				int r = c.getType().getRunningCost();

				// The cost is taken from the player's money, shown as a popup at the engine, and
				// booked as negative income.
				g.changeMoney(- r);			
				g.getInfoOverlay().startPopup(- r, pos);
				addIncome(- r);

				running_cost.reset(20000.0f);

				g.getSoundManager().playMoneyWithDistance(Vector.distance2(getPos(), g.getViewMap().getCamera().getLookAt()), g.getViewMap().getCamera().getPosition().y());
			}

			// engine sound
			if (speed > 0.3f)
				playSound(getPos(), speed);
		}

		// Cars are updated even after a crash so their crash movement keeps animating.
		for (int i=0; i<nb_cars; i++)
			((TrainCar) cars.get(i)).compute(dtime, speed);
	}
	
	public void draw(ShaderLighting shader, Camera camera, LightDirectional light, float dtime) {
		if (is_invalid)
			return;

		for (int i=0; i<nb_cars; i++)
			((TrainCar) cars.get(i)).draw(shader, camera, light, dtime, speed, behavior.isAccelerating(), ghost);
	}
	
	public void drawShadowMap(ShaderShadowMap shader_shadow, LightDirectional light) {
		if (is_invalid)
			return;
		
		for (int i=0; i<nb_cars; i++)
			((TrainCar) cars.get(i)).drawShadowMap(shader_shadow, light);
	}

}
