package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.core.SoundEffects;

import oms.GameEngine.Renderer;
import oms.GameEngine.Sprite;

/**
 * Pickup that bobs in place. When it touches the player's halo, it grants ammo or coins and
 * then calls deactivate().
 */
public class WeaponSprite extends Sprite {

	private int weaponType;

	private final int[] weaponIconIds = new int[] {
		R.drawable.act_weaponicon0000, R.drawable.act_weaponicon0002, R.drawable.act_weaponicon0004,
		R.drawable.act_weaponicon0006, R.drawable.act_weaponicon000a
	};
	private final int[][] weaponIconTable = new int[][] {
		weaponIconIds
	};
	/**
	 * 0x80000 is 8 in 16.16 fixed point, which is the bob amplitude in pixels. Positions are
	 * shifted right by 16 before drawing.
	 */
	private final int radius = 0x80000;
	private final int baseY = 220;
	private final int[][] actionTable = new int[][] {
		new int[8]
	};
	{
		// sin(loopCount * PI / 16) completes one cycle every 32 steps of sprite.loopCount.
		actionTable[0][6] = 32;
		actionTable[0][7] = 1;
	}

	private Battle owner;

	public WeaponSprite(Battle owner) {
		super();
		this.owner = owner;
		sprite.frameTable = weaponIconTable;
		sprite.actionTable = actionTable;
	}

	private boolean touchesPlayer() {
		return GameManager.engine.renderer.collides(sprite.image, sprite.x >> 16,
				sprite.y >> 16,
				R.drawable.act_halo00, owner.player.sprite.x >> 16,
				owner.player.sprite.y >> 16);
	}

	private void tryCollect() {
		if (owner.player.health <= 0 || !touchesPlayer())
			return;

		SoundEffects.playPowerUp();

		int selected = 0;
		switch (weaponType) {
		case 0:
		case 1:
		case 2:
		case 3:
			// Each of types 0 to 3 owns three ammo slots; for example, type 2 draws from slots 6
			// to 8. The reward index is the highest unlocked slot in the group, falling back to 0.
			selected = weaponType * 3 + GameState.randomInt(3);
			int idx = weaponType * 3;
			int unlocked = -1;
			for (int i = idx + 2; i >= idx; i--) {
				if (!GameState.waveSpawner.isSlotLocked(i)) {
					unlocked = i;
					break;
				}
			}
			int unlockedIdx = unlocked != -1 ? unlocked : 0;
			owner.addAmmo(unlockedIdx, ItemSpawner.ammoAmounts[selected]);
			break;
		case 4:
			selected = 12;
			owner.itemDrops.lastPrice = owner.itemDrops.computePrice();
			owner.addCoins(owner.itemDrops.lastPrice);
			break;
		}

		owner.itemDrops.effect.activate(
				sprite.x >> 16, sprite.screenY, selected);

		deactivate();
	}

	@Override
	public void update() {
		sprite.loopCount++;
		if (sprite.loopCount >= sprite.frameDelay) {
			sprite.loopCount = 0;
		}
		// bob up and down around y = 220
		sprite.y = (int) (radius * Math.sin(
				(sprite.loopCount * Math.PI) / 16.0)) + (baseY << 16);
		sprite.flags |= 0x3080;
		sprite.frame = weaponType;
		tryCollect();
	}

	public void spawnAt(int x) {
		int unlockedGroups = 0;
		int fullGroups = 0;
		for (int i = 3; i >= 0; i--) {
			if (!GameState.waveSpawner.isSlotLocked(i * 3))
				unlockedGroups++;
			// Counts the groups whose amount is at least twice the ammo amount of their first slot.
			if (GameState.waveSpawner.getAmmo(i * 3) >= ItemSpawner.ammoAmounts[i * 3] << 1)
				fullGroups++;
		}
		int mode;
		// Mode 4 is the coin pickup. Otherwise the type is drawn from the unlocked groups.
		if (unlockedGroups == fullGroups) {
			if (owner.itemDrops.primaryFlags[GameState.randomInt(10)] == 1)
				mode = 4;
			else
				mode = GameState.randomInt(unlockedGroups);
		} else {
			if (owner.itemDrops.secondaryFlags[GameState.randomInt(10)] == 1)
				mode = 4;
			else
				mode = GameState.randomInt(unlockedGroups);
		}
		placeAt(x, baseY, 0);
		sprite.flags |= 0x1000;
		sprite.layer = 6;
		weaponType = mode;
	}

	@Override
	public void draw(Renderer renderer) {
		super.draw(renderer);
		GameManager.engine.renderer.draw(R.drawable.act_halo00,
				(sprite.x - GameState.scrollX) >> 16, 254, 6);
	}
}
