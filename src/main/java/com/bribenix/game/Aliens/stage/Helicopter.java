package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.core.GameState;

public class Helicopter extends oms.GameEngine.Sprite {

	/**
	 * Every table here is indexed by level or GameState.helicopterLevel, so both must stay within 0..2.
	 */
	private static final int[] critChances = new int[]{5, 10, 15};
	private static final int[] shotDamage = new int[]{2, 3, 4};

	public static final int[] frameDelayPerLevel = new int[]{2, 2, 1};
	public static final int[] frameCountPerLevel = new int[]{13, 10, 13};
	public static final int[] rangePerLevel = new int[]{114, 130, 123};

	private static final int[] level0Frames = new int[]{
			R.drawable.act_chopper00_l00, R.drawable.act_chopper00_l01, R.drawable.act_chopper00_l02,
			R.drawable.act_chopper00_l03, R.drawable.act_chopper00_l02,
	};

	/**
	 * These frame lists run 13, 10 and 13 entries long. The same counts appear in frameCountPerLevel.
	 */
	private static final int[] level0FireFrames = new int[]{
			R.drawable.act_chopper00_l04, R.drawable.act_chopper00_l04, R.drawable.act_chopper00_l04,
			R.drawable.act_chopper00_l04, R.drawable.act_chopper00_l04, R.drawable.act_chopper00_l04,
			R.drawable.act_chopper00_l04, R.drawable.act_chopper00_l04, R.drawable.act_chopper00_l04,
			R.drawable.act_chopper00_l04, R.drawable.act_chopper00_l04, R.drawable.act_chopper00_l00,
			R.drawable.act_chopper00_l00,
	};

	private static final int[] level1Frames = new int[]{
			R.drawable.act_chopper01_l00, R.drawable.act_chopper01_l01, R.drawable.act_chopper01_l02,
			R.drawable.act_chopper01_l03, R.drawable.act_chopper01_l02,
	};

	private static final int[] level1FireFrames = new int[]{
			R.drawable.act_chopper01_l04, R.drawable.act_chopper01_l04, R.drawable.act_chopper01_l04,
			R.drawable.act_chopper01_l04, R.drawable.act_chopper01_l04, R.drawable.act_chopper01_l04,
			R.drawable.act_chopper01_l04, R.drawable.act_chopper01_l04, R.drawable.act_chopper01_l00,
			R.drawable.act_chopper01_l00,
	};

	private static final int[] level2Frames = new int[]{
			R.drawable.act_chopper02_l00, R.drawable.act_chopper02_l01, R.drawable.act_chopper02_l02,
			R.drawable.act_chopper02_l03, R.drawable.act_chopper02_l02,
	};

	private static final int[] level2FireFrames = new int[]{
			R.drawable.act_chopper02_l04, R.drawable.act_chopper02_l04, R.drawable.act_chopper02_l04,
			R.drawable.act_chopper02_l04, R.drawable.act_chopper02_l04, R.drawable.act_chopper02_l04,
			R.drawable.act_chopper02_l04, R.drawable.act_chopper02_l04, R.drawable.act_chopper02_l04,
			R.drawable.act_chopper02_l04, R.drawable.act_chopper02_l04, R.drawable.act_chopper02_l00,
			R.drawable.act_chopper02_l00,
	};

	private static final int[][] level0FrameSets = new int[][] {
		level0Frames, level0FireFrames,
	};
	private static final int[][] level1FrameSets = new int[][] {
		level1Frames, level1FireFrames,
	};
	private static final int[][] level2FrameSets = new int[][] {
		level2Frames, level2FireFrames,
	};

	private static final int[][] frameSetParams = new int[][]{
		{       0,   0,   0,   0,   0,   0,    1,   5 },
		{       0,   0,   0,   0,   0,   0,    1,   8 },
	};

	private int facing;
	public int level;
	private Battle world;

	public Helicopter(Battle ctx) {
		level = 0;
		world = ctx;
		sprite.actionTable = frameSetParams;
		setMode(1);
	}

	/**
	 * Scans exactly 15 spawn slots, so world.spawnSlots must hold at least 15. Positions are
	 * compared in whole pixels after >> 16.
	 */
	private void fireAtTargets() {
		int playerDirection = world.player.direction;
		int ourX = sprite.x >> 16;
		for (int idx = 0; idx < 15; ++idx) {
			if (world.spawnSlots[idx].sprite.active && world.spawnSlots[idx].isAlive()) {
				int rx = world.spawnSlots[idx].sprite.x >> 16;
				int delta = Math.abs(rx - ourX);
				// A target facing away from the player's direction is hit anywhere within
				// rangePerLevel. A target facing the same way is hit only within 8 px, and the last
				// flag is passed as true.
				if (world.spawnSlots[idx].facing != playerDirection) {
					if (rangePerLevel[level] >= delta) {
						world.spawnSlots[idx].hitByHelicopter(pickDamage(), sprite.frame, false);
					}
				} else if (delta <= 8) {
					world.spawnSlots[idx].hitByHelicopter(pickDamage(), sprite.frame, true);
				}
			}
		}
	}

	/**
	 * critChances are percentages checked against randomInt(100). On a hit, GameState.critDamage
	 * replaces the per-level damage entirely instead of adding to it.
	 */
	private float pickDamage() {
		float dmg = shotDamage[level];
		if (critChances[level] > 0 && GameState.randomInt(100) < critChances[level]) {
			dmg = GameState.critDamage;
		}
		return dmg;
	}

	@Override
	public void update() {
		sprite.flags |= 12288;
		switch (sprite.state) {
		case 0:
			// This reads GameState.helicopterLevel rather than level, so a change to helicopterLevel after
			// setMode shows up here.
			sprite.frameDelay = frameDelayPerLevel[GameState.helicopterLevel];
			if (isAnimationDone()) {
				setState(1, 0);
			}
			break;
		case 1:
			sprite.frameCount = frameCountPerLevel[GameState.helicopterLevel];
			tryFire();
			if (isAnimationDone()) {
				deactivate();
			}
			break;
		}
	}

	/**
	 * level is copied from GameState.helicopterLevel here. A value outside 0..2 leaves the frame sets
	 * unchanged, and any later table lookup with it throws.
	 */
	public void setMode(int facing) {
		this.facing = facing;
		level = GameState.helicopterLevel;
		switch (level) {
		case 0:
			sprite.frameTable = level0FrameSets;
			break;
		case 1:
			sprite.frameTable = level1FrameSets;
			break;
		case 2:
			sprite.frameTable = level2FrameSets;
			break;
		}
		// Facing 1 selects 0 and every other facing selects 1.
		if (facing == 1) {
			sprite.flip = 0;
		} else {
			sprite.flip = 1;
		}
	}

	/**
	 * The first argument is ignored. facing is passed to setMode.
	 */
	public void spawnAt(int unused, int facing, int x, int y) {
		placeAt(x, y, 0);
		sprite.flags |= 12288;
		sprite.layer = 3;
		setMode(facing);
	}

	public void tryFire() {
		// Firing happens only while frame is more than 5 below frameCount. frameCount is set from
		// frameCountPerLevel during state 1.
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
				world.spawner.mothership.hitByHelicopter(pickDamage());
			}
		}
	}

	public void tick() {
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
