package com.bribenix.game.Aliens.splash;

import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.core.GameState;

public class SplashScreen {
	public SplashScreen() {
	}

	public void load() {
		int sx, sy;

		GameManager.engine.renderer.setSprite(R.drawable.scr_logo, 0, 0);

		sy = (GameState.screenHeight - 576) >> 1;
		sx = 0;
		
		GameManager.engine.renderer.setSpritePos(sx, sy);

		GameManager.engine.fadeIn(32);

		GameManager.engine.renderer.load(0, R.raw.opeapp);

		try {
			GameManager.engine.renderer.load(5, R.raw.opeapp);
			GameManager.engine.renderer.load(3, R.raw.opeapp);
			GameManager.engine.renderer.load(6, R.raw.opeapp);

			GameState.playMusic(0);
			GameState.playMusic(1);
			GameState.playMusic(2);

			GameState.waveSpawner.playUpgradeEffect(2, 2);
			GameState.waveSpawner.playUpgradeEffect(5, 5);
			GameState.waveSpawner.playUpgradeEffect(8, 8);
			GameState.waveSpawner.playUpgradeEffect(11, 11);
			GameState.waveSpawner.playWaveSound(2, 2);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			release();
			GameState.memoryLow = true;
			GameManager.engine.fadeOut(32);
			return;
		}

		// Unload the preloaded resources
		release();
		
		GameManager.engine.fadeOut(32);

		GameState.releaseResources();
	}

	public void release() {
		GameManager.engine.renderer.unload(5);
		GameManager.engine.renderer.unload(3);
		GameManager.engine.renderer.unload(6);

		// Unload all music
		GameState.unloadMusic();

		GameState.waveSpawner.preloadSounds();
	}
}
