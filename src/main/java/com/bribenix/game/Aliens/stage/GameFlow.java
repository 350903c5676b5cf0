package com.bribenix.game.Aliens.stage;

import static com.bribenix.game.Aliens.GameManager.engine;
import static com.bribenix.game.Aliens.core.GameState.*;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.ads.AdBanner;
import com.bribenix.game.Aliens.hud.ScoreBanner;
import com.bribenix.game.Aliens.core.SoundEffects;
import com.bribenix.game.Aliens.gamepass.GamePassBanner;
import com.bribenix.game.Aliens.store.StoreScreen;
import com.bribenix.game.Aliens.menu.MainMenu;

import java.util.Calendar;

import oms.GameEngine.Event;

/**
 * Runs the game loop. phase picks the per-frame work (start, round or store) and screen picks
 * which menu or dialog layer gets input and drawing. phase 0xFF ends the loop.
 */
public class GameFlow {
	private MainMenu menu;
	private Battle battle;
	private GameOverScreen gameOver;
	private ScoreBanner stageBanner;
	private GamePassBanner gamePass;
	private StoreScreen store;
	private ControlButton[] controls;

	// game-level state
	private int checkCode;
	private boolean started;
	private boolean firstHelpPending;

	// phase
	private int phase = 0;

	// phases
	private final int phaseStart = 0;
	private final int phaseRound = 1;
	private final int phaseStore = 2;
	private final int phaseEnded = 4;

	// screen modes
	private final int screenPlaying = 0;
	private final int screenPauseMenu = 1;
	private final int screenHelp = 2;
	private final int screenOptions = 3;
	private final int screenGameOver = 4;
	private final int screenGamePass = 5;
	private final int screenRate = 6;
	private final int screenMoreGames = 7;

	private int screen;

	private void setPhase(int phase) {
		this.phase = phase;
	}

	/**
	 * Health carries over from playerHealth unless fullHealth is set. A playerHealth of 0 is treated
	 * as 100, so a round never starts with zero health.
	 */
	private void startRound(boolean fullHealth) {
		started = true;
		engine.objectPool.clear();
		buttonFlags = 0;
		if (!bossStage) {
			battle.startLevel(1, 2);
			engine.renderer.load(5, R.raw.opeapp);
		} else {
			battle.startBossLevel(1, 2);
			engine.renderer.load(112, R.raw.opeapp);
		}
		stageBanner.reset();
		setPhase(phaseRound);
		resetControls();
		if (fullHealth) {
			battle.player.health = 100;
			playerHealth = 100;
		} else {
			if (playerHealth == 0) {
				playerHealth = 100;
			}
			battle.player.health = playerHealth;
		}
		if (bossStage)
			battle.player.pending = true;
		showFirstHelp();
		engine.fadeOut(0xff);
		engine.renderer.setSprite(R.drawable.scr_gamelayer00, 1, 0);
		updateRound();
		engine.fadeIn(0x20);
		// The low ten bits of engine.getFrameCount() are compared with this value once per frame in
		// updateRound and updateStore.
		checkCode = randomInt(523);
		if (bossStage) {
			GameManager.setAdsEnabled(false);
		} else {
			GameManager.setAdsEnabled(true);
			GameManager.ads.setTopMargin(0);
		}
	}

	private void setScreen(int screen) {
		this.screen = screen;
		switch (screen) {
		case screenPlaying:
			if (bossStage) {
				GameManager.setAdsEnabled(false);
			} else {
				GameManager.ads.setTopMargin(0);
				GameManager.setAdsEnabled(true);
			}
			menu.enterPlaying();
			break;
		case screenPauseMenu:
			menu.enterPauseMenu();
			GameManager.ads.setTopMargin(0);
			GameManager.setAdsEnabled(true);
			break;
		case screenHelp:
			menu.enterHelp();
			break;
		case screenOptions:
			menu.enterOptions();
			GameManager.ads.setTopMargin(0);
			GameManager.setAdsEnabled(true);
			break;
		case screenGameOver:
			gameOver.start();
			break;
		case screenGamePass:
			gamePass.reset();
			break;
		}
	}

