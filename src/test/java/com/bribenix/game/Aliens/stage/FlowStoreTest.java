package com.bribenix.game.Aliens.stage;

import static com.bribenix.game.Aliens.stage.FlowPauseTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.bribenix.game.Aliens.GameHost;
import com.bribenix.game.Aliens.core.GameState;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Stage clear, the store and the prompts it opens, played through the Activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w576dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowStoreTest {
	final GameHost h = new GameHost();

	@After
	public void close() throws Exception { h.close(); }

	int px(int x, int y) { return FlowPauseTest.px(h, x, y); }

	/**
	 * The player reaches the stage exit: event 16, pushed as PlayerSprite does (walking the whole
	 * stage takes half a minute) while the game thread waits for its frame to be drawn. Then the
	 * stage-clear banner and the store.
	 */
	void clearStage() throws Exception {
		for (int i = 0; i < 5000 && !h.engine().isReady(); i++) Thread.sleep(1);
		h.engine().objectPool.push(0, 16, 0);
		h.frames(21);
		assertEquals(0x2E8E3A, px(288, 135)); // STAGE CLEAR
		for (int i = 0; i < 300 && GameState.inStore == 0; i++) h.frame();
		h.frames(140); // the player walks in and takes control
		assertEquals(STORE, px(288, 40));
	}

	byte optionsByte(int i) throws Exception {
		return Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Alien.sp").toPath())[i];
	}

	@Test
	public void stageClearLeadsThroughTheStoreToTheNextStage() throws Exception {
		play(h, 3, 5, 5000, 0);
		clearStage();
		assertEquals(4, GameState.stage);
		h.tap(202, 144); h.frames(2); // BUY the first weapon
		int coins = GameState.coins;
		assertTrue(coins < 5000);
		for (int i = 0; i < 20 && GameState.inStore == 1; i++) h.hold(150, 280, 20); // walk right out
		assertEquals(0, GameState.inStore);
		assertEquals(coins, GameState.saveManager.slots[GameState.saveSlot].coins);
		h.frames(5);
		assertEquals(0xFFD24A, px(288, 160)); // the STAGE banner
	}

	@Test
	public void rateDialogFromStage15OpensTheStorePageAndRemembersIt() throws Exception {
		play(h, 14, 5, 0, 0);
		GameState.rateDone = false;
		clearStage();
		assertEquals(DIALOG, px(288, 160));
		h.tap(146, 231); h.frames(30); // RATE
		assertEquals("market://details?id=com.bribenix.game.Aliens",
				shadowOf(h.activity).getNextStartedActivity().getDataString());
		assertEquals(1, optionsByte(1));
		assertNotEquals(DIALOG, px(288, 160));
	}

	@Test
	public void moreGamesPromptAfterFifteenMinutesOpensTheStoreAndRemembersIt() throws Exception {
		play(h, 3, 5, 0, 0);
		GameState.moreGamesDone = false;
		GameState.startMinute = (Calendar.getInstance().get(Calendar.MINUTE) + 40) % 60; // 20 minutes ago
		clearStage();
		assertEquals(DIALOG, px(288, 160));
		h.tap(198, 230); h.frames(30); // YES
		assertTrue(shadowOf(h.activity).getNextStartedActivity().getDataString().startsWith("market://"));
		assertEquals(1, optionsByte(2));
		assertNotEquals(DIALOG, px(288, 160));
	}
}
