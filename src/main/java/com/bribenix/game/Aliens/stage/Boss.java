package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.core.SoundEffects;

/**
 * Boss enemy run as a state machine over sprite.state 0–8. frameTable and patterns both have nine
 * rows, matching those nine state values.
 */
public class Boss extends DamageableSprite {
    /**
     * Static, so all Boss instances share it; pickRandomSlots refills it. With 30 of 100 slots
     * set, chooseMove takes state 5 about 70% of the time and the minion state 8 about 30%.
     */
    private static int[] pickedFlags = new int[100];

    private final int stateIdle = 0;
    private final int stateWarn = 1;
    private final int stateFire = 2;
    private final int stateHit = 3;
    private final int stateDown = 4;
    private final int stateRise = 5;
    private final int stateLand = 6;
    private final int stateShoot = 7;
    private final int stateExit = 8;
    private int idleDelay;
    private int flashTimer;
    private final int stateStep = 8;
    private final int minOffset = -10;
    private final int maxOffset = 10;
    private int currentPhase;
    private int[] weaponKinds = new int[4];
    private int[] weaponIndices = new int[4];
    private int[] shotTimers = new int[4];
    private int[] shotSides = new int[4];
    private final int[] frameSet = {R.drawable.act_boss0001, 0};
    private final int[] emptyFrames = {0};
    /**
     * State 8 gets emptyFrames, and drawBody also draws nothing in state 8.
     */
    private final int[][] frameTable = {frameSet, frameSet, frameSet, frameSet, frameSet, frameSet, frameSet, frameSet, emptyFrames};
    private final int[] dustFrames = {R.drawable.act_boss00_dust00, R.drawable.act_boss00_dust01, R.drawable.act_boss00_dust02, R.drawable.act_boss00_dust03,
            R.drawable.act_boss00_dust04, R.drawable.act_boss00_dust05};
    /**
     * Both offset tables hold 37 entries. stepLaunchWaves indexes them with randomInt(37) and
     * beginPhase with randomInt(16), so their length must stay 37.
     */
    private final int[][] leftOffsets = {{56, -15}, {43, -13}, {39, -25}, {29, -34}, {27, -26}, {26, -19}, {28, -11}, {16, 13}, {11, -29}, {10, -19}, {11, -9}, {0, -46}
            , {-4, -36}, {-7, -25}, {-6, -14}, {-16, -32}
            , {-10, -84}, {-25, -88}, {-17, -97}, {-6, -103}, {-11, -109}, {-30, -113}, {2, -125}, {-13, -127}, {-33, -140}
            , {-19, -152}, {4, -153}, {-39, -174}, {2, -177}, {-20, -180}
            , {-11, -201}, {11, -201}, {-41, -214}, {14, -224}, {-8, -233}, {-33, -246}, {21, -247}};

    private final int[][] rightOffsets = {{-61, -55}, {-51, -54}, {-30, -46}, {-68, -46}, {-58, -44}, {-48, -42}, {-75, -39}, {-62, -32}, {-48, -32}, {-34, -33}
            , {-64, -22}, {-79, -30}, {-79, -18}, {-67, -12}, {-48, -14}, {-34, -17}
            , {-45, -95}, {-55, -97}, {-30, -113}, {-46, -112}, {-56, -111}, {-57, -124}, {-47, -133}, {-33, -140}
            , {-64, -87}, {-56, -153}, {-71, -171}, {-39, -174}, {-61, -178}, {-74, -191}, {-65, -199}, {-75, -213}
            , {-41, -214}, {-64, -224}, {-65, -244}, {-33, -246}, {-50, -249}};
    private final int[][] patterns = {
            {0, 0, 0, 0, 0, 0, 192, 1},
            {0, 524288, 0, 0, 950272, 0, 144, 1},
            {0, 0, 0, 0, 0, 0, 80, 1},
            {0, 131072, 0, 0, -65536, 0, 224, 1},
            {0, 131072, 0, 0, 0, 0, 144, 1},
            {0, 0, 0, 0, 0, 0, 80, 1},
            {0, 0, 0, 0, 0, 0, 65328, 1},
            {0, 0, 0, 0, 0, 0, 400, 1},
            {0, 0, 0, 0, 0, 0, 65520, 1}};

