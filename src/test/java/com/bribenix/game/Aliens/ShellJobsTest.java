/*
 * Drives the game's menu shell end to end through GameHost. Each test may first write a save file,
 * then calls start to launch the Activity and wait for the main menu, then taps screen points.
 * Results are read back from drawn pixels, GameState statics and the files Alien.ps and Alien.sp.
 * Buttons are found by colour, so a test passes only if the frame really shows them. Each test's
 * game thread is stopped in close, so tests sharing the JVM never run two games at once.
 */
package com.bribenix.game.Aliens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;

import com.MoreGames.API.MoreGames;
import com.bribenix.game.Aliens.core.GameState;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The shell's jobs, played through the Activity: menu, new game, continue, help, options, more games, quit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w576dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellJobsTest {
	/**
	 * Set by start; it stays null if a test fails before launching, which close checks.
	 */
	private GameHost host;

	@After
	public void close() throws Exception { if (host != null) host.close(); }

	/**
	 * Files in the Robolectric application's files directory, where the game keeps Alien.ps and
	 * Alien.sp.
	 */
	private File file(String name) { return new File(RuntimeEnvironment.getApplication().getFilesDir(), name); }

	/** A save in slot 0 with the given lives, written before the app starts. */
	private void saveWithLives(int lives) throws Exception {
		// 271 bytes is the size the game itself writes, as launchShowsMainMenuWithoutContinue
		// checks.
		byte[] b = new byte[271];
		// Byte 0 holds the marker the loader requires; CoreRulesTest shows a 0 there makes the
		// file's values ignored. Bytes 3 to 6 stay zero, so the slot chosen on load is 0.
		b[0] = (byte) 254; b[1] = 1; b[2] = 1;
		// Slot 0's record starts at byte 7 and its lives field is at offset 4;
		// continueLoadsTheSavedGame reads back the 3 written here.
		b[7 + 4] = (byte) lives;
		Files.write(file("Alien.ps").toPath(), b);
	}

	private GameHost start() {
		// As in a fresh process: these statics outlive one run in the shared JVM.
		GameState.saveManager = new com.bribenix.game.Aliens.core.SaveManager();
		host = new GameHost().launch();
		// Steps up to 150 frames until a menu button is drawn at 480,280, which is taken as the
		// sign that the main menu is up; assertTrue fails the test if the game stops producing
		// frames first.
		for (int i = 0; i < 150 && !button(480, 280); i++)
			assertTrue(host.frame());
		// Three more frames let the menu settle before pixels are sampled.
		assertTrue(host.frames(3));
		return host;
	}

	/** A menu button (blue) is drawn at x,y. */
	private boolean button(int x, int y) {
		// Example: FlowPauseTest's BUTTON colour 0x2F6FD0 has red 47 and blue 208, so it passes.
		// Only one pixel is read, so x,y must fall inside a button.
		int p = host.frame.getPixel(x, y);
		return Color.blue(p) > 150 && Color.red(p) < 120;
	}

	@Test
	public void launchShowsMainMenuWithoutContinue() {
		start();
		// With no save, these four buttons show, but the one at 210,228 (the Continue that
		// continueLoadsTheSavedGame taps) does not. The launch has already written both files at
		// their full sizes.
		assertTrue(button(210, 202) && button(210, 255) && button(480, 280) && button(530, 280));
		assertFalse(button(210, 228));
		assertTrue(file("Alien.ps").length() == 271 && file("Alien.sp").length() == 30);
	}

	@Test
	public void newGameAsksFirstWhenASaveHasLives() throws Exception {
		saveWithLives(3);
		start();
		host.tap(288, 180);
		host.frames(3);
		// The green pixel, with the menu button gone, shows a prompt covering the menu. The tap at
		// 332,185 dismisses it and the one at 194,185 accepts it.
		assertTrue(Color.green(host.frame.getPixel(170, 185)) > 120 && !button(210, 180));
		host.tap(332, 185);
		host.frames(3);
		assertTrue(button(210, 180));
		host.tap(288, 180);
		host.frames(3);
		// Cleared first, so only the accepted prompt can set it back to true.
		GameState.newGame = false;
		host.tap(194, 185);
		host.frames(20);
		assertTrue(GameState.newGame && !button(210, 180));
	}

	@Test
	public void continueLoadsTheSavedGame() throws Exception {
		saveWithLives(3);
		start();
		assertTrue(button(210, 228));
		// Set to true first, so finding it false afterwards proves the continue path ran, not a
		// new game.
		GameState.newGame = true;
		host.tap(288, 225);
		host.frames(20);
		assertFalse(GameState.newGame || button(210, 228));
		assertEquals(3, GameState.lives);
	}

	@Test
	public void backClosesHelpWithoutQuitting() {
		start();
		// Opens help, which hides the menu button checked next.
		host.tap(546, 290);
		host.frames(3);
		assertFalse(button(210, 202));
		host.back();
		// Back must close help only. Sixty more frames still arrive, whereas frame returns false
		// once exit is called, and no exit status is recorded.
		assertTrue(host.frames(60));
		assertNull(GameHost.exitStatus);
		assertTrue(button(210, 202));
	}

	@Test
	public void optionsAreSavedAndReloaded() throws Exception {
		start();
		assertEquals(1, GameState.saveSlot);
		// Opens options. After the three taps at x 522 and the return at 20,300, the file holds
		// slot 2 and zeroes in bytes 1 and 2, and the reload finds music and sound off.
		host.tap(495, 290);
		host.frames(3);
		host.tap(522, 128);
		host.tap(522, 188);
		host.tap(522, 248);
		host.tap(20, 300);
		host.frames(3);
		byte[] b = Files.readAllBytes(file("Alien.ps").toPath());
		assertArrayEquals(new byte[] { (byte) 254, 0, 0, 2 }, java.util.Arrays.copyOf(b, 4));
		host.close();
		// Reset so that reading 2 after the restart proves the slot came from the file.
		GameState.saveSlot = 0;
		start();
		assertEquals(2, GameState.saveSlot);
		assertFalse(host.engine().audio.isMusicOn() || host.engine().audio.isSoundOn());
	}

	@Test
	public void moreGamesOpensItsActivity() {
		start();
		host.tap(288, 255);
		host.frames(3);
		assertEquals(MoreGames.class.getName(),
				shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
		host.controller.pause().resume(); // back from the page: the banner is put back
		assertTrue(host.frames(3) && button(210, 255));
	}

	@Test
	public void backOnTheMainMenuQuits() {
		start();
		host.back();
		// Steps frames until frame returns false, which GameHost does once it catches the game's
		// exit call, or until 80 frames pass.
		for (int i = 0; i < 80 && host.frame(); i++);
		assertEquals(Integer.valueOf(0), GameHost.exitStatus);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void progressSurvivesARestart() throws Exception {
		start();
		// New game and start of play (the same two taps StageJobsTest uses), then pause at 22,24
		// and quit at 288,177, as in FlowPauseTest.
		host.tap(288, 202);
		host.frames(20);
		host.tap(288, 160);
		host.frames(30);
		host.tap(22, 24);
		host.frames(5);
		host.tap(288, 177);
		host.frames(20);
		int lives = GameState.lives;
		assertTrue(lives > 0);
		GameState.moreGamesDone = true;
		GameState.saveMoreGamesChoice(true);
		host.close();
		// Cleared so that the values checked after the restart can only come from the files.
		GameState.lives = 0;
		GameState.moreGamesDone = false;
		start();
		assertTrue(button(210, 228));
		assertEquals(lives, GameState.lives);
		assertTrue(GameState.moreGamesDone);
	}
}
