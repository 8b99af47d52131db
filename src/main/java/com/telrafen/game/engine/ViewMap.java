/*
 * Runs the map screen. It owns the mode objects and the camera controller, and keeps one current
 * mode that receives compute and draw. Five flags choose what the scene pass draws. setMode stops
 * the old mode, clears the split mode and the flags, then starts the new one, so mode-specific
 * flags are set after the switch. Queued messages take over through message mode when one should
 * show. mode stays null until load, so load must run before start, compute or draw.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.FrameBuffer;
import com.telrafen.mermaid.LightDirectional;
import com.telrafen.mermaid.RenderUtils;
import com.telrafen.ptypes.List;

public class ViewMap {

	private boolean build_mode;
	private boolean bulldozer_mode;
	private boolean lights_mode;
	private boolean map_mode;
	private boolean route_mode;
	
	private Game game;
	private FrameBuffer frame_buffer;
	private TrainManager train_manager;
	private GroundManager ground;
	private BuildingManager building_manager;
	private RailManager rail_manager;
	private FXManager fx_manager;
	
	private ModeBuild mode_build;
	private ModeBulldoz mode_bulldozer;
	private ModeLights mode_lights;
	private ModeEye mode_eye;
	private ModeTrainViewer mode_trainviewer;
	private ModeTrainConfig mode_trainconfig;
	private ModeRouteEditor mode_routeeditor;
	private ModeMessage mode_message;
	private ModeShop mode_shop;
	private ModeMenu mode_menu;
	
	private Camera camera;
	private ViewCameraController camera_controller;
	private LightDirectional light;
	
	private Mode mode;
	private List messages;
	
	public ViewMap(Game g) {
		game = g;
		
		frame_buffer = game.getBufferPool().getFrameBuffer("shadowmap");
		train_manager = game.getTrainManager();
		ground = game.getGroundManager();
		building_manager = game.getBuildingManager();
		rail_manager = game.getRailManager();
		fx_manager = game.getFXManager();
		
		mode_build = new ModeBuild(g, this);
		mode_bulldozer = new ModeBulldoz(g, this);
		mode_lights = new ModeLights(g, this);
		mode_eye = new ModeEye(g, this);
		mode_trainviewer = new ModeTrainViewer(g, this);
		mode_trainconfig = new ModeTrainConfig(g, this);
		mode_routeeditor = new ModeRouteEditor(g, this);
		mode_message = new ModeMessage(g, this);
		mode_shop = new ModeShop(g, this);
		mode_menu = new ModeMenu(g, this);
		
		camera = new Camera();
		// HD screens get a larger minimum zoom, 40 instead of 30; both zoom out to 80.
		if (game.isHD()) camera_controller = new ViewCameraController(camera, 40, 80);
		else camera_controller = new ViewCameraController(camera, 30, 80);

		light = new LightDirectional();
		// Initial light only; draw replaces its direction every frame.
		light.setDirection(0, 0, 0, 0.5f, -1f, 1, 50);
		
		mode = null;
		
		messages = new List();
	}
	
	public void load() {
		camera_controller.moveTo(0, 0);
		setModeEye();
	}
	
	public void start() {
		mode.start();
	}
	
	public void unload() {
	}

	public void compute(double time, float dtime) {
		mode.compute(time, dtime);
	}

	public ModeBuild getModeBuild() {
		return mode_build;
	}
	
	public ModeEye getModeEye() {
		return mode_eye;
	}

	public ModeTrainViewer getModeTrainViewer() {
		return mode_trainviewer;
	}
	
	public void checkMessages() {
		// While a message is showing, nothing else is opened; otherwise only the first message
		// whose shouldShow is true opens.
		if (mode != mode_message) {
			messages.restart();
			while (messages.hasNext()) {
				Message msg = (Message)messages.next();
				if (msg.shouldShow()) {
					setModeMessage(msg);
					break;
				}
			}
		}
	}
	
	public void clearAutoOpenMessages() {
		messages.restart();
		while (messages.hasNext()) {
			Message msg = (Message)messages.next();
			// Calls open on every queued message, the same call setModeMessage makes before
			// showing one.
			msg.open();
		}
	}
	
	public void setModeEye() {
		setMode(mode_eye);
	}
	
	public void setModeBuild() {
		setMode(mode_build);
		// Must follow setMode(Mode), which clears all flags when the mode changes.
		setMode(true, false, false, false, false);
	}
	
	public void setModeBulldoz() {
		setMode(mode_bulldozer);
		setMode(false, false, false, true, false);
	}
	
	public void setModeLights() {
		setMode(mode_lights);
		setMode(false, false, false, false, true);
	}
		
	public void setModeTrainViewer(Train t) {
		mode_trainviewer.setTrain(t);
		setMode(mode_trainviewer);
	}

	public void setModeTrainConfig(Train t, boolean create) {
		mode_trainconfig.setTrain(t, create);
		setMode(mode_trainconfig);
	}

	public void setModeRouteEditor(Train t, boolean create_worflow) {
		mode_routeeditor.setTrain(t, create_worflow);
		setMode(mode_routeeditor);		
		// Route editing turns on both the map and route flags, so trains are still drawn.
		setMode(false, true, true, false, false);
	}
	
	public void setModeShop(Train t, boolean create) {
		mode_shop.setTrain(t, create);
		setMode(mode_shop);
	}
	
	public void setModeMenu() {
		setMode(mode_menu);
	}

	private void setModeMessage(Message message) {
		message.open();
		mode_message.buildMessage(message);
		setMode(mode_message);
	}
	
	public void addMessage(Message message) {
		game.getSoundManager().playMsg();
		messages.addLast(message);
		// Can switch straight to message mode if this message or an earlier one should show.
		checkMessages();
	}

	public void removeMessage(Message message) {
		messages.remove(message);
	}
	
	public int getMessageNb() {
		return messages.size();
	}
	
	public Message getMessage(int id) {
		return (Message) messages.get(id);
	}
	
	public void showMessage(int id) {
		if (messages.size() == 0) return;
		Message message = (Message)messages.get(id);
		if (message != null) {			
			setModeMessage(message);
			// -1 on both coordinates means no location. If either one is set, for example x -1 and
			// z 20, the camera moves.
			if (message.getX() != -1 || message.getZ() != -1) {
				getCameraController().moveTo(message.getX(), message.getZ());
			}
		}		
	}
	
	public void setMode(Mode new_mode) {
		// Reselecting the current mode does nothing: there is no stop or restart, and the flags
		// are kept.
		if (mode != new_mode) {
			if (mode != null) mode.stop();
			setSplitMode(false, false, false);
			setMode(false, false, false, false, false);
			mode = new_mode;
			mode.start();
		}
	}
	
	public void setMode(boolean build, boolean map, boolean route, boolean bulldoz, boolean lights) {
		build_mode = build;
		map_mode = map;
		route_mode = route;
		bulldozer_mode = bulldoz;
		lights_mode = lights;
	}
	
	public void setSplitMode(boolean first_half, boolean second_half, boolean third) {
		camera_controller.setSplitMode(first_half, second_half, third);
	}
	
	public void lookAt(float x, float z) {
		camera_controller.moveTo(x, z);
	}

	public ViewCameraController getCameraController() {
		return camera_controller;
	}
	
	public Camera getCamera() {
		return camera;
	}
	
	public void draw(int width, int height, float dtime) {
		// The controller updates first so the camera and look point are current for both passes.
		camera_controller.update(width, height);
		
		RenderUtils.initShadowMapRendering();
		RenderUtils.initViewport(0, 0, frame_buffer.getSize(), frame_buffer.getSize());
		
		frame_buffer.bind();
		// The shadow light is centred on the look point, with the camera height as its last
		// argument.
		light.setDirection(camera_controller.getLookAtX(), 0, camera_controller.getLookAtZ(), 0.2f, -1, 0.5f, camera.getPosition().y());
		RenderUtils.clearColorDepth();
		building_manager.drawShadowMap(light);
		ground.drawTreesShadowMap(light);
		rail_manager.drawShadowMap(light);
		// Trains are hidden in map mode unless route mode is also on.
		if (!map_mode || route_mode) train_manager.drawShadowMap(light); // shadows for train
		frame_buffer.unbind();

		// Scene pass at screen size, after the shadow pass into the frame buffer.
		RenderUtils.initRendering();
		RenderUtils.initViewport(0, 0, width, height);
		RenderUtils.clearColorDepth();
		ground.draw(camera, light);
		rail_manager.draw(camera, light, build_mode, route_mode, bulldozer_mode, lights_mode);
		if (!map_mode || route_mode) train_manager.draw(camera, light, dtime);
		building_manager.draw(camera, light, dtime);
		ground.drawTrees(camera, light);
		fx_manager.draw(camera, !map_mode || route_mode);

		// Overlays come after the 3D scene, with the mode's 2D layer last.
		mode.draw(width, height, dtime);
		game.getInfoOverlay().draw(width, height, dtime);
		building_manager.draw2D(dtime);
		mode.draw2D(width, height, dtime);
	}
}
