/*
 * Draws a frame as interleaved layers. For each of visibleCount layers it draws that layer's
 * sprites and then its tiles, and then covers the result with a black fade. Game code queues
 * images through draw, which returns handles that the setters and getters use. GameScene.tick
 * marks the renderer dirty until drawFrame or drawScene clears it. The tile and sprite layers,
 * clip rectangle, viewport and scroll are static, so every Renderer shares them and constructing
 * one resets them.
 */
package oms.GameEngine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Renderer 
{
	private static Rect clipRect = null;
	private static TileLayer tiles = null;
	private Context context;
	private static SpriteLayer sprites = null;
	/**
	 * Volatile so that GameScene.tick's polling loop sees the clear made by the draw methods.
	 */
	public volatile boolean dirty;
	/**
	 * fadeAlpha runs from 0 to 255: at 0 the frame is fully black, and at 255 it is drawn without
	 * the black cover.
	 */
	public int fadeAlpha, cursor;
	private static int viewportWidth, viewportHeight, scrollX, scrollY, tileScrollX, tileScrollY;
	public static int offsetX, offsetY;
	private static Paint paint = new Paint();
	private static float scaleFactor = 0.0f;
	public static Paint paints[];
	/**
	 * How many passes drawFrame and drawScene make; each pass draws one sprite layer and possibly
	 * one tile layer.
	 */
	private static int visibleCount = 8;
	private OverlayLayer overlay = null;
	private boolean fadeDone;
	
	public Renderer(Context context, final int spriteCount, final int tileCount, final int tileFlags)
	{
		this.context = context; 
		// These fields are static, so these writes reset state shared with any other Renderer.
		this.clipRect = null;
		this.tiles = null;
		this.sprites = null;
		this.fadeAlpha = 0;
		this.dirty = false;
		this.scrollX = 0;
		this.scrollY = 0;
		this.tileScrollX = 0;
		this.tileScrollY = 0;
		this.offsetX = 0;
		this.offsetY = 0;
		this.fadeDone = false;

		this.setViewport(320, 480);
		// With the 320 by 480 viewport this gives a clip box from (-120, -90) to (440, 570), a
		// margin beyond each edge.
		this.setClipRect(-120, -90, 120, 90);
		this.tiles = new TileLayer(this.context, tileCount, tileFlags);
		this.sprites = new SpriteLayer(this.context, spriteCount);
		this.initPaints();
		this.cursor = 0;
	}

	public static int getViewportWidth()
	{
		return viewportWidth;
	}
	
	public static int getViewportHeight()
	{
		return viewportHeight;
	}
	
	public static Rect getClipRect()
	{
		return clipRect;
	}

	/**
	 * Like draw(img, x, y, layer), but rotated by angle degrees and scaled by scale about the
	 * centre.
	 */
	public int draw(int img, int x, int y, int layer, float angle, float scale) 
	{
		return this.tiles.draw(img, x, y, layer, angle, scale, scale, (short) 0);
	}
	
	/**
	 * Like draw(img, x, y, layer, angle, scale), with separate x and y scales. paintA selects the
	 * slot of paints to draw with (a null slot draws with a default Paint); callers pass the same
	 * index as paintB.
	 */
	public int drawScaled(int img, int x, int y, int layer, float angle, float scaleX, float scaleY, short paintA, short paintB) 
	{
		return this.tiles.draw(img, x, y, layer, angle, scaleX, scaleY, paintA);
	}
	
	public void initPaints() 
	{ 
		// Slot 0 gets a default Paint; slots 1 to 9 stay null until setPaint fills them.
		this.paints = new Paint[10];
		for (int i = 0; i < this.paints.length; i++) this.paints[i] = null;
		this.paints[0] = new Paint();
	}
	
	public void setVisibleCount(int count)
	{
		visibleCount = count;
	}
	
	public void setViewport(int width, int height)
	{
		this.viewportWidth = width;
		this.viewportHeight = height;
	}

	public void setSprite(int index, int position, int source)
	{
		this.sprites.setSprite(index, position, source);
	}

	/**
	 * x1 and y1 are absolute, while x2 and y2 are offsets from the right and bottom of the current
	 * viewport. The box must therefore be set again after setViewport to follow a new size.
	 */
	public void setClipRect(int x1, int y1, int x2, int y2) 
	{
		if (this.clipRect == null) this.clipRect = new Rect();
		this.clipRect.left = x1;
		this.clipRect.top = y1;
		this.clipRect.right = this.viewportWidth + x2;
		this.clipRect.bottom = this.viewportHeight + y2;
	}

	public void setPaint(int index, Paint paint) { this.paints[index] = paint; }

	public void setAlpha(int handle, short alpha) 
	{
		this.tiles.setAlpha(handle, alpha);
	}

	public void drawFrame(Canvas canvas) 
	{
		boolean tilesRemaining = true;
		int layer = 0;
		// Sprite layers draw with this black Paint; tile layers get the paints array to pick
		// per-item paints from.
		Renderer.paint.setColor(0xFF000000);
		for (int i = 0; i < Renderer.visibleCount; i++)
		{ 
			this.sprites.drawLayer(canvas, layer, this.scrollX + Renderer.offsetX, 
						   this.scrollY + Renderer.offsetY, Renderer.paint);
			if (tilesRemaining)
			{ 
				// Once tiles.drawLayer returns true, later passes skip the tile layer and draw
				// sprites only.
				if (this.tiles.drawLayer
				(
					canvas, layer, this.tileScrollX + Renderer.offsetX,
					this.tileScrollY + Renderer.offsetY, Renderer.paints
				)) tilesRemaining = false;
			}
			layer++;
		}
		// Overlays black at alpha 255 - fadeAlpha; for example, fadeAlpha 200 paints black at
		// alpha 55 over the frame.
		if (this.fadeAlpha < 255)
		{
			canvas.drawARGB(255 - this.fadeAlpha, 0, 0, 0);
		}
		else if (!this.fadeDone)
		{
			// The first frame at full fade draws one fully transparent fill and sets fadeDone;
			// fadeOut clears fadeDone again when it finishes.
			this.fadeDone = true;
			canvas.drawARGB(0, 0, 0, 0);
		}
		this.dirty = false;
	}

	public void drawScene(GameScene scene, Canvas canvas, int y)
	{
		boolean tilesRemaining = true;
		int layer = 0;
		Renderer.paint.setColor(0xFF000000);
		// A background that is not hidden is drawn before the layers so they cover it, and a
		// hidden one is drawn after them so it covers them. In both cases the copies sit just
		// above y and at y + 480.
		if (!scene.hidden && scene.background != null)
		{
			canvas.drawBitmap(scene.background, Renderer.offsetX, 
					          y - scene.background.getHeight(), Renderer.paint); 
			canvas.drawBitmap(scene.background, Renderer.offsetX, 
					          y + 480, Renderer.paint);
		}
		for (int i = 0; i < Renderer.visibleCount; i++)
		{ 
			this.sprites.drawLayer(canvas, layer, this.scrollX + Renderer.offsetX, 
						   this.scrollY + Renderer.offsetY, Renderer.paint);
			if (tilesRemaining)
			{ 
				if (this.tiles.drawLayer
				(
					canvas, layer, this.tileScrollX + Renderer.offsetX,
					this.tileScrollY + Renderer.offsetY, Renderer.paints
				)) tilesRemaining = false;
			}
			layer++;
		}
		if (scene.hidden && scene.background != null)
		{
			canvas.drawBitmap(scene.background, Renderer.offsetX, 
					          y - scene.background.getHeight(), Renderer.paint); 
			canvas.drawBitmap(scene.background, Renderer.offsetX, 
					          y + 480, Renderer.paint);
		}
		// The overlay goes above the layers and backgrounds but under the fade.
		if (this.overlay != null) this.overlay.draw(canvas, Renderer.offsetX, Renderer.offsetY);
		if (this.fadeAlpha < 255)
		{
			canvas.drawARGB(255 - this.fadeAlpha, 0, 0, 0);
		}
		else if (!this.fadeDone)
		{
			this.fadeDone = true;
			canvas.drawARGB(0, 0, 0, 0);
		}
		this.dirty = false;
	}

	/**
	 * True when the box of image imgA centred on (ax, ay) meets the box of image imgB centred on
	 * (bx, by).
	 */
	public boolean collides(int imgA, int ax, int ay, int imgB, int bx, int by)
	{
		return this.tiles.collides(imgA, ax, ay, imgB, bx, by);
	}

	/**
	 * True when the box [x-left, x+right] x [y-top, y+bottom] meets the box of image img centred on
	 * (ix, iy). Edges that only touch count, as in Coords.overlaps; image 0 never meets.
	 */
	public boolean hitTest(int x, int y, int left, int right, int top, int bottom, int img, int ix, int iy) 
	{
		return this.tiles.hitTest(x, y, left, right, top, bottom, img, ix, iy);
	}

	/**
	 * Adds image img (an R.drawable id) to this frame's draw list, centred on (x, y). Returns its
	 * handle, or -1 when nothing is drawn (image 0 or a full list).
	 */
	public int draw(int img, int x, int y, int layer)
	{
		if (this.tiles == null) return -1;
		else return this.tiles.draw(img, x, y, layer, 0f, 1f, 1f, (short) 0);
	}

	/**
	 * The decoded image img, whose width and height give its box; null for image 0.
	 */
	public Bitmap getImage(int img)
	{
		return this.tiles.getBitmap(img);
	}

	public void removeSprite(int index)
	{
		this.sprites.remove(index);
	}

	/**
	 * Moves only the tile layers; the sprite scroll stays at the 0 the constructor set.
	 */
	public void setScroll(int x, int y)
	{
		this.tileScrollX = x;
		this.tileScrollY = y;
	}

	public void setSpritePos(int sprite, int position)
	{
		this.sprites.setPosition(sprite, position);
	}

	public boolean fadeIn(int value)
	{
		boolean result = false;
		// From 200, a step of 100 gives 300, which is clamped to 255, so the call returns true.
		this.fadeAlpha += value;
		if (this.fadeAlpha >= 255)
		{
			this.fadeAlpha = 255;
			result = true;
		} 
		return result;
	}

	public boolean fadeOut(int value)
	{
		boolean result = false;
		// On reaching 0 the frame is fully black, and the sprites and tiles are cleared at that
		// point. fadeDone is reset so the next fade-in draws its one transparent frame again.
		this.fadeAlpha -= value;
		if (this.fadeAlpha <= 0)
		{
			this.fadeAlpha = 0;
			this.clearSprites();
			this.resetTiles();
			result = true;
			this.fadeDone = false;
		}
		return result;
	}

	public void load(int slot, int rawId) 
	{
		this.tiles.load(slot, rawId);
	}

	public int getSpriteX(int spriteId)
	{
		return this.sprites.getX(spriteId);
	}
	
	public void setMirror(int handle, int mirror) {
		this.tiles.setMirror(handle, mirror);
	}

	public boolean isDirty() {
		return this.dirty;
	}

	public int getSpriteY(int spriteId) {
		return this.sprites.getY(spriteId);
	}

	public void markDirty() {
		this.dirty = true;
	}

	public void setPaintIndex(int handle, int paint) {
		this.tiles.setPaint(handle, paint);
	}

	public void unload(int slot) {
		if (this.tiles != null) this.tiles.unload(slot);
	}

	public boolean needsRedraw()
	{
		return this.dirty;
	}

	/**
	 * Tile reads return 0 (draw returns -1) when no tile layer exists.
	 */
	public int getAlpha(int handle)
	{
		if (this.tiles == null) return 0;
		else return this.tiles.getAlpha(handle);
	}

	public void clearSprites()
	{
		this.sprites.clear();
	}

	public void resetTiles()
	{
		if (this.tiles != null) this.tiles.reset();
	}

	public int getPaintIndex(int handle)
	{
		if (this.tiles == null) return 0;
		else return this.tiles.getPaint(handle);
	}

	public int getItemImage(int handle)
	{
		if (this.tiles == null) return 0;
		else return this.tiles.getImage(handle);
	}

	public int getMirror(int handle)
	{
		if (this.tiles == null) return 0;
		else return this.tiles.getMirror(handle);
	}

	public int getItemX(int handle)
	{
		if (this.tiles == null) return 0;
		else return this.tiles.getX(handle);
	}

	public int getItemY(int handle)
	{
		if (this.tiles == null) return 0;
		else return this.tiles.getY(handle);
	}
}
