/*
 * Runs one battle stage. The constructor builds fixed pools of bullets and shells, plus the
 * player, wave manager, scroller and helper objects. startLevel or startBossLevel then sets the
 * scroll length, boss mode and exit position, and update is driven once per frame. update advances
 * waves unless paused, draws the weapon HUD and counters, steps shells, enemies, player and
 * bullets, then draws them in that same order. Firing goes through tryFireWeapon, which spends
 * ammo from the shared GameState wave spawner and then claims the first free bullet and shell.
 * Coins, weapon, stage and kills live in static GameState fields.
 */
package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.config.LaserConfig;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.core.SoundEffects;

/**
 * The battle stage state.
 */
public class Battle {
	
	/** The current ammo levels.
	 */
	public WaveSpawner ammo;
	
	/** The weapon icon animations.
	 */
	private final int weaponIcons[][] = {
		{R.drawable.act_weaponicon0000, R.drawable.act_weaponicon0001},
		{R.drawable.act_weaponicon0002, R.drawable.act_weaponicon0003},
		{R.drawable.act_weaponicon0004, R.drawable.act_weaponicon0005},
		{R.drawable.act_weaponicon0006, R.drawable.act_weaponicon0007},
		{R.drawable.act_weaponicon0006, R.drawable.act_weaponicon0007}
	};
	
	/** The digit sprites for the coins.
	 */
	private int []coinDigits = {
		R.drawable.act_num0000, R.drawable.act_num0001, R.drawable.act_num0002, R.drawable.act_num0003, R.drawable.act_num0004,
		R.drawable.act_num0005, R.drawable.act_num0006, R.drawable.act_num0007, R.drawable.act_num0008, R.drawable.act_num0009,
		R.drawable.act_weaponicon000a
	}; 
	
	/** The player sprite
	 */
	public PlayerSprite player;
	/** The current active enemies.
	 */
	public WaveManager spawner;
	/**
	 * Holds the same array object as spawner.fighters, so changes made through either reference
	 * are seen by both.
	 */
	public Ship[] spawnSlots;
	/**
	 * At most ten bullets exist at once; fireBullet returns false when every one of them is
	 * active.
	 */
	public final int  bulletPoolSize = 10;
	/** The projectile pool.
	 */
	public HoverSprite[] bullets;
	/**
	 * When all sixteen shells are active, ejectShell drops the new shell without an error.
	 */
	public final int shellPoolSize = 16;
	/** The scroller 
	 */
	public RoadManager scroller;
	public AlienPool blood;
	public SpritePool debris;
	public ItemSpawner itemDrops;
	public SpriteAnimation weaponPanel;
	public ShellShot []shells;
	public LaserShot laser;
	public Helicopter helicopter;
	public AlienSpawner pickupSpawner;
	public boolean started;
	/**
	 * A value above zero means a normal battle round, where waves advance, the scroller updates
	 * and the kill counter is drawn; zero or less skips all three.
	 */
	private int battleMode;
	public Battle() {
		
		// Holds the GameState.waveSpawner reference itself, so every ammo change made here is seen
		// through that static field.
		ammo = GameState.waveSpawner;	
		player = new PlayerSprite(this);

		spawner = new WaveManager(this);
		spawnSlots = spawner.fighters;
		bullets = new HoverSprite[bulletPoolSize];		
		for (int i = 0; i < bulletPoolSize; i++) {
			bullets[i] = new HoverSprite(this);
		}
        /** 	
		 * The scroller 
		 */
		scroller = new RoadManager(this);
		blood = new AlienPool();
		debris = new SpritePool();
		itemDrops = new ItemSpawner(this);
		weaponPanel = new SpriteAnimation();
		/* the shell pool */
		shells = new ShellShot[shellPoolSize];
		for (int i = 0; i < shellPoolSize; i++) {
			shells[i] = new ShellShot();
		}
	
		/** The laser
		 */
		laser = new LaserShot(this);
		helicopter = new Helicopter(this);
		pickupSpawner = new AlienSpawner(this);	

		// Stays at 1 until startLevel or startBossLevel overwrites it.
		battleMode=1;
	}
	
