package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.core.SoundEffects;

/**
 * Decides whether a drop pays coins or gives ammo.
 */
public class ItemSpawner {
    /**
     * Weapon index is group * 3 + 0..2 for groups 0–3. The first amount of each group, doubled, is
     * the full mark checked in dropItem, so group 1 needs 30.
     */
    public static final int[] ammoAmounts = {25, 50, 75, 15, 25, 40, 50, 75, 100, 25, 35, 65, 50};
    final int[] iconIds = {R.drawable.act_weaponicon0000, R.drawable.act_weaponicon0000, R.drawable.act_weaponicon0000, R.drawable.act_weaponicon0002, R.drawable.act_weaponicon0002, R.drawable.act_weaponicon0002, R.drawable.act_weaponicon0004, R.drawable.act_weaponicon0004, R.drawable.act_weaponicon0004,
            R.drawable.act_weaponicon0006, R.drawable.act_weaponicon0006, R.drawable.act_weaponicon0006,R.drawable.act_weaponicon000a};
    /**
     * Indexed by group 0–3.
     */
    private final int[] ammoThresholds = {300, 100, 400, 400};
    /**
     * Three rows, so GameState.saveSlot must be 0–2.
     */
    private final int[][] rangeTable = {new int[]{40, 60}, new int[]{40, 60}, new int[]{40, 60}};
    public FallingItem effect = new FallingItem(this);
    // Five of ten slots are set, so a random slot hits half of the time
    public int[] primaryFlags = new int[10];
    // Two of ten slots are set
    public int[] secondaryFlags = new int[10];
    public int lastPrice;
    private Battle owner;

    public ItemSpawner(Battle owner) {
        this.owner = owner;
        int placed;

        for (placed = 0; placed < 10; placed++) {
            primaryFlags[placed] = 0;
            secondaryFlags[placed] = 0;
        }

        // The loop redraws until five distinct slots are set, which always ends because 5 ≤ 10.
        for (placed = 0; placed < 5; ) {
            int slot = GameState.randomInt(10);
            if (primaryFlags[slot] != 1) {
                primaryFlags[slot] = 1;
                placed++;
            }
        }

        for (placed = 0; placed < 2; ) {
            int slot = GameState.randomInt(10);
            if (secondaryFlags[slot] != 1) {
                secondaryFlags[slot] = 1;
                placed++;
            }
        }
    }

    // Price from the save slot's range, raised by the stage and capped at 350
    public final int computePrice() {
        // Example: save slot 0 at stage 20 gives 40 + randomInt(20) + 160.
        int price = rangeTable[GameState.saveSlot][0] + GameState.randomInt(rangeTable[GameState.saveSlot][1] - rangeTable[GameState.saveSlot][0]);
        price += GameState.stage * 8;
        if (price > 350) price = 350;
        return price;
    }

    public void dropItem(int x, int y) {
        int maxedCount = 0, unlockedCount = 0;
        // A group counts as unlocked or full by its first weapon only.
        for (int i = 3; i >= 0; i--) {
            if (!GameState.waveSpawner.isSlotLocked(3 * i))
                unlockedCount++;
            if (GameState.waveSpawner.getAmmo(3 * i) >= (ammoAmounts[i * 3] << 1))
                maxedCount++;
        }

        SoundEffects.playPowerUp();
        // When every unlocked group is full the primary flags decide on a coin drop, otherwise the secondary ones
        if (unlockedCount == maxedCount) {
            if (primaryFlags[GameState.randomIndex(10)] == 1) {
                lastPrice = computePrice();
                owner.addCoins(lastPrice);
                effect.activate(x, y, 12);
                return;
            }
        } else {
            if (secondaryFlags[GameState.randomIndex(10)] == 1) {
                lastPrice = computePrice();
                owner.addCoins(lastPrice);
                effect.activate(x, y, 12);
                return;
            }
        }

        int group = GameState.randomIndex(unlockedCount);
        int weapon = group * 3 + GameState.randomIndex(3);
        int slot = (group + 1) * 3 - 1;
        // Walk down from the group's last weapon, skipping locked ones
        while (true) {
            if (slot >= group * 3) {
                if (GameState.waveSpawner.isSlotLocked(slot)) {
                    slot--;
                    continue;
                }
                // If this slot's ammo reaches the group threshold and a primary flag hits, the
                // drop pays coins instead of ammo.
                if (owner.getAmmo(slot) >= ammoThresholds[group] && primaryFlags[GameState.randomIndex(10)] == 1) {
                    lastPrice = computePrice();
                    owner.addCoins(lastPrice);
                    effect.activate(x, y, 12);
                    break;
                }
                group = slot;
            }
            owner.addAmmo(group, ammoAmounts[weapon]);
            effect.activate(x, y, weapon);
            break;
        }
    }

    public void tick() {
        effect.update();
    }
}
