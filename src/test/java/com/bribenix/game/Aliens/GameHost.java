package com.bribenix.game.Aliens;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;

import oms.GameEngine.GameScene;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of a run under Robolectric: it launches Aliens as Android would, acts as the
 * display (draws each frame the game marks, as GameThread does, into a 576x320 bitmap) and as the
 * player's finger and keys, fed to the Activity's own onTouchEvent/onKeyDown/onKeyUp.
 */
public class GameHost {
	/** Thrown in place of System.exit, so the JVM outlives the game's quit path. */
	public static class ExitCalled extends SecurityException {
		public final int status;
		ExitCalled(int status) { super("System.exit(" + status + ")"); this.status = status; }
	}

	public static volatile Integer exitStatus = null;
	public ActivityController<Aliens> controller;
	public Aliens activity;
	public final Bitmap frame = Bitmap.createBitmap(576, 320, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(frame);
	public int frames = 0;

	static {
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) { }
			@Override public void checkExit(int status) {
				if (!Thread.currentThread().getClass().getSimpleName().equals("ExitThread")) return;
				exitStatus = status;
				throw new ExitCalled(status);
			}
		});
	}

	public GameHost() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	public GameHost launch() {
		// As in a fresh process: a more-games request left by an earlier run is not pending.
		GameManager.adsDetached = false;
		controller = Robolectric.buildActivity(Aliens.class).setup();
		activity = controller.get();
		return this;
	}

	public GameScene engine() { return GameManager.engine; }

	/** The game's own thread (GameManager.thread); null once the Activity dropped it. */
	public Thread gameThread() throws Exception {
		java.lang.reflect.Field f = GameManager.class.getDeclaredField("thread");
		f.setAccessible(true);
		return Aliens.gameManager == null ? null : (Thread) f.get(Aliens.gameManager);
	}

	/** Ends this run's game thread, so that the next test's game is the only one. */
	@SuppressWarnings("removal")
	public void close() throws Exception {
		Thread t = gameThread();
		if (t != null) {
			t.stop();
			t.join(5000);
		}
		exitStatus = null;
	}

	/** Waits for the game to mark a frame, then draws it; false when none came (the game ended). */
	public boolean frame() {
		long end = System.currentTimeMillis() + 5000;
		while (!engine().isReady()) {
			ShadowLooper.idleMainLooper();
			if (System.currentTimeMillis() > end || exitStatus != null) return false;
			try { Thread.sleep(1); } catch (InterruptedException e) { return false; }
		}
		canvas.drawColor(Color.BLACK);
		canvas.save();
		canvas.scale(GameScene.scaleX, GameScene.scaleY);
		engine().draw(canvas);
		canvas.restore();
		frames++;
		ShadowLooper.idleMainLooper();
		return true;
	}

	public boolean frames(int n) {
		for (int i = 0; i < n; i++) if (!frame()) return false;
		return true;
	}

	private void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		activity.onTouchEvent(e);
		e.recycle();
	}

	/** A finger held at x,y for n frames, then lifted. */
	public boolean hold(int x, int y, int n) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		boolean ok = frames(Math.max(1, n));
		touch(MotionEvent.ACTION_UP, x, y);
		return ok && frames(2);
	}

	public boolean tap(int x, int y) { return hold(x, y, 2); }

	public boolean key(int code) {
		activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		return frames(2);
	}

	public boolean back() { return key(KeyEvent.KEYCODE_BACK); }

	public File save(String name) throws Exception {
		File dir = new File("target/frames");
		dir.mkdirs();
		File f = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
