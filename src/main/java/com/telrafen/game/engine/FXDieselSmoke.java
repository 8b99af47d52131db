/*
 * Runs a fixed pool of 100 smoke billboards that always face the camera. emit revives the first
 * free slot at a position. compute ages every live particle and frees it once its age passes 1.
 * draw renders each live particle. A particle's t is its age from 0 to 1, and -1 marks a free
 * slot. r is a random value fixed at emission that varies rotation, drift and size.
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

public class FXDieselSmoke {

    private static final int DIESEL_SMOKE_MAX = 100;

    private ShaderColor shader;
    private MeshTextured smoke;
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

    public FXDieselSmoke(Game game) {

        shader = game.getShaderPool().getShaderColor();
        smoke = game.getMeshPool().getMeshTextured("fx/smoke4.tme");
        vb = game.getBufferPool().getVertexBuffer("fx");
        ib = game.getBufferPool().getIndexBuffer("fx");
        model = new Matrix();

        part = new ArrayObject(DIESEL_SMOKE_MAX);
        forward = new Vector();
        side = new Vector();
        up = new Vector(0f, 1f, 0f, 1f);

        for (int i=0 ; i<DIESEL_SMOKE_MAX ; i++) {
            part.set(i, new FXParticle());
            ((FXParticle) part.get(i)).setT(-1f);
        }
        color = new Vector(1f, 1f, 1f, 1f);
        rand_rot = new Matrix();
        temp = new Matrix();
    }

    /**
     * Scans for the first slot with t below 0. When all 100 slots are live, the emission is
     * dropped.
     */
    public void emit(Vector emit_pos) {
        for (int i=0 ; i<DIESEL_SMOKE_MAX ; i++) {
            FXParticle p = (FXParticle) part.get(i);
            if (p.getT() < 0f) {
                p.setT(0f);
                p.setR(Utils.random() / 2f);
                p.getPos().set(emit_pos);
                break;
            }
        }
    }

    public void compute(float dtime) {
        for (int i=0 ; i<DIESEL_SMOKE_MAX ; i++) {
            FXParticle p = (FXParticle) part.get(i);
            if (p.getT() >= 0f) {
                // At 0.0004 per unit of dtime, a particle lives about 2500 units of dtime before t
                // exceeds 1.
                p.setT(p.getT() + 0.0004f * dtime);
                if (p.getT() > 1f) p.setT(-1f);
            }
        }
    }

    public void draw(Camera camera) {

        // Depth writes are off so overlapping translucent billboards don't cut each other out;
        // they are restored after the loop.
        RenderUtils.disableDepthMask();

        for (int i=0 ; i<DIESEL_SMOKE_MAX ; i++) {
            FXParticle p = (FXParticle) part.get(i);
            // t of exactly 0 is skipped, so a particle emitted this frame is first drawn after
            // compute has aged it.
            if (p.getT() > 0) {

                /* create particle matrix (always facing camera) */

                forward.substract(camera.getPosition(), p.getPos());
                forward.normalize();
                up.set(0f, 1f, 0f, 1f);
                model.setIdentity();
                // side and up are rebuilt from a fixed world up so the three axes are orthogonal
                // before setLookAt.
                side.cross(up, forward);
                up.cross(forward, side);
                temp.setLookAt(forward, side, up);
                rand_rot.setRotate(p.getR() * 360f, 0f, 0f, 1f);
                model.multiplyMM(temp, rand_rot);

                /* create particle position */

                float rand = p.getT() * p.getR();
                // The rise is 4 times sqrt(t), fast at first and then slowing: 2 units at t 0.25,
                // 4 at t 1. The same t*r drift is added to all three axes.
                model.translate(p.getPos().x() + rand, p.getPos().y() + 4f * Utils.sqrt(p.getT()) + rand, p.getPos().z() + rand);
                // Size grows from 0.5; for example t 0.5 and r 0.2 give 0.5 + 1 + 0.3 = 1.8.
                float s = 0.5f + p.getT() * 2f + 3f * p.getR() * p.getT();
                model.scale(s, s, s);

                /* draw particle */

                shader.use();
                shader.setMatrix(camera.computeMVP(model));
                vb.bind();
                shader.configureVertexBuffer();
                ib.bind();
                // Color and alpha fade together from 1 at birth to 0 at the end of life.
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
