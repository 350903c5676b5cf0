package oms.GameEngine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

/**
 * The draw list of one frame: up to maxItems images (R.drawable ids), each centred on its x, y and
 * rotated and scaled about that centre. It also caches the decoded images and keeps the load flag
 * of every image bank slot.
 */
class TileLayer
{
	private static class Item
	{
		int image, x, y, layer, paint, alpha, mirror;
		float angle, scaleX, scaleY;
	}

	private Context context;
	private Item[] items;
	private int count;
	private boolean[] banks;
	private SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();
	private Paint itemPaint = new Paint();

	TileLayer(Context context, int maxItems, int bankSlots)
	{
		this.context = context;
		this.items = new Item[maxItems];
		for (int i = 0; i < maxItems; i++) this.items[i] = new Item();
		this.banks = new boolean[bankSlots];
	}

	/**
	 * Decodes image img once and keeps it; null for image 0.
	 */
	synchronized Bitmap getBitmap(int img)
	{
		if (img == 0) return null;
		Bitmap bitmap = this.bitmaps.get(img);
		if (bitmap == null)
		{
			bitmap = BitmapFactory.decodeResource(this.context.getResources(), img, GameScene.decodeOptions);
			this.bitmaps.put(img, bitmap);
		}
		return bitmap;
	}

	/**
	 * Returns the item's handle, or -1 for image 0 or a full list.
	 */
	int draw(int img, int x, int y, int layer, float angle, float scaleX, float scaleY, short paint)
	{
		if (img == 0 || this.count >= this.items.length) return -1;
		Item item = this.items[this.count];
		item.image = img;
		item.x = x;
		item.y = y;
		item.layer = layer;
		item.angle = angle;
		item.scaleX = scaleX;
		item.scaleY = scaleY;
		item.paint = paint;
		item.alpha = 255;
		item.mirror = 0;
		return this.count++;
	}

	/**
	 * Draws the items of this layer in the order they were added, moved by (dx, dy). Returns true
	 * when no item sits on a higher layer.
	 */
	boolean drawLayer(Canvas canvas, int layer, int dx, int dy, Paint[] paints)
	{
		boolean last = true;
		for (int i = 0; i < this.count; i++)
		{
			Item item = this.items[i];
			if (item.layer > layer) last = false;
			if (item.layer != layer) continue;
			Bitmap bitmap = this.getBitmap(item.image);
			if (paints[item.paint] != null) this.itemPaint.set(paints[item.paint]);
			else this.itemPaint.reset();
			this.itemPaint.setAlpha(item.alpha);
			canvas.save();
			canvas.translate(item.x + dx, item.y + dy);
			canvas.rotate(item.angle);
			canvas.scale(item.mirror != 0 ? -item.scaleX : item.scaleX, item.scaleY);
			canvas.drawBitmap(bitmap, -(bitmap.getWidth() >> 1), -(bitmap.getHeight() >> 1), this.itemPaint);
			canvas.restore();
		}
		return last;
	}

	/**
	 * The image box is [ix-w/2, ix-w/2+w] x [iy-h/2, iy-h/2+h].
	 */
	boolean hitTest(int x, int y, int left, int right, int top, int bottom, int img, int ix, int iy)
	{
		Bitmap bitmap = this.getBitmap(img);
		if (bitmap == null) return false;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		return Coords.overlaps(left, x, right, w >> 1, ix, w - (w >> 1))
			&& Coords.overlaps(top, y, bottom, h >> 1, iy, h - (h >> 1));
	}

	boolean collides(int imgA, int ax, int ay, int imgB, int bx, int by)
	{
		Bitmap bitmap = this.getBitmap(imgA);
		if (bitmap == null) return false;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		return this.hitTest(ax, ay, w >> 1, w - (w >> 1), h >> 1, h - (h >> 1), imgB, bx, by);
	}

	void load(int slot, int rawId) { this.banks[slot] = true; }
	void unload(int slot) { this.banks[slot] = false; }
	void reset() { this.count = 0; }

	void setAlpha(int i, short alpha) { this.items[i].alpha = alpha; }
	void setMirror(int i, int mirror) { this.items[i].mirror = mirror; }
	void setPaint(int i, int paint) { this.items[i].paint = paint; }
	int getAlpha(int i) { return this.items[i].alpha; }
	int getPaint(int i) { return this.items[i].paint; }
	int getImage(int i) { return this.items[i].image; }
	int getMirror(int i) { return this.items[i].mirror; }
	int getX(int i) { return this.items[i].x; }
	int getY(int i) { return this.items[i].y; }
}
