/*
 * Holds 56 preallocated FlyingEnemy objects that are reused rather than allocated during play.
 * Each spawn call starts up to four enemies of distinct kinds at one point, and drawAll steps,
 * animates and draws the active ones.
 */
package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.core.GameState;

public class SpritePool {

	private final static int SPRITE_COUNT = 7 * 8;
	private FlyingEnemy sprites[] = new FlyingEnemy[SPRITE_COUNT];

	public SpritePool() {
		int i;
		for (i = 0; i < SPRITE_COUNT; i += 1) {
			sprites[i] = new FlyingEnemy();
		}
	}

	public void deactivateAll() {
		for (int i = 0; i < SPRITE_COUNT; ++i) {
			sprites[i].deactivate();
		}
	}

	/**
	 * Kinds are drawn without repeats from 0..5 by retrying taken ones, which relies on
	 * randomInt(6) staying in that range. The free-slot scan resumes where the last one stopped,
	 * and the loop ends early once no inactive slot remains.
	 */
	public void spawnRandom(int x, int y, int direction) {
		int[] values = new int[6];
		int next = 0, pick;
		for (int i = 0; i < 4;) {
			pick = 0;
			do {
				pick = GameState.randomInt(6);
			} while (values[pick] != 0);

			values[pick] = 1;
			pick += 18;

			for (int j = next; j < SPRITE_COUNT; ++j, ++next) {
				if (sprites[j].sprite.active == false) {
					sprites[j].spawn(x, y, pick, direction);
					break;
				}
			}
			// no free sprite left
			if (next >= SPRITE_COUNT) {
				break;
			}
			i += 1;
		}
	}

	public void spawnOfType(int x, int y, int spawnType, int direction) {
		int[] values = new int[6];
		int next = 0, pick, offset = 0;

		// Type 1 shifts kinds to 6..11, type 2 to 12..17, and any other type keeps 0..5;
		// spawnRandom uses 18..23.
		if (spawnType == 1) {
			offset = 6;
		} else if (spawnType == 2) {
			offset = 12;
		}

		for (int i = 0; i < 4;) {
			pick = 0;
			do {
				pick = GameState.randomInt(6);
			} while (values[pick] != 0);

			values[pick] = 1;
			pick += offset;

			for (int j = next; j < SPRITE_COUNT; ++j, ++next) {
				if (sprites[j].sprite.active == false) {
					sprites[j].spawn(x, y, pick, direction);
					break;
				}
			}
			// no free sprite left
			if (next >= SPRITE_COUNT) {
				break;
			}

			i += 1;
		}
	}

	public void drawAll() {
		for (int i = 0; i < SPRITE_COUNT; ++i) {
			if (sprites[i].sprite.active) {
				// While the game is paused, enemies are still drawn but are neither moved nor
				// animated.
				if (GameState.gamePaused == false) {
					sprites[i].step(GameManager.engine.renderer);
					sprites[i].animate(GameManager.engine.renderer);
				}
				sprites[i].draw(GameManager.engine.renderer);
			}
		}
	}
}
