/*
 * Thin static wrappers that set OpenGL ES 2.0 state for the renderer: depth, culling, blending,
 * clearing, viewport and scissor. The two init methods set up a full state for normal and
 * shadow-map passes, and the other methods toggle single settings between draws.
 */
package com.telrafen.mermaid;

import android.opengl.GLES20;

public class RenderUtils {

	public static void checkGlError(String glOperation) {
	}	
	

    public static void initRendering() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glEnable(GLES20.GL_BLEND);
        // The source colour is added whole and the destination is kept at one minus source alpha,
        // which is the blend for colours already multiplied by their alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glCullFace(GLES20.GL_BACK);
    }
        
        
    public static void initShadowMapRendering() {
        // Clears to opaque white and turns blending off, so each draw replaces the stored colour.
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glCullFace(GLES20.GL_BACK);
    }        
    
    public static void initViewport(float left, float top, float width, float height) {
        GLES20.glViewport((int)left, (int)top, (int)width, (int)height);
    }

    public static void setClearColor(float r, float g, float b) {
        GLES20.glClearColor(r, g, b, 1.0f);
    }
    
    public static void clearColorDepth() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }
    
    public static void clearDepth() {
    	GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
    }

    public static void enableDepthTest() {
    	GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }
    
    public static void disableDepthTest() {
    	GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }
	
	public static void enableScissor(float left, float top, float width, float height, float screen_height) {
		GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
		// Callers give top measured from the top of the screen, while GL counts y from the bottom.
		// For example, a screen height of 800, top of 100 and height of 200 give a y of 500.
		GLES20.glScissor((int)left, (int)(screen_height-height-top), (int)width, (int)height);
	}
	
	public static void disableScissor() {
		GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
	}

    public static void enableDepthMask() {
        GLES20.glDepthMask(true);
    }
    
    public static void disableDepthMask() {
        GLES20.glDepthMask(false);
    }
    
    public static void enableCullFace() {
    	GLES20.glEnable(GLES20.GL_CULL_FACE);
    }
    
    public static void disableCullFace() {
    	GLES20.glDisable(GLES20.GL_CULL_FACE);
    }

    public static void setBlendOneOne() {
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
    }
    
    public static void setBlendDefault() {
    	GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }
    
    public static int getMaxTextureSize() {
        // Queries the largest texture width or height that the GL context accepts; a current
        // context is needed.
        int [] max = new int [1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
        return max[0];
    }
    
}
