/*
 * Dispatches taps on the host's action views by each view's Integer tag, calling back into
 * AudioPlayerView for reporting, download, full-player and voice actions.
 */
package com.veltelix.family.cookbook.floating;

import android.view.View;

import com.veltelix.family.cookbook.download.AccountStore;
import com.veltelix.family.cookbook.download.NetworkUtils;

public class ActionClickListener implements View.OnClickListener{

	final AudioPlayerView host;
	
	public ActionClickListener(AudioPlayerView host) {
		this.host=host;
	}
	
	@Override
	public void onClick(View v) {
		// Every view given this listener must carry an Integer tag; tags other than 0 to 4 fall
		// through and do nothing.
		switch((Integer)v.getTag()){
		case 0:
			if(host.item.installState==1 || host.item.downloadState==3){
				host.reportIndex(1);
			}else{
				host.reportIndex(0);
			}
			break;
			
		case 1:
			host.reportIndex(1);
			AccountStore.recordAction(host.context, host.item.id, 3, -33, host.isVideo?3:0);
			// requestState is set before startTask so the task receives an item already marked,
			// for video items only.
			if(host.isVideo) host.item.requestState=3;
			NetworkUtils.startTask(host.context, host.item, host.handler, false, false);
			break;
			
		case 2:
			AccountStore.recordAction(host.context, host.item.id, 4, 4, host.isVideo?3:0);
			host.openFullPlayer();
			break;
			
		case 3:
			host.updateVoiceIcon(false);
			host.pausePlayer();
			break;
			
		case 4:
			if(host.hasVoiceFile){
				host.updateVoiceIcon(true);
				host.playVolumeCue(true);
			}
			break;
		}
	}
}
