/*
 * Runs the main menu as a per-frame state machine with main, help, options and confirmation
 * states, and leaves when state becomes 0xFF. Each frame, run clears GameState.buttonFlags, lets
 * the current state dispatch touches, draw and drain the shared event pool, ticks the engine,
 * performs any deferred bank unload, then checks the back key. The chosen follow-up is kept in
 * nextState, and exit pushes it as an event type for whatever runs after the menu.
 */
package com.bribenix.game.Aliens.items;

import android.view.KeyEvent;

import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.SlotMenuItem;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.core.SoundEffects;
import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.help.HelpScreen;
import com.bribenix.game.Aliens.timer.MainMenuTimer;

import oms.GameEngine.Event;

/**
 * 菜单页
 */
public class MenuScreen {
	private int state;
	private boolean unloadPending; // Set by event 255, handled after the frame is drawn
	private int pendingBank;

	private boolean infoVisible;
	private int shownBestStage;
	private int shownBestKills;

	/**
	 * -1 means no follow-up; play sets 6 with stage reset to 0, continue sets 7, and back on the
	 * main view sets 8.
	 */
	private int nextState;

	private final int bgWidth = 576;
	private final int buttonCount = 7;
	private final int confirmButtonCount = 2;

	private final int stateMain = 0;
	private final int stateHelp = 1;
	private final int stateOptions = 2;
	private final int stateConfirm = 3;

	// Digits 0-9, then [10] the label left of the best stage ([11] is not drawn).
	private final int[] stageDigitIds = new int[] { R.drawable.act_num0000,
			R.drawable.act_num0001, R.drawable.act_num0002, R.drawable.act_num0003,
			R.drawable.act_num0004, R.drawable.act_num0005, R.drawable.act_num0006,
			R.drawable.act_num0007, R.drawable.act_num0008, R.drawable.act_num0009,
			R.drawable.act_num000c, R.drawable.act_num000d };

	// Digits 0-9, then [10] the sign just left of the best kills and [11] its label.
	private final int[] killsDigitIds = new int[] { R.drawable.act_num0000,
			R.drawable.act_num0001, R.drawable.act_num0002, R.drawable.act_num0003,
			R.drawable.act_num0004, R.drawable.act_num0005, R.drawable.act_num0006,
			R.drawable.act_num0007, R.drawable.act_num0008, R.drawable.act_num0009,
			R.drawable.act_num000e, R.drawable.act_num000a };

	private MenuButton[] buttons;
	private SlotMenuItem[] subItems;
	private MenuButton[] confirmButtons;

	private MainMenuTimer optionsMenu;
	private HelpScreen helpScreen;

	public MenuScreen() {
		int i;

		buttons = new MenuButton[buttonCount];
		for (i = 0; i < buttonCount; i++) {
			buttons[i] = new MenuButton();
		}

		subItems = new SlotMenuItem[confirmButtonCount];
		for (i = 0; i < confirmButtonCount; i++) {
			subItems[i] = new SlotMenuItem();
		}

		confirmButtons = new MenuButton[confirmButtonCount];
		for (i = 0; i < confirmButtonCount; i++) {
			confirmButtons[i] = new MenuButton();
		}

		optionsMenu = new MainMenuTimer();
		helpScreen = new HelpScreen();
	}

	private void setState(int newState) {
		this.state = newState;
	}

	private void updateAll() {
		updateButtons();
		drawInfo();
		handleEvents();
	}

	private void enterHelp() {
		helpScreen.run();
		setState(stateMain);
	}

	private void updateOptions() {
		optionsMenu.render();
		handleEvents();
	}

	private void layoutButtons() {
		int j;
		for (j = 0; j < buttonCount - 2; j++) {
			// With no lives the continue button is left unset. Play and more-games then move 22
			// pixels toward each other, play from y 180 to 202 and more-games from 277 to 255.
			if (j == 1 && GameState.lives == 0)
				continue;

			buttons[j].setupFromIndex(j);
		}

		if (GameState.lives == 0) {
			buttons[0].y = MenuButton.positions[0][1] + 22;
			buttons[4].y = MenuButton.positions[4][1] - 22;
		}
	}

	private void loadBest() {
		GameState.loadSlot(GameState.saveSlot);

		// These copies are what drawInfo shows, so they stay fixed until the next loadBest even if
		// GameState changes.
		shownBestStage = GameState.bestStage;
		shownBestKills = GameState.bestKills;
		infoVisible = true;
	}

