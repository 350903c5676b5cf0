package com.bribenix.game.Aliens.stage;

import oms.GameEngine.l;

/**
 * canFire reads only the inherited k and t, not the burst counters.
 */
public class Invader extends l {
    public float spinAngle = 0.0f;
    public int burstCount = 0;
    public int burstLimit = 0;

    public boolean canFire() {
        return this.k > 0 && this.t >= 260;
    }
}