	/**
	 * Unlike startRound, a zero playerHealth becomes 1 here, not 100. The round is left in
	 * phaseStore with the store screen entered.
	 */
	private void enterStore(boolean fullHealth) {
		engine.objectPool.clear();
		buttonFlags = 0;
		engine.fadeOut(0x20);
		engine.renderer.unload(5);
		unloadHouseBanks();
		GameManager.setAdsEnabled(true);
		GameManager.ads.setTopMargin(0);
		// Remembers lives so event 11 can restore them when the game is left from the store
		// phase.
		snapshotLives = lives;
		resetControls();
		battle.startLevel(0, 0);
		if (fullHealth) {
			battle.player.health = 100;
			playerHealth = 100;
		} else {
			if (playerHealth == 0)
				playerHealth = 1;
			battle.player.health = playerHealth;
		}
		store.enter();
		setPhase(phaseStore);
	}

	/**
	 * Clears all counters, sets lives back to 5 and makes every snapshot match the cleared
	 * values.
	 */
	private void resetProgress() {
		bossStage = false;
		stage = 0;
		coins = 0;
		weapon = 0;
		helicopterLevel = 0;
		snapshotStage = stage;
		snapshotCoins = 0;
		snapshotWeapon = 0;
		totalKills = 0;
		switchTipDone = 0;
		switchTipPending = false;
		lives = 0x5;
		snapshotLives = lives;
		snapshotState();
		waveSpawner.resetLoadout();
		setHouseTipPending(true);
	}

	/**
	 * Acts only while gamePaused is set. In the store phase, the playing screen opens the pause
	 * menu only once battle.started is set; otherwise the flag is just cleared.
	 */
	private void handlePause() {
		if (gamePaused) {
			switch (screen) {
			case screenPlaying:
				resetControls();
				activeSlot = -1;
				if (phase == phaseStore) {
					if (battle.started)
						setScreen(screenPauseMenu);
					else
						gamePaused = false;
				} else {
					setScreen(screenPauseMenu);
				}
				break;
			case screenGamePass:
			case screenGameOver:
				gamePaused = false;
				gameOver.resetButtons();
				break;
			}
		}
	}

	/**
	 * ownerId -1 marks a button that no pointer holds, and 1.0 is its resting scale.
	 */
	private void resetControls() {
		for (int i = 0; i < 4; i++) {
			controls[i].ownerId = -1;
			controls[i].scale = 1.0f;
			controls[i].state = 0;
		}
	}

	private void showFirstHelp() {
		// Runs at most once per game, because firstHelpPending is cleared here and only init sets it.
		// It only runs while stage is 0.
		if (firstHelpPending && stage == 0) {
			menu.enterHelp();
			engine.fadeIn(0xff);
			menu.update();
			engine.fadeOut(0xff);
			firstHelpPending = false;
		}
	}

	private void updateRound() {
		engine.frameTimer.setEnabled(true);
		handlePause();
		// tamper check: quits the loop when the ad banner is missing
		if ((engine.getFrameCount() & 0x3FF) == checkCode) {
			if (AdBanner.adView == null)
				phase = 0xFF;
			if ("PUBLISHER_ID_PLACEHOLDER".compareTo("PUBLISHER_ID_PLACEHOLDER") != 0) {
				phase = 0xFF;
			}
		}
		updateInput();
		stageBanner.render();
		gamePass.update();
		gameOver.update();
		battle.update();
		updateScreenLayer();
	}

	private void updateStore() {
		handlePause();
		if ((engine.getFrameCount() & 0x3FF) == checkCode) {
			if (AdBanner.adView == null)
				phase = 0xFF;
			if ("PUBLISHER_ID_PLACEHOLDER".compareTo("PUBLISHER_ID_PLACEHOLDER") != 0) {
				phase = 0xFF;
			}
		}
		updateInput();
		updateScreenLayer();
		battle.update();
		store.update(battle.player.sprite.vx, battle.player.sprite.screenX);
	}

