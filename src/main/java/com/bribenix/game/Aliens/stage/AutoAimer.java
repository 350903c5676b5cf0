package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.core.GameState;

/**
 * Each update aims at targets in world.spawnSlots. GameState.weapon picks single-target or
 * spread fire.
 */
public abstract class AutoAimer extends oms.GameEngine.Sprite
{
    public static final boolean[] isAutomatic;

    public float baseValue;

    public int weapon;

    public int bonus;

    public static final int[] critChances;

    public static final int[] reloadTimes;

    private final int[] spreadDamage = { 12, 20, 30 };

    public static final float[] powerLevels;

    public Battle world;

    static {
        // Twelve entries, one per weapon, like the other weapon tables. Only weapons 6 to 11 are
        // flagged.
        isAutomatic = new boolean[12];
        isAutomatic[6]  = true;
        isAutomatic[7]  = true;
        isAutomatic[8]  = true;
        isAutomatic[9]  = true;
        isAutomatic[10] = true;
        isAutomatic[11] = true;

        // Indexed by weapon. setWeapon throws for any weapon outside 0 to 11.
        powerLevels = new float[] {
            1.0f, 2.0f, 4.0f, 8.0f, 12.0f, 15.0f,
            2.1f, 3.3f, 5.5f, 5.0f, 7.0f, 10.0f
        };

        // Percent thresholds for rollCritical. Both tables are indexed by weapon and must keep 12
        // entries.
        critChances = new int[]{ 2, 5, 10, 15, 30, 45,   1, 2, 4, 5, 8, 10 };
        reloadTimes = new int[]{ 7, 7, 7, 29, 27, 25,   5, 5, 5, 5, 5, 5 };
    }

    /**
     * baseValue stays 0 until setWeapon runs, even though weapon starts at 0.
     */
    public AutoAimer(Battle world) {
        this.baseValue = 0.0f;
        this.weapon    = 0;
        this.world     = world;
    }

