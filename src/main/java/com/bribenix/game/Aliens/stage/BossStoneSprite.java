package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.core.SoundEffects;
import oms.GameEngine.Renderer;
import oms.GameEngine.Sprite;

public class BossStoneSprite extends Sprite {
    public float speedX;
    public int delay;
    public int velocity;
    public int accel;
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
        this.data.frameTable = this.imageTable;
        this.data.actionTable = this.animTable;
    }

    private void launch() {
        if (this.data.timer >= this.delay) {
            this.data.vx = this.velocity;
            this.data.vy = this.accel;
            this.setAction(1, 0);
        }

    }

    private void moveAndHit() {
        this.data.vx = this.velocity;
        this.data.vy = this.accel;
        int i = this.data.x >> 16;
        int j = this.data.y >> 16;
        // stop horizontal movement once the landing column is reached
        if (this.data.vx > 0) {
            if (i >= this.targetX) {
                this.data.x = this.targetX << 16;
                this.data.vx = 0;
            }
        } else if (this.data.vx < 0 && i <= this.targetX) {
            this.data.x = this.targetX << 16;
            this.data.vx = 0;
        }

        if (j >= this.endY) {
            this.data.y = this.endY << 16;
            this.setAction(2, 0);
            SoundEffects.playBossDeath();
        }

        if (this.owner.player.isActive() && this.checkHit()) {
            if (this.data.x < this.owner.player.data.x) {
                this.owner.player.applyKnockback(this.speedX, 1);
            } else {
                this.owner.player.applyKnockback(this.speedX, 2);
            }
        }

    }

    private void animateStone() {
        // screen shake that fades out over the first 40 frames after landing
        if (this.data.timer < 40) {
            double angle = this.data.timer * 0.5235987755982988;
            int i = 40 - this.data.timer;
            double amplitude = i * 9 / 40;
            int shake = (int) (Math.sin(angle * this.data.timer) * amplitude);
            GameManager.engine.renderer.setScroll(0, shake);
        } else {
            GameManager.engine.renderer.setScroll(0, 0);
        }

        if (this.data.timer >= 48) {
            if ((this.data.timer - 48) % 7 < 4) {
                this.data.frame = 0;
            } else {
                this.data.frame = 1;
            }
        }

        this.data.image = this.data.frameTable[this.data.action][this.data.frame];
        if (this.data.timer >= 98) {
            this.deactivate();
        }

    }

    private void drawDust() {
        if (this.data.action == 2 && this.data.timer < 18) {
            int x = this.data.screenX;
            int y = this.data.screenY;
            int index = this.frameCounter++ / 3 % 6;
            Renderer renderer = GameManager.engine.renderer;
            int image = this.dustImages[index];
            renderer.getTileAt(image, x, y, 2);
            int tile = GameManager.engine.renderer.getTileAt(this.dustImages[index], x, y, 2);
            if (tile != -1) {
                GameManager.engine.renderer.setTileAlt(tile, 1);
            }
        }

    }

    private void drawStone() {
        int i = this.targetX - (GameState.timeLeft >> 16);
        Renderer renderer = GameManager.engine.renderer;
        renderer.getTileAt(R.drawable.act_boss00stone01, i, 255, this.data.layer);
    }

    public void spawn(float speed, int wait, int landX, boolean fromLeft) {
        this.speedX = speed;
        this.delay = wait;
        this.accel = 2490368;
        float ratio = 18022400 / this.accel;
        this.velocity = GameState.randomInt(18) + 8;
        this.velocity <<= 16;
        if (!fromLeft) {
            this.velocity = -this.velocity;
        }

        // start far enough to the side to reach landX while falling
        this.targetX = (int)(ratio * this.velocity);
        int startX = landX - (this.targetX >> 16);
        this.targetX = landX;
        this.frameCounter = 0;
        this.placeAt(startX, -20, 0);
        this.data.layer = 5;
        this.data.flags |= 12288;
    }

    @Override
    public void update(Renderer renderer) {
        this.data.flags |= 12288;
        this.data.timer++;
        switch(this.data.action) {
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
        return GameManager.engine.renderer.collidesEx(player.data.x >> 16, player.data.screenY, player.data.boxX, player.data.boxWidth, player.data.boxY, player.data.boxHeight, this.data.image, this.data.x >> 16, this.data.screenY);
    }
}
