package com.bribenix.game.Aliens.core;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.items.MenuButton;
import com.bribenix.game.Aliens.stage.HouseTip;
import com.bribenix.game.Aliens.stage.WaveSpawner;

import java.util.Calendar;
import java.util.Random;

/**
 * All game state is held in static fields, so every screen reads and writes one shared copy.
 * Nothing here resets it except the methods below.
 */
public class GameState {
    public static int playerLives = 0;
    public static int level = 0;
    public static int timeLeft = 0;
    public static int screenHeight = 480;
    public static Random random = new Random();
    public static int score = 0;
    public static int bombCount = 0;
    public static int kills = 0;
    public static int maxTime = 1000;
    public static int currentStage = 0;
    public static int bestStage = 0;
    public static int stageRecord = 0;
    public static int bestRecord = 0;
    public static int stageType = 0;
    public static int stageBonus;
    public static boolean hasSaveData = false;
    public static boolean debugMode = false;
    public static boolean optionsStored = false;
    public static boolean chainPending;
    public static boolean isTutorial = false;
    public static int difficulty = 5;
    public static int comboCount;
    public static int unlockedStages;
    public static int gameSpeed;
    /**
     * Read once, when the class is first loaded. It does not change afterwards.
     */
    public static int startMinute = Calendar.getInstance().get(Calendar.MINUTE);
    public static WaveSpawner waveSpawner = new WaveSpawner();
    public static int highScore;
    /**
     * -1 while no TouchButton holds a touch. A pressed button sets it to 1, whichever button it
     * is.
     */
    public static int activeSlot;
    public static boolean pendingRelease;
    public static boolean soundOn;
    public static int stageNumber;
    public static int snapshotTimer;
    public static int snapshotScore;
    public static int snapshotBombs;
    public static int snapshotCombo;
    public static int lastScore;
    public static boolean bonusReady;
    public static boolean stageActive;
    public static boolean memoryLow;
    public static boolean menuOpen;
    public static boolean loadFailed;
    public static float timeScale;
    public static boolean debugFlag;
    public static SaveManager saveManager = new SaveManager();
    public static OptionsSave optionsSave = new OptionsSave();
    // Digit sprite frame IDs (0-9)
    public static final int[] numberSprites = {
        R.drawable.act_num0000, R.drawable.act_num0001,
        R.drawable.act_num0002, R.drawable.act_num0003,
        R.drawable.act_num0004, R.drawable.act_num0005,
        R.drawable.act_num0006, R.drawable.act_num0007,
        R.drawable.act_num0008, R.drawable.act_num0009
    };
    // Menu sprite frame IDs
    public static final int[] menuSprites = {
        R.drawable.act_menu0200, R.drawable.act_menu0201,
        R.drawable.act_menu0202, R.drawable.act_menu0203,
        R.drawable.act_menu0204, R.drawable.act_menu0205,
        R.drawable.act_menu0206, R.drawable.act_menu0207,
        R.drawable.act_menu0208, R.drawable.act_menu0209,
        R.drawable.act_menu020a
    };
    /**
     * Three sprite-store ids. loadMusic, unloadMusic and playMusic load or unload them, each with
     * the same raw resource.
     */
    public static final int[] musicTracks = {0x50, 0x51, 0x52};

    /**
     * Any value below 10 returns 1, negatives included. Anything of 10^8 or more still returns 8,
     * so the draw methods show only the low eight digits.
     */
    public static int digitCount(long v) {
        if (v < 10L) return 1;
        if (v < 100L) return 2;
        if (v < 1000L) return 3;
        if (v < 10000L) return 4;
        if (v < 100000L) return 5;
        if (v < 1000000L) return 6;
        if (v < 10000000L) return 7;
        return 8;
    }

    /**
     * The save file must be loaded before loadStage, because loadStage copies fields out of its
     * slots. The difficulty-0 override runs after loading, and the snapshot is taken after that,
     * so the snapshot holds the overridden values.
     */
    public static void resetGame() {
        debugFlag = false;
        comboCount = 0;
        memoryLow = false;
        loadFailed = false;
        menuOpen = false;
        chainPending = false;
        bonusReady = false;
        saveManager.loadFromFile();
        timeScale = 1.0f;
        loadStage(currentStage);
        if (difficulty == 0) {
            maxTime = 0;
            score = 0;
            bombCount = 0;
        }
        snapshotTimer = maxTime;
        snapshotScore = score;
        snapshotBombs = bombCount;
        snapshotCombo = 0;
        pendingRelease = false;
        activeSlot = -1;
        // Also clears menuOpen and resets HouseTip.
        setStageActive(true);
        optionsSave.loadFromFile();
        // The sound flag lands in hasSaveData and the music flag in optionsStored. saveGame and
        // saveSettings write them back.
        hasSaveData = optionsSave.isSoundOn();
        optionsStored = optionsSave.isMusicOn();
    }

