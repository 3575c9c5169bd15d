/*
 * Delayed task that restarts the view's player after the loop gap. If the view was paused in the
 * meantime (state 2), it pauses again at once, and any exception is only printed.
 */
package com.veltelix.family.cookbook.floating;

class PlaybackRestartTask implements Runnable {
    final PlaybackCompletionListener listener;

    PlaybackRestartTask(final PlaybackCompletionListener playbackCompletionListener) {
        this.listener = playbackCompletionListener;
    }

    @Override
    public void run() {
        try {
            this.listener.owner.player.start();
            if (this.listener.owner.playState == 2) {
                this.listener.owner.player.pause();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
