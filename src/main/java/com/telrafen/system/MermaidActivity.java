/*
 * Hosts the app in a fullscreen GL view and ties the app and the billing service to the activity
 * lifecycle. onCreate publishes assets and context, binds billing, then builds the App around it.
 * onPause pauses rendering and stops the app, and onResume refreshes billing data and restarts
 * both. onDestroy unbinds billing. A billing result handled in onActivityResult sets autoresume,
 * so the next onResume starts the app with true.
 */
package com.telrafen.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.telrafen.game.engine.App;

public class MermaidActivity extends Activity {

	
    private MyGLSurfaceView mGLView;
    
    private InAppBillingService billing;
    private App app;
    
    /**
     * True only between a handled billing result and the next onResume, which clears it.
     */
    private boolean autoresume;
    

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AndroidResources.setAssetManager(getAssets());
        AndroidResources.setContext(this);
        
        autoresume = false;
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        	WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        
        billing = new InAppBillingService();
        // Binding starts before the App receives the service. Prices and purchases arrive later on
        // other threads.
        billing.start(this, this);
        
        app = new App(billing);
        
        mGLView = new MyGLSurfaceView(this, app);
        mGLView.reset();
        setContentView(mGLView);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The following call pauses the rendering thread.
        // If your OpenGL application is memory intensive,
        // you should consider de-allocating objects that
        // consume significant memory here.
        mGLView.onPause();
        
        
        app.stop();
    }

    @Override
    protected void onResume() {
        // The refresh that follows runs on every resume, picking up purchases made while the
        // activity was away. It does nothing until the service has reported support.
        super.onResume();
        // The following call resumes a paused rendering thread.
        // If you de-allocated graphic objects for onPause()
        // this is a good place to re-allocate them.
        
        
        billing.refresh();
        
        
        app.start(autoresume);
        autoresume = false;
        
        mGLView.reset();
        mGLView.onResume();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	
    	billing.stop();
    }
    
    
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (billing != null) {
			
			if (billing.handleActivityResult(requestCode, resultCode, data)) {
				autoresume = true;
			}
		}
	}
    
}
