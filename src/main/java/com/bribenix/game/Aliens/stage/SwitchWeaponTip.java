package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;

public class SwitchWeaponTip {

    /**
     * Kept separate from HouseTip's offset, so the two bob independently.
     */
    public static int scrollOffset;
    public static int scrollDirection;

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
                switch (scrollDirection) {
                    case 0:
                        scrollOffset -= 122880;
                        if (scrollOffset >> 16 < -8) {
                            scrollOffset = -524288;
                            scrollDirection = 1;
                        }
                        break;
                    case 1:
                        scrollOffset += 122880;
                        if (scrollOffset >> 16 > 8) {
                            scrollOffset = 524288;
                            scrollDirection = 0;
                        }
                        break;
                }
            }
            
            oms.GameEngine.Renderer renderer = GameManager.engine.renderer;

            int hudY = 40 + 20;
            
            // Only the arrow bobs, around y 60. The panel stays at 136.
            renderer.draw(
                R.drawable.act_switchweapontip00, x,
                60 + (scrollOffset >> 16),
                7
            );
        }
    }
}
