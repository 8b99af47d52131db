/*
 * Holds a rail path as a polyline of points with cached segment lengths, and answers position and
 * heading queries by distance along it. Each constructor fills points in one of three ways: from a
 * cubic between two end tangents with optional bridge ramps, by resampling part of another curve,
 * or by adopting a caller's array. Each then ends with cacheLengths, which get, getInvert and
 * getPos depend on. simplifyCurve thins the points and refreshes the lengths. The temp vectors are
 * scratch space written by get, getInvert and perpendicularDistance.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Vector;
import com.telrafen.ptypes.ArrayFloat;
import com.telrafen.ptypes.ArrayObject;
import com.telrafen.ptypes.ArrayShort;
import com.telrafen.system.Utils;

public class RailCurve {

	private ArrayFloat lengths_array;
	private float[] lengths; // cached version of all the lengths between all the points of the sublines pieces

	private Vector c_start;
	private Vector c_end;

	private Vector c_start_outdir;
	private Vector c_end_outdir;

	private Vector temp;
	private Vector temp2;
	private Vector temp3;
	private Vector temp4;
	
	/**
	 * Sum of lengths, written by cacheLengths. It replaces the total_length that the resampling
	 * constructor first stores.
	 */
	private float length;

	private int nb;

	private ArrayObject points; // all the detailed points of the subcurve

	public RailCurve(Vector start, Vector p1, Vector end, Vector p2, boolean bridge_mode) {

		temp = new Vector();
		temp2 = new Vector();
		temp3 = new Vector();
		temp4 = new Vector();
		
		c_start = new Vector();
		c_end = new Vector();

		c_start.set(start);
		c_end.set(end);

		c_start_outdir = new Vector();
		c_start_outdir.set(p1);
		c_start_outdir.normalize();

		c_end_outdir = new Vector();
		c_end_outdir.set(p2);
		c_end_outdir.normalize();
		
		// One point per whole unit of start-to-end distance, at least 4. A distance of 10.7 gives
		// nb = 10, sampled at t = 0, 1/9, ..., 1.
		float dir_length = Vector.distance(start, end);
		nb = (int) dir_length;

		// minimal at 4
		if (nb < 4) nb = 4;

		points = new ArrayObject(nb);

		for (int i = 0; i < nb; ++i) {

			float t = (float) i / (nb - 1);
			
			Vector v = new Vector();
			v.cubicInterp(start, p1, end, p2, t);
			points.set(i, v);
		}

		// smooth manually the curve to blend the ground with a cubic

if (bridge_mode && nb > 30) { // on bridge mode

	// All copies below are taken before every point is raised by 4. The ramps therefore run from
	// ground level at the very ends to the raised deck at points 14 and nb-15. The nb > 30 guard
	// keeps the two 15-point ramps from overlapping.
	int INTERP_NB = 15; // 15 points

	// The start ramp leaves point 0 along p1 and meets raised point 14 along the deck heading from
	// point 13. Both tangents have length 20.
	Vector bp0 = new Vector();
	bp0.set((Vector) points.get(0));

	Vector bp1 = new Vector();
	bp1.set((Vector) points.get(1));

	Vector bp2 = new Vector(); 
	bp2.set((Vector) points.get(13));
	
	Vector bp3 = new Vector(); 
	bp3.set((Vector) points.get(14));
	
	bp2.y(bp2.y() + 4);
	bp3.y(bp3.y() + 4);

	Vector bdir1 = new Vector();
	bdir1.set(p1);
	bdir1.normalize();
	bdir1.multiply(20);

	Vector bdir2 = new Vector();
	bdir2.substract(bp3, bp2);
	bdir2.normalize();
	bdir2.multiply(20);

	// The end ramp mirrors it, leaving raised point nb - 15 along the deck heading toward nb - 14
	// and reaching ground point nb - 1 along p2.
	Vector ebp0 = new Vector();
	ebp0.set((Vector) points.get(nb - 15));

	Vector ebp1 = new Vector();
	ebp1.set((Vector) points.get(nb - 14));

	Vector ebp2 = new Vector();
	ebp2.set((Vector) points.get(nb - 2));

	Vector ebp3 = new Vector();
	ebp3.set((Vector) points.get(nb - 1));

	ebp0.y(ebp0.y() + 4);
	ebp1.y(ebp1.y() + 4);

	Vector ebdir1 = new Vector();
	ebdir1.substract(ebp1, ebp0);
	ebdir1.normalize();
	ebdir1.multiply(20);

	Vector ebdir2 = new Vector();
	ebdir2.set(p2);
	ebdir2.normalize();
	ebdir2.multiply(20);

	// first up all points

	for (int i = 0; i < nb; ++i) {

		Vector v = (Vector) points.get(i);
		v.y(v.y() + 4);
	}

	// then insert interps at beginning and at end
		
	for (int i = 0; i < INTERP_NB; ++i) {
		
		float t = (float) i / (INTERP_NB - 1);
		
		Vector v = new Vector();
		v.cubicInterp(bp0, bdir1, bp3, bdir2, t);

		points.set(i, v);
	}

	for (int i = 0; i < INTERP_NB; ++i) {
		
		float t = (float) i / (INTERP_NB - 1);
		
		Vector v = new Vector();
		v.cubicInterp(ebp0, ebdir1, ebp3, ebdir2, t);

					// Ramp point i goes to index nb - 15 + i, so the last one replaces point nb -
					// 1.
					points.set(nb + i - INTERP_NB, v);
	}
} // bridge

		cacheLengths();
	}

	/**
	 * Resamples the stretch of curve starting at start_length into int(total_length) evenly spaced
	 * points, at least 4. For start_length 5 and total_length 10, the points are read at 5, 6.11,
	 * ..., 15. Positions past the source's end take its last point.
	 */
	public RailCurve(RailCurve curve, float start_length, float total_length, Vector start, Vector start_dir, Vector end, Vector end_dir) {

		c_start = new Vector();
		c_end = new Vector();

		c_start.set(start);
		c_end.set(end);

		c_start_outdir = new Vector();
		c_start_outdir.set(start_dir);
		c_start_outdir.multiply(-1); // start direction is stored reversed

		c_end_outdir = new Vector();
		c_end_outdir.set(end_dir);

		temp = new Vector();
		temp2 = new Vector();
		temp3 = new Vector();
		temp4 = new Vector();

		length = total_length;
				
		nb = (int) length;

		if (nb < 4) nb = 4;
		
		points = new ArrayObject(nb);

Vector pos = new Vector();
Vector dir = new Vector();

float segment_length = length / (nb - 1);

		for (int i = 0; i < nb; ++i) {

			curve.get(pos, dir, i * segment_length + start_length, false); // ignoring length

			Vector v;
			
			v = new Vector();
			v.set(pos);
			
			points.set(i, v);
		}

		cacheLengths();
	}

	/**
	 * Uses pts itself, so changes through either reference show in both until simplifyCurve
	 * installs a new array. Only the first pts_nb entries count. Directions are kept as given, not
	 * reversed.
	 */
	public RailCurve(ArrayObject pts, int pts_nb, Vector start, Vector start_dir, Vector end, Vector end_dir) { // SHARED points!!!!!!

		temp = new Vector();
		temp2 = new Vector();
		temp3 = new Vector();
		temp4 = new Vector();

		c_start = new Vector();
		c_end = new Vector();

		c_start.set(start);
		c_end.set(end);

		c_start_outdir = new Vector();
		c_start_outdir.set(start_dir);

		c_end_outdir = new Vector();
		c_end_outdir.set(end_dir);

		points = pts;
		nb = pts_nb;

		cacheLengths();
	}

	/**
	 * lengths[i] is the distance from point i to i + 1, and length is their sum. For points
	 * (0,0,0), (3,0,0), (3,4,0) that gives 3 and 4, total 7.
	 */
	private void cacheLengths() {

		Vector v1, v2;

		lengths_array = new ArrayFloat(nb - 1);
		lengths = lengths_array.get();

		length = 0;

		for (int i = 0; i < nb - 1; ++i) {

			v1 = (Vector) points.get(i);
			v2 = (Vector) points.get(i + 1);

			float segment_length = Vector.distance(v1, v2);

			lengths[i] = segment_length;

			length += segment_length;
		}
	}
	
	public Vector getStartVector() { // first start (not bridge adjusted)
	
	return c_start;
	}
	
	public Vector getStartDirVector() { // first start (not bridge adjusted)
		
		return c_start_outdir;
		}

	
	public Vector getEndVector() { // first end (not bridge adjusted)
		
		return c_end;
		}
	
