package com.bribenix.game.Aliens.timer;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.core.SlotMenuItem;
import com.bribenix.game.Aliens.items.MenuButton;

/**
 * Six grid entries and one back button. Entries 0 and 1 take part in touch and drawing only when
 * the menu was entered with fromMainMenu true.
 */
public class MainMenuTimer {
	private boolean fromMainMenu;
	private final int backButtonCount = 1;
	private final int entryCount = 6;
	private final int layer = 7;

	private final int[] iconIds = { R.drawable.act_menu0302,
			R.drawable.act_menu0303, R.drawable.act_menu0301 };
	private MenuButton[] backButtons;
	private SlotMenuItem[] items;

	public MainMenuTimer() {
		backButtons = new MenuButton[backButtonCount];
		for (int i = 0; i < backButtonCount; i++)
			backButtons[i] = new MenuButton();
		items = new SlotMenuItem[entryCount];
		for (int i = 0; i < entryCount; i++)
			items[i] = new SlotMenuItem();
	}

	public void render() {
		handleTouch();
		drawMenu();
	}

	public void enter(boolean fromMainMenu) {
		GameManager.engine.renderer.load(6, R.raw.opeapp);
		GameState.activeSlot = -1;
		this.fromMainMenu = fromMainMenu;

		for (int i = 0; i < backButtonCount; i++) {
			backButtons[i].setupAt(i + 5, 6, 300, 0, layer);
		}
		// The six entries form a 3x2 grid. i>>1 picks the row, 60 apart from y 128, and i&1 picks
		// the column, 180 apart. With screenWidth 480, centerX is 240 and left is 270, so the
		// columns sit at 270 and 450.
		int centerX = GameState.screenWidth >> 1;
		int left = centerX + ((centerX - 180) >> 1);
		for (int i = 0; i < entryCount; i++) {
			int itemY = 128 + ((i >> 1) * 60);
			items[i].layoutItem(i + 2, left + ((i & 1) * 180), itemY, 0, layer);
		}
	}

	public void releaseBank() {
		GameManager.engine.objectPool.push(0, 0xff, 6);
	}

	private void handleTouch() {
		// drawMenu uses the same start index, so touch handling and drawing must stay in step.
		int startIndex = this.fromMainMenu ? 0 : 2;
		int slot, touchId;
		if (GameManager.input.hasDown()) {
			// Four touch slots are polled, and an id of -1 marks an empty slot. handleTouch gets 0 in
			// the down pass, 2 in the move pass and 1 in the up pass.
			for (slot = 0; slot < 4; slot++) {
				touchId = GameManager.input.getDownId(slot);
				if (touchId != -1) {
					int posX = GameManager.input.getDownX(slot);
					int posY = GameManager.input.getDownY(slot);
					for (int j = startIndex; j < entryCount; j++)
						items[j].handleTouch(0, touchId, posX, posY);
					for (int j = 0; j < backButtonCount; j++)
						backButtons[j].handleTouch(0, touchId, posX, posY);
				}
			}
		}
		if (GameManager.input.isMoved()) {
			for (slot = 0; slot < 4; slot++) {
				touchId = GameManager.input.getMoveId(slot);
				if (touchId != -1) {
					int count = GameManager.input.getMoveCount(slot);
					// Only the latest sample of the move is used. A slot with no samples is
					// skipped.
					if (count >= 1) {
						int idx = count - 1;
						int posX = GameManager.input.getMoveX(slot, idx);
						int posY = GameManager.input.getMoveY(slot, idx);
						for (int j = startIndex; j < entryCount; j++)
							items[j].handleTouch(2, touchId, posX, posY);
						// back buttons receive the touch-down position
						for (int j = 0; j < backButtonCount; j++)
							backButtons[j].handleTouch(2, touchId,
									GameManager.input.getDownX(slot),
									GameManager.input.getDownY(slot));
					}
				}
			}
		}
		if (!GameManager.input.hasUp())
			return;
		for (slot = 0; slot < 4; slot++) {
			touchId = GameManager.input.getUpId(slot);
			if (touchId != -1) {
				int posX = GameManager.input.getUpX(slot);
				int posY = GameManager.input.getUpY(slot);
				for (int j = startIndex; j < entryCount; j++)
					items[j].handleTouch(1, touchId, posX, posY);
				// back buttons receive the touch-down position
				for (int j = 0; j < backButtonCount; j++)
					backButtons[j].handleTouch(1, touchId,
							GameManager.input.getDownX(slot),
							GameManager.input.getDownY(slot));
			}
		}

		return;
	}

	private void drawMenu() {
		// The background scale is screenWidth / 32, e.g. 15 for 480.
		float scale = GameState.screenWidth / 32.0F;

		int centerX = GameState.screenWidth >> 1;
		// valueX is the left grid column plus 87, e.g. 357 when screenWidth is 480.
		int valueX = ((centerX - 180) >> 1) + centerX + 87;

		GameManager.engine.renderer.drawScaled(R.drawable.act_menu0008, centerX,
				160, layer, 0.0f, scale, 10.0f, (short) 0, (short) 0);

		// The title sits 30 pixels lower when adReceived is set.
		if (GameState.adReceived) {
			GameManager.engine.renderer.draw(R.drawable.act_menu0300,
					centerX, 76, layer);
		} else {
			GameManager.engine.renderer.draw(R.drawable.act_menu0300,
					centerX, 46, layer);
		}

		// Each row: label on the left, current value on the right
		GameManager.engine.renderer.draw(R.drawable.act_menu0304,
				centerX - 10, 128, layer);
		// saveSlot must be 0 to 2, the indices of iconIds.
		GameManager.engine.renderer.draw(
				this.iconIds[GameState.saveSlot], valueX, 128, layer);

		int rowY = 128 + 60;
		GameManager.engine.renderer.draw(R.drawable.act_menu0305,
				centerX - 10, rowY, layer);
		if (GameManager.engine.audio.isMusicOn()) {
			GameManager.engine.renderer.draw(
					R.drawable.act_menu0307, valueX, rowY, layer);
		} else {
			GameManager.engine.renderer.draw(
					R.drawable.act_menu0308, valueX, rowY, layer);
		}

		rowY += 60;
		GameManager.engine.renderer.draw(R.drawable.act_menu0306,
				centerX - 10, rowY, layer);
		if (GameManager.engine.audio.isSoundOn()) {
			GameManager.engine.renderer.draw(
					R.drawable.act_menu0307, valueX, rowY, layer);
		} else {
			GameManager.engine.renderer.draw(
					R.drawable.act_menu0308, valueX, rowY, layer);
		}

		int startIdx = this.fromMainMenu ? 0 : 2;
		for (int i = startIdx; i < entryCount; i++)
			items[i].draw();
		for (int i = 0; i < backButtonCount; i++)
			backButtons[i].draw();
	}
}
