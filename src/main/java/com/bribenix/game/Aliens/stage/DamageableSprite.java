/*
 * Holds a sprite's combat values, starting at 100 health, and lowers health by each hit.
 */
package com.bribenix.game.Aliens.stage;

/** Sprite with a health value that damage reduces. */
public class DamageableSprite extends oms.GameEngine.Sprite {
    public Battle owner;
    public int state;
    public float health;
    public float maxHealth;
    public float attackDamage;
    public int lastHit;
    public int lastHelicopterCall;
    public int facing;

    public DamageableSprite() {
        state = 0;
        health = 100.0f;
        attackDamage = 0.0f;
        lastHelicopterCall = -1;
    }

    public void takeDamage(float amount) {
        health -= amount;
        // Overkill floors at zero: 10 health taking 15 ends at 0, not -5.
        if (health < 0.0f) {
            health = 0.0f;
        }
    }
}