	/**
	 * The game-over and game-pass screens are drawn by gameOver and gamePass, so the menu is skipped
	 * for them. In the store phase the menu is drawn only while battle.started is set.
	 */
	private void updateScreenLayer() {
		switch (screen) {
		case screenGameOver:
		case screenGamePass:
			break;
		default:
			if (phase == phaseStore) {
				if (battle.started)
					menu.update();
			} else {
				menu.update();
			}
			break;
		}
	}

	private void createControls() {
		controls = new ControlButton[4];
		controls[0] = new ControlButton();
		controls[0].setButton(0, 50, 280, 0);
		controls[1] = new ControlButton();
		controls[1].setButton(1, 150, 280, 0);
		controls[2] = new ControlButton();
		// With screenWidth at 480, the two right-hand buttons sit at 430 and 330. A larger screenWidth
		// shifts both by the difference.
		controls[2].setButton(2, screenWidth - 480 + 430, 280, 0);
		controls[3] = new ControlButton();
		controls[3].setButton(3, screenWidth - 480 + 330, 280, 0);
	}

	private void updateInput() {
		pressedFlags = 0;
		switch (screen) {
		case screenPlaying:
			if (GameManager.input.hasDown()) {
				for (int i = 0; i < 4; i++) {
					int touchId = GameManager.input.getDownId(i);
					if (touchId != -1) {
						for (int j = 0; j < 4; j++) {
							// Every button receives every pointer event.
							controls[j].handleTouch(0, touchId, GameManager.input.getDownX(i),
									GameManager.input.getDownY(i));
						}
					}
				}
			}
			if (GameManager.input.isMoved()) {
				for (int i = 0; i < 4; i++) {
					int slotId = GameManager.input.getMoveId(i);
					if (slotId != -1) {
						int count = GameManager.input.getMoveCount(i);
						// Uses the latest of count samples, at index count - 1. A slot with no
						// samples is skipped.
						if (count >= 1) {
							count--;
							for (int j = 0; j < 4; j++) {
								controls[j].handleTouch(2, slotId,
										GameManager.input.getMoveX(i, count),
										GameManager.input.getMoveY(i, count));
							}
						}
					}
				}
			}
			if (GameManager.input.hasUp()) {
				for (int i = 0; i < 4; i++) {
					int slot = GameManager.input.getUpId(i);
					if (slot != -1) {
						for (int j = 0; j < 4; j++) {
							controls[j].handleTouch(1, slot, GameManager.input.getUpX(i),
									GameManager.input.getUpY(i));
						}
					}
				}
			}
			// A held button grows by 0.1 per frame and is set to 1.3 once it reaches that size. A
			// released button shrinks by 0.2 per frame back to 1.0.
			for (int i = 0; i < 4; i++) {
				if (controls[i].ownerId != -1) {
					if (controls[i].scale < 1.3f) {
						controls[i].scale += 0.1;
					} else
						controls[i].scale = 1.3f;
				} else {
					if (controls[i].scale > 1.0f) {
						controls[i].scale -= 0.2;
					} else
						controls[i].scale = 1.0f;
				}
				controls[i].draw();
			}
			break;
		case screenRate:
			for (int i = 0; i < 4; i++) {
				controls[i].draw();
			}
			break;
		}
	}

	public void runLoop() {
		init();
		// checkBackPressed returns false on every path, so the loop ends only through phase 0xFF.
		// shutdown always runs afterwards.
		while (phase != 0xFF) {
			beginFrame();
			switch (phase) {
			case phaseStart:
				startRound(true);
				break;
			case phaseRound:
				updateRound();
				break;
			case phaseStore:
				updateStore();
				break;
			}
			engine.tick();
			processEvents();
			if (checkBackPressed()) {
				break;
			}
		}
		shutdown();
	}

