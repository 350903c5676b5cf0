/*
 * Shows a rating panel with three stars that a touch can pick. update advances one phase step per
 * call and then draws, so it has to run every frame. During phase 1, checkTouch marks touched
 * stars in starHit and moves to the fade out, and phase 3 turns the marks into game state changes
 * and pooled events. reset must run before the first update, because starHit starts at 0, which
 * every loop here treats as touched.
 */
package com.bribenix.game.Aliens.rate;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;

/**
 * Phases are 0 fade in, 1 wait for a touch, 2 fade out, 3 apply the choice once and -1 done.
 */
public class RateStars {
	
	private float progress;
	private int phase;
	private final int[] rateIcons = { R.drawable.act_rate01, R.drawable.act_rate02, R.drawable.act_rate03 };
	private final int layer = 6;
	/**
	 * -1 means untouched and 1 means touched.
	 */
	private int[] starHit = new int[3];
	private final int hitSize = 16;
	private final int[][] starOffsets = { {-142, 71}, {-50, 71}, {45, 71} }; // X, Y offsets from center
	
	public RateStars() {
		
	}

	/**
	 * With screenWidth 480 the stars sit at x 98, 190 and 285 and y 231. The break only leaves the
	 * star loop, so other touch slots in the same call can still mark more stars.
	 */
	private void checkTouch() {
		int screenMidX = GameState.screenWidth >> 1;

		if (GameManager.input.hasDown()) {
			for (int i = 0; i < 4; ++i) {

				int touchId = GameManager.input.getDownId(i);
				if (touchId == -1)
					continue;
				int x = GameManager.input.getDownX(i);
				int y = GameManager.input.getDownY(i);
				for (int j = 0; j < 3; ++j) {
					if (starHit[j] != -1)
						continue;
					int starX = screenMidX + starOffsets[j][0];
					int starY = 160 + starOffsets[j][1];
					if (!GameManager.engine.renderer.hitTest(x, y, hitSize, hitSize, hitSize, hitSize, rateIcons[j], starX, starY))
						continue;
					starHit[j] = 1;
					this.phase = 2;
					break;
				}
			}
		}
	}

	/**
	 * Stars are handled in index order, so several touched stars push several events.
	 */
	private void applyResult() {
		for (int i = 0; i < 3; ++i) {
			if (starHit[i] == -1)
				continue;
			// Every touched star pushes its own event (23, 24 or 25). Only star 1 leaves
			// rateDone unchanged.
			switch (i) {
			case 0: {
				GameState.rateDone = true;
				GameState.rateAsked = true;
				GameManager.engine.objectPool.push(0, 23, 0);
				break;
			}
			case 1: {
				GameState.rateAsked = true;
				GameManager.engine.objectPool.push(0, 24, 0);
				break;
			}
			case 2: {
				GameState.rateDone = true;
				GameState.rateAsked = true;
				GameManager.engine.objectPool.push(0, 25, 0);
				break;
			}
			}
		}
	}

	private void drawStars() {
		int screenMidX = GameState.screenWidth >> 1;

		GameManager.engine.renderer.drawScaled(R.drawable.act_rate00, screenMidX, 160, layer, 0.0f,
				1.0f, this.progress, (short) 0, (short) 0);

		// A star is drawn only once it has been touched, at the same progress as the panel.
		for (int i = 0; i < 3; ++i) {
			if (starHit[i] == -1)
				continue;
			GameManager.engine.renderer.drawScaled(rateIcons[i], screenMidX + starOffsets[i][0], 160 + starOffsets[i][1], layer,
					0.0f, 1.0f, this.progress, (short) 0, (short) 0);
		}
	}

	public void reset() {
		for (int i = 0; i < 3; ++i) {
			starHit[i] = -1;
		}
		this.phase = 0;
		this.progress = 0.0f;
	}

	public void update() {
		switch (this.phase) {
		case 0: {
			this.progress += 0.1f;
			if (this.progress >= 1.0f) {
				this.progress = 1.0f;
				++this.phase;
				break;
			}
			break;
		}
		case 1: {
			this.checkTouch();
			break;
		}
		case 2: {
			this.progress -= 0.2f;
			if (this.progress <= 0.0f) {
				++this.phase;
				this.progress = 0.0f;
				break;
			}
			break;
		}
		case 3: {
			// Runs once, then the phase becomes -1. drawStars still runs on every update at
			// progress 0.
			this.applyResult();
			this.phase = -1;
			break;
		}
		}

		this.drawStars();
	}
}
