package com.veltelix.family.cookbook.download;

import java.util.TimerTask;

class CountdownTask extends TimerTask{
	
	final CountdownTimer owner;
	
	CountdownTask(CountdownTimer countdownTimer){
		owner = countdownTimer;
	}
	
	@Override
	public void run() {
		owner.count--;
		if (owner.count == 0) {
			if (owner.timer != null)
				owner.timer.cancel();
			if (owner.listener != null)
				owner.listener.onFinished();
		}
	}
}
