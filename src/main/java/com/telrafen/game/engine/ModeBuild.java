/*
 * Builds rails by dragging between rail switches and selects buildings by tapping, with undo, exit
 * and finance buttons on a HUD. drag_start picks a connectable start switch and shows a preview
 * rail. Each drag move either snaps the end to another connectable switch or free-builds toward
 * the ground point under the finger, using rs_build as a movable end. drag_end commits the rail
 * after saving the heightmap, which undo in compute restores. start must run on entry to register
 * the listeners.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Vector;
import com.telrafen.splash.Button;
import com.telrafen.splash.Label;
import com.telrafen.splash.Layout;
import com.telrafen.splash.Splash;
import com.telrafen.splash.SplashContext;
import com.telrafen.splash.SplashFactory;
import com.telrafen.splash.TouchListener;

public class ModeBuild implements Mode, TouchListener
{

	public ModeBuild(Game g, ViewMap vm)
	{
		game = g;
		viewmap = vm;

		res_pos = new Vector();
		res_dir = new Vector();

		rs_start = null;

		// Obtained once and repositioned on every free-build move to serve as the preview rail's
		// end.
		rs_build = game.getRailManager().getRailSwitchBuild();

		connect_rail = false;

		mb_temp = new Vector();
		mb_temp2 = new Vector();

		splash_context = game.getSplashContext();
		if ( game.isHD())
			splash = new SplashFactory(splash_context, game.getImagePool(), game.getLanguage()).load("ui/modebuild_hd.sp");
		else
			splash = new SplashFactory(splash_context, game.getImagePool(), game.getLanguage()).load("ui/modebuild.sp");
		money_label = (Label)splash.get("money");
		hat_label = (Label)splash.get("hat");
		finance = (Button)splash.get("finance");
		exit = (Button)splash.get("exit");

		undo = (Button)splash.get("undo");

		undol = (Layout)splash.get("undol");
		// Stays hidden until compute finds an undo available.
		undol.hide();

		tried_once = false;		

	}

	@Override
	public void start()
	{
		undo.validateClicked();
		undol.hide();

		game.getTouchManager().resetListeners();

		game.getTouchManager().addTouchListener(finance);
		game.getTouchManager().addTouchListener(exit);
		game.getTouchManager().addTouchListener(undo);

		game.getTouchManager().addTouchListener(this);
		game.getTouchManager().addTouchListener(viewmap.getCameraController());
		game.getTouchManager().addGestureListner(viewmap.getCameraController());

		// Undo history is cleared on entry, so undo only reverts rails built during this visit.
		game.getRailManager().clearUndo();

		// Runs once so the labels and the undo layout are set before the first draw.
		compute(0,0);
	}

	@Override
	public void stop()
	{
		// Set on the first stop and never cleared.
		tried_once = true;

		game.getRailManager().hideBuildRail();
	}

	public boolean hasBeenTriedOnce()
	{
		return tried_once;
	}

	@Override
	public boolean tap(float start_x, float start_y)
	{
		// Fills mb_temp and mb_temp2 with the pick ray under the touch point, which pick uses.
		game.getViewMap().getCamera().screenToWorld(mb_temp, mb_temp2, start_x, start_y);

		Building b = game.getBuildingManager().pick(mb_temp, mb_temp2);

		game.getBuildingManager().selectBuilding(b);

		return true;
	}

	@Override
	public boolean drag_start(float start_x, float start_y)
	{
		boolean accepted = false;

		// Cleared so the first snap of a new drag always rebuilds the preview.
		snapped_rs_end = null;

		game.getViewMap().getCamera().screenToWorld(mb_temp, mb_temp2, start_x, start_y);

		rs_start = game.getRailManager().pickRailSwitch(viewmap.getCamera(), start_x, start_y, mb_temp, mb_temp2, null, null, false);

		// A switch that can't connect is treated as no hit, so the drag is refused.
		if (rs_start != null && !rs_start.canConnect())
			rs_start = null;

		if (rs_start != null)
		{
			game.getRailManager().showBuildRail();
			accepted = true;
		}

		return accepted;
	}

	private void touch_snapbuilder(float px, float py)
	{
		if (rs_start != null && rs_end != null && rs_start != rs_end && rs_end.canConnect())
		{			
			// The preview is rebuilt only when the snapped target changes, not on every move over
			// the same switch.
			if (rs_end != snapped_rs_end)
			{
				rs_build.set(rs_end.getPos(), rs_end.getDir(true));
				// Marks a snap to an existing switch; drag_end passes its negation to createRails.
				connect_rail = true;
				game.getRailManager().buildRail(rs_start, rs_end);
			}
			snapped_rs_end = rs_end;

			game.getViewMap().getCamera().worldToScreen(mb_temp, rs_end.getPos());
			// Places the finger indicator at the target's screen position, flagged with whether
			// the build is valid.
			game.getInfoOverlay().setDrawFinger(game.getRailManager().isBuildValid(), true, mb_temp.x(), mb_temp.y());
		}
	}

	private void touch_freebuilder(float px, float py)
	{
		if(rs_start != null)
		{
			snapped_rs_end = null;

			viewmap.getCamera().screenToWorld(res_pos, res_dir, px, py);

			// Intersect the pick ray with the y = 0 plane
			float l = -res_pos.y() / res_dir.y();

			// With l = -origin.y / dir.y, the point origin + l·dir lies on y = 0; for example,
			// origin y 10 and direction y -0.5 give l = 20.
			res_dir.multiply(l);
			res_pos.add(res_dir);

			// The end is lifted 0.5 above the ground height at its x, z.
			res_pos.y(0.5f + game.getGroundManager().getHeight(res_pos.x(), res_pos.z()));

			float length = Vector.distance(res_pos, rs_start.getPos());

			// The end direction points from a control point to the end. The control point lies
			// half the start-to-end distance along the start's direction, on the side facing the
			// end, at the start's height. Example: a start at x 0 facing +x and an end at x 10, z
			// 0 give a control point at x 5 and an end direction of +x.
			if (rs_start.shouldStartLeftToRight(res_pos))
				mb_temp.addMulti2(rs_start.getPos(), rs_start.getDir(true), length/2.0f);
			else
				mb_temp.addMulti2(rs_start.getPos(), rs_start.getDir(false), length/2.0f);

			mb_temp.y(rs_start.getPos().y());
			res_dir.substract(res_pos, mb_temp);
			res_dir.y(0);
			res_dir.normalize();

			rs_build.set(res_pos, res_dir);

			// rs_end now refers to the preview switch, and connect_rail false makes drag_end ask
			// createRails for a new end.
			rs_end = rs_build;

			connect_rail = false;
			game.getRailManager().buildRail(rs_start, rs_end);
		}
	}

	@Override
	public void drag(float start_x, float start_y, float dx, float dy)
	{
		if (rs_start != null)
		{
			game.getViewMap().getCamera().screenToWorld(mb_temp, mb_temp2, start_x + dx, start_y + dy);

			rs_end = game.getRailManager().pickRailSwitch(viewmap.getCamera(), start_x+dx, start_y+dy, mb_temp, mb_temp2, null, null, false);

			// 1000000 marks "no hit" for both distances.
			float rs_distance = 1000000.0f;
			float rail_distance = 1000000.0f;

			if (rs_end != null && !rs_end.canConnect())
				rs_end = null;

			if (rs_end != null)
				rs_distance = rs_end.getPickedDistance();

			if (rail_distance < rs_distance && rail_distance < 1000000.0f)
			{	
				rs_end = null;
				touch_freebuilder(start_x+dx, start_y+dy);
			}
			else
			if (rs_distance < 1000000.0f)
			{
				touch_snapbuilder(start_x+dx, start_y+dy);
			}
			else
			{
				rs_end = null;
				touch_freebuilder(start_x+dx, start_y+dy);
			}
		}
	}

	@Override
	public void drag_end(float end_x, float end_y)
	{
		game.getRailManager().hideBuildRail();

		// Both ends are checked again because connectability may have changed since the drag
		// started. A drag released on its own start switch builds nothing.
		if (rs_start != null && rs_end != null && rs_start != rs_end && rs_start.canConnect() && rs_end.canConnect())
		{
			// The heightmap is saved before building so undo can restore the ground with the
			// rails.
			game.getGroundManager().saveHeightmap();
			game.getRailManager().createRails(rs_start, rs_end, !connect_rail);

			game.getRailManager().hideBuildRail();
		}
	}

	@Override
	public void compute(double time, float dtime)
	{
		game.setMoneyLabel(money_label);
		game.getPlayer().setHatLabel(hat_label);

		// The undo layout is visible only while the rail manager has something to undo.
		if (game.getRailManager().canUndo())
			undol.show();
		else
			undol.hide();

		// The else-if chain acts on at most one button per frame.
		if (undo.validateClicked())
		{
			game.getSoundManager().playButton();
			game.getRailManager().undo();
			game.getGroundManager().restoreHeightmap();
			undol.hide();
		}
		else
		if (exit.validateClicked())
		{
			game.getSoundManager().playButton2();
			viewmap.setModeEye();
		}
		else
		if (finance.validateClicked())
		{
			game.getSoundManager().playButton();
			viewmap.setModeShop(null, false);
		}
	}

	/**
	 * This mode draws nothing in 3D; its HUD is drawn in draw2D.
	 */
	@Override
	public void draw(int width, int height, float dtime)
	{}

	@Override
	public void draw2D(int width, int height, float dtime)
	{
		splash_context.layout(0,0, width, height);
		splash.layout(splash_context, 0,0,width,height);
		splash_context.bind();
		splash.draw(splash_context, dtime);
		splash_context.unbind();
	}

	private Game game;
	private Vector res_pos;
	private Vector res_dir;

	private RailSwitch rs_start;
	private RailSwitch rs_end;
	/**
	 * The switch the preview was last built to, used to skip rebuilding while snapped to the same
	 * target.
	 */
	private RailSwitch snapped_rs_end;

	private RailSwitch rs_build;
	/**
	 * True when the current end is an existing switch and false when it is the free-built
	 * rs_build.
	 */
	private boolean connect_rail;

	/**
	 * Scratch vectors reused for pick rays and screen positions.
	 */
	private Vector mb_temp;
	private Vector mb_temp2;

	private SplashContext splash_context;

	private Splash splash;

	private Label money_label;
	private Label hat_label;

	private ViewMap viewmap;

	private Button exit;
	private Button finance;

	private Button undo;
	private Layout undol;

	private boolean tried_once;
}
