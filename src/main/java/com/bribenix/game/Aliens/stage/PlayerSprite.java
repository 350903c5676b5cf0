/*
 * Runs the player character as a state machine over sprite.state 0 to 15, with positions and
 * speeds in 16.16 fixed point. Each update() tick draws the gun, hands off to one handler that
 * reads the GameState.buttonFlags key mask and moves, fires or calls setState, and then runs the
 * shared lock-timer, finish and life-bar steps. Shots go through tryFire, which asks the Battle
 * for a shot and sets lockedAction until updateLockTimer releases it. tickCount and shotFrame,
 * reset on each shot, drive the shooting frames in states 1 and 3. Outside callers feed in damage
 * and knockback, which lead to the hurt, recoil or dying states, and door jumps through
 * jumpThroughDoor, whose slot and targetX the landing, in-house and dropping states use.
 */
package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.anim.AnimationTable;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.core.SoundEffects;
import com.bribenix.game.Aliens.menu.MainMenu;

/**
 * Inherited members sprite, direction, health, setState, isAnimationDone and deactivate carry the
 * position, animation and state; x >> 16 turns a position into whole pixels.
 */
public class PlayerSprite extends Projectile {
	
	// ===========================================================
	// Constants / animation frame tables
	// ===========================================================
	private static final int[] walkFrames = {
		com.bribenix.game.Aliens.R.drawable.act_main_l_0000,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0001,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0002,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0003,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0002,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0001
	};

	/**
	 * Three entries with 0101 listed twice, so the last image holds for two frame slots.
	 */
	private static final int[] shootFrames = {
		com.bribenix.game.Aliens.R.drawable.act_main_l_0100,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0101,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0101
	};

	/**
	 * Row 1 of pistolTable and pistolTableAlt, which setDirection picks for weapons 0 to 2 in
	 * place of shootFrames.
	 */
	private static final int[] pistolFrames = {
		com.bribenix.game.Aliens.R.drawable.act_main_pistol_l00,
		com.bribenix.game.Aliens.R.drawable.act_main_pistol_l01,
		com.bribenix.game.Aliens.R.drawable.act_main_pistol_l02
	};

	private static final int[] runFrames = {
		com.bribenix.game.Aliens.R.drawable.act_main_l_0200,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0201,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0202,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0203,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0204,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0205
	};
	/**
	 * Public, with the same ids in the same order as runFrames; it fills row 3 of every table
	 * here.
	 */
	public static final int[] sharedRunFrames = {
		com.bribenix.game.Aliens.R.drawable.act_main_l_0200,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0201,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0202,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0203,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0204,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0205
	};

	private static final int[] hitFrames = {
		com.bribenix.game.Aliens.R.drawable.act_main_l_0300,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0301,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0302,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0303,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0304,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0305
	};

	private static final int[] hitMovingFrames = {
		com.bribenix.game.Aliens.R.drawable.act_main_l_0400,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0401,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0402,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0403,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0404,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0405
	};

	/**
	 * One image, the fourth of runFrames; rows 6 and 13 use it, and standFrame holds the same id
	 * for row 8.
	 */
	private static final int[] stillFrames = {
		com.bribenix.game.Aliens.R.drawable.act_main_l_0203
	};

	/**
	 * One-entry row whose entry is never assigned here; it fills row 7 of each table.
	 */
	private static final int[] blankFrame = new int[1];

	private static final int[] standFrame = {
		com.bribenix.game.Aliens.R.drawable.act_main_l_0203
	};

	private static final int[] dyingFrames = {
		com.bribenix.game.Aliens.R.drawable.act_main_l_0500,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0501,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0502,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0503,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0504
	};

	/**
	 * Holds the last image of dyingFrames, so row 10 keeps showing the final dying pose.
	 */
	private static final int[] deadFrame = {
		com.bribenix.game.Aliens.R.drawable.act_main_l_0504
	};

	/**
	 * Row 14 of each table; its first image is listed twice.
	 */
	private static final int[] callFrames = {
		com.bribenix.game.Aliens.R.drawable.act_main_l_0600,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0600,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0601,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0602,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0601
	};

	/**
	 * Row 15: ten repeats of 0603, then two of 0600. In state 15, update sets sprite.frameCount
	 * from Helicopter.frameCountPerLevel each tick.
	 */
	private static final int[] callHoldFrames = {
		com.bribenix.game.Aliens.R.drawable.act_main_l_0603,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0603,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0603,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0603,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0603,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0603,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0603,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0603,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0603,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0603,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0600,
		com.bribenix.game.Aliens.R.drawable.act_main_l_0600
	};

	/**
	 * Sixteen rows, the same count as stateParams and as the states 0 to 15 that update switches
	 * on. setDirection replaces this assignment for direction 1 when the weapon is not 0 to 2.
	 */
	private static final int[][] frameTable = {
		walkFrames,
		shootFrames,
		runFrames,
		sharedRunFrames,
		hitFrames,
		hitMovingFrames,
		stillFrames,
		blankFrame,
		standFrame,
		dyingFrames,
		deadFrame,
		runFrames,
		runFrames,
		stillFrames,
		callFrames,
		callHoldFrames
	};

	/**
	 * Same rows in the same order as frameTable; setDirection assigns it for direction 2 when the
	 * weapon is not 0 to 2.
	 */
	private static final int[][] frameTableB = {
		walkFrames, shootFrames, runFrames, sharedRunFrames, hitFrames,
		hitMovingFrames, stillFrames, blankFrame, standFrame, dyingFrames,
		deadFrame, runFrames, runFrames, stillFrames, callFrames, callHoldFrames
	};

