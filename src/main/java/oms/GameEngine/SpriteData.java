package oms.GameEngine;

/**
 * The state of one Sprite. x, y, vx, vy, ax and ay are 16.16 fixed point; screenX, screenY and
 * the box extents around the draw anchor are pixels.
 */
public class SpriteData
{
	public boolean active, done;
	public int x, y, vx, vy, ax, ay;
	public int screenX, screenY, boxLeft, boxRight, boxTop, boxBottom;
	public int state, image, frameDelay, frameCount, loopCount, frame, ticks;
	public int layer, flags, flip, flash, alpha;
	public float angle;
	/**
	 * actionTable rows are {vx, vy, 0, ax, ay, 0, ticks per frame, frames}; frameTable rows list
	 * the images of each action.
	 */
	public int[][] actionTable, frameTable;
}
