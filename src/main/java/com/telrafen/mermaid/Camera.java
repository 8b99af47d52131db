package com.telrafen.mermaid;

import com.telrafen.system.Utils;

/**
 * Camera - the main camera of the scene, responsible of the projection
 * 
 */
public class Camera {
	private float viewport_width;
	private float viewport_height;
	private Matrix projection = new Matrix();
	private Matrix translation = new Matrix();
	private Matrix rotation = new Matrix();
	/**
	 * temp, tempV and mvp are scratch storage shared by all calls. A matrix returned by computeMVP
	 * is overwritten by the next call.
	 */
	private Matrix temp = new Matrix();
	private Matrix vp = new Matrix();
	private Matrix vp_inv = new Matrix();
	private Matrix mvp = new Matrix();
	private Vector tempV = new Vector();
	private Vector position = new Vector();
	private Vector forward = new Vector();
	private Vector up = new Vector();
	private Vector side = new Vector();
	private Vector look = new Vector();
	private Frustrum frustrum;

	/**
	 * create a camera with identity matrices (position 0,0,0 and no rotation)
	 */
	public Camera () {
		projection.setIdentity();
		translation.setIdentity();
		rotation.setIdentity();
		vp.setIdentity();
		mvp.setIdentity();
		frustrum = new Frustrum();
	}

	/**
	 * set the viewport
	 * 
	 * @param width  - widthof the viewport
	 * @param height - height of the viewport
	 */
	public void setViewport (float width, float height) {
		viewport_width = width;
		viewport_height = height;
	}

	/**
	 * creates a perspective projection of the camera. this builds the
	 * projection matrix
	 * 
	 * @param fov    - vertical field of view of the camera, in degrees
	 * @param w      - width of the viewport
	 * @param h      - height of the viewport
	 * @param zNear  - distance of the near plane
	 * @param zFar   - distance to the far plane
	 */
	public void setProjectionPerspective (float fov, float w, float h,
										  float zNear, float zFar) {
		float aspect = w / h;

		// pi * fov / 360 is half the field of view in radians. Example: fov 90 gives tan(pi/4) =
		// 1, so ymax equals zNear. The width follows from the aspect ratio.
		float ymax = zNear * Utils.tan(3.1415927f * fov / 360);
		float ymin = -ymax;
		float xmin = ymin * aspect;
		float xmax = ymax * aspect;

		projection.setIdentity();
		projection.frustrum(xmin, xmax, ymin, ymax, zNear, zFar);
	}

	/**
	 * set the camera position. this builds the view translation matrix
	 * 
	 * @param x      - camera's position X
	 * @param y      - camera's position Y
	 * @param z      - camera's position Z
	 */
	public void setTranslation (float x, float y, float z) {
		translation.setIdentity();
		// The view moves the world by the negated camera position. The position itself is kept for
		// lookAt and screenToWorld.
		translation.translate(-x, -y, -z);
		position.set(x, y, z, 1);
	}

	/**
	 * set the camera rotation. this builds the view rotation matrix
	 * 
	 * @param angle  - camera's rotation angle on the given axis
	 * @param x      - camera's rotation x
	 * @param y      - camera's rotation y
	 * @param z      - camera's rotation z
	 */
	public void setRotation (float angle, float x, float y, float z) {
		// The view rotation is the inverse of the camera rotation, which is the same axis with the
		// negated angle.
		rotation.setRotate(-angle, x, y, z);
	}

	/**
	 * @return the camera position
	 */
	public Vector getPosition () {
		return position;
	}

	/**
	 * @return the camera look
	 */
	public Vector getLookAt () {
		return look;
	}

