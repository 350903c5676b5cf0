package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.core.GameState;

public class HoverSprite extends AutoAimer {
    private final int MAX_SPEED = 4718592;
    private final int[] FRAMES_0 = new int[1];
    private final int[][] VELOCITIES = new int[][]{this.FRAMES_0};
    private final int[][] ANIM_TABLE = new int[][]{{0, 0, 0, 0, 0, 0, 4, 1}};

    public HoverSprite(Battle manager) {
        super(manager);
        this.sprite.actionTable = this.ANIM_TABLE;
        this.sprite.frameTable = this.VELOCITIES;
    }

    @Override
    public void update() {
        if (this.direction == 1) {
            this.sprite.vx = -4718592;
        } else {
            this.sprite.vx = 4718592;
        }

        int i = this.sprite.x >> 16;
        this.move();
        super.update();
        // leaving the screen on either side
        if (i < -10) {
            this.deactivate();
        } else if (i > GameState.screenWidth + 10) {
            this.deactivate();
        }

    }
}
