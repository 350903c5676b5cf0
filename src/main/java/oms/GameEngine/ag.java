package oms.GameEngine;

/**
 * One event of the ObjectPool queue: its type and its argument.
 */
public class ag
{
	int type, arg;

	public int getType() { return this.type; }

	/**
	 * The argument.
	 */
	public int b() { return this.arg; }
}
