/*
 * Count-down that makes its target view visible when it finishes. hideAfterDelay uses it to bring
 * a hidden button back, and since onTick is empty the tick interval has no visible effect.
 */
package com.veltelix.family.cookbook.floating;

import android.os.CountDownTimer;
import android.view.View;

class ShowViewTimer extends CountDownTimer {
    final AudioPlayerView owner;
    final View target;

    ShowViewTimer(final AudioPlayerView owner, final long millisInFuture, final long countDownInterval, final View view) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.target = view;
    }

    @Override
    public void onFinish() {
        this.target.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(final long millisUntilFinished) {
    }
}
