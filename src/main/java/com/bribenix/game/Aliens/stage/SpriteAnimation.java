/*
 * Draws one image from a frame table at a set spot and can pulse its scale. start enters a grow
 * phase that adds 0.1 per advance up to 1.3. A shrink phase then takes off 0.2 until scale is back
 * at 1.0 and phase returns to 0. play sets position, layer and table with no pulse. While active,
 * advance draws frames[frame][subFrame] on each call and records it in lastDrawn.
 */
package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;

public class SpriteAnimation {
    public final float maxScale = 1.3f;
    public boolean active = false;
    public int phase;
    public int posX;
    public int posY;
    public float scale = 1.0f;
    public int frame;
    public int layer;
    public int[][] frames = null;
    public int lastDrawn = 0;
    public int subFrame = 0;

    public void advance() {
        if (!active) return;
        switch (phase) {
            case 1: // scale up
                if (scale < maxScale) {
                    scale += 0.1f;
                } else {
                    scale = maxScale;
                    phase = 2;
                }
                break;
            case 2: // scale down
                // From 1.3 this gives 1.1, then 0.9, which clamps to 1.0 and ends the pulse.
                if (scale > 1.0f) {
                    scale -= 0.2f;
                }
                if (scale <= 1.0f) {
                    scale = 1.0f;
                    phase = 0;
                }
                break;
        }
        if (frames != null) {
            GameManager.engine.renderer.draw(frames[frame][subFrame], posX, posY, layer, 0.0f, scale);
            lastDrawn = frames[frame][subFrame];
        }
    }

    public void start(int frameIdx) {
        active = true;
        phase = 1;
        frame = frameIdx;
    }

    public void play(int x, int y, int frameIdx, int drawLayer, int[][] frameData) {
        active = true;
        posX = x;
        posY = y;
        phase = 0;
        frame = frameIdx;
        layer = drawLayer;
        frames = frameData;
    }
}
