/*
 * Loads a bitmap font. The glyph file holds a short count, then for each glyph an int code and
 * four floats that place it in the shared texture, and each becomes a Glyph keyed by the string
 * form of its code. Lookups of unknown characters fall back to the "¤" entry, and bind makes the
 * texture current before glyphs are drawn.
 */
package com.telrafen.splash;

import com.telrafen.mermaid.MermaidResource;
import com.telrafen.mermaid.MermaidResourceManager;
import com.telrafen.mermaid.Texture;
import com.telrafen.ptypes.MapObject;
import com.telrafen.system.Utils;

public class Font {
    private Texture texture;
    private MapObject glyphes;
    
    public Font(String filename, Texture font_texture) {
        texture = font_texture;
        glyphes = new MapObject();
        
        MermaidResource file = MermaidResourceManager.getResource(filename);
        
        int nb = file.readShort();
        for (int i = 0; i < nb; i++) {
            int val = file.readInt();
            float x = file.readFloat();
            float y = file.readFloat();
            float w = file.readFloat();
            float h = file.readFloat();
            
            glyphes.put(Utils.ord2str(val), new Glyph(x, y, w, h));
        }
        
        file.close();
    }
    
    public Glyph getGlyph(String c) {
        Glyph g = (Glyph) glyphes.get(c);
        if (g == null) {
            // If the font has no "¤" entry either, this returns null.
            return (Glyph) glyphes.get("¤");
        } else {
            return g;
        }
    }
    
    public void bind() {
        texture.bind();
    }
}
