/*
 * Converts screen pixels to grid units using GameScene's shared scale, and tests whether spans
 * [x-v, x+w] overlap, counting touching edges as overlapping.
 */
package oms.GameEngine;

public class Coords
{
	public static int toGridX(int sx) 
	{ 
		return (int)(sx / GameScene.scaleX); 
	}
	public static boolean overlaps(int v1, int x1, int w1, int v2, int x2, int w2)
	{
		if (x1 + w1 < x2 - v2 || x1 - v1 > x2 + w2) return false;
		return true;
	}
	public static int toGridY(int sy) 
	{ 
		return (int)(sy / GameScene.scaleY);
	}
}
