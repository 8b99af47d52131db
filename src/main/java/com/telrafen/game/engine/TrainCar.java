package com.telrafen.game.engine;

import com.telrafen.game.economy.ResourceType;
import com.telrafen.mermaid.BVBox;
import com.telrafen.mermaid.BVSphere;
import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.LightDirectional;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Mermaid;
import com.telrafen.mermaid.Vector;
import com.telrafen.ptypes.ArrayObjectable;

/**
 * A car keeps its pose, crash state and load. Size, weight, bounding box and drawing come from its
 * TrainCarType, which must be set before compute, getWeight or a collision test.
 */
public class TrainCar implements ArrayObjectable {

	// model
	private Vector m_pos;
	private float m_speed;
	private Vector forward;
	private Vector up;
	private Vector side;
	private Matrix model;
	private Matrix invert;
	private Matrix rot;
	private Matrix trans;
	
	private TrainCarType type;							// car type directly contain model datas
	private float anim_t;								// animation time
	private float fx_t;									// fx dedicated time
	private float gravity_speed;						// gravitation speed when outside a rail
	private float crash_rotate;							// previous rotation for the fancy crash animation
	private float crash_time;							// crash time to know when destroying it
	private Vector crash_dir;							// direction of the crash
	private boolean destroyed;							// allow the car to be drawn as destroyed
	
	// gameplay
	private boolean is_full;							// is the car carry some resource ?
	private Building building_origin;					// where does the resource come from ?
	
	// culling and bv
	private boolean visible;							// was its visible last computation ? cache result.
	private BVSphere bv;
	
	public TrainCar() {

		m_pos = new Vector();
		forward = new Vector(1,0,0,1);
		up = new Vector();
		side = new Vector();
		
		is_full = false;
		model = new Matrix();
		invert = new Matrix();
		rot = new Matrix();
		trans = new Matrix();
		bv = new BVSphere();
		destroyed = false;
		crash_dir = new Vector();
	}
	
	public float getAnimT() {
		return anim_t;
	}

	public Matrix getModelMatrix() {
		return model;
	}
	
	public void setSpeed(float value) {
		m_speed = value;
	}
	
	public float getSpeed() {
		return m_speed;
	}
	
	public BVBox getCollisionBV() {
		return type.getBV();
	}

	public boolean checkCollision(Vector pos) {
		// The cheap sphere test comes first. Only points inside it pay for the matrix inversion
		// and the box test in the car's local space.
		if (!bv.contains(pos)) return false;
		
		// more detailled test
		invert.invert(model);
		return type.getBV().pointIntersection(invert, pos);
	}
	
	public void setDestroyed() {
		destroyed = true;
	}
	
	public TrainCarType getType() {
		return type;
	}
	
	public boolean pick(Vector cam_ray_pos, Vector cam_ray_dir) {
		// visible is the cache from the latest draw, so a car never drawn yet, or culled last
		// frame, cannot be picked.
		if (!visible) return false;
		return (bv.rayIntersection(cam_ray_pos, cam_ray_dir) < Mermaid.getInfinity());
	}
	
	public ResourceType getResource() {
		return type.getResource();
	}
	
	public boolean isEmpty() {
		return !is_full;
	}
	
	public float getWeight() {
		// A full car weighs three times its type weight: 100 becomes 300.
		return is_full ? 3 * type.getWeight() : type.getWeight(); 
	}
		
	public void fill(Building origin) {
		is_full = true;
		// The load flag and the origin are always set and cleared together.
		building_origin = origin;
	}
	
	public Building getOrigin() {
		return building_origin;
	}
	
	public void empty() {
		is_full = false;
		building_origin = null;
	}

	public float getSize() {
		return type.getSize();
	}

	public void setType(TrainCarType t) {
		type = t;
	}

	/********************************************/
	/* cpu workflow interface                   */
	/********************************************/
	
	/**
	 * Return current position in 3D space
	 * 
	 * @return the vector
	 */
	public Vector getPos() {
		return m_pos;
	}
	
	/**
	 * Return the forward direction, tangent to the rail.
	 * 
	 * @return the vector
	 */
	public Vector getDir() {
		return forward;
	}
	
	public void setCrashDir(Vector dir) {
		crash_dir.set(dir);
	}

	public void setCrashRotation(float a) {
		crash_rotate = a;
	}

	public void setCrashTime(float t) {
		crash_time = t;
	}
	
	public float getCrashTime() {
		return crash_time;
	}
	
	public float getCrashRotation() {
		return crash_rotate;	
	}

	public Vector getCrashDir() {
		return crash_dir;
	}
	
	public void setGravitySpeed(float value) {
		gravity_speed = value;
	}
	
	public float getGravitySpeed() {
		return gravity_speed;
	}
	
	/**
	 * Set new position and direction mainly for first positionning. Model matrix is then computed.
	 * 
	 * @param new_pos
	 * @param new_dir
	 */
	public void moveTo(Vector new_pos, Vector new_dir) {

		m_pos.set(new_pos);
		forward.set(new_dir);
		up.set(0, 1, 0, 1);
		// side = up × forward, then up is rebuilt from forward × side, giving an orthogonal basis.
		// new_dir must not be vertical, or side becomes zero.
		side.cross(up, forward);
		side.normalize();
		up.cross(forward, side);
		rot.setLookAt(forward, side, up);
		trans.setIdentity();
		trans.translate(m_pos);
		// trans × rot: the car is rotated about its own origin, then moved to m_pos.
		model.multiplyMM(trans, rot);

	}

	/**
	 * Place the car on the x axis at the given offset, facing -x. Model matrix is then computed.
	 * 
	 * @param dec
	 */
	public void moveTo(float dec) {

		m_pos.set(dec,0,0,0);
		forward.set(-1, 0, 0, 1);
		up.set(0, 1, 0, 1);
		// With up +y and forward -x, side is already the unit z axis, so no normalize is needed.
		side.cross(up, forward);
		rot.setLookAt(forward, side, up);		
		trans.setIdentity();
		trans.translate(m_pos);
		model.multiplyMM(trans, rot);

	}

	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * Update the bounding volume used for culling and picking.
	 * 
	 * @param dtime
	 * @param speed
	 */
	public void compute(float dtime, float speed) {

		// The sphere radius is 80% of the car size: size 10 gives 8.
		bv.set(m_pos, type.getSize() * 0.8f);
	}
	
	/**
	 * Cull the car against the camera frustum, then animate and draw it when visible.
	 */
	public void draw(ShaderLighting shader, Camera camera, LightDirectional light, float dtime, float speed, boolean accelerating, boolean ghost) {

		// The visibility cache is written before the type check, and drawShadowMap reads it, so
		// draw must run first each frame.
		visible = bv.isInFrustrum(camera.getFrustrum());
		if (!visible) return;
		if (type == null) return;

		anim_t = type.computeAnimation(anim_t, dtime, speed);
		// Destroyed cars emit no effects, and fx_t stays frozen.
		if (!destroyed) fx_t = type.drawFx(fx_t, model, dtime, speed, accelerating);
		type.draw(shader, camera, light, model, is_full, anim_t, destroyed, ghost);
	}

	public void drawShadowMap(ShaderShadowMap shader_shadow, LightDirectional light) {

		if (!visible) return;
		if (type == null) return;
		
		type.drawShadowMap(shader_shadow, light, model, is_full, destroyed);
	}
}
