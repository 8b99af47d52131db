/*
 * Loads real curves and an animation from the resource pack under Robolectric. The @Before method
 * must point AndroidResources at the app's assets and initialise MermaidResourceManager before any
 * load. assertAt samples a Curve2D into a Vector and checks both coordinates to within 1e-4.
 */
package com.telrafen.puppeteer;

import static org.junit.Assert.assertEquals;

import com.telrafen.mermaid.MermaidResourceManager;
import com.telrafen.mermaid.Vector;
import com.telrafen.system.AndroidResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The animation curves of building parts and train wheels, as packed in the resource pack. */
@RunWith(RobolectricTestRunner.class)
public class CurveTest {

    @Before
    public void openPack() {
        AndroidResources.setAssetManager(RuntimeEnvironment.getApplication().getAssets());
        MermaidResourceManager.init();
    }

    static void assertAt(Curve2D c, float t, float x, float y) {
        Vector v = new Vector();
        c.get(v, t);
        assertEquals("x at " + t, x, v.x(), 1e-4f);
        assertEquals("y at " + t, y, v.y(), 1e-4f);
    }

    @Test
    public void curvesInterpolateBetweenPointsAndHoldTheLastPastTheEnd() {
        Curve2D c = new Curve2D(); // 3 points: (0, 0.3) (25, 1.5) (50, 0.3)
        c.load("buildings/lumbermill_a1.anpz.cu");
        assertAt(c, 0, 0, 0.3f);
        // Halfway between (0, 0.3) and (25, 1.5), t = 12.5 gives 0.3 + 0.5 × 1.2 = 0.9. The curve
        // is therefore linear between points, and x follows t.
        assertAt(c, 12.5f, 12.5f, 0.9f);
        assertAt(c, 25, 25, 1.5f);
        assertAt(c, 37.5f, 37.5f, 0.9f);
        assertAt(c, 50, 50, 0.3f);
        // At 80, past the last time, the curve holds the final point (50, 0.3) rather than
        // extrapolating.
        assertAt(c, 80, 50, 0.3f);

        Curve2D still = new Curve2D(); // a single value: 0 -1.55
        still.load("trains/sorbonne_w1.anpy.cu");
        // With a single constant, x stays 0 and y stays -1.55 for every t.
        assertAt(still, 0, 0, -1.55f);
        assertAt(still, 40, 0, -1.55f);
    }

    @Test
    public void animationsAdvanceAtTheirFrameRateAndLoopToTheStart() {
        Animator wheel = new Animator(); // 25 frames at 25 fps, turning 360 degrees
        wheel.load("trains/sorbonne_w1.an");
        // If the second argument is milliseconds, 40 ms at 25 fps is exactly one frame. Then 0
        // becomes 1 and 24 becomes 25, the last frame still allowed, while 24.5 becomes 25.5,
        // which is past it and restarts at 0.
        assertEquals(1, wheel.compute(0, 40), 1e-4f);
        assertEquals(25, wheel.compute(24, 40), 1e-4f);
        assertEquals("past the last frame it starts over", 0, wheel.compute(24.5f, 40), 0);
    }
}