    public Boss(Battle owner) {
        super();
        this.owner = owner;
        this.sprite.actionTable = patterns;
        this.sprite.frameTable = frameTable;
    }

    /**
     * Applies damage and flashes for 4 ticks. At zero health it switches to state 6 and pays a
     * reward; otherwise it shows one spark on the side facing the player.
     */
    private void beginPhase(float damage, boolean playSound) {
        flashTimer = 4;
        takeDamage(damage);
        if (health == 0.0F) {
            setState(6, 0);
            GameManager.engine.renderer.setScroll(0, 0);
            // stage * 250 / 10 equals stage * 25. For example, stage 10 gives 550, and the 5000
            // cap is first reached at stage 188.
            int reward = GameState.stage * 250 / 10 + 300;
            int cappedReward = reward > 5000 ? 5000 : reward;
            owner.addCoins(cappedReward);
            SoundEffects.playHit();
        } else {
            if (playSound) {
                SoundEffects.playNone();
            }
            weaponKinds[0] = GameState.randomInt(3);
            weaponIndices[0] = GameState.randomInt(16);

            int spawnX;
            shotTimers[0] = 8;

            if (sprite.x < owner.player.sprite.x) {
                spawnX = (sprite.x >> 16) + leftOffsets[weaponIndices[0]][0];
                shotSides[0] = 2; // Left shot
            } else {
                spawnX = (sprite.x >> 16) + rightOffsets[weaponIndices[0]][0];
                shotSides[0] = 1; // Right shot
            }

            int spawnY = (sprite.y >> 16) + (shotSides[0] == 2 ? leftOffsets : rightOffsets)[weaponIndices[0]][1];
            owner.blood.spawnWave(spawnX, spawnY);
        }
    }

    /**
     * Ticks stay at 0 until owner.started (the round has started). A move is only chosen while the
     * player has health left.
     */
    private void stepIdle() {
        if (!owner.started) {
            sprite.ticks = 0;
        }
        sprite.frameDelay = idleDelay;
        if (isAnimationDone() && owner.player.health > 0.0F) {
            chooseMove();
        }
    }

    /**
     * State 1: while descending, contact knocks the player back toward the side away from the
     * boss.
     */
    private void stepAim() {
        int currentY = sprite.y >> 16;
        if (owner.player.isActive() && checkHit()) {
            if (sprite.x < owner.player.sprite.x) {
                owner.player.applyKnockback(shield, 1);
            } else {
                owner.player.applyKnockback(shield, 2);
            }
        }
        if (currentY >= 255) {
            // Snapping to 255 keeps any overshoot from carrying into state 2.
            sprite.y = 255 << 16;
            setState(stateFire, 0);
            SoundEffects.playBossDeath();
        }
    }

    /**
     * State 2 shakes the view for ticks 0–39, then resets the offset to 0 so the view does not
     * stay displaced.
     */
    private void stepShake() {
        if (sprite.ticks < 40) {
            double angle = sprite.ticks * (Math.PI / 6);
            // The product is computed in integers before widening, so t=0 gives 9, t=20 gives 4
            // and t=39 gives 0.
            double amplitude = (40 - sprite.ticks) * 9 / 40;
            int offset = (int) (Math.sin(angle * sprite.ticks) * amplitude);
            GameManager.engine.renderer.setScroll(0, offset);
        } else {
            GameManager.engine.renderer.setScroll(0, 0);
        }
        if (isAnimationDone()) {
            setState(3, 0);
        }
    }

