/*
 * Collects multi-touch input between frames. onTouch routes each MotionEvent by platform SDK
 * level, converts its pixels to grid units through Coords, and stores down, up and move points in
 * slots indexed by pointer id, keeping only ids 0 to 3. Game code calls swapBuffers once per frame
 * and then reads that frame's points, counts and move flag through the getters. The getters see
 * only the copied buffers while new events fill the active ones. Up to 10 move samples per pointer
 * are kept per frame.
 */
package oms.GameEngine;

import android.view.MotionEvent;

public class TouchInput {

	/*
	 * Touch events are recorded per pointer (up to 4) into the active
	 * buffers and copied to the read buffers on swapBuffers().
	 */
	public int [] readDownIds, readDownX, readDownY;
	/**
	 * swapBuffers sets downCount and upCount to the number of slots holding an event; prevTotal
	 * and activeCount are only zeroed in this class.
	 */
	public int downCount, prevTotal;
 	public int [] upIds, upX, upY, readUpIds, readUpX, readUpY;
 	public int upCount, activeCount;
 	public int [] moveIds, moveCounts, readMoveIds, readMoveCounts;
 	public int [] downIds, downX, downY;
 	public int [][] moveX, moveY, readMoveX, readMoveY;
 	/**
 	 * Static, and subtracted from raw event coordinates only on the pre-SDK-5 path of onTouch.
 	 */
 	public static int offsetX, offsetY;
 	public boolean moved; 
 	/**
 	 * Only ever 0 in this class, so mapX and mapY return points unchanged.
 	 */
 	private int rotation = 0;
 	
 	public TouchInput()
 	{
 		Platform.detect();
 		this.init();
 		setOffset(0,0);
 	}
 	
 	/**
 	 * The slot index equals the pointer id, so pointer 2's press lands in slot 2 whatever order
 	 * the fingers went down in; ids 4 and above are dropped.
 	 */
 	private void recordDown(float x, float y, int count, int id)
 	{
 		int sx = (int) x, sy = (int) y;
 		if (id < 4)
 		{
 			this.downIds[id] = id;
 			this.downX[id] = sx;
 			this.downY[id] = sy;
 		}
 	}
 	
 	public static void setOffset(int x, int y) { TouchInput.offsetX = x; TouchInput.offsetY = y; }
 	
 	private void recordUp(float x, float y, int count, int id)
 	{
 		int sx = (int) x, sy = (int) y;
 		if (id < 4)
 		{
 			this.upIds[id] = id;
 			this.upX[id] = sx;
 			this.upY[id] = sy;
 		}
 	}
 	private void recordMove(float x, float y, int count, int id)
 	{
 		// At most 10 samples are kept per pointer per frame; later moves in the same frame are
 		// dropped until swapBuffers resets the count.
 		int sx = (int) x, sy = (int) y;
 		if (id < 4)
 		{
 			this.moveIds[id] = id;
 			if (this.moveCounts[id] < 10)
 			{
 				this.moveX[id][this.moveCounts[id]] = sx;
 				this.moveY[id][this.moveCounts[id]++] = sy;
 			}
 		}
 	}
 	
 	/*
 	 * Map a touch point for the current screen rotation
 	 */
 	private int mapX(int x, int y)
 	{
 		switch(this.rotation)
 		{
 			case 0: break;
 			// Case 1 turns the point a quarter turn: with a viewport 320 wide, (50, 100) becomes
 			// (100, 270) once mapY is applied too.
 			case 1: x = y; break;
 			case 2: x = Renderer.getViewportHeight() - y; break;
 			case 3: break;
 			// Any value other than 0 to 3 mirrors the point across the viewport in both axes.
 			default: x = Renderer.getViewportWidth() - x;
 		}
 		return x;
 	}
 	
 	private int mapY(int x, int y)
 	{
 		switch (this.rotation)
 		{
 			case 0: break;
 			case 1: y = Renderer.getViewportWidth() - x; break;
 			case 2: y = x; break;
 			case 3: break;
 			default: y = Renderer.getViewportHeight() - y;
 		}
 		return y;
 	}
 	
