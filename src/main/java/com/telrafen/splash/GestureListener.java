package com.telrafen.splash;

public interface GestureListener {
    /**
     * Receives dx and dy while a gesture is in progress.
     */
    public void gesture(float dx, float dy);
    
    
    // called when the gesture ends
    public void gesture_end();
}