	private void updateButtons() {
		int j;

		// Touches are dispatched first, so onReset can set flags that handleMenuFlags reads in
		// this same frame.
		GameState.dispatchTouches(buttons, 0, buttonCount - 2);

		for (j = 0; j < buttonCount - 2; j++) {
			buttons[j].draw();
		}

		handleMenuFlags();
	}

	private void handleMenuFlags() {
		// Bit 1 is checked first and returns, and the rest form an else-if chain, so only one
		// action runs per frame even if several bits are set.
		if ((GameState.buttonFlags & 1) != 0) {
			if (GameState.lives == 0) {
				setState(0xFF);
				GameState.stage = 0;
				nextState = 6;
			} else {
				showConfirm();
			}

			return;
		}

		if ((GameState.buttonFlags & 2) != 0) {
			setState(0xFF);

			nextState = 7;
			GameState.loadSlot(GameState.saveSlot);
		} else if ((GameState.buttonFlags & 4) != 0) {
			setState(stateHelp);
		} else if ((GameState.buttonFlags & 8) != 0) {
			optionsMenu.enter(true);
			setState(stateOptions);
		}
	}

	private void drawInfo() {
		// Screens narrower than 480 pixels shrink the title in proportion; a width of 320 gives a
		// scale of about 0.67.
		float drawScale = GameState.screenWidth < 480 ? GameState.screenWidth
				/ 480.0F : 1.0F;

		GameManager.engine.renderer
				.draw(R.drawable.act_menu0100, GameState.screenWidth >> 1, 80,
						1, 0.0F, drawScale);

		if (infoVisible) {
			int left = GameState.screenWidth - 48 - 2;

			GameManager.engine.renderer.draw(R.drawable.act_menu0101, left, 30, 1);

			int stageY = 30 - 5;

			// The stage is shown one higher than stored. Its label sits 26 plus 14 per digit left
			// of left + 38: a stored 9 shows as 10 with two digits, so the label lands at left -
			// 16.
			GameState.drawNumber(shownBestStage + 1, left + 38, stageY, 14, 1, 0x1,
					stageDigitIds);

			GameManager.engine.renderer.draw(stageDigitIds[10], left + 38 - 26
					- GameState.digitCount(shownBestStage + 1) * 14, stageY, 1);

			int recordY = 30 + 14;
			int right = left + 38;

			GameState.drawNumber(shownBestKills, right, recordY, 12, 1, 0x1,
					killsDigitIds);

			// Kills use the same scheme with a step of 12: 123 has three digits, so the sign goes
			// at right - 40 and its label 26 pixels further left.
			int labelX = right
					- ((GameState.digitCount(shownBestKills) - 1) * 12 + 16);

			GameManager.engine.renderer.draw(killsDigitIds[10], labelX, recordY, 1);

			GameManager.engine.renderer.draw(killsDigitIds[11], labelX - 26, recordY, 1);
		}
	}

	private void handleEvents() {
		int total = GameManager.engine.objectPool.size();
		int i;
		for (i = 0; i < total; i++) {
			Event event = GameManager.engine.objectPool.get(i);

			switch (event.getType()) {
			case 4:
				// Leaving options reloads and saves the slot before the options bank is released.
				// The main buttons are then rearranged for the current lives.
				if (state == stateOptions) {
					GameState.loadSlot(GameState.saveSlot);
					GameState.saveProgress(false, false);
					optionsMenu.releaseBank();
				}
				if (GameState.lives > 0) {
					buttons[1].setupFromIndex(1);
					buttons[0].y = MenuButton.positions[0][1];
					buttons[4].y = MenuButton.positions[4][1];
				} else {
					buttons[1].frames = null;
					buttons[0].y = MenuButton.positions[0][1] + 22;
					buttons[4].y = MenuButton.positions[4][1] - 22;
				}

				loadBest();
				setState(stateMain);
				break;

			case 17: {
				// Music is forced on while the track is stopped or started, then set to the
				// opposite of its earlier value, so each type-17 event flips it.
				boolean wasEnabled = GameManager.engine.audio.isMusicOn();

				GameManager.engine.audio.setMusicOn(true);

				if (wasEnabled) {
					SoundEffects.stopBgm();
				} else {
					SoundEffects.playMenuBgm();
				}

				GameManager.engine.audio.setMusicOn(!wasEnabled);
				break;
			}

			case 21: {
				GameManager.requestMoreGames();
				break;
			}

			case 255: {
				unloadPending = true;
				// Only the last type-255 event of a frame is kept, because pendingBank is
				// overwritten.
				pendingBank = event.getArg();
				// Deferred until the current frame has been drawn.
				break;
			}
			}
		}

		GameManager.engine.objectPool.clear();
	}

