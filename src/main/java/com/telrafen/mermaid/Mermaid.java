/*
 * Holds two shared float constants: a large value used as infinity, 10E6 (that is 1e7), and a tiny
 * epsilon, 10E-20 (1e-19).
 */
package com.telrafen.mermaid;

public class Mermaid {

	/**
	 * Ce fichier définit les constantes de base
	 * 
	 */
	
	private static final float MERMAID_INFINITY = (float)10E6;
	private static final float MERMAID_EPSILON = (float)10E-20;
	

	public static float getInfinity() {
	    return MERMAID_INFINITY;
    }
    
    public static float getEpsilon() {
	    return MERMAID_EPSILON;
    }
    
}