    /**
     * The stage index must be valid for saveManager.slots. Each static takes the slot field named
     * on its line, and the spawner's cards are restored last.
     */
    public static void loadStage(int stage) {
        stageType = saveManager.slots[stage].hits;
        stageBonus = saveManager.slots[stage].lives;
        stageNumber = saveManager.slots[stage].unlocked;
        stageRecord = saveManager.slots[stage].shots;
        difficulty = saveManager.slots[stage].stage;
        bombCount = saveManager.slots[stage].score;
        score = saveManager.slots[stage].bonus;
        maxTime = saveManager.slots[stage].coins;
        kills = saveManager.slots[stage].kills;
        bestStage = saveManager.slots[stage].bestScore;
        bestRecord = saveManager.slots[stage].bestTime;
        saveManager.restoreCards(waveSpawner.slots);
    }

    // longIndex: 0 = left-aligned from x, 1 = right-aligned ending at x, 2 = centered on x
    public static void drawNumberScaled(long number, int x, int y, float zoom, int digitSpacing, int layer, int longIndex, int[] digits) {
        // Negative numbers draw nothing.
        if (number < 0L) return;
        int count = digitCount(number);
        switch (longIndex) {
            case 0: {
                // Starting at 10^8 and 10^7 selects the top digit of an 8-digit value. Each
                // skipped pass drops one decade. For 345, count is 3, so five skips leave divisor
                // 1000 and place 100. The loop then draws 3, 4 and 5 from left to right.
                int divisor = 100000000;
                int place = 10000000;
                for (int skip = 0; skip < 8 - count; skip++) {
                    divisor /= 10;
                    place = divisor / 10;
                }
                for (int n = 0; n < count; n++) {
                    // The digits array is indexed by digit value, so it needs ten entries.
                    int digit = (int) (number % divisor / place);
                    divisor /= 10;
                    place = divisor / 10;
                    GameManager.engine.getRenderer().drawScaled(digits[digit], x, y, layer, 0.0f, 1.0f, zoom, (short) 0, (short) 0);
                    x += digitSpacing;
                }
                break;
            }
            case 1: {
                // Digits are drawn from the least significant one leftwards, so x is where the
                // last digit goes. For 345, 5 is drawn at x, 4 at x-spacing and 3 at x-2*spacing.
                int divisor = 10;
                int place = 1;
                for (int n = 0; n < count; n++) {
                    int digit = (int) (number % divisor / place);
                    divisor *= 10;
                    place = divisor / 10;
                    GameManager.engine.getRenderer().drawScaled(digits[digit], x, y, layer, 0.0f, 1.0f, zoom, (short) 0, (short) 0);
                    x -= digitSpacing;
                }
                break;
            }
            case 2: {
                int divisor = 100000000;
                int place = 10000000;
                for (int skip = 0; skip < 8 - count; skip++) {
                    divisor /= 10;
                    place = divisor / 10;
                }
                // Shifts left by half the span from the first to the last digit. With three digits
                // and spacing 10, drawing starts at x-10 and ends at x+10.
                int drawX = x - (((count - 1) * digitSpacing) >> 1);
                for (int n = 0; n < count; n++) {
                    int digit = (int) (number % divisor / place);
                    divisor /= 10;
                    place = divisor / 10;
                    GameManager.engine.getRenderer().drawScaled(digits[digit], drawX, y, layer, 0.0f, 1.0f, zoom, (short) 0, (short) 0);
                    drawX += digitSpacing;
                }
                break;
            }
            default: break;
        }
    }

