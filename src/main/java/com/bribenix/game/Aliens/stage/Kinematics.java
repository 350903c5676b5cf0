package com.bribenix.game.Aliens.stage;

public class Kinematics {
    final WaveManager owner;
    public boolean active;
    public float posX;
    public float posY;
    public float scale;
    public int frameIndex;
    public int frameCount;

    public Kinematics(WaveManager waveManager) {
        this.owner = waveManager;
        this.active = true;
        this.posX = 0.0F;
        this.posY = 0.0F;
        this.scale = 2.0F;
        this.frameIndex = 0;
        this.frameCount = 0;
    }
}
