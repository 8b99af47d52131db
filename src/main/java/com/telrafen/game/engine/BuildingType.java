/*
 * Holds the shared data for one kind of building: pooled meshes for up to three levels, two
 * overlay props, two animated parts with their animators, the resources it uses, a sound track
 * name and smoke emitter offsets. load must run first, because it stores the game and the shared
 * "building" vertex and index buffers that addProp, addProp2, loadLevels and loadAnims need to
 * create missing meshes. setDefault attaches economy producers and consumers to a Building. draw,
 * drawShadowMap and drawFx render one instance from a model matrix, level and timers that the
 * caller keeps for each instance. Scratch matrices and a vector are reused across calls, so
 * instances are drawn one at a time.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.ConsumerSimple;
import com.telrafen.game.economy.ProducerSimple;
import com.telrafen.game.economy.ResourceType;
import com.telrafen.game.economy.TransformerDouble;
import com.telrafen.game.economy.TransformerSimple;
import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.LightDirectional;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.MeshTextured;
import com.telrafen.mermaid.RenderUtils;
import com.telrafen.mermaid.Texture;
import com.telrafen.mermaid.Vector;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.puppeteer.Animator;
import com.telrafen.system.Utils;

public class BuildingType {

    public String building_name;

    private String sound;

    private Game game;
    private VertexBuffer vb;
    private IndexBuffer ib;

    private ShaderLighting shader;

    private ShaderShadowMap shader_shadow;

    private Texture shadowmap;

    private MeshTextured mesh1;
    private MeshTextured mesh2;
    private MeshTextured mesh3;

    private MeshTextured prop;
    private MeshTextured prop2;

    private MeshTextured mesh_anim1;
    private Animator anim1_animator;

    private MeshTextured mesh_anim2;
    private Animator anim2_animator;

    private ResourceType prod_resource;
    private ResourceType cons_resource;
    private ResourceType cons_resource2;
    /**
     * Track count handed out through getStationTrackNb.
     */
    private int station_track_nb;

    /**
     * Scratch matrices that draw and drawShadowMap overwrite for each animated part.
     */
    private Matrix anim_model;
    private Matrix bt_model;

    /**
     * Smoke emitter offsets in the building's model space; null means no smoke.
     */
    private Vector smoke1_pos;
    private Vector smoke2_pos;

    private Vector pos;

    /**
     * Scratch vector that receives each smoke offset after the model transform in drawFx.
     */
    private Vector temp;


    /**
     * Each mesh name is first looked up in the mesh pool and is only created from the shared
     * building buffers when it is missing, so kinds that share a model also share one mesh. Any of
     * the resource arguments may be null; setDefault chooses the economy setup by which ones are
     * set.
     */
    protected void load(Game g, String name1, String bname, ResourceType consumed_resource, ResourceType consumed_resource2, ResourceType produced_resource, int track_nb, String track) {

        game = g;

        vb = game.getBufferPool().getVertexBuffer("building");
        ib = game.getBufferPool().getIndexBuffer("building");

        shader = game.getShaderPool().getShaderLighting();

        shader_shadow = game.getShaderPool().getShaderShadowMap();

        mesh1 = game.getMeshPool().getMeshTextured(name1);
        if (mesh1==null) mesh1 = game.getMeshPool().createMeshTextured(name1, vb, ib, game.getTexturePool());

        shadowmap = game.getTexturePool().get("shadowmap");

        prod_resource = produced_resource;
        cons_resource = consumed_resource;
        cons_resource2 = consumed_resource2;

        building_name = bname;
        station_track_nb = track_nb;

        anim_model = new Matrix();
        bt_model = new Matrix();
        temp = new Vector();

        sound = track;
    }

    public String getSound() {
        return sound;
    }

    /**
     * Needs load to have run, since it reads game, vb and ib. A second call replaces the earlier
     * prop.
     */
    protected void addProp(String name) {
        prop = game.getMeshPool().getMeshTextured(name);
        if (prop==null) prop = game.getMeshPool().createMeshTextured(name, vb, ib, game.getTexturePool());
    }

    protected void addProp2(String name) {
        prop2 = game.getMeshPool().getMeshTextured(name);
        if (prop2==null) prop2 = game.getMeshPool().createMeshTextured(name, vb, ib, game.getTexturePool());
    }

    /**
     * A null name leaves that level unset, and draw then falls back to mesh1 for it.
     */
    protected void loadLevels(String name2, String name3) {
        if (name2 != null) {
            mesh2 = game.getMeshPool().getMeshTextured(name2);
            if (mesh2==null) mesh2 = game.getMeshPool().createMeshTextured(name2, vb, ib, game.getTexturePool());
        }
        if (name3 != null) {
            mesh3 = game.getMeshPool().getMeshTextured(name3);
            if (mesh3==null) mesh3 = game.getMeshPool().createMeshTextured(name3, vb, ib, game.getTexturePool());
        }
    }

    /**
     * Each animator name is only read when its matching mesh name is non-null, so an animated part
     * always has both a mesh and an animator.
     */
    protected void loadAnims(String anim1, String animator1, String anim2, String animator2) {

        if (anim1 != null) {
            mesh_anim1 = game.getMeshPool().getMeshTextured(anim1);
            if (mesh_anim1==null) mesh_anim1 = game.getMeshPool().createMeshTextured(anim1, vb, ib, game.getTexturePool());
            anim1_animator = new Animator();
            anim1_animator.load(animator1);
        }

        if (anim2 != null) {
            mesh_anim2 = game.getMeshPool().getMeshTextured(anim2);
            if (mesh_anim2==null) mesh_anim2 = game.getMeshPool().createMeshTextured(anim2, vb, ib, game.getTexturePool());
            anim2_animator = new Animator();
            anim2_animator.load(animator2);
        }
    }

    /**
     * w is 1 so the model matrix in drawFx applies its translation. Until this is set, drawFx
     * emits no smoke at all.
     */
    public void setSmoke1(float x, float y, float z) {
        smoke1_pos = new Vector(x, y, z, 1);
    }

    /**
     * Only used when smoke1 is also set, because drawFx checks smoke1_pos first.
     */
    public void setSmoke2(float x, float y, float z) {
        smoke2_pos = new Vector(x, y, z, 1);
    }

    public int getStationTrackNb() {
        return station_track_nb;
    }

    public String getName() {
        return building_name;
    }

    /**
     * The first matching case wins. With all three resources, a TransformerDouble is added as
     * producer and both of its consumers are registered. With a produced and a first consumed
     * resource, a TransformerSimple is used. A produced resource alone gives a ProducerSimple, and
     * a consumed resource alone gives a ConsumerSimple. cons_resource2 only matters in the first
     * case. With nothing set, only the name is copied.
     */
    public void setDefault(Building building) {

        /* two consumed resources and one produced */

        if (prod_resource != null && cons_resource != null && cons_resource2 != null) {
            TransformerDouble td = new TransformerDouble(cons_resource, cons_resource2, prod_resource, -1);
            building.addProducer(td);
            building.addConsumer(td.getConsumer1());
            building.addConsumer(td.getConsumer2());
        }

        /* one consumed and one resource produced but no consumed resource2 */

        else if (prod_resource != null && cons_resource != null) {
            TransformerSimple ts = new TransformerSimple(cons_resource, prod_resource, -1);
            building.addProducer(ts);
            building.addConsumer(ts.getConsumer());

        /* no consumption but one produced */
        }   else if (prod_resource != null) {
            building.addProducer(new ProducerSimple(prod_resource, -1));

        /* no production, only one consumed */
        }   else if (cons_resource != null)
            building.addConsumer(new ConsumerSimple(cons_resource, true, -1));

        /* set name */

        building.setName(getName());
    }

    public Vector getPos() {
        return pos;
    }

    /**
     * Returns 0 when loadAnims set no first animator; otherwise the result comes from the
     * animator.
     */
    public float computeAnimation1(float anim_t, float dtime) {
        return anim1_animator==null ? 0 : anim1_animator.compute(anim_t, dtime);
    }

    public float computeAnimation2(float anim_t, float dtime) {
        return anim2_animator==null ? 0 : anim2_animator.compute(anim_t, dtime);
    }

    /**
     * fx_t is a timer that the caller keeps for each instance. It grows by dtime on each call.
     * Once it is above 120, smoke is emitted at each configured point moved by model, and the
     * timer restarts at 30 times Utils.random(). Example: fx_t 118 with dtime 5 returns 123; the
     * next call emits and returns the new random start plus dtime. Without smoke1 it returns 0
     * every time.
     */
    public float drawFx(float fx_t, Matrix model, float dtime) {

        if (smoke1_pos == null)
            fx_t = 0f;
        else {
            if (fx_t > 120f) {
                model.multiplyMV(temp, smoke1_pos);
                game.getFXManager().emitBuildingSmoke(temp);
                fx_t = 30f * Utils.random();
                if (smoke2_pos != null) {
                    model.multiplyMV(temp, smoke2_pos);
                    game.getFXManager().emitBuildingSmoke(temp);
                    fx_t = 30f * Utils.random();
                }
            }
            fx_t = fx_t + dtime;
        }

        return fx_t;
    }

    /**
     * level 3 or 2 draws mesh3 or mesh2 when that mesh is loaded; any other level, or a missing
     * mesh, draws mesh1. The base mesh and props use model_matrix. Each animated part uses
     * model_matrix times its animator's matrix at that part's time, and the light projection is
     * recomputed to match.
     */
    public void draw(Camera camera, LightDirectional light, Matrix model_matrix, int level, float anim1_t, float anim2_t) {

        shader.use();
        shader.setMatrix(model_matrix, camera.getVP(), light.computeProjectionMatrix(model_matrix));
        shader.setDefaultColor();
        vb.bind();
        shader.configureVertexBuffer();
        ib.bind();
        shadowmap.bind2();

        if (level == 3 && mesh3 != null)
            mesh3.draw();

        else if (level == 2 && mesh2 != null)
            mesh2.draw();

        else
            mesh1.draw();

        // The prop is drawn without depth writes or face culling, so both of its faces show and it
        // does not hide later geometry. Both states are restored right after so the animated parts
        // render normally.
        if (prop != null) {
            RenderUtils.disableDepthMask();
            RenderUtils.disableCullFace();
            prop.draw();
            RenderUtils.enableDepthMask();
            RenderUtils.enableCullFace();
        }

        // prop2 keeps culling on and only skips depth writes.
        if (prop2 != null) {
            RenderUtils.disableDepthMask();
            prop2.draw();
            RenderUtils.enableDepthMask();
        }

        // The second animated part overwrites anim_model and bt_model, so each part sets its own
        // matrices before drawing.
        if (mesh_anim1 != null) {
            anim1_animator.animateMatrix(anim_model, anim1_t);
            bt_model.multiplyMM(model_matrix, anim_model);
            shader.setMatrix(bt_model, camera.getVP(), light.computeProjectionMatrix(bt_model));
            mesh_anim1.draw();
        }

        if (mesh_anim2 != null) {
            anim2_animator.animateMatrix(anim_model, anim2_t);
            bt_model.multiplyMM(model_matrix, anim_model);
            shader.setMatrix(bt_model, camera.getVP(), light.computeProjectionMatrix(bt_model));
            mesh_anim2.draw();
        }

        shader.unuse();
    }

    /**
     * Picks the same level mesh and animated part matrices as draw, but uses the light's MVP and
     * skips the props, so the props cast no shadow.
     */
    public void drawShadowMap(LightDirectional light, Matrix model_matrix, int level, float anim1_t, float anim2_t) {

        shader_shadow.use();
        shader_shadow.setMatrix(light.computeMVP(model_matrix));
        vb.bind();
        shader_shadow.configureVertexBuffer();
        ib.bind();

        if (level == 3 && mesh3 != null)
            mesh3.draw();

        else if (level == 2 && mesh2 != null)
            mesh2.draw();

        else
            mesh1.draw();

        if (mesh_anim1 != null) {
            anim1_animator.animateMatrix(anim_model, anim1_t);
            bt_model.multiplyMM(model_matrix, anim_model);
            shader_shadow.setMatrix(light.computeMVP(bt_model));
            mesh_anim1.draw();
        }

        if (mesh_anim2 != null) {
            anim2_animator.animateMatrix(anim_model, anim2_t);
            bt_model.multiplyMM(model_matrix, anim_model);
            shader_shadow.setMatrix(light.computeMVP(bt_model));
            mesh_anim2.draw();
        }

        shader.unuse();
    }

}
