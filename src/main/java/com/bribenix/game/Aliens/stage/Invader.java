package com.bribenix.game.Aliens.stage;

import oms.GameEngine.Sprite;

/**
 * canFire reads only the sprite's vy and screenY, not the burst counters.
 */
public class Invader extends Sprite {
    public float spinAngle = 0.0f;
    public int burstCount = 0;
    public int burstLimit = 0;

    public boolean canFire() {
        return this.sprite.vy > 0 && this.sprite.screenY >= 260;
    }
}
