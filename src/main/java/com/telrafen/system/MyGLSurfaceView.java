/*
 * Turns Android touch events on the OpenGL view into calls on the app's TouchDispatcher for at
 * most two tracked fingers. The view also sets up a GLES 2 context with an RGB565, 16-bit depth
 * configuration and hands drawing to MyGLRenderer. The two pointer fields map Android pointer ids
 * to slot 1 or slot 2. A down fills the first free slot, while a move, up or cancel is routed by
 * matching the event's pointer id against the slots.
 */
package com.telrafen.system;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.telrafen.game.engine.App;
import com.telrafen.splash.TouchDispatcher;

class MyGLSurfaceView extends GLSurfaceView {

    private App app;
    private final MyGLRenderer mRenderer;

    /**
     * Each slot holds an Android pointer id, or -1 when free; these fields start at 0, so slots
     * only read as free after reset has run.
     */
    private int pointer1;
    private int pointer2;

    public MyGLSurfaceView(Context context, App app) {
        super(context);

        this.app = app;
        setEGLContextClientVersion(2);
        mRenderer = new MyGLRenderer(app);

        setKeepScreenOn(true);
        setDrawingCacheEnabled(false);

        // Red 5, green 6, blue 5 bits, no alpha, a 16-bit depth buffer and no stencil.
        setEGLConfigChooser(5, 6, 5, 0, 16, 0);

        setRenderer(mRenderer);
    }

    public void reset() {
        pointer1 = -1;
        pointer2 = -1;
    }

    public boolean processMotionEvent(MotionEvent e) {
        TouchDispatcher touch_dispatch = app.getTouchDispatcher();
        int action = e.getAction();
        // The mask strips the pointer index bits, so a second finger's down (for example 0x0105)
        // still matches ACTION_POINTER_DOWN.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // A single move event carries every pointer still down; pointers not held in a
                // slot, such as a third finger, are skipped.
                for (int i = 0; i < e.getPointerCount(); i++) {
                    int pointer_id = e.getPointerId(i);
                    float move_x = e.getX(i);
                    float move_y = e.getY(i);
                    if (pointer1 == pointer_id) {
                        touch_dispatch.pointer1Move(move_x, move_y);
                    } else if (pointer2 == pointer_id) {
                        touch_dispatch.pointer2Move(move_x, move_y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP: {
                // ACTION_UP is the last finger leaving, and it is always at index 0.
                int pointer_id = e.getPointerId(0);
                float up_x = e.getX();
                float up_y = e.getY();
                if (pointer1 == pointer_id) {
                    pointer1 = -1;
                    touch_dispatch.pointer1Up(up_x, up_y);
                } else if (pointer2 == pointer_id) {
                    pointer2 = -1;
                    touch_dispatch.pointer2Up(up_x, up_y);
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_UP: {
                // Shifting right by 8 gives the index of the pointer that changed, for example
                // 0x0106 gives index 1; the index is turned into a stable id before matching the
                // slots.
                int pointerIndex = (action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
                int pointer_id = e.getPointerId(pointerIndex);
                float up_x = e.getX(pointerIndex);
                float up_y = e.getY(pointerIndex);
                if (pointer1 == pointer_id) {
                    pointer1 = -1;
                    touch_dispatch.pointer1Up(up_x, up_y);
                } else if (pointer2 == pointer_id) {
                    pointer2 = -1;
                    touch_dispatch.pointer2Up(up_x, up_y);
                }
            }
            break;
            case MotionEvent.ACTION_DOWN: {
                float down_x = e.getX();
                float down_y = e.getY();
                int pointer_id = e.getPointerId(0);
                // Slot 1 is preferred, so after finger 1 lifts, the next finger down takes slot 1
                // even while slot 2 is held; a down with both slots full is ignored.
                if (pointer1 == -1) {
                    pointer1 = pointer_id;
                    touch_dispatch.pointer1Down(down_x, down_y);
                } else if (pointer2 == -1) {
                    pointer2 = pointer_id;
                    touch_dispatch.pointer2Down(down_x, down_y);
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                int pointerIndex = (action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
                float down_x = e.getX(pointerIndex);
                float down_y = e.getY(pointerIndex);
                int pointer_id = e.getPointerId(pointerIndex);
                if (pointer1 == -1) {
                    pointer1 = pointer_id;
                    touch_dispatch.pointer1Down(down_x, down_y);
                } else if (pointer2 == -1) {
                    pointer2 = pointer_id;
                    touch_dispatch.pointer2Down(down_x, down_y);
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the whole gesture, so every pointer still down frees its slot.
                for (int pointerIndex = 0; pointerIndex < e.getPointerCount(); pointerIndex++) {
                    int pointer_id = e.getPointerId(pointerIndex);
                    float up_x = e.getX(pointerIndex);
                    float up_y = e.getY(pointerIndex);
                    if (pointer1 == pointer_id) {
                        pointer1 = -1;
                        touch_dispatch.pointer1Cancel(up_x, up_y);
                    } else if (pointer2 == pointer_id) {
                        pointer2 = -1;
                        touch_dispatch.pointer2Cancel(up_x, up_y);
                    }
                }
                break;
            default:
                break;
        }
        // Every event is reported as consumed, including ignored ones, so the view keeps receiving
        // the rest of the gesture.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return processMotionEvent(e);
    }

}
