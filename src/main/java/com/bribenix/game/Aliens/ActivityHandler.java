/*
 * Forwards every message posted to this handler to GameManager.processPending, run on the
 * handler's thread.
 */
package com.bribenix.game.Aliens;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {
	final Aliens activity;

	ActivityHandler(Aliens activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		Aliens.gameManager.processPending();
	}
}
