package com.telrafen.mermaid;

import android.opengl.GLES20;

import com.telrafen.ptypes.Listable;

import java.nio.Buffer;
import java.nio.ShortBuffer;

/**
 * IndexBuffer is the implementation of the vertex indices. it uses short type.
 * 
 */
public class IndexBuffer implements Listable {
	/**
	 * The buffer name is 0 until allocate runs.
	 */
	private int buffer;
	private ShortBuffer isb;
	private int current_offset = 0;
	private int max_size = 0;
	private boolean static_buffer;

	/**
	 * constructor. creates an empty IndexBuffer
	 * 
	 * @param static_buff - if to specify STATIC_DRAW. if true, use static draw
	 * mode for the buffer, otherwise use dynamic draw mode.
	 */
	protected IndexBuffer (boolean static_buff) {
		static_buffer = static_buff;
	}

	/**
	 * increase the maximum size of the IndexBuffer allocation
	 * 
	 * @param size the additional size in bytes
	 */
	public void increaseMaxSize (int size) {
		// Sizes are in bytes, at two bytes per short index. Example: 300 indices need 600.
		// Increases after allocate have no effect on GL storage.
		max_size += size;
	}

	/**
	 * allocates the IndexBuffer
	 */
	protected void allocate () {
		int[] buffers = new int[1];
		GLES20.glGenBuffers(1, buffers, 0);
		buffer = buffers[0];
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffer);
		if (static_buffer) {
			// Null data only reserves max_size bytes. Contents are written later with
			// glBufferSubData.
			GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, max_size,
								null, GLES20.GL_STATIC_DRAW);
		} else {
			GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, max_size,
								null, GLES20.GL_DYNAMIC_DRAW);
		}
	}

	/**
	 * resets the current offset (in bytes)
	 */
	public void resetOffset () {
		current_offset = 0;
	}

	/**
	 * get the current offset (in bytes)
	 * 
	 * @return the current offset
	 */
	public int getCurrentOffset () {
		return current_offset;
	}

	private void sendData (Buffer data, int offset, int size) {
		// glBufferSubData writes to whatever element buffer is bound, so this buffer is bound
		// first.
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffer);
		GLES20.glBufferSubData(GLES20.GL_ELEMENT_ARRAY_BUFFER, offset, size,
							   data);

		// The offset moves to the end of the written range, so the next write can append at
		// getCurrentOffset.
		current_offset = offset + size;
	}

	/**
	 * wrap of the indices
	 * 
	 * @param indices - the array of short indices to wrap
	 */
	public void wrap (short[] indices) {
		isb = ShortBuffer.wrap(indices);
	}

	/**
	 * sends the wrapped data of the fixed size to the buffer at the desired
	 * location
	 * 
	 * @param offset - offset to write to
	 * @param size   - size to write (size of the wrapped data)
	 */
	public void sendData (int offset, int size) {
		// The position is rewound so GL reads from the first index. offset + size must stay within
		// max_size bytes. wrap must have been called first, since isb is null after releaseWrap.
		isb.position(0);
		sendData(isb, offset, size);
	}

	/**
	 * releases the wrapped data
	 */
	public void releaseWrap () {
		isb = null;
	}

	/**
	 * binds the IndexBuffer
	 */
	public void bind () {
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffer);
	}

	/**
	 * destroys the buffer
	 */
	public void destroy () {
		int[] buffers = new int[1];
		buffers[0] = buffer;
		GLES20.glDeleteBuffers(1, buffers, 0);
	}
}
