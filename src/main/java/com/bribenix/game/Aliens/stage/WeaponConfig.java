package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.core.GameState;

/**
 * Three parallel arrays, each indexed 0 to 2.
 */
public class WeaponConfig {

    final GameOverScreen owner;

    public int[] durations;
    public int[] thresholds;
    public float[] multipliers;

    public WeaponConfig(GameOverScreen owner) {
        this.owner = owner;
        this.durations = new int[3];
        this.thresholds = new int[3];
        this.multipliers = new float[3];
    }

    public void initDefaults() {
        // Thresholds ascend from 128 to 238. Durations are half of screenWidth, for example 480
        // gives 240.
        this.multipliers[0] = 1.8f;
        this.multipliers[1] = 1.0f;
        this.multipliers[2] = 1.0f;
        for (int i = 0; i < 3; i++) {
            this.durations[i] = GameState.screenWidth >> 1;
        }
        this.thresholds[0] = 128;
        this.thresholds[1] = 188;
        this.thresholds[2] = 238;
    }
}
