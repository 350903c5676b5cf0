/*
 * Static pass-throughs that read a MotionEvent's pointer count, ids and coordinates.
 */
package oms.GameEngine;

import android.view.MotionEvent;

class MultiTouch
{
	static int getPointerCount(MotionEvent event) { return event.getPointerCount(); }
	/**
	 * i is a pointer index from 0 to count minus 1, not a pointer id.
	 */
	static int getPointerId(MotionEvent event, int i) { return event.getPointerId(i); }
	static float getX(MotionEvent event, int i) { return event.getX(i); }
	static float getY(MotionEvent event, int i) { return event.getY(i); }
}
