/*
 * Checks the points RailCurve lays out for a bridge whose ends are on the ground. The four vectors
 * and the flag are passed as they stand; only the resulting points are checked.
 */
package com.telrafen.game.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrafen.Host;
import com.telrafen.mermaid.Vector;
import com.telrafen.ptypes.ArrayObject;

import org.junit.Test;

/** The curves rails are laid along. */
public class RailRulesTest {

    @Test
    public void aBridgeRisesFromTheGroundToItsDeckAndBackWithNoRepeatedPoint() {
        RailCurve bridge = new RailCurve(new Vector(0, 1, 0, 1), new Vector(40, 0, 0, 1),
            new Vector(40, 1, 0, 1), new Vector(40, 0, 0, 1), true);
        // points is private, so Host.field reads it by name. The test expects 40 points that start
        // and end at y 1 and reach 5 at the middle index, 20.
        ArrayObject points = (ArrayObject) Host.field(bridge, "points");
        int nb = points.length();
        assertEquals(40, nb);
        assertEquals("starts on the ground", 1, ((Vector) points.get(0)).y(), 0.001f);
        assertEquals("ends on the ground", 1, ((Vector) points.get(nb - 1)).y(), 0.001f);
        assertEquals("the deck", 5, ((Vector) points.get(nb / 2)).y(), 0.001f);
        // Every pair of neighbouring points must be over 0.5 apart, so no point may be repeated
        // where the ramps meet the deck.
        for (int i = 1; i < nb; i++) {
            float step = Vector.distance((Vector) points.get(i - 1), (Vector) points.get(i));
            assertTrue("step " + i + " is " + step, step > 0.5f);
        }
    }
}
