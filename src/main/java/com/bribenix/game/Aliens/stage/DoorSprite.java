package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.core.SoundEffects;
import oms.GameEngine.Coords;
import oms.GameEngine.Sprite;

public class DoorSprite extends Sprite {

    private PlayerSprite owner;
    private final int width = 16;
    private final int height = 16;
    private final int[] openFrameA = new int[]{R.drawable.act_house_door_a00};
    private final int[] openFrameB = new int[]{R.drawable.act_house_door_a01, R.drawable.act_house_door_a02};
    private final int[] openFrameC = new int[]{R.drawable.act_house_door_a02};
    private final int[] noFrame = new int[]{};
    private final int[][] leftDoorFrames = new int[][]{this.openFrameA, this.openFrameB, this.openFrameC, this.noFrame, this.openFrameB, this.noFrame};
    private final int[] closedFrameA = new int[]{R.drawable.act_house_door_b00};
    private final int[] closedFrameB = new int[]{R.drawable.act_house_door_b01, R.drawable.act_house_door_b02};
    private final int[] closedFrameC = new int[]{R.drawable.act_house_door_b02};
    private final int[] closedFrameD = new int[]{R.drawable.act_house_door_b01, R.drawable.act_house_door_b00};
    private final int[][] closedFrames = new int[][]{this.closedFrameA, this.closedFrameB, this.closedFrameC, this.closedFrameD, this.closedFrameB, this.closedFrameD};
    private final int[] frameE = new int[]{R.drawable.act_house_door_c00};
    private final int[] frameF = new int[]{};
    private final int[] frameG = new int[]{R.drawable.act_house_door_c02};
    private final int[] frameH = new int[]{};
    private final int[][] emptyFrames = new int[][]{};
    private final int[] yOffsets = new int[]{};
    private final int[][] hitOffsets = new int[][]{{-1, 0}, {48, 0}, {6, 0}};
    private final int[][] doorAnimations = new int[][]{{0, 0, 0, 0, 0, 0, 6, 1}, {0, 0, 0, 0, 0, 0, 3, 2}, {0, 0, 0, 0, 0, 0, 6, 1}, {0, 0, 0, 0, 0, 0, 3, 2}, {0, 0, 0, 0, 0, 0, 3, 2}};
    private int slot;
    private int closedY;

    public DoorSprite(PlayerSprite player) {
        super();
        this.owner = player;
        this.data.actionTable = this.doorAnimations;
        this.setSlot(0);
        this.setMode(0);
    }

    private boolean hitBullets() {
        if (GameManager.input.isPressed() && this.owner.isControllable()) {
            if (GameState.pendingRelease) {
                return false;
            }
        } else {
            return false;
        }

        int x = this.data.x >> 16;
        int boxX = this.data.boxX;
        int boxWidth = this.data.boxWidth;
        int playerX = this.owner.data.x >> 16;
        int playerBoxX = this.owner.data.boxX;
        int playerBoxWidth = this.owner.data.boxWidth;
        if (!Coords.overlaps(boxX, x, boxWidth, playerBoxX, playerX, playerBoxWidth)) {
            return false;
        } else {
            int y = this.data.y >> 16;
            int boxY = this.data.boxY;
            int boxHeight = this.data.boxHeight;

            // check every touch pointer against the door
            for (int pointer = 0; pointer < 4; ++pointer) {
                if (GameManager.input.pointerId(pointer) != -1) {
                    int touchX = GameManager.input.pointerX(pointer);
                    int touchY = GameManager.input.pointerY(pointer);
                    if (Coords.overlaps(boxX, this.data.screenX, boxWidth, 16, touchX, 16) && Coords.overlaps(boxY, y, boxHeight, 16, touchY, 16)) {
                        if (this.data.action != 4) {
                            this.owner.startDeath(this.slot, (this.data.x >> 16) + this.yOffsets[this.closedY]);
                        }

                        if (this.data.action != 3) {
                            SoundEffects.playAlarm();
                        } else {
                            SoundEffects.playWarning();
                        }

                        return true;
                    }
                }
            }

            return false;
        }
    }

    private boolean canHitBullet() {
        if (GameManager.input.isPressed() && GameManager.engine.sequencer.isReady()) {
            if (GameState.pendingRelease) {
                return false;
            }
        } else {
            return false;
        }

        int x = this.data.x >> 16;
        int boxX = this.data.boxX;
        int boxWidth = this.data.boxWidth;
        int playerX = this.owner.data.x >> 16;
        int playerBoxX = this.owner.data.boxX;
        int playerBoxWidth = this.owner.data.boxWidth;
        if (!Coords.overlaps(boxX, x, boxWidth, playerBoxX, playerX, playerBoxWidth)) {
            return false;
        } else {
            int y = this.data.y >> 16;
            int boxY = this.data.boxY;
            int boxHeight = this.data.boxHeight;

            for (int pointer = 0; pointer < 4; ++pointer) {
                if (GameManager.input.pointerId(pointer) != -1) {
                    int touchX = GameManager.input.pointerX(pointer);
                    int touchY = GameManager.input.pointerY(pointer);
                    if (Coords.overlaps(boxX, this.data.screenX, boxWidth, 16, touchX, 16) && Coords.overlaps(boxY, y, boxHeight, 16, touchY, 16)) {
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
        switch(this.data.action) {
            case 0:
                if (this.hitBullets())
                    this.setAction(1, 0);
                break;
            case 1:
                if (this.isAnimationDone())
                    this.setAction(2, 0);
                break;
            case 3:
                if (this.isAnimationDone())
                    this.setAction(0, 0);
                break;
            case 4:
                if (this.canHitBullet()) {
                    GameManager.engine.sequencer.setLocked(false);
                    SoundEffects.playWarning();
                    this.setAction(3, 0);
                } else if (this.isAnimationDone()) {
                    this.owner.startDeath(this.slot, (this.data.x >> 16) + this.yOffsets[this.closedY]);
                    this.setAction(2, 0);
                }
            default:
                break;
        }

    }

    public void setMode(int i) {
        this.closedY = i;
        switch(this.closedY) {
            case 0:
                this.data.frameTable = this.leftDoorFrames;
                break;
            case 1:
                this.data.frameTable = this.closedFrames;
                break;
            case 2:
                this.data.frameTable = this.emptyFrames;
            default:
                break;
        }

    }

    public void setOpen(boolean opening) {
        if (opening) {
            this.setAction(1, 0);
            SoundEffects.playAlarm();
        } else {
            this.setAction(3, 0);
            SoundEffects.playWarning();
        }

    }

    public void spawnEffect() {
        if (this.isNear()) {
            this.marker.showAt(this.data.screenX + this.hitOffsets[this.closedY][0], this.data.screenY + this.hitOffsets[this.closedY][1]);
        }

    }

    public void setSlot(int i) {
        this.slot = i;
    }

    public boolean isNear() {
        int x = this.data.x >> 16;
        int boxX = this.data.boxX;
        int boxWidth = this.data.boxWidth;
        int playerX = this.owner.data.x >> 16;
        int playerBoxX = this.owner.data.boxX;
        int playerBoxWidth = this.owner.data.boxWidth;
        return Coords.overlaps(boxX, x, boxWidth, playerBoxX, playerX, playerBoxWidth);
    }
}
