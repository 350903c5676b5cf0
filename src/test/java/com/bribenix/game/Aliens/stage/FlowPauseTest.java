/*
 * Plays the pause menu and the app's lifecycle through the Activity. The static play helper,
 * shared with the other stage tests, writes a chosen stage into the save slot and continues it
 * from the menu. Each test then taps points and compares pixel colours with the constants here.
 * The lifecycle is driven through GameHost's ActivityController, to check that leaving and coming
 * back reopens the pause menu and that destroying the Activity returns without waiting for the
 * game thread.
 */
package com.bribenix.game.Aliens.stage;

import static org.junit.Assert.*;

import android.os.Process;

import com.bribenix.game.Aliens.GameHost;
import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.core.SaveManager;
import com.bribenix.game.Aliens.core.SlotData;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

/** The pause menu and leaving the app, played through the Activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w576dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowPauseTest {
	/**
	 * RGB colours sampled from rendered frames, compared through px, which drops alpha. BUTTON is
	 * a pause-menu button, MENU_TITLE is what the main menu shows at 288,100, STORE is the store's
	 * colour at 288,40 and DIALOG is a prompt box at 288,160.
	 */
	static final int BUTTON = 0x2F6FD0, MENU_TITLE = 0x14501E, STORE = 0x3B2A1E, DIALOG = 0x2C333E;
	final GameHost h = new GameHost();

	@After
	public void close() throws Exception { h.close(); }

	/** Continues a game saved at the given stage index (in the store when inStore is 1); returns once the player has walked in. */
	static void play(GameHost h, int stage, int lives, int coins, int inStore) {
		// A fresh SaveManager, because GameState statics outlive earlier runs in the shared JVM.
		GameState.saveManager = new SaveManager();
		h.launch();
		h.frames(1); // the save is loaded, the splash shows: write the slot the menu will load
		GameState.saveManager.resetSlots();
		SlotData d = GameState.saveManager.slots[GameState.saveSlot];
		// Weapon and helicopterLevel are zeroed as well, so each run starts with the same gear
		// whatever stage is chosen.
		d.stage = stage; d.lives = lives; d.coins = coins; d.inStore = inStore; d.weapon = 0; d.helicopterLevel = 0;
		// About seventy frames carry the splash through to the main menu.
		h.frames(70);
		// With both prompts marked done and not pending, a stage clear shows neither dialog;
		// FlowStoreTest clears rateDone or moreGamesDone to get them.
		GameState.rateDone = true; GameState.rateAsked = false; GameState.moreGamesDone = true; GameState.moreGamesAsked = false;
		h.tap(288, 225); // CONTINUE
		h.frames(110);
	}

	/**
	 * Masks off alpha so the value compares with the RGB constants above.
	 */
	static int px(GameHost h, int x, int y) { return h.frame.getPixel(x, y) & 0xFFFFFF; }

	int px(int x, int y) { return px(h, x, y); }

	@Test
	public void pauseMenuResumesShowsHelpAndOptionsAndQuitsToTheMenu() {
		play(h, 3, 5, 0, 0);
		h.tap(22, 24); h.frames(2); // PAUSE
		assertEquals(BUTTON, px(288, 119));
		h.tap(288, 119); h.frames(2); // CONTINUE
		assertNotEquals(BUTTON, px(288, 119));
		// During play, back opens the pause menu; the next back closes it again.
		h.back(); h.frames(2);
		assertEquals(BUTTON, px(288, 119));
		h.back(); h.frames(2);
		assertNotEquals(BUTTON, px(288, 119));
		h.tap(22, 24); h.frames(2); h.tap(324, 227); h.frames(2); // HELP
		// 0x29313D at 100,100 shows the help screen, and the tap at 288,160 closes it.
		assertEquals(0x29313D, px(100, 100));
		h.tap(288, 160); h.frames(2);
		assertNotEquals(0x29313D, px(100, 100));
		h.tap(22, 24); h.frames(2); h.tap(252, 227); h.frames(2); // OPTIONS
		// 0x7BC28D at 428,187 shows the options screen; BACK at 6,300 returns to play, unpaused.
		assertEquals(0x7BC28D, px(428, 187));
		h.tap(6, 300); h.frames(2); // BACK
		assertNotEquals(0x7BC28D, px(428, 187));
		assertFalse(GameState.gamePaused);
		h.tap(22, 24); h.frames(2); h.tap(288, 177); h.frames(40); // QUIT
		assertEquals(MENU_TITLE, px(288, 100));
	}

	@Test
	public void leavingTheAppAndComingBackOpensThePauseMenu() {
		play(h, 3, 5, 0, 0);
		// Pause then stop sends the Activity to the background. Start and resume bring it back,
		// which must show the pause menu rather than resume play.
		h.controller.pause().stop();
		h.frames(2);
		h.controller.start().resume();
		h.frames(2);
		assertEquals(BUTTON, px(288, 119));
		h.tap(288, 119); h.frames(2);
		assertFalse(GameState.gamePaused);
	}

	@Test
	@SuppressWarnings("removal")
	public void closingTheAppDuringAGameDoesNotWaitForTheGame() throws Exception {
		play(h, 3, 5, 0, 0);
		Thread game = h.gameThread();
		// A daemon timer, so a pending task cannot keep the JVM alive. It stops the game thread
		// after ten seconds if destroy is stuck waiting for it, so the test fails on time instead
		// of hanging.
		Timer watchdog = new Timer(true); // ends the game thread if the close waits for it
		watchdog.schedule(new TimerTask() { public void run() { game.stop(); } }, 10000);
		long start = System.currentTimeMillis();
		h.controller.pause().stop().destroy();
		long took = System.currentTimeMillis() - start;
		watchdog.cancel();
		// Stopped in any case, so the game thread does not outlive this test.
		game.stop();
		game.join(5000);
		// Destroy must return within five seconds and kill the process, as Robolectric's
		// ShadowProcess records.
		assertTrue(took < 5000 && ShadowProcess.wasKilled(Process.myPid()));
	}
}
