package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.core.GameState;

public final class FallingItem {
	public int x;
	public int y;
	public int frame;
	public boolean active;
	public boolean showTrail;
	final ItemSpawner owner;

	public FallingItem(ItemSpawner spawner) {
		owner = spawner;
		active = false;
		showTrail = false;
	}

	public void update() {
		if (this.active) {
			int _x, _y;

			if (!GameState.gamePaused) {
				this.y -= 0x34000;
			}

			_y = this.y >> 16;
			if (_y < 40) {
				this.active = false;
			} else {
				_x = this.x - (GameState.scrollX >> 0x10);
				GameManager.engine.renderer.draw(owner.iconIds[this.frame], _x,
						_y, 6);

				if (this.showTrail) {
					if (this.frame < 12) {
						_y += 0x17;
						GameState.drawNumber(owner.weaponCosts[this.frame],
								_x, _y, 12, 6, 2, GameState.numberSprites);
					} else {
						_y += 0x17;
						GameState.drawNumber(owner.lastPrice, _x, _y, 12, 6, 2,
								GameState.numberSprites);
					}
				}
			}
		}
	}

	public void activate(int _x, int _y, int per) {
		this.active = true;
		this.showTrail = true;
		this.frame = per;
		this.x = _x;
		this.y = _y << 16;
	}
}
