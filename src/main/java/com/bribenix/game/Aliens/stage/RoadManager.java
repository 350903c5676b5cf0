package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.core.GameState;

public class RoadManager {

	private final int margin = 20;
	private final int horizonY = 160;
	/**
	 * Each road segment is 2 * halfWidth = 576 px wide, and halfWidth offsets a segment's start to
	 * its centre.
	 */
	private final int halfWidth = 288;
	private int roadCount;
	public int currentIndex;

	public Battle world;
	public Slot2[] roadSegments;
	private Slot[] backdrops;
	public DoorSprite[] buildings;

	private final int[] roadFrames = new int[]{
			R.drawable.act_road_a02, R.drawable.act_road_a03,
	};

	private final int[][] roadTiles = new int[][]{
		{
			R.drawable.act_road_a00, R.drawable.act_road_a01,
		}, {
			R.drawable.act_road_b00, R.drawable.act_road_b01,
		},
	};

	private final int[][] roadMarkings = new int[][]{
		{
			R.drawable.act_road_a04, R.drawable.act_road_a05, R.drawable.act_road_a06, R.drawable.act_road_a07,
		}, {
			R.drawable.act_road_b02, R.drawable.act_road_b03, R.drawable.act_road_b04, R.drawable.act_road_b05,
		},
	};

	private final int[][] houseFrames = new int[][]{
		{
				R.drawable.act_house_a00, R.drawable.act_house_a01, R.drawable.act_house_a02,
		}, {
				R.drawable.act_house_b00, R.drawable.act_house_b01, R.drawable.act_house_b02,
		}, {
				R.drawable.act_house_c00, R.drawable.act_house_c01, R.drawable.act_house_c02,
		},
	};

	private final int[][] lightFrames = new int[][]{
		{
			R.drawable.act_lighting_a00, R.drawable.act_lighting_a01, R.drawable.act_lighting_a02,
		}, {
			R.drawable.act_lighting_b00, R.drawable.act_lighting_b01, 0,
		}, {
			R.drawable.act_lighting_c00, R.drawable.act_lighting_c01, R.drawable.act_lighting_c02,
		},
	};

	public RoadManager(Battle ctx) {
		world = ctx;
		// All arrays hold 20 entries, so reset must never receive more than 20 segments.
		roadSegments = new Slot2[20];
		for (int idx = 0; idx < 20; ++idx) roadSegments[idx] = new Slot2(this);
		backdrops = new Slot[20];
		for (int idx = 0; idx < 20; ++idx) backdrops[idx] = new Slot(this);
		buildings = new DoorSprite[20];
		for (int idx = 0; idx < 20; ++idx) buildings[idx] = new DoorSprite(world.player);
	}

	/**
	 * For example, 10 segments give 5760 px.
	 */
	public int getWorldWidth() {
		return roadCount * 576;
	}

	/**
	 * GameState.scrollX holds the scroll in 16.16 fixed point. It is clamped to 0 on the first
	 * segment.
	 */
	void scrollBy(int delta) {
		if (delta != 0) {
			GameState.scrollX += delta;
			if (delta < 0 && currentIndex == 0 && GameState.scrollX < 0) {
				GameState.scrollX = 0;
			}
			// On the last segment the right edge is pinned. With 10 segments and screenWidth 480,
			// the scroll stops at 5280 << 16.
			if (delta > 0 && currentIndex == roadCount - 1
				&& (GameState.scrollX >> 16) + GameState.screenWidth > roadCount * 576) {
				GameState.scrollX = (roadCount * 576 - GameState.screenWidth) << 16;
			}
			GameManager.engine.renderer.setSpritePos(0, GameState.scrollX);
			int x = GameState.scrollX >> 16;
			if (delta < 0) {
				// This steps back once the scroll x is at or before the segment start.
				// currentIndex moves at most one segment per call.
				if (roadSegments[currentIndex].startX + 576 - x >= 576 && currentIndex > 0) {
					--currentIndex;
				}
			} else if (delta > 0) {
				// This steps forward once the scroll x has passed the segment end (startX + 576).
				if (roadSegments[currentIndex].startX + 576 - x <= 0
					&& currentIndex < roadCount - 1) {
					++currentIndex;
				}
			}
		}

		for (int idx = 0; idx < roadCount; ++idx) {
			if (!buildings[idx].sprite.active) continue;
			buildings[idx].step(GameManager.engine.renderer);
			buildings[idx].animate(GameManager.engine.renderer);
		}
	}

