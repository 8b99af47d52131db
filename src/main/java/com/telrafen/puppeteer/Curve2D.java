/*
 * Loads a piecewise-linear curve of (x, y) points from a resource and samples it by distance along
 * x, interpolating between neighbouring points. load must run before get. When the point count is
 * zero it reads a single constant value; otherwise it reads the points and precomputes each
 * segment's x span and their total. get walks the segments, adding up spans until the running
 * total passes the requested input.
 */
package com.telrafen.puppeteer;

import com.telrafen.mermaid.MermaidResource;
import com.telrafen.mermaid.MermaidResourceManager;
import com.telrafen.mermaid.Vector;
import com.telrafen.ptypes.ArrayFloat;
import com.telrafen.ptypes.ArrayObject;

public class Curve2D {
    
    private int           nb;           /** Points number. */
    private float         length;       /** Curve total length. */
    private ArrayObject   points;       /** The points. */
    private ArrayFloat    lengths;      /** Subsections length. */
    
    private float         fixed_value;  /** Value if curve is a fixed value. */
    
    public Curve2D() {
        
    }
    
    public void load(String filename) {
       
        MermaidResource file = MermaidResourceManager.getResource(filename);

        nb = file.readInt();
        
        if(nb == 0) {
            fixed_value = file.readFloat();
            points = null;
            file.close();
            return;
        }
        
        points = new ArrayObject(nb);
        
        length = 0.0f;
        
        // Path points.
        int i;
        for(i = 0; i < nb; i++) {
            Vector v = new Vector(file.readFloat(), file.readFloat(), 0.0f, 1.0f);
            points.set(i, v);
        }
        
        // Path lengths
        length = 0.0f;
        lengths = new ArrayFloat(nb - 1);
        float l;
        Vector p1, p2;
        for(i = 0; i < nb - 1; i++) {
            
            p1 = (Vector) points.get(i);
            p2 = (Vector) points.get(i+1);
            
            // A segment's length is only its x difference, so for points with x 0, 10 and 30 the
            // lengths are 10 and 20 and the total is 30.
            l = p2.x() - p1.x();
            length += l;
            
            lengths.get()[i] = l;

        }
        
        file.close();
        
    }
    
    public void get(Vector pos, float x_length) {
    	
    	if(nb == 0) {
    		pos.x(0);
    		pos.y(fixed_value);
    		return;
    	}
    	
    	float current_length = 0;
    	
    	// Inputs at or beyond the total clamp to the last point. A negative input falls into the
    	// first segment with a negative factor.
    	if(x_length >= length) {
    		pos.set((Vector) points.get(nb - 1));
    		return;
    	}
    	
    	for(int i = 0; i < nb - 1; i++) {
    		
    		float segment_length = lengths.get()[i];
    		
    		// With the lengths 10 and 20 and an input of 15, the first segment is skipped and the
    		// second gives a factor of (15 - 10) / 20 = 0.25.
    		if(current_length + segment_length > x_length) {
    			
    			Vector p1 = (Vector) points.get(i);
    			Vector p2 = (Vector) points.get(i+1);
    			
    			float factor = (x_length - current_length) / segment_length;
    			
    			pos.interp(p1, p2, factor);
    			return;
    			
    		} 
    		
    		current_length += segment_length;
    		
    	}
    	
		// Reached when no segment contains the input, for example a negative input on a
		// single-point curve.
		pos.set((Vector) points.get(nb - 1));

    }
}