    // longIndex: 0 = left-aligned from x, 1 = right-aligned ending at x, 2 = centered on x
    public static void drawNumber(long number, int x, int y, int digitSpacing, int layer, int longIndex, int[] digits) {
        // Same layouts as drawNumberScaled, drawn without zoom.
        if (number < 0L) return;
        int count = digitCount(number);
        switch (longIndex) {
            case 0: {
                int divisor = 100000000;
                int place = 10000000;
                for (int skip = 0; skip < 8 - count; skip++) {
                    divisor /= 10;
                    place = divisor / 10;
                }
                for (int n = 0; n < count; n++) {
                    int digit = (int) (number % divisor / place);
                    divisor /= 10;
                    place = divisor / 10;
                    GameManager.engine.getRenderer().draw(digits[digit], x, y, layer);
                    x += digitSpacing;
                }
                break;
            }
            case 1: {
                int divisor = 10;
                int place = 1;
                for (int n = 0; n < count; n++) {
                    int digit = (int) (number % divisor / place);
                    divisor *= 10;
                    place = divisor / 10;
                    GameManager.engine.getRenderer().draw(digits[digit], x, y, layer);
                    x -= digitSpacing;
                }
                break;
            }
            case 2: {
                int divisor = 100000000;
                int place = 10000000;
                for (int skip = 0; skip < 8 - count; skip++) {
                    divisor /= 10;
                    place = divisor / 10;
                }
                int drawX = x - (((count - 1) * digitSpacing) >> 1);
                for (int n = 0; n < count; n++) {
                    int digit = (int) (number % divisor / place);
                    divisor /= 10;
                    place = divisor / 10;
                    GameManager.engine.getRenderer().draw(digits[digit], drawX, y, layer);
                    drawX += digitSpacing;
                }
                break;
            }
            default: break;
        }
    }

    /**
     * With the flag set, hasSaveData is copied back as the sound option before the file is
     * written. The file is written either way.
     */
    public static void saveGame(boolean resetFlag) {
        if (resetFlag) {
            optionsSave.setSoundOn(hasSaveData);
        }
        optionsSave.saveToFile();
    }

    /**
     * The best values change only when score beats bestStage, and bestRecord can rise only inside
     * that branch. The file is written last, after the slot and any cards are stored.
     */
    public static void saveProgress(boolean resetSlots, boolean saveOptions) {
        if (score > bestStage) {
            bestStage = score;
            if (bestRecord < stageRecord) {
                bestRecord = stageRecord;
            }
        }
        saveManager.storeCurrentSlot(saveOptions);
        if (resetSlots) {
            saveManager.storeCards(waveSpawner.slots);
        }
        saveManager.saveToFile();
    }

    /**
     * Dispatches up to four pointers to buttons[startIdx, endIdx): down as event 0, then move as
     * 2, then up as 1.
     */
    public static void drawStatusIcons(MenuButton[] buttons, int startIdx, int endIdx) {
        if (GameManager.input.hasDown()) {
            for (int i2 = 0; i2 < 4; i2++) {
                int touchId = GameManager.input.getDownId(i2);
                if (touchId != -1) {
                    for (int i3 = startIdx; i3 < endIdx; i3++) {
                        buttons[i3].handleTouch(0, touchId,
                            GameManager.input.getDownX(i2),
                            GameManager.input.getDownY(i2));
                    }
                }
            }
        }
        if (GameManager.input.isMoved()) {
            for (int i4 = 0; i4 < 4; i4++) {
                int touchId2 = GameManager.input.getMoveId(i4);
                if (touchId2 != -1) {
                    // Only the newest move sample is used. A pointer with no samples is skipped.
                    int histCount = GameManager.input.getMoveCount(i4);
                    if (histCount < 1) continue;
                    int idx = histCount - 1;
                    for (int i5 = startIdx; i5 < endIdx; i5++) {
                        buttons[i5].handleTouch(2, touchId2,
                            GameManager.input.getMoveX(i4, idx),
                            GameManager.input.getMoveY(i4, idx));
                    }
                }
            }
        }
        if (GameManager.input.hasUp()) {
            for (int i6 = 0; i6 < 4; i6++) {
                int touchId3 = GameManager.input.getUpId(i6);
                if (touchId3 != -1) {
                    for (int i7 = startIdx; i7 < endIdx; i7++) {
                        buttons[i7].handleTouch(1, touchId3,
                            GameManager.input.getUpX(i6),
                            GameManager.input.getUpY(i6));
                    }
                }
            }
        }
    }

