package com.bribenix.game.Aliens.stage;

public class Slot2 {
    final RoadManager owner;
    int hp;
    int cooldown;
    boolean alive;

    /**
     * Starts alive with zero cooldown; hp stays at its default 0.
     */
    Slot2(RoadManager timer) {
        this.owner = timer;
        this.cooldown = 0;
        this.alive = true;
    }
}
