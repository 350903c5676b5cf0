package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.core.GameState;

public class BossSpawner {
    private final int maxBosses = 3;
    private final int columnWidth = 240;
    private boolean flipped;
    private int pendingCount;
    private int spawnedCount;
    private int cooldown;
    private float speed;
    private BossStoneSprite[] bosses;
    private Battle game;

    public BossSpawner(Battle manager) {
        this.game = manager;
        this.bosses = new BossStoneSprite[3];

        for (int i = 0; i < 3; i++) {
            this.bosses[i] = new BossStoneSprite(manager);
        }

    }

    public void reset() {
        for (int i = 0; i < 3; ++i) {
            this.bosses[i].deactivate();
        }

        this.pendingCount = 0;
    }

    public void start(int start, float spr, int count) {
        // stones come from the left unless the run would pass the end of the world
        if (count * 240 + start < this.game.scroller.getWorldWidth()) {
            this.flipped = true;
        } else {
            this.flipped = false;
        }

        this.pendingCount = count;
        this.spawnedCount = 0;
        this.speed = spr;
        this.spawnOne();
    }

    public void update() {
        for (int i = 0; i < 3; i++) {
            if (this.bosses[i].sprite.active) {
                this.bosses[i].step(GameManager.engine.renderer);
                this.bosses[i].animate(GameManager.engine.renderer);
            }
        }

        if (this.pendingCount > 0) {
            --this.cooldown;
            if (this.cooldown == 0) {
                this.spawnOne();
            }
        }

    }

    public void draw() {
        for (int i = 0; i < 3; i++) {
            if (this.bosses[i].sprite.active) {
                this.bosses[i].draw(GameManager.engine.renderer);
            }
        }

    }

    public void spawnOne() {
        int i = GameState.randomInt(20) + 20;
        int offset = this.game.player.sprite.x >> 16;

        for (int i1 = 0; i1 < 3; i1++) {
            if (!this.bosses[i1].sprite.active) {
                this.bosses[i1].spawn(this.speed, i, offset, this.flipped);
                this.spawnedCount++;
                break;
            }
        }

        if (this.spawnedCount >= this.pendingCount) {
            this.pendingCount = 0;
        }

        this.cooldown = GameState.randomInt(70) + 30;
    }

    public boolean isIdle() {
        for (int i = 0; i < 3; i++) {
            if (this.bosses[i].sprite.active) {
                return false;
            }
        }

        return true;
    }
}
