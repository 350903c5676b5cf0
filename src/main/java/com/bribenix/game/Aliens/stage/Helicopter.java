package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.core.GameState;

public class Helicopter extends oms.GameEngine.Sprite {

	/**
	 * Every table here is indexed by weaponMode or GameState.helicopterLevel, so both must stay within 0..2.
	 */
	private static final int[] burstChances = new int[]{5, 10, 15};
	private static final int[] shotDamage = new int[]{2, 3, 4};

	public static final int[] speedPerMode = new int[]{2, 2, 1};
	public static final int[] heightPerMode = new int[]{13, 10, 13};
	public static final int[] rangePerMode = new int[]{114, 130, 123};

	private static final int[] upFrames = new int[]{
			R.drawable.act_chopper00_l00, R.drawable.act_chopper00_l01, R.drawable.act_chopper00_l02,
			R.drawable.act_chopper00_l03, R.drawable.act_chopper00_l02,
	};

	/**
	 * These frame lists run 13, 10 and 13 entries long. The same counts appear in heightPerMode.
	 */
	private static final int[] upFrameIndices = new int[]{
			R.drawable.act_chopper00_l04, R.drawable.act_chopper00_l04, R.drawable.act_chopper00_l04,
			R.drawable.act_chopper00_l04, R.drawable.act_chopper00_l04, R.drawable.act_chopper00_l04,
			R.drawable.act_chopper00_l04, R.drawable.act_chopper00_l04, R.drawable.act_chopper00_l04,
			R.drawable.act_chopper00_l04, R.drawable.act_chopper00_l04, R.drawable.act_chopper00_l00,
			R.drawable.act_chopper00_l00,
	};

	private static final int[] midFrames = new int[]{
			R.drawable.act_chopper01_l00, R.drawable.act_chopper01_l01, R.drawable.act_chopper01_l02,
			R.drawable.act_chopper01_l03, R.drawable.act_chopper01_l02,
	};

	private static final int[] midFrameIndices = new int[]{
			R.drawable.act_chopper01_l04, R.drawable.act_chopper01_l04, R.drawable.act_chopper01_l04,
			R.drawable.act_chopper01_l04, R.drawable.act_chopper01_l04, R.drawable.act_chopper01_l04,
			R.drawable.act_chopper01_l04, R.drawable.act_chopper01_l04, R.drawable.act_chopper01_l00,
			R.drawable.act_chopper01_l00,
	};

	private static final int[] downFrames = new int[]{
			R.drawable.act_chopper02_l00, R.drawable.act_chopper02_l01, R.drawable.act_chopper02_l02,
			R.drawable.act_chopper02_l03, R.drawable.act_chopper02_l02,
	};

	private static final int[] downFrameIndices = new int[]{
			R.drawable.act_chopper02_l04, R.drawable.act_chopper02_l04, R.drawable.act_chopper02_l04,
			R.drawable.act_chopper02_l04, R.drawable.act_chopper02_l04, R.drawable.act_chopper02_l04,
			R.drawable.act_chopper02_l04, R.drawable.act_chopper02_l04, R.drawable.act_chopper02_l04,
			R.drawable.act_chopper02_l04, R.drawable.act_chopper02_l04, R.drawable.act_chopper02_l00,
			R.drawable.act_chopper02_l00,
	};

	private static final int[][] upFrameSets = new int[][] {
		upFrames, upFrameIndices,
	};
	private static final int[][] midFrameSets = new int[][] {
		midFrames, midFrameIndices,
	};
	private static final int[][] downFrameSets = new int[][] {
		downFrames, downFrameIndices,
	};

	private static final int[][] frameSetParams = new int[][]{
		{       0,   0,   0,   0,   0,   0,    1,   5 },
		{       0,   0,   0,   0,   0,   0,    1,   8 },
	};

	private int phase;
	public int weaponMode;
	private Battle world;

	public Helicopter(Battle ctx) {
		weaponMode = 0;
		world = ctx;
		sprite.actionTable = frameSetParams;
		setMode(1);
	}

