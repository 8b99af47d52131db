/*
 * Switches between Loadable screens while showing a loading splash. draw is the per-frame entry
 * point: the first call creates the loader's own texture pool, splash context and loading splash.
 * After loadLoadable, the next draw only paints the splash, and the following one unloads the
 * current screen and loads the new one. From then on each draw is passed to the active screen.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.RenderUtils;
import com.telrafen.mermaid.TexturePool;
import com.telrafen.splash.ImagePool;
import com.telrafen.splash.Splash;
import com.telrafen.splash.SplashContext;
import com.telrafen.splash.SplashFactory;

public class Loader {

	private boolean loaded = false;
	private boolean loadable_loaded = false;
	private boolean loadable_preloaded = false;
	private Loadable loadable;
	private Loadable toloadable;

	private TexturePool texture_pool;
	private SplashContext splash_context;
	private Splash splash_loading;

	public void load() {
		texture_pool = new TexturePool();
		texture_pool.create("ui/ui_load");
		texture_pool.load();

		splash_context = new SplashContext(texture_pool);

		ImagePool image_pool = new ImagePool(splash_context);
		image_pool.load("ui/ui_load.im");

		splash_loading = new SplashFactory(splash_context, image_pool, null).load("ui/menuloading.sp");
	}

	public void unload() {
		texture_pool.unload();
		splash_context.unload();
	}
	
	/**
	 * Only records the new screen and resets both flags; the switch happens over the next two draw
	 * calls, and the current screen stays active until then.
	 */
	public void loadLoadable(Loadable new_loadable) {
		loadable_loaded = false;
		loadable_preloaded = false;
		toloadable = new_loadable;
	}

	public void draw(int width, int height) {
		if (!loaded) {
			load();
			loaded = true;
		}

		if (!loadable_loaded) {
			// the loading screen is drawn once before the actual load happens on the next frame
			if (loadable_preloaded) {
				// The previous screen is unloaded before the new one loads.
				if (loadable != null) {
					loadable.unload();
					loadable = null;
				}
				loadable = toloadable;
				loadable.load();
				loadable_loaded = true;
			}

			RenderUtils.initRendering();
			RenderUtils.initViewport(0, 0, width, height);
			RenderUtils.clearColorDepth();

			splash_context.layout(0, 0, width, height);
			splash_loading.layout(splash_context, 0, 0, width, height);
			splash_context.bind();
			splash_loading.draw(splash_context, 0);
			splash_context.unbind();

			// Set after painting so the load runs on the following frame, after the splash has
			// been shown.
			loadable_preloaded = true;
		} else {
			loadable.draw(width, height);
		}
	}
		
}
