package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;

/**
 * Twelve Countdown slots in four kinds of three. Dividing a slot index by 3 gives its kind.
 */
public class WaveSpawner {

    private final int[][] schedule;

    private final int[] frames;

    private final int[] sounds;

    public final int slotCount = 12;

    public Countdown[] slots;

    /**
     * Countdown cap per kind. Slots 9 to 11 are capped at 99.
     */
    public final static int[] limits = {
        499, 499, 499, 99
    };

    public WaveSpawner() {

        // each row holds a {count, bonus} pair for each of the four weapon kinds
        schedule = new int[][]{
            {1, ItemSpawner.weaponCosts[2], 0, ItemSpawner.weaponCosts[5], 0, ItemSpawner.weaponCosts[8], 0, ItemSpawner.weaponCosts[11]},
            {2, ItemSpawner.weaponCosts[2], 0, ItemSpawner.weaponCosts[5], 0, ItemSpawner.weaponCosts[8], 0, ItemSpawner.weaponCosts[11]},
            {3, ItemSpawner.weaponCosts[2], 1, ItemSpawner.weaponCosts[5], 0, ItemSpawner.weaponCosts[8], 0, ItemSpawner.weaponCosts[11]},
            {3, ItemSpawner.weaponCosts[2], 2, ItemSpawner.weaponCosts[5], 1, ItemSpawner.weaponCosts[8], 0, ItemSpawner.weaponCosts[11]},
            {3, ItemSpawner.weaponCosts[2], 3, ItemSpawner.weaponCosts[5], 2, ItemSpawner.weaponCosts[8], 1, ItemSpawner.weaponCosts[11]},
            {3, ItemSpawner.weaponCosts[2], 3, ItemSpawner.weaponCosts[5], 3, ItemSpawner.weaponCosts[8], 2, ItemSpawner.weaponCosts[11]},
            {3, ItemSpawner.weaponCosts[2], 3, ItemSpawner.weaponCosts[5], 3, ItemSpawner.weaponCosts[8], 3, ItemSpawner.weaponCosts[11]},
        };

        // One frame per slot. Slots 9 to 11 share 64.
        frames = new int[]{16, 17, 18,  32, 33, 34,  48, 49, 50,  64, 64, 64};
        // Indexed by GameState.helicopterLevel in playWaveSound, so it must stay between 0 and 2.
        sounds = new int[]{96, 97, 98};
        slots = new Countdown[12];
        for (int m = 0; m < 12; m++) {
            slots[m] = new Countdown(this);
        }
    }

    /**
     * Arms the first count slots of each kind, so count must not exceed 3. The effect plays for
     * the highest armed slot.
     */
    private void applySchedule(int row) {
        for (int kind = 0; kind < 4; kind++) {
            int base = kind * 3;
            int count = schedule[row][kind * 2];
            int bonus = schedule[row][kind * 2 + 1];
            for (int i = 0; i < count; i++) {
                slots[base + i].arm(bonus);
            }
            if (count > 0) {
                playUpgradeEffect(base + count - 1, base + count - 1);
            }
        }

        GameState.storeCards();
    }

    public int getLevel(int slotIdx) {
        return slots[slotIdx].ammo;
    }

    /**
     * Slots are cleared before the schedule arms them. The state is snapshotted before it is
     * saved. A stage of 12, for example, gives weapon 6 and row 3.
     */
    public void startWave() {
        resetSlots();
        byte row;
        if (GameState.stage == 0) {
            GameState.weapon = 0;
            row = 0;
        } else if (GameState.stage <= 4) {
            GameState.weapon = 1;
            row = 1;
        } else if (GameState.stage <= 9) {
            GameState.weapon = 3;
            row = 2;
        } else if (GameState.stage <= 14) {
            GameState.weapon = 6;
            row = 3;
        } else if (GameState.stage <= 19) {
            GameState.weapon = 9;
            row = 4;
        } else if (GameState.stage <= 24) {
            GameState.weapon = 9;
            row = 5;
        } else {
            GameState.weapon = 11;
            row = 6;
        }
        applySchedule(row);
        playWaveSound(GameState.helicopterLevel, GameState.helicopterLevel);
        GameState.snapshotState();
        GameState.saveProgress(true, false);
    }


    public void setSlotLevel(int slotIdx, int level) {
        slots[slotIdx].arm(level);
    }

    /**
     * In each kind, only the highest-index slot that is not ready gets its weaponCosts added.
     * Kinds with every slot ready are left alone.
     */
    public void upgradeSlots() {
        for (int t = 0; t < 4; t++) {
            for (int k = 2; k >= 0; k--) {
                int idx = t * 3 + k;
                if (!slots[idx].locked) {
                    addToSlot(k + t * 3, ItemSpawner.weaponCosts[idx]);
                    break;
                }
            }
        }
    }

    public void addToSlot(int slotIdx, int amount) {
        slots[slotIdx].extend(amount);
        // The cap is applied after extending. Slot 10, for example, is capped at limits[3], which
        // is 99.
        if (slots[slotIdx].ammo > limits[slotIdx / 3]) {
            slots[slotIdx].ammo = limits[slotIdx / 3];
        }
    }

    public boolean isSlotActive(int slotIdx) {
        return slots[slotIdx].consume();
    }

    public void resetSlots() {
        for (int s = 0; s < 12; s++) {
            slots[s].locked = true;
            slots[s].ammo = 0;
        }
        // Also resets helicopterLevel to 0, which keeps the following playWaveSound index in range.
        GameState.helicopterLevel = 0;
    }

    public boolean isSlotEnabled(int slotIdx) {
        return slots[slotIdx].locked;
    }

    public int getSlotLimit(int slotIdx) {
        return limits[slotIdx / 3];
    }

    /**
     * Replays the effect for the highest slot that is not ready in each kind.
     */
    public void refreshSlots() {
        for (int kind = 0; kind < 4; kind++) {
            int base = kind * 3;
            for (int i = 2; i >= 0; i--) {
                if (!slots[base + i].locked) {
                    playUpgradeEffect(base + i, base + i);
                    break;
                }
            }
        }
        playWaveSound(GameState.helicopterLevel, GameState.helicopterLevel);
    }

    public void playWaveSound(int fromKills, int toKills) {
        GameManager.engine.renderer.load(sounds[toKills], R.raw.opeapp);
        if (frames[fromKills] != frames[toKills]) {
            GameManager.engine.objectPool.push(0, 255, sounds[fromKills]);
        }
    }

    public void playUpgradeEffect(int fromSlot, int toSlot) {
        GameManager.engine.renderer.load(frames[toSlot], R.raw.opeapp);
        // Callers pass equal indices, so the second call only runs if different indices are
        // passed.
        if (frames[fromSlot] != frames[toSlot]) {
            GameManager.engine.objectPool.push(0, 255, frames[fromSlot]);
        }
    }

    public void preloadSounds() {
        for (int i = 0; i < 12; i++) {
            GameManager.engine.renderer.unload(frames[i]);
        }
        for (int i = 0; i < 3; i++) {
            GameManager.engine.renderer.unload(sounds[i]);
        }
    }
}
