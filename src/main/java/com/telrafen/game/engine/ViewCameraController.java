/*
 * Drives an orbit camera over the ground from touch input. The committed state (look point lx and
 * ly, zoom, rotate) is kept apart from the pending deltas of the gesture or drag in progress.
 * gesture_end and drag_end add those deltas into the committed values. update runs each frame: it
 * clamps the pan, rotates init_dir about the vertical axis and scales it by the zoom to place the
 * camera above the look point. In a split mode it also shifts the view sideways.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.MermaidFile;
import com.telrafen.mermaid.MermaidResource;
import com.telrafen.mermaid.Vector;
import com.telrafen.splash.GestureListener;
import com.telrafen.splash.TouchListener;

public class ViewCameraController implements GestureListener, TouchListener {

	private float lx, ly;
	private float max_size;
	private boolean third_mode;
	
	/**
	 * Pending pan in world x and z, shown by update but only committed by drag_end.
	 */
	private float wanted_dx, wanted_dy;
	
	private Camera cam;

	private float pinch_scale; //2

	private float zoom;
	private float wanted_zoom; //0
	
	private float rotate; //0
	private float wanted_rotate; //0

	
	private Vector look_pos;
	private Vector camera_pos;
	private Vector init_dir;
	private Vector dir;
	private Matrix view_matrix;
	private Vector res_pos;
	private Vector res_dir;
	
	private Vector world_start;
	private Vector world_end;
	
	private boolean first_half_mode;
	private boolean second_half_mode;
	
	/**
	 * Bounds for zoom plus the pending pinch zoom.
	 */
	private float zoom_min, zoom_max;
	
	private boolean has_move;
	
	public ViewCameraController(Camera camera, float zmin, float zmax) {
		cam = camera;

		pinch_scale = 2;
	
		zoom = zmax;
		wanted_zoom = 0;
		
		rotate = 0;
		wanted_rotate = 0;
		
		look_pos = new Vector();
		camera_pos = new Vector();
		init_dir = new Vector();
		dir = new Vector();
		
		view_matrix = new Matrix();
		res_pos = new Vector();
		res_dir = new Vector();
		
		world_start = new Vector();
		world_end = new Vector();
		
		// Direction from the look point to the camera before rotation, 45 degrees above the
		// ground.
		init_dir.set(0,1,1,1);
		init_dir.normalize();
		look_pos.set(0, 0, 0, 1);
		
		first_half_mode = false;
		second_half_mode = false;
		
		zoom_min = zmin;
		zoom_max = zmax;
		
		has_move = false;
	}
	
	public void setMaxSize(float size) {
		max_size = size;
	}
	
	public boolean hasMove() {
		return has_move;
	}
	
	public void save(MermaidFile file) {
		file.writeFloat(zoom);
		file.writeFloat(rotate);
		file.writeFloat(lx);
		file.writeFloat(ly);
	}

	public void restore(MermaidResource file) {
		zoom = file.readFloat();
		rotate = file.readFloat();
		lx = file.readFloat();
		ly = file.readFloat();
	}
	
	@Override
	public void gesture(float p, float r) {
		wanted_zoom = pinch_scale * p;
		wanted_rotate = r;
		// Clamp so zoom stays in range: zoom 80, min 30, pinch_scale 0.1 and p -600 give -60,
		// which is cut to -50.
		if (wanted_zoom + zoom < zoom_min) wanted_zoom = zoom_min - zoom;
		if (wanted_zoom + zoom > zoom_max) wanted_zoom = zoom_max - zoom;
	}

	@Override
	public void gesture_end() {
		zoom += wanted_zoom;
		wanted_zoom = 0;
		rotate += wanted_rotate;
		wanted_rotate = 0;
	}

	@Override
	public boolean tap(float start_x, float start_y) {
		return false;
	}

	@Override
	public boolean drag_start(float start_x, float start_y) {
		return true;
	}

	@Override
	public void drag(float start_x, float start_y, float dx, float dy) {
		// The start and current screen points are both projected onto y = 0. The pan is start
		// minus end, recomputed from the drag start on each call, so the ground follows the
		// finger.
		cam.screenToWorld(res_pos, res_dir, start_x, start_y);
		float l = -res_pos.y() / res_dir.y();
		res_dir.multiply(l);
		world_start.add(res_pos, res_dir);
		
		cam.screenToWorld(res_pos, res_dir, start_x + dx, start_y + dy);
		l = -res_pos.y() / res_dir.y();
		res_dir.multiply(l);
		world_end.add(res_pos, res_dir);

		wanted_dx = world_start.x() - world_end.x();
		wanted_dy = world_start.z() - world_end.z();
	}

	@Override
	public void drag_end(float end_x, float end_y) {
		lx += wanted_dx;
		wanted_dx = 0;
		ly += wanted_dy;
		wanted_dy = 0;
		// has_move is only set here and never cleared.
		has_move = true;
	}

	public void moveTo(float x, float y) {
		lx = x;
		ly = y;
	}
	
	public void setSplitMode(boolean first_half, boolean second_half, boolean third) {
		first_half_mode = first_half;
		second_half_mode = second_half;
		third_mode = third;
	}
	
	public float getLookAtX() {
		return look_pos.x();
	}
	
	public float getLookAtZ() {
		return look_pos.z();
	}
	
	public void update(int width, int height) {
		// Pinch sensitivity shrinks as the screen gets wider: a width of 1200 gives 0.1.
		pinch_scale = 120f / width;
		
		cam.setViewport(width, height);
		cam.setProjectionPerspective(45, width, height, 1, 150);							
				
		// Clamping writes back into wanted_dx and wanted_dy, so drag_end commits an in-range
		// value: with max_size 100 and lx 95, a pending 10 becomes 5.
		if (lx + wanted_dx > +max_size) wanted_dx = +max_size - lx;
		if (lx + wanted_dx < -max_size) wanted_dx = -max_size - lx;
		
		if (ly + wanted_dy > +max_size) wanted_dy = +max_size - ly;
		if (ly + wanted_dy < -max_size) wanted_dy = -max_size - ly;
				
		look_pos.set(lx + wanted_dx, 0, ly + wanted_dy, 1);
		
		view_matrix.setIdentity();
		view_matrix.setRotate(rotate + wanted_rotate, 0, 1, 0);
		view_matrix.multiplyMV(dir, init_dir);
		
		// With rotate 0 and zoom 80, the camera sits about 56.6 up and 56.6 along z from the look
		// point.
		dir.multiply(zoom + wanted_zoom);
		
		camera_pos.add(look_pos, dir);

		cam.setTranslation(camera_pos.x(), camera_pos.y(), camera_pos.z());
		cam.lookAt(look_pos.x(), look_pos.y(), look_pos.z());
		
		cam.update();
		
		if (first_half_mode) {
			// Move the look point and the camera together by the ground offset from the look point
			// to the point under 3/4 width at mid height. This pushes the look point off-centre,
			// and getLookAtX and getLookAtZ then return the shifted point. The width * 3/4 is
			// integer arithmetic, so a width of 1001 gives 750.
			cam.screenToWorld(res_pos, res_dir, width * 3/4, height / 2);
			float l = -res_pos.y() / res_dir.y();
			res_dir.multiply(l);
			res_pos.add(res_dir);
			res_dir.substract(res_pos, look_pos);
			look_pos.add(res_dir);
			camera_pos.add(res_dir);
			cam.setTranslation(camera_pos.x(), camera_pos.y(), camera_pos.z());
			cam.lookAt(look_pos.x(), look_pos.y(), look_pos.z());
			cam.update();
		}
		else if (second_half_mode) {
			// Same shift, measured to the point under 1/4 width.
			cam.screenToWorld(res_pos, res_dir, width * 1/4, height / 2);
			float l = -res_pos.y() / res_dir.y();
			res_dir.multiply(l);
			res_pos.add(res_dir);
			res_dir.substract(res_pos, look_pos);
			look_pos.add(res_dir);
			camera_pos.add(res_dir);
			cam.setTranslation(camera_pos.x(), camera_pos.y(), camera_pos.z());
			cam.lookAt(look_pos.x(), look_pos.y(), look_pos.z());
			cam.update();			
		}
		else if (third_mode) {
			// Same shift, measured to the point under 4/6 width.
			cam.screenToWorld(res_pos, res_dir, width * 4/6, height / 2);
			float l = -res_pos.y() / res_dir.y();
			res_dir.multiply(l);
			res_pos.add(res_dir);
			res_dir.substract(res_pos, look_pos);
			look_pos.add(res_dir);
			camera_pos.add(res_dir);
			cam.setTranslation(camera_pos.x(), camera_pos.y(), camera_pos.z());
			cam.lookAt(look_pos.x(), look_pos.y(), look_pos.z());
			cam.update();						
		}
	}
}
