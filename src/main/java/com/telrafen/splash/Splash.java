/*
 * Root widget of a loaded screen. It keeps a name-to-widget map, filled by the factory, that get
 * looks up. It passes its full rectangle to every shown child for layout and draws shown children
 * in insertion order.
 */
package com.telrafen.splash;

import com.telrafen.ptypes.List;
import com.telrafen.ptypes.MapObject;

public class Splash implements Widget{
	private MapObject map_widget;
	private WidgetHelper helper;
	private List children;

	public Splash(){
		map_widget=new MapObject();
		helper=new WidgetHelper(this);
		children=new List();
	}

	public void addWidget(String name, Widget w){
		map_widget.put(name, w);
	}

	public Widget get(String name){
		return (Widget)map_widget.get(name);
	}

	public void reset(){
		children.reset();
	}

	public void addChild(Widget widget){
		children.addLast(widget);
	}

	public void layout(SplashContext context, float x, float y, float width, float height){
		children.restart();
		while(children.hasNext()){
			Widget w=(Widget)children.next();
			// Hidden children are not laid out, so a child shown later keeps its old position
			// until layout runs again.
			if(w.isShown())
				w.layout(context, x, y, width, height);
		}
		helper.layout(x, y, width, height);
	}

	public void draw(SplashContext context, float dtime){
		children.restart();
		while(children.hasNext()){
			Widget w=(Widget)children.next();
			if(w.isShown())
				w.draw(context, dtime);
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
