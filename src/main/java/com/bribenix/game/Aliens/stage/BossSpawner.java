/*
 * Runs a boss attack that drops a given number of stones from a fixed pool of three
 * BossStoneSprite objects. start fixes the side, damage and count and spawns the first stone at
 * once; update steps active stones and, while stones are pending, counts down a random cooldown
 * before spawnOne launches the next; isIdle turns true once no stone is active.
 */
package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.core.GameState;

public class BossSpawner {
    private final int maxStones = 3;
    private final int columnWidth = 240;
    private boolean fromLeft;
    private int pendingCount;
    private int spawnedCount;
    private int cooldown;
    private float damage;
    private BossStoneSprite[] stones;
    private Battle game;

    public BossSpawner(Battle manager) {
        this.game = manager;
        this.stones = new BossStoneSprite[maxStones];

        for (int i = 0; i < maxStones; i++) {
            this.stones[i] = new BossStoneSprite(manager);
        }

    }

    public void reset() {
        for (int i = 0; i < maxStones; ++i) {
            this.stones[i].deactivate();
        }

        // Clearing pendingCount stops update from spawning more; spawnedCount is reset by the next
        // start and cooldown by spawnOne.
        this.pendingCount = 0;
    }

    /**
     * For example, count 3 with playerX 100 needs 820 pixels, so the stones come from the left
     * only if the world is wider than that.
     */
    public void start(int playerX, float damage, int count) {
        // stones come from the left unless the run would pass the end of the world
        if (count * 240 + playerX < this.game.scroller.getWorldWidth()) {
            this.fromLeft = true;
        } else {
            this.fromLeft = false;
        }

        this.pendingCount = count;
        this.spawnedCount = 0;
        this.damage = damage;
        this.spawnOne();
    }

    public void update() {
        for (int i = 0; i < maxStones; i++) {
            if (this.stones[i].sprite.active) {
                this.stones[i].step(GameManager.engine.renderer);
                this.stones[i].animate(GameManager.engine.renderer);
            }
        }

        if (this.pendingCount > 0) {
            --this.cooldown;
            // A spawn happens only when the countdown lands exactly on zero; spawnOne rearms it.
            if (this.cooldown == 0) {
                this.spawnOne();
            }
        }

    }

    public void draw() {
        for (int i = 0; i < maxStones; i++) {
            if (this.stones[i].sprite.active) {
                this.stones[i].draw(GameManager.engine.renderer);
            }
        }

    }

    public void spawnOne() {
        int delay = GameState.randomInt(20) + 20;
        // Player x is 16.16 fixed point; the shift gives whole pixels.
        int playerX = this.game.player.sprite.x >> 16;

        // If all three stones are busy nothing spawns, but the cooldown below is still rearmed, so
        // the attempt repeats later.
        for (int i = 0; i < maxStones; i++) {
            if (!this.stones[i].sprite.active) {
                this.stones[i].spawn(this.damage, delay, playerX, this.fromLeft);
                this.spawnedCount++;
                break;
            }
        }

        // With count 2, start spawns the first stone (spawnedCount 1) and the next call makes it
        // 2, which zeroes pendingCount.
        if (this.spawnedCount >= this.pendingCount) {
            this.pendingCount = 0;
        }

        this.cooldown = GameState.randomInt(70) + 30;
    }

    public boolean isIdle() {
        for (int i = 0; i < maxStones; i++) {
            if (this.stones[i].sprite.active) {
                return false;
            }
        }

        return true;
    }
}
