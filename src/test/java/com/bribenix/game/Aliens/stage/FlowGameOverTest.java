package com.bribenix.game.Aliens.stage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.MoreGames.API.MoreGames;
import com.bribenix.game.Aliens.GameHost;
import com.bribenix.game.Aliens.core.GameState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Death and game over, played at stage 201 where the aliens kill the player within seconds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w576dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowGameOverTest {
	final GameHost h = new GameHost();

	@After
	public void close() throws Exception { h.close(); }

	int px(int x, int y) { return FlowPauseTest.px(h, x, y); }

	/** Walks right into the aliens until a life is lost, then lets the game-over title settle. */
	void die(int lives) {
		FlowPauseTest.play(h, 200, lives, 0, 0);
		for (int i = 0; i < 60 && GameState.lives == lives; i++) h.hold(150, 280, 20);
		assertEquals(lives - 1, GameState.lives);
		h.frames(30);
	}

	@Test
	public void deathOffersMoreGamesAndContinuesIntoTheStore() {
		die(2);
		assertEquals(0xA05018, px(288, 119)); // the YOU DIED title
		h.tap(288, 280); h.frames(2); // MORE GAMES
		assertEquals(MoreGames.class.getName(), shadowOf(h.activity).getNextStartedActivity().getComponent().getClassName());
		h.tap(497, 280); h.frames(60); // CONTINUE
		assertEquals(1, GameState.inStore);
		assertEquals(FlowPauseTest.STORE, px(288, 40));
	}

	@Test
	public void quitAfterDeathSavesTheLostLifeAndShowsTheMenu() {
		die(2);
		h.tap(75, 280); h.frames(40); // QUIT
		assertEquals(FlowPauseTest.MENU_TITLE, px(288, 100));
		assertEquals(1, GameState.saveManager.slots[GameState.saveSlot].lives);
	}

	@Test
	public void losingTheLastLifeEndsTheGameAndReturnsToTheMenu() {
		die(1);
		assertEquals(0xA01818, px(288, 119)); // GAME OVER
		h.frames(100);
		assertEquals(FlowPauseTest.MENU_TITLE, px(288, 100));
		assertEquals(200, GameState.saveManager.slots[GameState.saveSlot].bestStage);
	}
}
