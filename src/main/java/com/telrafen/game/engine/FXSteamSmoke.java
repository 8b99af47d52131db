/*
 * Keeps a fixed pool of 100 steam particles and renders them as camera-facing textured puffs that
 * rise quickly at first, grow and fade. A particle's t is its life: -1 means free, 0 to 1 is its
 * age. emit takes a free slot, compute ages live particles and frees those beyond 1, and draw
 * renders each live particle. Scratch vectors and matrices are shared and rebuilt per particle in
 * draw.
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

public class FXSteamSmoke {

    /**
     * Pool size; emit does nothing once all 100 slots are alive.
     */
    private final static int STEAM_SMOKE_MAX = 100;

    private ShaderColor shader;
    private MeshTextured smoke;

    private VertexBuffer vb;
    private IndexBuffer ib;

    private Matrix model;

    /**
     * FXParticle slots; t below zero marks one as free.
     */
    private ArrayObject part;

    private Vector forward;
    private Vector side;
    private Vector up;

    private Vector color;

    private Matrix rand_rot;
    private Matrix temp;

    public FXSteamSmoke(Game g) {
        shader = g.getShaderPool().getShaderColor();
        smoke = g.getMeshPool().getMeshTextured("fx/smoke1.tme");

        vb = g.getBufferPool().getVertexBuffer("fx");
        ib = g.getBufferPool().getIndexBuffer("fx");

        model = new Matrix();

        part = new ArrayObject(STEAM_SMOKE_MAX);
        forward = new Vector();
        side = new Vector();
        up = new Vector(0, 1, 0, 1);
        // All slots exist from the start and are marked free with t = -1.
        for (int i = 0; i < STEAM_SMOKE_MAX; i++) {
            part.set(i, new FXParticle());
            ((FXParticle) part.get(i)).setT(-1);
        }

        color = new Vector(1, 1, 1, 1);

        rand_rot = new Matrix();
        temp = new Matrix();
    }

    /**
     * Claims the first free slot from index 0 only; r chosen here sets the particle's roll, spread
     * and growth.
     */
    public void emit(Vector emit_pos) {
        FXParticle p;
        for (int i = 0; i < STEAM_SMOKE_MAX; i++) {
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

        for (int i = 0; i < STEAM_SMOKE_MAX; i++) {
            p = (FXParticle) part.get(i);
            if (p.getT() >= 0) {
                // Age rises 0.0004 per dtime unit, so a slot frees after a summed dtime above
                // 2500.
                p.setT(p.getT() + 0.0004f * dtime);
                if (p.getT() > 1) {
                    p.setT(-1);
                }
            }
        }
    }

    public void draw(Camera camera) {
        // Depth writes are off so translucent puffs never reject each other; restored after the
        // loop.
        RenderUtils.disableDepthMask();

        FXParticle p;
        for (int i = 0; i < STEAM_SMOKE_MAX; i++) {
            p = (FXParticle) part.get(i);

            // Particles at exactly t = 0, just emitted, wait for compute before they are drawn.
            if (p.getT() > 0) {
                forward.substract(camera.getPosition(), p.getPos());
                forward.normalize();
                up.set(0, 1, 0, 1);

                model.setIdentity();

                // side and corrected up complete an orthogonal basis that turns the mesh to the
                // camera.
                side.cross(up, forward);
                up.cross(forward, side);

                temp.setLookAt(forward, side, up);

                rand_rot.setRotate(p.getR() * 360, 0, 0, 1);
                model.multiplyMM(temp, rand_rot);

                float rand = p.getT() * p.getR();

                // Height follows 4*sqrt(t), rising fast early and slowing; x and z shift only by
                // rand. E.g. t=0.25, r=0.2 gives rand=0.05 and a y offset of 2.05.
                model.translate(p.getPos().x() + rand, p.getPos().y() + 4f
                        * Utils.sqrt(p.getT()) + rand, p.getPos().z() + rand);

                // Size grows from 0.5 to 2.5+3r at t=1; t=0.25, r=0.2 gives 1.15.
                float s = 0.5f + p.getT() * 2f + 3f * p.getR() * p.getT();
                model.scale(s, s, s);

                shader.use();
                shader.setMatrix(camera.computeMVP(model));
                vb.bind();
                shader.configureVertexBuffer();

                ib.bind();

                // All channels, alpha included, fade from 1 to 0 with age; t=0.25 gives 0.75.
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