	/**
	 * Same as frameTable except row 1, which uses pistolFrames instead of shootFrames.
	 */
	private static final int[][] pistolTable = {
		walkFrames, pistolFrames, runFrames, sharedRunFrames, hitFrames,
		hitMovingFrames, stillFrames, blankFrame, standFrame, dyingFrames,
		deadFrame, runFrames, runFrames, stillFrames, callFrames, callHoldFrames
	};

	/**
	 * Same rows as pistolTable; setDirection assigns it for direction 2 with weapons 0 to 2.
	 */
	private static final int[][] pistolTableAlt = {
		walkFrames, pistolFrames, runFrames, sharedRunFrames, hitFrames,
		hitMovingFrames, stillFrames, blankFrame, standFrame, dyingFrames,
		deadFrame, runFrames, runFrames, stillFrames, callFrames, callHoldFrames
	};

	// Per-state animation parameters, one row per state
	private static final int[][] stateParams = {
		// state 0
		{0, 0, 0, 0, 0, 0, 6, 6},
		// state 1
		{0, 0, 0, 0, 0, 0, 4, 3},
		// state 2
		{0, 0, 0, 0, 0, 0, 3, 6},
		// state 3
		{0, 0, 0, 0, 0, 0, 3, 6},
		// state 4
		{0, 0, 0, 0, 0, 0, 2, 6},
		// state 5
		{0, 0, 0, 0, 0, 0, 2, 6},
		// state 6
		{0, 0, 0, 0, 49152, 0, 4, 1},
		// state 7
		{0, 0, 0, 0, 0, 0, 56, 1},
		// state 8
		{0, 0, 0, 0, 49152, 0, 4, 1},
		// state 9
		{0, 0, 0, 0, 0, 0, 4, 5},
		// state 10
		{0, 0, 0, 0, 0, 0, 4, 1},
		// state 11
		{0, 0, 0, 0, 0, 0, 3, 6},
		// state 12
		{0, 0, 0, 0, 0, 0, 3, 6},
		// state 13
		{0, 0, 0, 0, 49152, 0, 4, 1},
		// state 14
		{0, 0, 0, 0, 0, 0, 2, 5},
		// state 15
		{0, 0, 0, 0, 0, 0, 1, 14}
	};

	// ===========================================================
	// Fields
	// ===========================================================
	public Battle game;
	/**
	 * Door x in whole pixels, set by jumpThroughDoor; updateLanding slides the player to it and
	 * updateInHouse drops loot there.
	 */
	public int targetX;
	/**
	 * While true, updateFinish only calls snapToWall, which then stops rightward motion at
	 * screenWidth - 20; respawn and completeLevel clear it.
	 */
	public boolean pending;
	/**
	 * Set true by completeLevel and false by respawn.
	 */
	public boolean ended;
	/**
	 * Set to 40 by applyDamage and fullyHeal, and to 0 by respawn.
	 */
	public int hurtTimer;
	/**
	 * Cleared at the start of each update, so the explosion sound in applyDamage and
	 * applyKnockback plays at most once between two update calls.
	 */
	public boolean warned;
	/**
	 * Index into game.scroller.buildings and roadSegments for the door in use; set by
	 * jumpThroughDoor.
	 */
	public int slot;
	/** Wait ticks before removal. */
	public int waitTicks;
	/**
	 * Gate for blood in applyDamage: set to 3 on a spawn and counted down only on ticks in states
	 * 4 and 5.
	 */
	public int cooldown;
	/** Saved state index for save/restore. */
	public int savedState;
	/** Saved animation frame for restore. */
	public int savedFrame;
	/**
	 * Set by jumpThroughDoor and cleared at the start of each tick in states 6, 7 and 8, so those
	 * states take at most one door jump per tick.
	 */
	private boolean busy;
	/**
	 * False from a shot until a tick with fire bit 4 clear; non-automatic weapons stay locked
	 * until it is true.
	 */
	private boolean fireReleased;
	/** Frame tick accumulator. */
	private int tickCount;
	/**
	 * Ticks of hit flash left; applyDamage and applyKnockback set it to 4 and drawFlash counts it
	 * down.
	 */
	private int flashTimer;
	/**
	 * Step of the shooting animation, reset to 0 by a shot in tryFire; stepFrame caps it at
	 * runShootFrames[weapon] and updateFrameAnim at shootFrames[weapon].
	 */
	private int shotFrame;

	public final int slowSpeed = 2;

	public final int fastSpeed = 4; 
	/**
	 * Separate from sprite.frameDelay, which is the value stepFrame and updateFrameAnim read.
	 */
	public final int frameDelay = 5;

	// ===========================================================
	// Constructor
	// ===========================================================
	public PlayerSprite(Battle game) {
		// Assigned first, but setDirection(2) below replaces sprite.frameTable with frameTableB or
		// pistolTableAlt, depending on the weapon.
		sprite.frameTable = frameTable;
		sprite.actionTable = stateParams;
		this.cooldown = 0;
		this.lockedAction = false;
		this.lockTimer = 0;
		this.game = game;
		this.hurtTimer = 0;
		this.flashTimer = 0;
		this.warned = false;
		setDirection(2);
		// Full health is 100, the same divisor drawLifeBar uses for the bar ratio.
		this.health = 100.0f;
		this.bossMode = false;
	}

