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
    private final int[][] slotIcons;
    private final int[][] slotPrices;
    private final int[] slotX;
    private final int[][] upgradeValues;
    private final int[] bounds;
    public static boolean subMenuOpen;
    public static boolean infoOpen;
    private Battle game;
    private final int slotCount;
    private final int cellSize;
    private final int limit;
    private final int emptyIcon;
    private int[] slotLevels;
    private int slotCost;
    private RateStars particles;
    private CollectibleMenu pulse;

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
        bounds = new int[]{R.drawable.act_store0000, R.drawable.act_store0001, R.drawable.act_store0002,
                R.drawable.act_store0003, R.drawable.act_store0004, R.drawable.act_store0005, R.drawable.act_store0006,
                R.drawable.act_store0007, R.drawable.act_store0008, R.drawable.act_store0009};
        slotCount = 7;
        cellSize = 16;
        limit = 1000;
        emptyIcon = R.drawable.act_store000c;

        this.game = game;
        slotLevels = new int[slotCount];
        particles = new RateStars();
        pulse = new CollectibleMenu();
    }

    private boolean canAfford(int slot) {
        int cost;
        if (slot == slotCount - 1) {
            if (GameState.difficulty >= 9) return false;
            cost = slotPrices[slot][slotLevels[slot]];
        } else if (slot == slotCount - 2) {
            cost = slotCost;
        } else {
            cost = slotPrices[slot][slotLevels[slot]];
        }
        return GameState.maxTime >= cost;
    }

    private void applyScroll(int scroll, int touchY) {
        int delta = 0;

        if (game.paused) {
            if (scroll > 0) {
                if (touchY < GameState.gameSpeed) {
                    delta = (int) (scroll * 0.3f);
                } else if (touchY < GameState.gameSpeed + 4) {
                    delta = scroll;
                } else {
                    delta = (int) (scroll * 1.2f);
                }
            } else if (scroll < 0) {
                if (touchY >= GameState.unlockedStages) {
                    if (touchY < GameState.unlockedStages + 4) {
                        delta = scroll;
                    } else {
                        delta = (int) (scroll * 0.8f);
                    }
                } else {
                    delta = (int) (scroll * 1.33f);
                }
            }
        }

        // Scroll offset is kept in 16.16 fixed point
        if (delta != 0) {
            GameState.timeLeft = delta + GameState.timeLeft;
            if (scroll < 0 && GameState.timeLeft < 0) {
                GameState.timeLeft = 0;
            }
            if (scroll > 0 && (GameState.timeLeft >> 16) > limit - GameState.screenHeight) {
                GameState.timeLeft = (limit - GameState.screenHeight) << 16;
            }
            GameManager.engine.renderer.setSpritePos(0, GameState.timeLeft);
        }

        drawBackground();
    }

    private void drawSlotButtons() {
        int scrollInt = GameState.timeLeft >> 16;
        for (int i = 0; i < slotCount; i++) {
            if (slotLevels[i] >= 0 && (i != 4 || slotLevels[i] <= 3)) {
                if (canAfford(i)) {
                    GameManager.engine.renderer.draw(R.drawable.act_store000b, i * 99 + 202 - scrollInt, 144, 0);
                } else {
                    GameManager.engine.renderer.draw(R.drawable.act_store000c, i * 99 + 202 - scrollInt, 144, 0);
                }
            }
        }
    }

    private void drawSlotIcons() {
        int scrollInt = GameState.timeLeft >> 16;
        for (int i = 0; i < slotCount; i++) {
            int level = slotLevels[i];
            if (level >= 0) {
                if (level > 3) level = 3;
                GameManager.engine.renderer.draw(slotIcons[i][level], i * 98 + 230 - scrollInt, 96, 0);
            }
        }
    }

    private void drawSlotPrices() {
        int scrollInt = GameState.timeLeft >> 16;
        for (int i = 0; i < slotCount; i++) {
            if (i == slotCount - 2) {
                GameState.drawNumber(slotCost, slotX[i] - scrollInt, 126, 7, 1, 1, bounds);
            } else {
                int level = slotLevels[i];
                if (level >= 0) {
                    if (level > 3) level = 3;
                    GameState.drawNumber(slotPrices[i][level], slotX[i] - scrollInt, 126, 7, 1, 1, bounds);
                }
            }
        }
    }

    private void drawBackground() {
        GameManager.engine.renderer.draw(R.drawable.act_storebk00, 500 - (GameState.timeLeft >> 16), 160, 0);
    }

    private void drawCoins() {
        if (!GameState.pendingRelease) {
            int x = (GameState.screenHeight >> 1) + 8;
            GameManager.engine.renderer.draw(R.drawable.act_num000d, x, 280, 0);
            GameState.drawNumber(GameState.difficulty, x + 10, 280, 0xe, 0, 0, GameState.numberSprites);
        }
    }

    private void handleTouch() {
        int scrollInt = GameState.timeLeft >> 16;
        if (GameManager.input.hasDown()) {
            for (int i = 0; i < 4; i++) {
                if (GameManager.input.getDownId(i) != 0xffffffff) {
                    int x = GameManager.input.getDownX(i);
                    int y = GameManager.input.getDownY(i);
                    for (int slot = 0; slot < slotCount; slot++) {
                        if (slotLevels[slot] >= 0 &&
                                GameManager.engine.renderer.hitTest(x, y, cellSize, cellSize, cellSize, cellSize,
                                        emptyIcon, slot * 99 + 202 - scrollInt, 144)) {
                            if (canAfford(slot)) {
                                if (slot == slotCount - 1) {
                                    if (GameState.difficulty < 200) {
                                        game.addScore(-slotPrices[slot][slotLevels[slot]]);
                                        onPurchased();
                                        GameState.difficulty++;
                                        SoundEffects.playGameOver();
                                    }
                                } else if (slot == slotCount - 2) {
                                    if (game.player.fullyHeal()) {
                                        game.addScore(-slotCost);
                                        SoundEffects.playGameOver();
                                    }
                                } else if (slot == 4) {
                                    if (GameState.kills < 2) {
                                        game.onDrag(GameState.kills, GameState.kills + 1);
                                        GameState.kills++;
                                        game.addScore(-slotPrices[slot][GameState.kills]);
                                        slotLevels[slot] = slotLevels[slot] + 1;
                                        SoundEffects.playGameOver();
                                    }
                                } else {
                                    int weaponID;
                                    if (slotLevels[slot] < 3) {
                                        weaponID = slot * 3 + slotLevels[slot];
                                    } else {
                                        weaponID = slot * 3 + 2;
                                    }

                                    if (slotLevels[slot] <= 2) {
                                        if (slotLevels[slot] == 0) {
                                            game.onPress(weaponID, upgradeValues[1][slot]);
                                            game.onMove(weaponID, weaponID);
                                        } else {
                                            int currentAmmo = game.getAmmo(weaponID - 1);
                                            int displayAmmo = (currentAmmo < ItemSpawner.weaponCosts[weaponID - 1]) ? ItemSpawner.weaponCosts[weaponID - 1] : currentAmmo;
                                            game.onPress(weaponID, displayAmmo);
                                            game.onMove(weaponID - 1, weaponID);
                                        }
                                        game.setWeapon(slot);
                                        GameState.bombCount = weaponID;
                                        game.addScore(-slotPrices[slot][slotLevels[slot]]);
                                        slotLevels[slot] = slotLevels[slot] + 1;
                                        SoundEffects.playGameOver();
                                    } else {
                                        int ammoCapacity = game.ammo.getSlotLimit(weaponID - 1);
                                        if (game.getAmmo(weaponID) < ammoCapacity) {
                                            game.onRelease(weaponID, upgradeValues[0][slot]);
                                            game.addScore(-slotPrices[slot][slotLevels[slot]]);
                                            SoundEffects.playGameOver();
                                            game.setWeapon(slot);
                                            GameState.bombCount = weaponID;
                                        }
                                    }

                                    if (slot < 3 && slotLevels[slot + 1] < 0) {
                                        slotLevels[slot + 1] = 0;
                                    }
                                }

                                GameState.checkChain();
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
        subMenuOpen = false;
        infoOpen = false;
        particles.reset();
        pulse.reset();
        GameManager.engine.renderer.load(2, R.raw.opeapp);
        GameManager.engine.fadeIn(32);
        // Each weapon row's level is the first unset progress flag; the next row unlocks once a row is available
        for (int row = 3; row >= 0; row--) {
            int col;
            for (col = 2; col >= 0; col--) {
                if (!GameState.waveSpawner.isSlotEnabled(row * 3 + col)) {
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
        slotLevels[slotCount - 3] = GameState.kills + 1;
        slotCost = GameState.score * 10 + 100;
        if (slotCost > 300) {
            slotCost = 300;
        }
        GameState.highScore = 860;
    }

    public void update(int scroll, int touchY) {
        if (GameState.pendingRelease) {
            applyScroll(0, touchY);
        } else {
            applyScroll(scroll, touchY);
        }

        drawSlotIcons();
        drawSlotButtons();
        drawSlotPrices();
        drawCoins();

        if (subMenuOpen) {
            particles.update();
        }

        if (infoOpen) {
            pulse.update();
        }

        if (!GameState.pendingRelease && !subMenuOpen && !infoOpen) {
            handleTouch();
        }
    }

    public void exit() {
        GameManager.engine.fadeOut(32);
        GameManager.engine.renderer.unload(2);
        GameState.stageNumber = 0;
        GameState.stageBonus = (int) game.player.health;
        GameState.snapshotState();
        GameState.saveProgress(true, false);
    }

    public void openSubMenu() {
        subMenuOpen = true;
    }

    public void closeSubMenu() {
        subMenuOpen = false;
    }

    public void openInfo() {
        infoOpen = true;
    }

    public void closeInfo() {
        infoOpen = false;
    }
}
