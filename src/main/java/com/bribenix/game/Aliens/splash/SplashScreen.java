/*
 * Shows the logo with a fade, then loads several renderer, house and wave-spawner banks only to
 * free them again. If any of those loads throws OutOfMemoryError, everything is released,
 * GameState.memoryLow is set and the logo fades out at once. Bank 0 is loaded before the try and
 * release does not free it.
 */
package com.bribenix.game.Aliens.splash;

import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.core.GameState;

public class SplashScreen {
	public SplashScreen() {
	}

	public void load() {
		GameManager.engine.renderer.setSprite(R.drawable.scr_logo, 0, 0);

		GameManager.engine.renderer.setSpritePos(0, (GameState.screenWidth - 576) >> 1);

		GameManager.engine.fadeIn(32);

		GameManager.engine.renderer.load(0, R.raw.opeapp);

		try {
			GameManager.engine.renderer.load(5, R.raw.opeapp);
			GameManager.engine.renderer.load(3, R.raw.opeapp);
			GameManager.engine.renderer.load(6, R.raw.opeapp);

			GameState.loadHouseBank(0);
			GameState.loadHouseBank(1);
			GameState.loadHouseBank(2);

			GameState.waveSpawner.loadWeaponBank(2, 2);
			GameState.waveSpawner.loadWeaponBank(5, 5);
			GameState.waveSpawner.loadWeaponBank(8, 8);
			GameState.waveSpawner.loadWeaponBank(11, 11);
			GameState.waveSpawner.loadHelicopterBank(2, 2);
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

		// Reached only when the loads succeed, because the out-of-memory path returns first.
		GameState.beginFrame();
	}

	public void release() {
		GameManager.engine.renderer.unload(5);
		GameManager.engine.renderer.unload(3);
		GameManager.engine.renderer.unload(6);

		// Unload the house banks
		GameState.unloadHouseBanks();

		GameState.waveSpawner.unloadBanks();
	}
}
