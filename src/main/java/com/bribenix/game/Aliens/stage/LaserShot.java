/*
 * Fires and draws a short-lived laser beam from the player. start() loads ttl, rolls power and
 * scale, and advances shotId. Each tick() with a nonzero ttl runs aimAndFire, which finds the
 * nearest enemy slot ahead of the player, or on boss stages the mothership. It damages that target
 * and passes the beam length to the battle's laser through setPosition, which draws at once.
 * draw() decrements ttl and fades alpha as ttl drops below minTtl.
 */
package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.config.LaserConfig;

public class LaserShot
{
	private final int maxTtl=7;
	/**
	 * Below this ttl, aimAndFire skips the slot search and draw fades alpha.
	 */
	private final int minTtl=3;
	/**
	 * The beam body is drawn in 16-pixel pieces.
	 */
	private final int segmentSize=16;
	private final int[] leftFireFrames={R.drawable.act_laser0009, R.drawable.act_laser000a, R.drawable.act_laser000b};
	private final int[] rightFireFrames={R.drawable.act_laser0003, R.drawable.act_laser0004, R.drawable.act_laser0005};
	private final int[] leftTipFrames={R.drawable.act_laser000c, R.drawable.act_laser000d, R.drawable.act_laser000e};
	private final int[] rightTipFrames={R.drawable.act_laser0006, R.drawable.act_laser0007, R.drawable.act_laser0008};
	private final int[] beamFrames={R.drawable.act_laser0000, R.drawable.act_laser0001, R.drawable.act_laser0002};
	public Battle owner;
	/**
	 * Cycles 0..2 and indexes every three-entry frame array.
	 */
	public int frameIndex;
	public int animTick;
	public int ttl=0;
	public int beamLength;
    public int posX;
    public int posY;
	public int direction;
	/**
	 * Damage passed to slot hits, cut by 20% after each hit.
	 */
	public float power;
	public float alpha=0;
	public float scale;
	public int shotId;
	// Finds the nearest target in front of the player, hits it and sizes the beam to reach it
	private void aimAndFire()
	{
		int
		nearestSlot,nearestDistance=0,ids;
		boolean found=false;
		int playerX=owner.player.sprite.x;
		int dir=owner.player.direction;
		// Only shots with ttl at least minTtl search for slot targets.
		if(ttl>=minTtl)
		{
			// 8000000 marks that no target was found. It is tested again further down.
			nearestDistance=8000000;nearestSlot=0;
	    	// spawnSlots must hold at least 15 entries.
	    	for(int i=0;i<15;i++)
	    	{
	    		if(owner.spawnSlots[ids=i].sprite.active && owner.spawnSlots[ids].health>0)
	    		{
	    			// Slots facing the same way as the player are skipped.
	    			if(owner.spawnSlots[ids].facing==dir) continue;
	    			int dst;
	    			// Distances are the upper 16 bits of the x difference, taken in the facing
	    			// direction.
	    			if(dir==1) dst=(playerX-owner.spawnSlots[ids].sprite.x)>>16;
	    			else dst=(owner.spawnSlots[ids].sprite.x-playerX)>>16;
	    			// Negative distances, meaning targets behind the player, are excluded. The
	    			// strict < keeps the lowest index on ties.
	    			if(dst>=0&&dst<nearestDistance)
	    			{
	    				nearestSlot=ids;
	    				nearestDistance=dst;
	    			}
	    		}
	    	}
		}
		else{
			nearestDistance=8000000;nearestSlot=0;
		}
		int length=0;
		// The mothership is checked only on boss stages, while it is active and has reached
		// bottom. The first check is a 1x1 hit test at the muzzle.
		if(GameState.bossStage) if(owner.spawner.mothership.sprite.active&&owner.spawner.mothership.hasReachedBottom())
		{
			PlayerSprite player=owner.player;
			int muzzleX=player.direction==1?(player.sprite.x>>16)-LaserConfig.muzzleOffset[0]:(player.sprite.x>>16)+LaserConfig.muzzleOffset[0];
			if(GameManager.engine.renderer.hitTest(muzzleX, player.sprite.screenY, 1, 1, player.sprite.boxTop, player.sprite.boxBottom, owner.spawner.mothership.sprite.image, owner.spawner.mothership.sprite.x>>16, owner.spawner.mothership.sprite.screenY))
			{
				owner.spawner.mothership.hitByLaser(basePower(), this.shotId);
				// length is passed to setPosition as the beam length. It is never allowed to go below
				// zero.
				length=0-LaserConfig.muzzleOffset[0];if(length<0) length=0;
				found=true;
			}
			if(!found)
			{
				if(owner.spawner.mothership.sprite.x>owner.player.sprite.x)
				{
					// ids is reused here as the distance to the mothership's near edge. It is -1
					// when the player faces away.
					if(owner.player.direction==2) ids=((owner.spawner.mothership.sprite.x-owner.player.sprite.x)>>16)-owner.spawner.mothership.sprite.boxLeft;
					else ids=-1;
				}
				else
				{
					if(owner.player.direction==1) ids=(int)(((owner.player.sprite.x-owner.spawner.mothership.sprite.x)>>16)-owner.spawner.mothership.sprite.boxRight*0.6f);
					else ids=-1;
				}
				// The mothership is hit only if it is closer than the nearest slot found above.
				if(ids<nearestDistance&&ids>0)
				{
					owner.spawner.mothership.hitByLaser(basePower(), this.shotId);
					length=ids-LaserConfig.muzzleOffset[0];if(length<0) length=0;
					found=true;
				}
			}
		}
		if(!found){
			if(nearestDistance!=8000000)
			{
				switch(nearestSlot)
				{
					// The only label is default, so every slot index takes this path.
					case 0: default:
						if(owner.spawnSlots[nearestSlot].canBeHit())
						{
							owner.spawnSlots[nearestSlot].hitByLaser(power, GameState.weapon-9, this.shotId);
							// For example, power 10 becomes 8 and then 6.4 on later hits.
							power*=0.80f;
						}
						break;
				}
				// For example, a distance of 100 with a muzzle offset of 20 gives a beam of 80.
				length=nearestDistance-LaserConfig.muzzleOffset[0];if(length<0) length=0;
			}
			else length=GameState.screenWidth;
		}
		// The beam starts at the player's screen position, shifted by the muzzle offsets toward
		// the facing side.
		if(dir==1) owner.laser.setPosition(owner.player.sprite.screenX-LaserConfig.muzzleOffset[0], owner.player.sprite.screenY-LaserConfig.muzzleOffset[1], owner.player.direction, length);
		else owner.laser.setPosition(owner.player.sprite.screenX+LaserConfig.muzzleOffset[0], owner.player.sprite.screenY-LaserConfig.muzzleOffset[1], owner.player.direction, length);
	}
	private float choosePower()
	{
		// GameState.weapon must be a valid index into both AutoAimer tables.
		float result=AutoAimer.powerLevels[GameState.weapon];
		if(AutoAimer.critChances[GameState.weapon]>0)
		if(GameState.randomInt(100)<AutoAimer.critChances[GameState.weapon])
		{
			// critChances is a percentage. When the roll is under it, power is raised to 65535.
			result=65535.0f;
		}
		return result;
	}
	/**
	 * Mothership hits use this uncritted value, not the rolled power.
	 */
	private float basePower()
	{
		return AutoAimer.powerLevels[GameState.weapon];
	}
	public LaserShot(Battle owner)
	{
		this.owner=owner;
		power=0;
		ttl=0;alpha=0;
		scale=1;
		beamLength=0;
		direction=1;
		this.animTick= 0;
	    this.frameIndex = 0;
	    this.shotId = 0;
	}
	public void tick()
	{
		if(ttl!=0) aimAndFire();
	}
	/**
	 * Power is rolled once per shot here and is then only reduced by hits.
	 */
	public void start(int posX, int posY, int direction)
	{
		this.ttl=maxTtl;
        this.posX=posX;
        this.posY = posY;
		this.direction=direction;
		this.beamLength=0;
		power=choosePower();
		// For example, weapon 9 gives 1.0, 10 gives 1.6, and 8 gives 0.4.
		scale=1f+0.6f*(GameState.weapon-9);
		// shotId cycles through 0..63, so 63 wraps back to 0.
		shotId=(shotId+1)&63;
	}
	/**
	 * Draws immediately, so each call also uses up one ttl.
	 */
	public void setPosition(int posX, int posY, int direction, int beamLength)
	{
        this.posX=posX;
        this.posY = posY;
		this.direction=direction;
		this.beamLength=beamLength;
		this.draw();
	}
	public void draw()
	{
        // animTick is reset to 0 each time, so the frame advances on every draw: 0, 1, 2, 0.
        if (++this.animTick > 0) {
            this.animTick = 0;
            this.frameIndex = (this.frameIndex + 1) % 3;
        }
        int posX=this.posX;
		this.ttl--;
		// For example, beamLength 100 gives fullSegments = 72 / 16 = 4 and partialSegment =
		// (72 - 64) / 16 = 0.5. Lengths below 13 give fullSegments = -1, which also skips the
		// 14-pixel step further down.
		int fullSegments=(beamLength-28)/segmentSize;
		float partialSegment=0;
		// A partial piece is added only when more than 4.8 pixels remain past the 28-pixel base,
		// which means beamLength 33 or more.
		if(beamLength-28>4.8) partialSegment=(beamLength-28-(fullSegments*segmentSize))/
		(float)(segmentSize);
		// For example, ttl 2 gives alpha 2/3, which scale then multiplies.
		if(ttl>=minTtl) this.alpha=1;
		else this.alpha=ttl/(float)minTtl;
		this.alpha*=this.scale;
        if (this.direction == 1) {
            // The muzzle flash sits 30 pixels from posX on the facing side.
            GameManager.engine.renderer.drawScaled(this.leftFireFrames[frameIndex], posX - 30, this.posY, 6, 0.0f, 1.0f, this.alpha, (short) 1, (short) 1);
        }
        else if (this.direction == 2) {
            GameManager.engine.renderer.drawScaled(this.rightFireFrames[frameIndex], posX + 30, this.posY, 6, 0.0f, 1.0f, this.alpha, (short) 1, (short) 1);
        }   
		// Each piece is centred half a segment ahead of posX, and posX then moves a full segment.
		for(int i=0;i<fullSegments;i++)
		{
			if(direction==1)
			{
				GameManager.engine.renderer.drawScaled(this.beamFrames[frameIndex], posX - 8, this.posY, 6, 0.0f, 1.0f, this.alpha, (short) 1, (short) 1);
				posX-=segmentSize;
			}
			else if(direction==2)
			{
				GameManager.engine.renderer.drawScaled(this.beamFrames[frameIndex], posX + 8, this.posY, 6, 0.0f, 1.0f, this.alpha, (short) 1, (short) 1);
				posX+=segmentSize;
			}
		}
		if(partialSegment!=0)
		{
			// The partial segment is centred the same way. For partialSegment 0.5,
			// partialHalfWidth is 4 and posX then moves by 6.
			int partialHalfWidth = (int)(segmentSize * partialSegment / 2);
			if(direction==1)
			{
                GameManager.engine.renderer.drawScaled(this.beamFrames[frameIndex], posX - partialHalfWidth, this.posY, 6, 0.0f, partialSegment, this.alpha, (short) 1, (short) 1);
                // posX moves by the partial width less 2 pixels.
                posX=(int)(posX-(segmentSize*partialSegment-2));
                if(posX<0) return;
			}
			else if(direction==2)
			{
                GameManager.engine.renderer.drawScaled(this.beamFrames[frameIndex], partialHalfWidth + posX, this.posY, 6, 0.0f, partialSegment, this.alpha, (short) 1, (short) 1);
                posX=(int)(posX+(segmentSize*partialSegment-2));
                // Drawing stops before the tip once posX leaves the range
                // 0..GameState.screenWidth.
                if(posX>GameState.screenWidth) return;
			}
		}
		// When no body is drawn, the tip goes 14 pixels from the muzzle.
		if(fullSegments==0&&partialSegment==0)
		{
			if(direction==1)
			{
				posX-=14;
				if(posX<0) return;
			}
			else if(direction==2)
			{
				posX+=14;
				if(posX> GameState.screenWidth) return;
			}
		}
        // The tip is drawn at the final posX, past the end of the body.
        if (this.direction == 1) {
            GameManager.engine.renderer.drawScaled(this.leftTipFrames[frameIndex], posX, this.posY, 6, 0.0f, 1.0f, this.alpha, (short) 1, (short) 1);
        }
        else if (this.direction == 2) {
            GameManager.engine.renderer.drawScaled(this.rightTipFrames[frameIndex], posX, this.posY, 6, 0.0f, 1.0f, this.alpha, (short) 1, (short) 1);
        }
		
	}
}