    /**
     * Uses the same fixed 16-pixel margins as TouchButton.
     */
    public static boolean hitTest(int touchX, int touchY, int frameId, int posX, int posY) {
        return GameManager.engine.renderer.hitTest(touchX, touchY, 16, 16, 16, 16, frameId, posX, posY);
    }

    public static void updateBonusFlag() {
        // True whenever the score ends in 9, e.g. 19 or 129. A negative score gives a negative
        // remainder, so it never qualifies.
        if (score % 10 == 9) {
            bonusReady = true;
        } else {
            bonusReady = false;
        }
    }

    public static void saveSettings(boolean resetFlag) {
        if (resetFlag) {
            optionsSave.setMusicOn(optionsStored);
        }
        optionsSave.saveToFile();
    }

    /**
     * trackIndex must be 0 to 2.
     */
    public static void playMusic(int trackIndex) {
        GameManager.engine.renderer.load(musicTracks[trackIndex], R.raw.opeapp);
    }

    /**
     * Checks slots 9, 6, 3 and 0. Two or more of them disabled with a level above 0 request a
     * chain. This is only done while stageType is 0 and no chain is pending.
     */
    public static void checkChain() {
        if (stageType == 0 && !chainPending) {
            int freeSlots = 0;
            for (int slot = 3; slot >= 0; slot--) {
                if (!waveSpawner.isSlotEnabled(slot * 3) &&
                    waveSpawner.getLevel(slot * 3) > 0) {
                    freeSlots++;
                }
            }
            if (freeSlots > 1) {
                setChainPending(true);
            }
        }
    }

    public static void setStageActive(boolean active) {
        stageActive = active;
        if (active) {
            menuOpen = false;
            HouseTip.reset();
        }
    }

    /**
     * A bound of 0 is treated as 1, so the result is 0. A negative bound makes Random.nextInt
     * throw.
     */
    public static int randomInt(int bound) {
        if (bound == 0) bound = 1;
        return random.nextInt(bound) % bound;
    }

    public static void snapshotState() {
        snapshotTimer = maxTime;
        snapshotScore = score;
        snapshotBombs = bombCount;
    }

    /**
     * Passing false sets stageType to 1. After that, true has no effect until loadStage sets
     * stageType to 0 again.
     */
    public static void setChainPending(boolean isBonus) {
        if (isBonus) {
            if (stageType == 0 && !chainPending) {
                chainPending = true;
            }
        } else {
            stageType = 1;
            chainPending = false;
        }
    }

    /**
     * count 0 always gives 0. The dividend is never negative, so a negative count still yields 0
     * to |count|-1.
     */
    public static int randomIndex(int count) {
        int bound = count == 0 ? 1 : count;
        return random.nextInt(10000000) % bound;
    }

    public static void updateFrame() {
        if (debugFlag) {
        }
    }

    /**
     * Snapshot follows the load so it records the stage's loaded values.
     */
    public static void reloadStage() {
        loadStage(currentStage);
        snapshotState();
        waveSpawner.preloadSounds();
        waveSpawner.refreshSlots();
    }

    /**
     * Stores cards only; the file is not written.
     */
    public static void applyStageRecord() {
        saveManager.storeCards(waveSpawner.slots);
    }

    /**
     * Only writes the save file.
     */
    public static void resetTimer() {
        saveManager.saveToFile();
    }

    /**
     * On OutOfMemoryError it frees sprite ids 3 and 6 and all three tracks, sets memoryLow and
     * returns false. While memoryLow is set it returns true without loading; resetGame clears it.
     */
    public static boolean loadMusic() {
        if (!memoryLow) {
            int i2 = 0;
            while (i2 < 3) {
                try {
                    GameManager.engine.renderer.load(musicTracks[i2], R.raw.opeapp);
                    // The counter advances only after a successful load.
                    i2++;
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                    GameManager.engine.renderer.unload(3);
                    GameManager.engine.renderer.unload(6);
                    unloadMusic();
                    memoryLow = true;
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Unloads all three ids, whether or not each one was loaded.
     */
    public static void unloadMusic() {
        for (int i2 = 0; i2 < 3; i2++) {
            GameManager.engine.renderer.unload(musicTracks[i2]);
        }
    }

    public static void releaseResources() {
        GameManager.engine.resetRenderer();
        GameManager.engine.itemList.clear();
        GameManager.input.swapBuffers();
    }
}
