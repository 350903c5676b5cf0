package oms.GameEngine;

import android.graphics.Canvas;

/**
 * Drawn by Renderer.drawScene after the layers; it has nothing to draw.
 */
class OverlayLayer
{
	void draw(Canvas canvas, int x, int y)
	{
	}
}
