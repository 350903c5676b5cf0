package com.bribenix.game.Aliens.items;

import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.SlotMenuItem;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.core.SoundEffects;
import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.help.HelpScreen;
import com.bribenix.game.Aliens.menu.MainMenu;

import oms.GameEngine.ag;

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

	private final int[] scrollTextIds = new int[] {};

	private final int[] infoTextIds = new int[] {};

	private MenuButton[] buttons;
	private SlotMenuItem[] subItems;
	private MenuButton[] subButtons;

	private MainMenu infoScreen;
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

		infoScreen = new MainMenu();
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

		GameManager.engine.f
				.a(R.drawable.act_menu0100, GameState.screenHeight >> 1, 80,
						1, 0.0F, drawScale);

		if (infoVisible) {
			int left = GameState.screenHeight - 48 - 2;

			GameManager.engine.f.b(R.drawable.act_menu0101, left, 30, 1);

			int stageY = 30 - 5;

			GameState.drawNumber(scrollA + 1, left + 38, stageY, 14, 1, 0x1,
					scrollTextIds);

			GameManager.engine.f.b(scrollTextIds[10], left + 38 - 26
					- GameState.digitCount(scrollA + 1) * 14, stageY, 1);

			int recordY = 30 + 14;
			int right = left + 38;

			GameState.drawNumber(scrollB, right, recordY, 12, 1, 0x1,
					infoTextIds);

			int labelX = right
					- ((GameState.digitCount(scrollB) - 1) * 12 + 16);

			GameManager.engine.f.b(infoTextIds[10], labelX, recordY, 1);

			GameManager.engine.f.b(infoTextIds[11], labelX - 26, recordY, 1);
		}
	}

	private void handleEvents() {
		int total = GameManager.engine.i.a();
		int i;
		for (i = 0; i < total; i++) {
			ag event = GameManager.engine.i.a(i);

			switch (event.a()) {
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
				boolean wasEnabled = GameManager.engine.h.e();

				GameManager.engine.h.b(true);

				if (wasEnabled) {
					SoundEffects.stopBgm();
				} else {
					SoundEffects.playMenuBgm();
				}

				GameManager.engine.h.b(!wasEnabled);
				break;
			}

			case 21: {
				GameManager.postUpdate();
				break;
			}

			case 255: {
				switchPending = true;
				pendingCommand = event.b();
				// Deferred until the current frame has been drawn.
				break;
			}
			}
		}

		GameManager.engine.i.b();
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

		GameManager.engine.f.b(R.drawable.act_menu0500, mid, 160, 1);
	}

	private void handleSubEvents() {
		int total;
		total = GameManager.engine.i.a();
		int i;
		for (i = 0; i < total; i++) {
			ag event = GameManager.engine.i.a(i);
			switch (event.a()) {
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

		GameManager.engine.i.b();
	}

	public void enter() {
		GameManager.setAdsEnabled(true);
		GameManager.ads.b(0);

		switchPending = false;
		pendingCommand = 0;
		GameState.activeSlot = -1;
		GameState.pendingRelease = false;
		nextState = -1;

		loadSettings();
		layoutButtons();

		GameManager.engine.f.d(1, R.raw.opeapp);
		GameManager.engine.f.a(R.drawable.scr_menuback, 0, 0);

		int sx, sy;

		sy = (GameState.screenHeight - 576) >> 1;
		sx = 0;

		GameManager.engine.f.c(sx, sy);

		updateAll();

		GameManager.engine.b(32);

		setState(stateMain);

		GameState.stageRecord = 0;

		GameManager.engine.g.a(true);
		SoundEffects.playMenuBgm();
	}

	public void exit() {
		GameManager.engine.c(32);
		GameManager.engine.g();

		GameManager.engine.f.g(1);

		GameState.playerLives = 0;

		if (nextState != -1) {
			GameManager.engine.i.a(0, nextState, 0);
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

			GameManager.engine.h();

			// Handle the pending request after drawing the current frame.
			if (switchPending) {
				switchPending = false;
				GameManager.engine.f.g(pendingCommand);
			}

			if (handleBack()) {
				break;
			}
		}

		exit();
	}

	public boolean handleBack() {
		if (GameManager.engine.g.c(4)) {
			switch (state) {
			case 0:
				setState(0xFF);
				nextState = 8;

				GameState.playNone();

				return true;

			default:
				setState(stateMain);
				return false;
			}
		}

		return false;
	}
}
