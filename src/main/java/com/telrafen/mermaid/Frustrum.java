package com.telrafen.mermaid;

/**
 * Frustrum contains the six planes to cull the objects
 */
public class Frustrum {
	private Plane right;
	private Plane left;
	private Plane top;
	private Plane bottom;
	private Plane near;
	private Plane far;

	/**
	 * contructor
	 */
	public Frustrum () {
		right = new Plane();
		left = new Plane();
		top = new Plane();
		bottom = new Plane();
		near = new Plane();
		far = new Plane();
	}

	/**
	 * compute the 6 planes of the frustrum. the frustrum is extracted from the
	 * VP matrix (view-projection).
	 * 
	 * @param vp
	 *            - the camera view-projection matrix
	 */
	public void computePlanes (Matrix vp) {
		// The data is read column-major, so m[3], m[7], m[11] and m[15] form the fourth row. Each
		// plane is that row plus or minus the x, y or z row.
		float[] m = vp.getData();

		float m3 = m[3];
		float m7 = m[7];
		float m11 = m[11];
		float m15 = m[15];

		right.set(
				m3 - m[0],
				m7 - m[4],
				m11 - m[8],
				m15 - m[12]);
		// Normalizing makes signedDistance a true distance, which BVSphere compares against its
		// radius.
		right.normalize();

		left.set(
				m[0] + m3,
				m[4] + m7,
				m[8] + m11,
				m[12] + m15);
		left.normalize();

		top.set(
				m3 - m[1],
				m7 - m[5],
				m11 - m[9],
				m15 - m[13]);
		top.normalize();

		bottom.set(
				m[1] + m3,
				m[5] + m7,
				m[9] + m11,
				m[13] + m15);
		bottom.normalize();

		far.set(
				m3 - m[2],
				m7 - m[6],
				m11 - m[10],
				m15 - m[14]);
		far.normalize();

		// The near plane uses z + w, matching a clip range of z from -w to w.
		near.set(
				m[2] + m3,
				m[6] + m7,
				m[10] + m11,
				m[14] + m15);
		near.normalize();
	}

	/**
	 * @return the right Plane
	 */
	public Plane getRightPlane () {
		return right;
	}

	/**
	 * @return the left Plane
	 */
	public Plane getLeftPlane () {
		return left;
	}

	/**
	 * @return the top Plane
	 */
	public Plane getTopPlane () {
		return top;
	}

	/**
	 * @return the bottom Plane
	 */
	public Plane getBottomPlane () {
		return bottom;
	}


	/**
	 * @return the near Plane
	 */
	public Plane getNearPlane () {
		return near;
	}

	/**
	 * @return the far Plane
	 */
	public Plane getFarPlane () {
		return far;
	}

}
