package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.core.SoundEffects;

import oms.GameEngine.ah;
import oms.GameEngine.l;

/**
 * Pickup that bobs in place. When it touches the player's halo, it grants a weapon or score and
 * then calls k().
 */
public class WeaponSprite extends l {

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
	private final int range = 220;
	private final int[][] frameTable = new int[][] {
		new int[8]
	};
	{
		// sin(e * PI / 16) completes one cycle every 32 steps of j.e.
		frameTable[0][6] = 32;
		frameTable[0][7] = 1;
	}

	private Battle owner;

	public WeaponSprite(Battle owner) {
		super();
		this.owner = owner;
		j.F = weaponIconTable;
		j.B = frameTable;
	}

	private boolean isVisible() {
		return GameManager.engine.f.a(j.b, j.g >> 16,
				j.h >> 16,
				R.drawable.act_halo00, owner.player.j.g >> 16,
				owner.player.j.h >> 16);
	}

	private void fire() {
		if (owner.player.health <= 0 || !isVisible())
			return;

		SoundEffects.playPowerUp();

		int selected = 0;
		switch (weaponType) {
		case 0:
		case 1:
		case 2:
		case 3:
			// Each of types 0 to 3 owns three cost slots; for example, type 2 draws from slots 6
			// to 8. The reward index is the highest unlocked slot in the group, falling back to 0.
			selected = weaponType * 3 + GameState.randomInt(3);
			int idx = weaponType * 3;
			int unlocked = -1;
			for (int i = idx + 2; i >= idx; i--) {
				if (!GameState.progress.isLocked(i)) {
					unlocked = i;
					break;
				}
			}
			int unlockedIdx = unlocked != -1 ? unlocked : 0;
			owner.onRelease(unlockedIdx, ItemSpawner.weaponCosts[selected]);
			break;
		case 4:
			selected = 12;
			owner.effects.lastPrice = owner.effects.computePrice();
			owner.addScore(owner.effects.lastPrice);
			break;
		}

		owner.effects.effect.spawn(
				j.g >> 16, j.t, selected);

		k();
	}

	@Override
	public void a() {
		j.e++;
		if (j.e >= j.c) {
			j.e = 0;
		}
		// bob up and down around y = 220
		j.h = (int) (0x80000 * Math.sin(
				(j.e * Math.PI) / 16.0)) + (220 << 16);
		j.r |= 0x3080;
		j.f = weaponType;
		fire();
	}

	public void selectWeapon(int x) {
		int unlockedPrimary = 0;
		int unlockedSecondary = 0;
		for (int i = 3; i >= 0; i--) {
			if (!GameState.progress.isLocked(i * 3))
				unlockedPrimary++;
			// Counts the groups whose amount is at least twice the cost of their first slot.
			if (GameState.progress.getAmount(i * 3) >= ItemSpawner.weaponCosts[i * 3] << 1)
				unlockedSecondary++;
		}
		int mode;
		// Mode 4 is the score pickup. Otherwise the type is drawn from the unlocked primary
		// groups.
		if (unlockedPrimary == unlockedSecondary) {
			if (owner.effects.primaryFlags[GameState.randomInt(10)] == 1)
				mode = 4;
			else
				mode = GameState.randomInt(unlockedPrimary);
		} else {
			if (owner.effects.secondaryFlags[GameState.randomInt(10)] == 1)
				mode = 4;
			else
				mode = GameState.randomInt(unlockedPrimary);
		}
		b(x, range, 0);
		j.r |= 0x1000;
		j.q = 6;
		weaponType = mode;
	}

	@Override
	public void b(ah renderer) {
		super.b(renderer);
		GameManager.engine.f.b(R.drawable.act_halo00,
				(j.g - GameState.timeLeft) >> 16, 254, 6);
	}
}
