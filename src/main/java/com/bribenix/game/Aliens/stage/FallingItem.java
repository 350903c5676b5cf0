/*
 * An item icon that rises up the screen in 16.16 fixed point until it passes y 40. It is drawn
 * relative to the scroll position, with an optional number below it.
 */
package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.core.GameState;

public final class FallingItem {
	public int x;
	public int y;
	public int frame;
	public boolean active;
	public boolean showAmount;
	final ItemSpawner owner;

	public FallingItem(ItemSpawner spawner) {
		owner = spawner;
		active = false;
		showAmount = false;
	}

	public void update() {
		if (this.active) {
			int screenX, screenY;

			if (!GameState.gamePaused) {
				// 0x34000 is 3.25 pixels per frame, so an item started at y 200 deactivates on the
				// 50th unpaused update.
				this.y -= 0x34000;
			}

			screenY = this.y >> 16;
			if (screenY < 40) {
				this.active = false;
			} else {
				screenX = this.x - (GameState.scrollX >> 0x10);
				GameManager.engine.renderer.draw(owner.iconIds[this.frame], screenX,
						screenY, 6);

				if (this.showAmount) {
					// Frames below 12 show that frame's ammo amount, and the others show the
					// spawner's last price.
					if (this.frame < 12) {
						screenY += 0x17;
						GameState.drawNumber(owner.ammoAmounts[this.frame],
								screenX, screenY, 12, 6, 2, GameState.numberSprites);
					} else {
						screenY += 0x17;
						GameState.drawNumber(owner.lastPrice, screenX, screenY, 12, 6, 2,
								GameState.numberSprites);
					}
				}
			}
		}
	}

	public void activate(int x, int y, int frame) {
		this.active = true;
		this.showAmount = true;
		this.frame = frame;
		this.x = x;
		this.y = y << 16;
	}
}
