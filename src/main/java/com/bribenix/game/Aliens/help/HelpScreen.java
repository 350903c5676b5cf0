package com.bribenix.game.Aliens.help;

import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.core.GameState;

/**
 * 说明页
 */
public class HelpScreen {
	private int finished;

	public HelpScreen() {
	}

	private void enter() {
		GameManager.engine.f.d(3, R.raw.opeapp);
		finished = 0x0;
		GameManager.setAdsEnabled(false);
	}

	private void exit() {
		GameManager.engine.f.g(3);
		if (!GameState.bonusReady) {
			GameManager.ads.b(0);
			GameManager.setAdsEnabled(true);
		}
		GameManager.engine.g.a();
	}

	private void handleBack() {
		if (GameManager.input.b()) {
			GameManager.engine.i.a(0, 4, 0);
		}
	}

	private void processEvents() {
		int total = GameManager.engine.i.a();
		for (int i = 0; i < total; i++) {
			switch (GameManager.engine.i.a(i).a()) {
			case 4:
				finished = 0xFF;
				break;
			}
		}
		GameManager.engine.i.b();
	}

	private void drawHelp() {
		GameManager.engine.f.b(R.drawable.act_help00, GameState.screenHeight >> 1, 160, 0x7);
	}

	/**
	 * 显示说明页，直到收到返回事件后退出。
	 */
	public void run() {
		enter();

		while (finished != 0xFF) {
			GameState.releaseResources();

			if (GameManager.engine.g.c(4)) {
				GameManager.engine.i.a(0, 4, 0);
			}

			handleBack();
			processEvents();
			drawHelp();
			GameManager.engine.h();
		}

		exit();
	}
}
