/*
 * Checks how Dimension and Position read their specs against one fixed area, and how
 * TouchDispatcher sorts raw pointer events into taps, drags and two-finger gestures. The pointer
 * calls only record input, and listeners hear nothing until compute(ms) runs, so every test steps
 * its frames explicitly. Rec logs each callback in order and returns a fixed answer from tap and
 * drag_start. The logs show which listeners were offered an event and which one claimed it.
 */
package com.telrafen.splash;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** How layouts read their sizes and places, and how touches become taps, drags and gestures. */
public class SplashRulesTest {

    // An area at (10, 20), 400 x 300, on a screen whose diagonal is 500.
    static float size(String spec, boolean horizontal) {
        // "w5" is the default used when the spec is null: 5% of the 400 width, which is 20.
        Dimension d = new Dimension(spec, "w5", horizontal);
        d.layout(10, 20, 400, 300, 500);
        return d.value();
    }

    static float place(String spec, boolean horizontal) {
        // The default "w0" is an offset of 0, so a null spec sits at the area's left edge, x = 10.
        Position p = new Position(spec, "w0", horizontal);
        p.layout(10, 20, 400, 300, 500);
        return p.value();
    }

    @Test
    public void dimensionsArePercentagesOfWidthHeightOrDiagonal() {
        // w25 is 25% of the 400 width, giving 100. h50 is half the 300 height, 150, even on the
        // horizontal axis. d10 is 10% of the 500 diagonal, 50. A leading minus subtracts from the
        // full length of the axis: -d10 gives 400 - 50 horizontally and 300 - 50 vertically.
        assertEquals(100, size("w25", true), 0.01f);
        assertEquals(150, size("h50", true), 0.01f);
        assertEquals(50, size("d10", true), 0.01f);
        assertEquals("width less some diagonal", 350, size("-d10", true), 0.01f);
        assertEquals("height less some diagonal", 250, size("-d10", false), 0.01f);
        // w-h20 gives 400 - 0.2 × 300 = 340. w-d20 gives 400 - 0.2 × 500 = 300 even on the
        // vertical axis, so an explicit w base overrides the axis.
        assertEquals("width less some height", 340, size("w-h20", true), 0.01f);
        assertEquals("width less some diagonal", 300, size("w-d20", false), 0.01f);
        assertEquals("no spec takes the default", 20, size(null, true), 0.01f);
        // Bad specs give 0 rather than throwing.
        assertEquals("an unknown prefix gives 0", 0, size("x30", true), 0.01f);
        assertEquals("an unreadable number gives 0", 0, size("wab", true), 0.01f);
    }

    @Test
    public void positionsAreOffsetByTheAreaAndMinusCountsFromTheFarEdge() {
        // A position adds the area's origin, x 10 and y 20. A minus measures from the far edge:
        // -w10 gives 10 + 400 - 40 = 370.
        assertEquals(10 + 100, place("w25", true), 0.01f);
        assertEquals(20 + 150, place("h50", false), 0.01f);
        assertEquals(20 + 50, place("d10", false), 0.01f);
        assertEquals(10 + 400 - 40, place("-w10", true), 0.01f);
        assertEquals("vertical: from the bottom", 20 + 300 - 30, place("-h10", false), 0.01f);
        assertEquals(10 + 400 - 50, place("-d10", true), 0.01f);
        assertEquals("no spec takes the default", 10, place(null, true), 0.01f);
    }

    /** Records what reaches it; takes taps and drags only when told to. */
    static class Rec implements TouchListener, GestureListener {
        final boolean takes;
        String log = "";

        Rec(boolean takes) {
            this.takes = takes;
        }

        public boolean tap(float x, float y) {
            log += "tap " + (int) x + "," + (int) y + ";";
            return takes;
        }

        public boolean drag_start(float x, float y) {
            log += "start " + (int) x + "," + (int) y + ";";
            return takes;
        }

        public void drag(float x, float y, float dx, float dy) {
            log += "drag " + (int) dx + "," + (int) dy + ";";
        }

        public void drag_end(float x, float y) {
            log += "end " + (int) x + "," + (int) y + ";";
        }

        public void gesture(float pinch, float rotate) {
            log += "gesture " + Math.round(pinch) + "," + Math.round(rotate) + ";";
        }

        public void gesture_end() {
            log += "gesture_end;";
        }
    }