	/**
	 * Scans exactly 15 spawn slots, so world.spawnSlots must hold at least 15. Positions are
	 * compared in whole pixels after >> 16.
	 */
	private void fireAtTargets() {
		int ourRow = world.player.direction;
		int ourX = sprite.x >> 16;
		for (int idx = 0; idx < 15; ++idx) {
			if (world.spawnSlots[idx].sprite.active && world.spawnSlots[idx].isAlive()) {
				int rx = world.spawnSlots[idx].sprite.x >> 16;
				int delta = Math.abs(rx - ourX);
				// A target facing away from the player's direction is hit anywhere within
				// rangePerMode. A target facing the same way is hit only within 8 px, and the last
				// flag is passed as true.
				if (world.spawnSlots[idx].facing != ourRow) {
					if (rangePerMode[weaponMode] >= delta) {
						world.spawnSlots[idx].hitByHelicopter(pickDamage(), sprite.frame, false);
					}
				} else if (delta <= 8) {
					world.spawnSlots[idx].hitByHelicopter(pickDamage(), sprite.frame, true);
				}
			}
		}
	}

	/**
	 * burstChances are percentages checked against randomInt(100). On a hit, GameState.critDamage
	 * replaces the per-mode damage entirely instead of adding to it.
	 */
	private float pickDamage() {
		float dmg = shotDamage[weaponMode];
		if (burstChances[weaponMode] > 0 && GameState.randomInt(100) < burstChances[weaponMode]) {
			dmg = GameState.critDamage;
		}
		return dmg;
	}

	@Override
	public void update() {
		sprite.flags |= 12288;
		switch (sprite.state) {
		case 0:
			// This reads GameState.helicopterLevel rather than weaponMode, so a change to helicopterLevel after
			// setMode shows up here.
			sprite.frameDelay = speedPerMode[GameState.helicopterLevel];
			if (isAnimationDone()) {
				setState(1, 0);
			}
			break;
		case 1:
			sprite.frameCount = heightPerMode[GameState.helicopterLevel];
			tryFire();
			if (isAnimationDone()) {
				deactivate();
			}
			break;
		}
	}

	/**
	 * weaponMode is copied from GameState.helicopterLevel here. A value outside 0..2 leaves the frame sets
	 * unchanged, and any later table lookup with it throws.
	 */
	public void setMode(int start) {
		phase = start;
		weaponMode = GameState.helicopterLevel;
		switch (weaponMode) {
		case 0:
			sprite.frameTable = upFrameSets;
			break;
		case 1:
			sprite.frameTable = midFrameSets;
			break;
		case 2:
			sprite.frameTable = downFrameSets;
			break;
		}
		// Phase 1 selects 0 and every other phase selects 1.
		if (phase == 1) {
			sprite.flip = 0;
		} else {
			sprite.flip = 1;
		}
	}

	/**
	 * The first argument is ignored. mode is passed to setMode as its phase.
	 */
	public void spawnAt(int unused, int mode, int x, int y) {
		placeAt(x, y, 0);
		sprite.flags |= 12288;
		sprite.layer = 3;
		setMode(mode);
	}

	public void tryFire() {
		// Firing happens only while frame is more than 5 below frameCount. frameCount is set from
		// heightPerMode during state 1.
		if (sprite.frame < sprite.frameCount - 5) {
			fireAtTargets();
			if (GameState.bossStage) {
				fireIfInRange();
			}
		}
	}

	public void fireIfInRange() {
		// The mothership is hit only while GameState.bossStage is set, checked in tryFire.
		if (world.spawner.mothership.sprite.active && world.spawner.mothership.hasReachedBottom()) {
			boolean inRange = GameManager.engine.renderer.hitTest(
					sprite.x >> 16, sprite.screenY, sprite.boxLeft, sprite.boxRight, sprite.boxTop, sprite.boxBottom,
					world.spawner.mothership.sprite.image,
					world.spawner.mothership.sprite.x >> 16,
					world.spawner.mothership.sprite.screenY);
			if (inRange) {
				world.spawner.mothership.onPhaseChange(pickDamage());
			}
		}
	}

	public void updateTarget() {
		if (sprite.active) {
			// While gamePaused is set, the first two calls are skipped but the third still
			// runs.
			if (!GameState.gamePaused) {
				step(GameManager.engine.renderer);
				animate(GameManager.engine.renderer);
			}
			draw(GameManager.engine.renderer);
		}
	}
}
