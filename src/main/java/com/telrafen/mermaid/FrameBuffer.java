package com.telrafen.mermaid;

import android.opengl.GLES20;

import com.telrafen.ptypes.Listable;

/**
 * FrameBuffer automates OpenGL framebuffers generationrs.
 * 
 */
public class FrameBuffer implements Listable {
	private int sz;
	private Texture texture;
	private int frame_buffer;
	private int depth_buffer;

	/**
	 * creates a FrameBuffer of a specific size, with a color texture and a
	 * depth renderbuffer.
	 * 
	 * @param texture_pool - pool the texture is registered in under the name
	 * @param name      - the name of the framebuffer
	 * @param size      - width and height of the FrameBuffer in pixels
	 */
	protected FrameBuffer (TexturePool texture_pool, String name, int size) {
		sz = size;
		// The color texture is square, sized like the framebuffer.
		texture = new Texture(size, size);

		int[] fb = new int[1];
		int[] depthb = new int[1];

		GLES20.glGenFramebuffers(1, fb, 0);
		frame_buffer = fb[0];

		// The depth renderbuffer has the same size as the color texture, so depth testing works
		// while rendering into this target.
		GLES20.glGenRenderbuffers(1, depthb, 0);
		depth_buffer = depthb[0];
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthb[0]);
		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,
									 GLES20.GL_DEPTH_COMPONENT16, size, size);

		// Attachments apply to the bound framebuffer. Rebinding 0 afterwards leaves the default
		// framebuffer active when construction ends.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frame_buffer);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
									  GLES20.GL_COLOR_ATTACHMENT0,
									  GLES20.GL_TEXTURE_2D,
									  texture.getId(),
									  0);
		GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER,
										 GLES20.GL_DEPTH_ATTACHMENT,
										 GLES20.GL_RENDERBUFFER,
										 depthb[0]);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

		// The texture is registered under the framebuffer's name, so it can be looked up by that
		// name for drawing.
		texture_pool.set(name, texture);
	}

	/**
	 * get the size
	 * 
	 * @return the width and height in pixels.
	 */
	public int getSize () {
		return sz;
	}

	/**
	 * binds the framebuffer
	 */
	public void bind () {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frame_buffer);
	}

	/**
	 * unbinds the framebuffer, restoring the default one
	 */
	public void unbind () {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	/**
	 * get the texture of the FrameBuffer. this texture can be bound to be
	 * drawn.
	 * 
	 * @return the texture
	 */
	public Texture getTexture () {
		return texture;
	}

	/**
	 * destroy the framebuffer and its depth renderbuffer
	 */
	public void destroy () {
		int[] buffers = new int[1];
		buffers[0] = frame_buffer;
		GLES20.glDeleteFramebuffers(1, buffers, 0);
		buffers[0] = depth_buffer;
		GLES20.glDeleteRenderbuffers(1, buffers, 0);
	}
}
