package oms.GameEngine;

import android.graphics.Bitmap;

/**
 * Base of every game sprite. Each tick runs step (motion), animate (frames and the update hook),
 * then draw.
 */
public class Sprite
{
	public SpriteData sprite;
	/**
	 * 1 faces -x, 2 faces +x.
	 */
	public int direction;

	public Sprite()
	{
		this.sprite = new SpriteData();
	}

	/**
	 * Activates the sprite at pixel position (x, y), at rest, opaque, in action 0.
	 */
	public void placeAt(int x, int y, int z)
	{
		SpriteData d = this.sprite;
		d.x = x << 16;
		d.y = y << 16;
		d.vx = d.vy = 0;
		d.alpha = 255;
		d.flash = 0;
		d.active = true;
		this.setState(0, 0);
	}

	public void deactivate()
	{
		this.sprite.active = false;
	}

	/**
	 * Starts action from its actionTable row. keep 0x400 keeps the velocity, keep 0x80 the frame,
	 * tick counts and done flag.
	 */
	public void setState(int action, int keep)
	{
		SpriteData d = this.sprite;
		d.state = action;
		if (d.actionTable != null && action < d.actionTable.length)
		{
			int[] row = d.actionTable[action];
			d.frameDelay = row[6];
			d.frameCount = row[7];
			d.ax = row[3];
			d.ay = row[4];
			if ((keep & 0x400) == 0)
			{
				d.vx = row[0];
				d.vy = row[1];
			}
		}
		if ((keep & 0x80) == 0)
		{
			d.frame = 0;
			d.loopCount = 0;
			d.ticks = 0;
			d.done = false;
		}
		d.image = this.frameAt(d.frame);
	}

	/**
	 * True once the action's last frame has passed; it stays true until setState.
	 */
	public boolean isAnimationDone()
	{
		return this.sprite.done;
	}

	public void step(Renderer renderer)
	{
		if (!this.sprite.active) return;
		this.move();
		this.locate(renderer);
	}

	public void move()
	{
		SpriteData d = this.sprite;
		d.vx += d.ax;
		d.vy += d.ay;
		d.x += d.vx;
		d.y += d.vy;
	}

	/**
	 * Advances the frame every frameDelay ticks unless flag 0x80 leaves the frame to the subclass,
	 * then runs the update hook.
	 */
	public void animate(Renderer renderer)
	{
		SpriteData d = this.sprite;
		if (!d.active) return;
		d.ticks++;
		if ((d.flags & 0x80) == 0 && ++d.loopCount >= d.frameDelay)
		{
			d.loopCount = 0;
			if (++d.frame >= d.frameCount)
			{
				d.frame = 0;
				d.done = true;
			}
		}
		this.update();
		if (d.active)
		{
			d.image = this.frameAt(d.frame);
			this.locate(renderer);
		}
	}

	/**
	 * Flag 0x400 draws the image rotated by angle.
	 */
	public void draw(Renderer renderer)
	{
		SpriteData d = this.sprite;
		if (!d.active || d.image == 0) return;
		int handle;
		if ((d.flags & 0x400) != 0) handle = renderer.draw(d.image, d.screenX, d.screenY, d.layer, d.angle, 1f);
		else handle = renderer.draw(d.image, d.screenX, d.screenY, d.layer);
		if (handle != -1)
		{
			if (d.flip != 0) renderer.setMirror(handle, 1);
			if (d.alpha < 255) renderer.setAlpha(handle, (short) d.alpha);
		}
	}

	/**
	 * Called by animate once per tick.
	 */
	public void update()
	{
	}

	public void setDirection(int direction)
	{
		this.direction = direction;
	}

	/**
	 * The image of frame in the current action; 0 without one. Frames past the row's end show its
	 * last image.
	 */
	private int frameAt(int frame)
	{
		int[][] table = this.sprite.frameTable;
		if (table == null || this.sprite.state >= table.length || table[this.sprite.state].length == 0) return 0;
		int[] row = table[this.sprite.state];
		return row[Math.min(frame, row.length - 1)];
	}

	/**
	 * Screen position (x less the camera, the 16.16 value in background slot 0) and the box of the
	 * current image around its centre.
	 */
	private void locate(Renderer renderer)
	{
		SpriteData d = this.sprite;
		d.screenX = (d.x - renderer.getSpriteX(0)) >> 16;
		d.screenY = d.y >> 16;
		Bitmap image = renderer.getImage(d.image);
		int w = image == null ? 0 : image.getWidth(), h = image == null ? 0 : image.getHeight();
		d.boxLeft = w >> 1;
		d.boxRight = w - (w >> 1);
		d.boxTop = h >> 1;
		d.boxBottom = h - (h >> 1);
	}
}
