package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.R;
import oms.GameEngine.Sprite;

/**
 * Pooled spark sprite. Each call to update() counts ttl down by one and calls deactivate() once
 * ttl reaches zero. The mode field picks which 32-frame strip is assigned to frameTable.
 */
public class BloodAnimation extends Sprite
{
	private final int[] blood1Frames={R.drawable.act_blooda100, R.drawable.act_blooda101, R.drawable.act_blooda102, R.drawable.act_blooda103, R.drawable.act_blooda104, R.drawable.act_blooda105, R.drawable.act_blooda106, R.drawable.act_blooda107, R.drawable.act_blooda108, R.drawable.act_blooda109, R.drawable.act_blooda10a, R.drawable.act_blooda10b, R.drawable.act_blooda10c, R.drawable.act_blooda10d, R.drawable.act_blooda10e, R.drawable.act_blooda10f, R.drawable.act_blooda110, R.drawable.act_blooda111, R.drawable.act_blooda112, R.drawable.act_blooda113, R.drawable.act_blooda114, R.drawable.act_blooda115, R.drawable.act_blooda116, R.drawable.act_blooda117, R.drawable.act_blooda118, R.drawable.act_blooda119, R.drawable.act_blooda11a, R.drawable.act_blooda11b, R.drawable.act_blooda11c, R.drawable.act_blooda11d, R.drawable.act_blooda11e, R.drawable.act_blooda11f};
	private final int[][] blood1Sets={blood1Frames};
	private final int[] blood2Frames={R.drawable.act_blooda200, R.drawable.act_blooda201, R.drawable.act_blooda202, R.drawable.act_blooda203, R.drawable.act_blooda204, R.drawable.act_blooda205, R.drawable.act_blooda206, R.drawable.act_blooda207, R.drawable.act_blooda208, R.drawable.act_blooda209, R.drawable.act_blooda20a, R.drawable.act_blooda20b, R.drawable.act_blooda20c, R.drawable.act_blooda20d, R.drawable.act_blooda20e, R.drawable.act_blooda20f, R.drawable.act_blooda210, R.drawable.act_blooda211, R.drawable.act_blooda212, R.drawable.act_blooda213, R.drawable.act_blooda214, R.drawable.act_blooda215, R.drawable.act_blooda216, R.drawable.act_blooda217, R.drawable.act_blooda218, R.drawable.act_blooda219, R.drawable.act_blooda21a, R.drawable.act_blooda21b, R.drawable.act_blooda21c, R.drawable.act_blooda21d, R.drawable.act_blooda21e, R.drawable.act_blooda21f};
	private final int[][] blood2Sets={blood2Frames};
	private final int[] bloodE1Frames={R.drawable.act_bloode100, R.drawable.act_bloode101, R.drawable.act_bloode102, R.drawable.act_bloode103, R.drawable.act_bloode104, R.drawable.act_bloode105, R.drawable.act_bloode106, R.drawable.act_bloode107, R.drawable.act_bloode108, R.drawable.act_bloode109, R.drawable.act_bloode10a, R.drawable.act_bloode10b, R.drawable.act_bloode10c, R.drawable.act_bloode10d, R.drawable.act_bloode10e, R.drawable.act_bloode10f, R.drawable.act_bloode110, R.drawable.act_bloode111, R.drawable.act_bloode112, R.drawable.act_bloode113, R.drawable.act_bloode114, R.drawable.act_bloode115, R.drawable.act_bloode116, R.drawable.act_bloode117, R.drawable.act_bloode118, R.drawable.act_bloode119, R.drawable.act_bloode11a, R.drawable.act_bloode11b, R.drawable.act_bloode11c, R.drawable.act_bloode11d, R.drawable.act_bloode11e, R.drawable.act_bloode11f};
	private final int[][] bloodE1Sets={bloodE1Frames};
	private final int[] bloodE2Frames={R.drawable.act_bloode200, R.drawable.act_bloode201, R.drawable.act_bloode202, R.drawable.act_bloode203, R.drawable.act_bloode204, R.drawable.act_bloode205, R.drawable.act_bloode206, R.drawable.act_bloode207, R.drawable.act_bloode208, R.drawable.act_bloode209, R.drawable.act_bloode20a, R.drawable.act_bloode20b, R.drawable.act_bloode20c, R.drawable.act_bloode20d, R.drawable.act_bloode20e, R.drawable.act_bloode20f, R.drawable.act_bloode210, R.drawable.act_bloode211, R.drawable.act_bloode212, R.drawable.act_bloode213, R.drawable.act_bloode214, R.drawable.act_bloode215, R.drawable.act_bloode216, R.drawable.act_bloode217, R.drawable.act_bloode218, R.drawable.act_bloode219, R.drawable.act_bloode21a, R.drawable.act_bloode21b, R.drawable.act_bloode21c, R.drawable.act_bloode21d, R.drawable.act_bloode21e, R.drawable.act_bloode21f};
	private final int[][] bloodE2Sets={bloodE2Frames};
	/**
	 * A single row of eight values, assigned to actionTable for every instance.
	 */
	private final int[][] actions={{0, 0, 0, 0, 0x12000, 0, 4, 1}};
	public int ttl;
	public int mode;
	
	@Override
	public void update()
	{
		// These bits are ORed in on every call, before the ttl check, so they are set even on the
		// call that ends in deactivate().
		this.sprite.flags|=0x1080;
		this.ttl--;
		if(ttl<=0) this.deactivate();
		else{
			// heading of the velocity in degrees, mapped to one of 32 frames
			float degrees=-(float)((Math.atan2(this.sprite.vx>>16, this.sprite.vy>>16)/Math.PI)*180f);
			this.sprite.frame=(int)degrees;
			// The arithmetic shift floors, and degrees lies in -180..180. For example, 90 gives 5
			// and 180 gives 11. For -90 the shift gives -6, and adding 31 makes it 25. For -1 it
			// gives -1, which becomes 30.
			this.sprite.frame=(this.sprite.frame>>4);
			if(degrees<0) this.sprite.frame+=31;
			// A mode outside 0..3 leaves frameTable as it was, which is blood1Sets from the constructor
			// unless a valid mode was seen earlier.
			switch(mode){
				case 0:
					this.sprite.frameTable=blood1Sets;
					break;
				case 1:
					this.sprite.frameTable=blood2Sets;
					break;
				case 2:
					this.sprite.frameTable=bloodE1Sets;
					break;
				case 3:
					this.sprite.frameTable=bloodE2Sets;
					break;
			}
		}
	}
	public BloodAnimation()
	{
		this.sprite.frameTable=blood1Sets;
		this.sprite.actionTable=actions;
		// Default lifetime of 32 calls. AlienPool overwrites it on every spawn.
		this.ttl=32;
	}
}
