package com.bribenix.game.Aliens.stage;

/**
 * Holds the owning RoadManager, fixed at construction, and the segment's start x and road
 * variant, which start at zero.
 */
public class Slot
{
	final RoadManager owner;
	int startX=0, variant=0;
	Slot(RoadManager owner)
	{
		this.owner=owner;
		this.startX=0;
		this.variant=0;
	}
}
