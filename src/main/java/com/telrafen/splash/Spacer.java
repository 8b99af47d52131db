/*
 * Insets its children by four margins given as Dimension strings; when size is present it replaces
 * all four. layout resolves each margin against the given rectangle and the screen diagonal, then
 * gives every child the same inner rectangle. draw skips hidden children, but layout still
 * positions them.
 */
package com.telrafen.splash;

import com.telrafen.ptypes.List;

public class Spacer implements Widget{
	private WidgetHelper helper;
	private List children;

	private float diag;
	private Dimension d_l, d_r, d_t, d_b;

	public Spacer(SplashContext context, String left, String right, String top, String bottom, String size){
		helper=new WidgetHelper(this);
		children=new List();
		// A size string overrides left, right, top and bottom; margins left out fall back to w0 or
		// h0.
		if(size!=null){
			d_l=new Dimension(size, "w0", true);
			d_r=new Dimension(size, "w0", true);
			d_t=new Dimension(size, "h0", false);
			d_b=new Dimension(size, "h0", false);
		}else{
			d_l=new Dimension(left, "w0", true);
			d_r=new Dimension(right, "w0", true);
			d_t=new Dimension(top, "h0", false);
			d_b=new Dimension(bottom, "h0", false);
		}
	}

	public void addChild(Widget widget){
		children.addLast(widget);
	}

	public void layout(SplashContext context, float x, float y, float width, float height){
		diag=context.getScreenSize();
		d_l.layout(x, y, width, height, diag);
		d_r.layout(x, y, width, height, diag);
		d_t.layout(x, y, width, height, diag);
		d_b.layout(x, y, width, height, diag);
		children.restart();
		// Child width is width minus the left and right margins, and height likewise; for example,
		// 400 wide with 20 on each side gives a child 360 wide at x+20.
		while(children.hasNext()){
			((Widget)children.next()).layout(context,
			     x+d_l.value(),
			     y+d_t.value(),
			     width-d_r.value()-d_l.value(),
			     height-d_b.value()-d_t.value());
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
