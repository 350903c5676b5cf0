package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.items.MenuButton;

public class GameOverScreen {
    private static final int[] TITLE_IDS = new int[]{R.drawable.act_num0000, R.drawable.act_num0001, R.drawable.act_num0002,
            R.drawable.act_num0003, R.drawable.act_num0004, R.drawable.act_num0005, R.drawable.act_num0006,
            R.drawable.act_num0007, R.drawable.act_num0008, R.drawable.act_num0009, R.drawable.act_num000e,
            R.drawable.act_num000a, R.drawable.act_num000c};
    private WeaponConfig tileScales;
    private MenuButton[] menuButtons;
    // -1: idle, 0: title zooming in, 1: waiting, 2: buttons shown
    private int state;
    private int mode;
    private int spriteCount;
    private int timer;
    private int delay;

    public GameOverScreen() {
        tileScales = new WeaponConfig(this);
        state = -1;
        menuButtons = new MenuButton[3];
        for (int i = 0; i < 3; i++) {
            menuButtons[i] = new MenuButton();
        }
    }

    private void drawPanel() {
        float anim = GameState.screenWidth / 32.0F;
        GameManager.engine.renderer.drawScaled(R.drawable.act_menu0008, GameState.screenWidth >> 1, 160, 7, 0.0F, anim, 10.0F, (short) 0, (short) 0);
        if (mode == 0) {
            GameManager.engine.renderer.draw(R.drawable.act_gameover00, tileScales.x[0], tileScales.y[0], 7, 0.0F, tileScales.scale[0]);
        } else {
            GameManager.engine.renderer.draw(R.drawable.act_gameover0100, tileScales.x[0], tileScales.y[0], 7, 0.0F, tileScales.scale[0]);
        }

    }

    public void start() {
        tileScales.initDefaults();
        state = 0;
        timer = 0;
        spriteCount = 2;

        for (int i = 0; i < 2; i++) {
            menuButtons[i].reset();
        }

        if (GameState.lives == 0) {
            mode = 0;
            delay = 80;
            GameManager.engine.renderer.load(7, R.raw.opeapp);
        } else {
            mode = 1;
            delay = 10;
            GameManager.engine.renderer.load(8, R.raw.opeapp);
        }

    }

    public void resetSprites() {
        GameState.activeSlot = -1;

        for (int i = 0; i < 3; i++) {
            menuButtons[i].ownerId = -1;
            menuButtons[i].scale = 1.0F;
        }

    }

    public void update() {
        if (state != -1) {
            switch(this.state) {
                case 0:
                    tileScales.scale[0] -= 0.15F;
                    if (tileScales.scale[0] <= 1.0F) {
                        tileScales.scale[0] = 1.0F;
                        state = 1;
                    }
                    break;
                case 1:
                    ++timer;
                    if (timer > delay) {
                        if (mode == 0) {
                            GameManager.engine.objectPool.push(0, 0, 0);
                            state = -1;
                        } else {
                            spawnSprites();
                            state = 2;
                        }
                    }
                    break;
                default:
                    break;
            }
            if (mode == 0) {
                drawMain();
            } else {
                render();
            }
        }

    }

    public void stop() {
        state = -1;
        if (mode == 0) {
            GameManager.engine.renderer.unload(7);
        } else {
            GameManager.engine.renderer.unload(8);
        }

    }

    public void drawMain() {
        drawText();
    }

    public void drawText() {
        drawPanel();
        int i = tileScales.x[1] + 26;
        GameState.drawNumber(GameState.stage + 1, i, tileScales.y[1], 14, 7, 0, GameState.numberSprites);
        i = tileScales.x[1] - 14;
        GameManager.engine.renderer.draw(TITLE_IDS[12], i, tileScales.y[1], 7);
        i = tileScales.x[2];
        GameManager.engine.renderer.draw(TITLE_IDS[10], i, tileScales.y[2], 7);
        GameManager.engine.renderer.draw(TITLE_IDS[11], i - 24, tileScales.y[2] - 2, 7);
        i = tileScales.x[2] + 14;
        GameState.drawNumber(GameState.totalKills, i, tileScales.y[2], 14, 7, 0, TITLE_IDS);
    }

    public void spawnSprites() {
        resetSprites();
        spriteCount = 3;
        menuButtons[0].setupAt(9, 75, 280, 0, 7);
        menuButtons[1].setupAt(15, GameState.screenWidth - 79, 280, 0, 7);
        menuButtons[2].setupAt(16, GameState.screenWidth >> 1, 280, 0, 7);
    }

    public void render() {
        drawPanel();
        drawCounter();
        drawSprites();
    }

    public void drawCounter() {
        int y = tileScales.y[1] + 20;
        int x = tileScales.x[2] - 4 + 8;
        GameManager.engine.renderer.draw(R.drawable.act_num000d, x, y, 7);
        x = tileScales.x[2] + 6 + 8;
        GameState.drawNumber(GameState.lives, x, y, 14, 7, 0, GameState.numberSprites);
    }

    public void drawSprites() {
        GameState.dispatchTouches(menuButtons, 0, spriteCount);

        for (int i = 0; i < spriteCount; i++) {
            menuButtons[i].draw();
        }

    }
}
