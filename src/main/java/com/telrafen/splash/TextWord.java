/*
 * Holds a run of glyphs that share one background color, measures it, and draws it at a fixed
 * point. layout must run before draw, because it sets the origin and font size that draw uses and
 * sums the glyph widths for getWidth. draw then walks the same list, placing each glyph at the
 * origin plus the widths of the glyphs before it.
 */
package com.telrafen.splash;

import com.telrafen.ptypes.List;
import com.telrafen.ptypes.Listable;

public class TextWord implements Listable {

	private List<GlyphAttribute> glyphes;
	private int bg_color;
	
	private float text_width;
	
	private float font_size;
	
	private float px;
	private float py;
	
	/**
	 * Only stored and returned here; nothing in this class acts on it.
	 */
	private boolean should_return;
	
	public TextWord(int background_color) {
		this.glyphes = new List<GlyphAttribute>();
		this.bg_color = background_color;
		this.should_return = false;
	}
	
	public void setReturn(boolean value) {
		this.should_return = value;
	}

	public boolean shouldReturn() {
		return should_return;
	}
	
	public void add(GlyphAttribute glyph) {
		glyphes.addLast(glyph);
	}
	
	/**
	 * The glyph list is kept, so calling layout again with another font size re-measures the same
	 * glyphs.
	 */
	public void layout(float x, float y, float fs) {
		px = x;
		py = y;
		font_size = fs;
		text_width = 0.0f;
		
		glyphes.restart();
		while (glyphes.hasNext()) {
			GlyphAttribute glyph_attr = glyphes.next();	
			text_width = text_width + glyph_attr.getGlyph().getWidth(font_size);
		}
	}

	public float getWidth() {
		return text_width;
	}
	
	public void draw(SplashContext ctx) {
		if (glyphes != null) {
		
			float pos = 0;
			
			glyphes.restart();
			while (glyphes.hasNext()) {
				GlyphAttribute glyph_attr = glyphes.next();
			
				glyph_attr.getGlyph().draw(ctx, pos+px, py, font_size, ctx.getColor(glyph_attr.getFgColor()),  ctx.getColor(bg_color));
			
				pos = pos + glyph_attr.getGlyph().getWidth(font_size);
			}
		}
	}
	
}
