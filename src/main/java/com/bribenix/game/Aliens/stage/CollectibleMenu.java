/*
 * Shows a two-button banner that grows in, waits for a tap on either button, shrinks out and then
 * pushes an objectPool entry for the tapped button. reset must run first, and update, called once
 * per frame, advances the phase and draws the banner using progress.
 */
package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;

import oms.GameEngine.Coords;

public class CollectibleMenu {

	private static final int[][] positions = {
			{ -90, 70 }, { 90, 70 }
	};
	private static final int[] xOffsets = {
			60, 60
	};
	private final int itemCount = 6;
	private final int itemSize = 16;
	private float progress;
	private int phase;
	private int[] tapped = new int[2];

	/**
	 * Checks up to four pointers. Button j sits at (screenWidth/2 + positions[j][0], 160 +
	 * positions[j][1]), so with a width of 576 button 0 is at (198, 230). A hit marks the button
	 * and starts the shrink phase.
	 */
	private void checkTaps() {

		if (GameManager.input.hasDown()) {
			int i, j;
			int x, y;

			for (i = 0; i < 4; ++i) {
				if (GameManager.input.getDownId(i) != -1) {
					x = GameManager.input.getDownX(i);
					y = GameManager.input.getDownY(i);

					for (j = 0; j < 2; ++j) {
						if (tapped[j] == -1) {
							int x0 = (GameState.screenWidth >> 1) + positions[j][0];
							int y0 = 0xA0 + positions[j][1];

							if (Coords.overlaps(itemSize, x, itemSize, xOffsets[j], x0,
									xOffsets[j])
									&& Coords.overlaps(itemSize, y, itemSize, 0xB, y0, 0xB)) {
								tapped[j] = 1;
								phase = 2;
								break;
							}
						}
					}
				}
			}
		}
	}

	private void triggerEvents() {
		int i;

		// Each marked button sets both more-games flags and pushes its own entry.
		for (i = 0; i < 2; ++i) {

			if (tapped[i] != -1) {
				GameState.moreGamesDone = true;
				GameState.moreGamesAsked = true;
				switch (i) {
				case 0:
					GameManager.engine.objectPool.push(0, 0x1A, 0);
					break;
				case 1:
					GameManager.engine.objectPool.push(0, 0x1B, 0);
					break;
				}
			}
		}
	}

	private void drawBanner() {
		GameManager.engine.renderer.drawScaled(R.drawable.act_ads00,
				GameState.screenWidth >> 1, 0xA0, 6, 0.0f, 1.0f, progress, (short) 0, (short) 0);
	}

	public void reset() {
		int i;
		for (i = 0; i < 2; ++i) {
			this.tapped[i] = -1;
		}
		this.phase = 0;
		this.progress = 0.0f;
	}

	public void update() {

		// Phase 0 grows progress by 0.1 up to 1, phase 1 waits for taps, phase 2 shrinks it by 0.2
		// down to 0, and phase 3 pushes events once; -1 then leaves the banner idle at zero.
		switch (phase) {
		case 0:
			this.progress += 0.1f;
			if (this.progress >= 1.0f) {
				progress = 1.0f;
				phase = 1;
			}
			break;
		case 1:
			checkTaps();
			break;
		case 2:
			this.progress -= 0.2f;
			if (this.progress <= 0.0f) {
				phase = 3;
				progress = 0.0f;
			}
			break;
		case 3:
			triggerEvents();
			this.phase = -1;
			break;
		}

		drawBanner();
	}

}