	// ===========================================================
	// Frame stepping helpers
	// ===========================================================
	private void stepFrame() {
		// shotFrame advances by one every sprite.frameDelay ticks and stops at
		// runShootFrames[weapon]. Steering is still checked every tick.
		if (shotFrame < AnimationTable.runShootFrames[GameState.weapon]) {
			// For example, with sprite.frameDelay 3 and runShootFrames 2, shotFrame reaches 2 on
			// the sixth tick and then stops counting.
			tickCount++;
			if (tickCount >= sprite.frameDelay) {
				tickCount = 0;
				shotFrame++;
			}
		}
		// Steering runs even after shotFrame stops, and it is what leaves state 3 once the
		// run-shoot frames end.
		steerByInput();
	}

	private void steerByInput() {
		// GameState.buttonFlags is read as a key mask. Bit 1 turns to direction 1 and moves toward
		// -x. Bit 2 turns to direction 2 and moves toward +x. Bit 4 calls tryFire.
		int keys = GameState.buttonFlags;

		if ((keys & 1) != 0) {
			setDirection(1);
			// 278528 is 4.25 pixels in 16.16 fixed point, the move speed used across the running
			// states.
			sprite.vx = -278528;
			// Only the left move checks the edge; at x 20 or less the player is clamped and goes
			// to state 0.
			if (!stopAtLeftEdge()) {
				if ((keys & 4) == 0) {
					// State 2 is set only once shotFrame has reached the run-shoot count, so the
					// shooting frames finish first; a new shot resets shotFrame to 0 and restarts
					// them.
					if (shotFrame == AnimationTable.runShootFrames[GameState.weapon]) {
						setState(2, 1152);
					}
				} else if (!tryFire()) {
					if (shotFrame == AnimationTable.runShootFrames[GameState.weapon]) {
						setState(2, 1152);
					}
				}
			} else {
				setState(0, 0);
			}
		} else if ((keys & 2) != 0) {
			setDirection(2);
			sprite.vx = 278528;
			if ((keys & 4) == 0) {
				if (shotFrame == AnimationTable.runShootFrames[GameState.weapon]) {
					setState(2, 1152);
				}
			} else if (!tryFire()) {
				if (shotFrame == AnimationTable.runShootFrames[GameState.weapon]) {
					setState(2, 1152);
				}
			}
		} else {
			if ((keys & 4) != 0) {
				// A shot while standing still moves to state 1 and returns, so the helicopter
				// check below is skipped.
				if (tryFire()) {
					setState(1, 0);
					return;
				} else {
					setState(0, 0);
				}
			} else {
				setState(0, 0);
			}
			// May replace the state just set with state 14 when the call button was pressed.
			tryCallHelicopter();
		}
	}

	// ===========================================================
	// Movement states
	// ===========================================================
	private void updateHitStanding() {
		// A helicopter call ends the tick here, so the hit flash is not drawn on that tick.
		if (tryCallHelicopter()) return;
		applyHitStandingInput();
		drawFlash();
	}

	private void applyHitStandingInput() {
		int keys = GameState.buttonFlags;
		sprite.vx = 0;
		if ((keys & 1) != 0) {
			setDirection(1);
			// -83558 is about 1.275 pixels, the slower speed used while hurt.
			sprite.vx = -83558;
			// At the left edge the player stays in state 4 with vx 0.
			if (stopAtLeftEdge()) {
				return;
			}
			// Moving while the hit animation still runs switches to the moving hit state 5; once
			// it is done, moving goes to plain running state 2.
			if (!isAnimationDone()) {
				setState(5, 4 << 8);
			} else {
				setState(2, 4 << 8);
			}
		} else if ((keys & 2) != 0) {
			setDirection(2);
			sprite.vx = 83558;
			if (!isAnimationDone()) {
				setState(5, 4 << 8);
			} else {
				setState(2, 4 << 8);
			}
		} else if (isAnimationDone()) {
			setState(0, 0);
		}
	}

	private void updateHitMoving() {
		if (tryCallHelicopter()) return;
		applyHitMovingInput();
		drawFlash();
	}

	private void applyHitMovingInput() {
		int keys = GameState.buttonFlags;
		if ((keys & 1) != 0) {
			setDirection(1);
			sprite.vx = -83558;
			// Blocked at the left edge, the player drops back to the standing hit state 4.
			if (stopAtLeftEdge()) {
				setState(4, 0);
			} else if (isAnimationDone()) {
				setState(2, 4 << 8);
			}
		} else if ((keys & 2) != 0) {
			setDirection(2);
			sprite.vx = 83558;
			if (isAnimationDone()) {
				setState(2, 4 << 8);
			}
		} else {
			sprite.vx = 0;
			// Releasing the keys on frame 2 or later ends the hit at once; on frames 0 and 1 it
			// continues as state 4.
			if (sprite.frame >= 2) {
				setState(0, 0);
			} else {
				setState(4, 0);
			}
		}
	}

	private void updateLanding() {
		// Slides 16 pixels per step (1048576) toward targetX and snaps to it once reached or
		// passed. For example, at x 100 facing 1 with target 90, vx is -16; if the move carries x
		// to 84, the next tick sets x back to exactly 90.
		int posX = sprite.x >> 16;
		switch (direction) {
			case 1:
				if (posX > targetX) {
					sprite.vx = -1048576;
				} else {
					sprite.vx = 0;
					sprite.x = targetX << 16;
				}
				break;
			case 2:
				if (posX < targetX) {
					sprite.vx = 1048576;
				} else {
					sprite.vx = 0;
					sprite.x = targetX << 16;
				}
				break;
		}

		// Checked only while falling (vy > 0), so the rising part of the jump passes y 240 freely.
		// On landing the player is in house state 7 and the door is closed.
		if (sprite.vy > 0) {
			int posY = sprite.y >> 16;
			if (posY >= 240) {
				sprite.y = 240 << 16;
				setState(7, 0);
				GameState.setHouseTipPending(false);
				game.scroller.buildings[slot].setOpen(false);
			}
		}

		// A tap mid-jump calls jumpThroughDoor again; busy was cleared this tick in update, so the
		// call reverses vy and goes to state 8.
		if (isScreenTapped()) {
			jumpThroughDoor(slot, targetX);
		}
	}

