/*
 * Runs a side-scrolling shop where the player buys weapon tiers, ammo refills, a helicopter
 * upgrade, a full heal and extra lives. enter rebuilds slotLevels from saved unlock flags and the
 * helicopter level. It also sets the heal price. update is called each frame: it scrolls the view,
 * draws icons, buttons, prices and lives, and then runs any open overlay. Touches are handled only
 * when no overlay is open and the game is not paused. Each purchase changes slotLevels, coins and
 * game state in place. exit unloads the shop resources and saves progress.
 */
package com.bribenix.game.Aliens.store;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.core.SoundEffects;
import com.bribenix.game.Aliens.rate.RateStars;
import com.bribenix.game.Aliens.stage.Battle;
import com.bribenix.game.Aliens.stage.CollectibleMenu;
import com.bribenix.game.Aliens.stage.ItemSpawner;

public class StoreScreen {
    /**
     * This is indexed by slot and then by level. Levels are clamped to 3 when drawing.
     */
    private final int[][] slotIcons;
    /**
     * Each row holds a slot's price at each level. The extra-life row is read at slotLevels[6],
     * which nothing shown ever changes, so it stays at 5000.
     */
    private final int[][] slotPrices;
    private final int[] slotX;
    /**
     * Row 0 is the ammo added by a refill at level 3. Row 1 is the starting ammo when a weapon's
     * first tier is bought.
     */
    private final int[][] upgradeValues;
    private final int[] priceDigits;
    /**
     * These flags are static, so all instances share them. enter clears them.
     */
    public static boolean rateOpen;
    public static boolean moreGamesOpen;
    private Battle game;
    private final int slotCount;
    private final int cellSize;
    private final int limit;
    private final int emptyIcon;
    /**
     * A value of -1 hides the slot. Values from 0 up give the current tier and index slotPrices
     * and slotIcons. Slots 0 to 3 are weapons, 4 is the helicopter, 5 is the heal and 6 is an
     * extra life.
     */
    private int[] slotLevels;
    private int healCost;
    private RateStars rateStars;
    private CollectibleMenu moreGames;

    public StoreScreen(Battle game) {
        slotIcons = new int[][]{
                {R.drawable.act_store0100, R.drawable.act_store0100, R.drawable.act_store0101, R.drawable.act_store0109},
                {R.drawable.act_store0102, R.drawable.act_store0103, R.drawable.act_store0104, R.drawable.act_store010a},
                {R.drawable.act_store0105, R.drawable.act_store0106, R.drawable.act_store0107, R.drawable.act_store010b},
                {R.drawable.act_store0108, R.drawable.act_store0108, R.drawable.act_store0108, R.drawable.act_store010c},
                {0, R.drawable.act_store010d, R.drawable.act_store010e, 0},
                {R.drawable.act_store000a, R.drawable.act_store000a, R.drawable.act_store000a},
                {R.drawable.act_store010f, R.drawable.act_store010f, R.drawable.act_store010f}
        };
        slotPrices = new int[][]{
                {0, 700, 1400, 300},
                {500, 900, 1400, 300},
                {700, 1100, 1400, 350},
                {900, 1200, 1400, 400},
                {0, 800, 1500, 0},
                {150, 150, 150, 150},
                {5000, 5000, 5000, 5000}
        };
        slotX = new int[]{240, 338, 436, 534, 632, 730, 828};
        upgradeValues = new int[][]{{150, 80, 200, 65}, {25, 15, 50, 25}};
        priceDigits = new int[]{R.drawable.act_store0000, R.drawable.act_store0001, R.drawable.act_store0002,
                R.drawable.act_store0003, R.drawable.act_store0004, R.drawable.act_store0005, R.drawable.act_store0006,
                R.drawable.act_store0007, R.drawable.act_store0008, R.drawable.act_store0009};
        slotCount = 7;
        cellSize = 16;
        limit = 1000;
        emptyIcon = R.drawable.act_store000c;

        this.game = game;
        slotLevels = new int[slotCount];
        rateStars = new RateStars();
        moreGames = new CollectibleMenu();
    }