    /**
     * Kind 2 with weapon 3 to 5 adds spreadDamage[weapon - 3]. For example, weapon 4 and
     * power 8 give 28. Kinds above 2 fire nothing.
     */
    private void fire(int slot, int kind, float power) {
        switch (kind) {
            case 0:
            case 1:
                world.spawnSlots[slot].hitByBullet(power, false);
                break;
            case 2:
                switch (GameState.weapon) {
                    case 3: case 4: case 5:
                        world.spawnSlots[slot].hitByBullet(spreadDamage[GameState.weapon - 3] + power, false);
                        break;
                    default:
                        world.spawnSlots[slot].hitByBullet(power, false);
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void autoFire(int targetSide) {
        // 8000000 marks "no target found"
        int nearestDist  = 8000000;
        int nearestSlot  = 0;
        int nearestKind  = 0;

        // Assumes spawnSlots holds at least 15 entries.
        for (int i = 0; i < 15; i++) {
            if (!world.spawnSlots[i].sprite.active || !world.spawnSlots[i].canBeHit() ||
                     !(world.spawnSlots[i].health > 0.0f)) continue;
            if (world.spawnSlots[i].facing == targetSide) continue;

            int dist;
            // Distance is measured along x toward targetSide. The shift keeps the whole-unit
            // part of the 16.16 value.
            if (targetSide == 1)
                dist = sprite.x - world.spawnSlots[i].sprite.x >> 16;
            else
                dist = world.spawnSlots[i].sprite.x - sprite.x >> 16;

            // In front means ahead of where the bullet stood before this step's move (on the
            // first step, the player), so a ship it passed on this step is still hit.
            if (dist + (Math.abs(sprite.vx) >> 16) >= 0 && dist < nearestDist) {
                nearestDist = dist;
                nearestSlot = i;
                nearestKind = world.spawnSlots[i].kind;
            }
        }

        // The mothership competes only while bossStage is set and both of its checks pass.
        if (GameState.bossStage && world.spawner.mothership.sprite.active && world.spawner.mothership.hasReachedBottom()) {
            PlayerSprite p = world.player;
            boolean touchingMothership   = GameManager.engine.renderer.hitTest(
                p.sprite.x >> 16, p.sprite.screenY, p.sprite.boxLeft, p.sprite.boxRight,
                p.sprite.boxTop, p.sprite.boxBottom,
                world.spawner.mothership.sprite.image,
                world.spawner.mothership.sprite.x >> 16,
                world.spawner.mothership.sprite.screenY);

            // When hitTest reports true, the mothership is hit at once and slot targets are ignored
            // this update.
            if (touchingMothership) {
                world.spawner.mothership.hitByBullet(getPower());
                deactivate();
                return;
            }

            int dist;
            // The gap subtracts the mothership's boxLeft or 0.6 times its boxRight. It is -1 when
            // the player's direction does not match the side, so the dist > 0 test rejects it.
            if (world.spawner.mothership.sprite.x > p.sprite.x) {
                dist = p.direction == 2
                    ? (world.spawner.mothership.sprite.x - p.sprite.x >> 16)
                        - world.spawner.mothership.sprite.boxLeft
                    : -1;
            } else {
                dist = p.direction == 1
                    ? (int)((p.sprite.x - world.spawner.mothership.sprite.x >> 16)
                        - world.spawner.mothership.sprite.boxRight * 0.6f)
                    : -1;
            }

            // The mothership wins only when strictly closer than the nearest slot target.
            if (dist < nearestDist && dist > 0) {
                world.spawner.mothership.hitByBullet(getPower());
                deactivate();
                return;
            }
        }

        if (nearestDist != 8000000) {
            switch (nearestKind) {
                case 0:
                case 1:
                    world.spawnSlots[nearestSlot].hitByBullet(getPower(), true);
                    break;
                case 2:
                    switch (GameState.weapon) {
                        case 3: case 4: case 5:
                            world.spawnSlots[nearestSlot].hitByBullet(getPower() + spreadDamage[GameState.weapon - 3], false);
                            break;
                        default:
                            world.spawnSlots[nearestSlot].hitByBullet(getPower(), true);
                            break;
                    }
                    break;
                default:
                    break;
            }
            // deactivate() runs only when something was actually hit.
            deactivate();
        }
    }

    /**
     * Hits every target near the closest one. Each further hit gets 0.8 times the previous damage.
     */
    private void autoFireAll(int targetSide) {
        int[][] ranked = new int[15][];
        for (int i = 0; i < 15; i++)
            ranked[i] = new int[] { 0, -1 };

        int pixelDist = 0;
        float baseDamage = getPower();
        int qualified  = 0;

        for (int i = 0; i < 15; i++) {
            if (!world.spawnSlots[i].sprite.active) continue;
            // Unlike autoFire, this skips slots whose sprite.state is 10 instead of checking
            // canBeHit().
            if (world.spawnSlots[i].sprite.state == 10) continue;
            if (!(world.spawnSlots[i].health > 0.0f)) continue;
            if (world.spawnSlots[i].facing == targetSide) continue;

            int dist;
            if (targetSide == 1)
                dist = sprite.x - world.spawnSlots[i].sprite.x >> 16;
            else
                dist = world.spawnSlots[i].sprite.x - sprite.x >> 16;
            if (dist + (Math.abs(sprite.vx) >> 16) < 0) continue; // behind the step's start, as in autoFire

            ranked[qualified][0] = i;
            ranked[qualified][1] = dist;
            qualified++;
        }

        if (qualified > 0) {
            sortByDistance(ranked, qualified);
            // After the sort, the nearest distance is the centre of the hit window.
            pixelDist = ranked[0][1];
        }

        if (GameState.bossStage && world.spawner.mothership.sprite.active && world.spawner.mothership.hasReachedBottom()) {
            PlayerSprite p = world.player;
            boolean touchingMothership   = GameManager.engine.renderer.hitTest(
                p.sprite.x >> 16, p.sprite.screenY, p.sprite.boxLeft, p.sprite.boxRight,
                p.sprite.boxTop, p.sprite.boxBottom,
                world.spawner.mothership.sprite.image,
                world.spawner.mothership.sprite.x >> 16,
                world.spawner.mothership.sprite.screenY);

            if (touchingMothership) {
                world.spawner.mothership.hitByBullet(getPower());
                deactivate();
                // With pixelDist at 0, the window is centred on zero distance.
                pixelDist = 0;
            } else {
                int mshipDist;
                if (world.spawner.mothership.sprite.x > p.sprite.x) {
                    mshipDist = p.direction == 2
                        ? (world.spawner.mothership.sprite.x - p.sprite.x >> 16)
                            - world.spawner.mothership.sprite.boxLeft
                        : -1;
                } else {
                    mshipDist = p.direction == 1
                        ? (int)((p.sprite.x - world.spawner.mothership.sprite.x >> 16)
                            - world.spawner.mothership.sprite.boxRight * 0.6f)
                        : -1;
                }

                if (mshipDist > 0) {
                    if (qualified > 0) {
                        // If the mothership is closer, it takes full damage and becomes the window
                        // centre. Slot targets then start at 0.8 times that damage.
                        if (ranked[0][1] > mshipDist) {
                            world.spawner.mothership.hitByBullet(baseDamage);
                            pixelDist = mshipDist;
                            baseDamage *= 0.8f;
                        } else if (mshipDist - ranked[0][1] < (GameState.weapon - 3) * 10 + 40) {
                            world.spawner.mothership.hitByBullet(baseDamage);
                        }
                    } else if (ranked[0][1] < mshipDist) {
                        world.spawner.mothership.hitByBullet(getPower());
                        deactivate();
                        pixelDist = mshipDist;
                    }
                }
            }
        }

        if (qualified > 0) {
            // hit every target within this range of the chosen distance, each with less power
            int window = (GameState.weapon - 3) * 10 + 40;
            for (int j = 0; j < qualified; j++) {
                if (Math.abs(ranked[j][1] - pixelDist) < window) {
                    fire(ranked[j][0], world.spawnSlots[ranked[j][0]].kind, baseDamage);
                    baseDamage *= 0.8f;
                }
            }
            deactivate();
        }
    }

    public void setWeapon(int weapon) {
        this.weapon    = weapon;
        this.baseValue = powerLevels[this.weapon];
    }

    /**
     * In-place ascending bubble sort on [1]. Equal distances keep their order because swaps happen
     * only on >. The sorted tail after the last swap is skipped. A count of 1 or less does
     * nothing.
     */
    public void sortByDistance(int[][] data, int count) {
        int last = count - 1;
        while (last > 0) {
            int swapAt = 0;
            for (int i = 0; i < last; i++) {
                if (data[i][1] > data[i + 1][1]) {
                    int savedSlot = data[i][0];
                    int savedDist = data[i][1];
                    data[i][0]     = data[i + 1][0];
                    data[i][1]     = data[i + 1][1];
                    data[i + 1][0] = savedSlot;
                    data[i + 1][1] = savedDist;
                    swapAt = i;
                }
            }
            last = swapAt;
        }
    }

    public float getPower() {
        // The critical hit is rolled on every call, so separate calls can return different power.
        return baseValue + rollCritical();
    }

    public void setBonus(int b) {
        this.bonus = b;
    }

    public float rollCritical() {
        // Adds GameState.critDamage when the roll is at or below the weapon's chance. A chance of 0
        // never adds anything.
        return critChances[weapon] > 0 && GameState.randomInt(100) <= critChances[weapon]
            ? GameState.critDamage : 0f;
    }

    public void update() {
        if (world == null) return;

        // Fires at side 2 when vx is positive, otherwise at side 1.
        int side = sprite.vx > 0 ? 2 : 1;

        switch (GameState.weapon) {
            case 0: case 1: case 2:
                autoFire(side);
                break;
            case 3: case 4: case 5:
                autoFireAll(side);
                break;
            case 6: case 7: case 8:
                autoFire(side);
                break;
            // weapon 9 and above fires nothing.
            default:
                break;
        }
    }
}
