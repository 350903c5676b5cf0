/*
 * Animates an ejected shell casing. launch places it and gives it a random outward velocity and
 * spin set by direction; update turns it, shows the frame for its shellType, and bounces it off y
 * 240. Each bounce keeps 40% of the speed, and the fourth landing deactivates it.
 */
package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;

import oms.GameEngine.Sprite;

/**
 * A small bouncing shell sprite.
 */
public class ShellShot extends Sprite {

	private final int shellFrames[] = {
		R.drawable.act_shell00,
		R.drawable.act_shell01,
		R.drawable.act_shell02
	};
	private final int shellAnimations[][] = { shellFrames };
    private final int shellData[][] = {{0 , 0 , 0 , 0, 0x0000C000, 0x0000 , 0x0002 , 0x0001}};
    private int bounceCount;
	/**
	 * Degrees added to the angle on each update. shellType also indexes shellFrames, frames 0 to
	 * 2.
	 */
	private int  spin = 0;
	private int  shellType = 0;	

	public ShellShot() {
		sprite.frameTable = shellAnimations;
		sprite.actionTable = shellData;
	}

	@Override
	public void update() {
		sprite.flags = sprite.flags | 0x00003000;
		sprite.angle += spin;
		// The integer remainder keeps the angle between -359 and 359 and drops any fraction.
		sprite.angle = ((int)sprite.angle) % 360;
		sprite.frame = shellType;
		
		// bounce on the ground and disappear after a few bounces
		if ((sprite.vy > 0) && (sprite.screenY >= 240)) {
			// Snaps the shell to y 240 in 16.16 fixed point, so it never sinks below the ground.
			sprite.y = 240  << 16 ;
			bounceCount++;
			if (bounceCount > 3) {
				deactivate ();
			}
			// Reverses the fall at 40% speed; a shell falling at 10 px per step rises at 4 px.
			sprite.vy *=- 0.4f;
		}
		
	}
	
	/** Launches the shell from the given position.
	 * @param shellType */

	public void launch(int x, int y, int direction,int shellType) {	
		placeAt (x, y, 0);
		sprite.flags = sprite.flags | 0x00003400;
		this.shellType = shellType;
		bounceCount = 0;
		sprite.layer = 3;		
		if (direction == 2) {
			sprite.angle = 0f;
			// Moves left at 3 px plus randomInt(4) * 0.6 px in fixed point; a roll of 2 gives 4.2
			// px. The spin is -12, minus a random amount, plus 2 per shellType.
			sprite.vx =(int) (-(3 << 16) - GameState.randomInt(4) * 0.6 * (1 << 16));
			spin = -12 - GameState.randomInt(3) + this.shellType *2;
		} else {		
			sprite.angle = 0f;
			sprite.vx =(int) ((3 << 16) + GameState.randomInt(4) * 0.6 * (1 << 16));
			spin = 12 - GameState.randomInt(3) + this.shellType*2;
		}
		// Launches upward at -10 px, plus whole pixels from randomInt(3).
		sprite.vy = (-10 << 16) + GameState.randomInt(3) * (1 << 16);
	}
}