public Vector getEndDirVector() { // first end (not bridge adjusted)
		
		return c_end_outdir;
		}

	/**
	 * Recursive line simplification. Spans of 3 or fewer intervals keep every point. Otherwise the
	 * span splits at the farthest point whenever it lies more than epsilon from the chord.
	 */
	private void simplifyCurve(int sc_start, int sc_end, ArrayObject pts, short[] mark, float epsilon) {
// epsilon is max tolerence value for distance (perpendicular distance)

		if (sc_end - sc_start <= 3) {
			
			for (int i = sc_start; i <= sc_end; ++i) mark[i] = 1;
			return;
		}

		// Interior marks are cleared first, so if no point lies beyond epsilon only this span's
		// two ends remain.
		for (int i = sc_start + 1; i < sc_end; ++i) {

		  mark[i] = 0;
		}

		mark[sc_start] = 1;
		mark[sc_end] = 1;

float dmax = 0;
		int index = sc_start;

		for (int i = sc_start + 1; i < sc_end; ++i) {
		
		  float d = perpendicularDistance((Vector) pts.get(sc_start), (Vector) pts.get(sc_end), (Vector) pts.get(i));
		  if (d > dmax) { dmax = d; index = i; }
		}

		if (dmax > epsilon) {

			simplifyCurve(sc_start, index, pts, mark, epsilon);
			simplifyCurve(index, sc_end, pts, mark, epsilon);
		}
	}

	/**
	 * Marks the points to keep, copies them in order into fresh vectors, and replaces points, nb
	 * and lengths. The first and last points always stay. Five points on a straight line all lie 0
	 * from the chord, so with epsilon 0 or more nb becomes 2.
	 */
	public void simplifyCurve(float epsilon) {
		
		short[] mark = new ArrayShort(nb).get();

		simplifyCurve(0, nb - 1, points, mark, epsilon);

		int count = 0;
		
		for (int i = 0; i < nb; ++i) {
			
			if (mark[i] == 1) ++count;
		}

		ArrayObject strip_res = new ArrayObject(count);
		for (int i = 0; i < count; ++i) strip_res.set(i, new Vector());

		int pos = 0;

		for (int i = 0; i < nb; ++i) {

			if (mark[i] == 1) {

				((Vector) strip_res.get(pos)).set((Vector) points.get(i));
				++pos;
			}
		}

		nb = strip_res.length();
		points = strip_res;

		cacheLengths();
	}

	/**
	 * Removes from l1 - p its part along the unit direction of l2 - l1 and returns the length of
	 * what remains. For l1 (0,0,0), l2 (10,0,0) and p (5,3,0): (-5,-3,0) minus (-5,0,0) leaves
	 * length 3.
	 */
	private float perpendicularDistance(Vector l1, Vector l2, Vector p) { // distance from p to the line l1-l2

		temp4.substract(l2, l1);
		temp4.normalize();

		temp.substract(l1, p);

		float cr = Vector.dot(temp, temp4);

		temp2.set(temp4);
		temp2.multiply(cr);

		temp3.substract(temp, temp2);

		return (temp3.length());
	}

	public float getLength() {

		return length;
	}

	/**
	 * Distance counts from the last point, and dir points toward the start. At or past the full
	 * length, pos is the first point and the overshoot is returned.
	 */
	public float getInvert(Vector pos, Vector dir, float position, boolean smooth) { // same as get, but walking the curve from its end

		float current_length = 0;

		if (position >= getLength()) {

			pos.set((Vector) points.get(0));
			dir.substract((Vector) points.get(0), (Vector) points.get(1));
			dir.normalize();
    
			return (position - getLength());
		}

		for (int i = nb - 1; i > 0; --i) {

			float segment_length = lengths[i - 1];

			if (current_length + segment_length > position) {

				Vector p1 = (Vector) points.get(i);
				Vector p2 = (Vector) points.get(i - 1);
				Vector p3 = p2; // if i = 1 ...

				if (smooth && i >= 2) {

					p3 = (Vector) points.get(i - 2);
				}

				pos.interp(p1, p2, (position -  current_length) / segment_length);

				if (smooth) {

					temp.substract(p2, p1);
					temp.normalize();

					temp2.substract(p3, p2);
					temp2.normalize();

					dir.interp(temp, temp2, (position - current_length) / segment_length);
					dir.normalize();
				} else {

					dir.substract(p2, p1);
					dir.normalize();
				}

				return 0;
			}

			current_length += segment_length;
		}

		pos.set((Vector) points.get(0));
		dir.substract((Vector) points.get(0), (Vector) points.get(1));
		dir.normalize();

		return 0;
	}

	/**
	 * Finds the segment holding distance position from the first point and interpolates inside it,
	 * returning 0. At or past length, pos is the last point, dir is the last segment's heading,
	 * and the overshoot is returned. With lengths 2 and 3, position 3.5 falls in segment 1 at
	 * fraction (3.5 - 2) / 3 = 0.5.
	 */
	public float get(Vector pos, Vector dir, float position, boolean smooth) {

		float current_length = 0;

		if (position >= getLength()) {

			pos.set((Vector) points.get(nb - 1));
			dir.substract((Vector) points.get(nb - 1), (Vector) points.get(nb - 2));
			dir.normalize();

			return (position - getLength());
		}

		for (int i = 0; i < nb - 1; ++i) {

			float segment_length = lengths[i];

			if (current_length + segment_length > position) {

				Vector p1 = (Vector) points.get(i);
				Vector p2 = (Vector) points.get(i + 1);
				Vector p3 = p2; // if i = size - 1 ...

				if (smooth && i < nb - 2) {

					p3 = (Vector) points.get(i + 2);
				}

				pos.interp(p1, p2, (position -  current_length) / segment_length);

				// With smooth, dir blends from this segment's heading to the next one's by the
				// same fraction, so the heading turns gradually across points.
				if (smooth) {

					temp.substract(p2, p1);
					temp.normalize();

					temp2.substract(p3, p2);
					temp2.normalize();

					dir.interp(temp, temp2, (position - current_length) / segment_length);
					dir.normalize();
				} else {

					dir.substract(p2, p1);
					dir.normalize();
				}

				return 0;
			}

			current_length += segment_length;
		}

		pos.set((Vector) points.get(nb - 1));
		dir.substract((Vector) points.get(nb - 1), (Vector) points.get(nb - 2));
		dir.normalize();

		return 0;
	}

	/**
	 * Same walk as get, without a direction.
	 */
	public float getPos(Vector pos, float position) {

		float current_length = 0;

		if (position >= getLength()) {

			pos.set((Vector) points.get(nb - 1));

			return (position - getLength());
		}

		for (int i = 0; i < nb - 1; ++i) {

			float segment_length = lengths[i];

			if (current_length + segment_length > position) {

				Vector p1 = (Vector) points.get(i);
				Vector p2 = (Vector) points.get(i + 1);

				pos.interp(p1, p2, (position -  current_length) / segment_length);

				return 0;
			}

			current_length += segment_length;
		}

		pos.set((Vector) points.get(nb - 1));
		return 0;
	}

	/**
	 * 2D test of segment P1-P2 against P3-P4. The two numerators over common_denominator are the
	 * crossing's parameters along the segments, and each must lie in 0 to 1, with the
	 * denominator's sign choosing the comparisons. Touching endpoints count as a crossing.
	 */
	public boolean segmentIntersect(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {


		boolean intersected = true;

float ax = x2 - x1;
float ay = y2 - y1;
float bx = x3 - x4;
float by = y3 - y4;
float cx = x1 - x3;
float cy = y1 - y3;

float alpha_numerator = by * cx - bx * cy;
float common_denominator = ay * bx - ax * by;
if (common_denominator > 0) {
if (alpha_numerator < 0 || alpha_numerator > common_denominator) intersected = false;
} else if (common_denominator < 0) {
if (alpha_numerator > 0 || alpha_numerator < common_denominator) intersected = false;
}

float betaNumerator = ax * cy - ay * cx;
if (common_denominator > 0) {
if (betaNumerator < 0 || betaNumerator > common_denominator) intersected = false;
} else if (common_denominator < 0) {
if (betaNumerator > 0 || betaNumerator < common_denominator) intersected = false;
}

if (common_denominator == 0) {

// parallel segments only intersect when collinear and overlapping
intersected = false;

// This is twice the signed area of triangle P1 P2 P3; only an exact zero counts as collinear.
double collinearityTestForP3 = x1 * (y2 - y3) + x2 * (double) (y3 - y1) + x3 * (y1 - y2);

if (collinearityTestForP3 == 0) {

if (
(x1 >= x3 && x1 <= x4) || (x1 <= x3 && x1 >= x4)
||
(x2 >= x3 && x2 <= x4) || (x2 <= x3 && x2 >= x4)
||
(x3 >= x1 && x3 <= x2) || (x3 <= x1 && x3 >= x2)
) if (
(y1 >= y3 && y1 <= y4) || (y1 <= y3 && y1 >= y4)
||
(y2 >= y3 && y2 <= y4) || (y2 <= y3 && y2 >= y4)
||
(y3 >= y1 && y3 <= y2) || (y3 <= y1 && y3 >= y2)
) {

intersected  = true;
}

}
}

return intersected;

	}

	/**
	 * Passes x and z as the 2D coordinates, so crossings are judged from above. At any step, if
	 * the curve segment's lowest y exceeds max(seg_start.y, seg_end.y + 3), or the given segment's
	 * lowest y exceeds max(p1.y, p2.y + 3), it returns false at once without testing later
	 * segments.
	 */
	public boolean intersect(Vector seg_start, Vector seg_end) {
		
		Vector p1, p2; // end points of the segment of the curve, to be compared with the given segment


		for (int i = 0; i < nb - 1; ++i) {

			p1 = (Vector) points.get(i);
			p2 = (Vector) points.get(i + 1);
			
			// u can exit without collides (as an optimizing)
			if (Utils.min(p1.y(), p2.y()) > Utils.max(seg_start.y(), seg_end.y() + 3)) return false;
			if (Utils.min(seg_start.y(), seg_end.y()) > Utils.max(p1.y(), p2.y() + 3)) return false;

  if (segmentIntersect(p1.x(), p1.z(), p2.x(), p2.z(), seg_start.x(), seg_start.z(), seg_end.x(), seg_end.z())) return true;
		}

		return false;
	}
}
