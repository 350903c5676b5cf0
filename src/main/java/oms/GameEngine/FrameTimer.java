package oms.GameEngine;

import android.view.KeyEvent;

/**
 * The scene's frame timer, the key presses and the per-frame tap flag. Keys arrive on the UI
 * thread and are read on the game thread.
 */
public class FrameTimer
{
	public boolean active;
	private ElapsedTimer timer = new ElapsedTimer(this);
	private boolean[] pressed = new boolean[KeyEvent.getMaxKeyCode() + 1];
	private boolean enabled;

	public void start() { this.timer.start(); }

	public void reset() { this.timer.reset(); }

	/**
	 * Forgets every press not yet read.
	 */
	public synchronized void clear()
	{
		for (int i = 0; i < this.pressed.length; i++) this.pressed[i] = false;
	}

	/**
	 * Latches the press until consumeKey reads it, so a press released before the next frame
	 * still counts.
	 */
	public synchronized void keyDown(int key)
	{
		if (key >= 0 && key < this.pressed.length) this.pressed[key] = true;
	}

	public synchronized void keyUp(int key)
	{
	}

	/**
	 * True once per press of key.
	 */
	public synchronized boolean consumeKey(int key)
	{
		boolean pressed = this.pressed[key];
		this.pressed[key] = false;
		return pressed;
	}

	public void setEnabled(boolean enabled) { this.enabled = enabled; }

	public boolean isEnabled() { return this.enabled; }
}
