package oms.GameEngine;

/**
 * One event of the ObjectPool queue: its type and its argument.
 */
public class Event
{
	int type, arg;

	public int getType() { return this.type; }

	public int getArg() { return this.arg; }
}
