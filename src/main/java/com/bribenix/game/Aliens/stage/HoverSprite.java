/*
 * Moves a sprite sideways with a horizontal velocity of 4718592 (72 << 16 in fixed point), left
 * when direction is 1 and right otherwise, and deactivates it once it is more than 10 pixels past
 * either screen edge.
 */
package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.core.GameState;

public class HoverSprite extends AutoAimer {
    private final int MAX_SPEED = 4718592;
    private final int[] FRAMES_0 = new int[1];
    private final int[][] FRAME_SETS = new int[][]{this.FRAMES_0};
    private final int[][] ANIM_TABLE = new int[][]{{0, 0, 0, 0, 0, 0, 4, 1}};

    public HoverSprite(Battle manager) {
        super(manager);
        this.sprite.actionTable = this.ANIM_TABLE;
        this.sprite.frameTable = this.FRAME_SETS;
    }

    @Override
    public void update() {
        if (this.direction == 1) {
            this.sprite.vx = -MAX_SPEED;
        } else {
            this.sprite.vx = MAX_SPEED;
        }

        // x is read before move, so the edge test uses the position from before this tick's
        // movement.
        int x = this.sprite.x >> 16;
        this.move();
        super.update();
        // leaving the screen on either side
        if (x < -10) {
            this.deactivate();
        } else if (x > GameState.screenWidth + 10) {
            this.deactivate();
        }

    }
}
