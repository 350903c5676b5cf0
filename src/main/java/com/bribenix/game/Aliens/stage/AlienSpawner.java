package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.core.GameState;

public class AlienSpawner
{
	private WeaponSprite alien;
	private long startTime;
	private int interval=5000,spawnCount;
	private boolean active;
	/**
	 * Spawns at most once per active period, with a cap of 8 spawns until reset(). Clearing active
	 * stops another spawn until update() re-arms the timer.
	 */
	private void trySpawn()
	{
		if(!active) return;
		if (spawnCount >= 8) {
            return;
        }
		long elapsed = System.currentTimeMillis() - startTime;
		if (elapsed < interval) return;
		active = false;
		// For example, with screenWidth 480 the spawn position is 240 or 720.
		int xPos=(GameManager.engine.renderer.getSpriteX(0)>>16) >= (GameState.screenWidth >> 1)
                ? (GameState.screenWidth >> 1)
                : (int) (GameState.screenWidth * 1.5f);
		alien.spawnAt(xPos);
		spawnCount++;
	}
	public void reset()
	{
		active=true;
		startTime=System.currentTimeMillis();
		spawnCount=0;
		interval=(GameState.randomInt(3)+3)*1000;
	}
	public void update()
	{
		trySpawn();
		if (this.alien.sprite.active) {
            this.alien.step(GameManager.engine.renderer);
            this.alien.animate(GameManager.engine.renderer);
            this.alien.draw(GameManager.engine.renderer);
            return;
        }
		// The timer is re-armed only after the sprite's active flag is false.
		if(active) return;
		active=true;
		startTime=System.currentTimeMillis();
		interval=(GameState.randomInt(3)+3)*1000;
	}
	public void stop()
	{
		// 100 is above the cap of 8, so trySpawn does nothing until reset().
		spawnCount=100;
		alien.deactivate();
	}
	public AlienSpawner(Battle battle)
	{
		alien=new WeaponSprite(battle);
	}
}