	/**
	 * Resets the level
	 */
	private void resetStage(int segments) {
		blood.deactivateAll();
		player.deactivate ();
		player.placeAt (-60, 260, 0);
		player.respawn ();
		started = false;
		for (int i = 0; i < bulletPoolSize; i++) {
			bullets[i].deactivate ();
		}
		debris.deactivateAll ();
		for (int i = 0; i < shellPoolSize; i++) {
			shells[i].deactivate ();
		}
		// Chooses the icon row as the weapon group (weapon / 3), moving one row down when the
		// current weapon is empty; for example, weapon 7 with ammo gives row 2, and gives row 3
		// when empty.
		int n = GameState.weapon / 3;
		if (getAmmo(GameState.weapon) == 0) {
			n++;
		}
		weaponPanel.play (GameState.screenWidth - 40, 40, n, 6, weaponIcons);
	    // exitX is the scroll length minus a margin; with 11 segments (6336) it is 6336 - 266 =
	    // 6070 on an 800-wide screen, and 6336 - 140 = 6196 on a screen 480 wide or less.
	    if (GameState.screenWidth > 480) {
	        GameState.exitX = segments * 576 - GameState.screenWidth / 3;
		} else {
			GameState.exitX = segments * 576 - 140;
		}
	}
	
	/**
	 * Shells and enemies step first, then the player. The scroller reads the player's new vx and
	 * screenX before the bullets step.
	 */
	private void stepSprites () {
		for (int i = 0; i < shellPoolSize; i++) {
			if (shells[i].sprite.active) {
				shells[i].step(GameManager.engine.renderer);
				shells[i].animate(GameManager.engine.renderer);
			}
		}

		spawner.update();
		
		player.step(GameManager.engine.renderer);
		player.saveState();
		player.animate (GameManager.engine.renderer);

		drawScroll ();
		for (int i = 0; i < bulletPoolSize; i++) {
			if (bullets[i].sprite.active) {
				bullets[i].step(GameManager.engine.renderer);
				bullets[i].animate(GameManager.engine.renderer);
			}
		}
	}
	
	/**
	 * Draws in the same order as stepSprites but skips the scroller. Only active pool entries are
	 * drawn.
	 */
	private void drawSprites() {
		for (int i = 0; i < shellPoolSize; i++) {
			if (shells[i].sprite.active) {
				shells[i].draw(GameManager.engine.renderer);
			}
		}
		spawner.draw();	
		
		player.draw(GameManager.engine.renderer);

		for (int i = 0; i < bulletPoolSize; i++) {
			if (bullets[i].sprite.active) {
				bullets[i].draw(GameManager.engine.renderer);
			}
		}
	}

	/**
	 * Waves do nothing while started is false, which resetStage sets. Boss stages tick the wave
	 * and run the pickup spawner instead of updateWave.
	 */
	private void updateSpawner() {
		if(started ) {
			if (!GameState.bossStage) {
				spawner.updateWave ();
			} else {			
				spawner.tickWave ();
				pickupSpawner.update ();
			}
		}
	}

	private void drawScroll () {
		if (battleMode > 0) {
			if (started) {
			    scroller.update(player.sprite.vx, player.sprite.screenX, player.direction);
			} else {
				// Before the start, the scroller gets a speed of zero, so the background holds
				// while the player's screen position still feeds in.
				scroller.update (0, player.sprite.screenX, player.direction);	
			}
		}
	}
	
	private boolean isWeaponIconTouched() {
	    if (GameManager.input.hasDown ()) {
	        // Checks the first four pointer slots; an id of -1 marks an empty slot. Any pressed
	        // pointer inside the panel's last drawn frame counts as a touch.
	        for (int i = 0; i < 4; i++) {
	            if (GameManager.input.getDownId (i) != -1) {
	                if (GameState.hitTest (GameManager.input.getDownX (i), GameManager.input.getDownY (i), weaponPanel.lastDrawn, weaponPanel.posX, weaponPanel.posY)) {
	                    return true;
	                }
	            }
	        }
	        return false;
	    }
	    return false;
	}
	
	/**
	 * Draws the coins and, in battle rounds, the kills.
	 */
	private void drawCounters () {
		int x = 0;
		// The right edge of the counters sits 8 px in on narrow views and 16 px in otherwise.
		if (GameManager.engine.viewWidth < 480) {
			x = GameState.screenWidth - 8;
		} else {
			x = GameState.screenWidth - 16;
		}		    
        GameState.drawNumber (GameState.coins, x, 92,  16, 5, 1, coinDigits);
	    // The coin icon sits left of the digits, 16 px per digit plus a 6 px gap; for example, 250
	    // coins puts it at x - 54.
	    GameManager.engine.renderer.draw(coinDigits[10] , x - (GameState.digitCount(GameState.coins) * 16 + 6) , 92 , 5);		
		if (battleMode > 0) {
	        GameState.drawNumber (GameState.roundKills, x, 122,  14, 5, 1, GameState.numberSprites);
	         GameManager.engine.renderer.draw(R.drawable.act_num000e, x - (GameState.digitCount(GameState.roundKills) * 14 + 2) , 122 , 5);
		}
	}