    /**
     * The caller must make sure slotLevels[slot] is not negative, because it is used as an array
     * index. An extra life can't be afforded at 9 or more lives, whatever the coin count. The heal
     * uses the stage-based healCost instead of the table.
     */
    private boolean canAfford(int slot) {
        int cost;
        if (slot == slotCount - 1) {
            if (GameState.lives >= 9) return false;
            cost = slotPrices[slot][slotLevels[slot]];
        } else if (slot == slotCount - 2) {
            cost = healCost;
        } else {
            cost = slotPrices[slot][slotLevels[slot]];
        }
        return GameState.coins >= cost;
    }

    /**
     * Scrolling only runs after the battle has started. Moving right is damped before scrollRightX
     * and boosted past scrollRightX + 4. Moving left is damped inside the band and boosted left of
     * scrollLeftX. For example, with playerVx 10 and the player short of scrollRightX, delta is 3.
     */
    private void applyScroll(int playerVx, int playerX) {
        int delta = 0;

        if (game.started) {
            if (playerVx > 0) {
                if (playerX < GameState.scrollRightX) {
                    delta = (int) (playerVx * 0.3f);
                } else if (playerX < GameState.scrollRightX + 4) {
                    delta = playerVx;
                } else {
                    delta = (int) (playerVx * 1.2f);
                }
            } else if (playerVx < 0) {
                if (playerX >= GameState.scrollLeftX) {
                    if (playerX < GameState.scrollLeftX + 4) {
                        delta = playerVx;
                    } else {
                        delta = (int) (playerVx * 0.8f);
                    }
                } else {
                    delta = (int) (playerVx * 1.33f);
                }
            }
        }

        // Scroll offset is kept in 16.16 fixed point
        if (delta != 0) {
            // delta is added without shifting, in the same units as the 16.16 offset.
            GameState.scrollX = delta + GameState.scrollX;
            // Clamping only checks the edge being moved toward. With a limit of 1000 and a screen
            // width of 480, the offset stops at 520 pixels.
            if (playerVx < 0 && GameState.scrollX < 0) {
                GameState.scrollX = 0;
            }
            if (playerVx > 0 && (GameState.scrollX >> 16) > limit - GameState.screenWidth) {
                GameState.scrollX = (limit - GameState.screenWidth) << 16;
            }
            GameManager.engine.renderer.setSpritePos(0, GameState.scrollX);
        }

        // The background is redrawn every frame, even when the view does not scroll.
        drawBackground();
    }

    /**
     * Button x positions use a spacing of 99, the same positions handleTouch hit-tests. The button
     * sprite shows whether the slot is affordable.
     */
    private void drawSlotButtons() {
        int scrollInt = GameState.scrollX >> 16;
        for (int i = 0; i < slotCount; i++) {
            // Slot 4's button is hidden once its level is past 3.
            if (slotLevels[i] >= 0 && (i != 4 || slotLevels[i] <= 3)) {
                if (canAfford(i)) {
                    GameManager.engine.renderer.draw(R.drawable.act_store000b, i * 99 + 202 - scrollInt, 144, 0);
                } else {
                    GameManager.engine.renderer.draw(R.drawable.act_store000c, i * 99 + 202 - scrollInt, 144, 0);
                }
            }
        }
    }

    /**
     * Icons use a spacing of 98, not the 99 used by buttons. Hidden slots are skipped.
     */
    private void drawSlotIcons() {
        int scrollInt = GameState.scrollX >> 16;
        for (int i = 0; i < slotCount; i++) {
            int level = slotLevels[i];
            if (level >= 0) {
                if (level > 3) level = 3;
                GameManager.engine.renderer.draw(slotIcons[i][level], i * 98 + 230 - scrollInt, 96, 0);
            }
        }
    }