	private void showConfirm() {
		int mid = GameState.screenWidth >> 1;
		// Yes and no sit 25 pixels below the title drawn at y 160, to the left and right of
		// centre.
		confirmButtons[0].setupAt(13, mid - 94, 160 + 25, 0,
				confirmButtonCount);
		confirmButtons[1].setupAt(14, mid + 44, 160 + 25, 0,
				confirmButtonCount);
		setState(stateConfirm);
	}

	private void updateConfirm() {
		updateConfirmButtons();
		drawConfirmTitle();
		handleConfirmEvents();
	}

	private void updateConfirmButtons() {
		GameState.dispatchTouches(confirmButtons, 0, 2);

		for (int j = 0; j < 2; j++) {
			confirmButtons[j].draw();
		}
	}

	private void drawConfirmTitle() {
		int mid = GameState.screenWidth >> 1;

		GameManager.engine.renderer.draw(R.drawable.act_menu0500, mid, 160, 1);
	}

	private void handleConfirmEvents() {
		int total;
		total = GameManager.engine.objectPool.size();
		int i;
		for (i = 0; i < total; i++) {
			Event event = GameManager.engine.objectPool.get(i);
			switch (event.getType()) {
			case 18: {
					// Same outcome as play with no lives: stage 0 and follow-up 6.
					setState(0xFF);
					GameState.stage = 0;
					nextState = 6;
				break;
			}
			case 19: {
				setState(stateMain);
				break;
			}
			}
		}

		GameManager.engine.objectPool.clear();
	}

	public void enter() {
		GameManager.setAdsEnabled(true);
		GameManager.ads.setTopMargin(0);

		unloadPending = false;
		pendingBank = 0;
		GameState.activeSlot = -1;
		GameState.gamePaused = false;
		nextState = -1;

		loadBest();
		layoutButtons();

		GameManager.engine.renderer.load(1, R.raw.opeapp);
		GameManager.engine.renderer.setSprite(R.drawable.scr_menuback, 0, 0);

		GameManager.engine.renderer.setSpritePos(0, (GameState.screenWidth - bgWidth) >> 1);

		// One frame of the main view is drawn before fadeIn. The buttons and best values were
		// prepared by the two calls above.
		updateAll();

		GameManager.engine.fadeIn(32);

		setState(stateMain);

		GameState.totalKills = 0;

		GameManager.engine.frameTimer.setEnabled(true);
		SoundEffects.playMenuBgm();
	}

	public void exit() {
		GameManager.engine.fadeOut(32);
		GameManager.engine.resetRenderer();

		GameManager.engine.renderer.unload(1);

		// Cleared so no flag carries over into the next screen.
		GameState.buttonFlags = 0;

		if (nextState != -1) {
			GameManager.engine.objectPool.push(0, nextState, 0);
		}
	}

	public void run() {
		enter();

		while (state != 0xFF) {
			GameState.beginFrame();

			GameState.buttonFlags = 0;

			switch (state) {
			case 0: {
				updateAll();
				break;
			}

			case 1: {
				// helpScreen.run has its own frame loop and returns only when help closes, and the
				// state then goes back to main.
				enterHelp();
				break;
			}

			case 2: {
				updateOptions();
				break;
			}

			case 3: {
				updateConfirm();
				break;
			}
			}

			GameManager.engine.tick();

			// Handle the pending request after drawing the current frame.
			if (unloadPending) {
				unloadPending = false;
				GameManager.engine.renderer.unload(pendingBank);
			}

			if (handleBack()) {
				break;
			}
		}

		exit();
	}

	public boolean handleBack() {
		// Back on the main view ends the menu with follow-up 8. In any other state it only returns
		// to main and the loop goes on.
		if (GameManager.engine.frameTimer.consumeKey(KeyEvent.KEYCODE_BACK)) {
			switch (state) {
			case 0:
				setState(0xFF);
				nextState = 8;

				SoundEffects.playNone();

				return true;

			default:
				setState(stateMain);
				return false;
			}
		}

		return false;
	}
}
