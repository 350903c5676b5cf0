/*
 * Animates a banner with the stage number and lives, where state -1 hides it, 0 fades in, 1 holds
 * and 2 fades out. Each render call advances one step unless the game is paused, then draws. reset
 * restarts the fade in, and a new instance starts hidden.
 */
package com.bribenix.game.Aliens.hud;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;

public class ScoreBanner {
	private int state;
	private float progress;
	private int timer;

	public ScoreBanner() {
		this.state = -1;
	}

	public void reset() {
		this.state = 0;
		this.progress = 0.0f;
		this.timer = 0;
	}

	public void render() {
		if(this.state == -1)
			return;

		// While gamePaused is set the animation freezes, but the banner still draws at its
		// current opacity.
		if(!GameState.gamePaused) {
			switch(this.state) {
			case 0:
				// Takes about ten calls to reach 1.0, which is then clamped.
				this.progress += 0.1f;
				if(this.progress >= 1.0f) {
					this.progress = 1.0f;
					++this.state;
				}
				break;
			case 1:
				// Pre-increment, so the hold ends on the 41st call.
				if(++this.timer > 40) {
					this.state = 2;
					this.timer = 0;
				}
				break;
			case 2:
				this.progress -= 0.2f;
				if(this.progress <= 0.0f) {
					this.state = -1;
					this.progress = 0.0f;
				}
				break;
			}
		}

		float scale = GameState.screenWidth / 32.0f;

		int centerX = GameState.screenWidth >> 1;

		float opacity = this.progress;

		GameManager.engine.renderer.drawScaled(R.drawable.act_menu0008, centerX, 160, 7, 0.0f, scale, 2.75f * opacity, (short)0,(short)0);

		GameManager.engine.renderer.drawScaled(GameState.menuSprites[10], centerX - 40, 160, 7, 0.0f, 1.0f, opacity, (short) 0, (short) 0);

		// The shown stage is GameState.stage plus one.
		GameState.drawNumberScaled(GameState.stage + 1, centerX + 80, 160, opacity,
				34, 7, 0, GameState.menuSprites);

		// The lives row takes no progress value, so it does not fade with the rows above it.
		int lowerY = 160 + 70;
		GameManager.engine.renderer.draw(R.drawable.act_num000d, centerX + 4, lowerY, 7);
		GameState.drawNumber(GameState.lives, centerX + 14, lowerY, 14, 7, 0, GameState.numberSprites);
	}
}
