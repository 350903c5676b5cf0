/*
 * Measures milliseconds since start(). pause() freezes the count, and resume() shifts the start
 * time so the paused stretch is left out. elapsedMs doubles as the paused value: while it is
 * nonzero, getElapsed returns it instead of the live difference from startTime.
 */
package oms.GameEngine;

class ElapsedTimer
{
	final FrameTimer owner;
	public int phase, lastIndex, index;
	public boolean paused, stopped;
	public int elapsedMs;
	public long startTime;

	public ElapsedTimer(FrameTimer owner)
	{
		this.owner = owner;
		reset();
	}

	public void reset()
	{
		phase = 1;
		lastIndex = -1;
		index = -1;
		paused = false;
		stopped = false;
		elapsedMs = 0;
		startTime = 0;
	}

	public void start()
	{
		startTime = System.currentTimeMillis();
		elapsedMs = 0;
	}

	public void pause()
	{
		long now = System.currentTimeMillis();
		long diff = now - startTime;
		if (diff < 0)
		{
			diff = now + 86400000 - startTime;
		}
		elapsedMs = (int) diff;
	}

	public void resume()
	{
		long now = System.currentTimeMillis();
		if (now < elapsedMs)
		{
			now = now + 86400000;
		}
		startTime = now - elapsedMs;
		elapsedMs = 0;
	}

	public int getElapsed()
	{
		// A pause taken at exactly 0 ms looks the same as running, so in that case the live value
		// is returned.
		if (elapsedMs == 0)
		{
			long now = System.currentTimeMillis();
			long diff = now - startTime;
			if (diff < 0)
			{
				diff = now + 86400000 - startTime;
			}
			return (int) diff;
		}
		return elapsedMs;
	}
}
