/*
 * Loads named sub-images of a single texture from a resource file: a texture name resolved through
 * the context's texture pool, an int count, then a tag and four floats per entry. get returns null
 * for a tag that was never loaded.
 */
package com.telrafen.splash;

import com.telrafen.mermaid.MermaidResource;
import com.telrafen.mermaid.MermaidResourceManager;
import com.telrafen.mermaid.Texture;
import com.telrafen.ptypes.MapObject;

public class ImagePool {
    private SplashContext context;

    private MapObject pool;
    
    public ImagePool(SplashContext splash_context) {
        context = splash_context;
        pool = new MapObject();
    }
    
    public void load(String filename) {
        MermaidResource file = MermaidResourceManager.getResource(filename);
        
        Texture tx = context.getTexturePool().get(file.readString());
        
        int nb = file.readInt();
        
        for (int i = 0; i < nb; i++) {
            String tag = file.readString();
            Image image = new Image();
            // Java evaluates arguments left to right, so the four floats are read in file order as
            // x, y, width and height.
            image.set(tx,
                    file.readFloat(), file.readFloat(),
                    file.readFloat(), file.readFloat());
            pool.put(tag, image);
        }
        
        file.close();
    }
    
    public Image get(String tag) {
        return (Image) pool.get(tag);
    }
}
