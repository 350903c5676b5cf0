/*
 * Holds one set of values owned by a WaveManager: an active flag, health, damage, attack interval,
 * and a spawn interval with its timer. It starts active, with attackInterval 2 and every other
 * value zero.
 */
package com.bribenix.game.Aliens.stage;

public class Kinematics {
    final WaveManager owner;
    public boolean active;
    public float health;
    public float damage;
    public float attackInterval;
    public int spawnInterval;
    public int spawnTimer;

    public Kinematics(WaveManager waveManager) {
        this.owner = waveManager;
        this.active = true;
        this.health = 0.0F;
        this.damage = 0.0F;
        this.attackInterval = 2.0F;
        this.spawnInterval = 0;
        this.spawnTimer = 0;
    }
}
