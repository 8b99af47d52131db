/*
 * Creates meshes and keeps them by name so other code can fetch them later. File-backed meshes are
 * also queued in a list, and load walks that list and sends each mesh's data. Dynamic meshes are
 * only named and are never loaded here. Textured meshes register their sub-meshes through
 * createMesh, so those are loaded too.
 */
package com.telrafen.mermaid;

import com.telrafen.ptypes.List;
import com.telrafen.ptypes.MapObject;

public class MeshPool {

    private MapObject pool_mesh, pool_meshtextured;
	private List meshes;
	
	public MeshPool() {
		this.pool_mesh = new MapObject();
		this.pool_meshtextured = new MapObject();
		this.meshes = new List();
	}
	
	public Mesh createMesh(String filename, VertexBuffer vertex_buffer, VertexBuffer vertex_buffer2, IndexBuffer index_buffer) {
		Mesh m = new Mesh(filename, vertex_buffer, vertex_buffer2, index_buffer);
		this.meshes.addLast(m);
		this.pool_mesh.put(filename, m);
		return m;
	}
	
	public Mesh createDynamicMesh(String name, VertexBuffer vertex_buffer, VertexBuffer vertex_buffer2, IndexBuffer index_buffer) {
		Mesh m = new Mesh(null, vertex_buffer, vertex_buffer2, index_buffer);
		this.pool_mesh.put(name, m);
		return m;
	}
	
	public MeshTextured createMeshTextured(String filename, VertexBuffer vertex_buffer, IndexBuffer index_buffer, TexturePool texture_pool) {
	    MeshTextured m = new MeshTextured(vertex_buffer, index_buffer, this, texture_pool, filename);
        this.pool_meshtextured.put(filename, m);
	    return m;
	}
	
	/**
	 * Meshes created after this call are not loaded by it.
	 */
	public void load() {
		this.meshes.restart();
		while (this.meshes.hasNext()) {
			((Mesh)this.meshes.next()).load();
		}
	}
	
	public Mesh getMesh(String name) {
		return (Mesh)this.pool_mesh.get(name);
	}
	
	public MeshTextured getMeshTextured(String name) {
	    return (MeshTextured)this.pool_meshtextured.get(name);
	}
}
