package com.bribenix.game.Aliens.stage;

public class Countdown {
    public boolean ready;
    public int countdown;
    final WaveSpawner owner;

    public Countdown(WaveSpawner spawner) {
        this.owner = spawner;
        this.ready = true;
        this.countdown = 0;
    }

    /**
     * Clears ready and clamps the count to 499. Nothing here sets ready back to true.
     */
    public void arm(int ticks) {
        this.ready = false;
        this.countdown = ticks;
        if (this.countdown > 499) {
            this.countdown = 499;
        }
    }

    /**
     * At 0 or below, returns false and leaves the count unchanged.
     */
    public boolean tick() {
        if (this.countdown > 0) {
            --this.countdown;
            return true;
        } else {
            return false;
        }
    }

    public void extend(int ticks) {
        this.countdown += ticks;
        if (this.countdown > 499) {
            this.countdown = 499;
        }
    }
}
