/*
 * Runs a fixed pool of 300 camera-facing fire billboards for crash explosions. It uses the same
 * slot scheme as the other crash effects: t is age from 0 to 1, -1 marks a free slot, emit takes
 * the first free slot, compute ages and frees particles, and draw renders the live ones. It ages
 * faster than the smoke and fire pools and draws with additive blending, so overlapping flames add
 * up in brightness.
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

public class FXExplosionCrash {

    private static final int EXPLOSION_SMOKE_MAX = 300;

    private ShaderColor shader;
    private MeshTextured fire;
    private VertexBuffer vb;
    private IndexBuffer ib;
    private Matrix model;
    private ArrayObject part;
    private Vector forward;
    private Vector side;
    private Vector up;
    private Vector color;
    private Matrix rand_rot;
    private Matrix temp;

    public FXExplosionCrash(Game game) {

        shader = game.getShaderPool().getShaderColor();
        fire = game.getMeshPool().getMeshTextured("fx/fire.tme");
        vb = game.getBufferPool().getVertexBuffer("fx");
        ib = game.getBufferPool().getIndexBuffer("fx");
        model = new Matrix();
        part = new ArrayObject(EXPLOSION_SMOKE_MAX);
        forward = new Vector();
        side = new Vector();
        up = new Vector(0f, 1f, 0f, 1f);
        for (int i=0 ; i<EXPLOSION_SMOKE_MAX ; i++) {
            part.set(i, new FXParticle());
            ((FXParticle) part.get(i)).setT(-1f);
        }
        color = new Vector(1f, 1f, 1f, 1f);
        rand_rot = new Matrix();
        temp = new Matrix();
    }

    /**
     * Takes the first slot with negative t; when all 300 are live, the emission is dropped.
     */
    public void emit(Vector emit_pos) {
        for (int i=0 ; i<EXPLOSION_SMOKE_MAX ; i++) {
            FXParticle p = (FXParticle) part.get(i);
            if (p.getT() < 0) {
                p.setT(0f);
                p.setR(Utils.random() / 2f);
                p.getPos().set(emit_pos);
                break;
            }
        }
    }

    public void compute(float dtime) {
        for (int i=0 ; i<EXPLOSION_SMOKE_MAX ; i++) {
            FXParticle p = (FXParticle) part.get(i);
            if (p.getT() >= 0) {
                // At 0.001 per unit of dtime, a particle lives about 1000 units of dtime.
                p.setT(p.getT() + 0.001f * dtime);
                if (p.getT() > 1) p.setT(-1);
            }
        }
    }

    public void draw(Camera camera) {

        RenderUtils.disableDepthMask();

        for (int i=0 ; i<EXPLOSION_SMOKE_MAX ; i++) {
            FXParticle p = (FXParticle) part.get(i);
            // Particles at t 0 wait one compute step before they are drawn.
            if (p.getT() > 0) {

                /* create particle matrix (always facing camera) */

                forward.substract(camera.getPosition(), p.getPos());
                forward.normalize();
                up.set(0f, 1f, 0f, 1f);
                model.setIdentity();
                side.cross(up, forward);
                up.cross(forward, side);
                temp.setLookAt(forward, side, up);
                rand_rot.setRotate(p.getR() * 360f, 0f, 0f, 1f);
                model.multiplyMM(temp, rand_rot);

                /* create particle position */

                float rand = (0.2f + p.getT()) * p.getR();
                // Linear rise of 4*t, reaching 4 units above the emit point at the end of life.
                model.translate(p.getPos().x() + rand, p.getPos().y() + 4f * p.getT() + rand, p.getPos().z());
                // For example t 0.5 and r 0.4 give 1.5 + 1.5 + 0.6 = 3.6.
                float s = 1.5f + p.getT() * 3f + p.getR() * 3f * p.getT();
                model.scale(s, s, s);

                /* draw particle */

                shader.use();
                shader.setMatrix(camera.computeMVP(model));
                vb.bind();
                shader.configureVertexBuffer();
                ib.bind();
                // Brightness only falls to 0.5 at t 1, so the particle is still visible when
                // compute frees it.
                float a = 1f - 0.5f*p.getT();
                color.x(a);
                color.y(a);
                color.z(a);
                color.w(a);
                shader.setColor(color);
                // Additive blending is set only around this draw and reset right after, so the
                // next draws use the default blend.
                RenderUtils.setBlendOneOne();
                fire.draw();
                RenderUtils.setBlendDefault();
                shader.unuse();
            }
        }

        RenderUtils.enableDepthMask();
    }

}
