package com.telrafen.mermaid;

import com.telrafen.ptypes.List;
import com.telrafen.ptypes.MapObject;

/**
 * Holds textures by name for lookup and in creation order for bulk load and unload. Both create
 * methods put a texture in both; set updates only the map, so that texture is not loaded or
 * unloaded here. Reusing a name replaces the map entry while the earlier texture stays listed.
 */
public class TexturePool {

	private MapObject pool = new MapObject();
	private List textures = new List();
	
	public Texture create(String filename) {
		Texture tx = new Texture(filename);
		pool.put(filename, tx);
		textures.addLast(tx);
		return tx;
	}
	
	public Texture createWithName(String name, String filename) {
		Texture tx = new Texture(filename);
		pool.put(name, tx);
		textures.addLast(tx);
		return tx;
	}

	public Texture get(String name) {
		return (Texture)pool.get(name);
	}
	
	protected void set(String name, Texture texture) {
		pool.put(name, texture);
	}
	
	public void load() {
		textures.restart();
		while(textures.hasNext()) {
			Texture tx = (Texture)textures.next();
			tx.load();
		}
	}
	
	public void unload() {
		textures.restart();
		while(textures.hasNext()) {
			Texture tx = (Texture)textures.next();
			tx.unload();
		}
	}
}
