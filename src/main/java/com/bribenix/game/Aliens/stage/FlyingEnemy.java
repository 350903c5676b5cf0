/*
 * Launches one image piece, picked from 24 by index, and lets it fly until it lands. spawn sets
 * the piece, shifts the start point by that piece's offset, and rolls a launch speed, a launch
 * angle and a spin rate with a random sign. Each update then holds the frame on that piece, turns
 * the sprite by the spin rate and deactivates it once hasLanded is true. setDirection chooses the
 * left or right frame table, and spawn calls it before placing the piece.
 */
package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;

public class FlyingEnemy extends Invader {

	/**
	 * One row per piece, in the same order as the 24 frame entries. Rows 0 to 17 lift the start
	 * point by 71 and rows 18 to 23 by 55.
	 */
	private final int[][] offsets = new int[][]{
		{   0, -71 },
		{   0, -71 },
		{   0, -71 },
		{   0, -71 },
		{   0, -71 },
		{   0, -71 },
		{   0, -71 },
		{   0, -71 },
		{   0, -71 },
		{   0, -71 },
		{   0, -71 },
		{   0, -71 },
		{   0, -71 },
		{   0, -71 },
		{   0, -71 },
		{   0, -71 },
		{   0, -71 },
		{   0, -71 },
		{   0, -55 },
		{   0, -55 },
		{   0, -55 },
		{   0, -55 },
		{   0, -55 },
		{   0, -55 },
	};

	private final int[] leftFrames = new int[]{
			R.drawable.act_npca_l_0400, R.drawable.act_npca_l_0401, R.drawable.act_npca_l_0402,
			R.drawable.act_npca_l_0403, R.drawable.act_npca_l_0404, R.drawable.act_npca_l_0405,
			R.drawable.act_npcb_l_0400, R.drawable.act_npcb_l_0401, R.drawable.act_npcb_l_0402,
			R.drawable.act_npcb_l_0403, R.drawable.act_npcb_l_0404, R.drawable.act_npcb_l_0405,
			R.drawable.act_npcc_l_0400, R.drawable.act_npcc_l_0401, R.drawable.act_npcc_l_0402,
			R.drawable.act_npcc_l_0403, R.drawable.act_npcc_l_0404, R.drawable.act_npcc_l_0405,
			R.drawable.act_main_body_l00, R.drawable.act_main_body_l01, R.drawable.act_main_body_l02,
			R.drawable.act_main_body_l03, R.drawable.act_main_body_l04, R.drawable.act_main_body_l05,
	};
	/**
	 * The last six entries are the same images as in leftFrames, so pieces 18 to 23 look the same
	 * in either direction.
	 */
	private final int[] rightFrames = new int[]{
			R.drawable.act_npca_r_0400, R.drawable.act_npca_r_0401, R.drawable.act_npca_r_0402,
			R.drawable.act_npca_r_0403, R.drawable.act_npca_r_0404, R.drawable.act_npca_r_0405,
			R.drawable.act_npcb_r_0400, R.drawable.act_npcb_r_0401, R.drawable.act_npcb_r_0402,
			R.drawable.act_npcb_r_0403, R.drawable.act_npcb_r_0404, R.drawable.act_npcb_r_0405,
			R.drawable.act_npcc_r_0400, R.drawable.act_npcc_r_0401, R.drawable.act_npcc_r_0402,
			R.drawable.act_npcc_r_0403, R.drawable.act_npcc_r_0404, R.drawable.act_npcc_r_0405,
			R.drawable.act_main_body_l00, R.drawable.act_main_body_l01, R.drawable.act_main_body_l02,
			R.drawable.act_main_body_l03, R.drawable.act_main_body_l04, R.drawable.act_main_body_l05,
	};
	/**
	 * Each direction has a single frame set, so pieceIndex indexes straight into the 24-entry
	 * list.
	 */
	private final int[][] leftFrameSets = new int[][] { leftFrames };
	private final int[][] rightFrameSets = new int[][] { rightFrames };

	private final int[][] actions = new int[][]{
		{       0,   0,   0,   0,   73728,   0,   10,   1 },
	};

	public FlyingEnemy() {
		sprite.frameTable = leftFrameSets;
		sprite.actionTable = actions;
	}

	@Override
	public void update() {
		sprite.flags |= 4224;
		// This is set back to pieceIndex on every update, so the drawn image stays the piece
		// chosen at spawn.
		sprite.frame = pieceIndex;
		sprite.angle += spinAngle;
		if (hasLanded()) {
			deactivate();
		}
	}

	/**
	 * Only 1 and 2 switch frame sets. Any other value is still stored in facing, but the
	 * current frames stay.
	 */
	public void setDirection(int dir) {
		facing = dir;
		switch (facing) {
		case 1:
			sprite.frameTable = leftFrameSets;
			break;
		case 2:
			sprite.frameTable = rightFrameSets;
			break;
		}
	}

	public void spawn(int sx, int sy, int atlasIdx, int dir) {
		pieceIndex = atlasIdx;
		setDirection(dir);
		// atlasIdx must be 0 to 23, or the offsets lookup throws.
		int ox = offsets[atlasIdx][0];
		// The x offset is negated for direction 2, which mirrors it with facing. The y offset is
		// added as is.
		placeAt(sx + (dir == 2 ? -ox : ox), sy + offsets[atlasIdx][1], 0);
		sprite.flags |= 13312;
		sprite.layer = 5;
		// This is 16.16 fixed point. A roll of 0 gives 13 << 16, which is 851968.
		int speed = ((GameState.randomInt(5) + 13) << 16);
		// The angle is negative, so sin is negative. If randomInt(40) returns 20, the angle is -90
		// degrees, vx is 0 and vy is -speed.
		double ang = -(70 + GameState.randomInt(40)) * Math.PI / 180.0;
		sprite.vx = (int) (speed * Math.cos(ang));
		sprite.vy = (int) (speed * Math.sin(ang));
		// A roll of 37 gives a spin of 3.7 added to the angle on each update.
		spinAngle = GameState.randomInt(50);
		spinAngle /= 10.0f;
		if (GameState.randomInt(2) == 0) {
			spinAngle = -spinAngle;
		}
	}
}
