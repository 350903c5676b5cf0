package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;

/**
 * Twelve Countdown slots in four kinds of three. Dividing a slot index by 3 gives its kind.
 */
public class WaveSpawner {

    private final int[][] schedule;

    private final int[] weaponBanks;

    private final int[] helicopterBanks;

    public final int slotCount = 12;

    public Countdown[] slots;

    /**
     * Ammo cap per kind. Slots 9 to 11 are capped at 99.
     */
    public final static int[] limits = {
        499, 499, 499, 99
    };

    public WaveSpawner() {

        // each row holds a {count, ammo} pair for each of the four weapon kinds
        schedule = new int[][]{
            {1, ItemSpawner.ammoAmounts[2], 0, ItemSpawner.ammoAmounts[5], 0, ItemSpawner.ammoAmounts[8], 0, ItemSpawner.ammoAmounts[11]},
            {2, ItemSpawner.ammoAmounts[2], 0, ItemSpawner.ammoAmounts[5], 0, ItemSpawner.ammoAmounts[8], 0, ItemSpawner.ammoAmounts[11]},
            {3, ItemSpawner.ammoAmounts[2], 1, ItemSpawner.ammoAmounts[5], 0, ItemSpawner.ammoAmounts[8], 0, ItemSpawner.ammoAmounts[11]},
            {3, ItemSpawner.ammoAmounts[2], 2, ItemSpawner.ammoAmounts[5], 1, ItemSpawner.ammoAmounts[8], 0, ItemSpawner.ammoAmounts[11]},
            {3, ItemSpawner.ammoAmounts[2], 3, ItemSpawner.ammoAmounts[5], 2, ItemSpawner.ammoAmounts[8], 1, ItemSpawner.ammoAmounts[11]},
            {3, ItemSpawner.ammoAmounts[2], 3, ItemSpawner.ammoAmounts[5], 3, ItemSpawner.ammoAmounts[8], 2, ItemSpawner.ammoAmounts[11]},
            {3, ItemSpawner.ammoAmounts[2], 3, ItemSpawner.ammoAmounts[5], 3, ItemSpawner.ammoAmounts[8], 3, ItemSpawner.ammoAmounts[11]},
        };

        // One bank per slot. Slots 9 to 11 share 64.
        weaponBanks = new int[]{16, 17, 18,  32, 33, 34,  48, 49, 50,  64, 64, 64};
        // Indexed by GameState.helicopterLevel in loadHelicopterBank, so it must stay between 0 and 2.
        helicopterBanks = new int[]{96, 97, 98};
        slots = new Countdown[slotCount];
        for (int i = 0; i < slotCount; i++) {
            slots[i] = new Countdown(this);
        }
    }

    /**
     * Arms the first count slots of each kind, so count must not exceed 3. The bank of the
     * highest armed slot is loaded.
     */
    private void applySchedule(int row) {
        for (int kind = 0; kind < 4; kind++) {
            int base = kind * 3;
            int count = schedule[row][kind * 2];
            int ammo = schedule[row][kind * 2 + 1];
            for (int i = 0; i < count; i++) {
                slots[base + i].arm(ammo);
            }
            if (count > 0) {
                loadWeaponBank(base + count - 1, base + count - 1);
            }
        }

        GameState.storeCards();
    }

    public int getAmmo(int slotIdx) {
        return slots[slotIdx].ammo;
    }

    /**
     * Slots are cleared before the schedule arms them. The state is snapshotted before it is
     * saved. A stage of 12, for example, gives weapon 6 and row 3.
     */
    public void resetLoadout() {
        resetSlots();
        int row;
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
        loadHelicopterBank(GameState.helicopterLevel, GameState.helicopterLevel);
        GameState.snapshotState();
        GameState.saveProgress(true, false);
    }


    public void setSlotAmmo(int slotIdx, int ammo) {
        slots[slotIdx].arm(ammo);
    }

    /**
     * In each kind, only the highest-index slot that is unlocked gets its ammoAmounts added.
     * Kinds with every slot locked are left alone.
     */
    public void topUpAmmo() {
        for (int kind = 0; kind < 4; kind++) {
            for (int i = 2; i >= 0; i--) {
                int idx = kind * 3 + i;
                if (!slots[idx].locked) {
                    addToSlot(i + kind * 3, ItemSpawner.ammoAmounts[idx]);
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

    public boolean useAmmo(int slotIdx) {
        return slots[slotIdx].consume();
    }

    public void resetSlots() {
        for (int s = 0; s < slotCount; s++) {
            slots[s].locked = true;
            slots[s].ammo = 0;
        }
        // Also resets helicopterLevel to 0, which keeps the following loadHelicopterBank index in range.
        GameState.helicopterLevel = 0;
    }

    public boolean isSlotLocked(int slotIdx) {
        return slots[slotIdx].locked;
    }

    public int getSlotLimit(int slotIdx) {
        return limits[slotIdx / 3];
    }

    /**
     * Loads the bank of the highest unlocked slot in each kind, and the helicopter's bank.
     */
    public void loadOwnedBanks() {
        for (int kind = 0; kind < 4; kind++) {
            int base = kind * 3;
            for (int i = 2; i >= 0; i--) {
                if (!slots[base + i].locked) {
                    loadWeaponBank(base + i, base + i);
                    break;
                }
            }
        }
        loadHelicopterBank(GameState.helicopterLevel, GameState.helicopterLevel);
    }

    public void loadHelicopterBank(int fromLevel, int toLevel) {
        GameManager.engine.renderer.load(helicopterBanks[toLevel], R.raw.opeapp);
        if (helicopterBanks[fromLevel] != helicopterBanks[toLevel]) {
            GameManager.engine.objectPool.push(0, 255, helicopterBanks[fromLevel]);
        }
    }

    public void loadWeaponBank(int fromSlot, int toSlot) {
        GameManager.engine.renderer.load(weaponBanks[toSlot], R.raw.opeapp);
        // The old bank is unloaded, after the frame, only when the two slots use different banks.
        if (weaponBanks[fromSlot] != weaponBanks[toSlot]) {
            GameManager.engine.objectPool.push(0, 255, weaponBanks[fromSlot]);
        }
    }

    public void unloadBanks() {
        for (int i = 0; i < slotCount; i++) {
            GameManager.engine.renderer.unload(weaponBanks[i]);
        }
        for (int i = 0; i < 3; i++) {
            GameManager.engine.renderer.unload(helicopterBanks[i]);
        }
    }
}
