/*
 * Runs a fixed pool of 300 camera-facing fire billboards for crash sites. emit revives the first
 * slot with negative t at a position with a new random r. compute ages live particles by 0.0004
 * per unit of dtime and marks them free with -1 once t passes 1. draw renders each particle with t
 * above 0, using additive blending and fading to black.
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

public class FXFireCrash {

    private static final int FIRE_SMOKE_MAX = 300;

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

    public FXFireCrash(Game game) {

        shader = game.getShaderPool().getShaderColor();
        fire = game.getMeshPool().getMeshTextured("fx/fire.tme");

        vb = game.getBufferPool().getVertexBuffer("fx");
        ib = game.getBufferPool().getIndexBuffer("fx");

        model = new Matrix();

        part = new ArrayObject(FIRE_SMOKE_MAX);

        forward = new Vector();
        side = new Vector();
        up = new Vector(0, 1, 0, 1);

        for (int i=0 ; i<FIRE_SMOKE_MAX ; i++) {
            part.set(i, new FXParticle());
            ((FXParticle) part.get(i)).setT(-1);
        }

        color = new Vector(1, 1, 1, 1);
        rand_rot = new Matrix();
        temp = new Matrix();
    }

    /**
     * When all 300 slots are live, the emission is dropped.
     */
    public void emit(Vector emit_pos) {
        for (int i=0 ; i<FIRE_SMOKE_MAX ; i++) {
            FXParticle p = ((FXParticle) part.get(i));
            if (p.getT() < 0) {
                p.setT(0);
                p.setR(Utils.random() / 2f);
                p.getPos().set(emit_pos);
                break;
            }
        }
    }

    public void compute(float dtime) {
        for (int i=0 ; i<FIRE_SMOKE_MAX ; i++) {
            FXParticle p = ((FXParticle) part.get(i));
            if (p.getT() >= 0) {
                // Lifetime is about 2500 units of dtime, matching the diesel smoke.
                p.setT(p.getT() + 0.0004f * dtime);
                if (p.getT() > 1) p.setT(-1);
            }
        }
    }

    public void draw(Camera camera) {

        // Depth writes stay off for the whole pass so the flames don't occlude each other, and
        // they are restored at the end.
        RenderUtils.disableDepthMask();

        for (int i=0 ; i<FIRE_SMOKE_MAX ; i++) {
            FXParticle p = ((FXParticle) part.get(i));
            if (p.getT() > 0) {

                /* create particle matrix (always facing camera) */

                forward.substract(camera.getPosition(), p.getPos());
                forward.normalize();
                up.set(0, 1, 0, 1);
                model.setIdentity();
                // Crossing with a world up, then back, gives orthogonal side and up axes for the
                // billboard.
                side.cross(up, forward);
                up.cross(forward, side);
                temp.setLookAt(forward, side, up);
                rand_rot.setRotate(p.getR() * 360f, 0, 0, 1);
                model.multiplyMM(temp, rand_rot);

                /* create particle position */

                float rand = (0.2f + p.getT()) * p.getR();
                model.translate(p.getPos().x() + rand, p.getPos().y() + 4f * p.getT() + rand, p.getPos().z());
                // For example t 0.5 and r 0.2 give 0.8 + 1 + 0.3 = 2.1.
                float s = 0.8f + p.getT() * 2f + 3f * p.getR() * p.getT();
                model.scale(s, s, s);

                /* draw particle */

                shader.use();
                shader.setMatrix(camera.computeMVP(model));
                vb.bind();
                shader.configureVertexBuffer();
                ib.bind();
                // With additive blending, fading color to 0 makes the flame vanish by the end of
                // life.
                color.x(1f - p.getT());
                color.y(1f - p.getT());
                color.z(1f - p.getT());
                color.w(1f - p.getT());
                shader.setColor(color);
                // The blend mode is switched only for this draw, then restored.
                RenderUtils.setBlendOneOne();
                fire.draw();
                RenderUtils.setBlendDefault();
                shader.unuse();
            }
        }

        RenderUtils.enableDepthMask();
    }

}
