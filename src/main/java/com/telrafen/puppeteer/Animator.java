/*
 * Drives a transform matrix from six keyframe curves loaded from resources named after one base
 * name: three for position and three for rotation. load must run before animateMatrix, because it
 * creates the curves and the scratch vectors and matrices that animateMatrix reuses on every call.
 * compute advances a frame position by elapsed time. animateMatrix samples every curve at that
 * position, combines the three rotations into the target matrix and then applies the translation.
 */
package com.telrafen.puppeteer;

import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.MermaidResource;
import com.telrafen.mermaid.MermaidResourceManager;
import com.telrafen.mermaid.Vector;
import com.telrafen.system.Utils;

public class Animator {

	// Curves
    private Curve2D curve_px;
    private Curve2D curve_py;
    private Curve2D curve_pz;
    private Curve2D curve_rx;
    private Curve2D curve_ry;
    private Curve2D curve_rz;
    
    // Animation properties
    private float fps;
    private float frame_nb;

    // Computations vectors
    private Vector px;
    private Vector py;
    private Vector pz;
    private Vector rx;
    private Vector ry;
    private Vector rz;

    // Computations matrix
    private Matrix rotx;
    private Matrix roty;
    private Matrix rotz;
    private Matrix temp;
    
    public Animator() {
    	

    }

    
    public void load(String filename) {
    	
        MermaidResource file = MermaidResourceManager.getResource(filename);

    	// The header holds the frame rate as a short followed by the frame count as an int, read
    	// in that order.
    	fps = file.readShort();
        frame_nb = file.readInt();
        file.close();
        
       
        curve_px = new Curve2D();
        curve_px.load(Utils.strcat(filename, "px.cu"));
        
        curve_py = new Curve2D();
        curve_py.load(Utils.strcat(filename, "py.cu"));
        
        curve_pz = new Curve2D();
        curve_pz.load(Utils.strcat(filename, "pz.cu"));
        
        curve_rx = new Curve2D();
        curve_rx.load(Utils.strcat(filename, "rx.cu"));
        
        curve_ry = new Curve2D();
        curve_ry.load(Utils.strcat(filename, "ry.cu"));
        
        curve_rz = new Curve2D();
        curve_rz.load(Utils.strcat(filename, "rz.cu"));
        
        px = new Vector();
    	py = new Vector();
    	pz = new Vector();
    	rx = new Vector();
    	ry = new Vector();
    	rz = new Vector();
    	
    	rotx = new Matrix();
    	roty = new Matrix();
    	rotz = new Matrix();
    	
    	temp = new Matrix();
    	
    }
    
    public void animateMatrix(Matrix matrix, float t) {
    	
    	curve_px.get(px, t);
    	curve_py.get(py, t);
    	curve_pz.get(pz, t);
    	
    	curve_rx.get(rx, t);
    	curve_ry.get(ry, t);
    	curve_rz.get(rz, t);
        
        // Only the y component of each sample is used, because Curve2D stores the frame position
        // in x and the curve value in y.
        rotx.setRotate(rx.y() , 1.0f, 0.0f, 0.0f);
        roty.setRotate(ry.y() , 0.0f, 0.0f, -1.0f);
        rotz.setRotate(rz.y() , 0.0f, 1.0f, 0.0f);
        
        // Animation matrix
        temp.multiplyMM(rotz, roty);
        matrix.multiplyMM(temp, rotx);
        // The axes are remapped: the z curve goes in the second argument and the negated y curve
        // in the third.
        matrix.translate(px.y(), pz.y(), -py.y());
    	
    	
    }
    
    public float compute(float current_t, float dtime) {
    	
    	// At 25 fps with dtime 40, the position advances by 25 × 40 × 0.001 = 1 frame.
    	float new_t = current_t + fps * dtime * 0.001f;
    	
    	// Past the last frame the position wraps to 0 and the overshoot is dropped, so with 100
    	// frames a new_t of 100.5 becomes 0 rather than 0.5.
    	return (new_t > frame_nb) ? 0 : new_t;
    	
    }
}
