package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.core.GameState;

public class AlienSpawner
{
	private WeaponSprite pickup;
	private long startTime;
	private int interval=5000,spawnCount;
	private boolean armed;
	/**
	 * Spawns at most once per armed period, with a cap of 8 spawns until reset(). Clearing armed
	 * stops another spawn until update() re-arms the timer.
	 */
	private void trySpawn()
	{
		if(!armed) return;
		if (spawnCount >= 8) {
            return;
        }
		long elapsed = System.currentTimeMillis() - startTime;
		if (elapsed < interval) return;
		armed = false;
		// For example, with screenWidth 480 the spawn position is 240 or 720.
		int xPos=(GameManager.engine.renderer.getSpriteX(0)>>16) >= (GameState.screenWidth >> 1)
                ? (GameState.screenWidth >> 1)
                : (int) (GameState.screenWidth * 1.5f);
		pickup.spawnAt(xPos);
		spawnCount++;
	}
	public void reset()
	{
		armed=true;
		startTime=System.currentTimeMillis();
		spawnCount=0;
		interval=(GameState.randomInt(3)+3)*1000;
	}
	public void update()
	{
		trySpawn();
		if (this.pickup.sprite.active) {
            this.pickup.step(GameManager.engine.renderer);
            this.pickup.animate(GameManager.engine.renderer);
            this.pickup.draw(GameManager.engine.renderer);
            return;
        }
		// The timer is re-armed only after the sprite's active flag is false.
		if(armed) return;
		armed=true;
		startTime=System.currentTimeMillis();
		interval=(GameState.randomInt(3)+3)*1000;
	}
	public void stop()
	{
		// 100 is above the cap of 8, so trySpawn does nothing until reset().
		spawnCount=100;
		pickup.deactivate();
	}
	public AlienSpawner(Battle battle)
	{
		pickup=new WeaponSprite(battle);
	}
}