	public void init() {
		playerHealth = 100;
		started = false;
		firstHelpPending = true;
		// A new game or zero lives start progress fresh. A positive stage reloads the save slot.
		// Otherwise the counters are cleared but lives are kept.
		if (newGame) {
			resetProgress();
		} else if (lives == 0) {
			resetProgress();
		} else if (stage > 0) {
			reloadSlot();
			setHouseTipPending(false);
			checkSwitchTip();
			updateBossStage();
		} else {
			bossStage = false;
			snapshotStage = 0;
			snapshotCoins = 0;
			snapshotWeapon = 0;
			stage = 0;
			coins = 0;
			weapon = 0;
			helicopterLevel = 0;
			snapshotCoins = coins;
			storeCards();
			waveSpawner.resetLoadout();
			setHouseTipPending(true);
		}
		playerHealth = 100;

		createControls();

		// These objects must exist before enterStore below, which uses battle and store.
		battle = new Battle();
		store = new StoreScreen(battle);
		menu = new MainMenu();
		menu.enterPlaying();
		stageBanner = new ScoreBanner();
		gameOver = new GameOverScreen();
		gamePass = new GamePassBanner();

		setPhase(phaseStart);

		// A saved round with a stage and a nonzero inStore resumes straight into the store
		// phase.
		if (!newGame && stage > 0 && inStore != 0) {
			enterStore(false);
			setPhase(phaseStore);
		}

		SoundEffects.playStageBgm();
	}

	public void shutdown() {
		setScreen(screenPlaying);
		engine.fadeOut(0x20);
		waveSpawner.unloadBanks();
		engine.renderer.unload(112);
		engine.renderer.unload(5);
		unloadHouseBanks();
		gameOver.stop();
	}

	public boolean checkBackPressed() {
		if (engine.frameTimer.consumeKey(KeyEvent.KEYCODE_BACK)) {
			// Back is ignored on the rate and more-games screens and while the player's sprite.state is 11.
			if (screen != screenRate && screen != screenMoreGames
					&& battle.player.sprite.state != 11) {
				switch (screen) {
				case screenPlaying:
					setScreen(screenPauseMenu);
					break;
				case screenGameOver:
				case screenGamePass:
					break;
				default:
					setScreen(screenPlaying);
					break;
				}
			}
		}
		return false;
	}

