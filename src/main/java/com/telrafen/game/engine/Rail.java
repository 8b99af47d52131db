/*
 * Represents one track segment between two rail switches. build samples its curve into up to 21
 * bone matrices that bend a shared rail mesh, and sets the bounding spheres for culling and
 * picking. draw refreshes the visible flag from the camera frustum; intersect, drawPillars,
 * drawPillarsShadowMap, drawMarker and drawBulldozer read that flag, so they reflect the last draw
 * call. The two RailDirection objects tie the rail to its end and start switches and carry
 * light-zone propagation. Supports and the bank are drawn through the rail and follow its ghost
 * flag.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.BVSphere;
import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.LightDirectional;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.MatrixArray;
import com.telrafen.mermaid.Mermaid;
import com.telrafen.mermaid.MermaidFile;
import com.telrafen.mermaid.MeshTextured;
import com.telrafen.mermaid.Vector;
import com.telrafen.mermaid.VertexBuffer;
import com.telrafen.ptypes.ArrayObjectable;
import com.telrafen.ptypes.Listable;
import com.telrafen.system.Utils;

 //軌道
public class Rail implements Listable, ArrayObjectable
{
    //links
    private RailSwitch rs_start;
    private RailSwitch rs_end;
    private RailCurve curve;
    private Game game;
    private Station station;
    
    private Vector screen_center;
    /**
     * Direct leads toward rs_end and indirect toward rs_start, as passed in the constructor.
     */
    private RailDirection rail_direct;
    private RailDirection rail_indirect;
    
    //optimization
    private Vector center;
    /**
     * Together with center, filled by build from the curve midpoint; the tangent orients the
     * marker matrix.
     */
    private Vector center_dir;

    //rendering option
    private MeshTextured rail_mesh;
    private ShaderSimple shader_markers;
    private VertexBuffer vb_markers;
    private IndexBuffer ib_markers;
    private MeshTextured marker;
    private MeshTextured marker_bulldozer;
    private MeshTextured marker_bulldozer_iu; //i=in u=use
    private Matrix matrix_marker;

    private RailSupport support;
    private RailSupport bank;

    private boolean ghost;
    private boolean is_user_created;
    
    /**
     * One more than the segment count, so between 2 and 21 after build.
     */
    private int bones_nb;    //骨頭
    private MatrixArray bones;

    private BVSphere bv;    //for culling
    private BVSphere bv_pick;   //for picking

    /**
     * Refreshed only in draw.
     */
    private boolean visible;
    /**
     * Squared screen distance from the last pick that hit.
     */
    private float picked_distance;
    
    private boolean in_use;
    
    /**
     * 0 means no zone has been assigned yet, which propagateZone relies on.
     */
    private int light_zone;
    
    public Rail(Game g, Station s, RailSwitch start, RailSwitch end, boolean user_created)
    {
    	is_user_created = user_created;
    	
        rs_start = start;
        rs_end = end;
        game = g;
        station = s;
        
        screen_center = new Vector();
        rail_direct  = new RailDirection(this,true,end);
        rail_indirect = new RailDirection(this,false,start);
        
        center = new Vector();
        center_dir = new Vector();
        
        rail_mesh = game.getMeshPool().getMeshTextured("rails/rail.tme");
        shader_markers = game.getShaderPool().getShaderSimple();
        vb_markers = game.getBufferPool().getVertexBuffer("rail");
        ib_markers = game.getBufferPool().getIndexBuffer("rail");
        marker = g.getMeshPool().getMeshTextured("rails/railmarker.tme");
        marker_bulldozer = g.getMeshPool().getMeshTextured("rails/railbulldozer.tme");
        marker_bulldozer_iu = g.getMeshPool().getMeshTextured("rails/railbulldozeriu.tme");
        matrix_marker = new Matrix();

        bv = new BVSphere();
        bv_pick = new BVSphere();

        visible = false;
        
        in_use=false;
    }
    
    public void unlink()
    {
    	rs_start=null;
    	rs_end=null;
    }
    
    public boolean isUserCreated()
    {
    	return is_user_created;
    }

    public void save(MermaidFile file)
    {
        // Rails that are not user-created write nothing. A user-created rail writes its start
        // switch UID, then its end switch UID.
        if(is_user_created)
        {
        	file.writeInt(rs_start.getUID());
        	file.writeInt(rs_end.getUID());
        }
    }
    
    public void setLightZone(int value)
    {
    	light_zone=value;
    }
    
    public int getLightZone()
    {
    	return light_zone;
    }
    
    public boolean isLightLocked(double time)
    {
    	return game.getRailManager().isLightZoneLocked(light_zone, time);
    }
    
    public void propagateZone(int value)
    {
    	// only spread into rails that have no zone yet
    	if(light_zone==0)
    	{
	    	// The zone is set before recursing, so with a non-zero value a rail reached again
	    	// around a loop already has a zone and stops the spread.
	    	light_zone=value;
	    	
	    	rail_direct.propagateZone(value);
	    	rail_indirect.propagateZone(value);
    	}
    }
    
    public boolean isBridge()
    {
    	if(support!=null)
    		return support.isBridge();
    	else
    		return false;
    }
    
    public void setInUse(boolean value)
    {
    	in_use=value;
    }
    
    public boolean isInUse()
    {
    	return in_use;
    }
    
    public Station getStation()
    {
    	return station;
    }

    public float pick(Camera camera, float px, float py, Vector cam_ray_pos, Vector cam_ray_dir)
    {
        if(bv_pick.rayIntersection(cam_ray_pos, cam_ray_dir) < Mermaid.getInfinity())//对象射线
        {
            camera.worldToScreen(screen_center, getCenter());
            // Squared pixel distance between the projected midpoint and the touch. For example, a
            // centre at (100,50) and a touch at (103,54) give 9+16=25. A miss returns -1.
            picked_distance = (screen_center.x() - px) * (screen_center.x() - px) + (screen_center.y() - py) * (screen_center.y() - py);
            return picked_distance;
        }

        return -1.0f;
    }

    public float getPickedDistance()
    {
        return picked_distance;
    }

    public boolean intersect(Vector seg_start, Vector seg_end)
    {
        if(visible && bv.contains(seg_start) && bv.contains(seg_end)) //only exact test if coarse test is successful
        	return curve.intersect(seg_start, seg_end);
        else
            return false;
    }

    public void setGhostFlag(boolean value)
    {
        ghost = value;
        if(support != null)
            support.setGhostFlag(value);
        if(bank != null)
            bank.setGhostFlag(ghost);
    }

    public boolean isDisconnected()
    {
        return rail_direct.isDisconnected() && rail_indirect.isDisconnected();
    }

    public boolean getGhostFlag()
    {
        return ghost;
    }

    public RailDirection getRailDirect()
    {
        return rail_direct;
    }

    public RailDirection getRailIndirect()
    {
        return rail_indirect;
    }

	public void build(RailManager rail_manager, RailCurve c, Vector start, Vector end)
	{	
		// The curve length is floored and clamped to 1..20 segments, then one bone is added.
		// Length 7.6 gives 8 bones, 0.4 gives 2 and 35 gives 21.
		bones_nb = (int)Utils.floor(c.getLength());
    	if(bones_nb<1) bones_nb = 1; //at least one segment
    	if(bones_nb>20) bones_nb = 20;
    	bones_nb++; //one more bone than segments
		curve=c;
		
		 bones = curveToBones(c);
		 
		 // Sampling at half the length gives the midpoint and its tangent.
		 curve.get(center, center_dir, curve.getLength()/2.0f, false); 
		 bank = new RailSupportBank(game, curve);
		 Vector up = new Vector(0.0f, 1.0f, 0.0f, 1.0f);
		 Vector side = new Vector();
		 // The side axis is world up crossed with the tangent, and the marker frame is built from
		 // tangent, side and up.
		 side.cross(up, center_dir);
		 side.normalize();
		 matrix_marker.setLookAt(center_dir, side, up);
		 matrix_marker.translate(center.x(), center.y() + 0.2f, center.z());

		 // The culling radius covers the farther endpoint plus 0.5. Endpoints 4 and 6 units from
		 // the centre give 6.5.
		 bv.set(center, 0.5f + Utils.max(Vector.distance(center, start), Vector.distance(center, end)));
		 // The picking sphere keeps a fixed radius of 5, whatever the rail's length.
		 bv_pick.set(center, 5.0f);
	}

	public void buildSupport()
	{
		// Needs the curve from build. Station-owned rails are flagged to the factory, and a null
		// result is handled below.
		support = RailSupportFactory.makeSupport(game, curve, getStation() != null); //factory method
		if(support != null)
		    support.setGhostFlag(ghost);
	}

    //optimization
    public Vector getCenter()
    {
        return center;
    }

    private MatrixArray curveToBones(RailCurve rcurve)
    {
        Vector forward = new Vector();
        Vector up = new Vector();
        Vector side = new Vector();
        Matrix trans = new Matrix();
        Matrix rot = new Matrix();
        // Assigns the field directly as well as returning it. The 22 slots hold the most bones,
        // 21, plus the repeated last bone at index bones_nb.
        bones = new MatrixArray(22);
		
		Matrix res = new Matrix();
		Vector pos = new Vector();
		Vector dir = new Vector();
		// Dividing by bones_nb-1 puts bone 0 at distance 0 and the last bone at the full length. A
		// length of 8.0 with 9 bones gives a spacing of 1.0.
		float segment_length = rcurve.getLength()/(bones_nb-1);

		for(int i=0; i<bones_nb; i++) //bone0 is the first
		{
			rcurve.get(pos,  dir, i*segment_length, false);

            forward.set(dir);
            up.set(0f, 1f, 0f, 1f); //not the best, but good
            side.cross(up, forward); //we can use cross because all vector are normalized
            side.normalize();
            // Recomputing up from forward and side makes the three axes mutually orthogonal.
            up.cross(forward, side);

            Vector trpos = new Vector();
            Vector orig = new Vector();
            // orig is the point (0,0,i), one unit further along z for each bone.
            orig.set(0.0f, 0.0f, i, 1.0f);

            trpos.substract(pos, orig);

            trans.setIdentity();
            trans.translate(trpos);
            Matrix tpos = new Matrix();
            tpos.setIdentity();
            tpos.translate(orig);
            Matrix itpos = new Matrix();
            itpos.invert(tpos);

            rot.setLookAt(forward, side, up);

            Matrix temp = new Matrix();

            temp.multiplyMM(tpos, rot);
            rot.multiplyMM(temp, itpos);

			// The product rotates about orig (tpos, rot, then inverse tpos) and then translates by
			// pos minus orig, so orig ends up at the curve sample pos.
			res.multiplyMM(trans, rot);
			bones.loadMatrix(i, res);
		}
		bones.loadMatrix(bones_nb, res); //repeat the last bone in the following slot

		return bones;
	}
	
	public RailCurve getCurve()
	{
		return curve;
	}

     public void draw(Camera camera, LightDirectional light, boolean draw_builds, boolean draw_bulldozer, ShaderSkinningLighting shader_skinning_lighting)
    {
        
		// The visible flag stored here is what the other draw and intersect methods read.
		visible = bv.isInFrustrum(camera.getFrustrum());
		 
        // Ghost rails are skipped in bulldozer mode and when builds are hidden. A ghost rail with
        // draw_builds true and draw_bulldozer false is still drawn.
        if( visible && (!draw_bulldozer || !ghost) && (draw_builds || !ghost))
        {
		  //upload bones
		  if(bones != null){
			shader_skinning_lighting.setMatrix(camera.getVP(), light.getProjectionMatrix());
			shader_skinning_lighting.setMatrixBone(bones);
             if(ghost)
                 shader_skinning_lighting.setColor(game.getRailManager().getGhostColor());
             else
                 shader_skinning_lighting.setColor(game.getRailManager().getDefaultColor());
             
             if(ghost) shader_skinning_lighting.setColor(game.getRailManager().getGhostColor());
			// The count passed grows by 42 per segment, so the drawn part of the shared mesh
			// matches this rail's bone count.
			rail_mesh.drawSubMesh((bones_nb-1)*42);//draw skinned rail from rail_mesh
			
			// Non-null bones mean build has run, so bank exists here.
			bank.draw(camera, light, draw_builds, shader_skinning_lighting);
			
			if(support != null)
				support.draw(camera, light, draw_builds, shader_skinning_lighting);
		  }
        }
    }
     
    public void drawPillars(Camera camera, LightDirectional light, boolean draw_builds, boolean draw_bulldozer, ShaderLighting shader_lighting)
    {
    	if(visible)
    	{
	    	 	if(support != null)
	    	 			support.drawPillars(camera, light, draw_builds, shader_lighting);
    	}
    }
    
    public void drawShadowMap(LightDirectional light, ShaderSkinningShadowMap shader_skinning_shadowmap)
    {
        // Only ghost is checked here, not visible, unlike drawPillarsShadowMap.
        if(!ghost)
        {
		  if(support != null)
		  {
			 support.drawShadowMap(light, shader_skinning_shadowmap);
		  }
        }

    }
    
    public void drawPillarsShadowMap(LightDirectional light, ShaderShadowMap shader_shadowmap)
    { 
       if(visible)
       {
	       if(!ghost)
	       {
		     	if(support != null)
		     	{
				    support.drawPillarsShadowMap(light, shader_shadowmap);
			   }
	       }
       }
    }

    //marker
    public void drawMarker(Camera camera, boolean bulldozer)
    {
        if(visible)
        {
            shader_markers.use();
            shader_markers.setMatrix(camera.computeMVP(matrix_marker));
            vb_markers.bind();
            shader_markers.configureVertexBuffer();
            ib_markers.bind();
            if(!bulldozer)
                marker.draw();
            else
            {
            	// Rails that are in use or belong to a station get the iu bulldozer marker.
            	if(in_use || (getStation()!=null))
            		marker_bulldozer_iu.draw();
            	else
            		marker_bulldozer.draw();
            }

            shader_markers.unuse();
        }
    }
    
    public void drawBulldozer(Camera camera)
    {
        if(visible)
        {
            // Same shader and buffer setup as drawMarker, but it always draws the normal marker.
            shader_markers.use();
            shader_markers.setMatrix(camera.computeMVP(matrix_marker));
            vb_markers.bind();
            shader_markers.configureVertexBuffer();
            ib_markers.bind();
            marker.draw();
            shader_markers.unuse();
        }
    }
}
