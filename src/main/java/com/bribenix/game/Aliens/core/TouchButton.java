/*
 * An abstract on-screen button that turns raw touch events into press, hold, leave and release
 * callbacks for a subclass. handleTouch routes each event by kind. ownerId records which pointer
 * holds the button, and state picks the frame used for drawing and hit tests, 0 when idle and 1
 * when held. GameState.activeSlot is shared by all buttons: it becomes 1 when any button is taken
 * and -1 when one is let go, and while it is not -1 only buttons with active set can be taken.
 * Until init supplies frames, every event is ignored.
 */
package com.bribenix.game.Aliens.core;

import com.bribenix.game.Aliens.GameManager;

public abstract class TouchButton {
    public int type;
    public int ownerId;
    public int x;
    public int y;
    public int offsetX;
    public int state;
    private final int width = 16;
    private final int height = 16;
    public short alpha;
    public float scale;
    public int layer;
    public int[] frames;
    public boolean active;

    public TouchButton() {
        reset();
    }

    /**
     * Tests against the frame for the given state at x + offsetX, while draw uses x without
     * offsetX.
     */
    private boolean contains(int target, int touchX, int touchY) {
        return GameManager.engine.renderer.hitTest(touchX, touchY, width, width, height, height,
            frames[target], (x + offsetX), y);
    }

    private void tryPress(int ownerId, int touchX, int touchY) {
        // A down is taken only by a button that no pointer holds yet.
        if (this.ownerId == -1 && contains(state, touchX, touchY)) {
            if (active || GameState.activeSlot == -1) {
                this.ownerId = ownerId;
                state = 1;
                GameState.activeSlot = 1;
                onPressed();
            }
        }
    }

    public abstract void onPressed();

    /**
     * Coordinates are ignored: lifting the owning pointer anywhere releases the button and calls
     * onReset, while lifts from other pointers do nothing.
     */
    private void release(int touchId, int touchX, int touchY) {
        if (ownerId == touchId) {
            GameState.activeSlot = -1;
            ownerId = -1;
            state = 0;
            onReset();
        }
    }

    private void tryDrag(int ownerId, int touchX, int touchY) {
        // If the owner slides off, ownership is dropped and onReleased runs, so the later up event
        // finds no owner and onReset does not run. A different pointer moving onto the button
        // takes it with onHeld, never onPressed.
        if (ownerId == this.ownerId) {
            if (contains(state, touchX, touchY)) {
                this.ownerId = ownerId;
                state = 1;
                GameState.activeSlot = 1;
                onHeld();
            } else {
                this.ownerId = -1;
                state = 0;
                onReleased();
                GameState.activeSlot = -1;
            }
        } else if (contains(state, touchX, touchY)) {
            if (active || GameState.activeSlot == -1) {
                this.ownerId = ownerId;
                state = 1;
                GameState.activeSlot = 1;
                onHeld();
            }
        }
    }

    public abstract void onHeld();

    public abstract void onReleased();

    public abstract void onReset();

    public void reset() {
        type = 0;
        ownerId = -1;
        x = 0;
        y = 0;
        offsetX = 0;
        state = 0;
        alpha = 255;
        scale = 1.0f;
        frames = null;
        active = false;
    }

    // event: 0 = down, 1 = up, 2 = move
    public void handleTouch(int event, int touchId, int touchX, int touchY) {
        // reset sets frames to null, so a reset button drops every event.
        if (frames != null) {
            switch (event) {
                case 0:
                    tryPress(touchId, touchX, touchY);
                    break;
                case 1:
                    release(touchId, touchX, touchY);
                    break;
                case 2:
                    tryDrag(touchId, touchX, touchY);
                    break;
            }
        }
    }

    /**
     * frames needs at least two entries, because a held button uses frames[1]. active stays false,
     * so it must be set afterwards for the button to be taken while another button holds
     * activeSlot.
     */
    public void init(int btnType, int posX, int posY, int offX, int layer, short alphaVal, int[] frameIds) {
        type = btnType;
        ownerId = -1;
        x = posX;
        y = posY;
        offsetX = offX;
        state = 0;
        alpha = alphaVal;
        scale = 1.0f;
        this.layer = layer;
        frames = frameIds;
        active = false;
    }

    public void draw() {
        if (frames != null) {
            int drawId = GameManager.engine.renderer.draw(frames[state], x, y, layer, 0.0f, scale);
            // Alpha is applied only when the draw returned an id other than -1.
            if (drawId != -1) {
                GameManager.engine.renderer.setAlpha(drawId, alpha);
            }
        }
    }
}
