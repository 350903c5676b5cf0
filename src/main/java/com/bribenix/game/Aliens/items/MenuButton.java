/*
 * A TouchButton whose two-frame image set and reaction both come from an index. Indices 0–4 are
 * main-menu buttons placed from the shared positions table by setupFromIndex, and 5–16 are placed
 * by the caller through setupAt. In onReset, indices 0–3 set one bit in GameState.buttonFlags,
 * which MenuScreen reads later in the same frame. Each other handled index pushes a typed event
 * into the engine's object pool for the active screen to consume.
 */
package com.bribenix.game.Aliens.items;

import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.core.SoundEffects;
import com.bribenix.game.Aliens.core.TouchButton;
import com.bribenix.game.Aliens.GameManager;

public class MenuButton extends TouchButton {
	private static final int[] playFrames = new int[] {
			R.drawable.act_menu0400, R.drawable.act_menu0401 };
	private static final int[] continueFrames = new int[] {
			R.drawable.act_menu0402, R.drawable.act_menu0403 };
	private static final int[] helpFrames = new int[] {
			R.drawable.act_menu0404, R.drawable.act_menu0405 };

	private static final int[] optionsFrames = new int[] {
			R.drawable.act_menu0406, R.drawable.act_menu0407 };

	private static final int[] moreGamesFrames = new int[] { R.drawable.act_menu0102,
			R.drawable.act_menu0103 };

	private static final int[] backFrames = new int[] { R.drawable.act_menu0004,
			R.drawable.act_menu0005 };

	private static final int[] startFrames = new int[] {
			R.drawable.act_menu0006, R.drawable.act_menu0007 };

	private static final int[] pauseFrames = new int[] {
			R.drawable.act_menu040c, R.drawable.act_menu040d };

	private static final int[] quitFrames = new int[] {
			R.drawable.act_menu040a, R.drawable.act_menu040b };

	private static final int[] restartFrames = new int[] {
			R.drawable.act_menu0408, R.drawable.act_menu0409 };

	private static final int[] yesFrames = new int[] {
			R.drawable.act_menu0503, R.drawable.act_menu0501 };

	private static final int[] noFrames = new int[] {
			R.drawable.act_menu0504, R.drawable.act_menu0502 };

	private static final int[] gameOverFrames = new int[] {
			R.drawable.act_gameover0101, R.drawable.act_gameover0102 };

	private static final int[] extraFrames = new int[] {
			R.drawable.act_gameover0103, R.drawable.act_gameover0104 };

	/**
	 * Built once when the class is initialised, so the x values use GameState.screenWidth as it
	 * was then and do not follow later changes. Row i is the (x, y) given to init for main-menu
	 * index i; for example, row 2 is 30 pixels in from the right edge at y 290.
	 */
	public static final int[][] positions = {
			{
			GameState.screenWidth / 2,
			180 },
			{
			GameState.screenWidth / 2,
			225 },
			{
			GameState.screenWidth - 30,
			290 },
			{
			GameState.screenWidth - 80,
			290 },
			{
			GameState.screenWidth / 2,
			277 } };

	/**
	 * Selects both the frame set at setup and the action in onReset, so the two switches must use
	 * the same numbers.
	 */
	public int index = 0;

	public MenuButton() {
		frames = null;
	}

	/**
	 * Only 0–4 are handled here; any other index is stored, but init is not called, so the old
	 * frames and position stay. Offset and layer are fixed at 0 and 1.
	 */
	public void setupFromIndex(int index) {
		this.index = index;

		switch (index) {

		case 0:
			init(index, positions[index][0], positions[index][1], 0, 1,
					(short) 255, playFrames);
			break;

		case 1:
			init(index, positions[index][0], positions[index][1], 0, 1,
					(short) 255, continueFrames);
			break;
		case 2:
			init(index, positions[index][0], positions[index][1], 0, 1,
					(short) 255, helpFrames);
			break;

		case 3:
			init(index, positions[index][0], positions[index][1], 0, 1,
					(short) 255, optionsFrames);
			break;

		case 4:
			init(index, positions[index][0], positions[index][1], 0, 1,
					(short) 255, moreGamesFrames);
			break;

		}

	}

