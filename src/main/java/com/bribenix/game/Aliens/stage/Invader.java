package com.bribenix.game.Aliens.stage;

import oms.GameEngine.Sprite;

/**
 * hasLanded reads only the sprite's vy and screenY, not pieceIndex or facing.
 */
public class Invader extends Sprite {
    public float spinAngle = 0.0f;
    public int pieceIndex = 0;
    public int facing = 0;

    public boolean hasLanded() {
        return this.sprite.vy > 0 && this.sprite.screenY >= 260;
    }
}
