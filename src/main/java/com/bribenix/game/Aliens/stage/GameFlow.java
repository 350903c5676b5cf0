package com.bribenix.game.Aliens.stage;

import static com.bribenix.game.Aliens.GameManager.engine;
import static com.bribenix.game.Aliens.core.GameState.*;

import android.content.Intent;
import android.net.Uri;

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
 * Runs the game loop. phase picks the per-frame work (start, play or paused) and screen picks
 * which menu or dialog layer gets input and drawing. phase 0xFF ends the loop.
 */
public class GameFlow {
	private MainMenu menu;
	private Battle world;
	private GameOverScreen summary;
	private ScoreBanner overlay;
	private GamePassBanner credits;
	private StoreScreen hud;
	private ControlButton[] bullets;

	// game-level state
	private int checkCode;
	private boolean started;
	private boolean pendingIntro;

	// phase
	private int phase = 0;

	// phases
	private final int flagIdle = 0;
	private final int flagActive = 1;
	private final int flagPaused = 2;
	private final int flagEnded = 4;

	// screen modes
	private final int screenIntro = 0;
	private final int screenPlay = 1;
	private final int screenMenu = 2;
	private final int screenSummary = 3;
	private final int screenCredits = 4;
	private final int screenOverlay = 5;
	private final int screenPause = 6;
	private final int screenExit = 7;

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
			world.startLevel(1, 2);
			engine.renderer.load(5, R.raw.opeapp);
		} else {
			world.startBonusLevel(1, 2);
			engine.renderer.load(112, R.raw.opeapp);
		}
		overlay.reset();
		setPhase(flagActive);
		resetBullets();
		if (fullHealth) {
			world.player.health = 100;
			playerHealth = 100;
		} else {
			if (playerHealth == 0) {
				playerHealth = 100;
			}
			world.player.health = playerHealth;
		}
		if (bossStage)
			world.player.pending = true;
		finishIntro();
		engine.fadeOut(0xff);
		engine.renderer.setSprite(R.drawable.scr_gamelayer00, 1, 0);
		updateRound();
		engine.fadeIn(0x20);
		// The low ten bits of engine.getFrameCount() are compared with this value once per frame in
		// updateRound and updatePaused.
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
		case screenIntro:
			if (bossStage) {
				GameManager.setAdsEnabled(false);
			} else {
				GameManager.ads.setTopMargin(0);
				GameManager.setAdsEnabled(true);
			}
			menu.enterPlaying();
			break;
		case screenPlay:
			menu.enterPauseMenu();
			GameManager.ads.setTopMargin(0);
			GameManager.setAdsEnabled(true);
			break;
		case screenMenu:
			menu.enterHelp();
			break;
		case screenSummary:
			menu.enterOptions();
			GameManager.ads.setTopMargin(0);
			GameManager.setAdsEnabled(true);
			break;
		case screenCredits:
			summary.start();
			break;
		case screenOverlay:
			credits.reset();
			break;
		}
	}

	/**
	 * Unlike startRound, a zero playerHealth becomes 1 here, not 100. The round is left in
	 * flagPaused with the store screen entered.
	 */
	private void resumeRound(boolean fullHealth) {
		engine.objectPool.clear();
		buttonFlags = 0;
		engine.fadeOut(0x20);
		engine.renderer.unload(5);
		unloadHouseBanks();
		GameManager.setAdsEnabled(true);
		GameManager.ads.setTopMargin(0);
		// Remembers lives so event 11 can restore them when the game is left from the paused
		// phase.
		snapshotLives = lives;
		resetBullets();
		world.startLevel(0, 0);
		if (fullHealth) {
			world.player.health = 100;
			playerHealth = 100;
		} else {
			if (playerHealth == 0)
				playerHealth = 1;
			world.player.health = playerHealth;
		}
		hud.enter();
		setPhase(flagPaused);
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
		waveSpawner.startWave();
		setHouseTipPending(true);
	}

	/**
	 * Acts only while gamePaused is set. In the paused phase, the intro screen moves on only
	 * once world.paused is set; otherwise the flag is just cleared.
	 */
	private void onCancel() {
		if (gamePaused) {
			switch (screen) {
			case screenIntro:
				resetBullets();
				activeSlot = -1;
				if (phase == flagPaused) {
					if (world.paused)
						setScreen(screenPlay);
					else
						gamePaused = false;
				} else {
					setScreen(screenPlay);
				}
				break;
			case screenOverlay:
			case screenCredits:
				gamePaused = false;
				summary.resetSprites();
				break;
			}
		}
	}

	/**
	 * ownerId -1 marks a button that no pointer holds, and 1.0 is its resting scale.
	 */
	private void resetBullets() {
		for (int i = 0; i < 4; i++) {
			bullets[i].ownerId = -1;
			bullets[i].scale = 1.0f;
			bullets[i].state = 0;
		}
	}

	private void finishIntro() {
		// Runs at most once per game, because pendingIntro is cleared here and only init sets it.
		// It only runs while stage is 0.
		if (pendingIntro && stage == 0) {
			menu.enterHelp();
			engine.fadeIn(0xff);
			menu.update();
			engine.fadeOut(0xff);
			pendingIntro = false;
		}
	}

	private void updateRound() {
		engine.frameTimer.setEnabled(true);
		onCancel();
		// tamper check: quits the loop when the ad banner is missing
		if ((engine.getFrameCount() & 0x3FF) == checkCode) {
			if (AdBanner.adView == null)
				phase = 0xFF;
			if ("PUBLISHER_ID_PLACEHOLDER".compareTo("PUBLISHER_ID_PLACEHOLDER") != 0) {
				phase = 0xFF;
			}
		}
		updateInput();
		overlay.render();
		credits.update();
		summary.update();
		world.update();
		updateScreenLayer();
	}

	private void updatePaused() {
		onCancel();
		if ((engine.getFrameCount() & 0x3FF) == checkCode) {
			if (AdBanner.adView == null)
				phase = 0xFF;
			if ("PUBLISHER_ID_PLACEHOLDER".compareTo("PUBLISHER_ID_PLACEHOLDER") != 0) {
				phase = 0xFF;
			}
		}
		updateInput();
		updateScreenLayer();
		world.update();
		hud.update(world.player.sprite.vx, world.player.sprite.screenX);
	}

	/**
	 * The credits and overlay screens are drawn by summary and credits, so the menu is skipped for
	 * them. In the paused phase the menu is drawn only while world.paused is set.
	 */
	private void updateScreenLayer() {
		switch (screen) {
		case screenCredits:
		case screenOverlay:
			break;
		default:
			if (phase == flagPaused) {
				if (world.paused)
					menu.update();
			} else {
				menu.update();
			}
			break;
		}
	}

	private void createBullets() {
		bullets = new ControlButton[4];
		bullets[0] = new ControlButton();
		bullets[0].setButton(0, 50, 280, 0);
		bullets[1] = new ControlButton();
		bullets[1].setButton(1, 150, 280, 0);
		bullets[2] = new ControlButton();
		// With screenWidth at 480, the two right-hand buttons sit at 430 and 330. A larger screenWidth
		// shifts both by the difference.
		bullets[2].setButton(2, screenWidth - 480 + 430, 280, 0);
		bullets[3] = new ControlButton();
		bullets[3].setButton(3, screenWidth - 480 + 330, 280, 0);
	}

	private void updateInput() {
		pressedFlags = 0;
		switch (screen) {
		case screenIntro:
			if (GameManager.input.hasDown()) {
				for (int i = 0; i < 4; i++) {
					int touchId = GameManager.input.getDownId(i);
					if (touchId != -1) {
						for (int j = 0; j < 4; j++) {
							// Every button receives every pointer event.
							bullets[j].handleTouch(0, touchId, GameManager.input.getDownX(i),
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
								bullets[j].handleTouch(2, slotId,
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
							bullets[j].handleTouch(1, slot, GameManager.input.getUpX(i),
									GameManager.input.getUpY(i));
						}
					}
				}
			}
			// A held button grows by 0.1 per frame and is set to 1.3 once it reaches that size. A
			// released button shrinks by 0.2 per frame back to 1.0.
			for (int i = 0; i < 4; i++) {
				if (bullets[i].ownerId != -1) {
					if (bullets[i].scale < 1.3f) {
						bullets[i].scale += 0.1;
					} else
						bullets[i].scale = 1.3f;
				} else {
					if (bullets[i].scale > 1.0f) {
						bullets[i].scale -= 0.2;
					} else
						bullets[i].scale = 1.0f;
				}
				bullets[i].draw();
			}
			break;
		case screenPause:
			for (int i = 0; i < 4; i++) {
				bullets[i].draw();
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
			case flagIdle:
				startRound(true);
				break;
			case flagActive:
				updateRound();
				break;
			case flagPaused:
				updatePaused();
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
		pendingIntro = true;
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
			waveSpawner.startWave();
			setHouseTipPending(true);
		}
		playerHealth = 100;

		createBullets();

		// These objects must exist before resumeRound below, which uses world and hud.
		world = new Battle();
		hud = new StoreScreen(world);
		menu = new MainMenu();
		menu.enterPlaying();
		overlay = new ScoreBanner();
		summary = new GameOverScreen();
		credits = new GamePassBanner();

		setPhase(flagIdle);

		// A saved round with a stage and a nonzero inStore resumes straight into the paused
		// phase.
		if (!newGame && stage > 0 && inStore != 0) {
			resumeRound(false);
			setPhase(flagPaused);
		}

		SoundEffects.playStageBgm();
	}

	public void shutdown() {
		setScreen(screenIntro);
		engine.fadeOut(0x20);
		waveSpawner.preloadSounds();
		engine.renderer.unload(112);
		engine.renderer.unload(5);
		unloadHouseBanks();
		summary.stop();
	}

	public boolean checkBackPressed() {
		if (engine.frameTimer.consumeKey(4)) {
			// Back is ignored on the pause and exit screens and while the player's sprite.state is 11.
			if (screen != screenPause && screen != screenExit
					&& world.player.sprite.state != 11) {
				switch (screen) {
				case screenIntro:
					setScreen(screenPlay);
					break;
				case screenCredits:
				case screenOverlay:
					break;
				default:
					setScreen(screenIntro);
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
				summary.stop();
				if (lives == 0) {
					waveSpawner.resetSlots();
					saveProgress(true, true);
					setPhase(0xFF);
				} else {
					saveProgress(true, false);
					setScreen(screenIntro);
					loadSlot(saveSlot);
					reloadSlot();
					waveSpawner.upgradeSlots();
					if (stage > 0) {
						resumeRound(true);
					} else {
						startRound(true);
					}
				}
				break;
			case 1:
				if (phase == flagActive) {
					if (bossStage) {
						engine.renderer.unload(112);
					}
					world.tick();
					inStore = 1;
					resumeRound(false);
				} else {
					hud.exit();
					startRound(false);
				}
				storeCards();
				writeSave();
				setScreen(screenIntro);
				break;
			case 4:
				if (screen == screenSummary)
					saveProgress(false, false);
				setScreen(screenIntro);
				break;
			case 9:
				if (screen == screenIntro)
					setScreen(screenPlay);
				break;
			case 10:
				if (screen == screenMenu) {
					engine.renderer.setSprite(R.drawable.scr_gamelayer00, 1, 0);
				}
				setScreen(screenIntro);
				break;
			case 11:
				playerHealth = 100;
				// Snapshots are restored before the final save, but coins keeps its current
				// value on the credits screen.
				if (phase == flagActive) {
					inStore = 0;
				} else {
					inStore = 1;
					lives = snapshotLives;
				}
				if (screen != screenCredits)
					coins = snapshotCoins;
				weapon = snapshotWeapon;
				saveProgress(false, false);
				setPhase(0xFF);
				break;
			case 12:
				setScreen(screenIntro);
				loadSlot(saveSlot);
				reloadSlot();
				if (phase == flagActive) {
					startRound(true);
				} else {
					resumeRound(false);
				}
				break;
			case 13:
				engine.renderer.removeSprite(1);
				setScreen(screenMenu);
				break;
			case 14:
				setScreen(screenSummary);
				break;
			case 15:
				// Event 15 spends one life. Events 0 and 20 end the game once it
				// reaches 0.
				lives--;
				saveProgress(true, false);
				SoundEffects.playPause();
				setScreen(screenCredits);
				break;
			case 16:
				SoundEffects.playSilence();
				setScreen(screenOverlay);
				break;
			case 17:
				// The engine flag is forced to true while music is switched, then set to the
				// inverse of its old state.
				boolean sndState = engine.audio.isMusicOn();
				engine.audio.setMusicOn(true);
				if (sndState) {
					SoundEffects.stopBgm();
				} else {
					SoundEffects.playStageBgm();
				}
				engine.audio.setMusicOn(!sndState);
				break;
			case 20:
				summary.stop();
				playerHealth = 100;
				inStore = 1;
				if (lives == 0) {
					waveSpawner.resetSlots();
					saveProgress(true, true);
					setPhase(0xFF);
				} else {
					saveProgress(true, false);
					setScreen(screenIntro);
					loadSlot(saveSlot);
					reloadSlot();
					waveSpawner.upgradeSlots();
					if (stage > 0) {
						resumeRound(true);
					} else {
						startRound(true);
					}
				}
				break;
			case 21:
				GameManager.requestMoreGames();
				break;
			case 22:
				if (phase == flagActive) {
					world.paused = true;
				} else if (!started) {
					world.paused = true;
				} else if (stage >= 14) {
					if (rateDone || rateAsked) {
						if (!checkIdleTimeout()) {
							world.paused = true;
						}
					} else {
						buttonFlags = 0;
						resetBullets();
						world.player.applyKnockback(0, 0);
						hud.openRate();
						setScreen(screenPause);
					}
				} else {
					if (!checkIdleTimeout()) {
						world.paused = true;
					}
				}
				break;
			case 23:
				returnToMenu();
				saveRateChoice(true);
				openRateApp();
				break;
			case 24:
				returnToMenu();
				break;
			case 25:
				returnToMenu();
				saveRateChoice(true);
				break;
			case 26:
				openMoreGames();
				returnToMenuAlt();
				saveMoreGamesChoice(true);
				break;
			case 27:
				returnToMenuAlt();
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
	 * minutes, it opens the info screen and returns true.
	 */
	public boolean checkIdleTimeout() {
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
			resetBullets();
			world.player.applyKnockback(0, 0);
			hud.openMoreGames();
			setScreen(screenExit);
			return true;
		}
		return false;
	}

	public void returnToMenu() {
		setScreen(screenIntro);
		world.paused = true;
		hud.closeRate();
	}

	public void openRateApp() {
		Uri uri = Uri
				.parse("market://details?id=" + engine.getActivity().getPackageName());
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		// FLAG_ACTIVITY_NEW_TASK, so the store page opens as its own task.
		intent.addFlags(0x10000000);
		engine.getActivity().startActivity(intent);
	}

	public void openMoreGames() {
		Uri uri = Uri.parse("market://details?id="
				+ "com.example.moregames");
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		intent.addFlags(0x10000000);
		engine.getActivity().startActivity(intent);
	}

	public void returnToMenuAlt() {
		setScreen(screenIntro);
		world.paused = true;
		hud.closeMoreGames();
	}
}
