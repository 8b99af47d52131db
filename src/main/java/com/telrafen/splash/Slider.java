/*
 * Shows its children as a horizontal strip of equal-width items with a gap after each, scrolled by
 * drags that keep sliding with decaying momentum after release. The offset is split into committed
 * dec and in-progress wanted_dec. drag sets wanted_dec, and drag_end folds it into dec and turns
 * the last measured speed into active_speed. Each draw then advances dec by that speed until it
 * decays to zero. Child positions come only from layout, which also applies a pending slide(id)
 * request.
 */
package com.telrafen.splash;

import com.telrafen.mermaid.RenderUtils;
import com.telrafen.ptypes.List;
import com.telrafen.system.Utils;

public class Slider implements Widget, TouchListener{
	private WidgetHelper helper;
	private List children;
	private float speed;
	private float old_dec;
	private float active_speed;
	private Dimension iwidth;
	private Dimension imargin;
	private float isize;
	private float lx, ly, lw, lh;
	private float dec;
	private float wanted_dec;
	private float imarg;
	private int wanted_id;

	public Slider(String item_width, String margin){
		helper=new WidgetHelper(this);
		children=new List();
		iwidth=new Dimension(item_width, "h100", true);
		imargin=new Dimension(margin, "w5", true);
		speed=0;
		active_speed=0;
		wanted_id=-1;
	}

	public void addChild(Widget widget){
		children.addLast(widget);
	}

	public void reset(){
		children.reset();
	}

	public void resetSlideSpeed(){
		speed=0;
		active_speed=0;
	}

	public void resetSlide(){
		resetSlideSpeed();
		dec=0;
		wanted_dec=0;
	}

	public void slide(int id){
		wanted_id=id;	
	}

	@Override
	public void layout(SplashContext context, float x, float y, float width, float height){
		float diag=Utils.sqrt(width*width+height*height);
		iwidth.layout(x, y, width, height, diag);
		imargin.layout(x, y, width, height, diag);
		imarg=imargin.value();
		// isize is one step along the strip, item width plus margin; children get isize-imarg as
		// their width.
		isize=iwidth.value()+imarg;
		int i;
		children.restart();
		i=0;
		while(children.hasNext()){
			((Widget)children.next()).layout(context, isize*i+x+dec+wanted_dec, y, isize-imarg, height);
			i++;
		}
		lx=x;
		ly=y;
		lw=width;
		lh=height;

		// -1 means no request.
		if(wanted_id>=0){
			// Centres item wanted_id and then clamps. For example, isize 100, imarg 10, lw 300,
			// six items and id 4 give -300, which is raised to the lowest allowed value, -290, so
			// the last item's trailing margin may sit past the right edge. When the items are
			// narrower than lw, the second clamp leaves dec at 0.
			dec=-isize*wanted_id+lw/2.0f-isize/2.0f;
			wanted_id=-1;
			if(dec<-(isize*children.size() - lw-imarg))
				dec=-isize*children.size()+lw+imarg;
			if(dec>0)
				dec=0;	
		}
	}

	public void draw(SplashContext context, float dtime){
		RenderUtils.enableScissor(lx, ly, lw, lh, context.getScreenHeight());
		children.restart();
		int i=0;
		float cx;

		// Measures speed from frame to frame in offset units per unit of dtime; drag_end uses it
		// as the fling speed.
		speed=(dec+wanted_dec-old_dec)/dtime;
		old_dec=dec+wanted_dec;

		if(active_speed!=0){
			if(active_speed<0){
				// Momentum loses 0.005 per unit of dtime and is stopped at zero rather than
				// reversing.
				active_speed+=dtime*0.005f;
				if(active_speed>0)
					active_speed=0;
			}else if(active_speed>0){
				active_speed-=dtime*0.005f;
				if(active_speed<0)
					active_speed=0;
			}

			dec+=(active_speed*dtime);

			if(dec<-(isize*children.size() - lw-imarg))
				dec=-isize*children.size()+lw+imarg;
			if(dec>0)
				dec=0;
		}

		while(children.hasNext()){
			Widget c=(Widget)children.next();
			cx=isize*i+dec+wanted_dec;
			if(isize+cx>0.0f && cx<lw)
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
			if(start_y>ly && start_y<ly+lh){
				active_speed=0f;
				return true;
			}
		}
		return false;
	}

	public void drag(float start_x, float start_y, float dx, float dy){
		wanted_dec=(int)dx;
		float pos=-wanted_dec-dec;
		if(pos>isize*children.size()-lw-imarg)
			wanted_dec=-isize*children.size()+lw-dec+imarg;
		if(pos<0)
			wanted_dec=-dec;
	}

	public void drag_end(float end_x, float end_y){
		dec+=wanted_dec;
		wanted_dec=0.0f;
		active_speed=speed;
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
