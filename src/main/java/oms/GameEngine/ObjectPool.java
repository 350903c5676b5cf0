package oms.GameEngine;

import java.util.ArrayList;

/**
 * The event queue. Events are reused: clear() only resets the count, so get(i) stays valid for a
 * loop that is still reading when a handler clears the queue.
 */
public class ObjectPool
{
	private ArrayList<Event> events = new ArrayList<Event>();
	private int count;

	/**
	 * source is always 0.
	 */
	public void push(int source, int type, int arg)
	{
		if (this.count == this.events.size()) this.events.add(new Event());
		Event event = this.events.get(this.count++);
		event.type = type;
		event.arg = arg;
	}

	public int size() { return this.count; }

	public Event get(int i) { return this.events.get(i); }

	public void clear() { this.count = 0; }
}
