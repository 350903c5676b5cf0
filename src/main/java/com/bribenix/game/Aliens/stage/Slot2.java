package com.bribenix.game.Aliens.stage;

public class Slot2 {
    final RoadManager owner;
    int startX;
    int houseStyle;
    boolean hasLoot;

    /**
     * Starts with loot and no house; startX stays at its default 0.
     */
    Slot2(RoadManager owner) {
        this.owner = owner;
        this.houseStyle = 0;
        this.hasLoot = true;
    }
}
