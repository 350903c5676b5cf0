package com.bribenix.game.Aliens.stage;

/**
 * Adds only the speed and damage fields. Nothing in this class sets them.
 */
public class Projectile extends oms.GameEngine.l {
    public float speed;
    public int damage;
}
