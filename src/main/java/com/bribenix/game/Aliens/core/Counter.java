package com.bribenix.game.Aliens.core;

public class Counter {
    public boolean active;
    public int frame;
    public int count;
    final SaveManager owner;

    /**
     * Starts active, with frame and count at zero.
     */
    public Counter(SaveManager owner) {
        this.owner = owner;
        reset();
    }

    public void reset() {
        active = true;
        frame = 0;
        count = 0;
    }
}
