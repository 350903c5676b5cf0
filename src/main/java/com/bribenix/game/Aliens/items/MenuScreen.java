package com.bribenix.game.Aliens.items;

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
	private boolean switchPending; // Set by event 255, handled after the frame is drawn
	private int pendingCommand;

	private boolean infoVisible;
	private int scrollA;
	private int scrollB;

	private int nextState;

	private final int bgHeight = 576;
	private final int buttonCount = 7;
	private final int subButtonCount = 2;

	private final int stateMain = 0;
	private final int stateHelp = 1;
	private final int stateInfo = 2;
	private final int stateSub = 3;

	// Digits 0-9, then [10] the label left of the best stage ([11] is not drawn).
	private final int[] scrollTextIds = new int[] { R.drawable.act_num0000,
			R.drawable.act_num0001, R.drawable.act_num0002, R.drawable.act_num0003,
			R.drawable.act_num0004, R.drawable.act_num0005, R.drawable.act_num0006,
			R.drawable.act_num0007, R.drawable.act_num0008, R.drawable.act_num0009,
			R.drawable.act_num000c, R.drawable.act_num000d };

	// Digits 0-9, then [10] the sign just left of the best record and [11] its label.
	private final int[] infoTextIds = new int[] { R.drawable.act_num0000,
			R.drawable.act_num0001, R.drawable.act_num0002, R.drawable.act_num0003,
			R.drawable.act_num0004, R.drawable.act_num0005, R.drawable.act_num0006,
			R.drawable.act_num0007, R.drawable.act_num0008, R.drawable.act_num0009,
			R.drawable.act_num000e, R.drawable.act_num000a };

	private MenuButton[] buttons;
	private SlotMenuItem[] subItems;
	private MenuButton[] subButtons;

	private MainMenuTimer infoScreen;
	private HelpScreen helpScreen;

	public MenuScreen() {
		int i;

		buttons = new MenuButton[buttonCount];
		for (i = 0; i < buttonCount; i++) {
			buttons[i] = new MenuButton();
		}

		subItems = new SlotMenuItem[subButtonCount];
		for (i = 0; i < subButtonCount; i++) {
			subItems[i] = new SlotMenuItem();
		}

		subButtons = new MenuButton[subButtonCount];
		for (i = 0; i < subButtonCount; i++) {
			subButtons[i] = new MenuButton();
		}

		infoScreen = new MainMenuTimer();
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

	private void enterInfo() {
		infoScreen.render();
		handleEvents();
	}

	private void layoutButtons() {
		int j;
		for (j = 0; j < buttonCount - 2; j++) {
			if (j == 1 && GameState.difficulty == 0)
				continue;

			buttons[j].setupFromIndex(j);
		}

		if (GameState.difficulty == 0) {
			buttons[0].y = MenuButton.positions[0][1] + 22;
			buttons[4].y = MenuButton.positions[4][1] - 22;
		}
	}

	private void loadSettings() {
		GameState.loadStage(GameState.currentStage);

		scrollA = GameState.bestStage;
		scrollB = GameState.bestRecord;
		infoVisible = true;
	}

	private void updateButtons() {
		int j;

		GameState.drawStatusIcons(buttons, 0, buttonCount - 2);

		for (j = 0; j < buttonCount - 2; j++) {
			buttons[j].draw();
		}

		handleMenuFlags();
	}

	private void handleMenuFlags() {
		if ((GameState.playerLives & 1) != 0) {
			if (GameState.difficulty == 0) {
				setState(0xFF);
				GameState.score = 0;
				nextState = 6;
			} else {
				showConfirm();
			}

			return;
		}

		if ((GameState.playerLives & 2) != 0) {
			setState(0xFF);

			nextState = 7;
			GameState.loadStage(GameState.currentStage);
		} else if ((GameState.playerLives & 4) != 0) {
			setState(stateHelp);
		} else if ((GameState.playerLives & 8) != 0) {
			infoScreen.enter(true);
			setState(stateInfo);
		}
	}

	private void drawInfo() {
		float drawScale = GameState.screenHeight < 480 ? GameState.screenHeight
				/ 480.0F : 1.0F;

		GameManager.engine.renderer
				.draw(R.drawable.act_menu0100, GameState.screenHeight >> 1, 80,
						1, 0.0F, drawScale);

		if (infoVisible) {
			int left = GameState.screenHeight - 48 - 2;

			GameManager.engine.renderer.draw(R.drawable.act_menu0101, left, 30, 1);

			int stageY = 30 - 5;

			GameState.drawNumber(scrollA + 1, left + 38, stageY, 14, 1, 0x1,
					scrollTextIds);

			GameManager.engine.renderer.draw(scrollTextIds[10], left + 38 - 26
					- GameState.digitCount(scrollA + 1) * 14, stageY, 1);

			int recordY = 30 + 14;
			int right = left + 38;

			GameState.drawNumber(scrollB, right, recordY, 12, 1, 0x1,
					infoTextIds);

			int labelX = right
					- ((GameState.digitCount(scrollB) - 1) * 12 + 16);

			GameManager.engine.renderer.draw(infoTextIds[10], labelX, recordY, 1);

			GameManager.engine.renderer.draw(infoTextIds[11], labelX - 26, recordY, 1);
		}
	}

	private void handleEvents() {
		int total = GameManager.engine.objectPool.size();
		int i;
		for (i = 0; i < total; i++) {
			Event event = GameManager.engine.objectPool.get(i);

			switch (event.getType()) {
			case 4:
				if (state == stateInfo) {
					GameState.loadStage(GameState.currentStage);
					GameState.saveProgress(false, false);
					infoScreen.fade();
				}
				if (GameState.difficulty > 0) {
					buttons[1].setupFromIndex(1);
					buttons[0].y = MenuButton.positions[0][1];
					buttons[4].y = MenuButton.positions[4][1];
				} else {
					buttons[1].frames = null;
					buttons[0].y = MenuButton.positions[0][1] + 22;
					buttons[4].y = MenuButton.positions[4][1] - 22;
				}

				loadSettings();
				setState(stateMain);
				break;

			case 17: {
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
				switchPending = true;
				pendingCommand = event.getArg();
				// Deferred until the current frame has been drawn.
				break;
			}
			}
		}

		GameManager.engine.objectPool.clear();
	}

	private void showConfirm() {
		int mid = GameState.screenHeight >> 1;
		subButtons[0].setupAt(13, mid - 94, 160 + 25, 0,
				subButtonCount);
		subButtons[1].setupAt(14, mid + 44, 160 + 25, 0,
				subButtonCount);
		setState(stateSub);
	}

	private void updateSub() {
		updateSubButtons();
		drawTitle();
		handleSubEvents();
	}

	private void updateSubButtons() {
		GameState.drawStatusIcons(subButtons, 0, 2);

		for (int j = 0; j < 2; j++) {
			subButtons[j].draw();
		}
	}

	private void drawTitle() {
		int mid = GameState.screenHeight >> 1;

		GameManager.engine.renderer.draw(R.drawable.act_menu0500, mid, 160, 1);
	}

	private void handleSubEvents() {
		int total;
		total = GameManager.engine.objectPool.size();
		int i;
		for (i = 0; i < total; i++) {
			Event event = GameManager.engine.objectPool.get(i);
			switch (event.getType()) {
			case 18: {
					setState(0xFF);
					GameState.score = 0;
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

		switchPending = false;
		pendingCommand = 0;
		GameState.activeSlot = -1;
		GameState.pendingRelease = false;
		nextState = -1;

		loadSettings();
		layoutButtons();

		GameManager.engine.renderer.load(1, R.raw.opeapp);
		GameManager.engine.renderer.setSprite(R.drawable.scr_menuback, 0, 0);

		int sx, sy;

		sy = (GameState.screenHeight - 576) >> 1;
		sx = 0;

		GameManager.engine.renderer.setSpritePos(sx, sy);

		updateAll();

		GameManager.engine.fadeIn(32);

		setState(stateMain);

		GameState.stageRecord = 0;

		GameManager.engine.frameTimer.setEnabled(true);
		SoundEffects.playMenuBgm();
	}

	public void exit() {
		GameManager.engine.fadeOut(32);
		GameManager.engine.resetRenderer();

		GameManager.engine.renderer.unload(1);

		GameState.playerLives = 0;

		if (nextState != -1) {
			GameManager.engine.objectPool.push(0, nextState, 0);
		}
	}

	public void run() {
		enter();

		while (state != 0xFF) {
			GameState.releaseResources();

			GameState.playerLives = 0;

			switch (state) {
			case 0: {
				updateAll();
				break;
			}

			case 1: {
				enterHelp();
				break;
			}

			case 2: {
				enterInfo();
				break;
			}

			case 3: {
				updateSub();
				break;
			}
			}

			GameManager.engine.tick();

			// Handle the pending request after drawing the current frame.
			if (switchPending) {
				switchPending = false;
				GameManager.engine.renderer.unload(pendingCommand);
			}

			if (handleBack()) {
				break;
			}
		}

		exit();
	}

	public boolean handleBack() {
		if (GameManager.engine.frameTimer.consumeKey(4)) {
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
