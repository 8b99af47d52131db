/*
 * Keeps a fixed pool of 50 smoke particles and renders them as camera-facing textured puffs that
 * rise, drift diagonally, grow and fade. Each particle's t value is its life: -1 marks a free
 * slot, and 0 to 1 is its age. emit claims a free slot, compute ages every live particle and frees
 * those past 1, and draw renders each live one. The scratch vectors and matrices are shared by all
 * particles and rebuilt for each one inside draw.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.MeshTextured;
import com.telrafen.mermaid.RenderUtils;
import com.telrafen.mermaid.Vector;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.ptypes.ArrayObject;
import com.telrafen.system.Utils;

public class FXSmokeBuilding {

    /**
     * Fixed pool size; when all 50 slots are alive, emit adds nothing.
     */
    private final static int BUILDING_SMOKE_MAX = 50;

    private ShaderColor shader;
    private MeshTextured smoke;

    private VertexBuffer vb;
    private IndexBuffer ib;

    private Matrix model;

    /**
     * Holds FXParticle objects; a negative t marks a slot free for reuse.
     */
    private ArrayObject part;

    private Vector forward;
    private Vector side;
    private Vector up;

    private Vector color;

    private Matrix rand_rot;
    private Matrix temp;

    public FXSmokeBuilding(Game g) {
        shader = g.getShaderPool().getShaderColor();
        smoke = g.getMeshPool().getMeshTextured("fx/smoke2.tme");

        vb = g.getBufferPool().getVertexBuffer("fx");
        ib = g.getBufferPool().getIndexBuffer("fx");

        model = new Matrix();

        part = new ArrayObject(BUILDING_SMOKE_MAX);
        forward = new Vector();
        side = new Vector();
        up = new Vector(0, 1, 0, 1);
        // Every slot is preallocated and starts free with t = -1.
        for (int i = 0; i < BUILDING_SMOKE_MAX; i++) {
            part.set(i, new FXParticle());
            ((FXParticle) part.get(i)).setT(-1);
        }

        color = new Vector(1, 1, 1, 1);

        rand_rot = new Matrix();
        temp = new Matrix();
    }

    /**
     * Scans from index 0 and claims only the first free slot; r is set once here and shapes spin,
     * drift and size for the whole life.
     */
    public void emit(Vector emit_pos) {
        FXParticle p;
        for (int i = 0; i < BUILDING_SMOKE_MAX; i++) {
            p = (FXParticle) part.get(i);
            if (p.getT() < 0) {
                p.setT(0);
                p.setR(Utils.random() / 2);
                p.getPos().set(emit_pos);
                break;
            }
        }
    }

    public void compute(float dtime) {
        FXParticle p;

        for (int i = 0; i < BUILDING_SMOKE_MAX; i++) {
            p = (FXParticle) part.get(i);
            if (p.getT() >= 0) {
                // Life advances 0.0004 per unit of dtime, so a particle is freed once its summed
                // dtime passes 2500.
                p.setT(p.getT() + 0.0004f * dtime);
                if (p.getT() > 1) {
                    p.setT(-1);
                }
            }
        }
    }

    public void draw(Camera camera) {
        // Depth writes are off so overlapping translucent puffs do not reject each other; they are
        // restored after the loop.
        RenderUtils.disableDepthMask();

        FXParticle p;
        for (int i = 0; i < BUILDING_SMOKE_MAX; i++) {
            p = (FXParticle) part.get(i);

            // Strictly greater than zero, so a particle emitted since the last compute is not
            // drawn until compute ages it.
            if (p.getT() > 0) {
                forward.substract(camera.getPosition(), p.getPos());
                forward.normalize();
                up.set(0, 1, 0, 1);

                model.setIdentity();

                // side and the corrected up form an orthogonal basis with forward, turning the
                // mesh toward the camera.
                side.cross(up, forward);
                up.cross(forward, side);

                temp.setLookAt(forward, side, up);

                rand_rot.setRotate(p.getR() * 360, 0, 0, 1);
                model.multiplyMM(temp, rand_rot);

                float rand = p.getT() * p.getR();

                // w adds a quadratic drift applied equally to x and z; e.g. t=0.5, r=0.2 gives
                // rand=0.1, w=1.1, offsets x=1.2, y=4.1, z=1.1.
                float w = rand + 4f * p.getT() * p.getT();

                model.translate(p.getPos().x() + rand + w, p.getPos().y() + 8f
                        * p.getT() + rand, p.getPos().z() + w);

                // Size grows from 0.5 to 2.5+3r at t=1; t=0.5, r=0.2 gives 1.8.
                float s = 0.5f + p.getT() * 2f + 3f * p.getR() * p.getT();
                model.scale(s, s, s);

                shader.use();
                shader.setMatrix(camera.computeMVP(model));
                vb.bind();
                shader.configureVertexBuffer();

                ib.bind();

                // All four channels fall from 1 at birth to 0 at death; t=0.25 gives 0.75.
                color.x(1f - p.getT());
                color.y(1f - p.getT());
                color.z(1f - p.getT());
                color.w(1f - p.getT());

                shader.setColor(color);

                smoke.draw();
                shader.unuse();
            }
        }

        RenderUtils.enableDepthMask();
    }
}
