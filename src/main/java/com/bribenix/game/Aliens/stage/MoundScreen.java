/*
 * A one-shot sprite effect: state 0 plays its action, then switches to state 1, which deactivates
 * the sprite once its own animation completes. spawnAt places the sprite and sets its flags and
 * layer.
 */
package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.R;

import oms.GameEngine.Sprite;

public class MoundScreen extends Sprite {
	private final int normalFrames[] = { 
			R.drawable.act_mound00,
			R.drawable.act_mound01, 
			R.drawable.act_mound02,
			R.drawable.act_mound03,
			R.drawable.act_mound04 };

	private final int altFrames[] = {
			R.drawable.act_mound00,
			R.drawable.act_mound01, 
			R.drawable.act_mound02,
			R.drawable.act_mound03,
			R.drawable.act_mound04 };

	private final int normalLast[] = { R.drawable.act_mound04 };
	private final int altLast[] = { R.drawable.act_mound04 };
	
	private final int frameTables[][] = { normalFrames, normalLast };
	private final int altFrameTables[][] = { altFrames, altLast };
	private final int actions[][];

	public MoundScreen(Battle stage) {
		actions = new int[][] {
				{ 0, 0, 0, 0, 0, 0, 3, 5 },
				{ 0, 0, 0, 0, 0, 0, 96, 1 } };

		sprite.frameTable = frameTables;
		sprite.actionTable = actions;
	}

	@Override
	public void update() {
		// The state advances only when the current animation reports done, so each action plays
		// through fully before the next step.
		switch (sprite.state) {
		case 0:
			if (isAnimationDone()) {
				setState(1, 0);
			}
			break;

		case 1:
			if (isAnimationDone()) {
				deactivate();
			}
			break;
		}
	}

	public void spawnAt(int x, int y, int side) {
		placeAt(x, y, 0);
		sprite.flags |= 0x3000;
		sprite.layer = 5;
	}
}
