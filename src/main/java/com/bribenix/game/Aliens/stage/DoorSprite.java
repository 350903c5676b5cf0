/*
 * Models a door the player can pass through, run as a state machine in update. In state 0, a press
 * with a touch on the door while the player overlaps it sends the player through and starts state
 * 1, which becomes state 2 when its animation ends. State 3 returns to 0 after its animation. In
 * state 4 a tap closes the door and disables the frame timer; otherwise the player goes through
 * when the animation ends. setStyle picks one of three frame sets with matching offsets.
 */
package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.core.SoundEffects;
import oms.GameEngine.Coords;
import oms.GameEngine.Sprite;

public class DoorSprite extends Sprite {

    /**
     * The player this door moves and whose box is tested for overlap.
     */
    private PlayerSprite owner;
    /**
     * Width and height of the square touch area tested at each pointer.
     */
    private final int width = 16;
    private final int height = 16;
    private final int[] openFrameA = new int[]{R.drawable.act_house_door_a00};
    private final int[] openFrameB = new int[]{R.drawable.act_house_door_a01, R.drawable.act_house_door_a02};
    private final int[] openFrameC = new int[]{R.drawable.act_house_door_a02};
    private final int[] noFrame = new int[]{};
    private final int[][] doorAFrames = new int[][]{this.openFrameA, this.openFrameB, this.openFrameC, this.noFrame, this.openFrameB, this.noFrame};
    private final int[] closedFrameA = new int[]{R.drawable.act_house_door_b00};
    private final int[] closedFrameB = new int[]{R.drawable.act_house_door_b01, R.drawable.act_house_door_b02};
    private final int[] closedFrameC = new int[]{R.drawable.act_house_door_b02};
    private final int[] closedFrameD = new int[]{R.drawable.act_house_door_b01, R.drawable.act_house_door_b00};
    private final int[][] doorBFrames = new int[][]{this.closedFrameA, this.closedFrameB, this.closedFrameC, this.closedFrameD, this.closedFrameB, this.closedFrameD};
    private final int[] frameE = new int[]{R.drawable.act_house_door_c00};
    private final int[] frameF = new int[]{};
    private final int[] frameG = new int[]{R.drawable.act_house_door_c02};
    private final int[] frameH = new int[]{};
    private final int[][] doorCFrames = new int[][]{this.frameE, this.frameF, this.frameG, this.frameH, this.frameF, this.frameH};
    /**
     * Offset from the door's pixel x to where the player is placed on entry, one per style, so
     * style must stay within 0–2.
     */
    private final int[] entryOffsetX = new int[]{-1, 48, 6};
    private final int[][] tipOffsets = new int[][]{{-1, 0}, {48, 0}, {6, 0}};
    private final int[][] doorAnimations = new int[][]{{0, 0, 0, 0, 0, 0, 6, 1}, {0, 0, 0, 0, 0, 0, 3, 2}, {0, 0, 0, 0, 0, 0, 6, 1}, {0, 0, 0, 0, 0, 0, 3, 2}, {0, 0, 0, 0, 0, 0, 3, 2}};
    private int slot;
    private int style;

    public DoorSprite(PlayerSprite player) {
        super();
        this.owner = player;
        this.sprite.actionTable = this.doorAnimations;
        // Defaults are slot 0 and the first frame set.
        this.setSlot(0);
        this.setStyle(0);
    }

    private boolean tryEnter() {
        // Entry needs input reporting a press, a controllable player and an unpaused game.
        if (GameManager.input.hasDown() && this.owner.isControllable()) {
            if (GameState.gamePaused) {
                return false;
            }
        } else {
            return false;
        }

        int x = this.sprite.x >> 16;
        int boxX = this.sprite.boxLeft;
        int boxWidth = this.sprite.boxRight;
        int playerX = this.owner.sprite.x >> 16;
        int playerBoxX = this.owner.sprite.boxLeft;
        int playerBoxWidth = this.owner.sprite.boxRight;
        // The player's box must overlap the door horizontally before any touch is considered.
        if (!Coords.overlaps(boxX, x, boxWidth, playerBoxX, playerX, playerBoxWidth)) {
            return false;
        } else {
            int y = this.sprite.y >> 16;
            int boxY = this.sprite.boxTop;
            int boxHeight = this.sprite.boxBottom;

            // check every touch pointer against the door
            for (int pointer = 0; pointer < 4; ++pointer) {
                if (GameManager.input.getDownId(pointer) != -1) {
                    int touchX = GameManager.input.getDownX(pointer);
                    int touchY = GameManager.input.getDownY(pointer);
                    // A pointer counts when a 16-pixel square at its position overlaps the door,
                    // horizontally against its screen x and vertically against its pixel y.
                    if (Coords.overlaps(boxX, this.sprite.screenX, boxWidth, width, touchX, width) && Coords.overlaps(boxY, y, boxHeight, height, touchY, height)) {
                        if (this.sprite.state != 4) {
                            // The player is sent to this door's slot at the door's pixel x plus
                            // the style's entry offset.
                            this.owner.jumpThroughDoor(this.slot, (this.sprite.x >> 16) + this.entryOffsetX[this.style]);
                        }

                        if (this.sprite.state != 3) {
                            SoundEffects.playDoorOpen();
                        } else {
                            SoundEffects.playDoorClose();
                        }

                        return true;
                    }
                }
            }

            return false;
        }
    }

