package com.telrafen.mermaid;

import com.telrafen.system.Utils;

/**
 * BVSphere is a bounding volume sphere
 * 
 */
public class BVSphere {
	/**
	 * The center is stored with w = 1 and is owned by this sphere.
	 */
	private Vector center;
	private float r;

	/**
	 * creates the bounding volume. the volume itself is simply a position and
	 * radius couple
	 */
	public BVSphere () {
		center = new Vector();
	}

	/**
	 * creates the bounding volume for the sphere
	 * 
	 * @param pos
	 *            - the position of the sphere volume
	 * @param radius
	 *            - the radius of the sphere volume
	 */
	public void set (Vector pos, float radius) {
		// The components are copied, so the caller may reuse pos afterwards.
		center.set(pos.x(), pos.y(), pos.z(), 1);
		r = radius;
	}

	/**
	 * get the center of the spehere
	 * 
	 * @return the center position of the sphere
	 */
	public Vector getCenter () {
		// This returns the internal vector. Changing it moves the sphere.
		return center;
	}

	/**
	 * get the sphere's radius
	 * 
	 * @return radius of the sphere
	 */
	public float getRadius () {
		return r;
	}

	/**
	 * frustrum culling against the right, left, top and bottom planes. the
	 * near and far planes are not tested.
	 * 
	 * @return true if the sphere is inside the frustrum, false as soon as the
	 *         sphere is found outside one of the tested planes.
	 */
	public boolean isInFrustrum (Frustrum frustrum) {
		// A sphere is culled only when its center lies at least one radius on the negative side of
		// a plane. Spheres crossing a plane count as inside, and exactly touching from outside
		// counts as outside.
		float neg_radius = -r;
		if (frustrum.getRightPlane().signedDistance(center) <= neg_radius) {
			return false;
		}

		if (frustrum.getLeftPlane().signedDistance(center) <= neg_radius) {
			return false;
		}

		if (frustrum.getTopPlane().signedDistance(center) <= neg_radius) {
			return false;
		}

		if (frustrum.getBottomPlane().signedDistance(center) <= neg_radius) {
			return false;
		}
		return true;
	}

	/**
	 * contains test. check if a vextor is inside the sphere
	 * 
	 * @param pos
	 *            - position to test
	 * @return true is the point is inside the sphere's radius, false otherwise
	 */
	public boolean contains (Vector pos) {
		// Squared distances are compared to avoid a square root. A point on the surface counts as
		// inside.
		return Vector.distance2(pos, center) <= r * r;
	}

	/**
	 * raytracing test. the ray is expected to be already transformed in the
	 * sphere space.
	 * 
	 * @param pos
	 *            - The origin of the ray. Direction is expected to be unit.
	 * @param dir
	 *            - the direction of the ray.
	 * @return the distance from the ray origin to the intersection point if the
	 *         ray hits the sphere, infinity otherwise
	 */
	public float rayIntersection (Vector pos, Vector dir) {
		float lx = center.x() - pos.x();
		float ly = center.y() - pos.y();
		float lz = center.z() - pos.z();
		// s is the length of the center offset projected on dir, and m2 below is the squared
		// distance from the center to the ray's line. Both assume dir is unit length.
		float s = dir.x() * lx + dir.y() * ly + dir.z() * lz;
		float l2 = lx * lx + ly * ly + lz * lz;
		float r2 = r * r;

		// The center is behind the origin and the origin is outside, so no hit is ahead of the
		// ray.
		if (s < 0 && l2 > r * r) {
			return Mermaid.getInfinity();
		}

		float m2 = l2 - s * s;

		if (m2 > r2) {
			return Mermaid.getInfinity();
		}

		float q = Utils.sqrt(r2 - m2);
		float t = 0;

		// From outside, the near hit s - q is returned. From inside, the exit s + q is returned.
		// Example: center (0,0,5), r 1, origin 0, dir (0,0,1) gives s 5, q 1, t 4.
		if (l2 > r2) {
			t = s - q;
		} else {
			t = s + q;
		}
		return t;
	}

	/**
	 * sphere intersection test. both shperes are already transformed in world
	 * space.
	 *  
	 * @param sphere - the other sphere to test against
	 * @return true is the shperes intersect
	 */
	public boolean sphereIntersection (BVSphere sphere) {
		float t = sphere.getRadius() + r;
		// The comparison is strict, so spheres that only touch do not intersect. This differs from
		// the box-sphere test.
		return Vector.distance2(center, sphere.getCenter()) < t * t;
	}
}
