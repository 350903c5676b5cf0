/*
 * Drives the top-level flow on the game thread: setup (0) leads to splash (1), then menu (2).
 * processEvents runs after every state method and switches to play (3) on entry types 6 or 7, or
 * to exit (255) on type 8. Play returns to the menu when its loop ends.
 */
package com.bribenix.game.Aliens;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bribenix.game.Aliens.stage.GameFlow;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.core.SoundEffects;
import com.bribenix.game.Aliens.items.MenuScreen;
import com.bribenix.game.Aliens.splash.SplashScreen;

public class StateMachine {
	private int state = 0;

	public void runStates() {
		setState(0);
		// Any exception ends the loop and is printed, so runStates returns and the exit thread
		// goes on to finish the activity.
		try {
			// run apropriate state method
			while (state != 255) {
				switch (state) {

				case 0:
					stateSetup();
					break;

				case 1:
					stateSplash();
					break;

				case 2:
					stateMenu();
					break;

				case 4:
					stateIdle();
					break;

				case 3:
					statePlay();
					break;
				}

				// Process queued UI events
				processEvents();
			}

			GameState.debugFlag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setState(int state) {
		this.state = state;
	}

	public void stateSetup() {
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		// An identity matrix, so paint slot 1 leaves colours unchanged.
		cm.set(new float[] { 
				1, 0, 0, 0, 0,
				0, 1, 0, 0, 0,
				0, 0, 1, 0, 0,
				0, 0, 0, 1, 0
				});

		ColorFilter filter = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(filter);
		GameManager.engine.renderer.setPaint(1, paint);

		SoundEffects.releaseSounds();
		GameManager.setAdsEnabled(true);
		GameState.resetGame();

		GameManager.engine.renderer.setClipRect(-80, -20, 80, 20);
		setState(1);

		// Scroll thresholds sit at 45% and 55% of the width: with a width of 576 they are 259 and
		// 316.
		GameState.scrollRightX = (int) (GameState.screenWidth * 0.45);
		GameState.scrollLeftX = (int) (GameState.screenWidth * 0.55);
	}

	public void stateSplash() {
		SplashScreen splash = new SplashScreen();
		splash.load();
		setState(2);
	}

	public void stateMenu() {
		MenuScreen menu = new MenuScreen();
		menu.run();
	}

	public void statePlay() {
		GameFlow stage = new GameFlow();
		stage.runLoop();

		setState(2);
	}

	public void stateIdle() {

	}

	public void processEvents() {
		// Entries are read in order and each match calls setState, so the last matching entry
		// wins; the pool is emptied afterwards whether anything matched or not.
		int eventCount = GameManager.engine.objectPool.size();
		for (int i = 0; i < eventCount; i++) {
			switch (GameManager.engine.objectPool.get(i).getType()) {
			case 6:
				GameState.newGame = true;
				setState(3);
				break;

			case 7:
				GameState.newGame = false;
				setState(3);
				break;

			case 8:
				setState(255);
				break;
			}
		}
		GameManager.engine.objectPool.clear();
	}

}
