/*
 * Shows one help image until a type-4 event arrives, queued by the back key or by any touch-down.
 * enter loads renderer bank 3 and turns ads off, and each frame run polls input, drains the shared
 * object pool, draws and ticks the engine. exit unloads bank 3, turns ads back on unless a boss
 * stage is active, and clears the frame timer.
 */
package com.bribenix.game.Aliens.help;

import android.view.KeyEvent;

import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.core.GameState;

/**
 * 说明页
 */
public class HelpScreen {
	/**
	 * processEvents sets this to 0xFF to end the loop in run, and enter resets it to 0 so the same
	 * instance can be shown again.
	 */
	private int finished;

	public HelpScreen() {
	}

	private void enter() {
		GameManager.engine.renderer.load(3, R.raw.opeapp);
		finished = 0x0;
		GameManager.setAdsEnabled(false);
	}

	private void exit() {
		GameManager.engine.renderer.unload(3);
		if (!GameState.bossStage) {
			GameManager.ads.setTopMargin(0);
			GameManager.setAdsEnabled(true);
		}
		GameManager.engine.frameTimer.clear();
	}

	private void closeOnTouch() {
		if (GameManager.input.hasDown()) {
			GameManager.engine.objectPool.push(0, 4, 0);
		}
	}

	private void processEvents() {
		int total = GameManager.engine.objectPool.size();
		for (int i = 0; i < total; i++) {
			switch (GameManager.engine.objectPool.get(i).getType()) {
			case 4:
				finished = 0xFF;
				break;
			}
		}
		// The pool is cleared every frame, so events of any other type are dropped here.
		GameManager.engine.objectPool.clear();
	}

	private void drawHelp() {
		GameManager.engine.renderer.draw(R.drawable.act_help00, GameState.screenWidth >> 1, 160, 0x7);
	}

	/**
	 * 显示说明页，直到收到返回事件后退出。
	 */
	public void run() {
		enter();

		while (finished != 0xFF) {
			GameState.beginFrame();

			if (GameManager.engine.frameTimer.consumeKey(KeyEvent.KEYCODE_BACK)) {
				GameManager.engine.objectPool.push(0, 4, 0);
			}

			closeOnTouch();
			processEvents();
			drawHelp();
			GameManager.engine.tick();
		}

		exit();
	}
}
