package oms.GameEngine;

/**
 * Cleared once per frame; it holds nothing.
 */
public class ItemList
{
	public void clear()
	{
	}
}
