/*
 * Draws one triangle mesh stored in vertex and index buffers shared with other meshes. A mesh
 * built from a file first reads its float and index counts from a companion ".i" resource and
 * grows the shared buffers by those byte sizes. load later reads the mesh data, appends it at the
 * buffers' current offsets and records where its indices start. Meshes built without a file are
 * filled through loadVertices and loadIndices instead.
 */
package com.telrafen.mermaid;

import android.opengl.GLES20;

import com.telrafen.ptypes.ArrayObjectable;
import com.telrafen.ptypes.Listable;
import com.telrafen.system.Utils;

public class Mesh implements Listable, ArrayObjectable {
	
	protected VertexBuffer vb, vb2;
	protected IndexBuffer ib;
	
	protected int offset;
	protected int count;
	
	private int vertices_nb;
	private int indices_nb;
	
	private String mesh_filename;
	
	protected Mesh(String filename, VertexBuffer vertex_buffer, VertexBuffer vertex_buffer2, IndexBuffer index_buffer) {
		
		this.vb = vertex_buffer;
        this.vb2 = vertex_buffer2;
		this.ib = index_buffer;
		
		this.mesh_filename = filename;
		
		// Without a filename both counts stay zero, so the buffers grow by nothing.
		if (this.mesh_filename!=null) {
			MermaidResource file = MermaidResourceManager.getResource(Utils.strcat(mesh_filename, ".i"));
			this.vertices_nb = file.readInt();
			this.indices_nb = file.readInt();
			file.close();
		}
		
		// Sizes are in bytes: four per float and two per short index.
		vertex_buffer.increaseMaxSize(4*this.vertices_nb);
		index_buffer.increaseMaxSize(2*this.indices_nb);

	}
	
	protected void load() {
		
		int vertices_offset;
		int indices_offset;
		
		MermaidResource file = MermaidResourceManager.getResource(this.mesh_filename);
		
		short vertex_size = file.readShort();
		
		vertices_offset = this.vb.getCurrentOffset();
		
		float [] vertices = new float[this.vertices_nb];
		file.readFloats(vertices, this.vertices_nb);
		this.vb.wrap(vertices);
		this.vb.sendData(vertices_offset, 4*this.vertices_nb);
		this.vb.releaseWrap();
		
		indices_offset = this.ib.getCurrentOffset();
		
		short [] indices = new short[this.indices_nb];
		file.readShorts(indices, this.indices_nb);
		// Indices in the file count from the mesh's own first vertex, and adding vertices_offset
		// divided by vertex_size rebases them onto the shared buffer. For example, an offset of
		// 960 with a vertex_size of 32 adds 30 to every index.
		for (int i=0; i<this.indices_nb; i++) indices[i]+=vertices_offset/vertex_size;
		this.ib.wrap(indices);
		this.ib.sendData(indices_offset, 2*this.indices_nb);
		this.ib.releaseWrap();
		vertices = null;
		indices = null;
		file.close();
		
		this.offset = indices_offset;
		this.count = this.indices_nb;
		
		this.mesh_filename = null;
	}
	
	public void loadVertices(float [] vertices, int load_vertices_nb) {
        int vertices_offset = this.vb.getCurrentOffset();
        this.vb.wrap(vertices);
        this.vb.sendData(vertices_offset, 4*load_vertices_nb);
        this.vb.releaseWrap();
	}
	
	public void loadVertices2(float [] vertices, int load_vertices_nb) {
        int vertices_offset = this.vb2.getCurrentOffset();       
        this.vb2.wrap(vertices);
        this.vb2.sendData(vertices_offset, 4*load_vertices_nb);
        this.vb2.releaseWrap();
	}
	
	public void loadIndices(short [] indices, int load_indices_nb) {
		this.offset = this.ib.getCurrentOffset();
        this.ib.wrap(indices);
        this.ib.sendData(this.offset, 2*load_indices_nb);
        this.ib.releaseWrap();
        this.count = load_indices_nb;
	}

	public void drawElements() {
		// offset is the byte position of this mesh's first index in the bound element buffer, and
		// count is the number of indices, three per triangle.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.count, GLES20.GL_UNSIGNED_SHORT, this.offset);
	}
	
	public void drawElements(int ovcount) {
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, ovcount, GLES20.GL_UNSIGNED_SHORT, this.offset);
	}
}
