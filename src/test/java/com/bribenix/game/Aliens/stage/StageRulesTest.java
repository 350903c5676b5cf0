/*
 * Drives a Battle directly, with no Activity or game thread. setUp builds a GameScene and a
 * TouchInput, places the player at 300,260 and uses spawn slot 0 as the test ship s. tick runs one
 * step of the player, of each active bullet and of s. Other ships are placed but never stepped, so
 * they serve only as targets. GameState.buttonFlags stands in for the fire button, with 4 pressing
 * it.
 */
package com.bribenix.game.Aliens.stage;

import static org.junit.Assert.*;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.core.GameState;

import oms.GameEngine.GameScene;
import oms.GameEngine.Renderer;
import oms.GameEngine.TouchInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The fire, bullet and attack rules a round rests on, on a Battle run tick by tick. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w576dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageRulesTest {
	Battle b;
	Renderer r;
	PlayerSprite p;
	Ship s;

	@Before public void setUp() {
		GameManager.engine = new GameScene(RuntimeEnvironment.getApplication(), 2, 1024, 256);
		GameManager.engine.audio.setup(30, 2);
		GameManager.input = new TouchInput();
		r = GameManager.engine.renderer;
		GameState.weapon = 0;
		GameState.buttonFlags = GameState.pressedFlags = GameState.roundKills = GameState.scrollX = 0;
		GameState.exitX = 9999;
		// Fifty rounds in slot 0, the weapon the player holds, so each shot shows as a drop from
		// 50.
		GameState.waveSpawner.setSlotAmmo(0, 50);
		b = new Battle();
		p = b.player;
		p.placeAt(300, 260, 0);
		s = b.spawnSlots[0];
		s.facing = 1;
		s.health = 1;
	}

	void tick() {
		p.step(r);
		p.animate(r);
		// Only active bullets are stepped, so spent ones stay idle.
		for (HoverSprite e : b.bullets) if (e.sprite.active) { e.step(r); e.animate(r); }
		if (s.sprite.active) { s.step(r); s.animate(r); }
	}

	@Test public void fireShootsOncePerPressAndTheBulletKillsTheNearestShipFacingIt() {
		// away is nearer than s (360 against 420) but faces 2, so the bullet passes it. behind
		// lies at 240, behind the player.
		Ship away = b.spawnSlots[1];
		away.placeAt(360, 260, 0);
		away.facing = 2;
		away.health = 1;
		Ship behind = b.spawnSlots[2]; // behind the player, facing away from it
		behind.placeAt(240, 260, 0);
		behind.health = 1;
		s.placeAt(420, 260, 0);
		p.setState(3, 0);
		GameState.buttonFlags = 4;
		tick();
		// One tick after the press, the player is in state 1 with one round spent, and s is dead
		// and counted in roundKills.
		assertEquals(1, p.sprite.state);
		assertEquals(49, b.getAmmo(0));
		assertFalse(s.sprite.active);
		assertTrue(away.sprite.active && behind.sprite.active);
		assertEquals(1, GameState.roundKills);
		// Holding fire for ten more ticks spends nothing; after a release and a new press the
		// count drops to 48.
		for (int i = 0; i < 10; i++) tick();
		assertEquals(49, b.getAmmo(0));
		GameState.buttonFlags = 0;
		for (int i = 0; i < 10; i++) tick();
		GameState.buttonFlags = 4;
		tick();
		assertEquals(48, b.getAmmo(0));
	}

	@Test public void bulletKillsAShipFacingThePlayerInsideItsFirstStep() {
		Ship behind = b.spawnSlots[2];
		behind.placeAt(240, 260, 0);
		behind.health = 1;
		s.placeAt(366, 260, 0); // 66 px in front; the bullet's first step is 72 px
		p.setState(3, 0);
		GameState.buttonFlags = 4;
		tick();
		assertFalse(s.sprite.active);
		assertTrue(behind.sprite.active);
	}

	@Test public void laserHitsTheNearestShipInFrontAndNotOneBehind() {
		Ship front = b.spawnSlots[1];
		front.placeAt(400, 260, 0);
		front.health = 50;
		s.placeAt(240, 260, 0);
		s.health = 50;
		GameState.bossStage = false;
		GameState.weapon = 9;
		b.laser.start(300, 226, 2);
		b.laser.tick();
		// s at 240 is behind the player at 300 and keeps its 50 health, while the front ship at
		// 400 loses health and the beam has length. Health is compared with a delta because it is
		// a floating value.
		assertEquals(50, s.health, 0);
		assertTrue(front.health < 50 && b.laser.beamLength > 0);
	}

	@Test public void shipWalksToThePlayerAndHitsOncePerCooldown() {
		s.placeAt(500, 260, 0);
		s.attackDamage = 7;
		s.attackInterval = 1;
		// Ticks until the player's health drops from 100; one hit of attackDamage 7 leaves 93.
		for (int i = 0; i < 200 && p.health == 100; i++) tick();
		assertEquals(93, p.health, 0);
		// Positions are fixed point with 16 fraction bits, so >> 16 gives pixels; the ship stopped
		// within 100 px of the player.
		assertTrue(Math.abs((s.sprite.x - p.sprite.x) >> 16) < 100);
		// 25 more ticks bring no second hit, so the cooldown outlasts them even with
		// attackInterval 1.
		for (int i = 0; i < 25; i++) tick();
		assertEquals(93, p.health, 0);
	}
}