	/**
	 * Handles 5–16, with position, offset and layer from the caller; indices outside that range
	 * only update index. Indices 8, 11 and 12 reuse the main menu's continue, help and options
	 * frames.
	 */
	public void setupAt(int index, int x, int y, int offsetX, int layer) {
		this.index = index;
		switch (index) {
		case 5:
			init(index, x, y, offsetX, layer, (short) 255, backFrames);
			break;

		case 6:
			init(index, x, y, offsetX, layer, (short) 255, startFrames);
			break;

		case 7:
			init(index, x, y, offsetX, layer, (short) 255, pauseFrames);
			break;

		case 8:
			init(index, x, y, offsetX, layer, (short) 255, continueFrames);
			break;

		case 9:
			init(index, x, y, offsetX, layer, (short) 255, quitFrames);
			break;

		case 10:
			init(index, x, y, offsetX, layer, (short) 255, restartFrames);
			break;

		case 11:
			init(index, x, y, offsetX, layer, (short) 255, helpFrames);
			break;

		case 12:
			init(index, x, y, offsetX, layer, (short) 255, optionsFrames);
			break;

		case 13:
			init(index, x, y, offsetX, layer, (short) 255, yesFrames);
			break;

		case 14:
			init(index, x, y, offsetX, layer, (short) 255, noFrames);
			break;

		case 15:
			init(index, x, y, offsetX, layer, (short) 255, gameOverFrames);
			break;

		case 16:
			init(index, x, y, offsetX, layer, (short) 255, extraFrames);
			break;

		}

	}

	@Override
	public void onPressed() {
		// The pause button acts when pressed, disabling the frame timer before release, and
		// onReset still queues its event 9.
		if (index == 7) {
			GameManager.engine.frameTimer.setEnabled(false);
		}
	}

	@Override
	public void onHeld() {
	}

	@Override
	public void onReleased() {
	}

	@Override
	public void onReset() {
		SoundEffects.playClick();
		switch (index) {

		case 0:
			// MenuScreen.run clears buttonFlags at the start of each frame, so each bit lasts for
			// one frame.
			GameState.buttonFlags |= 1;
			break;

		case 1:
			GameState.buttonFlags |= 2;
			break;

		case 2:
			GameState.buttonFlags |= 4;
			break;

		case 3:
			GameState.buttonFlags |= 8;
			break;

		case 4:
			// Indices 4 and 16 both queue event 21, which MenuScreen.handleEvents answers with
			// GameManager.requestMoreGames.
			GameManager.engine.objectPool.push(0, 21, 0);
			break;

		case 5:
			GameManager.engine.objectPool.push(0, 4, 0);
			break;

		case 6:
			GameManager.engine.objectPool.push(0, 5, 0);
			break;

		case 7:

			GameManager.engine.objectPool.push(0, 9, 0);
			break;

		case 8:

			GameManager.engine.objectPool.push(0, 10, 0);
			break;

		case 9:

			GameManager.engine.objectPool.push(0, 11, 0);
			break;

		case 10:

			GameManager.engine.objectPool.push(0, 12, 0);
			break;

		case 11:
			GameManager.engine.objectPool.push(0, 13, 0);
			break;

		case 12:
			GameManager.engine.objectPool.push(0, 14, 0);
			break;

		case 13:
			// The confirmation dialog's yes and no queue 18 and 19, which
			// MenuScreen.handleConfirmEvents reads.
			GameManager.engine.objectPool.push(0, 18, 0);
			break;

		case 14:
			GameManager.engine.objectPool.push(0, 19, 0);
			break;

		case 15:
			GameManager.engine.objectPool.push(0, 20, 0);
			break;

		case 16:
			GameManager.engine.objectPool.push(0, 21, 0);
			break;

		}
	}
}