	private void updateInHouse() {
		// Normally the loot drops at targetX, 80 pixels above screenY, once the in-house animation
		// is done; clearing hasLoot stops later ticks from dropping it again.
		if (game.scroller.roadSegments[slot].hasLoot) {
			if (GameState.stage == 0 && !GameState.earlyDropDone) {
				// Removes the pickup early, on the fifth loop, only when stage is 0 and
				// earlyDropDone is not set. It sets earlyDropDone once.
				if (sprite.loopCount == 5) {
					GameState.earlyDropDone = true;
					game.scroller.roadSegments[slot].hasLoot = false;
					game.itemDrops.dropItem(targetX, sprite.screenY - 80);
				}
			}
			if (isAnimationDone()) {
				game.scroller.roadSegments[slot].hasLoot = false;
				game.itemDrops.dropItem(targetX, sprite.screenY - 80);
			}
		}

		// Direction keys only turn the player here; nothing moves.
		if ((GameState.buttonFlags & 1) != 0) {
			setDirection(1);
		} else if ((GameState.buttonFlags & 2) != 0) {
			setDirection(2);
		}

		// A tap opens the building (its state 4), plays the door sound and disables the engine's
		// frameTimer. The state check stops repeats while the building is already in state 4.
		if (isScreenTapped() && game.scroller.buildings[slot].sprite.state != 4) {
			game.scroller.buildings[slot].setState(4, 0);
			SoundEffects.playDoorOpen();
			GameManager.engine.frameTimer.setEnabled(false);
		}
	}

	private void updateDropping() {
		// Ground level is 260 pixels, below the house floor of 240 in updateLanding; landing
		// returns to state 0 and closes the door.
		if (sprite.vy > 0) {
			int posY = sprite.y >> 16;
			if (posY >= 260) {
				sprite.y = 260 << 16;
				setState(0, 0);
				game.scroller.buildings[slot].setOpen(false);
			}
		}
	}

	// ===========================================================
	// State handlers
	// ===========================================================
	private void updateDying() {
		// After the dying frames end, the player rests in state 10, which update has no case for,
		// and (0, 15, 0) is pushed to the engine's objectPool.
		if (isAnimationDone()) {
			setState(10, 0);
			GameManager.engine.objectPool.push(0, 15, 0);
		}
	}

	private void updateWalkIn() {
		sprite.vx = 278528;
		// Walks right at 4.25 pixels until x reaches GameState.scrollRightX; applyMoveInput then
		// picks the next state from the keys, and (0, 22, 0) is pushed.
		int posX = sprite.x >> 16;
		if (posX >= GameState.scrollRightX) {
			applyMoveInput();
			GameManager.engine.objectPool.push(0, 22, 0);
		}
	}

	private void applyMoveInput() {
		int keys = GameState.buttonFlags;
		// Checked before the keys, so a call press wins over movement and firing.
		if (tryCallHelicopter()) return;
		if ((keys & 1) != 0) {
			setDirection(1);
			sprite.vx = -278528;
			// Holding fire while moving enters state 3 only on a successful shot; a blocked shot
			// leaves the state unchanged.
			if ((keys & 4) != 0) {
				if (tryFire()) {
					setState(3, 1152);
				}
			} else {
				setState(2, 1152);
			}
		} else if ((keys & 2) != 0) {
			setDirection(2);
			sprite.vx = 278528;
			if ((keys & 4) != 0) {
				if (tryFire()) {
					setState(3, 1152);
				}
			} else {
				setState(2, 1152);
			}
		} else if ((keys & 4) != 0 && tryFire()) {
			setState(1, 0);
		} else {
			setState(0, 0);
		}
	}

	/**
	 * Walks right until screenX reaches screenWidth + 40. With bossStage it then stands for 41
	 * ticks, since waitTicks must exceed 40, before removal. Only respawn resets waitTicks.
	 */
	private void updateExit() {
		sprite.vx = 278528;
		if (sprite.screenX >= GameState.screenWidth + 40) {
			if (GameState.bossStage) {
				sprite.vx = 0;
				waitTicks++;
				if (waitTicks > 40) {
					deactivate();
					// bossMode chooses what is pushed: (0, 1, 0) in boss mode and (0, 16, 0)
					// otherwise; both paths deactivate the player first.
					if (!bossMode) {
						GameManager.engine.objectPool.push(0, 16, 0);
					} else {
						GameManager.engine.objectPool.push(0, 1, 0);
					}
				}
			} else {
				deactivate();
				if (!bossMode) {
					GameManager.engine.objectPool.push(0, 16, 0);
				} else {
					GameManager.engine.objectPool.push(0, 1, 0);
				}
			}
		}
	}

	private void updateRecoil() {
		// Handles the knockback set by applyKnockback: leftward motion stops at the left edge, and
		// rightward motion is held by snapToWall while pending.
		if (sprite.vx < 0 && stopAtLeftEdge()) {
			sprite.vx = 0;
		}
		if (sprite.vx > 0) {
			snapToWall();
		}
		if (sprite.vy > 0) {
			// The landing test reads screenY but resets world y to 260 pixels, and control then
			// returns to standing state 0.
			if (sprite.screenY >= 260) {
				sprite.y = 260 << 16;
				setState(0, 0);
			}
		}
	}

