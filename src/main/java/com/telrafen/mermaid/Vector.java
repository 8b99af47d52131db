/*
 * Four-float x, y, z, w value whose array is handed straight to GL uniform calls. The arithmetic
 * uses only x, y and z; some methods copy w from the first operand, interp sets it to 1 and others
 * leave it as it is. Results are written into the receiver.
 */
package com.telrafen.mermaid;

import com.telrafen.ptypes.ArrayObjectable;

public class Vector implements ArrayObjectable{
	
	/**
	 * Defaults to (0,0,0,1) through the no-argument constructor.
	 */
	protected float[] data = new float[4];
	
	public Vector() {
		set(0,0,0,1);
	}
	
	public Vector(float x, float y, float z, float w) {
		set(x,y,z,w);
	}
	
	/**
	 * Returns the live array, so writes to it change this vector.
	 */
	public float[] getData() {
		return data;
	}
	
	@Override
	public String toString() {
		return "Vector[" + data[0] + " " + data[1] + " " + data[2] + " " + data[3] + "]";
	}
	
	public float x() {
		return data[0];
	}
	
	public float y() {
		return data[1];
	}
	
	public float z() {
		return data[2];
	}
	
	public float w() {
		return data[3];
	}
	
	public void x(float val) {
		data[0] = val;
	}
	
	public void y(float val) {
		data[1] = val;
	}
	
	public void z(float val) {
		data[2] = val;
	}
	
	public void w(float val) {
		data[3] = val;
	}
	
	public void set(float x, float y, float z, float w) {
		data[0] = x;
		data[1] = y;
		data[2] = z;
		data[3] = w;
	}
	
	public void set(Vector src) {
		data[0] = src.data[0];
		data[1] = src.data[1];
		data[2] = src.data[2];
		data[3] = src.data[3];
	}
	
	public float length() {
		return android.opengl.Matrix.length(data[0], data[1], data[2]);
	}
	
	//vectors shorter than 0.000001 are left unchanged
	public void normalize() {
		float length = android.opengl.Matrix.length(data[0], data[1], data[2]);
		if(length>0.000001f){
			data[0]/=length;
			data[1]/=length;
			data[2]/=length;
		}
	}
	
	//work with vectors and only vectors
	public void cross(Vector op1, Vector op2) {
		// The receiver must not be op1 or op2, since data[0] is overwritten before it is read
		// again. Example: (1,0,0) cross (0,1,0) gives (0,0,1).
		data[0] = op1.data[1]*op2.data[2] - op1.data[2]*op2.data[1];
		data[1] = op1.data[2]*op2.data[0] - op1.data[0]*op2.data[2];
		data[2] = op1.data[0]*op2.data[1] - op1.data[1]*op2.data[0];
		data[3] = op1.data[3];
	}
	
	public static float dot(Vector op1, Vector op2) {
		// w is ignored.
		return op1.data[0]*op2.data[0] + op1.data[1]*op2.data[1] + op1.data[2]*op2.data[2];
	}

	public void substract(Vector op1, Vector op2) {
		data[0] = op1.data[0] - op2.data[0];
		data[1] = op1.data[1] - op2.data[1];
		data[2] = op1.data[2] - op2.data[2];
		data[3] = op1.data[3];
	}
	
	public void substract(Vector op1) {
		data[0] -= op1.data[0];
		data[1] -= op1.data[1];
		data[2] -= op1.data[2];
		data[3] = op1.data[3];
	}
	
	public void add(Vector op1, Vector op2) {
		data[0] = op1.data[0] + op2.data[0];
		data[1] = op1.data[1] + op2.data[1];
		data[2] = op1.data[2] + op2.data[2];
		data[3] = op1.data[3];
	}
	
	public void add(Vector op) {
		data[0] += op.data[0];
		data[1] += op.data[1];
		data[2] += op.data[2];
	}
	
	/**
	 * Adds op scaled by lambda, e.g. (1,1,1) plus (2,0,0) with lambda 0.5 gives (2,1,1).
	 */
	public void addMulti(Vector op, float lambda) {
		data[0] += op.data[0]*lambda;
		data[1] += op.data[1]*lambda;
		data[2] += op.data[2]*lambda;
	}
	
	/**
	 * Sets this to op1 + op2*value.
	 */
	public void addMulti2(Vector op1, Vector op2, float value) {
		data[0] = op1.data[0] + op2.data[0]*value;
		data[1] = op1.data[1] + op2.data[1]*value;
		data[2] = op1.data[2] + op2.data[2]*value;
		data[3] = op1.data[3];
	}
	
	public void multiply(float value) {
		data[0] *= value;
		data[1] *= value;
		data[2] *= value;
	}
	
	public static float distance(Vector op1, Vector op2) {
		return android.opengl.Matrix.length(op1.data[0]-op2.data[0], op1.data[1]-op2.data[1], op1.data[2]-op2.data[2]);
	}
	
	/**
	 * Squared distance with no square root, for comparisons.
	 */
	public static float distance2(Vector op1, Vector op2) {
		float a = op1.data[0]-op2.data[0];
		float b = op1.data[1]-op2.data[1];
		float c = op1.data[2]-op2.data[2];
		return a*a+b*b+c*c;
	}
	
	public static float distanceFloat(float x, float y, float z) {
		return android.opengl.Matrix.length(x, y, z);
	}
	
	/**
	 * a=0 gives op1 and a=1 gives op2; a=0.25 gives 0.75*op1 + 0.25*op2.
	 */
	public void interp(Vector op1, Vector op2, float a) {
		float ma = 1.0f-a;
		data[0] = op1.data[0]*ma + op2.data[0]*a;
		data[1] = op1.data[1]*ma + op2.data[1]*a;
		data[2] = op1.data[2]*ma + op2.data[2]*a;
		data[3] = 1.0f;
	}
	
	/**
	 * Hermite blend of points p0, p1 and tangents m0, m1: at t=0 a is 1 and the rest 0, giving p0;
	 * at t=1 d is 1, giving p1. w is not written.
	 */
	public void cubicInterp(Vector p0, Vector m0, Vector p1, Vector m1, float t) {
		float t2 = t*t;
		float t3 = t*t2;
		float a = 2.0f*t3 - 3.0f*t2 + 1.0f;
		float b = t3 - 2.0f*t2 + t;
		float c = t3 - t2;
		float d = -2.0f*t3 + 3.0f*t2;
		
        data[0] = p0.data[0] * a + m0.data[0] * b + m1.data[0] * c + p1.data[0] * d;
        data[1] = p0.data[1] * a + m0.data[1] * b + m1.data[1] * c + p1.data[1] * d;
        data[2] = p0.data[2] * a + m0.data[2] * b + m1.data[2] * c + p1.data[2] * d;
	}
	
	public static float angle(Vector op1, Vector op2) {
		float cx = op1.data[1]*op2.data[2] - op1.data[2]*op2.data[1];
		float cy = op1.data[2]*op2.data[0] - op1.data[0]*op2.data[2];
		float cz = op1.data[0]*op2.data[1] - op1.data[1]*op2.data[0];
		
		float n = (float)Math.sqrt(cx*cx+cy*cy+cz*cz);
		// Uses the cross product length and the dot product, so inputs need not be normalized;
		// result is in radians from 0 to pi, e.g. (1,0,0) and (0,1,0) give atan2(1,0) = pi/2.
		return (float)Math.atan2(n, dot(op1, op2));
	}
}
