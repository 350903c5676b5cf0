/*
 * Drives one boss stone through three states: state 0 waits until its tick count reaches the spawn
 * delay, state 1 falls diagonally toward a landing column and knocks back the player on contact,
 * and state 2 shakes the screen, blinks the stone and deactivates it. spawn works out the start
 * point so the fall ends on the requested column, and draw adds a landing image at that column
 * plus dust after landing. Positions and velocities are 16.16 fixed point.
 */
package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.core.SoundEffects;
import oms.GameEngine.Renderer;
import oms.GameEngine.Sprite;

public class BossStoneSprite extends Sprite {
    public float damage;
    public int delay;
    public int velocityX;
    public int velocityY;
    public int targetX;
    public int frameCounter;
    public final int startY = -20;
    public final int endY = 255;
    private final int[] stoneImages = new int[]{R.drawable.act_boss00stone00, 0};
    private final int[][] imageTable = new int[][]{this.stoneImages, this.stoneImages, this.stoneImages};
    private final int[] dustImages = new int[]{R.drawable.act_boss00_dust00, R.drawable.act_boss00_dust01, R.drawable.act_boss00_dust02, R.drawable.act_boss00_dust03, R.drawable.act_boss00_dust04, R.drawable.act_boss00_dust05};
    private final int[][] animTable = new int[][]{{0, 0, 0, 0, 0, 0, 192, 1}, {0, 0, 0, 0, 0, 0, 20672, 1}, {0, 0, 0, 0, 0, 0, 20672, 2}};
    public Battle owner;

    public BossStoneSprite(Battle manager) {
        this.owner = manager;
        this.sprite.frameTable = this.imageTable;
        this.sprite.actionTable = this.animTable;
    }

    private void launch() {
        // Velocities reach the sprite only once ticks reach the delay set by spawn.
        if (this.sprite.ticks >= this.delay) {
            this.sprite.vx = this.velocityX;
            this.sprite.vy = this.velocityY;
            this.setState(1, 0);
        }

    }

    private void moveAndHit() {
        // Velocities are restored every tick, so the column clamp below applies again each tick
        // instead of leaving vx at zero.
        this.sprite.vx = this.velocityX;
        this.sprite.vy = this.velocityY;
        int x = this.sprite.x >> 16;
        int y = this.sprite.y >> 16;
        // stop horizontal movement once the landing column is reached
        if (this.sprite.vx > 0) {
            if (x >= this.targetX) {
                this.sprite.x = this.targetX << 16;
                this.sprite.vx = 0;
            }
        } else if (this.sprite.vx < 0 && x <= this.targetX) {
            this.sprite.x = this.targetX << 16;
            this.sprite.vx = 0;
        }

        if (y >= this.endY) {
            this.sprite.y = this.endY << 16;
            this.setState(2, 0);
            SoundEffects.playBossDeath();
        }

        if (this.owner.player.isActive() && this.checkHit()) {
            // Knockback direction is 1 when the stone is left of the player and 2 otherwise,
            // comparing fixed-point x values.
            if (this.sprite.x < this.owner.player.sprite.x) {
                this.owner.player.applyKnockback(this.damage, 1);
            } else {
                this.owner.player.applyKnockback(this.damage, 2);
            }
        }

    }

    private void animateStone() {
        // screen shake that fades out over the first 40 frames after landing
        if (this.sprite.ticks < 40) {
            // 0.5235987755982988 is π/6. The amplitude falls from 9 toward 0 as ticks near 40; at
            // tick 3 the sine argument is 3π/2, so the view is pushed to minus the amplitude.
            double angle = this.sprite.ticks * 0.5235987755982988;
            double amplitude = (40 - this.sprite.ticks) * 9 / 40;
            int shake = (int) (Math.sin(angle * this.sprite.ticks) * amplitude);
            GameManager.engine.renderer.setScroll(0, shake);
        } else {
            GameManager.engine.renderer.setScroll(0, 0);
        }

        if (this.sprite.ticks >= 48) {
            // From tick 48 the stone blinks in a 7-tick cycle, four ticks on frame 0 and three on
            // frame 1, until it is removed at tick 98.
            if ((this.sprite.ticks - 48) % 7 < 4) {
                this.sprite.frame = 0;
            } else {
                this.sprite.frame = 1;
            }
        }

        this.sprite.image = this.sprite.frameTable[this.sprite.state][this.sprite.frame];
        if (this.sprite.ticks >= 98) {
            this.deactivate();
        }

    }

    private void drawDust() {
        if (this.sprite.state == 2 && this.sprite.ticks < 18) {
            int x = this.sprite.screenX;
            int y = this.sprite.screenY;
            // Each dust image is held for three draw calls and the six-image cycle repeats every
            // 18; frameCounter 7 gives index 2. A second copy is drawn mirrored when the renderer
            // returns a handle.
            int index = this.frameCounter++ / 3 % 6;
            GameManager.engine.renderer.draw(this.dustImages[index], x, y, 2);
            int handle = GameManager.engine.renderer.draw(this.dustImages[index], x, y, 2);
            if (handle != -1) {
                GameManager.engine.renderer.setMirror(handle, 1);
            }
        }

    }

    private void drawStone() {
        // targetX is a world pixel, so the fixed-point scroll is shifted down and subtracted to
        // get the screen column.
        int screenX = this.targetX - (GameState.scrollX >> 16);
        GameManager.engine.renderer.draw(R.drawable.act_boss00stone01, screenX, endY, this.sprite.layer);
    }

    public void spawn(float damage, int wait, int landX, boolean fromLeft) {
        this.damage = damage;
        this.delay = wait;
        // Falls 38 pixels per tick (38 << 16).
        this.velocityY = 2490368;
        // 18022400 is 275 << 16, the drop from startY to endY; integer division by the fall speed
        // gives 7 ticks.
        float fallTicks = 18022400 / this.velocityY;
        this.velocityX = GameState.randomInt(18) + 8;
        this.velocityX <<= 16;
        if (!fromLeft) {
            this.velocityX = -this.velocityX;
        }

        // start far enough to the side to reach landX while falling
        this.targetX = (int)(fallTicks * this.velocityX);
        // targetX still holds the travel here: with velocityX 10 << 16, 7 × 655360 shifted down is
        // 70 pixels, so a landing at 300 starts from 230 from the left or 370 from the right.
        int startX = landX - (this.targetX >> 16);
        this.targetX = landX;
        this.frameCounter = 0;
        this.placeAt(startX, startY, 0);
        this.sprite.layer = 5;
        this.sprite.flags |= 12288;
    }

    @Override
    public void animate(Renderer renderer) {
        this.sprite.flags |= 12288;
        this.sprite.ticks++;
        switch(this.sprite.state) {
            case 0:
                this.launch();
                break;
            case 1:
                this.moveAndHit();
                break;
            case 2:
                this.animateStone();
            default:
                break;
        }

    }

    @Override
    public void draw(Renderer renderer) {
        this.drawStone();
        this.drawDust();
        super.draw(renderer);
    }

    public boolean checkHit() {
        PlayerSprite player = this.owner.player;
        return GameManager.engine.renderer.hitTest(player.sprite.x >> 16, player.sprite.screenY, player.sprite.boxLeft, player.sprite.boxRight, player.sprite.boxTop, player.sprite.boxBottom, this.sprite.image, this.sprite.x >> 16, this.sprite.screenY);
    }
}
