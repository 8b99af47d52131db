package com.telrafen.mermaid;

import com.telrafen.system.Utils;

/**
 * LightDirectional is only a directional light source (no position). the light
 * is only assigned a direction. the computation of shadow is included in the
 * light since the shadow draw must depend on a light. an orthogographic
 * projection is used to render the depth map
 */
public class LightDirectional {
	private Vector forward;
	private Vector up;
	private Vector side;
	private Matrix translation;
	private Matrix rotation;
	private Matrix projection;
	private Matrix temp;
	private Matrix vp;
	private Matrix mvp;
	private Matrix lightproj;
	private Matrix bias;
	private Frustrum frustrum;

	/**
	 * create a light source. the direction must be set with setDirection
	 */
	public LightDirectional () {
		forward = new Vector(0, 0, 0, 0);
		up = new Vector(0, 0, 0, 0);
		side = new Vector(0, 0, 0, 0);
		translation = new Matrix();
		rotation = new Matrix();
		projection = new Matrix();
		temp = new Matrix();
		vp = new Matrix();
		mvp = new Matrix();
		lightproj = new Matrix();
		bias = new Matrix();
		// The bias maps clip coordinates from -1..1 to 0..1 for shadow texture lookup and depth
		// comparison. Example: x -1 becomes 0 and x 1 becomes 1.
		bias.set(0.5f, 0, 0, 0, 0, 0.5f, 0, 0, 0, 0, 0.5f, 0, 0.5f, 0.5f, 0.5f,
				 1);
		frustrum = new Frustrum();
	}

	/**
	 * set direction and shadow map information. the translation is a position
	 * where the light is supposed to "be", even if a directional light can't
	 * have a single point as source. this point is the center of the
	 * orthogonal projection matrix. direction is the direction of the light
	 * 
	 * @param ox  - x of the position, aka "the center of the projection matrix"
	 * @param oy  - y of the position, aka "the center of the projection matrix"
	 * @param oz  - z of the position, aka "the center of the projection matrix"
	 * @param lx  - direction x of the light
	 * @param ly  - direction y of the light
	 * @param lz  - direction z of the light
	 * @param size - extent of the orthogonal projection: 2 * size on each side
	 *               horizontally and vertically, size in depth
	 */
	public void setDirection (float ox,
							  float oy,
							  float oz,
							  float lx,
							  float ly,
							  float lz,
							  float size) {
		forward.set(lx, ly, lz, 1);
		forward.normalize();

		// The up hint is chosen away from forward, as in Camera.lookAt, so the cross product does
		// not collapse.
		if (Utils.abs(forward.y()) < 0.95f) {
			up.set(0, 1, 0, 1);
		} else {
			if (Utils.abs(forward.x()) < 0.95f) {
				up.set(1, 0, 0, 1);
			} else {
				up.set(0, 0, 1, 1);
			}
		}
		side.cross(forward, up);
		side.normalize();

		// side and forward are unit and orthogonal, so the recomputed up is unit without
		// normalizing.
		up.cross(side, forward);

		rotation.set(
				side.x(), up.x(), -forward.x(), 0,
				side.y(), up.y(), -forward.y(), 0,
				side.z(), up.z(), -forward.z(), 0,
				0, 0, 0, 1);

		translation.setIdentity();
		translation.translate(-ox , -oy, -oz);

		// The projection spans 4 * size horizontally and vertically. Example: size 10 covers 40
		// units. The depth limits are -size and size around the position.
		projection.ortho(-size * 2, size * 2, -size * 2,
						 size * 2, -size, size);

		temp.multiplyMM(rotation, translation);
		vp.multiplyMM(projection, temp);
		// lightproj = bias * projection * rotation * translation.
		lightproj.multiplyMM(bias, vp);

		// Planes come from the unbiased vp, because the extraction assumes the -1..1 clip range.
		frustrum.computePlanes(getVP());
	}

	/**
	 * get the frustrum of the light, to use to cull the objects
	 * 
	 * @return the frustrum
	 */
	public Frustrum getFrustrum () {
		return frustrum;
	}

	/**
	 * compute mvp
	 * 
	 * @return the model-view-projection matrix
	 */
	public Matrix computeMVP (Matrix model) {
		mvp.multiplyMM(vp, model);
		return mvp;
	}

	/**
	 * computes the lightproj matrix to be multiplied by a vertex in model space
	 * 
	 * @return the biased light projection multiplied by the model matrix
	 */
	public Matrix computeProjectionMatrix (Matrix model) {
		// The result shares temp and is overwritten by the next setDirection or
		// computeProjectionMatrix call.
		temp.multiplyMM(lightproj, model);
		return temp;
	}

	/**
	 * get the projection matrix. this is the vp matrix with the bias
	 * 
	 * @return the projection matrix
	 */
	public Matrix getProjectionMatrix () {
		return lightproj;
	}

	/**
	 * get the viewprojection matrix
	 * 
	 * @return the viewprojection matrix
	 */
	public Matrix getVP () {
		return vp;
	}
}
