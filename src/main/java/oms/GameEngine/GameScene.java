/*
 * Holds one scene's shared parts (renderer, audio, frame timer, object pool, item list,
 * background) and paces the game loop against drawing. Game code calls tick() after building a
 * frame. tick marks the renderer dirty and, once a view is attached, sleeps until drawing clears
 * the flag. fadeIn and fadeOut run that same loop until the renderer's fade completes. Coords
 * reads the static scale pair to turn touch pixels into grid units, so setScale affects every
 * scene.
 */
package oms.GameEngine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.File;

public class GameScene
{
	/**
	 * Static, so setScale on any scene changes the grid mapping for all of them; 1.0 leaves pixels
	 * unchanged.
	 */
	public static float scaleX = 1.0f;
	public static float scaleY = 1.0f;
	private Context context = null;
	public AudioPlayer audio;
	public Renderer renderer = null;
	public ObjectPool objectPool = null;
	public ItemList itemList;
	public Bitmap background;
	public boolean hidden;
	private Activity activity;
	public FrameTimer frameTimer;
	public GameView view = null;
	public int state, frameCount, viewWidth, viewHeight;
	private int pendingFrames;
	public float viewScale;
	private int delayMs;
	/**
	 * Shared by every scene. Each constructor resets inSampleSize to 1, which means full-size
	 * decoding, and turns off density scaling, so images keep their pixel sizes.
	 */
	public static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	public Thread loopThread;
	
	public GameScene(Context context, int spriteCount, int tileCount, int tileFlags)
	{
		this.context = context;
		renderer = null;
		this.audio = new AudioPlayer(this.context);
		this.frameTimer = new FrameTimer();
		this.createRenderer(spriteCount, tileCount, tileFlags);
		this.objectPool = new ObjectPool();
		this.itemList = new ItemList();
		// 33 ms per frame; tick sleeps in halves of this, 16 ms each by the integer shift.
		this.setDelay(33);
		this.state = 0;
		this.frameCount = 0;
		this.viewWidth = 320;
		this.viewHeight = 480;
		this.viewScale = 1.0f;
		this.view = null;
		this.loopThread = null;
		this.background = null;
		this.hidden = true;
		this.pendingFrames = 0;
		decodeOptions.inSampleSize = 1;
		decodeOptions.inScaled = false;
	}
	
	private void createRenderer(int spriteCount, int tileCount, int tileFlags)
	{
		if (this.renderer == null)
		{
			this.renderer = new Renderer(this.context, spriteCount, tileCount, tileFlags);
		}
	}
		
	public Activity getActivity()
	{
		return this.activity;
	}
	
	public void setScale(float x, float y)
	{
		GameScene.scaleX = x;
		GameScene.scaleY = y;
	}
	
	public void setDelay(int delay)
	{
		this.delayMs = delay;
	}
	
	/**
	 * The Renderer keeps its viewport in static fields, so this also changes the size TouchInput
	 * uses to map rotated points.
	 */
	public void setViewSize(int width, int height)
	{
		this.viewWidth = width;
		this.viewHeight = height;
		renderer.setViewport(width, height);
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}
	
	public void draw(Canvas canvas)
	{
		this.renderer.drawFrame(canvas);
	}

	public void setView(GameView view)
	{
		this.view = view;
	}

	public GameView getView()
	{
		return this.view;
	}

	public File getStorageDir()
	{
		return this.context.getFilesDir();
	}
	
	void drawScene(GameScene scene, Canvas canvas, int y)
	{
		this.renderer.drawScene(scene, canvas, y);
	}

	public Context getContext()
	{
		return this.context;
	}
	
	/**
	 * Each pass adds value to the fade level and then ticks once, including the finishing pass.
	 * From 0 with value 15, the fade finishes after 17 ticks (15 x 17 = 255). The frame timer is
	 * then cleared and reset.
	 */
	public void fadeIn(int value)
	{
		System.gc();
		boolean fadeComplete = false;
		while (!fadeComplete) 
        { 
			if (renderer.fadeIn(value)) 
			{
				fadeComplete = true;
			}
			this.tick();
        }
		frameTimer.clear();
		frameTimer.reset();
	}

	public int getScaledHeight()
	{
		return (int) (this.viewHeight * viewScale);
	}
	
	public void fadeOut(int value)
	{
		System.gc();
		boolean fadeComplete = false;
		while (!fadeComplete) 
        { 
			if (this.renderer.fadeOut(value)) 
			{
				fadeComplete = true;
			} 
			this.tick();
        }
		this.frameTimer.clear();
		this.frameTimer.reset();
	}
	
	public Renderer getRenderer() { return this.renderer;}
	public AudioPlayer getAudio() { return this.audio; }
	public FrameTimer getFrameTimer(){ return this.frameTimer; }

	public void resetRenderer()
	{
		this.renderer.resetTiles();
	}

	/**
	 * pendingFrames counts down the grace that start() sets; once it reaches 0, each tick turns
	 * the frame timer off.
	 */
	public void tick()
	{
		if (this.pendingFrames > 0) this.pendingFrames--;
		else this.frameTimer.active = false;
		if (this.renderer != null) this.renderer.markDirty();
		if (view != null)
		{
			// Blocks until drawFrame or drawScene clears the dirty flag. With no view attached it
			// returns at once, so nothing paces the loop.
			while (this.renderer != null && this.renderer.needsRedraw())
			{
				try { Thread.sleep(this.delayMs >> 1); } catch (InterruptedException e) {e.printStackTrace();}
			}
		}
		this.frameCount++;
	}
	
	public void start()
	{
		this.frameTimer.active = true;
		this.frameTimer.start();
		this.pendingFrames = 10;
		this.renderer.dirty = false;
		if (this.audio != null) this.audio.resume();
	}

	public void pauseAudio()
	{
		if (this.audio != null) this.audio.pause();
	}

	public int getDelay() {
		return delayMs;
	}

	public boolean isReady()
	{
		return this.renderer.isDirty();
	}

	public int getFrameCount() {
		return this.frameCount;
	}
}
