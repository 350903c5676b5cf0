/*
 * A SurfaceView that ties a GameThread to its surface: a thread is made and started when the
 * surface appears, and is stopped and joined when it goes. setScene links the scene back to this
 * view and hands it to any current thread. pause and resume only flip the thread's running flag,
 * except that resume replaces a thread that has already ended.
 */
package oms.GameEngine;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements SurfaceHolder.Callback
{

	private GameScene scene;
	private GameThread gameThread = null;
	private int threadPriority;
	/**
	 * When applied to a canvas, this turns on anti-aliasing and bitmap filtering for its paints
	 * and clears no flags.
	 */
	final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private SurfaceHolder holder;

	public GameView(Context context) 
	{
		super(context);
		this.holder = getHolder();
		holder.addCallback(this);
		setFocusable(false);
		threadPriority = Thread.MAX_PRIORITY;
	}

	private void createThread()
	{
		gameThread = new GameThread(this, this.holder, new ViewHandler(this));
	}

	public void pause() 
	{ 
		if (gameThread != null) gameThread.setRunning(false); 
	}
	
	public void setScene(GameScene sc)
	{
		this.scene = sc;
		this.scene.setView(this);
		if (this.gameThread != null) this.gameThread.setScene(sc);
	}

	public GameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.holder = getHolder();
		holder.addCallback(this);
		setFocusable(false);
		threadPriority = Thread.MAX_PRIORITY;
	}

	public void reset()
	{
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) 
	{
		super.onWindowVisibilityChanged(visibility);
	}

	public void resume() 
	{
		if (gameThread != null) 
		{
			gameThread.setRunning(true);
            // A Thread object can be started only once, so an ended thread is joined and replaced
            // by a new one bound to the same scene.
            if (!gameThread.isAlive())
            {
                try { gameThread.join(); }
                catch (InterruptedException e) { e.printStackTrace(); }
                this.gameThread = null;
                if (gameThread == null) createThread();
                gameThread.setScene(scene);
                gameThread.setRunning(true);
                gameThread.setPriority (threadPriority);
                gameThread.start();
                this.setFocusable(false);
            }
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		synchronized (this) 
		{
			if (gameThread != null) 
			{
				gameThread.setRunning(true);
				gameThread.setPriority (threadPriority);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		synchronized (this) 
		{
				if (gameThread == null) createThread();
				gameThread.setScene(scene);
				gameThread.setRunning(true);
				// surfaceDestroyed sets the thread to null, so after a destroy this creates and
				// starts a new one.
				gameThread.start();
				this.setFocusable(false);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0)
	{
		boolean retry = true;
		gameThread.setRunning(false);
		// Keeps retrying the join after interrupts, so the method returns only once the thread has
		// ended.
		while (retry)
		{
			try 
			{
				gameThread.join();
				retry = false;
			}
			catch (InterruptedException e) {  }
		}
		gameThread = null;
	}
}