	/**
	 * Advances to the next stage
	 */
	public void advanceStage ()	{
		GameState.stage++;
		// A normal stage asks updateBossStage whether the next one is a boss stage. After a boss
		// stage the flag is cleared, so the following stage is normal.
		if (!GameState.bossStage)
		    GameState.updateBossStage ();
		else {
		    GameState.bossStage = false;
	    }
        GameState.snapshotState ();
		GameState.saveProgress (true, false);
	} 
	
	public void addCoins (int amount) {
	    // Clamps the total to 0..999999, so a negative amount spends coins; for example, 999990 +
	    // 20 stores 999999.
	    GameState.coins = GameState.coins  + amount;
	    if (GameState.coins < 0) {
	        GameState.coins = 0;
	    } else
	    if (GameState.coins > 999999) {
	        GameState.coins = 999999;
	    }
	}
	
	public void unlockWeapon(int slot , int ammo)	{
		this.ammo.setSlotAmmo(slot, ammo);
	}
	
	public void ejectShell (int x, int y, int direction , int shellType) {
		// The first inactive shell takes the launch.
		for (int i = 0 ; i < shellPoolSize; i++) {
			if (!shells[i].sprite.active) {
				shells[i].launch (x, y, direction,shellType);	
				break;
			}
		}
	}
	
	public int getAmmo (int slot) {
		return ammo.getAmmo(slot);
	}
	/* main update */
	public void update () {
		if (!GameState.gamePaused) {
			if (battleMode > 0)
			updateSpawner (); 
		}
		updateWeaponHud ();
		helicopter.tick ();
		laser.tick ();
		if (!GameState.gamePaused) {
			stepSprites ();
		} else {
			player.drawGun();
		}
		
		blood.drawAll ();
		debris.drawAll ();
		itemDrops.tick ();
		// When unpaused, stepSprites has already updated the scroller, so this call keeps
		// scroller.update running once per frame while paused.
		if (GameState.gamePaused) {
		    drawScroll ();
		}
		drawSprites ();

		SwitchWeaponTip.draw();
	}
	
	public void addAmmo (int slot, int amount) {
		ammo.addToSlot(slot, amount);
	}
	
	public void callHelicopter () {
		// The >> 16 turns the 16.16 fixed-point coordinates into whole pixels.
		helicopter.spawnAt (0, player.direction, player.sprite.x >> 16, player.sprite.y >> 16); 
	}
	
	public boolean fireBullet(int shellType) {
		boolean fired = false;
		for (int i = 0; i < bulletPoolSize; i++) {
			if (bullets[i].sprite.active) {
				continue;
			}
			// Bullets spawn at the player's pixel x with a fixed y of 260.
			bullets[i].placeAt (player.sprite.x >> 16, 260, 0);
			bullets[i].sprite.flags = bullets[i].sprite.flags | 0x1000;
			bullets[i].setDirection(player.direction);
			bullets[i].setWeapon(GameState.weapon);
			fired = true;
			// The shell is ejected behind the muzzle. Facing 1 subtracts the offset and launches
			// shell direction 1; any other facing adds it and uses direction 2.
			if ( player.direction == 1) {
				ejectShell((player.sprite.x >> 16) - LaserConfig.muzzleOffset[0], player.sprite.screenY  - LaserConfig.muzzleOffset[1], 1 , shellType);
			} else {
				ejectShell((player.sprite.x >> 16) + LaserConfig.muzzleOffset[0], player.sprite.screenY  - LaserConfig.muzzleOffset[1], 2 , shellType);
			}
			break;
		}
		return fired;
		
	}
	
	public void startLevel (int level , int battleMode) {		
	    this.battleMode = battleMode;	    
		GameState.roundKills = 0;
		// The level is started on the wave manager before the scroller and stage are reset.
		spawner.startWave (level, battleMode);
		int segments = 0;
		// A battle round scrolls 11 segments with the player out of boss mode. Any other mode uses
		// 4 segments and sets bossMode on the player.
		if (battleMode > 0) {
		    scroller.reset (11, 5);
		    player.bossMode = false;
			segments = 11;
		} else {
		    scroller.reset (4, 0); 
		    player.bossMode = true;
		    segments = 4;
		}
		resetStage (segments);		
	}
	
