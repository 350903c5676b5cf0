package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;

/**
 * The foot enemy in WaveManager's 15 slots. It walks toward the player and hits him while their
 * boxes overlap; at zero health it bursts into blood and pieces. kind is the lane it was spawned
 * from and picks the npca/npcb/npcc frames. maxHealth, attackDamage and attackInterval are that
 * lane's stats: health, damage per attack and seconds between attacks.
 */
public class Ship extends EnemyBase {
	private static final int groundY = 260;
	/** Frames per kind and facing, at [kind * 2 + facing - 1]; the _l images face -x. */
	private static final int[][] frames = {
		{ R.drawable.act_npca_l_0400, R.drawable.act_npca_l_0401, R.drawable.act_npca_l_0402,
			R.drawable.act_npca_l_0403, R.drawable.act_npca_l_0404, R.drawable.act_npca_l_0405 },
		{ R.drawable.act_npca_r_0400, R.drawable.act_npca_r_0401, R.drawable.act_npca_r_0402,
			R.drawable.act_npca_r_0403, R.drawable.act_npca_r_0404, R.drawable.act_npca_r_0405 },
		{ R.drawable.act_npcb_l_0400, R.drawable.act_npcb_l_0401, R.drawable.act_npcb_l_0402,
			R.drawable.act_npcb_l_0403, R.drawable.act_npcb_l_0404, R.drawable.act_npcb_l_0405 },
		{ R.drawable.act_npcb_r_0400, R.drawable.act_npcb_r_0401, R.drawable.act_npcb_r_0402,
			R.drawable.act_npcb_r_0403, R.drawable.act_npcb_r_0404, R.drawable.act_npcb_r_0405 },
		{ R.drawable.act_npcc_l_0400, R.drawable.act_npcc_l_0401, R.drawable.act_npcc_l_0402,
			R.drawable.act_npcc_l_0403, R.drawable.act_npcc_l_0404, R.drawable.act_npcc_l_0405 },
		{ R.drawable.act_npcc_r_0400, R.drawable.act_npcc_r_0401, R.drawable.act_npcc_r_0402,
			R.drawable.act_npcc_r_0403, R.drawable.act_npcc_r_0404, R.drawable.act_npcc_r_0405 },
	};
	/** One frame table per entry of frames; every action draws from the same frames. */
	private static final int[][][] frameSets = new int[6][11][];
	private static final int[] walkRow = { 0, 0, 0, 0, 0, 0, 4, 6 };
	/** Action 0 walks, 1 attacks, 10 rises out of a mound at 2 px per tick; 2 to 9 are unused. */
	private static final int[][] actions = {
		walkRow,
		{ 0, 0, 0, 0, 0, 0, 6, 2 },
		walkRow, walkRow, walkRow, walkRow, walkRow, walkRow, walkRow, walkRow,
		{ 0, -131072, 0, 0, 0, 0, 6, 6 },
	};
	public float maxHealth;
	public float attackDamage;
	public float attackInterval;

	static {
		for (int i = 0; i < 6; i++) {
			java.util.Arrays.fill(frameSets[i], frames[i]);
		}
	}

	public Ship(PlayerSprite target) {
		this.target = target;
		sprite.actionTable = actions;
		sprite.frameTable = frameSets[0];
	}

	/** Readies a freshly placed ship: full health from its lane, no attack or hit pending. */
	public void prepare() {
		health = maxHealth;
		cooldown = 0.0f;
		lastHelicopterFrame = -1;
	}

	/** formation is the lane index (0..2); facing must already be set. */
	public void setFormation(int formation) {
		kind = formation;
		sprite.frameTable = frameSets[kind * 2 + facing - 1];
	}

	/** False while the ship is still rising out of its mound. */
	public boolean canBeHit() {
		return sprite.state != 10;
	}

	public boolean isAlive() {
		return health > 0.0f;
	}

	/** A bullet of the player's gun (AutoAimer); a single-target hit also pushes the ship back. */
	public void hitByBullet(float damage, boolean pushBack) {
		takeHit(damage, pushBack ? 4 : 0);
	}

	/** The helicopter strike counts once per helicopter frame; a ship right under it is pushed. */
	public void hitByHelicopter(float damage, int frame, boolean near) {
		if (lastHelicopterFrame != frame) {
			lastHelicopterFrame = frame;
			takeHit(damage, near ? 4 : 0);
		}
	}

	/** The laser counts once per shot (seed); higher laser levels push harder. */
	public void hitByLaser(float damage, int laserLevel, int seed) {
		if (lastLaserShot != seed) {
			lastLaserShot = seed;
			takeHit(damage, laserLevel * 2);
		}
	}

	/** Pushes the ship push px away from the way it walks; a kill counts and removes it. */
	private void takeHit(float damage, int push) {
		if (health <= 0.0f) return;
		takeDamage(damage);
		sprite.x += (facing == 1 ? push : -push) << 16;
		if (health > 0.0f) return;
		world.blood.spawnWave(sprite.x >> 16, (sprite.y >> 16) - 50);
		world.debris.spawnOfType(sprite.x >> 16, sprite.y >> 16, kind, facing);
		GameState.roundKills++;
		GameState.totalKills++;
		leaveWave();
		deactivate();
	}

	@Override
	public void update() {
		if (sprite.state == 10) {
			if (sprite.y >> 16 <= groundY) {
				sprite.y = groundY << 16;
				setState(0, 0);
			}
			return;
		}
		updateFacing();
		sprite.frameTable = frameSets[kind * 2 + facing - 1];
		if (cooldown > 0.0f) {
			cooldown--;
		}
		if (sprite.state == 1 && isAnimationDone()) {
			setState(0, 0);
		}
		if (collidesWithTarget()) {
			sprite.vx = 0;
			if (cooldown <= 0.0f) {
				setState(1, 0);
				target.applyDamage(attackDamage);
				// about 30 ticks a second
				cooldown = attackInterval * 30.0f;
			}
		} else if (sprite.state == 0) {
			sprite.vx = (int) (speed * 65536.0f);
			if (facing == 1) {
				sprite.vx = -sprite.vx;
			}
		}
	}
}
