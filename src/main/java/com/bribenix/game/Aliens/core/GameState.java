/*
 * Holds the game's global state as static fields, plus the helpers that move that state between
 * the save file, the options file and the running game. resetGame reads the save file and copies
 * the selected slot into the statics through loadSlot. It then records a snapshot of coins, stage
 * and weapon, while saveProgress updates the best values and writes the slot back through
 * saveManager. The class also draws numbers from digit sprite tables, routes buffered touches to a
 * range of MenuButtons, loads the three house banks with a low-memory fallback, and tracks the
 * one-shot switch and house tips. activeSlot is shared with TouchButton as a single held-button
 * lock.
 */
package com.bribenix.game.Aliens.core;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.items.MenuButton;
import com.bribenix.game.Aliens.stage.HouseTip;
import com.bribenix.game.Aliens.stage.WaveSpawner;

import java.util.Calendar;
import java.util.Random;

public class GameState {
    public static int buttonFlags = 0;
    public static int pressedFlags = 0;
    public static int scrollX = 0;
    public static int screenWidth = 480;
    public static Random random = new Random();
    public static int stage = 0;
    public static int weapon = 0;
    public static int helicopterLevel = 0;
    /**
     * Only a starting value; loadSlot replaces it with the slot's coins.
     */
    public static int coins = 1000;
    public static int saveSlot = 0;
    public static int bestStage = 0;
    public static int totalKills = 0;
    public static int bestKills = 0;
    /**
     * 0 while the switch tip may still be offered, 1 once setSwitchTipPending(false) has run;
     * loadSlot restores it from the slot.
     */
    public static int switchTipDone = 0;
    public static int playerHealth;
    public static boolean rateDone = false;
    public static boolean rateAsked = false;
    public static boolean moreGamesDone = false;
    public static boolean switchTipPending;
    public static boolean moreGamesAsked = false;
    public static int lives = 5;
    public static int helicopterCalls;
    public static int scrollLeftX;
    public static int scrollRightX;
    /**
     * Read once, when the class is initialized.
     */
    public static int startMinute = Calendar.getInstance().get(Calendar.MINUTE);
    public static WaveSpawner waveSpawner = new WaveSpawner();
    public static int exitX;
    /**
     * TouchButton sets this to 1 when a button is taken and to -1 when it is let go; while it is
     * not -1, only buttons with active set can be taken.
     */
    public static int activeSlot;
    public static boolean gamePaused;
    public static boolean newGame;
    public static int inStore;
    /**
     * Filled from coins, stage and weapon by snapshotState, resetGame and reloadSlot; of the code
     * here, only resetGame sets snapshotLives, and it sets it to 0.
     */
    public static int snapshotCoins;
    public static int snapshotStage;
    public static int snapshotWeapon;
    public static int snapshotLives;
    public static int roundKills;
    public static boolean bossStage;
    public static boolean houseTipPending;
    /**
     * Once set, loadHouseBanks stops trying to load until resetGame clears it.
     */
    public static boolean memoryLow;
    public static boolean earlyDropDone;
    public static boolean adReceived;
    public static float critDamage;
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
     * The three house banks. loadHouseBanks, unloadHouseBanks and loadHouseBank load or unload
     * them, each with the same raw resource.
     */
    public static final int[] houseBanks = {0x50, 0x51, 0x52};

    /**
     * Zero and negative values count as one digit, and anything of 10000000 or more counts as
     * eight.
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
     * The save file must be loaded before loadSlot, because loadSlot copies fields out of its
     * slots. The zero-lives override runs after loading, and the snapshot is taken after that,
     * so the snapshot holds the overridden values.
     */
    public static void resetGame() {
        // These per-run flags start cleared on every reset, whatever the save holds.
        debugFlag = false;
        helicopterCalls = 0;
        memoryLow = false;
        adReceived = false;
        earlyDropDone = false;
        switchTipPending = false;
        bossStage = false;
        saveManager.loadFromFile();
        critDamage = 1.0f;
        loadSlot(saveSlot);
        // A slot with no lives left starts over with no coins, stage 0 and weapon 0; lives itself
        // stays 0.
        if (lives == 0) {
            coins = 0;
            stage = 0;
            weapon = 0;
        }
        snapshotCoins = coins;
        snapshotStage = stage;
        snapshotWeapon = weapon;
        // Set to 0 rather than copied from lives, unlike the other three snapshot values.
        snapshotLives = 0;
        gamePaused = false;
        // -1 means no button is held, so any TouchButton can take the next press.
        activeSlot = -1;
        // Also clears earlyDropDone and resets HouseTip.
        setHouseTipPending(true);
        // The options file is separate from the save and is read after the slot is applied.
        optionsSave.loadFromFile();
        // saveRateChoice and saveMoreGamesChoice write the two flags back.
        rateDone = optionsSave.isRateDone();
        moreGamesDone = optionsSave.isMoreGamesDone();
    }