	public boolean tryFireWeapon() {
		// An empty weapon triggers cycleWeapon first, so useAmmo runs on whichever weapon is
		// selected afterwards.
		if (ammo.getAmmo(GameState.weapon) == 0) {
			cycleWeapon();
		}
		boolean fired = ammo.useAmmo(GameState.weapon);
		if (fired) {
			// Weapons 0-2, 3-5 and 6-8 fire bullets with shell types 0, 1 and 2. Weapons 9-14
			// start the laser instead, and fired keeps the result of useAmmo.
			switch(GameState.weapon) {
				case 0:
				case 1:
				case 2:
					fired = fireBullet(0);
				break;
				case 3:
				case 4:
				case 5:
					fired = fireBullet(1);
				break;
				case 6:
				case 7:
				case 8:
					fired = fireBullet(2);
				break;
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
					// For the laser the offset is added when facing 2, the reverse of the sign
					// fireBullet uses for shells.
					if (player.direction == 2) {
						laser.start(player.sprite.screenX + LaserConfig.muzzleOffset[0], player.sprite.screenY - LaserConfig.muzzleOffset[1] , player.direction);
					} else {
						laser.start(player.sprite.screenX - LaserConfig.muzzleOffset[0], player.sprite.screenY - LaserConfig.muzzleOffset[1] , player.direction);
					}
				break;
			}
		} else {
		    // The sound plays only when bit 4 of pressedFlags is set.
		    if ((GameState.pressedFlags & 4) != 0) {
        	    SoundEffects.playVictory (); 
            }
        }
		return fired;
	}
	
	public void setWeapon(int group) {
		weaponPanel.start(group); 
	}
	
	/**
	 * Starts a boss level.
	 */
	public void startBossLevel (int level, int battleMode) {
		
	    this.battleMode = battleMode;
		GameState.roundKills = 0;
		spawner.startWave (level, battleMode);
		
		// spawner.start runs only in battle mode. Boss levels always use 2 segments, and the
		// pickup spawner is reset after the stage.
		if (battleMode > 0) {
			spawner.start ();
		}
		
		player.bossMode = false;
		scroller.reset (2, 0);
		resetStage (2);		
		pickupSpawner.reset ();
	}
	
	public void updateWeaponHud() {
		int ammoCount = getAmmo(GameState.weapon);
		// On an 800-wide screen the icon sits at x 760 and the ammo digits at 773, or at 780 once
		// ammo exceeds 999.
		int x = GameState.screenWidth - 40;
		if (GameManager.engine.viewWidth < 480) {
			x += 8;
		}
		if (ammoCount > 0) {
			GameManager.engine.renderer.draw(R.drawable.act_weaponicon0008, x, 40, 6, 0, weaponPanel.scale);
		} else {
			GameManager.engine.renderer.draw(R.drawable.act_weaponicon0009, x, 40, 6, 0, weaponPanel.scale);	
		}
		// subFrame picks column 0 of the icon row when the weapon has ammo and column 1 when it is
		// empty.
		if (getAmmo(GameState.weapon) > 0) {
			weaponPanel.subFrame =  0; 
		} else {
			weaponPanel.subFrame = 1;
		}
		weaponPanel.advance();
		int x2 = x + 13;
		if (ammoCount > 999) {
			x2 += 7;
		}
		
		GameState.drawNumber (ammoCount, x2, 56, 14, 6, 1, GameState.numberSprites);


		// A touch switches weapons only while the player is alive and the game is running. The
		// switch tip is cleared only when the weapon actually changed.
		if (isWeaponIconTouched() && player.health > 0 && !GameState.gamePaused) {
			int previousWeapon = GameState.weapon;
    	    cycleWeapon();
    	    if (previousWeapon != GameState.weapon) 
    	        GameState.setSwitchTipPending(false);
    	    GameManager.engine.frameTimer.setEnabled (false);
        }
        drawCounters ();
		
	}
	
	public void loadWeaponBank(int fromSlot, int toSlot) {
		ammo.loadWeaponBank(fromSlot, toSlot);
	}

	public void cycleWeapon() {
		// Searches four groups of three slots, starting at the group after the current one and
		// wrapping. In each group it takes the highest unlocked slot; for example, from weapon 4
		// it tries slots 8,7,6, then 11,10,9, then 2,1,0.
		int currentGroup = GameState.weapon / 3;		
		int group = (currentGroup + 1) % 4;
		while (group != currentGroup) {
			int slot = group * 3 + 2;
			while (slot >= group * 3) {
				if (ammo.isSlotLocked(slot)) {
					slot--;
				} else {
					// If the highest unlocked slot is empty, break skips the whole group, even
					// when lower slots hold ammo.
					if (ammo.getAmmo(slot) > 0) {
						weaponPanel.start(group);
						SoundEffects.playCoin ();
						GameState.weapon = slot;
						return;
					}
					break;
				}
			}	
			group = (group + 1) % 4;
		}
		// After the search gets back to the current group without a match, the panel restarts that
		// group and the weapon is unchanged.
		weaponPanel.start(currentGroup);
	}

	public void loadHelicopterBank(int fromLevel, int toLevel) {
		ammo.loadHelicopterBank(fromLevel, toLevel);	
	}
	
}
