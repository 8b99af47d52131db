/*
 * Draws a model split into sub-meshes, each with its own texture and an optional second texture.
 * The constructor reads the model description resource: a sub-mesh count, then for each sub-mesh a
 * texture name and a second name. Textures missing from the pool are created, so equal names share
 * one texture. Each sub-mesh's geometry is registered in the mesh pool under the model name, its
 * index and ".me", and is uploaded when the pool loads.
 */
package com.telrafen.mermaid;

import com.telrafen.ptypes.ArrayObject;
import com.telrafen.system.Utils;

public class MeshTextured {
    
    private int nb;
    
    private ArrayObject textures;
    private ArrayObject textures2;
    private ArrayObject meshes;

    protected MeshTextured(VertexBuffer vb, IndexBuffer ib, MeshPool mesh_pool, TexturePool texture_pool, String filename) {
        MermaidResource file = MermaidResourceManager.getResource(filename);
        
        this.nb = file.readInt();
        this.textures = new ArrayObject(nb);
        this.textures2 = new ArrayObject(nb);
        this.meshes = new ArrayObject(nb);
        for (int i=0; i<this.nb; i++) {
            String name = file.readString();
            Texture t = texture_pool.get(name);
            if (t==null) t = texture_pool.create(name);
            this.textures.set(i, t);
            
            // "n" marks a sub-mesh without a second texture
            String name2 = file.readString();
            if (Utils.strEquals(name2,"n")) {
                t = null;
            }
            else {
                t = texture_pool.get(name2);
                if (t==null) t = texture_pool.create(name2);                
            }
            this.textures2.set(i, t);
            
            // For example, sub-mesh 2 of "model" is named "model2.me".
            String meshname = Utils.strcat(Utils.strcat(filename,Utils.int2str(i)), ".me");
            this.meshes.set(i, mesh_pool.createMesh(meshname, vb, null, ib));
        }

        file.close();
    }
    
    public void draw() {
        for (int i=0; i<this.nb; i++) {
            ((Texture)this.textures.get(i)).bind();
            Texture t = (Texture)this.textures2.get(i);
            if (t!=null) t.bind2();
            ((Mesh)this.meshes.get(i)).drawElements();
        }
    }
	
	/**
	 * Every sub-mesh gets the same index count and draws it from its own first index.
	 */
	public void drawSubMesh(int count) {
        for (int i=0; i<this.nb; i++) {
            ((Texture)this.textures.get(i)).bind();
            Texture t = (Texture)this.textures2.get(i);
            if (t!=null) t.bind2();	
            ((Mesh)this.meshes.get(i)).drawElements(count);
        }
	}
    
}
