/*
 * Packs several 4x4 matrices end to end in one float array, sixteen floats per slot, with slots
 * numbered from zero.
 */
package com.telrafen.mermaid;

public class MatrixArray {
	
	
	private float [] data;
	
	
	public MatrixArray(int nb) {
		this.data = new float [16*nb];
	}
	
	public float[] getData() {
		return this.data;
	}
	
	public void loadMatrix(int num, Matrix m) {
		for (int j=0; j<16; j++) {
			this.data[16*num+j] = m.getData()[j];
		}
	}
	
	
}
