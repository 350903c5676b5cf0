package com.bribenix.game.Aliens.stage;

/**
 * Holds the owning RoadManager, fixed at construction, and offsets that start at zero.
 */
public class Slot
{
	final RoadManager owner;
	int offsetX=0, offsetY=0;
	Slot(RoadManager owner)
	{
		this.owner=owner;
		this.offsetX=0;
		this.offsetY=0;
	}
}
