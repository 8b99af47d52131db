/*
 * Displays a string as word-wrapped glyphs with inline markup. setText splits the string at spaces
 * into words of glyphs and reads [ followed by one character as a code. layout places words left
 * to right, wraps a word that would pass the right edge and breaks lines after marked words. A
 * font must already be loaded in the context because setText looks glyphs up in it.
 */
package com.telrafen.splash;

import com.telrafen.ptypes.List;
import com.telrafen.system.Utils;

public class Text implements Widget{
	private SplashContext splash_context;
	private WidgetHelper helper;
	private List words;
	private float font_size;
	private int fg_color;
	private int bg_color;
	private Dimension fs;

	public Text(SplashContext context, String text,
			 String fontsize,
			 String color,
			 String bgcolor){
		splash_context=context;
		helper=new WidgetHelper(this);
		words=new List();
		fs=new Dimension(fontsize, "5", false);

		fg_color=0;
		if(color!=null)
			fg_color=(int)Utils.toFloat(color, 0);
		// bg_color stays -1 when no bgcolor is given and is handed to every word.
		bg_color=-1;
		if(bgcolor!=null)
			bg_color=(int)Utils.toFloat(bgcolor, 0);

		if(text!=null)
			setText(text);
		else
			setText(" ");
	}

	public void setColor(int color){
		fg_color=color;
	}

	public void setText(String text){
		words.reset();
		boolean code;
		// Colour codes change fgcolor for all following glyphs in this call, across word
		// boundaries; setColor affects only later setText calls.
		int fgcolor=fg_color;
		code=false;
		GlyphAttribute glyph_attr;
		TextWord word=new TextWord(bg_color);
		for(int i=0; i<text.length(); i++){
			if(Utils.strEquals(Utils.charAt(text, i), " ")){
				words.addLast(word);
				word=new TextWord(bg_color);
			}else if(code){
				// [r marks the current word to end its line; any other code character is read as a
				// colour number, so "[2Hi" draws Hi in colour 2.
				if(Utils.strEquals(Utils.charAt(text, i), "r")){
					word.setReturn(true);
				}else{
					fgcolor=(int)Utils.toFloat(Utils.charAt(text, i), 0);
				}
				code=false;
			}else if(Utils.strEquals(Utils.charAt(text, i), "[")){
				code=true;
			}else{
				glyph_attr=new GlyphAttribute();
				glyph_attr.set(splash_context.getFont().getGlyph(Utils.charAt(text, i)), fgcolor);
				word.add(glyph_attr);
			}
		}
		words.addLast(word);
	}

	public void addChild(Widget widget){
		// can't have children
	}

	public void layout(SplashContext context, float x, float y, float width, float height){
		if(words!=null){
			fs.layout(x, y, width, height, context.getScreenSize());
			font_size=fs.value();
			float pos_x=0.0f, pos_y=0.0f;
			words.restart();
			TextWord word;
			while(words.hasNext()){
				word=(TextWord)words.next();
				word.layout(x+pos_x, y+pos_y, font_size);
				pos_x+=word.getWidth();
				// A word that overflows moves to the start of the next line and is laid out again;
				// a word wider than the whole line still overflows there. For example, with width
				// 100, three 40-wide words and a 5-wide space, the third word ends at 130 and
				// moves to x.
				if(pos_x>width){
					pos_x=0.0f;
					pos_y+=splash_context.getFont().getGlyph(" ").getHeight(font_size);
					word.layout(x, y+pos_y, font_size);
					pos_x+=word.getWidth();
				}
				pos_x+=splash_context.getFont().getGlyph(" ").getWidth(font_size);
				if(word.shouldReturn()){
					pos_x=0.0f;
					pos_y+=splash_context.getFont().getGlyph(" ").getHeight(font_size);
				}
			}
			helper.layout(x, y, width, height);
		}
	}
	public void draw(SplashContext context, float dtime){
		if(words!=null){
			context.bindFont();
			words.restart();
			while(words.hasNext())
				((TextWord)words.next()).draw(splash_context);
		}
	}

	public float getX(){return helper.getX();}
	public float getY(){return helper.getY();}
	public float getWidth(){return helper.getWidth();}
	public float getHeight(){return helper.getHeight();}
	public void show(){helper.show();}
	public void hide(){helper.hide();}
	public boolean isShown(){return helper.isShown();} 
}
