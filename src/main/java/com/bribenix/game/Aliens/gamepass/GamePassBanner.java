/*
 * Runs a short banner animation, one step per update call. The state starts at -1, which makes
 * update return at once and draw nothing. reset starts the banner at state 0. Each later update
 * moves through the stages unless the game is paused, then draws two sprites driven by progress.
 * Once the final pause ends, the banner goes back to -1 and pushes one request to the engine's
 * object pool.
 */
package com.bribenix.game.Aliens.gamepass;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;

public class GamePassBanner {
    /**
     * The value -1 means the banner is inactive. Only reset moves it out of this state.
     */
    private int state = -1;
    private float progress;
    private int frameCounter;

    public void reset() {
        state = 0;
        progress = 0.0F;
        frameCounter = 0;
        GameManager.ads.resetPosition();
        GameManager.setAdsEnabled(true);
    }

    public void update() {
        if (state == -1) {
            return;
        }

        // States: 0 fade in, 1 hold, 2 fade out, 3 short pause before returning to the menu
        if (!GameState.gamePaused) {
            switch (state) {
                case 0:
                    // Fading in takes about ten updates of 0.1 each. The value is clamped to
                    // exactly 1.0 before the hold starts.
                    progress += 0.1F;
                    if (progress >= 1.0F) {
                        progress = 1.0F;
                        state = 1;
                    }
                    break;
                case 1:
                    // The counter is pre-incremented, so the hold ends on the 111th unpaused
                    // update.
                    if (++frameCounter > 110) {
                        state = 2;
                        frameCounter = 0;
                    }
                    break;
                case 2:
                    // Fading out is twice as fast as fading in, taking about five updates.
                    progress -= 0.2F;
                    if (progress <= 0.0F) {
                        state = 3;
                        progress = 0.0F;
                    }
                    break;
                case 3:
                    // The counter was zeroed when the hold ended, so this pause lasts seven
                    // updates.
                    if (++frameCounter > 6) {
                        state = -1;
                        GameManager.engine.objectPool.push(0, 1, 0);
                    }
                    break;
            }
        }

        // Drawing still happens while paused, so the banner stays on screen frozen. For example, a
        // 640-wide screen gives a scale of 20.
        float scale = GameState.screenWidth / 32.0F;
        GameManager.engine.renderer.drawScaled(
                R.drawable.act_menu0008,
                GameState.screenWidth >> 1,
                160, 6, 0.0F, scale, progress * 2.75F, (short) 0, (short) 0);

        GameManager.engine.renderer.drawScaled(
                R.drawable.act_gamepass00,
                GameState.screenWidth >> 1,
                160, 6, 0.0F, 1.0F, progress, (short) 0, (short) 0);
    }
}