    @Test
    public void aShortTouchIsATapForTheFirstListenerThatTakesIt() {
        TouchDispatcher t = new TouchDispatcher();
        Rec refuses = new Rec(false), takes = new Rec(true), after = new Rec(true);
        t.addTouchListener(refuses);
        t.addTouchListener(takes);
        t.addTouchListener(after);
        // The move is 25 px on x and 20 px on y. Each axis is under 30, though the straight-line
        // distance is about 32, so the test holds only if the limit is applied to each axis
        // separately.
        t.pointer1Down(100, 100);
        t.pointer1Move(125, 80);
        t.pointer1Up(125, 80);
        // Two frames run after the up, yet the tap is logged once. It is offered in the order the
        // listeners were added until one returns true: refuses declines, takes claims it, and
        // after never hears it.
        t.compute(16);
        t.compute(16);
        assertEquals("a move within 30 px is still a tap, sent once", "tap 125,80;", refuses.log);
        assertEquals("tap 125,80;", takes.log);
        assertEquals("", after.log);

        // resetListeners drops every listener. With only after added back, the tap at (50, 50)
        // reaches it alone, and the log of takes stays as it was.
        t.resetListeners();
        t.addTouchListener(after);
        t.pointer1Down(50, 50);
        t.pointer1Up(50, 50);
        t.compute(16);
        assertEquals("only listeners added since the reset hear it", "tap 50,50;", after.log);
        assertEquals("tap 125,80;", takes.log);
    }

    @Test
    public void movingOver30PxOrHoldingOver500MsDragsTheListenerThatTookIt() {
        TouchDispatcher t = new TouchDispatcher();
        Rec refuses = new Rec(false), grabber = new Rec(true);
        t.addTouchListener(refuses);
        t.addTouchListener(grabber);
        t.pointer1Down(100, 100);
        // 31 px on one axis crosses the 30 px limit, so the first compute starts a drag at the
        // down point (100, 100). refuses declines it and grabber takes it. Its dx and dy are
        // totals from the start point, 0,31 and then 40,50, not the 40,19 moved between frames.
        t.pointer1Move(100, 131);
        t.compute(16);
        t.pointer1Move(140, 150);
        t.compute(16);
        t.pointer1Up(140, 150);
        t.compute(16);
        // The second frame after the up adds nothing, so drag_end is sent once, at the last point.
        t.compute(16);
        assertEquals("start 100,100;", refuses.log);
        assertEquals("start 100,100;drag 0,31;drag 40,50;end 140,150;", grabber.log);

        Rec held = new Rec(true);
        t.resetListeners();
        t.addTouchListener(held);
        t.pointer1Down(10, 10);
        // With the finger held still, 300 + 300 ms passes 500 ms, yet that frame logs nothing. The
        // next compute sends drag_start and a zero drag, and the up ends it with no tap.
        t.compute(300);
        t.compute(300);
        assertEquals("turning into a drag takes one frame", "", held.log);
        t.compute(16);
        t.pointer1Up(10, 10);
        t.compute(16);
        assertEquals("a long press is a drag, never a tap", "start 10,10;drag 0,0;end 10,10;", held.log);
    }

    @Test
    public void twoFingersPinchAndTurnTheGestureListenerThenEndIt() {
        TouchDispatcher t = new TouchDispatcher();
        Rec touch = new Rec(true), gesture = new Rec(true);
        t.addTouchListener(touch);
        t.addGestureListner(gesture);
        // Both pinch and turn are measured from where the fingers were when the second went down,
        // 100 px apart along +x. Moving to 200 apart gives a pinch of 100 - 200 = -100. Finger 2
        // then stands 100 px along +y, so the pinch returns to 0 and the angle becomes 90.
        t.pointer1Down(100, 100);
        t.pointer2Down(200, 100);
        t.pointer2Move(300, 100);
        t.compute(16);
        t.pointer2Move(100, 200);
        t.compute(16);
        t.pointer2Up(100, 200);
        t.compute(16);
        // The second frame after finger 2 lifts adds no second gesture_end. Finger 1, still down,
        // never turned into a drag.
        t.compute(16);
        assertEquals("spreading gives a negative pinch; a quarter turn gives 90",
            "gesture -100,0;gesture 0,90;gesture_end;", gesture.log);
        assertEquals("no drag meanwhile", "", touch.log);
    }
}
