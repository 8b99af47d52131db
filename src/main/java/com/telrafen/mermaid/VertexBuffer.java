package com.telrafen.mermaid;

import android.opengl.GLES20;

import com.telrafen.ptypes.Listable;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * Wraps one GL array buffer sized in bytes. Callers add sizes with increaseMaxSize before
 * allocate, which reserves max_size bytes with a static or dynamic hint. A float array set through
 * wrap is then copied into the buffer at a given byte offset, and current_offset moves past the
 * copied bytes.
 */
public class VertexBuffer implements Listable {
	
	private int current_offset = 0;

	private int max_size = 0;

	private int buffer;
	private FloatBuffer vfb;
	
	private boolean static_buffer;

	protected VertexBuffer(boolean static_buff){
		static_buffer = static_buff;
	}
	
	public void increaseMaxSize(int size) {
		max_size+=size;
	}

	public void allocate() {
	    int[] buffers = new int[1];
	    GLES20.glGenBuffers(1, buffers, 0);
	    buffer = buffers[0];
	    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
	    if(static_buffer) {
	    	GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, max_size, null, GLES20.GL_STATIC_DRAW);
	    } else {
	    	GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, max_size, null, GLES20.GL_DYNAMIC_DRAW);
	    }
	}
	
	public void resetOffset(int pos) {
		current_offset = pos;
	}
	
	public int getCurrentOffset() {
		return current_offset;
	}

	private void sendData(Buffer data, int offset, int size) {
	    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
	    GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, offset, size, data);
	    // Example: 6 floats are 24 bytes, so offset 0 with size 24 leaves current_offset at 24.
	    current_offset = offset+size;
	}

	public void wrap(float[] vertices){
	    vfb = FloatBuffer.wrap(vertices);
	}
	
	public void sendData(int offset, int size) {
	    // Resets the position so the copy always starts at the array's first float.
	    vfb.position(0);
		sendData(vfb, offset, size);
	}
	
	public void releaseWrap() {
		vfb = null;
	}
	
	public void bind() {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer); // bind the vertex buffer
	}
	
	public void destroy() {
		int[] buffers = {buffer};
		GLES20.glDeleteBuffers(1, buffers, 0);
	}
	
}
