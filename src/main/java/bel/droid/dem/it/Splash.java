/*
 * Shows the splash layout and plays an animation on its background, then opens the main menu after
 * a delay. When the background animation starts, the logo's frame animation also starts and a
 * timer begins a 1300 ms countdown. If any setup step throws, a 1000 ms timer opens the menu
 * instead, so the menu still appears.
 */
package bel.droid.dem.it;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class Splash extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		try {
			LinearLayout backgr = findViewById(R.id.back);			
			Animation animSplash = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.simple);
			final AnimationDrawable ad = (AnimationDrawable)findViewById(R.id.logo_splash).getBackground();
			animSplash.setAnimationListener(new Animation.AnimationListener() {
			    public void onAnimationStart(Animation animation) {
			    	// The delay counts from the start of the animation, not from creation, and a
			    	// non-daemon timer thread is used.
			    	new Timer(false).schedule(new goToMenu(), 1300);
			    	ad.start();
			    }
			    public void onAnimationRepeat(Animation animation) {
			    	
			    }
			    public void onAnimationEnd(Animation animation) {
			    	
			    }
			});
			// This call leads to onAnimationStart, which schedules the move to the menu.
			backgr.startAnimation(animSplash);
		} catch (Exception e) {
			// This is the fallback when the layout views, the animation or the cast fail.
			new Timer(true).schedule(new goToMenu(), 1000);
		}
	}
	
	private class goToMenu extends TimerTask {
        public goToMenu() {}

        /**
         * This runs on the timer's thread, not the UI thread. finish() closes the splash so Back
         * does not return to it.
         */
        public void run() {
        	startActivity(new Intent(Splash.this,MainMenu.class));
        	finish();
        	cancel();
        }
	}
}
