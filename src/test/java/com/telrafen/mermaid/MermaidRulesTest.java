/*
 * Two checks run under Robolectric. The first has MermaidResourceFile read little-endian values
 * from a stream that delivers them in pieces. The second has Camera turn a screen point back into
 * a ray in the world. The resource bytes are built with ByteBuffer in the layout tools/Pack.java
 * writes: an int, a float, then a string as an int length followed by its UTF-8 bytes.
 */
package com.telrafen.mermaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How resources are read from their streams, and how a tap on the screen becomes a ray in the world. */
@RunWith(RobolectricTestRunner.class)
public class MermaidRulesTest {

    @Test
    public void aResourceIsReadWholeFromAStreamThatGivesAFewBytesAtATime() {
        byte[] hello = "hello".getBytes(StandardCharsets.UTF_8);
        ByteBuffer bb = ByteBuffer.allocate(4 + 4 + 4 + hello.length).order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(7).putFloat(2.5f).putInt(hello.length).put(hello);
        byte[] data = bb.array();
        // The stream hands over at most 3 bytes per read and reports none available. A reader that
        // relied on one read() or on available() would come up short, yet all 17 bytes (4 + 4 + 4
        // + 5) must be read.
        InputStream trickle = new ByteArrayInputStream(data) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 3));
            }

            @Override
            public synchronized int available() {
                return 0;
            }
        };
        MermaidResourceFile file = new MermaidResourceFile(trickle, data.length);
        assertTrue(file.isValid());
        assertEquals(7, file.readInt());
        assertEquals(2.5f, file.readFloat(), 0f);
        assertEquals("hello", file.readString());

        assertFalse("a stream that ends early is no valid resource",
            new MermaidResourceFile(new ByteArrayInputStream(new byte[3]), 8).isValid());
    }

    @Test
    public void aScreenPointUnprojectsToARayThroughTheWorldPointDrawnThere() {
        Camera camera = new Camera();
        camera.setViewport(800, 480);
        camera.setProjectionPerspective(45, 800, 480, 0.5f, 150);
        camera.setTranslation(0, 30, 40);
        camera.lookAt(0, 0, 0);
        camera.update();

        Vector screen = new Vector();
        // The world point (10, 0, -5) lies on the plane y = 0. It is projected to the screen and
        // unprojected again. The ray is then met with that plane by solving pos.y + t × dir.y = 0,
        // and x and z at that t must give the point back.
        camera.worldToScreen(screen, new Vector(10, 0, -5, 1));
        Vector pos = new Vector(), dir = new Vector();
        camera.screenToWorld(pos, dir, screen.x(), screen.y());
        float t = -pos.y() / dir.y();
        assertEquals(10, pos.x() + dir.x() * t, 0.05f);
        assertEquals(-5, pos.z() + dir.z() * t, 0.05f);
        // The near plane is set at 0.5 above, so the ray's origin must lie about that far from the
        // camera. The 0.25 tolerance allows for the point being off the view axis.
        assertEquals("the ray starts on the near plane", 0.5f, Vector.distance(pos, camera.getPosition()), 0.25f);
    }
}
