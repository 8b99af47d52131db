/*
 * Drives the app under Robolectric from the test thread. The constructor builds and resumes
 * MermaidActivity, takes the first child of the content view and pulls its GL renderer out by
 * reflection; after that, one frame is one onDrawFrame call on that renderer. Touch helpers build
 * MotionEvents that share one downTime per gesture, dispatch them to the view and then draw frames
 * so the program handles them. The static field and setField helpers read and write private
 * fields, and the app, menu and game accessors are built on them.
 */
package com.telrafen;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telrafen.game.engine.App;
import com.telrafen.game.engine.Game;
import com.telrafen.game.engine.Menu;
import com.telrafen.splash.Button;
import com.telrafen.splash.Splash;
import com.telrafen.splash.Widget;
import com.telrafen.system.MermaidActivity;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs MermaidActivity as its host would: the activity is created and resumed, then the test
 * thread draws frames through the view's renderer (the GL thread never gets a surface here) and
 * sends touches through the view.
 */
public class Host {

    public final ActivityController<MermaidActivity> controller;
    public final MermaidActivity activity;
    public final View view;
    public final GLSurfaceView.Renderer renderer;
    public final int width, height;

    public Host(int width, int height) {
        this.width = width;
        this.height = height;
        // setup() takes the activity through create, start and resume in one call, so the view
        // tree exists before it is searched below.
        controller = Robolectric.buildActivity(MermaidActivity.class).setup();
        activity = controller.get();
        view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // mRenderer is the private field where GLSurfaceView keeps its renderer; the cast throws
        // ClassCastException if the value there is not a GLSurfaceView.Renderer.
        renderer = (GLSurfaceView.Renderer) field(view, "mRenderer");
        // The GL argument is null here, as it is in frame() below, so the renderer is sized and
        // drawn without a real GL context.
        renderer.onSurfaceChanged(null, width, height);
    }

    /** Starts the app and draws the frames that load the loader and the menu and lay it out. */
    public static Host startMenu() {
        Host host = new Host(800, 480);
        host.frames(3);
        return host;
    }

    public void frame() {
        renderer.onDrawFrame(null);
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) frame();
    }

    /**
     * Each call reads the field again instead of caching it, so it sees what the field holds now;
     * game() can return null, as after quitting to the menu.
     */
    public App app() {
        return (App) field(activity, "app");
    }

    public Menu menu() {
        return (Menu) field(app(), "menu");
    }

    public Game game() {
        return (Game) field(app(), "game");
    }

    /** Pauses and resumes the activity, as leaving the app and coming back does. */
    public void pauseAndResume() {
        controller.pause();
        controller.resume();
        frames(3);
    }

    // ---- touches ----

    private long downTime;

    /**
     * Every event of a gesture carries the downTime set by that gesture's first event. The event
     * is recycled right after dispatch, so the view must not keep it.
     */
    private void send(int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A short tap, then the frame that dispatches it and polls the buttons. */
    public void tap(float x, float y) {
        // A fresh downTime starts a new gesture. The up follows with no frame in between, so the
        // next frame sees a finished tap.
        downTime = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, x, y);
        send(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /** Taps the centre of a button as it was laid out in the last frame. */
    public void tap(Widget w) {
        // A zero or negative size means the widget was never laid out in a drawn frame, so its
        // centre would be meaningless.
        if (w.getWidth() <= 0 || w.getHeight() <= 0) {
            throw new AssertionError("button not laid out: " + w);
        }
        // Example: a widget at (100, 50) of size 200x80 is tapped at (200, 90).
        tap(w.getX() + w.getWidth() / 2, w.getY() + w.getHeight() / 2);
    }

    public void tap(Splash splash, String button) {
        // The cast throws ClassCastException if the named widget is not a Button.
        tap((Button) splash.get(button));
    }

    /** One finger from (x0,y0) to (x1,y1), a frame for each of its steps; it rests a frame before lifting. */
    public void drag(float x0, float y0, float x1, float y1, int steps) {
        downTime = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= steps; i++) {
            // The math is in float: dragging x from 400 to 250 in 4 steps visits 362.5, 325, 287.5
            // and 250.
            send(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
            frame();
        }
        frame();
        send(MotionEvent.ACTION_UP, x1, y1);
        frame();
    }

    /** Two fingers: the second moves from (x0,y0) to (x1,y1) while the first holds (fx,fy). */
    public void pinch(float fx, float fy, float x0, float y0, float x1, float y1, int steps) {
        downTime = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, fx, fy);
        // The loop runs steps + 2 times. Index 0 puts the second finger down at (x0,y0), indexes 1
        // to steps move it, and steps + 1 lifts it at (x1,y1), with t clamped to 1. With steps 4,
        // t goes 0, 0.25, 0.5, 0.75, 1, 1.
        for (int i = 0; i <= steps + 1; i++) {
            float t = Math.min(i, steps) / (float) steps;
            // Or-ing in 1 << ACTION_POINTER_INDEX_SHIFT marks pointer index 1, the second finger,
            // as the one going down or up.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                : i <= steps ? MotionEvent.ACTION_MOVE
                : MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            sendTwo(action, fx, fy, x0 + (x1 - x0) * t, y0 + (y1 - y0) * t);
            frame();
        }
        // The first finger lifts only after the second is up, in its own single-pointer event.
        send(MotionEvent.ACTION_UP, fx, fy);
        frame();
    }

    /** Two fingers go down at (fx,fy) and (x,y), then the system cancels the gesture. */
    public void cancelTwoFingers(float fx, float fy, float x, float y) {
        downTime = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, fx, fy);
        sendTwo(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fx, fy, x, y);
        frame();
        // No up events follow: ACTION_CANCEL alone ends the gesture for both fingers.
        sendTwo(MotionEvent.ACTION_CANCEL, fx, fy, x, y);
        frame();
    }

    private void sendTwo(int action, float fx, float fy, float x, float y) {
        MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        // Ids 0 and 1 stay the same in every event, so the receiver can follow each finger;
        // coords[0] is always the held first finger.
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        coords[0].x = fx;
        coords[0].y = fy;
        coords[1].x = x;
        coords[1].y = y;
        // Two pointers, no meta or button state, precision 1 on both axes, and zero for device,
        // edge flags, source and flags.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    // ---- reflection on the program's private state ----

    public static Object field(Object o, String name) {
        // Walks from the runtime class up through its superclasses, so private fields of a base
        // class are found; the first class that declares the name wins.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // Reached only when no class in the chain declares the name; the AssertionError fails the
        // test and names both the field and the class.
        throw new AssertionError("no field " + name + " in " + o.getClass());
    }

    public static void setField(Object o, String name, Object value) {
        try {
            // Unlike field, this searches only the object's own runtime class. A field declared in
            // a superclass ends in NoSuchFieldException and then an AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
