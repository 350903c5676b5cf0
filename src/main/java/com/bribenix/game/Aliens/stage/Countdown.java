package com.bribenix.game.Aliens.stage;

public class Countdown {
    public boolean locked;
    public int ammo;
    final WaveSpawner owner;

    public Countdown(WaveSpawner spawner) {
        this.owner = spawner;
        this.locked = true;
        this.ammo = 0;
    }

    /**
     * Clears locked and clamps the ammo to 499. Nothing here sets locked back to true.
     */
    public void arm(int ammo) {
        this.locked = false;
        this.ammo = ammo;
        if (this.ammo > 499) {
            this.ammo = 499;
        }
    }

    /**
     * At 0 or below, returns false and leaves the ammo unchanged.
     */
    public boolean consume() {
        if (this.ammo > 0) {
            --this.ammo;
            return true;
        } else {
            return false;
        }
    }

    public void extend(int amount) {
        this.ammo += amount;
        if (this.ammo > 499) {
            this.ammo = 499;
        }
    }
}
