/*
 * Keeps fifty reusable BloodAnimation sprites and launches batches of them from one point.
 * spawnWave and spawnAt scan the array in index order, take inactive entries, place them, and give
 * each a random lifetime and a velocity at an angle between -70 and -109 degrees. drawAll must run
 * once per frame to step, animate and draw every active entry, and deactivateAll frees them all.
 */
package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.core.GameState;

/**
 * A fixed pool of 50 BloodAnimation instances that are reused, never reallocated. An instance
 * counts as free while its sprite.active is false.
 */
public class AlienPool
{
	public static final int[] bloodBFrames1={R.drawable.act_bloodb00, R.drawable.act_bloodb01};
	public static final int[] bloodBFrames2={R.drawable.act_bloodb02, R.drawable.act_bloodb03};
	public static final int[] bloodBFramesA={R.drawable.act_bloodb00, R.drawable.act_bloodb01};
	public static final int[] bloodBFramesB={R.drawable.act_bloodb02, R.drawable.act_bloodb03};
	public static final int[] bloodCFrames1={R.drawable.act_bloodc00, R.drawable.act_bloodc01};
	public static final int[] bloodCFrames2={R.drawable.act_bloodc02, R.drawable.act_bloodc03};
	public static final int[] bloodDFrames1={R.drawable.act_bloodd00, R.drawable.act_bloodd01};
	public static final int[] bloodDFrames2={R.drawable.act_bloodd02, R.drawable.act_bloodd03};
	public static final int[] bloodFFrames1={R.drawable.act_bloodf00, R.drawable.act_bloodf01};
	public static final int[] bloodFFrames2={R.drawable.act_bloodf02, R.drawable.act_bloodf03};
	public static final int[][] bloodSets1={bloodBFrames1, bloodBFramesA, bloodCFrames1, bloodDFrames1};
	public static final int[][] bloodSets2={bloodBFrames2, bloodBFramesB, bloodCFrames2, bloodDFrames2};
	private BloodAnimation[] splashes;
	public void deactivateAll()
	{
		// deactivate() is called on every instance, whatever its sprite.active.
		for(int i=0;i<splashes.length;i++)
		{
			splashes[i].deactivate();
		}
	}
	public void spawnWave(int posX, int posY)
	{
		int amount=GameState.randomInt(3)+2;
		BloodAnimation splash;
		// j counts the splashes launched. If fewer entries are free than amount, fewer are
		// launched and nothing is allocated.
		for(int i=0,j=0;i<splashes.length;i++)
		{
			splash=splashes[i];
			if(!splash.sprite.active)
			{
				splash.placeAt(posX, posY, 0);
				splash.sprite.layer=5;
				// ORing keeps any flag bits already set on the reused sprite.
				splash.sprite.flags|=0x3400;
				// The offset of 2 makes BloodAnimation.update pick the bloodE1Sets or bloodE2Sets
				// strip. spawnAt has no offset, so its splashes use blood1Sets or blood2Sets.
				splash.mode=GameState.randomInt(2)+2;
				splash.ttl=GameState.randomInt(25)+25;
				// For example, a roll of 0 gives 15<<16 = 983040.
				int speed=(GameState.randomInt(6)+15)<<16;
				// The angle is -(70 + random) degrees. At -90 degrees the cosine is about 0, so
				// vx ≈ 0 and vy = -speed.
				double angle=-(GameState.randomInt(40)+70)*Math.PI/180.0; 
				splash.sprite.vx=(int)(speed*Math.cos(angle));
				splash.sprite.vy=(int)(speed*Math.sin(angle));
				// The count is incremented before the comparison, so at least one free splash is
				// always launched.
				if(++j>=amount) break;
			}
		}
	}
	/**
	 * Works like spawnWave, but the caller sets amount. An amount of 0 or less still launches one
	 * splash if any entry is free.
	 */
	public void spawnAt(int posX, int posY, int amount)
	{
		BloodAnimation splash;
		for(int i=0,j=0;i<splashes.length;i++)
		{
			splash=splashes[i];
			if(!splash.sprite.active)
			{
				splash.placeAt(posX, posY, 0);
				splash.sprite.layer=5;
				splash.sprite.flags|=0x3400;
				splash.mode=GameState.randomInt(2);
				splash.ttl=GameState.randomInt(25)+25;
				int speed=(GameState.randomInt(6)+15)<<16;
				double angle=-(GameState.randomInt(40)+70)*Math.PI/180.0; 
				splash.sprite.vx=(int)(speed*Math.cos(angle));
				splash.sprite.vy=(int)(speed*Math.sin(angle));
				if(++j>=amount) break;
			}
		}
	}
	public void drawAll()
	{
		BloodAnimation splash;
		for(int i=0;i<splashes.length;i++)
		{
			splash=splashes[i];
			if(!splash.sprite.active) continue;
			// While GameState.gamePaused is set, only draw runs. step and animate are
			// skipped.
			if(!GameState.gamePaused)
			{
				splash.step(GameManager.engine.renderer);
				splash.animate(GameManager.engine.renderer);
			}
			splash.draw(GameManager.engine.renderer);
		}
	}
	/**
	 * All entries are built here, so the spawn methods never allocate.
	 */
	public AlienPool()
	{
		splashes=new BloodAnimation[50];
		for(int i=0;i<splashes.length;i++){
			splashes[i]=new BloodAnimation();
		}
	}
}