    /**
     * The heal price is drawn even when its slot level is negative. Other slots show the price of
     * their current tier.
     */
    private void drawSlotPrices() {
        int scrollInt = GameState.scrollX >> 16;
        for (int i = 0; i < slotCount; i++) {
            if (i == slotCount - 2) {
                GameState.drawNumber(healCost, slotX[i] - scrollInt, 126, 7, 1, 1, priceDigits);
            } else {
                int level = slotLevels[i];
                if (level >= 0) {
                    if (level > 3) level = 3;
                    GameState.drawNumber(slotPrices[i][level], slotX[i] - scrollInt, 126, 7, 1, 1, priceDigits);
                }
            }
        }
    }

    private void drawBackground() {
        GameManager.engine.renderer.draw(R.drawable.act_storebk00, 500 - (GameState.scrollX >> 16), 160, 0);
    }

    /**
     * The lives counter is hidden while paused.
     */
    private void drawLives() {
        if (!GameState.gamePaused) {
            int x = (GameState.screenWidth >> 1) + 8;
            GameManager.engine.renderer.draw(R.drawable.act_num000d, x, 280, 0);
            GameState.drawNumber(GameState.lives, x + 10, 280, 0xe, 0, 0, GameState.numberSprites);
        }
    }

    /**
     * Up to four pointers are checked. The first slot hit by any pointer ends the method, so at
     * most one purchase happens per call, even when the hit slot can't be afforded.
     */
    private void handleTouch() {
        int scrollInt = GameState.scrollX >> 16;
        if (GameManager.input.hasDown()) {
            for (int i = 0; i < 4; i++) {
                if (GameManager.input.getDownId(i) != -1) {
                    int x = GameManager.input.getDownX(i);
                    int y = GameManager.input.getDownY(i);
                    for (int slot = 0; slot < slotCount; slot++) {
                        if (slotLevels[slot] >= 0 &&
                                GameManager.engine.renderer.hitTest(x, y, cellSize, cellSize, cellSize, cellSize,
                                        emptyIcon, slot * 99 + 202 - scrollInt, 144)) {
                            if (canAfford(slot)) {
                                if (slot == slotCount - 1) {
                                    if (GameState.lives < 200) {
                                        game.addCoins(-slotPrices[slot][slotLevels[slot]]);
                                        onPurchased();
                                        GameState.lives++;
                                        SoundEffects.playPurchase();
                                    }
                                } else if (slot == slotCount - 2) {
                                    if (game.player.fullyHeal()) {
                                        game.addCoins(-healCost);
                                        SoundEffects.playPurchase();
                                    }
                                } else if (slot == 4) {
                                    // helicopterLevel is raised before charging, so the price is
                                    // read at the new level. For example, going from 0 to 1 loads
                                    // bank 0 to 1 and charges 800, the same amount canAfford
                                    // checked through slotLevels[4] = 1. From level 2 on, no
                                    // further purchase happens.
                                    if (GameState.helicopterLevel < 2) {
                                        game.loadHelicopterBank(GameState.helicopterLevel, GameState.helicopterLevel + 1);
                                        GameState.helicopterLevel++;
                                        game.addCoins(-slotPrices[slot][GameState.helicopterLevel]);
                                        slotLevels[slot] = slotLevels[slot] + 1;
                                        SoundEffects.playPurchase();
                                    }
                                } else {
                                    // The ID is the row's base plus the tier, capped at the third
                                    // tier. For example, slot 1 at level 1 gives ID 4.
                                    int weaponID;
                                    if (slotLevels[slot] < 3) {
                                        weaponID = slot * 3 + slotLevels[slot];
                                    } else {
                                        weaponID = slot * 3 + 2;
                                    }

                                    if (slotLevels[slot] <= 2) {
                                        if (slotLevels[slot] == 0) {
                                            game.unlockWeapon(weaponID, upgradeValues[1][slot]);
                                            game.loadWeaponBank(weaponID, weaponID);
                                        } else {
                                            int currentAmmo = game.getAmmo(weaponID - 1);
                                            int displayAmmo = (currentAmmo < ItemSpawner.ammoAmounts[weaponID - 1]) ? ItemSpawner.ammoAmounts[weaponID - 1] : currentAmmo;
                                            game.unlockWeapon(weaponID, displayAmmo);
                                            game.loadWeaponBank(weaponID - 1, weaponID);
                                        }
                                        game.setWeapon(slot);
                                        GameState.weapon = weaponID;
                                        // The charge is read before the level increment, so it
                                        // matches the price canAfford checked.
                                        game.addCoins(-slotPrices[slot][slotLevels[slot]]);
                                        slotLevels[slot] = slotLevels[slot] + 1;
                                        SoundEffects.playPurchase();
                                    } else {
                                        int ammoCapacity = game.ammo.getSlotLimit(weaponID - 1);
                                        if (game.getAmmo(weaponID) < ammoCapacity) {
                                            game.addAmmo(weaponID, upgradeValues[0][slot]);
                                            game.addCoins(-slotPrices[slot][slotLevels[slot]]);
                                            SoundEffects.playPurchase();
                                            game.setWeapon(slot);
                                            GameState.weapon = weaponID;
                                        }
                                    }

                                    // Buying any weapon tier shows the next weapon row at level 0.
                                    if (slot < 3 && slotLevels[slot + 1] < 0) {
                                        slotLevels[slot + 1] = 0;
                                    }
                                }

                                // This runs after any affordable tap, even one that bought
                                // nothing.
                                GameState.checkSwitchTip();
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    private void onPurchased() {
    }

    public void enter() {
        GameState.activeSlot = -1;
        rateOpen = false;
        moreGamesOpen = false;
        rateStars.reset();
        moreGames.reset();
        GameManager.engine.renderer.load(2, R.raw.opeapp);
        GameManager.engine.fadeIn(32);
        // Each weapon row's level is the first unset progress flag; the next row unlocks once a row is available
        for (int row = 3; row >= 0; row--) {
            int col;
            for (col = 2; col >= 0; col--) {
                if (!GameState.waveSpawner.isSlotLocked(row * 3 + col)) {
                    slotLevels[row] = col + 1;
                    break;
                }
            }
            if (col < 0) {
                slotLevels[row] = -1;
            }
            if (row < 3 && slotLevels[row] >= 0 && slotLevels[row + 1] == -1) {
                slotLevels[row + 1] = 0;
            }
        }
        // This sets slot 4's level one above the helicopter level, so that canAfford and the
        // charge in handleTouch read the next upgrade's price.
        slotLevels[slotCount - 3] = GameState.helicopterLevel + 1;
        // The heal price is capped at 300. For example, stage 5 costs 150, and stage 20 or later
        // costs 300.
        healCost = GameState.stage * 10 + 100;
        if (healCost > 300) {
            healCost = 300;
        }
        GameState.exitX = 860;
    }

    public void update(int playerVx, int playerX) {
        // A paused game passes zero velocity, so the view does not scroll but the background is
        // still drawn.
        if (GameState.gamePaused) {
            applyScroll(0, playerX);
        } else {
            applyScroll(playerVx, playerX);
        }

        drawSlotIcons();
        drawSlotButtons();
        drawSlotPrices();
        drawLives();

        if (rateOpen) {
            rateStars.update();
        }

        if (moreGamesOpen) {
            moreGames.update();
        }

        // Overlays and pause block purchases but not drawing.
        if (!GameState.gamePaused && !rateOpen && !moreGamesOpen) {
            handleTouch();
        }
    }

    public void exit() {
        GameManager.engine.fadeOut(32);
        // This frees the resource slot 2 that enter loaded.
        GameManager.engine.renderer.unload(2);
        GameState.inStore = 0;
        // The player's health is copied before the snapshot so that the save includes it.
        GameState.playerHealth = (int) game.player.health;
        GameState.snapshotState();
        GameState.saveProgress(true, false);
    }

    public void openRate() {
        rateOpen = true;
    }

    public void closeRate() {
        rateOpen = false;
    }

    public void openMoreGames() {
        moreGamesOpen = true;
    }

    public void closeMoreGames() {
        moreGamesOpen = false;
    }
}
