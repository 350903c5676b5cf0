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
	 * Health carries over from stageBonus unless fullHealth is set. A stageBonus of 0 is treated
	 * as 100, so a round never starts with zero health.
	 */
	private void startRound(boolean fullHealth) {
		started = true;
		engine.objectPool.clear();
		playerLives = 0;
		if (!bonusReady) {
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
			stageBonus = 100;
		} else {
			if (stageBonus == 0) {
				stageBonus = 100;
			}
			world.player.health = stageBonus;
		}
		if (bonusReady)
			world.player.pending = true;
		finishIntro();
		engine.fadeOut(0xff);
		engine.renderer.setSprite(R.drawable.scr_gamelayer00, 1, 0);
		updateRound();
		engine.fadeIn(0x20);
		// The low ten bits of engine.getFrameCount() are compared with this value once per frame in
		// updateRound and updatePaused.
		checkCode = randomInt(523);
		if (bonusReady) {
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
			if (bonusReady) {
				GameManager.setAdsEnabled(false);
			} else {
				GameManager.ads.setTopMargin(0);
				GameManager.setAdsEnabled(true);
			}
			menu.enterStart();
			break;
		case screenPlay:
			menu.enterPlay();
			GameManager.ads.setTopMargin(0);
			GameManager.setAdsEnabled(true);
			break;
		case screenMenu:
			menu.enterResult();
			break;
		case screenSummary:
			menu.enterPause();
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
	 * Unlike startRound, a zero stageBonus becomes 1 here, not 100. The round is left in
	 * flagPaused with the store screen entered.
	 */
	private void resumeRound(boolean fullHealth) {
		engine.objectPool.clear();
		playerLives = 0;
		engine.fadeOut(0x20);
		engine.renderer.unload(5);
		unloadMusic();
		GameManager.setAdsEnabled(true);
		GameManager.ads.setTopMargin(0);
		// Remembers difficulty so event 11 can restore it when the game is left from the paused
		// phase.
		snapshotCombo = difficulty;
		resetBullets();
		world.startLevel(0, 0);
		if (fullHealth) {
			world.player.health = 100;
			stageBonus = 100;
		} else {
			if (stageBonus == 0)
				stageBonus = 1;
			world.player.health = stageBonus;
		}
		hud.enter();
		setPhase(flagPaused);
	}

	/**
	 * Clears all counters, sets difficulty back to 5 and makes every snapshot match the cleared
	 * values.
	 */
	private void resetProgress() {
		bonusReady = false;
		score = 0;
		maxTime = 0;
		bombCount = 0;
		kills = 0;
		snapshotScore = score;
		snapshotTimer = 0;
		snapshotBombs = 0;
		stageRecord = 0;
		stageType = 0;
		chainPending = false;
		difficulty = 0x5;
		snapshotCombo = difficulty;
		snapshotState();
		waveSpawner.startWave();
		setStageActive(true);
	}

	/**
	 * Acts only while pendingRelease is set. In the paused phase, the intro screen moves on only
	 * once world.paused is set; otherwise the flag is just cleared.
	 */
	private void onCancel() {
		if (pendingRelease) {
			switch (screen) {
			case screenIntro:
				resetBullets();
				activeSlot = -1;
				if (phase == flagPaused) {
					if (world.paused)
						setScreen(screenPlay);
					else
						pendingRelease = false;
				} else {
					setScreen(screenPlay);
				}
				break;
			case screenOverlay:
			case screenCredits:
				pendingRelease = false;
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
		// It only runs while score is 0.
		if (pendingIntro && score == 0) {
			menu.enterResult();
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
		// With screenHeight at 480, the two right-hand buttons sit at 430 and 330. A larger screenHeight
		// shifts both by the difference.
		bullets[2].setButton(2, screenHeight - 480 + 430, 280, 0);
		bullets[3] = new ControlButton();
		bullets[3].setButton(3, screenHeight - 480 + 330, 280, 0);
	}

	private void updateInput() {
		level = 0;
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
			releaseResources();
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
		stageBonus = 100;
		started = false;
		pendingIntro = true;
		// With sound on or difficulty 0, progress starts fresh. A positive score reloads the saved
		// stage. Otherwise the counters are cleared but difficulty is kept.
		if (soundOn) {
			resetProgress();
		} else if (difficulty == 0) {
			resetProgress();
		} else if (score > 0) {
			reloadStage();
			setStageActive(false);
			checkChain();
			updateBonusFlag();
		} else {
			bonusReady = false;
			snapshotScore = 0;
			snapshotTimer = 0;
			snapshotBombs = 0;
			score = 0;
			maxTime = 0;
			bombCount = 0;
			kills = 0;
			snapshotTimer = maxTime;
			applyStageRecord();
			waveSpawner.startWave();
			setStageActive(true);
		}
		stageBonus = 100;

		createBullets();

		// These objects must exist before resumeRound below, which uses world and hud.
		world = new Battle();
		hud = new StoreScreen(world);
		menu = new MainMenu();
		menu.enterStart();
		overlay = new ScoreBanner();
		summary = new GameOverScreen();
		credits = new GamePassBanner();

		setPhase(flagIdle);

		// A saved round with a score and a nonzero stageNumber resumes straight into the paused
		// phase.
		if (!soundOn && score > 0 && stageNumber != 0) {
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
		unloadMusic();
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
				// When difficulty is 0, the game ends and the loop exits. Otherwise the saved
				// stage is reloaded, and the round resumes if score is positive or restarts if
				// not.
				stageBonus = 100;
				summary.stop();
				if (difficulty == 0) {
					waveSpawner.resetSlots();
					saveProgress(true, true);
					setPhase(0xFF);
				} else {
					saveProgress(true, false);
					setScreen(screenIntro);
					loadStage(currentStage);
					reloadStage();
					waveSpawner.upgradeSlots();
					if (score > 0) {
						resumeRound(true);
					} else {
						startRound(true);
					}
				}
				break;
			case 1:
				if (phase == flagActive) {
					if (bonusReady) {
						engine.renderer.unload(112);
					}
					world.tick();
					stageNumber = 1;
					resumeRound(false);
				} else {
					hud.exit();
					startRound(false);
				}
				applyStageRecord();
				resetTimer();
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
				stageBonus = 100;
				// Snapshots are restored before the final save, but maxTime keeps its current
				// value on the credits screen.
				if (phase == flagActive) {
					stageNumber = 0;
				} else {
					stageNumber = 1;
					difficulty = snapshotCombo;
				}
				if (screen != screenCredits)
					maxTime = snapshotTimer;
				bombCount = snapshotBombs;
				saveProgress(false, false);
				setPhase(0xFF);
				break;
			case 12:
				setScreen(screenIntro);
				loadStage(currentStage);
				reloadStage();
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
				// Event 15 spends one point of difficulty. Events 0 and 20 end the game once it
				// reaches 0.
				difficulty--;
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
				stageBonus = 100;
				stageNumber = 1;
				if (difficulty == 0) {
					waveSpawner.resetSlots();
					saveProgress(true, true);
					setPhase(0xFF);
				} else {
					saveProgress(true, false);
					setScreen(screenIntro);
					loadStage(currentStage);
					reloadStage();
					waveSpawner.upgradeSlots();
					if (score > 0) {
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
				} else if (score >= 14) {
					if (hasSaveData || debugMode) {
						if (!checkIdleTimeout()) {
							world.paused = true;
						}
					} else {
						playerLives = 0;
						resetBullets();
						world.player.applyKnockback(0, 0);
						hud.openSubMenu();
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
				saveGame(true);
				openRateApp();
				break;
			case 24:
				returnToMenu();
				break;
			case 25:
				returnToMenu();
				saveGame(true);
				break;
			case 26:
				openMoreGames();
				returnToMenuAlt();
				saveSettings(true);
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
	 * Returns false when optionsStored or isTutorial is set. Otherwise, at 15 or more elapsed
	 * minutes, it opens the info screen and returns true.
	 */
	public boolean checkIdleTimeout() {
		if (optionsStored || isTutorial) {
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
			playerLives = 0;
			resetBullets();
			world.player.applyKnockback(0, 0);
			hud.openInfo();
			setScreen(screenExit);
			return true;
		}
		return false;
	}

	public void returnToMenu() {
		setScreen(screenIntro);
		world.paused = true;
		hud.closeSubMenu();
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
		hud.closeInfo();
	}
}
