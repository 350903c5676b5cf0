/*
 * Owns the engine, touch input and ad banner as statics shared by the game thread and the UI
 * thread. Game code sets request flags through requestAd, setAdsEnabled and requestMoreGames.
 * processPending, called from ActivityHandler on the UI thread, applies those flags and clears
 * them. resumeGame starts the state-machine thread once, and stopThread waits for it on destroy.
 */
package com.bribenix.game.Aliens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.MoreGames.API.MoreGames;
import com.bribenix.game.Aliens.ads.AdBanner;
import com.bribenix.game.Aliens.core.GameState;
import com.google.ads.b;

import oms.GameEngine.GameScene;
import oms.GameEngine.TouchInput;

public class GameManager {
	public static GameScene engine;
	public static TouchInput input;
	private ExitThread thread;
	private StateMachine stateMachine;

	public static AdBanner ads = null;

	public static boolean adsDetached = false;
	public static Handler handler = null;
	/**
	 * Pending-work flags, set to 1 when work is waiting and cleared by processPending once it is
	 * applied.
	 */
	public static int adRequested = 0;
	public static int moreGamesRequested = 0;

	/**
	 * Calls the banner at once and sets adRequested; applyPending runs only when the handler next
	 * delivers a message, because no message is sent here.
	 */
	public static void requestAd(int placement) {
		if (ads != null) {
			adRequested = 1;
			ads.setAlignment(placement);
		}
	}

	public static void setAdsEnabled(boolean enabled) {
		if (ads != null) {
			adRequested = 1;
			ads.setVisible(enabled);
		}
	}

	/**
	 * Posts a message so that processPending opens the more-games screen on the handler's thread;
	 * adsDetached makes the next resume reattach the banner.
	 */
	public static void requestMoreGames() {
		if (handler != null) {
			adsDetached = true;
			moreGamesRequested = 1;
			Message message = handler.obtainMessage();
			handler.sendMessage(message);
		}
	}

	private void openMoreGames() {
		Activity activity = engine.getActivity();
		if (activity != null) {
			ads.detach();
			Intent intent = new Intent(activity, MoreGames.class);
			activity.startActivity(intent);
		}
	}

	public GameManager(Context context) {
		engine = new GameScene(context, 2, 1024, 256);
		stateMachine = new StateMachine();

		engine.setDelay(30);
		engine.getAudio().setup(30, 2);
		engine.getRenderer().setVisibleCount(8);
		engine.renderer.setClipRect(-160, -20, 80, 20);

		input = new TouchInput();
		thread = null;
	}

	public GameScene getEngine() {
		return engine;
	}

	public void initAds(Activity activity, b listener, Handler handler,
			RelativeLayout layout) {
		// Assigns the static handler, so requestMoreGames does anything only after this call.
		this.handler = handler;
		ads = new AdBanner(activity, listener, handler, layout);
	}

	public boolean handleTouch(MotionEvent event) {
		input.onTouch(event);
		return true;
	}

	public void processPending() {
		if (adRequested == 1) {
			if (ads != null) {
				ads.applyPending();
			}
			adRequested = 0;
		}
		if (moreGamesRequested == 1) {
			openMoreGames();
			moreGamesRequested = 0;
		}
	}

	public boolean handleKeyUp(int keyCode, KeyEvent event) {
		engine.getFrameTimer().keyUp(keyCode);
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	/**
	 * Reattaches the banner and resets the frame timer only after the more-games screen was
	 * opened.
	 */
	public void reattachAds() {
		if (adsDetached) {
			adsDetached = false;
			ads.attach();
			engine.frameTimer.reset();
		}
	}

	public void pauseGame() {
		engine.pauseAudio();
		if (ads != null) {
			ads.pause();
		}

		GameState.updateFrame();
		GameState.gamePaused = true;
	}

	public void resumeGame() {
		reattachAds();

		// The thread is created only once; later resumes just restart the engine.
		if (thread == null) {
			thread = new ExitThread(this, engine, stateMachine);
			thread.start();
		}

		engine.start();
	}

	public void stopThread() {
		engine.getAudio().release();
		if (thread != null) {
			boolean retry = true;
			while (retry) {
				// The game loop has no stop of its own and the process is killed right after: wait a second
				// at most.
				try {
					thread.join(1000);
					retry = false;
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					retry = false;
				}
			}
			thread = null;
			if (ads != null) {
				ads.resume();
			}
		}
	}

	/**
	 * The key goes to the frame timer, and true is returned only for back, which the activity then
	 * treats as consumed.
	 */
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		engine.getFrameTimer().keyDown(keyCode);
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