	/**
	 * set the camera's rotation so that it looks from its current position to
	 * the given point. all axis are manually retrieved. nothing changes if the
	 * point is too close to the camera position.
	 * 
	 * @param x
	 *            - camera's look at x
	 * @param y
	 *            - camera's look at y
	 * @param z
	 *            - camera's look at z
	 */
	public void lookAt (float x, float y, float z) {
		// This uses the current position, so setTranslation must be called first. look is updated
		// even when the rotation is left unchanged.
		look.set(x, y, z, 1);

		float length = Vector.distance(look, position);

		if (length > 0.000001f) {
			forward.set((look.x() - position.x()) / length,
						(look.y() - position.y()) / length,
						(look.z() - position.z()) / length, 1);

			// The up hint must not be nearly parallel to forward, or the cross product below nears
			// zero. The hint falls back to x, then to z.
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

			// Recomputes up perpendicular to both axes. side and forward are unit and orthogonal,
			// so up needs no normalize.
			up.cross(side, forward);

			// forward enters negated because the view looks down -z.
			rotation.set(side.x(), up.x(), -forward.x(), 0, side.y(), up.y(),
						 -forward.y(), 0, side.z(), up.z(), -forward.z(), 0, 0,
						 0, 0, 1);
		}
	}

	/**
	 * update the camera's view-projection (vp)
	 */
	public void update () {
		// vp = projection * rotation * translation. Any setter leaves vp and the frustrum stale
		// until this runs again.
		temp.multiplyMM(rotation, translation);
		vp.multiplyMM(projection, temp);
		frustrum.computePlanes(getVP());
	}

	/**
	 * @return the camera's frustrum
	 */
	public Frustrum getFrustrum () {
		return frustrum;
	}

	/**
	 * computes the model-view-projection matrix (mvp)
	 * 
	 * @return the computed modelviewprojection matrix
	 */
	public Matrix computeMVP (Matrix model) {
		mvp.multiplyMM(vp, model);
		return mvp;
	}

	/**
	 * get the viewprojection matrix
	 * 
	 * @return the viewprojection matrix
	 */
	public Matrix getVP () {
		return vp;
	}

	/**
	 * reversed projection matrices, from screen to world. computes the position
	 * and direction from a screen coordinate and this camera.
	 * 
	 * @param res_pos  - pass a Vector to retrieve the position
	 * @param res_dir  - pass a Vector to retrieve the direction
	 * @param x        - pixel's x position relative to the origin of the screen
	 * @param y        - pixel's y position relative to the origin of the screen
	 */
	public void screenToWorld (Vector res_pos, Vector res_dir, float x, float y) {
		// Pixel to normalized device coordinates, with y flipped because screen y grows downward
		// and z -1 on the near plane. Example: on an 800x480 viewport, pixel (400,240) maps to
		// (0,0).
		tempV.set((x / viewport_width) * 2 - 1, ((viewport_height - y) / viewport_height) * 2 - 1, -1, 1);
		vp_inv.invert(vp);
		vp_inv.multiplyMV(res_pos, tempV);

		// When w is zero, res_dir is left unchanged.
		if (res_pos.w() != 0) {
		    res_pos.set(res_pos.x() / res_pos.w(), res_pos.y() / res_pos.w(), res_pos.z() / res_pos.w(), 1);
		    // The ray runs from the camera position through the unprojected near-plane point.
		    res_dir.substract(res_pos, position);
		    res_dir.normalize();
		}
	}

	/**
	 * reversed projection matrices, from world to screen. computes a screen
	 * position from a vector position and this camera.
	 * 
	 * @param res  - Vector to retreive the result. this Vector contains the x
	 *               and y pixel position on the screen. it also contains the z
	 *               information that can be used for picking for instance. w is
	 *               1. If the projected w of the point is 0, the x, y, z and w
	 *               values will equal to -10000000 (minus ten millions).
	 * 
	 * @param pos - world position of the vector to project to camera coordinate.
	 */
	public void worldToScreen (Vector res, Vector pos) {
		vp.multiplyMV(tempV, pos);

		if (tempV.w() == 0) {
			res.set(-Mermaid.getInfinity(), -Mermaid.getInfinity(), -Mermaid.getInfinity(), -Mermaid.getInfinity());
		} else {
			// NDC to pixels with y flipped. Example: NDC (0,0) becomes the viewport center. z
			// stays in NDC depth for picking.
			res.set((tempV.x() / tempV.w() * 0.5f + 0.5f) * viewport_width,
					(tempV.y() / tempV.w() * -0.5f + 0.5f) * viewport_height,
					tempV.z() / tempV.w(), 1);
		}
	}
}
