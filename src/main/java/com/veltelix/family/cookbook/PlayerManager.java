/*
 * Keeps one shared FloatingView for the app. start builds it from the AppInfo that AppUtils
 * returns for the context, and pausePlayer and resumePlayer forward to it once it exists.
 */
package com.veltelix.family.cookbook;

import android.content.Context;
import android.os.Handler;

import com.veltelix.family.cookbook.download.AppInfo;
import com.veltelix.family.cookbook.download.AppUtils;
import com.veltelix.family.cookbook.floating.FloatingView;

public class PlayerManager {
	private static PlayerManager instance = null;
	private FloatingView player = null;
	
	/**
	 * The first call creates the instance, and every later call returns that same object.
	 */
	public static PlayerManager getInstance(){
		if(instance == null) {
			instance = new PlayerManager();
		}
		return instance;
	}
	
	/**
	 * Unlike getInstance, this never creates the instance, so it returns null until getInstance
	 * has run once.
	 */
	public static PlayerManager peekInstance(){
		return instance;
	}
	
	public void start(Context context, int idx){
		AppInfo apk = AppUtils.getAppInfo(context);
		// With no AppInfo, player keeps its previous value (null at first), so pausePlayer and
		// resumePlayer do nothing.
		if(apk != null)
		player = new FloatingView(context, apk, new Handler(), idx, null, 0f,0f,255, true,null);
	}
	
	public FloatingView getPlayer(){
		return player;
	}
	
	public void pausePlayer(){
		if(player != null)
			player.pause();
	}
	
	public void resumePlayer(){
		if(player != null)
			player.resume();
	}
}
