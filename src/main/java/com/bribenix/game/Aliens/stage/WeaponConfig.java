/*
 * Holds x, y and scale for three items of a GameOverScreen. The arrays stay zero until
 * initDefaults fills them.
 */
package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.core.GameState;

public class WeaponConfig {

    final GameOverScreen owner;

    public int[] x;
    public int[] y;
    public float[] scale;

    public WeaponConfig(GameOverScreen owner) {
        this.owner = owner;
        this.x = new int[3];
        this.y = new int[3];
        this.scale = new float[3];
    }

    /**
     * All three share one x, and entry 0 alone is enlarged.
     */
    public void initDefaults() {
        // y ascends from 128 to 238. x is half of screenWidth, for example 480 gives 240.
        this.scale[0] = 1.8f;
        this.scale[1] = 1.0f;
        this.scale[2] = 1.0f;
        for (int i = 0; i < 3; i++) {
            this.x[i] = GameState.screenWidth >> 1;
        }
        this.y[0] = 128;
        this.y[1] = 188;
        this.y[2] = 238;
    }
}