	private void updateIdle() {
		// State 15 ends when its animation is done; update sets its frameCount from the helicopter
		// level first.
		if (isAnimationDone()) {
			setState(0, 0);
		}
	}

	/**
	 * Releases the action lock. For weapons where AutoAimer.isAutomatic is true, the lock clears on
	 * the tick lockTimer counts down to 0. For the rest, the timer must be 0 and bit 4 of the key
	 * mask must have been released at least once since the shot (fireReleased).
	 */
	private void updateLockTimer() {
		int keys = GameState.buttonFlags;
		if (lockedAction) {
			// Any tick with bit 4 clear counts as a release, even before lockTimer reaches 0.
			if ((keys & 4) == 0) {
				fireReleased = true;
			}
			if (AutoAimer.isAutomatic[GameState.weapon]) {
				// Automatic weapons ignore fireReleased. For example, with reloadTimes 5 the lock
				// clears on the fifth tick after the shot, so holding fire can shoot again.
				if (lockTimer > 0) {
					lockTimer--;
					if (lockTimer == 0) {
						lockedAction = false;
					}
				}
			} else {
				// For example, with reloadTimes 3 and fire held, lockTimer reaches 0 on the third
				// tick, but the lock stays until the first tick on which fire is let go.
				if (lockTimer > 0) {
					lockTimer--;
				}
				if (lockTimer == 0 && fireReleased) {
					lockedAction = false;
				}
			}
		}
	}

	/**
	 * Switches to state 12 once x reaches GameState.exitX. While pending it only calls
	 * snapToWall.
	 */
	private void updateFinish() {
		if (pending) {
			snapToWall();
		} else if (sprite.state != 12) {
			int posX = sprite.x >> 16;
			// Any state other than 12 switches to the exit walk once x reaches exitX, and state 12
			// is not re-entered while already active.
			if (posX >= GameState.exitX) {
				setState(12, 0);
			}
		}
	}

	private void drawLifeBar() {
		switch (sprite.state) {
			case 7:
			case 9:
			case 10:
				break;
			default:
				// ratio is passed to drawScaled for the act_life01 image drawn over act_life00;
				// health 37.5 gives 0.375.
				float ratio = this.health / 100.0f;
				int lifeX;
				// The bar sits 30 pixels left of screenX when facing 1 and 40 otherwise, 120
				// pixels above screenY, with both images on layer 6.
				if (direction == 1) {
					lifeX = sprite.screenX - 30;
				} else {
					lifeX = sprite.screenX - 40;
				}
				int lifeY = sprite.screenY - 120;
				GameManager.engine.renderer.draw(com.bribenix.game.Aliens.R.drawable.act_life00, lifeX, lifeY, 6);
				GameManager.engine.renderer.drawScaled(com.bribenix.game.Aliens.R.drawable.act_life01, lifeX, lifeY, 6, 0.0f, ratio, 1.0f, (short) 0, (short) 0);
				break;
		}
	}

	private void drawFlash() {
		if (flashTimer != 0) {
			flashTimer--;
			// flashTimer is decremented before use, so a value of 4 draws four ticks at 3, 2, 1
			// and 0, each giving frame 0; the cap at 1 matters once the decremented value is 8 or
			// more.
			int frameIndex = flashTimer >> 2;
			if (frameIndex > 1) frameIndex = 1;
			int spriteY = sprite.screenY - 50;
			// The blood image is drawn 4 pixels toward the facing side of screenX and one layer
			// above the sprite; a direction other than 1 or 2 draws nothing.
			switch (direction) {
				case 1:
					GameManager.engine.renderer.draw(AlienPool.bloodFFrames1[frameIndex], sprite.screenX + 4, spriteY, sprite.layer + 1);
					break;
				case 2:
					GameManager.engine.renderer.draw(AlienPool.bloodFFrames2[frameIndex], sprite.screenX - 4, spriteY, sprite.layer + 1);
					break;
			}
		}
	}