    private void stepSlideLeft() {
        // State 3 rises to -30 and then hands over to state 4, which comes back down to -10 before
        // idling.
        if (sprite.y >> 16 <= -30) {
            sprite.y = -30 << 16;
            setState(4, 0);
        }
    }

    private void stepSlideRight() {
        if (sprite.y >> 16 >= -10) {
            sprite.y = -10 << 16;
            setState(0, 0);
        }
    }

    /**
     * State 5 waits idleDelay, then starts the descent in state 1.
     */
    private void stepPause() {
        sprite.frameDelay = idleDelay;
        if (isAnimationDone()) {
            setState(1, 0);
        }
    }

    /**
     * State 6, entered at zero health, spawns 1–2 sparks every 8 ticks. It notifies the player at
     * tick 48 and deactivates after tick 128.
     */
    private void stepLaunchWaves() {
        if (sprite.ticks % 8 == 0) {
            int count = GameState.randomInt(2) + 1; // Slot count: 1-2
            // The count is at most 2, so only slots 0–1 of the four-slot arrays are written here.
            for (int slot = 0; slot < count; slot++) {
                weaponKinds[slot] = GameState.randomInt(3);
                weaponIndices[slot] = GameState.randomInt(37);
                shotTimers[slot] = 8;
                shotSides[slot] = GameState.randomInt(2) == 0 ? 1 : 2;

                // The spark sits where updateShots draws this slot's shot, on its own side.
                int[][] offsets = shotSides[slot] == 2 ? leftOffsets : rightOffsets;
                int currentX = (sprite.x >> 16) + offsets[weaponIndices[slot]][0];
                if (sprite.x < owner.player.sprite.x) {
                    facing = 2;
                } else {
                    facing = 1;
                }

                int currentY = (sprite.y >> 16) + offsets[weaponIndices[slot]][1];
                owner.blood.spawnWave(currentX, currentY);
            }
            SoundEffects.playHit();
        }

        // Within each 8-tick cycle, ticks 0–4 show frame 0 and ticks 5–7 show frame 1.
        if (sprite.ticks % 8 < 5) {
            sprite.frame = 0;
        } else {
            sprite.frame = 1;
        }
        if (sprite.ticks == 48) {
            owner.player.completeLevel();
        }
        if (sprite.ticks > 128) {
            deactivate();
        }
    }

    /**
     * State 7 blinks for 4 of every 7 ticks until tick 40, then fades by 4 alpha per tick.
     * update() leaves flash alone in this state so the blink is kept.
     */
    private void stepRetreat() {
        if (sprite.ticks < 40) {
            if (sprite.ticks % 7 < 4) {
                sprite.flash = 1;
            } else {
                sprite.flash = 0;
            }
        } else {
            if (sprite.ticks == 40) {
                sprite.flash = 0;
                owner.player.completeLevel();
            }
            sprite.alpha -= 4;
            if (sprite.alpha <= 0) {
                deactivate();
            }
        }
    }

    /**
     * State 8 waits until all minions are cleared.
     */
    private void stepWaitEnd() {
        if (this.owner.spawner.saucer.isIdle()) {
            setState(0, 0);
            // pickIdleDelay reads sprite.state, so it must run after setState. In state 0 this
            // gives 20 + randomInt(30).
            pickIdleDelay();
        }
    }

    private void chooseMove() {
        int playerX = owner.player.sprite.x >> 16;
        if (pickedFlags[GameState.randomInt(100)] == 0) {
            setState(5, 0);
            pickIdleDelay();
            // speed holds the starting hp, so below 20% health the boss always drops onto the
            // player; otherwise it does so 70% of the time.
            if (health < speed * 0.2F) {
                sprite.x = playerX << 16;
            } else if (GameState.randomInt(10) < 7) {
                sprite.x = playerX << 16;
            } else {
                sprite.x = GameState.scrollX
                        + (GameState.randomInt(GameState.screenWidth - 60) + 60 << 16);
            }
        } else {
            setState(8, 0);
            // Stage 25 gives 2 minions. Below stage 10 none spawn, and state 8 simply waits for
            // allCleared.
            int minionCount = GameState.stage / 10;
            if (minionCount > 3) {
                minionCount = 3;
            }
            if (minionCount > 0) {
                this.owner.spawner.saucer.start(playerX, shield * 0.5F, minionCount);
            }
        }
    }

