package com.bribenix.game.Aliens.core;

public class Counter {
    public boolean locked;
    public int owned;
    public int ammo;
    final SaveManager owner;

    /**
     * Starts locked, with owned and ammo at zero.
     */
    public Counter(SaveManager owner) {
        this.owner = owner;
        reset();
    }

    public void reset() {
        locked = true;
        owned = 0;
        ammo = 0;
    }
}
