/*
 * Holds one decoded background bitmap per slot, with its layer and x offset; drawLayer paints each
 * filled slot of the given layer at its x plus dx, with y fixed at dy.
 */
package oms.GameEngine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The background slots: one image per slot, drawn with its top-left corner at (x, 0).
 */
class SpriteLayer
{
	private Context context;
	private Bitmap[] images;
	private int[] layers, xs;

	SpriteLayer(Context context, int slots)
	{
		this.context = context;
		this.images = new Bitmap[slots];
		this.layers = new int[slots];
		this.xs = new int[slots];
	}

	/**
	 * Decodes the resource again on every call; the slot's x is left as it was.
	 */
	void setSprite(int img, int slot, int layer)
	{
		this.images[slot] = BitmapFactory.decodeResource(this.context.getResources(), img, GameScene.decodeOptions);
		this.layers[slot] = layer;
	}

	/**
	 * An emptied slot is skipped by drawLayer but keeps its layer and x.
	 */
	void remove(int slot) { this.images[slot] = null; }

	void clear()
	{
		for (int i = 0; i < this.images.length; i++) this.images[i] = null;
	}

	void setPosition(int slot, int x) { this.xs[slot] = x; }
	int getX(int slot) { return this.xs[slot]; }
	int getY(int slot) { return 0; }

	void drawLayer(Canvas canvas, int layer, int dx, int dy, Paint paint)
	{
		for (int i = 0; i < this.images.length; i++)
		{
			if (this.images[i] != null && this.layers[i] == layer) canvas.drawBitmap(this.images[i], this.xs[i] + dx, dy, paint);
		}
	}
}
