package com.telrafen.mermaid;

import com.telrafen.ptypes.List;
import com.telrafen.ptypes.MapObject;

/**
 * BufferPool maintains OpenGL buffers
 * 
 */
public class BufferPool {
	/**
	 * The maps give lookup by name, and the lists keep every created buffer in creation order for
	 * allocation and destruction. A reused name still adds a second list entry, so both buffers
	 * are allocated and destroyed.
	 */
	private MapObject pool_vb = new MapObject();
	private MapObject pool_ib = new MapObject();
	private MapObject pool_fb = new MapObject();
	private List list_vb = new List();
	private List list_ib = new List();
	private List list_fb = new List();

	/**
	 * create a vertex buffer
	 * 
	 * @param filename - name of the VertexBuffer for later retrieval
	 * @param static_buffer if true use static draw, if false use dynamic draw
	 * 
	 * @return the created VertexBuffer
	 */
	public VertexBuffer createVertexBuffer (String filename,
											boolean static_buffer) {
		// No GL storage exists yet. The size must be accumulated with increaseMaxSize before
		// allocateBuffers runs.
		VertexBuffer vb = new VertexBuffer(static_buffer);
		pool_vb.put(filename, vb);
		list_vb.addLast(vb);

		return vb;
	}

	/**
	 * get a VertexBuffer
	 * 
	 * @param name - name of the VertexBuffer
	 * 
	 * @return the Vertexbuffer
	 */
	public VertexBuffer getVertexBuffer (String name) {
		return (VertexBuffer) pool_vb.get(name);
	}

	/**
	 * create an index buffer
	 * 
	 * @param filename - name of the IndexBuffer for later retrieval
	 * @param static_buffer if true use static draw, if false use dynamic draw
	 * 
	 * @return the created IndexBuffer
	 */
	public IndexBuffer createIndexBuffer (String filename, boolean static_buffer) {
		IndexBuffer ib = new IndexBuffer(static_buffer);
		pool_ib.put(filename, ib);
		list_ib.addLast(ib);

		return ib;
	}

	/**
	 * get an IndexBuffer
	 * 
	 * @param name - name of the IndexBuffer
	 * 
	 * @return the IndexBuffer if it was found in the pool, null otherwise
	 */
	public IndexBuffer getIndexBuffer (String name) {
		// Returns null when the name was never registered.
		return (IndexBuffer) pool_ib.get(name);
	}

	/**
	 * allocates all Vertex buffers and Index buffers. MUST be called before the
	 * buffers are bound and draw. mainly it tells OpenGL to allocate the memory
	 * with the max_size.
	 */
	public void allocateBuffers () {
		// This must run on the thread that owns the GL context, after every buffer has its final
		// max size. Each call generates fresh GL buffer names.
		list_vb.restart();
		while (list_vb.hasNext()) {
			((VertexBuffer) list_vb.next()).allocate();
		}
		list_ib.restart();
		while (list_ib.hasNext()) {
			((IndexBuffer) list_ib.next()).allocate();
		}
	}

	/**
	 * creates the framer buffer with a texture size
	 * 
	 * @param name         - name of the framebuffer, also used as the name of
	 *                     its texture in the TexturePool
	 * @param texture_pool - pool the FrameBuffer's texture is registered in
	 * @param size         - width and height of the framebuffer in pixels
	 * 
	 */
	public FrameBuffer createFrameBuffer (String name, TexturePool texture_pool,
										  int size) {
		// Unlike vertex and index buffers, the GL objects are created right here, so a current GL
		// context is needed at creation time.
		FrameBuffer fb = new FrameBuffer(texture_pool, name, size);
		pool_fb.put(name, fb);
		list_fb.addLast(fb);

		return fb;
	}

	/**
	 * get the frame buffer object if it exists in the pool, null otherwise
	 * 
	 * @param name - name of the framebuffer to retrieve
	 * 
	 * @return the FrameBuffer object
	 */
	public FrameBuffer getFrameBuffer (String name) {
		return (FrameBuffer) pool_fb.get(name);
	}

	/**
	 * destroy all the buffers in the pool
	 */
	public void destroy () {
		// GL objects are released, but the entries stay in the maps and lists. The getters keep
		// returning the destroyed objects.
		list_vb.restart();
		while (list_vb.hasNext()) {
			((VertexBuffer) list_vb.next()).destroy();
		}
		list_ib.restart();
		while (list_ib.hasNext()) {
			((IndexBuffer) list_ib.next()).destroy();
		}
		list_fb.restart();
		while (list_fb.hasNext()) {
			((FrameBuffer) list_fb.next()).destroy();
		}
	}
}
