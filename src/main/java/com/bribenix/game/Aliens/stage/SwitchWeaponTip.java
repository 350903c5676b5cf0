/*
 * Draws a switch-weapon hint only while GameState.switchTipPending is set: a fixed image at the
 * right edge and an arrow image that bobs up and down. The bob state sits in static fields, so it
 * carries over between calls and advances once per draw unless the game is paused.
 */
package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;

public class SwitchWeaponTip {

    /**
     * Fixed point 16.16, kept between -8 and 8 whole units after each step.
     */
    public static int bobOffset;
    /**
     * 0 moves the arrow up and 1 moves it down. Any other value freezes the bob, since the switch
     * has no default.
     */
    public static int bobDirection;

    public static void draw() {
        if (GameState.switchTipPending) {
            // The arrow's x comes from screenWidth minus 40, shifted 8 further when engine.viewWidth is
            // below 480.
            int x = GameState.screenWidth - 40;
            if (GameManager.engine.viewWidth < 480)
                x += 8;
            
            GameManager.engine.renderer.draw(
                R.drawable.act_switchweapontip01,
                GameState.screenWidth,
                40 + 96,
                7
            );
            if (!GameState.gamePaused) {
                // Same bob as HouseTip: 1.875 units per frame, reversing at ±8 units, and paused
                // while gamePaused is set.
                switch (bobDirection) {
                    case 0:
                        bobOffset -= 122880;
                        if (bobOffset >> 16 < -8) {
                            bobOffset = -524288;
                            bobDirection = 1;
                        }
                        break;
                    case 1:
                        bobOffset += 122880;
                        if (bobOffset >> 16 > 8) {
                            bobOffset = 524288;
                            bobDirection = 0;
                        }
                        break;
                }
            }
            
            // The arrow's y runs from 52 to 68, which is 60 plus the whole-unit offset.
            GameManager.engine.renderer.draw(
                R.drawable.act_switchweapontip00, x,
                60 + (bobOffset >> 16),
                7
            );
        }
    }
}
