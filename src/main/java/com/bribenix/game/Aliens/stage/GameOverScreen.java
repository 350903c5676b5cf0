/*
 * Shows an end-of-life overlay. With no lives left it is a game-over panel with the stage reached
 * and the kill count; otherwise it is a panel with the remaining lives and three menu buttons.
 * start picks the mode and loads a resource into renderer slot 7 or 8. update, called each frame,
 * both advances and draws: it shrinks the title to scale 1, waits a mode-dependent delay, then
 * either pushes an object pool request and goes idle or shows the buttons. stop unloads the slot
 * that start loaded.
 */
package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.items.MenuButton;

public class GameOverScreen {
    private static final int[] NUMBER_IDS = new int[]{R.drawable.act_num0000, R.drawable.act_num0001, R.drawable.act_num0002,
            R.drawable.act_num0003, R.drawable.act_num0004, R.drawable.act_num0005, R.drawable.act_num0006,
            R.drawable.act_num0007, R.drawable.act_num0008, R.drawable.act_num0009, R.drawable.act_num000e,
            R.drawable.act_num000a, R.drawable.act_num000c};
    private WeaponConfig layout;
    private MenuButton[] menuButtons;
    // -1: idle, 0: title zooming in, 1: waiting, 2: buttons shown
    private int state;
    /**
     * Set to 0 when start found no lives left and 1 otherwise; it selects the title image, the
     * delay, the resource slot and what is drawn.
     */
    private int mode;
    private int buttonCount;
    private int timer;
    /**
     * Frames to wait in state 1: 80 in mode 0, 10 in mode 1.
     */
    private int delay;

    public GameOverScreen() {
        layout = new WeaponConfig(this);
        state = -1;
        menuButtons = new MenuButton[3];
        for (int i = 0; i < 3; i++) {
            menuButtons[i] = new MenuButton();
        }
    }

    private void drawPanel() {
        // A stretched backdrop centred at y 160, scaled by screenWidth / 32 across and 10 down.
        GameManager.engine.renderer.drawScaled(R.drawable.act_menu0008, GameState.screenWidth >> 1, 160, 7, 0.0F, GameState.screenWidth / 32.0F, 10.0F, (short) 0, (short) 0);
        if (mode == 0) {
            GameManager.engine.renderer.draw(R.drawable.act_gameover00, layout.x[0], layout.y[0], 7, 0.0F, layout.scale[0]);
        } else {
            GameManager.engine.renderer.draw(R.drawable.act_gameover0100, layout.x[0], layout.y[0], 7, 0.0F, layout.scale[0]);
        }

    }

    public void start() {
        layout.initDefaults();
        state = 0;
        timer = 0;
        // Only two buttons are reset and drawn until showButtons raises the count to three.
        buttonCount = 2;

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

    public void resetButtons() {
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
                    // The title shrinks by 0.15 per frame, so a start scale of 2.5 would reach 1
                    // after 10 frames.
                    layout.scale[0] -= 0.15F;
                    if (layout.scale[0] <= 1.0F) {
                        layout.scale[0] = 1.0F;
                        state = 1;
                    }
                    break;
                case 1:
                    ++timer;
                    if (timer > delay) {
                        if (mode == 0) {
                            GameManager.engine.objectPool.push(0, 0, 0);
                            // This frame is still drawn below, because the idle check ran before
                            // the switch.
                            state = -1;
                        } else {
                            showButtons();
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
        int x = layout.x[1] + 26;
        // stage is shown one higher, so stage 0 appears as 1.
        GameState.drawNumber(GameState.stage + 1, x, layout.y[1], 14, 7, 0, GameState.numberSprites);
        x = layout.x[1] - 14;
        GameManager.engine.renderer.draw(NUMBER_IDS[12], x, layout.y[1], 7);
        x = layout.x[2];
        GameManager.engine.renderer.draw(NUMBER_IDS[10], x, layout.y[2], 7);
        GameManager.engine.renderer.draw(NUMBER_IDS[11], x - 24, layout.y[2] - 2, 7);
        x = layout.x[2] + 14;
        GameState.drawNumber(GameState.totalKills, x, layout.y[2], 14, 7, 0, NUMBER_IDS);
    }

    public void showButtons() {
        resetButtons();
        buttonCount = 3;
        menuButtons[0].setupAt(9, 75, 280, 0, 7);
        menuButtons[1].setupAt(15, GameState.screenWidth - 79, 280, 0, 7);
        // Buttons sit at y 280: one 75 pixels from the left, one 79 from the right and one
        // centred.
        menuButtons[2].setupAt(16, GameState.screenWidth >> 1, 280, 0, 7);
    }

    public void render() {
        drawPanel();
        drawLives();
        drawButtons();
    }

    public void drawLives() {
        int y = layout.y[1] + 20;
        int x = layout.x[2] - 4 + 8;
        GameManager.engine.renderer.draw(R.drawable.act_num000d, x, y, 7);
        x = layout.x[2] + 6 + 8;
        GameState.drawNumber(GameState.lives, x, y, 14, 7, 0, GameState.numberSprites);
    }

    public void drawButtons() {
        // Touches are routed to the visible buttons before they are drawn.
        GameState.dispatchTouches(menuButtons, 0, buttonCount);

        for (int i = 0; i < buttonCount; i++) {
            menuButtons[i].draw();
        }

    }
}
