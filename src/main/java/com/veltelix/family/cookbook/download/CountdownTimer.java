/*
 * Holds the state of a countdown: the remaining count, the Timer driving it and the callback.
 */
package com.veltelix.family.cookbook.download;

import java.util.Timer;

/**
 * Counts down by one per CountdownTask run; at 0 the timer is cancelled and the listener told.
 */
public class CountdownTimer {
	int count;
	Timer timer;
	Callback listener;
}