    private boolean isTapped() {
        // Uses the same checks as tryEnter, except that the frame timer must be enabled instead of
        // the player being controllable; a hit only returns true, without moving the player or
        // playing a sound.
        if (GameManager.input.hasDown() && GameManager.engine.frameTimer.isEnabled()) {
            if (GameState.gamePaused) {
                return false;
            }
        } else {
            return false;
        }

        int x = this.sprite.x >> 16;
        int boxX = this.sprite.boxLeft;
        int boxWidth = this.sprite.boxRight;
        int playerX = this.owner.sprite.x >> 16;
        int playerBoxX = this.owner.sprite.boxLeft;
        int playerBoxWidth = this.owner.sprite.boxRight;
        if (!Coords.overlaps(boxX, x, boxWidth, playerBoxX, playerX, playerBoxWidth)) {
            return false;
        } else {
            int y = this.sprite.y >> 16;
            int boxY = this.sprite.boxTop;
            int boxHeight = this.sprite.boxBottom;

            for (int pointer = 0; pointer < 4; ++pointer) {
                if (GameManager.input.getDownId(pointer) != -1) {
                    int touchX = GameManager.input.getDownX(pointer);
                    int touchY = GameManager.input.getDownY(pointer);
                    if (Coords.overlaps(boxX, this.sprite.screenX, boxWidth, width, touchX, width) && Coords.overlaps(boxY, y, boxHeight, height, touchY, height)) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    @Override
    public void update() {
        super.update();
        switch(this.sprite.state) {
            case 0:
                // A successful entry moves to state 1, whose animation hands over to state 2 when
                // it finishes.
                if (this.tryEnter())
                    this.setState(1, 0);
                break;
            case 1:
                if (this.isAnimationDone())
                    this.setState(2, 0);
                break;
            case 3:
                if (this.isAnimationDone())
                    this.setState(0, 0);
                break;
            case 4:
                // A tap cancels: the frame timer is disabled and the door closes through state 3
                // back to state 0. If no tap comes before the animation ends, the player is sent
                // through and the door rests in state 2.
                if (this.isTapped()) {
                    GameManager.engine.frameTimer.setEnabled(false);
                    SoundEffects.playDoorClose();
                    this.setState(3, 0);
                } else if (this.isAnimationDone()) {
                    this.owner.jumpThroughDoor(this.slot, (this.sprite.x >> 16) + this.entryOffsetX[this.style]);
                    this.setState(2, 0);
                }
            default:
                break;
        }

    }

    public void setStyle(int style) {
        this.style = style;
        // Only 0, 1 and 2 select a frame table.
        switch(this.style) {
            case 0:
                this.sprite.frameTable = this.doorAFrames;
                break;
            case 1:
                this.sprite.frameTable = this.doorBFrames;
                break;
            case 2:
                this.sprite.frameTable = this.doorCFrames;
            default:
                break;
        }

    }

    /**
     * Lets other code open or close the door directly: opening goes through state 1 to state 2,
     * and closing goes through state 3 to state 0, as handled in update.
     */
    public void setOpen(boolean opening) {
        if (opening) {
            this.setState(1, 0);
            SoundEffects.playDoorOpen();
        } else {
            this.setState(3, 0);
            SoundEffects.playDoorClose();
        }

    }

    public void drawTip() {
        // The tip shows only while the player overlaps the door horizontally, placed by the
        // style's tipOffsets entry.
        if (this.isNear()) {
            HouseTip.draw(this.sprite.screenX + this.tipOffsets[this.style][0], this.sprite.screenY + this.tipOffsets[this.style][1]);
        }

    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    /**
     * Only horizontal overlap is tested, not vertical position.
     */
    public boolean isNear() {
        int x = this.sprite.x >> 16;
        int boxX = this.sprite.boxLeft;
        int boxWidth = this.sprite.boxRight;
        int playerX = this.owner.sprite.x >> 16;
        int playerBoxX = this.owner.sprite.boxLeft;
        int playerBoxWidth = this.owner.sprite.boxRight;
        return Coords.overlaps(boxX, x, boxWidth, playerBoxX, playerX, playerBoxWidth);
    }
}
