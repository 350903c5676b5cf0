package com.bribenix.game.Aliens.stage;

/**
 * Adds only the health and damage fields. Nothing in this class sets them.
 */
public class Projectile extends oms.GameEngine.Sprite {
    public float health;
    public int damage;
}
