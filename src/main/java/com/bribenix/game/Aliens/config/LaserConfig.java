package com.bribenix.game.Aliens.config;

/**
 * Where the player's gun muzzle sits, measured from his screen position.
 */
public class LaserConfig {

	/**
	 * {forward, up} in pixels. Shells eject 27 px forward and 34 px up (Battle.fireBullet), and
	 * the laser starts here.
	 */
	public static final int[] muzzleOffset = {27, 34};
}