 	private void init()
 	{
 		this.activeCount = 0;
 		this.downIds = new int[4];
 		this.downX = new int[4];
 		this.downY = new int[4];
 		this.downCount = 0;
 		this.readDownIds = new int[4];
 		this.readDownX = new int[4];
 		this.readDownY = new int[4];
 		this.prevTotal = 0;
 		this.upIds = new int[4];
 		this.upX = new int[4];
 		this.upY = new int[4];
 		this.upCount = 0;
 		this.readUpIds = new int[4];
 		this.readUpX = new int[4];
 		this.readUpY = new int[4];
 		this.moveIds = new int[4];
 		this.moveCounts = new int[4];
 		this.moveX = new int[4][10];
 		this.moveY = new int[4][10];
 		this.readMoveIds = new int[4];
 		this.readMoveCounts = new int[4];
 		this.readMoveX = new int[4][10];
 		this.readMoveY = new int[4][10];
 		this.moved = false;
 		for (int i = 0; i < 4; i++)
 		{
 			this.downIds[i] = 0;
 			this.downX[i] = this.downY[i] = 0;
 			this.readDownIds[i] = -1;
 			this.readDownX[i] = this.readDownY[i] = 0;
 			this.upIds[i] = -1;
 			this.upX[i] = this.upY[i] = 0;
 			this.readUpX[i] = this.readUpY[i] = this.readUpIds[i] = 0;
 			this.moveIds[i] = this.moveCounts[i] = 0;
 			this.readMoveIds[i] = this.readMoveCounts[i] = 0;
 			for (int j = 0; j < 10; j++)
 			{
 				this.moveX[i][j] = this.moveY[i][j] = 0;
 				this.readMoveX[i][j] = this.readMoveY[i][j] = 0;
 			}
 		}
 	}
 	
	public int getDownId(int touch) 
	{
		int id = 0;
		// touch is a pointer id, not a count. The result is -1 when that pointer had no press in
		// the frame copied by the last swap.
		if (touch < 4) id = this.readDownIds[touch];
		return id;
	}

	/**
	 * Example: if only pointer 1 was pressed since the last swap, readDownIds becomes {-1, 1, -1,
	 * -1} and downCount becomes 1. The active slots are then set back to -1 for the next frame.
	 */
	public void swapBuffers()
	{
		int i;
		this.downCount = 0;
		//Swap down buffers and count the recorded events
		for (i = 0; i < 4; i++) 
		{
			if (this.downIds[i] != -1) this.downCount++;
			this.readDownIds[i] = this.downIds[i];
			this.readDownX[i] = this.downX[i];
			this.readDownY[i] = this.downY[i];
			this.downIds[i] = -1; //Reset the active buffer after back-up
		}
		this.upCount = 0;
		//Swap up buffers and count the recorded events
		for (i = 0; i < 4; i++)
		{
			if (this.upIds[i] != -1) this.upCount++;
			this.readUpIds[i] = this.upIds[i];
			this.readUpX[i] = this.upX[i];
			this.readUpY[i] = this.upY[i];
			this.upIds[i] = -1; //Reset the active buffer after back-up 
		}
		this.moved = false;
		//Swap move buffers
		for (i = 0; i < 4; i++)
		{
			if (this.moveIds[i] != -1) this.moved = true;
			this.readMoveIds[i] = this.moveIds[i];
			if (this.moveIds[i] != -1) this.moved = true;
			// All 10 samples are copied, but only the first readMoveCounts[i] belong to this
			// frame; the rest hold older samples.
			for (int j = 0; j < 10; j++)
			{
				this.readMoveX[i][j] = this.moveX[i][j];
				this.readMoveY[i][j] = this.moveY[i][j];
			}
			this.readMoveCounts[i] = this.moveCounts[i]; 
			this.moveCounts[i] = 0;
			this.moveIds[i] = -1;
		}	
	}

	protected void processPointerEvent(MotionEvent event)
 	{
 		// Every pointer in the event is converted, but for pointer down and up only the pointer
 		// the action concerns is recorded; a move records all of them.
 		int count = MultiTouch.getPointerCount(event);
 		int action = event.getAction();
 		for (int i = 0; i < count; i++)
 		{ 
 			int id = MultiTouch.getPointerId(event, i);
 			float x = MultiTouch.getX(event, i);
 			float y = MultiTouch.getY(event, i);
 			int tX = this.mapX(Coords.toGridX((int) x), Coords.toGridY((int) y));
 			int tY = this.mapY(Coords.toGridX((int) x), Coords.toGridY((int) y)); 
 			// ACTION_MASK strips the pointer index bits, so a second finger's press (action
 			// 0x0105) matches ACTION_POINTER_DOWN.
 			switch (action & MotionEvent.ACTION_MASK)
 			{
 				case MotionEvent.ACTION_DOWN:
 					this.recordDown(tX, tY, count, id);
 					break;
 				case MotionEvent.ACTION_UP:
 					this.recordUp(tX, tY, count, id);
 					break;
 				case MotionEvent.ACTION_MOVE:
 					this.recordMove(tX, tY, count, id);
 					break;
 				case MotionEvent.ACTION_POINTER_DOWN:
 					// Bits 8 and up of the action give the index of the pointer that changed; for
 					// example, 0x0105 gives 1, so only i == 1 is recorded.
 					if ((action & MotionEvent.ACTION_POINTER_ID_MASK) >> 8 == i)
 					{
 						this.recordDown(tX, tY, count, id);
 					} 
 					break;
 				case MotionEvent.ACTION_POINTER_UP:
 					if ((action & MotionEvent.ACTION_POINTER_ID_MASK) >> 8 == i)
 					{
 						this.recordUp(tX, tY, count, id);
 					} 
 					break;
 			}
 		}
 	}
 	
