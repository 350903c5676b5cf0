package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.core.GameState;

/** Base for sprites that take damage and turn toward a target. */
public abstract class EnemyBase extends oms.GameEngine.Sprite {
    private final int leftBound = -150;
    private final int rightBound = 150;
    public Battle world;
    public PlayerSprite target;
    public int lastLaserShot;
    public int index;
    public int lastHelicopterFrame;
    public int facing;
    public float health;
    public float cooldown;
    public float speed;
    public float scale;
    public int kind;

    public EnemyBase() {
        target = null;
        lastLaserShot = -1;
        index = -1;
        lastHelicopterFrame = 0;
        facing = 1;
        health = 0.0f;
        cooldown = 0.0f;
        speed = 2.0f;
        scale = 1.0f;
        sprite.flags = 12288;
        kind = 0;
    }

    public void takeDamage(float amount) {
        health -= amount;
        if (health < 0.0f) {
            health = 0.0f;
        }
    }

    /**
     * A null or inactive target never collides. x is converted from 16.16 to pixels before the
     * test.
     */
    public boolean collidesWithTarget() {
        if (target == null || !target.isActive()) return false;
        int x = sprite.x >> 16;
        int targetX = target.sprite.x >> 16;
        return oms.GameEngine.Coords.overlaps(sprite.boxLeft, x, sprite.boxRight, target.sprite.boxLeft, targetX, target.sprite.boxRight);
    }

    /**
     * An equal x keeps the previous facing. While bossStage is set and the spawner is inactive,
     * the result is inverted.
     */
    public void updateFacing() {
        if (target != null && target.isActive()) {
            if (target.sprite.x > sprite.x) {
                facing = 2;
            } else if (target.sprite.x < sprite.x) {
                facing = 1;
            }
            if (GameState.bossStage && !world.spawner.active) {
                if (facing == 1) {
                    facing = 2;
                } else {
                    facing = 1;
                }
            }
        }
    }

    /**
     * screenX is measured relative to the scroll position in GameState.scrollX. The window is
     * -150 to screenWidth + 150.
     */
    public void despawnIfOffscreen() {
        if (!sprite.active) return;
        int screenX = (sprite.x - GameState.scrollX) >> 16;
        if (screenX < leftBound || screenX > GameState.screenWidth - leftBound) {
            deactivate();
            if (world != null) {
                // The spawned counter drops only for enemies that still have health (a kill has
                // already dropped it), and never below zero.
                if (health > 0.0f) {
                    leaveWave();
                }
            }
        }
    }

    /**
     * Gives this enemy's place in the wave back: spawned drops, never below zero, and kind 2 also
     * lowers WaveManager's kind2Count.
     */
    public void leaveWave() {
        if (world.spawner.spawned > 0) {
            world.spawner.spawned--;
            if (kind == 2) {
                WaveManager.addKind2Count(-1);
            }
        }
    }
}
