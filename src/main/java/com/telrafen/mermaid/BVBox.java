package com.telrafen.mermaid;

/**
 * BVBox is a bounding volume box
 * 
 */
public class BVBox {
	/**
	 * These are scratch vectors reused by every call. Two calls running at once on the same
	 * instance would overwrite each other's transformed inputs.
	 */
	private Vector pos_transf = new Vector();
	private Vector dir_transf = new Vector();
	private BVAABB aabb;

	/**
	 * build the box from the axis aligned box informations
	 * 
	 * @param xmin
	 *            - box minimum x
	 * @param xmax
	 *            - box maximum x
	 * @param ymin
	 *            - box minimum y
	 * @param ymax
	 *            - box maximum y
	 * @param zmin
	 *            - box minimum z
	 * @param zmax
	 *            - box maximum z
	 */
	public BVBox (float xmin, float xmax, float ymin, float ymax, float zmin,
				  float zmax) {
		aabb = new BVAABB(xmin, xmax, ymin, ymax, zmin, zmax);
	}

	/**
	 * create the bounding volume based on a serialization file
	 * 
	 * @param filename
	 *            - resource name in the resource manager
	 */
	public BVBox (String filename) {
		aabb = new BVAABB(filename);
	}

	/**
	 * raytracing test.
	 * 
	 * @param invert
	 *            - the inverse transformation of the box
	 * @param pos
	 *            - The origin of the ray in world coordinates. Direction is
	 *            expected to be unit.
	 * @param dir
	 *            - the direction of the ray in world ccordinates.
	 * @return the distance from the ray origin to the intersection point if the
	 *         ray hits the box, infinity otherwise
	 */
	public float rayIntersection (Matrix invert, Vector pos, Vector dir) {
		// If the inverse matrix scales, the transformed direction is no longer unit length, and
		// the result is measured in that direction's length rather than in world units.
		invert.multiplyMV(pos_transf, pos);
		invert.multiplyMV(dir_transf, dir);

		return aabb.rayIntersection(pos_transf, dir_transf);
	}

	/**
	 * sphere intersection.
	 * 
	 * @param invert
	 *            - the inverse transformation of the box
	 * @param pos
	 *            - center of the sphere in word coordinates
	 * @param radius
	 *            - radius of the sphere
	 * @return true of the sphere intersects the box
	 */
	public boolean sphereIntersection (Matrix invert, Vector pos, float radius) {
		// The radius is passed through untransformed, so this test assumes the box transformation
		// does not scale.
		invert.multiplyMV(pos_transf, pos);
		return aabb.sphereIntersection(pos_transf, radius);
	}

	/**
	 * point test
	 * 
	 * @param invert
	 *            - the inverse transformation of the box
	 * @param pos
	 *            - position of the point in world coordinates
	 * @return true if the point is inside the box
	 */
	public boolean pointIntersection (Matrix invert, Vector pos) {
		invert.multiplyMV(pos_transf, pos);
		return aabb.pointIntersection(pos_transf);
	}
}
