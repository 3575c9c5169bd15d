/*
 * Runnable that AudioPlayerView posts on its handler to start the view's stored frame animation.
 */
package com.veltelix.family.cookbook.floating;

class AnimationStarter implements Runnable {
    final AudioPlayerView owner;

    AnimationStarter(final AudioPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.playAnimation(this.owner.animation);
    }
}