    private void drawBody() {
        switch (sprite.state) {
            case 7: {
                int handle = GameManager.engine.renderer.draw(R.drawable.act_boss0000, sprite.screenX, 255, sprite.layer);
                if (handle != -1) {
                    GameManager.engine.renderer.setAlpha(handle, (short) sprite.alpha);
                }
                break;
            }
            case 8:
                break;
            default:
                GameManager.engine.renderer.draw(R.drawable.act_boss0000, sprite.screenX, 255, sprite.layer);
                break;
        }
    }

    /**
     * Also counts timers down, so a shot's lifetime is measured in render calls. A timer of 8
     * shows frame 1 while it steps through 7–4, frame 0 through 3–0, and then stops.
     */
    private void updateShots() {
        for (int i = 0; i < 4; i++) {
            if (shotTimers[i] != 0) {
                shotTimers[i]--;
                int weaponFrame = shotTimers[i] >> 2;
                if (weaponFrame > 1) {
                    weaponFrame = 1;
                }
                switch (shotSides[i]) {
                    case 1: {
                        int shotX = sprite.screenX + rightOffsets[weaponIndices[i]][0];
                        int shotY = sprite.screenY + rightOffsets[weaponIndices[i]][1];
                        GameManager.engine.renderer.draw(AlienPool.bloodSets1[weaponKinds[i]][weaponFrame], shotX, shotY, 6);
                        break;
                    }
                    case 2: {
                        int shotX = sprite.screenX + leftOffsets[weaponIndices[i]][0];
                        int shotY = sprite.screenY + leftOffsets[weaponIndices[i]][1];
                        GameManager.engine.renderer.draw(AlienPool.bloodSets2[weaponKinds[i]][weaponFrame], shotX, shotY, 6);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Only states 0 and 5 set a new delay; every other state keeps the previous one.
     */
    private void pickIdleDelay() {
        switch (sprite.state) {
            case 0:
                this.idleDelay = GameState.randomInt(30) + 20;
                break;
            case 5:
                this.idleDelay = GameState.randomInt(60) + 20;
                break;
            default:
                break;
        }
    }


    private void drawDust() {
        // 18 ticks at 3 ticks per frame play the six dust frames exactly once. The two puffs sit
        // at 55% of the box width on either side.
        if (sprite.state == 2 && sprite.ticks < 18) {
            int baseX = sprite.screenX;
            int baseY = sprite.screenY;
            int dustFrame = sprite.ticks / 3 % 6;
            GameManager.engine.renderer.draw(dustFrames[dustFrame], (int) (baseX + sprite.boxRight * 0.55F), baseY, sprite.layer);
            int handle = GameManager.engine.renderer.draw(dustFrames[dustFrame], (int) (baseX - sprite.boxLeft * 0.55F), baseY, sprite.layer);
            if (handle != -1) {
                GameManager.engine.renderer.setMirror(handle, 1);
            }
        }
    }

    @Override
    public void update() {
        sprite.flags |= 0x3000;
        switch (sprite.state) {
            case stateIdle:
                stepIdle();
                break;
            case stateWarn:
                stepAim();
                break;
            case stateFire:
                stepShake();
                break;
            case stateHit:
                stepSlideLeft();
                break;
            case stateDown:
                stepSlideRight();
                break;
            case stateRise:
                stepPause();
                break;
            case stateLand:
                stepLaunchWaves();
                break;
            case stateShoot:
                stepRetreat();
                break;
            case stateExit:
                stepWaitEnd();
                break;
            default:
                break;
        }
        // State 7 drives flash itself in stepRetreat.
        if (sprite.state != stateShoot) {
            if (flashTimer > 0) {
                flashTimer--;
                sprite.flash = 1;
            } else {
                sprite.flash = 0;
            }
        }
    }

    /**
     * After activate, currentPhase is -1, so the first call with any phase of 0 or above triggers.
     */
    public void setPhase(float damage, int phase) {
        if (currentPhase != phase) {
            currentPhase = phase;
            beginPhase(damage, false);
        }
    }

    /**
     * count must not exceed 100, or the do-while loop never finds a free slot.
     */
    public void pickRandomSlots(int count) {
        for (int i = 0; i < 100; i++) {
            pickedFlags[i] = 0;
        }
        for (int i = 0; i < count; i++) {
            int slot;
            do {
                slot = GameState.randomInt(100);
            } while (pickedFlags[slot] != 0);
            pickedFlags[slot] = 1;
        }
    }

    /**
     * hp is capped at 2700 and also stored in speed as the full-health reference. shield is 10
     * plus level, capped at 20, so level 4 gives 14.
     */
    public void activate(int x, float hp, float level) {
        super.placeAt(x, minOffset, 0);
        sprite.flags |= 0x1000;
        sprite.layer = 2;
        if (hp > 2700.0F) {
            hp = 2700.0F;
        }
        health = hp;
        speed = hp;
        shield = 10.0F + 1.0F * level;
        if (shield > 20.0F) {
            shield = 20.0F;
        }

        for (int i = 0; i < 4; i++) {
            weaponKinds[i] = 0;
            weaponIndices[i] = 0;
            shotTimers[i] = 0;
            shotSides[i] = 0;
        }
        flashTimer = 0;
        currentPhase = -1;
        pickIdleDelay();
        pickRandomSlots(30);
    }

    public void refresh(float damage) {
        beginPhase(damage, false);
    }

    /**
     * The body is hidden in state 0, and in state 5 while flag 0x8000 is set.
     */
    @Override
    public void draw(oms.GameEngine.Renderer canvas) {
        if (sprite.state != 0) {
            if (sprite.state != stateRise) {
                drawBody();
            } else if ((sprite.flags & 0x8000) == 0) {
                drawBody();
            }
        }
        super.draw(canvas);
        updateShots();
        drawDust();
    }

    public boolean hasReachedBottom() {
        return sprite.screenY >= 215 && health > 0.0F;
    }

    /**
     * Fires once per helicopterCalls value, and with sound, unlike setPhase and refresh.
     */
    public void onPhaseChange(float damage) {
        if (targetIndex != GameState.helicopterCalls) {
            targetIndex = GameState.helicopterCalls;
            beginPhase(damage, true);
        }
    }

    public boolean checkHit() {
        PlayerSprite player = owner.player;
        return GameManager.engine.renderer.hitTest(player.sprite.x >> 16, player.sprite.screenY,
                player.sprite.boxLeft, player.sprite.boxRight,
                player.sprite.boxTop, player.sprite.boxBottom,
                sprite.image, sprite.x >> 16,
                sprite.screenY);
    }

    public void drawHealthBar() {
        switch (sprite.state) {
            case 7:
                break;
            default: {
                // Example: 1350 of 2700 hp draws the bar at 0.5 scale.
                float healthRatio = health / speed * 1.0F;
                // Subtraction binds before >>, so a screenWidth of 480 gives 105.
                int centerOffset = GameState.screenWidth - 270 >> 1;
                short h = 0;

                GameManager.engine.renderer.drawScaled(R.drawable.act_boss00blood01, centerOffset,
                        10, 6, 0.0F, 1.0F, 1.0F, h, h);

                GameManager.engine.renderer.drawScaled(R.drawable.act_boss00blood00, centerOffset,
                        10, 6, 0.0F, healthRatio, 1.0F, h, h);
                break;
            }
        }
    }

}