 	public int getDownX(int touch)
 	{
 		int value = 0;
 		if (touch < 4) value = this.readDownX[touch];
 		return value;
 	}
 	
 	public int getMoveX(int touch, int index) 
 	{
 		// touch must be 0 to 3 and index 0 to 9, or the array access throws. Only indexes below
 		// getMoveCount(touch) come from the last frame.
 		return this.readMoveX[touch][index];
 	}
 	
 	protected void processPointerEventLegacy(MotionEvent event)
 	{
 		// Used for SDK 5 to 7. The raw action is matched against the older per-pointer constants,
 		// so extra presses and releases are caught only for pointer indexes 0 to 2.
 		int count = LegacyMultiTouch.getPointerCount(event);
 		int action = event.getAction();
 		for (int i = 0; i < count; i++)
 		{ 
 			int id = LegacyMultiTouch.getPointerId(event, i);
 			float x = LegacyMultiTouch.getX(event, i);
 			float y = LegacyMultiTouch.getY(event, i);
 			int tX = this.mapX(Coords.toGridX((int) x), Coords.toGridY((int) y));
 			int tY = this.mapY(Coords.toGridX((int) x), Coords.toGridY((int) y));
 			switch (action)
 			{
 				case MotionEvent.ACTION_DOWN:
 					this.recordDown(tX, tY, count, id);
 					break;
 				case MotionEvent.ACTION_UP:
 					this.recordUp(tX, tY, count, id);
 					break;
 				case MotionEvent.ACTION_MOVE:
 					this.recordMove(tX, tY, count, id);
 					break;
 				case MotionEvent.ACTION_POINTER_1_DOWN:
 					if (i == 0)
 					{
 						this.recordDown(tX, tY, count, id);
 					}
 					break;
 				case MotionEvent.ACTION_POINTER_1_UP:
 					if (i == 0)
 					{
 						this.recordUp(tX, tY, count, id);
 					}
 					break;
 				case MotionEvent.ACTION_POINTER_2_DOWN:
 					if (i == 1)
 					{
 						this.recordDown(tX, tY, count, id);
 					}
 					break;
 				case MotionEvent.ACTION_POINTER_2_UP:
 					if (i == 1)
 					{
 						this.recordUp(tX, tY, count, id);
 					}
 					break;
 				case MotionEvent.ACTION_POINTER_3_DOWN:
 					if (i == 2)
 					{
 						this.recordDown(tX, tY, count, id);
 					}
 					break;
 				case MotionEvent.ACTION_POINTER_3_UP:
 					if (i == 2)
 					{
 						this.recordUp(tX, tY, count, id);
 					}
 					break;
 			}
 		}
 	}
 	
 	public boolean hasDown() { return this.downCount > 0; }

	public int getDownY(int touch) {
		int value = 0;
		if (touch < 4) value = this.readDownY[touch];
		return value;
	}
	
	public int getMoveY(int touch, int index) {
		return this.readMoveY[touch][index];
	}

	public void onTouch(MotionEvent event) 
	{
		// SDK 8 and above use the masked multi-touch path, 5 to 7 use the older per-pointer
		// constants, and earlier versions record a single pointer as id 0.
		if (Platform.sdkVersion >= 5)
		{
			if (Platform.sdkVersion >= 8)
			{
				this.processPointerEvent(event);
			}
			else
			{
				this.processPointerEventLegacy(event);
			}
		}
		else
		{
			int action = event.getAction();
			// Only this path subtracts the static offset before scaling to grid units.
			int x = (int) (event.getX() - TouchInput.offsetX);
			int y = (int) (event.getY() - TouchInput.offsetY);
			int tX = this.mapX(Coords.toGridX(x), Coords.toGridY(y));
			int tY = this.mapY(Coords.toGridX(x), Coords.toGridY(y));
			switch (action)
			{
				case MotionEvent.ACTION_DOWN: this.recordDown(tX, tY, 1, 0); break;
				case MotionEvent.ACTION_MOVE: this.recordMove(tX, tY, 1, 0); break;
				case MotionEvent.ACTION_UP: this.recordUp(tX, tY, 1, 0); break;
			}
		}
	}

	public boolean hasUp() { return this.upCount > 0; }

	public int getUpId(int touch) {
		int id = 0;
		if (touch < 4) id = this.readUpIds[touch];
		return id;
	}

	public boolean isMoved() {
		return this.moved;
	}

	public int getUpX(int touch) {
		int value = 0;
		if (touch < 4) value = this.readUpX[touch];
		return value;
	}

	public int getUpY(int touch) {
		int value = 0;
		if (touch < 4) value = this.readUpY[touch];
		return value;
	}

	public int getMoveId(int index) {
		return this.readMoveIds[index];
	}

	public int getMoveCount(int touch) {
		return this.readMoveCounts[touch];
	}
}
