/*
 * A plane stored as a normal n and a term p, so signedDistance is dot(n, v) + p; normalize makes n
 * unit length and scales p by the same factor.
 */
package com.telrafen.mermaid;

public class Plane {
	
	private Vector n;
	private float p;
	
	public Plane() {
		n = new Vector();
	}
	
	public void set(float a, float b, float c, float d) {
		n.set(a, b, c, 0.0f);
		p = d;
	}

	public void normalize() {
		float rdist = 1.0f/Vector.distanceFloat(n.x(), n.y(), n.z());
		n.x(n.x()*rdist);
		n.y(n.y()*rdist);
		n.z(n.z()*rdist);
		p*=rdist;
	}

	public float signedDistance(Vector v) {
		return Vector.dot(n, v) + p;
	}	
	
	
}
