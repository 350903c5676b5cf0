/*
 * Turns four on-screen touch buttons into shared input bits in GameState. setButton gives each
 * index its two-frame image and activates it, and the TouchButton callbacks then set or clear that
 * index's bit. Press sets both flag words, hold refreshes only buttonFlags, and release or reset
 * clears both.
 */
package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.core.TouchButton;

/**
 * Each index 0–3 drives one bit in GameState.buttonFlags and pressedFlags: 1, 2, 4 and 0x10.
 */
public class ControlButton extends TouchButton {

    /**
     * Selects the bit the callbacks touch. An index outside 0–3 skips init and makes every
     * callback a no-op, yet setButton still marks the button active.
     */
    public int buttonIndex = 0;
    /**
     * Each pair goes to TouchButton.init for its index in setButton.
     */
    private final int[] buttonFrames0 = {R.drawable.act_ctrlbtn00, R.drawable.act_ctrlbtn01};

    private final int[] buttonFrames1 = {R.drawable.act_ctrlbtn02, R.drawable.act_ctrlbtn03};

    private final int[] buttonFrames2 = {R.drawable.act_ctrlbtn04, R.drawable.act_ctrlbtn05};

    private final int[] buttonFrames3 = {R.drawable.act_ctrlbtn06, R.drawable.act_ctrlbtn07};

    /**
     * The index is passed as both the bit selector and init's id, and every button shares the same
     * 6 and 255 arguments.
     */
    public void setButton(int index, int x, int y, int offsetX) {
        buttonIndex = index;
        switch (index) {
            case 0:
                super.init(index, x, y, offsetX, 6, (short) 255, buttonFrames0);
                break;
            case 1:
                super.init(index, x, y, offsetX, 6, (short) 255, buttonFrames1);
                break;
            case 2:
                super.init(index, x, y, offsetX, 6, (short) 255, buttonFrames2);
                break;
            case 3:
                super.init(index, x, y, offsetX, 6, (short) 255, buttonFrames3);
                break;
            default:
                break;
        }
        active = true;
    }

    @Override
    public void onPressed() {
        // A press sets both the buttonFlags bit and the pressedFlags bit.
        switch (buttonIndex) {
            case 0:
                // Left and right exclude each other
                if ((GameState.buttonFlags & 2) == 0) {
                    GameState.buttonFlags |= 1;
                    GameState.pressedFlags |= 1;
                }
                break;
            case 1:
                // This mirrors case 0: right is refused while left's bit is set, so whichever
                // direction was pressed first wins until it is released.
                if ((GameState.buttonFlags & 1) == 0) {
                    GameState.buttonFlags |= 2;
                    GameState.pressedFlags |= 2;
                }
                break;
            case 2:
                GameState.buttonFlags |= 4;
                GameState.pressedFlags |= 4;
                break;
            case 3:
                GameState.buttonFlags |= 0x10;
                GameState.pressedFlags |= 0x10;
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeld() {
        switch (buttonIndex) {
            case 0:
                if ((GameState.buttonFlags & 2) == 0) {
                    GameState.buttonFlags |= 1;
                }
                break;
            case 1:
                if ((GameState.buttonFlags & 1) == 0) {
                    GameState.buttonFlags |= 2;
                }
                break;
            case 2:
                GameState.buttonFlags |= 4;
                break;
            case 3:
                GameState.buttonFlags |= 0x10;
                break;
            default:
                break;
        }
    }

    @Override
    public void onReleased() {
        switch (buttonIndex) {
            case 0:
                GameState.buttonFlags &= ~1;
                GameState.pressedFlags &= ~1;
                break;
            case 1:
                GameState.buttonFlags &= ~2;
                GameState.pressedFlags &= ~2;
                break;
            case 2:
                GameState.buttonFlags &= ~4;
                GameState.pressedFlags &= ~4;
                break;
            case 3:
                GameState.buttonFlags &= ~0x10;
                GameState.pressedFlags &= ~0x10;
                break;
            default:
                break;
        }
    }

    @Override
    public void onReset() {
        switch (buttonIndex) {
            case 0:
                GameState.buttonFlags &= ~1;
                GameState.pressedFlags &= ~1;
                break;
            case 1:
                GameState.buttonFlags &= ~2;
                GameState.pressedFlags &= ~2;
                break;
            case 2:
                GameState.buttonFlags &= ~4;
                GameState.pressedFlags &= ~4;
                break;
            case 3:
                GameState.buttonFlags &= ~0x10;
                GameState.pressedFlags &= ~0x10;
                break;
            default:
                break;
        }
    }
}
