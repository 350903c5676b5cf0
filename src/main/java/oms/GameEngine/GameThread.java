package oms.GameEngine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.SurfaceHolder;

/**
 * Draws the scene into the view's surface whenever GameScene.tick has marked a frame, at most
 * once per scene delay. Without a surface (a null canvas) nothing is drawn.
 */
class GameThread extends Thread
{
	private GameView view;
	private SurfaceHolder holder;
	private volatile GameScene scene;
	private volatile boolean running;
	private long lastFrame;

	GameThread(GameView view, SurfaceHolder holder, Handler handler)
	{
		this.view = view;
		this.holder = holder;
	}

	public void setScene(GameScene scene) { this.scene = scene; }

	public void setRunning(boolean running) { this.running = running; }

	@Override
	public void run()
	{
		while (this.running)
		{
			GameScene scene = this.scene;
			Canvas canvas = null;
			if (scene != null && scene.isReady()
				&& System.currentTimeMillis() - this.lastFrame >= scene.getDelay()) canvas = this.holder.lockCanvas();
			if (canvas != null)
			{
				this.lastFrame = System.currentTimeMillis();
				canvas.setDrawFilter(this.view.drawFilter);
				canvas.drawColor(Color.BLACK);
				canvas.scale(GameScene.scaleX, GameScene.scaleY);
				scene.draw(canvas);
				this.holder.unlockCanvasAndPost(canvas);
			}
			else
			{
				try { Thread.sleep(2); } catch (InterruptedException e) { }
			}
		}
	}
}