	/**
	 * houseStyle holds the house style + 1, and 0 means no house. The tail step needs segments of
	 * at least 2.
	 */
	public void reset(int segments, int houses) {
		GameState.scrollX = 0;
		roadCount = segments;
		currentIndex = 0;
		GameManager.engine.renderer.setSpritePos(0, 0);

		for (int idx = 0; idx < roadCount; ++idx) {
			buildings[idx].deactivate();
		}

		for (int idx = 0; idx < roadCount; ++idx) {
			roadSegments[idx].houseStyle = 0;
			roadSegments[idx].hasLoot = true;
			roadSegments[idx].startX = idx * 576;
		}

		if (houses > 0) {
			int theme = 0;
			// In low-memory mode every house shares one theme from 1 to 3. Otherwise each house
			// rolls its own style, and a theme is rolled only when loadHouseBanks returns false.
			if (!GameState.memoryLow) {
				if (GameState.loadHouseBanks()) {
					theme = 1;
				} else {
					theme = GameState.randomInt(3) + 1;
					GameState.loadHouseBank(theme - 1);
				}
			} else {
				theme = GameState.randomInt(3) + 1;
				GameState.loadHouseBank(theme - 1);
			}

			// Each house falls in its own chunk. For example, 10 segments and 3 houses give a
			// chunk of 3, so slots fall in 0-2, 3-5 and 6-8.
			int chunk = roadCount / houses;
			for (int h = 0; h < houses; ++h) {
				int slot = GameState.randomInt(chunk) + h * chunk;
				if (GameState.memoryLow) {
					roadSegments[slot].houseStyle = theme;
				} else {
					roadSegments[slot].houseStyle = GameState.randomInt(3) + 1;
				}
				buildings[slot].placeAt(slot * 576 + halfWidth, horizonY, 0);
				buildings[slot].sprite.flags = 12288;
				buildings[slot].sprite.layer = 0;
				// The style index is houseStyle - 1, which is 0..2 and matches the three rows of
				// houseFrames and lightFrames.
				buildings[slot].setStyle(roadSegments[slot].houseStyle - 1);
				buildings[slot].setSlot(slot);
			}

			// make sure the second-to-last segment always holds a house
			int tail = roadCount - 2;
			if (roadSegments[tail].houseStyle == 0) {
				if (GameState.memoryLow) {
					roadSegments[tail].houseStyle = theme;
				} else {
					roadSegments[tail].houseStyle = GameState.randomInt(3) + 1;
				}
				buildings[tail].placeAt(tail * 576 + halfWidth, horizonY, 0);
				buildings[tail].sprite.flags = 12288;
				buildings[tail].sprite.layer = 0;
				buildings[tail].setStyle(roadSegments[tail].houseStyle - 1);
				buildings[tail].setSlot(tail);
			}
		}

		// variant alternates 0 and 1 to pick the road tile variant. startX is the segment start.
		for (int v = 0; v < roadCount; ++v) {
			backdrops[v].variant = v & 1;
			backdrops[v].startX = v * 576;
		}
	}

	/**
	 * 327680 is 5 << 16 and 196608 is 3 << 16. Facing left (1), the player falling behind
	 * scrollLeftX pulls the scroll back; facing right, running past scrollRightX pushes it forward.
	 */
	public void update(int speed, int playerX, int direction) {
		if (direction == 1) {
			if (playerX < GameState.scrollLeftX) {
				if (speed == 0) {
					speed -= 327680;
				} else {
					speed -= 327680;
				}
			} else if (playerX >= GameState.scrollLeftX + 5) {
				speed += 196608;
			}
		} else {
			if (playerX > GameState.scrollRightX) {
				if (speed == 0) {
					speed += 327680;
				} else {
					speed += 327680;
				}
			} else if (playerX <= GameState.scrollRightX - 3) {
				speed -= 196608;
			}
		}

		// Scrolling freezes on a boss stage while the spawner is idle. gamePaused skips
		// only the scroll, so render still runs.
		if (GameState.bossStage && !world.spawner.active) {
			speed = 0;
		}
		if (!GameState.gamePaused) {
			scrollBy(speed);
		}
		render();
	}

	public void render() {
		// Only the current segment and the next one are drawn, clamped to roadCount.
		int end = currentIndex + 2;
		if (end > roadCount) end = roadCount;
		int scroll = GameState.scrollX >> 16;

		for (int idx = currentIndex; idx < end; ++idx) {
			int variant = backdrops[idx].variant;
			int sx = backdrops[idx].startX + halfWidth - scroll;

			// The first road frame and tile are skipped once the segment centre is at or beyond
			// -halfWidth.
			if (sx > -halfWidth) {
				GameManager.engine.renderer.draw(roadFrames[0], sx, horizonY, 2);
				GameManager.engine.renderer.draw(roadTiles[variant][0], sx, horizonY, 0);
			}
			GameManager.engine.renderer.draw(roadFrames[1], sx, horizonY, 2);
			GameManager.engine.renderer.draw(roadTiles[variant][1], sx, horizonY, 0);

			for (int stripe = 0; stripe < 4; ++stripe) {
				// Markings use the same idx & 1 parity as the backdrop variant.
				GameManager.engine.renderer.draw(
					roadMarkings[idx & 1][stripe], sx, horizonY, 0);
			}
		}

		for (int idx = currentIndex; idx < end; ++idx) {
			if (roadSegments[idx].houseStyle == 0) continue;
			int style = roadSegments[idx].houseStyle - 1;
			int sx = roadSegments[idx].startX + halfWidth - scroll;

			for (int slice = 0; slice < 3; ++slice) {
				GameManager.engine.renderer.draw(houseFrames[style][slice], sx, horizonY, 0);
			}
			// Lights are drawn only while the segment's hasLoot flag is set. reset sets it true for
			// every segment.
			if (roadSegments[idx].hasLoot) {
				for (int slice = 0; slice < 3; ++slice) {
					GameManager.engine.renderer.draw(lightFrames[style][slice], sx, horizonY, 0);
				}
			}
		}

		for (int idx = 0; idx < roadCount; ++idx) {
			if (!buildings[idx].sprite.active) continue;
			buildings[idx].draw(GameManager.engine.renderer);
			buildings[idx].drawTip();
		}
	}
}