    /**
     * The slot index must be valid for saveManager.slots. Each static takes the slot field named
     * on its line, and the spawner's cards are restored last.
     */
    public static void loadSlot(int slot) {
        switchTipDone = saveManager.slots[slot].switchTipDone;
        playerHealth = saveManager.slots[slot].playerHealth;
        inStore = saveManager.slots[slot].inStore;
        totalKills = saveManager.slots[slot].totalKills;
        lives = saveManager.slots[slot].lives;
        weapon = saveManager.slots[slot].weapon;
        stage = saveManager.slots[slot].stage;
        coins = saveManager.slots[slot].coins;
        helicopterLevel = saveManager.slots[slot].helicopterLevel;
        bestStage = saveManager.slots[slot].bestStage;
        bestKills = saveManager.slots[slot].bestKills;
        saveManager.restoreCards(waveSpawner.slots);
    }

    // align: 0 = left-aligned from x, 1 = right-aligned ending at x, 2 = centered on x
    public static void drawNumberScaled(long number, int x, int y, float zoom, int digitSpacing, int layer, int align, int[] digits) {
        // Negative numbers draw nothing. The digit logic matches drawNumber, but each digit goes
        // through drawScaled with zoom, and the other drawScaled arguments are fixed.
        if (number < 0L) return;
        int count = digitCount(number);
        switch (align) {
            case 0: {
                // The skip loop leaves divisor at 10^count and place at 10^(count-1). For 345,
                // count is 3, so after five passes divisor is 1000 and place is 100, giving the
                // digits 345%1000/100 = 3, then 4, then 5, drawn left to right.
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
                    GameManager.engine.getRenderer().drawScaled(digits[digit], x, y, layer, 0.0f, 1.0f, zoom, (short) 0, (short) 0);
                    x += digitSpacing;
                }
                break;
            }
            case 1: {
                // Digits are taken from the units up. For 345 the code draws 5 at x, 4 at x -
                // digitSpacing and 3 at x - 2*digitSpacing, so x marks the last digit.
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
                // Shifts left by half the span between the first and last digit. For 3 digits with
                // spacing 20, the first digit goes at x - 20 and the last at x + 20.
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

    // align: 0 = left-aligned from x, 1 = right-aligned ending at x, 2 = centered on x
    public static void drawNumber(long number, int x, int y, int digitSpacing, int layer, int align, int[] digits) {
        // digits must have at least ten entries, such as numberSprites. Since digitCount stops at
        // 8, values of 100000000 or more show only their last eight digits.
        if (number < 0L) return;
        int count = digitCount(number);
        switch (align) {
            case 0: {
                // Same skip loop as drawNumberScaled: after it, divisor is 10^count and place is
                // 10^(count-1).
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
                // Walks from the units digit leftwards, so x is where the rightmost digit lands.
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
                // The shift by one halves the total span; with an odd span, e.g. 2 digits with
                // spacing 15, the offset rounds down to 7.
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
     * With the flag set, rateDone is copied into the options before the file is written. The file
     * is written either way.
     */
    public static void saveRateChoice(boolean store) {
        if (store) {
            optionsSave.setRateDone(rateDone);
        }
        optionsSave.saveToFile();
    }

    /**
     * The best values change only when stage beats bestStage, and bestKills can rise only inside
     * that branch. The file is written last, after the slot and any cards are stored.
     */
    public static void saveProgress(boolean withCards, boolean withBest) {
        if (stage > bestStage) {
            bestStage = stage;
            if (bestKills < totalKills) {
                bestKills = totalKills;
            }
        }
        saveManager.storeCurrentSlot(withBest);
        if (withCards) {
            saveManager.storeCards(waveSpawner.slots);
        }
        saveManager.saveToFile();
    }

    /**
     * Sends this frame's events to buttons[startIdx] up to, but not including, buttons[endIdx].
     * Downs go first, then moves, then ups, with the event codes 0, 2 and 1 that
     * TouchButton.handleTouch expects. Up to four pointer entries are checked for each kind, and
     * an id of -1 marks an empty entry. Because downs go first, a touch that starts and ends in
     * the same frame is pressed before it is released.
     */
    public static void dispatchTouches(MenuButton[] buttons, int startIdx, int endIdx) {
        if (GameManager.input.hasDown()) {
            for (int i = 0; i < 4; i++) {
                int touchId = GameManager.input.getDownId(i);
                if (touchId != -1) {
                    for (int j = startIdx; j < endIdx; j++) {
                        buttons[j].handleTouch(0, touchId,
                            GameManager.input.getDownX(i),
                            GameManager.input.getDownY(i));
                    }
                }
            }
        }
        if (GameManager.input.isMoved()) {
            for (int i = 0; i < 4; i++) {
                int touchId = GameManager.input.getMoveId(i);
                if (touchId != -1) {
                    // Only the newest sample in a pointer's move history is used; a pointer with
                    // no samples is skipped.
                    int histCount = GameManager.input.getMoveCount(i);
                    if (histCount < 1) continue;
                    int idx = histCount - 1;
                    for (int j = startIdx; j < endIdx; j++) {
                        buttons[j].handleTouch(2, touchId,
                            GameManager.input.getMoveX(i, idx),
                            GameManager.input.getMoveY(i, idx));
                    }
                }
            }
        }
        if (GameManager.input.hasUp()) {
            for (int i = 0; i < 4; i++) {
                int touchId = GameManager.input.getUpId(i);
                if (touchId != -1) {
                    for (int j = startIdx; j < endIdx; j++) {
                        buttons[j].handleTouch(1, touchId,
                            GameManager.input.getUpX(i),
                            GameManager.input.getUpY(i));
                    }
                }
            }
        }
    }

    public static boolean hitTest(int touchX, int touchY, int frameId, int posX, int posY) {
        // Uses the same 16-pixel values that TouchButton passes for its own hit tests.
        return GameManager.engine.renderer.hitTest(touchX, touchY, 16, 16, 16, 16, frameId, posX, posY);
    }

    public static void updateBossStage() {
        // True whenever the stage ends in 9, e.g. 19 or 129. A negative stage gives a negative
        // remainder, so it never qualifies.
        if (stage % 10 == 9) {
            bossStage = true;
        } else {
            bossStage = false;
        }
    }

    /**
     * Same shape as saveRateChoice: with false the file is still written, just without first
     * copying moreGamesDone.
     */
    public static void saveMoreGamesChoice(boolean store) {
        if (store) {
            optionsSave.setMoreGamesDone(moreGamesDone);
        }
        optionsSave.saveToFile();
    }

    /**
     * index must be 0 to 2.
     */
    public static void loadHouseBank(int index) {
        GameManager.engine.renderer.load(houseBanks[index], R.raw.opeapp);
    }

    /**
     * Checks slots 9, 6, 3 and 0. Two or more of them unlocked with ammo above 0 request the
     * switch tip. This is only done while switchTipDone is 0 and no tip is pending.
     */
    public static void checkSwitchTip() {
        if (switchTipDone == 0 && !switchTipPending) {
            int freeSlots = 0;
            for (int slot = 3; slot >= 0; slot--) {
                if (!waveSpawner.isSlotLocked(slot * 3) &&
                    waveSpawner.getAmmo(slot * 3) > 0) {
                    freeSlots++;
                }
            }
            if (freeSlots > 1) {
                setSwitchTipPending(true);
            }
        }
    }

    /**
     * Passing false only clears the flag; earlyDropDone and HouseTip are left as they are.
     */
    public static void setHouseTipPending(boolean pending) {
        houseTipPending = pending;
        if (pending) {
            earlyDropDone = false;
            HouseTip.reset();
        }
    }

    /**
     * A bound of 0 is treated as 1, so the call returns 0. Otherwise the result is 0 to bound - 1,
     * and Random.nextInt throws IllegalArgumentException for a negative bound.
     */
    public static int randomInt(int bound) {
        if (bound == 0) bound = 1;
        return random.nextInt(bound) % bound;
    }

    /**
     * Leaves snapshotLives untouched.
     */
    public static void snapshotState() {
        snapshotCoins = coins;
        snapshotStage = stage;
        snapshotWeapon = weapon;
    }

    /**
     * Passing false sets switchTipDone to 1. After that, true has no effect until loadSlot sets
     * switchTipDone to 0 again.
     */
    public static void setSwitchTipPending(boolean pending) {
        if (pending) {
            if (switchTipDone == 0 && !switchTipPending) {
                switchTipPending = true;
            }
        } else {
            switchTipDone = 1;
            switchTipPending = false;
        }
    }

    /**
     * Reduces a draw from 0 to 9999999 by count; for example, count 4 and a draw of 1234567 give
     * 3. A count of 0 gives 0, and since the draw is never negative, a negative count gives 0 to
     * -count - 1.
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
     * Snapshot follows the load so it records the slot's loaded values.
     */
    public static void reloadSlot() {
        loadSlot(saveSlot);
        snapshotState();
        waveSpawner.unloadBanks();
        waveSpawner.loadOwnedBanks();
    }

    /**
     * Puts the cards into the save data without writing the file; writeSave does the writing.
     */
    public static void storeCards() {
        saveManager.storeCards(waveSpawner.slots);
    }

    public static void writeSave() {
        saveManager.saveToFile();
    }

    /**
     * On OutOfMemoryError it frees sprite ids 3 and 6 and all three house banks, sets memoryLow and
     * returns false. While memoryLow is set it returns true without loading; resetGame clears it.
     */
    public static boolean loadHouseBanks() {
        if (!memoryLow) {
            int i = 0;
            while (i < 3) {
                try {
                    GameManager.engine.renderer.load(houseBanks[i], R.raw.opeapp);
                    // i advances only after a load returns, so a bank whose load throws is not
                    // counted.
                    i++;
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                    // Frees sprite ids 3 and 6, then unloads all three house banks, including any
                    // not yet loaded.
                    GameManager.engine.renderer.unload(3);
                    GameManager.engine.renderer.unload(6);
                    unloadHouseBanks();
                    memoryLow = true;
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    public static void unloadHouseBanks() {
        for (int i = 0; i < 3; i++) {
            GameManager.engine.renderer.unload(houseBanks[i]);
        }
    }

    public static void beginFrame() {
        GameManager.engine.resetRenderer();
        GameManager.engine.itemList.clear();
        GameManager.input.swapBuffers();
    }
}
