/*
 * Shows its children as a vertical list of equal-height rows inside its rectangle and scrolls them
 * by touch drags. layout places each row from the committed offset dec plus the in-progress drag
 * offset wanted_dec. draw clips to the last laid-out rectangle and skips rows outside it. drag and
 * drag_end only change the offsets, so rows move on screen only when layout next runs.
 */
package com.telrafen.splash;

import com.telrafen.mermaid.RenderUtils;
import com.telrafen.ptypes.List;

public class Scroller implements Widget, TouchListener{
	private WidgetHelper helper;
	private List children;
	private float rq_size;
	private float isize;
	private float lx, ly, lw, lh;
	private float dec;
	private float wanted_dec;

	public Scroller(float item_size){
		helper=new WidgetHelper(this);
		children=new List();
		rq_size=item_size;
	}

	public void addChild(Widget widget){
		children.addLast(widget);
	}

	public void reset(){
		children.reset();
	}

	@Override
	public void layout(SplashContext context, float x, float y, float width, float height){
		// Row height is rq_size percent of the screen diagonal, so item_size 20 on a 1000-pixel
		// diagonal gives 200-pixel rows.
		isize=rq_size*context.getScreenSize()/100.0f;
		int i;
		children.restart();
		i=0;
		while(children.hasNext()){
			((Widget)children.next()).layout(context, x, isize*i+y+dec+wanted_dec, width, isize);
			i++;
		}
		lx=x;
		ly=y;
		lw=width;
		lh=height;
	}

	public void draw(SplashContext context, float dtime){
		RenderUtils.enableScissor(lx, ly, lw, lh, context.getScreenHeight());
		children.restart();
		int i=0;
		float cy;
		while(children.hasNext()){
			Widget c=(Widget)children.next();
			cy=isize*i+dec+wanted_dec;
			// cy is measured from the scroller's top, so a row is drawn when any part of it lies
			// between 0 and lh.
			if(isize+cy>0.0f && cy<lh)
				c.draw(context, dtime);
			i++;
		}
		RenderUtils.disableScissor();
	}

	public boolean tap(float start_x, float start_y){
		return false;
	}

	public boolean drag_start(float start_x, float start_y){
		if(start_x>lx && start_x<lx+lw){
			if(start_y>ly && start_y<ly+lh)
				return true;
		}
		return false;
	}

	public void drag(float start_x, float start_y, float dx, float dy){
		wanted_dec=(int)dy;
		float pos=-wanted_dec-dec;
		// Keeps the scroll position pos between 0 and the content height minus lh. For example, 5
		// rows of 200 in a 600-high box allow pos up to 400. When the content fits, the offset
		// stays at 0.
		if(isize*children.size()>lh){
			if(pos>isize*children.size()-lh )
				wanted_dec=-isize*children.size()+lh-dec;
			if(pos<0)
				wanted_dec=-dec;
		}else{
			wanted_dec=-dec;
		}
	}

	public void drag_end(float end_x, float end_y){
		// The drag offset becomes permanent only here.
		dec+=wanted_dec;
		wanted_dec=0.0f;
	}

	public float getX(){
		return lx;
	}

	public float getY(){
		return ly;
	}

	public float getWidth(){
		return lw;
	}

	public float getHeight(){
		return lh;
	}

	public void show(){helper.show();}
	public void hide(){helper.hide();}
	public boolean isShown(){return helper.isShown();}
}