	// ===========================================================
	// Combat / utility
	// ===========================================================
	private boolean tryCallHelicopter() {
		// Reads pressedFlags, not the held buttonFlags, and is refused while already in state 14
		// or 15, so a call cannot restart itself.
		if ((GameState.pressedFlags & 0x10) != 0) {
			if (sprite.state != 15 && sprite.state != 14) {
				setState(14, 0);
				game.callHelicopter();
				GameState.helicopterCalls++;
				// Keeps helicopterCalls within 0 to 50, so 51 becomes 0.
				if (GameState.helicopterCalls > 50) {
					GameState.helicopterCalls = 0;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Ticks left before the shot lock may clear; tryFire loads it from AutoAimer.reloadTimes and
	 * updateLockTimer counts it down.
	 */
	private int lockTimer;

	/** Input lock while the reload timer runs. */
	private boolean lockedAction;
	/**
	 * Cleared in the constructor; updateExit reads it to choose what to push on removal.
	 */
	public boolean bossMode;

	private void updateStand() {
		updateStanding();
	}

	private void updateStanding() {
		int keys = GameState.buttonFlags;
		sprite.vx = 0;
		if ((keys & 1) != 0) {
			// Pressing toward the other side only turns the player this tick; movement starts on
			// the next tick, once direction matches.
			if (direction == 1) {
				setDirection(1);
				sprite.vx = -278528;
				if (stopAtLeftEdge()) {
					return;
				}
				// Moving with fire held goes to state 3 on a shot and to running state 2
				// otherwise.
				if ((keys & 4) != 0) {
					if (tryFire()) {
						setState(3, 4 << 8);
					} else {
						setState(2, 4 << 8);
					}
				} else {
					setState(2, 4 << 8);
				}
			} else {
				setDirection(1);
			}
		} else if ((keys & 2) != 0) {
			if (direction == 2) {
				setDirection(2);
				sprite.vx = 278528;
				if ((keys & 4) != 0) {
					if (tryFire()) {
						setState(3, 4 << 8);
					} else {
						setState(2, 4 << 8);
					}
				} else {
					setState(2, 4 << 8);
				}
			} else {
				setDirection(2);
			}
		} else {
			// With no direction key, vx stays 0; the helicopter check still runs after a
			// successful still shot and can replace state 1 with 14.
			if ((keys & 4) != 0 && tryFire()) {
				setState(1, 0);
			}
			tryCallHelicopter();
		}
	}

	private void updateFrameAnim() {
		// State 1 drives frames by hand: the per-weapon delay and frame count come from
		// AnimationTable, and sprite.frame follows shotFrame.
		sprite.frameDelay = AnimationTable.shootDelays[GameState.weapon];
		if (shotFrame < AnimationTable.shootFrames[GameState.weapon]) {
			tickCount++;
			if (tickCount >= sprite.frameDelay) {
				tickCount = 0;
				shotFrame++;
			}
		}
		// sprite.frame stays on the last frame once shotFrame reaches shootFrames[weapon]. For
		// example, with 3 frames, shotFrame 3 shows index 2.
		sprite.frameCount = AnimationTable.shootFrames[GameState.weapon];
		if (shotFrame < AnimationTable.shootFrames[GameState.weapon]) {
			sprite.frame = shotFrame;
		} else {
			sprite.frame = AnimationTable.shootFrames[GameState.weapon] - 1;
		}
		updateWithLock();
	}

	private void updateWithLock() {
		int keys = GameState.buttonFlags;
		// vx is cleared first, so a tick with no direction key leaves the player still.
		sprite.vx = 0;
		if ((keys & 1) != 0) {
			setDirection(1);
			sprite.vx = -278528;
			if (stopAtLeftEdge()) {
				setState(0, 0);
				return;
			}
			if ((keys & 4) != 0) {
				if (!tryFire()) {
					setState(3, 4 << 8);
				} else {
					setState(2, 4 << 8);
				}
			} else {
				setState(2, 4 << 8);
			}
		} else if ((keys & 2) != 0) {
			setDirection(2);
			sprite.vx = 278528;
			if ((keys & 4) != 0) {
				if (!tryFire()) {
					setState(3, 4 << 8);
				} else {
					setState(2, 4 << 8);
				}
			} else {
				setState(2, 4 << 8);
			}
		} else if ((keys & 4) == 0) {
			// Without fire held, state 1 ends only once shotFrame has reached the shot's frame
			// count.
			if (shotFrame == AnimationTable.shootFrames[GameState.weapon]) {
				setState(0, 0);
			}
		} else if (!tryFire()) {
			if (isAnimationDone()) {
				tryCallHelicopter();
				setState(0, 0);
			}
		} else {
			// Weapons 0 to 2 restart their frames from 0 on each new shot; other weapons keep the
			// frame set above.
			switch (GameState.weapon) {
				case 0:
				case 1:
				case 2:
					sprite.frame = 0;
					sprite.loopCount = 0;
					break;
			}
		}
	}

	private void updateRunning() {
		applyRunInput();
	}

	private void applyRunInput() {
		int keys = GameState.buttonFlags;
		if (tryCallHelicopter()) return;
		if ((keys & 1) != 0) {
			setDirection(1);
			sprite.vx = -278528;
			if (stopAtLeftEdge()) {
				setState(0, 0);
				return;
			}
			// Moving without a successful shot keeps state 2; releasing both direction keys leaves
			// running for state 1 or 0.
			if ((keys & 4) != 0 && tryFire()) {
				setState(3, 1152);
			}
		} else if ((keys & 2) != 0) {
			setDirection(2);
			sprite.vx = 278528;
			if ((keys & 4) != 0 && tryFire()) {
				setState(3, 1152);
			}
		} else if ((keys & 4) != 0 && tryFire()) {
			setState(1, 0);
		} else {
			setState(0, 0);
		}
	}

	/**
	 * Each tick draws the gun with last tick's frame data, then runs the handler for the current
	 * state. The lock timer, finish check and life bar then run in every state. State 10 has no
	 * case, so only those shared steps run.
	 */
	@Override
	public void update() {
		sprite.flags |= 0x3000;
		warned = false;
		drawGun();
		switch (sprite.state) {
			case 0:
				updateStand();
				break;
			case 1:
				updateFrameAnim();
				break;
			case 2:
				updateRunning();
				break;
			case 3:
				stepFrame();
				break;
			case 4:
				// cooldown only counts down in the two hit states.
				if (cooldown > 0) {
					cooldown--;
				}
				updateHitStanding();
				break;
			case 5:
				if (cooldown > 0) {
					cooldown--;
				}
				updateHitMoving();
				break;
			case 6:
				busy = false;
				updateLanding();
				break;
			case 7:
				busy = false;
				updateInHouse();
				break;
			case 8:
				busy = false;
				updateDropping();
				break;
			case 9:
				updateDying();
				break;
			case 11:
				updateWalkIn();
				break;
			case 12:
				updateExit();
				break;
			case 13:
				updateRecoil();
				break;
			case 14:
				// The helicopter level picks the delay of the call frames; when they end, the boss
				// start sound plays and state 15 begins.
				sprite.frameDelay = Helicopter.frameDelayPerLevel[GameState.helicopterLevel];
				if (isAnimationDone()) {
					SoundEffects.playBossStart();
					setState(15, 0);
				}
				break;
			case 15:
				sprite.frameCount = Helicopter.frameCountPerLevel[GameState.helicopterLevel];
				updateIdle();
				break;
		}
		// These run after the handler, so they see any state change made above.
		updateLockTimer();
		updateFinish();
		drawLifeBar();
	}

	/**
	 * Ignored once health is at or below 0. Health may drop below 0 here. playerHealth takes the
	 * value truncated toward zero, e.g. 37.6 gives 37 and -2.5 gives -2.
	 */
	public void applyDamage(float damage) {
		int keys = GameState.buttonFlags;
		if (health <= 0) return;
		hurtTimer = 40;
		// States 14 and 15 keep their state. Otherwise, with no direction key the player goes to
		// state 4, and with one held to state 5. The second setState argument is 128 when
		// switching between 4 and 5, or into 5 while vx is nonzero, and 0 otherwise; already being
		// in the target state leaves it alone.
		if (sprite.state != 15 && sprite.state != 14) {
			if ((keys & 3) == 0) {
				if (sprite.state != 4) {
					if (sprite.state == 5) {
						setState(4, 128);
					} else {
						setState(4, 0);
					}
				}
			} else if (sprite.state != 5) {
				if (sprite.state != 4) {
					if (sprite.vx == 0) {
						setState(5, 0);
					} else {
						setState(5, 128);
					}
				} else {
					setState(5, 128);
				}
			}
		}
		flashTimer = 4;
		float remaining = this.health - damage;
		this.health = remaining;
		// Death replaces the hurt state just chosen: state 9, two sounds, and debris at the pixel
		// position.
		if (remaining <= 0.0f) {
			setState(9, 0);
			SoundEffects.playHit();
			SoundEffects.playBonus();
			int posX = sprite.x >> 16;
			int posY = sprite.y >> 16;
			game.debris.spawnRandom(posX, posY, direction);
		} else if (!warned) {
			SoundEffects.playExplosion();
			warned = true;
		}
		GameState.playerHealth = (int) remaining;
		// Blood appears 50 pixels above y only when cooldown is 0; cooldown 3 then blocks it until
		// three ticks in state 4 or 5 have passed.
		if (cooldown == 0) {
			int posX = sprite.x >> 16;
			int posY = sprite.y >> 16;
			game.blood.spawnAt(posX, posY - 50, 2);
			cooldown = 3;
		}
	}

	public void applyKnockback(float damage, int direction) {
		if (health <= 0) return;
		flashTimer = 4;
		float remaining = this.health - damage;
		this.health = remaining;
		if (remaining <= 0.0f) {
			setState(9, 0);
			SoundEffects.playHit();
			SoundEffects.playBonus();
			int posX = sprite.x >> 16;
			int posY = sprite.y >> 16;
			// Debris uses the current facing, because the passed direction is not applied on
			// death.
			game.debris.spawnRandom(posX, posY, this.direction);
		} else {
			if (!warned) {
				SoundEffects.playExplosion();
				warned = true;
			}
			// The parameter direction shadows the field; after setDirection the switch reads
			// this.direction and pushes vx away from the facing: 5.25 pixels right (344064) when
			// facing 1 and left when facing 2, with vy -6.5 pixels (425984).
			setDirection(direction);
			sprite.vy = -425984;
			switch (this.direction) {
				case 1:
					sprite.vx = 344064;
					break;
				case 2:
					sprite.vx = -344064;
					break;
			}
			setState(13, 1 << 10);
		}
		// Unlike applyDamage, knockback always deactivates the helicopter and spawns blood without
		// a cooldown check, passing 4 instead of 2.
		game.helicopter.deactivate();
		GameState.playerHealth = (int) health;
		game.blood.spawnAt(sprite.x >> 16, (sprite.y >> 16) - 50, 4);
	}

	/**
	 * The frame tables depend on weapon as well as direction. weapon 0 to 2 use the tables
	 * with pistolFrames in row 1. Call this again after weapon changes so the tables follow. A
	 * direction other than 1 or 2 keeps the old tables but sets flip to 1.
	 */
	public void setDirection(int direction) {
		this.direction = direction;
		switch (GameState.weapon) {
			case 0:
			case 1:
			case 2:
				switch (this.direction) {
					case 1:
						sprite.frameTable = pistolTable;
						break;
					case 2:
						sprite.frameTable = pistolTableAlt;
						break;
				}
				break;
			default:
				switch (this.direction) {
					case 1:
						sprite.frameTable = frameTable;
						break;
					case 2:
						sprite.frameTable = frameTableB;
						break;
				}
				break;
		}

		// Only direction 1 leaves the sprite unflipped.
		if (this.direction == 1) {
			sprite.flip = 0;
		} else {
			sprite.flip = 1;
		}
	}

	public void respawn() {
		hurtTimer = 0;
		setDirection(2);
		sprite.layer = 3;
		// Starts walk-in state 11, and savedState is set to match so drawGun draws for that state
		// from the first tick.
		setState(11, 0);
		savedState = 11;
		savedFrame = 0;
		pending = false;
		ended = false;
		waitTicks = 0;
	}

	public void jumpThroughDoor(int doorSlot, int doorX) {
		// busy stops a second call in the same tick. It is cleared only by update in states 6, 7
		// and 8, so a call from states 9 to 15, which changes no motion, leaves busy set.
		if (!busy) {
			busy = true;
			int posX = sprite.x >> 16;
			slot = doorSlot;
			targetX = doorX;
			// Equal x keeps the current facing, and updateLanding then snaps at once.
			if (posX > targetX) {
				setDirection(1);
			} else if (posX < targetX) {
				setDirection(2);
			}

			switch (sprite.state) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					// From ground states 0 to 5 the player jumps with vy -8 pixels (2 << 18) into
					// landing state 6.
					sprite.vy = -(2 << 18);
					sprite.vx = 0;
					setState(6, 4 << 8);
					break;
				case 6:
				case 7:
					// From inside the house (7), a fixed vy of -314572, about -4.8 pixels, starts
					// the drop; from mid-jump (6), vy is reversed, so a rising jump turns into a
					// fall.
					if (sprite.state == 7) {
						sprite.vy = -314572;
					} else {
						sprite.vy = -sprite.vy;
					}
					sprite.vx = 0;
					setState(8, 4 << 8);
					if ((GameState.buttonFlags & 1) != 0) {
						setDirection(1);
					} else if ((GameState.buttonFlags & 2) != 0) {
						setDirection(2);
					}
					break;
				case 8:
					// A further tap during a drop reverses vy again and returns to state 6.
					sprite.vy = -sprite.vy;
					setState(6, 4 << 8);
					if ((GameState.buttonFlags & 1) != 0) {
						setDirection(1);
					} else if ((GameState.buttonFlags & 2) != 0) {
						setDirection(2);
					}
					break;
			}
		}
	}

	public void saveState() {
		// drawGun reads savedState, so the gun keeps the saved pose until saveState or respawn
		// changes it.
		savedState = sprite.state;
		savedFrame = sprite.frame;
	}

	/**
	 * Draws the gun for savedState, not the live state, with the current frame index and the shot
	 * frame.
	 */
	public void drawGun() {
		AnimationTable.drawGun(direction, savedState, sprite.frame, this.shotFrame, sprite.screenX, sprite.screenY);
	}

	public boolean isActive() {
		// False in states 6 to 13, the door, dying, walk-in, exit and recoil states; true in 0 to
		// 5, 14 and 15.
		switch (sprite.state) {
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
				return false;
			default:
				return true;
		}
	}

	public boolean isControllable() {
		// False while dying or dead (9, 10), walking in (11), and during the helicopter call (14,
		// 15).
		switch (sprite.state) {
			case 9:
			case 10:
			case 11:
			case 14:
			case 15:
				return false;
			default:
				return true;
		}
	}

	/**
	 * True only while the screen is touched, the view is shown and no release is pending. None of
	 * the first four pointers may lie in the top-left box up to buttonTable[0][1] + 16 across and
	 * buttonTable[0][2] + 16 down.
	 */
	public boolean isScreenTapped() {
		if (GameState.gamePaused || !GameManager.input.hasDown()) return false;
		if (!GameManager.engine.getView().isShown()) return false;
		for (int pointer = 0; pointer < 4; pointer++) {
			// Slots whose id is -1 are not down and are skipped.
			if (GameManager.input.getDownId(pointer) == -1) continue;
			int touchX = GameManager.input.getDownX(pointer);
			int touchY = GameManager.input.getDownY(pointer);
			// x uses <= and y uses <. For example, with buttonTable[0][1] 100 and [0][2] 60, a
			// touch at (116, 75) blocks the tap, but (117, 75) and (116, 76) do not.
			if (touchX <= MainMenu.buttonTable[0][1] + 16 && touchY < MainMenu.buttonTable[0][2] + 16) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets lockTimer from reloadTimes[weapon] even when firing fails. The lock, shotFrame reset and
	 * sound happen only when game.tryFireWeapon() reports a shot. While lockedAction is set this
	 * returns false and changes nothing.
	 */
	public boolean tryFire() {
		if (lockedAction) return false;
		lockTimer = AutoAimer.reloadTimes[GameState.weapon];
		boolean fired = game.tryFireWeapon();
		if (fired) {
			tickCount = 0;
			shotFrame = 0;
			lockedAction = true;
			fireReleased = false;
			// Weapons 6 to 8 start recoil with first argument 1 and all others with 2; the sound
			// index is the weapon number.
			switch (GameState.weapon) {
				case 6:
				case 7:
				case 8:
					AnimationTable.startRecoil(1, 3);
					break;
				default:
					AnimationTable.startRecoil(2, 3);
					break;
			}
			SoundEffects.playSfx(GameState.weapon);
			return true;
		}
		return false;
	}

	public boolean fullyHeal() {
		// Returns false and changes nothing when health is 100 or more.
		if (health < 100.0f) {
			hurtTimer = 40;
			health = 100.0f;
			return true;
		}
		return false;
	}

	public boolean stopAtLeftEdge() {
		int posX = sprite.x >> 16;
		// For example, x at 18 pixels is set to exactly 20 << 16 and stopped; callers use true to
		// skip their move or state change.
		if (posX <= 20) {
			sprite.x = 20 << 16;
			sprite.vx = 0;
			return true;
		}
		return false;
	}

	public boolean snapToWall() {
		if (pending && sprite.vx > 0) {
			// scrollX is added without shifting, so it is already in 16.16 units. The test uses
			// screen position and the write sets world x; the method returns false in every case.
			if (sprite.screenX >= GameState.screenWidth - 20) {
				sprite.x = ((GameState.screenWidth - 20) << 16) + GameState.scrollX;
				sprite.vx = 0;
			}
		}
		return false;
	}

	public void completeLevel() {
		// Stops both spawners, then sends the player into exit state 12 facing right; with pending
		// false, snapToWall will not hold the exit walk at screenWidth - 20.
		game.pickupSpawner.stop();
		game.spawner.stop();
		setState(12, 0);
		setDirection(2);
		game.helicopter.deactivate();
		pending = false;
		ended = true;
	}
}
