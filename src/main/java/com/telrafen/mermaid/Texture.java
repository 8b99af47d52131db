/*
 * Wraps one OpenGL 2D texture handle, either an empty RGBA image sized at construction or a
 * JPG/PNG image read later from assets or external storage. The width and height constructor makes
 * the GL object at once and sets loaded, so load() skips it; the name constructor defers all GL
 * work to load(), which needs a current GL context. Each bind variant selects texture unit 0 to 4
 * and binds the same handle there.
 */
package com.telrafen.mermaid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Environment;

import com.telrafen.ptypes.ArrayObjectable;
import com.telrafen.ptypes.Listable;
import com.telrafen.system.AndroidResources;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Texture implements Listable, ArrayObjectable {
	
	/**
	 * Folder under the external storage directory, used only when assets are not in use.
	 */
	private static String path = "examplestudio/mermaid";
	
	private boolean loaded;
	private String filename;
	private int texture;
	/**
	 * One-element array filled by glGenTextures and passed again to glDeleteTextures in unload.
	 */
	private int[] texts = new int[1];
	
	protected Texture(int width, int height) {
		loaded = true;
		create(width, height);
	}
	
	protected Texture(String name) {
		loaded = false;
		filename = name;
	}
	
	protected int getId() {
		return texture;
	}
	
	/**
	 * Leaves the texture bound on the active unit; null pixel data reserves width*height*4 bytes
	 * without setting them, e.g. 256x256 gives 262144 bytes.
	 */
	private void create(int width, int height) {
		//generate one texture pointer, 
		//from which one can be used
		GLES20.glGenTextures(1, texts, 0);
		texture = texts[0];

		//bind texture to opengl object
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

		//create nice texture parameters
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
		// No mipmap filter is used here, so the single level is enough for sampling.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);

		//construct a buffer to hold the current texture
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
	}

    protected void load() {
    	if(loaded!=true){
    		BitmapFactory.Options opts = new BitmapFactory.Options();
    		// inSampleSize 1 decodes the image at full resolution.
    		opts.inDither = true;
    		opts.inSampleSize = 1;
    		opts.inPurgeable = true;
    		opts.inInputShareable = true;
    		
    		// Fixed to true, so the else branches below are not taken.
    		boolean mipmap = true;
    		
    		
			//generate one texture pointer, 
			//from which one can be used
			GLES20.glGenTextures(1, texts, 0);
			texture = texts[0];

			//bind texture to opengl object
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

			//create nice texture parameters
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_REPEAT);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_REPEAT);
			if(mipmap) {
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
				// This mipmap filter needs the chain built by glGenerateMipmap after the upload.
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR_MIPMAP_NEAREST);
			} else {
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
			}

			InputStream is = null;
			
			// The JPG name is tried first and the PNG name only when opening the JPG throws.
			if(AndroidResources.isUsingAssets()) {
				try {
					is = AndroidResources.getAssets().open(filename+".jpg");
				} catch (IOException e1) {
					//has a jpg not found ? Let's try with a png
					try {
						is = AndroidResources.getAssets().open(filename+".png");
					} catch (IOException e2) {
						// and does not have png found ? Goodbye!
					}
				}
				
			} else {
				try {
					File sd_dir = Environment.getExternalStorageDirectory();
					File f = new File(sd_dir, path + "/" + filename + ".jpg");
					// The PNG path is taken without checking it exists; a failure to open it is
					// swallowed and is stays null.
					if(f.exists() == false) {
						f = new File(sd_dir, path + "/" + filename + ".png");
					}
					is = new FileInputStream(f);
				} catch (Throwable e1) {
					
				}
			}
			
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
			
			// Any close failure, including a stream that was never opened, is ignored.
			try{
				is.close();
			}catch(Throwable t){
			}

			if(mipmap) {
				// Uploads level 0 in the bitmap's own format, then builds the smaller levels from
				// it.
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
				GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
			} else {
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			}
			
			// GL keeps its own copy after the upload, so the bitmap's pixel memory can be freed
			// here.
			bitmap.recycle();
    	}
    }
    
    public void unload() {
    	// The texture field still holds the deleted id afterwards.
    	GLES20.glDeleteTextures(1, texts, 0);
    }

	public void bind(){
		// A shader sampler must be set to 0 to read this unit; bind2 to bind5 use units 1 to 4.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
	}
	
	public void bind2(){
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
	}

	public void bind3(){
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
	}
	
	public void bind4(){
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
	}
	
	public void bind5(){
		GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
	}
	
}
