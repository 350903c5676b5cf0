package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;

public class HouseTip {

    public static int bobOffset;
    public static int bobDirection;

    public static void reset() {
        bobOffset = 0;
        bobDirection = 0;
    }

    /**
     * Shown only while stage is 0 or less and houseTipPending is set.
     */
    public static void draw(int centerX, int baseY) {
        if (GameState.stage <= 0 && GameState.houseTipPending) {
            GameManager.engine.renderer.draw(R.drawable.act_housetip00, centerX, baseY - 56, 1);

            if (!GameState.gamePaused) {
                // The offset is 16.16 fixed point. It moves 122880 per frame, which is 1.875
                // units. Past 8 units it snaps to 524288, which is 8 << 16, and reverses. It is
                // frozen while gamePaused is set.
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

            GameManager.engine.renderer.draw(
                R.drawable.act_housetip01,
                centerX,
                (bobOffset >> 16) + baseY, 1
            );
        }
    }
}
