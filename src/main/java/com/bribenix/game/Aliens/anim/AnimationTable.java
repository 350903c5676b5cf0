package com.bribenix.game.Aliens.anim;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.config.LaserConfig;
import com.bribenix.game.Aliens.core.GameState;

/**
 * The player's per-weapon shooting animation and the gun he holds. Every table is indexed by
 * GameState.weapon (the weapon slot, 0 to 11).
 */
public class AnimationTable {

	/**
	 * Frames of the run-and-shoot state before the player goes back to plain running. Never
	 * below shootFrames, so a shot that ends the standing pose can still end the running one.
	 */
	public static final int[] runShootFrames = {3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 2, 2};

	/**
	 * Frames of the standing shot. The shooting rows hold 3 frames.
	 */
	public static final int[] shootFrames = {3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 2, 2};

	/**
	 * Ticks per frame of the standing shot, so the pose lasts about as long as the reload
	 * (AutoAimer.reloadTimes).
	 */
	public static final int[] shootDelays = {2, 2, 2, 10, 9, 8, 3, 3, 3, 3, 3, 3};

	/**
	 * The gun of each weapon kind (weapon / 3), drawn facing left like the player frames.
	 */
	private static final int[] gunFrames = {
		R.drawable.act_weaponicon0000, R.drawable.act_weaponicon0002,
		R.drawable.act_weaponicon0004, R.drawable.act_weaponicon0006
	};

	/** Pixels the gun is pushed back while the recoil runs. */
	private static int recoil;
	/** Ticks left of the recoil. */
	private static int recoilTicks;

	/**
	 * Called with the player's state once per tick. Draws the gun in his hands in the states
	 * where he carries it, halfway to the muzzle and pushed back while the recoil runs.
	 */
	public static void drawGun(int dir, int state, int frameIndex, int tickFrame, int screenX, int screenY) {
		int kick = 0;
		if (recoilTicks > 0) {
			recoilTicks--;
			kick = recoil;
		}
		switch (state) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 11:
			case 12:
			case 13:
				int forward = (LaserConfig.muzzleOffset[0] >> 1) - kick;
				int y = screenY - LaserConfig.muzzleOffset[1];
				int img = gunFrames[GameState.weapon / 3];
				if (dir == 1) {
					GameManager.engine.renderer.draw(img, screenX - forward, y, 4);
				} else {
					int handle = GameManager.engine.renderer.draw(img, screenX + forward, y, 4);
					if (handle != -1) {
						GameManager.engine.renderer.setMirror(handle, 1);
					}
				}
				break;
		}
	}

	/**
	 * Starts the recoil: distance is how far the gun kicks back (1 for the machine guns, 2 for the
	 * rest), for the given number of ticks.
	 */
	public static void startRecoil(int distance, int ticks) {
		recoil = distance;
		recoilTicks = ticks;
	}
}
