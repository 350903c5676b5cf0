package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;

import oms.GameEngine.l;

/**
 * A small bouncing shell sprite.
 */
public class ShellShot extends l {

	private final int shellFrames[] = {
		R.drawable.act_shell00,
		R.drawable.act_shell01,
		R.drawable.act_shell02
	};
	private final int shellAnimations[][] = { shellFrames };
    private final int shellData[][] = {{0 , 0 , 0 , 0, 0x0000C000, 0x0000 , 0x0002 , 0x0001}};
    private int frameCounter;
	private int  speed = 0;
	private int  side = 0;	

	public ShellShot() {
		j.F = shellAnimations;
		j.B = shellData;
	}

	@Override
	public void a() {
		j.r = j.r | 0x00003000;
		j.J += speed;
		j.J = ((int)j.J) % 360;
		j.f = side;
		
		// bounce on the ground and disappear after a few bounces
		if ((j.k > 0) && (j.t >= 240)) {
			j.h = 240  << 16 ;
			frameCounter++;
			if (frameCounter > 3) {
				k ();
			}
			j.k *=- 0.4f;
		}
		
	}
	
	/** Launches the shell from the given position.
	 * @param side */

	public void launch(int x, int y, int direction,int side) {	
		b (x, y, 0);
		j.r = j.r | 0x00003400;
		this.side = side;
		frameCounter = 0;
		j.q = 3;		
		if (direction == 2) {
			j.J = 0f;
			j.j =(int) (-(3 << 16) - GameState.randomInt(4) * 0.6 * (1 << 16));
			speed = -12 - GameState.randomInt(3) + this.side *2;
		} else {		
			j.J = 0f;
			j.j =(int) ((3 << 16) + GameState.randomInt(4) * 0.6 * (1 << 16));
			speed = 12 - GameState.randomInt(3) + this.side*2;
		}
		j.k = (-10 << 16) + GameState.randomInt(3) * (1 << 16);
	}
}
