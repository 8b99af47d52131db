package com.telrafen.mermaid;

import com.telrafen.system.Utils;

/**
 * BVAABB is a boundind volume axis aligned box.
 * 
 * it is encoded as minimum and maximum positions on each axis.
 */
public class BVAABB {
	private float xmin;
	private float xmax;
	private float ymin;
	private float ymax;
	private float zmin;
	private float zmax;

	/**
	 * crreate the bounding volume based on the axix aligned min and max
	 * positions
	 * 
	 * @param s_xmin
	 *            - box minimum x
	 * @param s_xmax
	 *            - box maximum x
	 * @param s_ymin
	 *            - box minimum y
	 * @param s_ymax
	 *            - box maximum y
	 * @param s_zmin
	 *            - box minimum z
	 * @param s_zmax
	 *            - box maximum z
	 */
	public BVAABB (float s_xmin, float s_xmax, float s_ymin, float s_ymax,
				   float s_zmin, float s_zmax) {
		xmin = s_xmin;
		xmax = s_xmax;
		ymin = s_ymin;
		ymax = s_ymax;
		zmin = s_zmin;
		zmax = s_zmax;
	}

	/**
	 * create the bounding volume based on a serialization file
	 * 
	 * @param filename
	 *            - resource name in the resource manager
	 */
	public BVAABB (String filename) {
		MermaidResource file = MermaidResourceManager.getResource(filename);
		xmin = file.readFloat();
		xmax = file.readFloat();
		ymin = file.readFloat();
		ymax = file.readFloat();
		zmin = file.readFloat();
		zmax = file.readFloat();
		file.close();
	}

	/**
	 * raytracing test. the ray is expected to be already transformed in the box
	 * space.
	 * 
	 * @param pos
	 *            - The origin of the ray. Direction is expected to be unit.
	 * @param dir
	 *            - the direction of the ray.
	 * @return the distance from the ray origin to the intersection point if the
	 *         ray hits the box, infinity otherwise
	 */
	public float rayIntersection (Vector pos, Vector dir) {
		float ox = pos.x();
		float oy = pos.y();
		float oz = pos.z();
		float dx = dir.x();
		float dy = dir.y();
		float dz = dir.z();

		// Slab test: tmin and tmax bound the ray parameter inside every slab seen so far, so they
		// start unbounded and each axis can only narrow them.
		float tmin = -Mermaid.getInfinity();
		float tmax = Mermaid.getInfinity();
		float t1;
		float t2;

		// A component within epsilon is treated as parallel to this slab, so the ray can only hit
		// if its origin already lies between the slab bounds (checked in the else branch).
		if (Utils.abs(dx) > Mermaid.getEpsilon()) {
			t1 = (xmax - ox) / dx;
			t2 = (xmin - ox) / dx;

			// The entry and exit values swap when the direction component is negative, so the
			// smaller one always tightens tmin and the larger one tmax.
			if (t1 < t2) {
				if (t1 > tmin) {
					tmin = t1;
				}
				if (t2 < tmax) {
					tmax = t2;
				}
			} else {
				if (t2 > tmin) {
					tmin = t2;
				}
				if (t1 < tmax) {
					tmax = t1;
				}
			}

			// An empty interval means the slabs do not overlap along the ray. tmax below zero
			// means the whole box lies behind the origin.
			if (tmin > tmax) {
				return Mermaid.getInfinity();
			}
			if (tmax < 0) {
				return Mermaid.getInfinity();
			}
		} else {
			if (ox > xmax || ox < xmin) {
				return Mermaid.getInfinity();
			}
		}

		if (Utils.abs(dy) > Mermaid.getEpsilon()) {
			t1 = (ymax - oy) / dy;
			t2 = (ymin - oy) / dy;

			if (t1 < t2) {
				if (t1 > tmin) {
					tmin = t1;
				}
				if (t2 < tmax) {
					tmax = t2;
				}
			} else {
				if (t2 > tmin) {
					tmin = t2;
				}
				if (t1 < tmax) {
					tmax = t1;
				}
			}

			if (tmin > tmax) {
				return Mermaid.getInfinity();
			}
			if (tmax < 0) {
				return Mermaid.getInfinity();
			}
		} else {
			if (oy > ymax || oy < ymin) {
				return Mermaid.getInfinity();
			}
		}

		if (Utils.abs(dz) > Mermaid.getEpsilon()) {
			t1 = (zmax - oz) / dz;
			t2 = (zmin - oz) / dz;

			if (t1 < t2) {
				if (t1 > tmin) {
					tmin = t1;
				}
				if (t2 < tmax) {
					tmax = t2;
				}
			} else {
				if (t2 > tmin) {
					tmin = t2;
				}
				if (t1 < tmax) {
					tmax = t1;
				}
			}

			if (tmin > tmax) {
				return Mermaid.getInfinity();
			}
			if (tmax < 0) {
				return Mermaid.getInfinity();
			}
		} else {
			if (oz > zmax || oz < zmin) {
				return Mermaid.getInfinity();
			}
		}
		// When the origin is inside the box, tmin is not positive and the exit distance is
		// returned. Example: box -1..1 on all axes, origin 0, dir (1,0,0) gives tmin -1 and tmax
		// 1, so the result is 1. The value counts lengths of dir, so it is a distance only for a
		// unit direction. A direction with all three components within epsilon leaves tmax
		// infinite.
		return tmin > 0 ? tmin : tmax;
	}

	/**
	 * sphere intersection. the sphere is expected to be already transformed in
	 * the box space.
	 * 
	 * @param pos
	 *            - center of the sphere
	 * @param radius
	 *            - radius of the sphere
	 * @return true of the sphere intersects the box
	 */
	public boolean sphereIntersection (Vector pos, float radius) {
		// d sums the squared gap between the center and the box on each axis. Axes where the
		// center lies within the bounds add nothing.
		float d = 0;
		float e;
		e = (pos.x() - xmin);
		if (e < 0) {
			// A single axis gap larger than the radius already rules out contact, so the test
			// returns without finishing the sum.
			if (e < -radius) {
				return false;
			}
			d += e * e;
		} else {
			e = (pos.x() - xmax);
			if (e > 0) {
				if (e > radius) {
					return false;
				}
				d += e * e;
			}
		}
		e = (pos.y() - ymin);
		if (e < 0) {
			if (e < -radius) {
				return false;
			}
			d += e * e;
		} else {
			e = (pos.y() - ymax);
			if (e > 0) {
				if (e > radius) {
					return false;
				}
				d += e * e;
			}
		}
		e = (pos.z() - zmin);
		if (e < 0) {
			if (e < -radius) {
				return false;
			}
			d += e * e;
		} else {
			e = (pos.z() - zmax);
			if (e > 0) {
				if (e > radius) {
					return false;
				}
				d += e * e;
			}
		}
		// A sphere that exactly touches the box (d equal to radius squared) counts as
		// intersecting.
		return !(d > radius * radius);
	}

	/**
	 * point test. the given point is expated to be already transformed in the
	 * box space.
	 * 
	 * @param pos
	 *            - position of the point
	 * @return true if the point is inside the box
	 */
	public boolean pointIntersection (Vector pos) {
		// The bounds are inclusive, so points on a face are inside.
		return pos.x() >= xmin && pos.x() <= xmax && pos.y() >= ymin
				&& pos.y() <= ymax && pos.z() >= zmin && pos.z() <= zmax;
	}
}
