/*
 * Completion callback for the view's player. Unless voiceLoop is 1, it sets playState 3, which
 * stops playVolumeCue; otherwise it schedules a restart on the view's handler 2000 ms later.
 */
package com.veltelix.family.cookbook.floating;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioPlayerView owner;

    PlaybackCompletionListener(final AudioPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        if (this.owner.item.voiceLoop != 1) {
            this.owner.playState = 3;
        }
        else {
            this.owner.handler.postDelayed(new PlaybackRestartTask(this), 2000L);
        }
    }
}
