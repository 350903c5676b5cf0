/*
 * Plays a normal round and a boss round through GameHost, steering the player with held touches.
 * Results are checked in GameState and in frame pixels, and sprites are located by exact colour
 * along one pixel row with find.
 */
package com.bribenix.game.Aliens.stage;

import static org.junit.Assert.*;

import android.graphics.Color;

import com.bribenix.game.Aliens.GameHost;
import com.bribenix.game.Aliens.core.GameState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A round and a boss round, played through the Activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w576dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageJobsTest {
	/**
	 * Exact ARGB colours from Color.rgb, compared with unmasked getPixel: a house door, the boss
	 * health bar, the same bar pixel once damaged, and the boss body.
	 */
	static final int DOOR = Color.rgb(90, 52, 21), BAR = Color.rgb(208, 32, 96), HURT = Color.rgb(64, 32, 64), BOSS = Color.rgb(123, 63, 160);
	GameHost h;

	@After public void close() throws Exception { if (h != null) h.close(); }

	/** Centre of the pixels of colour c in row y, or -1. */
	int find(int c, int y) {
		// a is the first matching x and b the last. Example: matches from 250 to 260 give 255, and
		// any gaps between them are ignored.
		int a = -1, b = -1;
		for (int x = 0; x < 576; x++) if (h.frame.getPixel(x, y) == c) { if (a < 0) a = x; b = x; }
		return a < 0 ? -1 : (a + b) / 2;
	}

	int loot() {
		// Coins plus the ammo of slots 0 to 11, so any pickup raises the total.
		int n = GameState.coins;
		for (int i = 0; i < 12; i++) n += GameState.waveSpawner.getAmmo(i);
		return n;
	}

	@Test public void roundSpecialHouseMoveSwitchAndKill() {
		h = new GameHost().launch();
		h.frames(60);
		// New game, then a second tap to start play, as in ShellJobsTest.progressSurvivesARestart.
		h.tap(288, 202);
		h.frames(20);
		h.tap(288, 160);
		h.frames(90);
		int combo = GameState.helicopterCalls;
		// A short hold at 426,280 calls the helicopter, which is counted in helicopterCalls.
		h.hold(426, 280, 3);
		assertEquals(combo + 1, GameState.helicopterCalls);
		h.frames(30);
		int door = find(DOOR, 200);
		// Walks right until the door's centre lies between x 250 and 300, or until 200 steps pass.
		for (int i = 0; i < 200 && (door < 250 || door > 300); i++, door = find(DOOR, 200)) h.hold(150, 280, 2);
		int before = loot();
		h.hold(door, 200, 2);
		h.frames(80);
		assertTrue(loot() > before);
		h.tap(288, 160);
		h.frames(40);
		int scroll = GameState.scrollX;
		h.hold(150, 280, 40);
		assertTrue(GameState.scrollX > scroll);
		// Gives slot 9 ammo so that tapping 536,40 can select it.
		GameState.waveSpawner.setSlotAmmo(9, 99);
		h.tap(536, 40);
		assertEquals(9, GameState.weapon);
		for (int i = 0; i < 100 && GameState.roundKills == 0; i++) {
			h.hold(526, 280, 2);
			h.frames(4);
			// Every tenth try the player moves, alternating between holds at x 50 and x 150.
			if (i % 10 == 9) h.hold(i % 20 == 9 ? 50 : 150, 280, 2);
		}
		assertTrue(GameState.roundKills > 0 && GameState.waveSpawner.getAmmo(9) < 99);
	}

	@Test public void bossComesOnStageTenAndTakesHits() {
		h = new GameHost().launch();
		h.frames(5);
		// Stage index 9 is the tenth stage; saving it with inStore 0 makes Continue start that
		// stage.
		GameState.stage = 9;
		GameState.lives = 5;
		GameState.inStore = 0;
		GameState.saveProgress(true, false);
		h.frames(60);
		h.tap(288, 225);
		h.frames(30);
		assertTrue(GameState.bossStage);
		assertEquals(BAR, h.frame.getPixel(420, 10));
		boolean seen = false;
		// Fires until the bar pixel turns HURT or 150 tries pass. seen records whether the boss
		// body ever appeared in row 150.
		for (int i = 0; i < 150 && h.frame.getPixel(420, 10) != HURT; i++) {
			h.hold(526, 280, 2);
			h.frames(4);
			seen |= find(BOSS, 150) >= 0;
		}
		assertTrue(seen);
		assertEquals(HURT, h.frame.getPixel(420, 10));
	}
}
