/*
 * Adapts an App to the GLSurfaceView renderer callbacks: the surface size from onSurfaceChanged is
 * stored and passed to app.draw on every frame, surface creation does no GL setup, and a null app
 * draws nothing.
 */
package com.telrafen.system;

import android.opengl.GLSurfaceView;

import com.telrafen.game.engine.App;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyGLRenderer implements GLSurfaceView.Renderer {

    private App app;
    private int width;
    private int height;

    public MyGLRenderer(App app) {
        this.app = app;
    }

    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
    }

    public void onDrawFrame(GL10 unused) {
        if (app != null) app.draw(width, height);
    }

    public void onSurfaceChanged(GL10 unused, int width, int height) {
        this.width = width;
        this.height = height;
    }

}
