/*
 * Splash screen: fades its root layout from 30% to full opacity over two seconds, then starts
 * ZdpMainActivity.
 */
package com.veltelix.family.cookbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class ZdpStartActivity extends Activity {
	private RelativeLayout viewLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		
		viewLayout = (RelativeLayout)findViewById(R.id.start_root);
		
		// Alpha goes from 0.3 to 1, with a duration in milliseconds.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1);
		alphaAnimation.setDuration(2000);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intentMain = new Intent(ZdpStartActivity.this, ZdpMainActivity.class);
				// The splash does not finish itself, so it stays below the main screen in the
				// task.
				startActivity(intentMain);
			}
		});
		// setAnimation has no start time, so the fade begins when the layout is first drawn.
		viewLayout.setAnimation(alphaAnimation);
	}
}