	public void processEvents() {
		int count = engine.objectPool.size();
		for (int i = 0; i < count; i++) {
			Event event = engine.objectPool.get(i);
			switch (event.getType()) {
			case 0:
				// When lives is 0, the game ends and the loop exits. Otherwise the save slot is
				// reloaded, and the round resumes if stage is positive or restarts if
				// not.
				playerHealth = 100;
				gameOver.stop();
				if (lives == 0) {
					waveSpawner.resetSlots();
					saveProgress(true, true);
					setPhase(0xFF);
				} else {
					saveProgress(true, false);
					setScreen(screenPlaying);
					loadSlot(saveSlot);
					reloadSlot();
					waveSpawner.topUpAmmo();
					if (stage > 0) {
						enterStore(true);
					} else {
						startRound(true);
					}
				}
				break;
			case 1:
				if (phase == phaseRound) {
					if (bossStage) {
						engine.renderer.unload(112);
					}
					battle.advanceStage();
					inStore = 1;
					enterStore(false);
				} else {
					store.exit();
					startRound(false);
				}
				storeCards();
				writeSave();
				setScreen(screenPlaying);
				break;
			case 4:
				if (screen == screenOptions)
					saveProgress(false, false);
				setScreen(screenPlaying);
				break;
			case 9:
				if (screen == screenPlaying)
					setScreen(screenPauseMenu);
				break;
			case 10:
				if (screen == screenHelp) {
					engine.renderer.setSprite(R.drawable.scr_gamelayer00, 1, 0);
				}
				setScreen(screenPlaying);
				break;
			case 11:
				playerHealth = 100;
				// Snapshots are restored before the final save, but coins keep their current
				// value on the game-over screen.
				if (phase == phaseRound) {
					inStore = 0;
				} else {
					inStore = 1;
					lives = snapshotLives;
				}
				if (screen != screenGameOver)
					coins = snapshotCoins;
				weapon = snapshotWeapon;
				saveProgress(false, false);
				setPhase(0xFF);
				break;
			case 12:
				setScreen(screenPlaying);
				loadSlot(saveSlot);
				reloadSlot();
				if (phase == phaseRound) {
					startRound(true);
				} else {
					enterStore(false);
				}
				break;
			case 13:
				engine.renderer.removeSprite(1);
				setScreen(screenHelp);
				break;
			case 14:
				setScreen(screenOptions);
				break;
			case 15:
				// Event 15 spends one life. Events 0 and 20 end the game once it
				// reaches 0.
				lives--;
				saveProgress(true, false);
				SoundEffects.playPause();
				setScreen(screenGameOver);
				break;
			case 16:
				SoundEffects.playSilence();
				setScreen(screenGamePass);
				break;
			case 17:
				// The engine flag is forced to true while music is switched, then set to the
				// inverse of its old state.
				boolean musicWasOn = engine.audio.isMusicOn();
				engine.audio.setMusicOn(true);
				if (musicWasOn) {
					SoundEffects.stopBgm();
				} else {
					SoundEffects.playStageBgm();
				}
				engine.audio.setMusicOn(!musicWasOn);
				break;
			case 20:
				gameOver.stop();
				playerHealth = 100;
				inStore = 1;
				if (lives == 0) {
					waveSpawner.resetSlots();
					saveProgress(true, true);
					setPhase(0xFF);
				} else {
					saveProgress(true, false);
					setScreen(screenPlaying);
					loadSlot(saveSlot);
					reloadSlot();
					waveSpawner.topUpAmmo();
					if (stage > 0) {
						enterStore(true);
					} else {
						startRound(true);
					}
				}
				break;
			case 21:
				GameManager.requestMoreGames();
				break;
			case 22:
				if (phase == phaseRound) {
					battle.started = true;
				} else if (!started) {
					battle.started = true;
				} else if (stage >= 14) {
					if (rateDone || rateAsked) {
						if (!checkMoreGamesPrompt()) {
							battle.started = true;
						}
					} else {
						buttonFlags = 0;
						resetControls();
						battle.player.applyKnockback(0, 0);
						store.openRate();
						setScreen(screenRate);
					}
				} else {
					if (!checkMoreGamesPrompt()) {
						battle.started = true;
					}
				}
				break;
			case 23:
				closeRatePrompt();
				saveRateChoice(true);
				openRateApp();
				break;
			case 24:
				closeRatePrompt();
				break;
			case 25:
				closeRatePrompt();
				saveRateChoice(true);
				break;
			case 26:
				openMoreGames();
				closeMoreGamesPrompt();
				saveMoreGamesChoice(true);
				break;
			case 27:
				closeMoreGamesPrompt();
				break;
			case 0xFF:
				engine.renderer.unload(event.getArg());
				break;
			}
		}
		// The whole queue is cleared once every event has been handled.
		engine.objectPool.clear();
	}

	/**
	 * Returns false when moreGamesDone or moreGamesAsked is set. Otherwise, at 15 or more elapsed
	 * minutes, it opens the more-games prompt and returns true.
	 */
	public boolean checkMoreGamesPrompt() {
		if (moreGamesDone || moreGamesAsked) {
			return false;
		}
		// minutes since startMinute, wrapping at the hour
		int now = Calendar.getInstance().get(Calendar.MINUTE);
		int minutes = now - startMinute;
		// Elapsed time is taken modulo 60. For example, a start at minute 50 and a current minute
		// of 5 gives -45 + 60 = 15, which triggers the timeout.
		if (minutes < 0)
			minutes += 60;
		if (minutes >= 15) {
			buttonFlags = 0;
			resetControls();
			battle.player.applyKnockback(0, 0);
			store.openMoreGames();
			setScreen(screenMoreGames);
			return true;
		}
		return false;
	}

	public void closeRatePrompt() {
		setScreen(screenPlaying);
		battle.started = true;
		store.closeRate();
	}

	public void openRateApp() {
		Uri uri = Uri
				.parse("market://details?id=" + engine.getActivity().getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// The store page opens as its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		engine.getActivity().startActivity(intent);
	}

	public void openMoreGames() {
		Uri uri = Uri.parse("market://details?id="
				+ "com.example.moregames");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		engine.getActivity().startActivity(intent);
	}

	public void closeMoreGamesPrompt() {
		setScreen(screenPlaying);
		battle.started = true;
		store.closeMoreGames();
	}
}
