package com.bribenix.game.Aliens.splash;

import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.core.GameState;

public class SplashScreen {
	public SplashScreen() {
	}

	public void load() {
		int sx, sy;

		GameManager.engine.f.a(R.drawable.scr_logo, 0, 0);

		sy = (GameState.screenHeight - 576) >> 1;
		sx = 0;
		
		GameManager.engine.f.c(sx, sy);

		GameManager.engine.b(32);

		GameManager.engine.f.d(0, R.raw.opeapp);

		try {
			GameManager.engine.f.d(5, R.raw.opeapp);
			GameManager.engine.f.d(3, R.raw.opeapp);
			GameManager.engine.f.d(6, R.raw.opeapp);

			GameState.playMusic(0);
			GameState.playMusic(1);
			GameState.playMusic(2);

			GameState.progress.c(2, 2);
			GameState.progress.c(5, 5);
			GameState.progress.c(8, 8);
			GameState.progress.c(11, 11);
			GameState.progress.d(2, 2);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			release();
			GameState.memoryLow = true;
			GameManager.engine.c(32);
			return;
		}

		// Unload the preloaded resources
		release();
		
		GameManager.engine.c(32);

		GameState.releaseResources();
	}

	public void release() {
		GameManager.engine.f.g(5);
		GameManager.engine.f.g(3);
		GameManager.engine.f.g(6);

		// Unload all music
		GameState.unloadMusic();

		GameState.progress.e();
	}
}
