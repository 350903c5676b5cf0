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
	
	/** The digit sprites for the score.
	 */
	private int []scoreDigits = {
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
	public Ship[] spawnSlots;
	public final int  enemyPoolSize = 10;
	/** The projectile pool.
	 */
	public HoverSprite[] enemies;
	public final int shotPoolSize = 16;
	/** The scroller 
	 */
	public RoadManager scroller;
	public AlienPool stageTimer;
	public SpritePool hud;
	public ItemSpawner effects;
	public SpriteAnimation weaponPanel;
	public ShellShot []shots;
	public LaserShot bombs;
	public Helicopter particles;
	public AlienSpawner audio;
	public boolean paused;
	private int weaponLevel;
	public Battle() {
		
		ammo = GameState.waveSpawner;	
		player = new PlayerSprite(this);

		spawner = new WaveManager(this);
		spawnSlots = spawner.fighters;
		enemies = new HoverSprite[enemyPoolSize];		
		for (int i = 0; i < enemyPoolSize; i++) {
			enemies[i] = new HoverSprite(this);
		}
        /** 	
		 * The scroller 
		 */
		scroller = new RoadManager(this);
		stageTimer = new AlienPool();
		hud = new SpritePool();
		effects = new ItemSpawner(this);
		weaponPanel = new SpriteAnimation();
		/* the shell pool */
		shots = new ShellShot[shotPoolSize];
		for (int i = 0; i < shotPoolSize; i++) {
			shots[i] = new ShellShot();
		}
	
		/** The laser shells
		 */
		bombs = new LaserShot(this);
		particles = new Helicopter(this);
		audio = new AlienSpawner(this);	

		weaponLevel=1;
	}
	
	/**
	 * Resets the level
	 */
	private void resetStage(int time) {
		stageTimer.updateAll();
		player.deactivate ();
		player.placeAt (-60, 260, 0);
		player.respawn ();
		paused = false;
		for (int i = 0; i < enemyPoolSize; i++) {
			enemies[i].deactivate ();
		}
		hud.updateAll ();
		for (int i = 0; i < shotPoolSize; i++) {
			shots[i].deactivate ();
		}
		int n = GameState.weapon / 3;
		if (getAmmo(GameState.weapon) == 0) {
			n++;
		}
		weaponPanel.play (GameState.screenWidth - 40, 40, n, 6, weaponIcons);
	    if (GameState.screenWidth > 480) {
	        GameState.exitX = time * 576 - GameState.screenWidth / 3;
		} else {
			GameState.exitX = time * 576 - 140;
		}
	}
	
	private void drawFront () {
		for (int i = 0; i < shotPoolSize; i++) {
			if (shots[i].sprite.active) {
				shots[i].step(GameManager.engine.renderer);
				shots[i].animate(GameManager.engine.renderer);
			}
		}

		spawner.render();
		
		player.step(GameManager.engine.renderer);
		player.saveState();
		player.animate (GameManager.engine.renderer);

		drawScroll ();
		for (int i = 0; i < enemyPoolSize; i++) {
			if (enemies[i].sprite.active) {
				enemies[i].step(GameManager.engine.renderer);
				enemies[i].animate(GameManager.engine.renderer);
			}
		}
	}
	
	private void drawBack() {
		for (int i = 0; i < shotPoolSize; i++) {
			if (shots[i].sprite.active) {
				shots[i].draw(GameManager.engine.renderer);
			}
		}
		spawner.update();	
		
		player.draw(GameManager.engine.renderer);

		for (int i = 0; i < enemyPoolSize; i++) {
			if (enemies[i].sprite.active) {
				enemies[i].draw(GameManager.engine.renderer);
			}
		}
	}

	private void updateSpawner() {
		if(paused ) {
			if (!GameState.bossStage) {
				spawner.updateWave ();
			} else {			
				spawner.tickWave ();
				audio.update ();
			}
		}
	}

	private void drawScroll () {
		if (weaponLevel > 0) {
			if (paused) {
			    scroller.update(player.sprite.vx, player.sprite.screenX, player.direction);
			} else {
				scroller.update (0, player.sprite.screenX, player.direction);	
			}
		}
	}
	
	private boolean checkFireTouch() {
	    if (GameManager.input.hasDown ()) {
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
	 * Draws the score, coins.
	 */
	private void drawScore () {
		int x = 0;
		if (GameManager.engine.viewWidth < 480) {
			x = GameState.screenWidth - 8;
		} else {
			x = GameState.screenWidth - 16;
		}		    
        GameState.drawNumber (GameState.coins, x, 92,  16, 5, 1, scoreDigits);
        int x2 = x - (GameState.digitCount(GameState.coins) * 16 + 6);
	    GameManager.engine.renderer.draw(scoreDigits[10] , x2 , 92 , 5);		
		if (weaponLevel > 0) {
	        GameState.drawNumber (GameState.roundKills, x, 122,  14, 5, 1, GameState.numberSprites);
	         int x3 = x - (GameState.digitCount(GameState.roundKills) * 14 + 2);
	         GameManager.engine.renderer.draw(R.drawable.act_num000e, x3 , 122 , 5);
		}
	}

	/**
	 * Updates the battle
	 */
	public void tick ()	{
		/* performs a single tick */
		GameState.stage++;
		if (!GameState.bossStage)
		    GameState.updateBossStage ();
		else {
		    GameState.bossStage = false;
	    }
        GameState.snapshotState ();
		GameState.saveProgress (true, false);
	} 
	
	public void addScore (int amount) {
	    GameState.coins = GameState.coins  + amount;
	    if (GameState.coins < 0) {
	        GameState.coins = 0;
	    } else
	    if (GameState.coins > 999999) {
	        GameState.coins = 999999;
	    }
	}
	
	public void onPress(int x , int y)	{
		ammo.setSlotLevel(x, y);
	}
	
	public void fireShot (int x, int y, int direction , int shellType) {
		for (int i = 0 ; i < shotPoolSize; i++) {
			if (!shots[i].sprite.active) {
				shots[i].launch (x, y, direction,shellType);	
				break;
			}
		}
	}
	
	public int getAmmo (int len) {
		return ammo.getLevel(len);
	}
	/* main update */
	public void update () {
		if (!GameState.gamePaused) {
			if (weaponLevel > 0)
			updateSpawner (); 
		}
		updateWeaponHud ();
		particles.updateTarget ();
		bombs.tick ();
		if (!GameState.gamePaused) {
			drawFront ();
		} else {
			player.publishState();
		}
		
		stageTimer.drawAll ();
		hud.drawAll ();
		effects.tick ();
		if (GameState.gamePaused) {
		    drawScroll ();
		}
		drawBack ();

		SwitchWeaponTip.draw();
	}
	
	public void onRelease (int x, int y) {
		ammo.addToSlot(x, y);
	}
	
	public void emitSparks () {
		particles.spawnAt (0, player.direction, player.sprite.x >> 16, player.sprite.y >> 16); 
	}
	
	public boolean tryFireEnemy(int shellType) {
		boolean s = false;
		for (int i = 0; i < enemyPoolSize; i++) {
			if (enemies[i].sprite.active) {
				continue;
			}
			enemies[i].placeAt (player.sprite.x >> 16, 260, 0);
			enemies[i].sprite.flags = enemies[i].sprite.flags | 0x1000;
			enemies[i].setDirection(player.direction);
			enemies[i].setLevel(GameState.weapon);
			s = true;
			if ( player.direction == 1) {
				fireShot((player.sprite.x >> 16) - 27, player.sprite.screenY  - 34, 1 , shellType);
			} else {
				fireShot((player.sprite.x >> 16) + 27, player.sprite.screenY  - 34, 2 , shellType);
			}
			break;
		}
		return s;
		
	}
	
	public void startLevel (int level , int duration) {		
	    weaponLevel = duration;	    
		GameState.roundKills = 0;
		spawner.startWave (level, duration);
		int rm = 0;
		if (duration > 0) {
		    scroller.reset (11, 5);
		    player.bossMode = false;
			rm = 11;
		} else {
		    scroller.reset (4, 0); 
		    player.bossMode = true;
		    rm = 4;
		}
		resetStage (rm);		
	}
	
	public boolean tryFireWeapon() {
		if (ammo.getLevel(GameState.weapon) == 0) {
			cycleWeapon();
		}
		boolean s = ammo.isSlotActive(GameState.weapon);
		if (s) {
			switch(GameState.weapon) {
				case 0:
				case 1:
				case 2:
					s = tryFireEnemy(0);
				break;
				case 3:
				case 4:
				case 5:
					s = tryFireEnemy(1);
				break;
				case 6:
				case 7:
				case 8:
					s = tryFireEnemy(2);
				break;
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
					if (player.direction == 2) {
						bombs.start(player.sprite.screenX + LaserConfig.muzzleOffset[0], player.sprite.screenY - LaserConfig.muzzleOffset[1] , player.direction);
					} else {
						bombs.start(player.sprite.screenX - LaserConfig.muzzleOffset[0], player.sprite.screenY - LaserConfig.muzzleOffset[1] , player.direction);
					}
				break;
			}
		} else {
		    if ((GameState.pressedFlags & 4) != 0) {
        	    SoundEffects.playVictory (); 
            }
        }
		return s;
	}
	
	public void setWeapon(int a) {
		weaponPanel.start(a); 
	}
	
	/**
	 * Starts a bonus level.
	 */
	public void startBonusLevel (int level, int duration) {
		
	    weaponLevel = duration;
		GameState.roundKills = 0;
		spawner.startWave (level, duration);
		
		if (duration > 0) {
			spawner.start ();
		}
		
		player.bossMode = false;
		scroller.reset (2, 0);
		resetStage (2);		
		audio.reset ();
	}
	
	public void updateWeaponHud() {
		int n = getAmmo(GameState.weapon);
		int x = GameState.screenWidth - 40;
		if (GameManager.engine.viewWidth < 480) {
			x += 8;
		}
		if (n > 0) {
			GameManager.engine.renderer.draw(R.drawable.act_weaponicon0008, x, 40, 6, 0, weaponPanel.scale);
		} else {
			GameManager.engine.renderer.draw(R.drawable.act_weaponicon0009, x, 40, 6, 0, weaponPanel.scale);	
		}
		if (getAmmo(GameState.weapon) > 0) {
			weaponPanel.subFrame =  0; 
		} else {
			weaponPanel.subFrame = 1;
		}
		weaponPanel.advance();
		int x2 = x + 13;
		if (n > 999) {
			x2 += 7;
		}
		
		GameState.drawNumber (n, x2, 56, 14, 6, 1, GameState.numberSprites);


		if (checkFireTouch() && player.health > 0 && !GameState.gamePaused) {
			int cm = GameState.weapon;
    	    cycleWeapon();
    	    if (cm != GameState.weapon) 
    	        GameState.setSwitchTipPending(false);
    	    GameManager.engine.frameTimer.setEnabled (false);
        }
        drawScore ();
		
	}
	
	public void onMove(int x, int y) {
		ammo.playUpgradeEffect(x, y);
	}

	public void cycleWeapon() {
		int n = GameState.weapon / 3;		
		int i = (n + 1) % 4;
		while (i != n) {
			int f = i * 3 + 2;
			while (f >= i * 3) {
				if (ammo.isSlotEnabled(f)) {
					f--;
				} else {
					if (ammo.getLevel(f) > 0) {
						weaponPanel.start(i);
						SoundEffects.playCoin ();
						GameState.weapon = f;
						return;
					}
					break;
				}
			}	
			i = (i + 1) % 4;
		}
		weaponPanel.start(n);
	}

	public void onDrag(int x, int y) {
		ammo.playWaveSound(x, y);	
	}
	
}
