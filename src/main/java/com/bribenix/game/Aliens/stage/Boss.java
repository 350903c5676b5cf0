/*
 * Runs a boss enemy as a state machine that update steps once per call. From idle, chooseMove
 * either pauses over a spot and then falls onto the ground line, hurting the player on contact,
 * shakes the screen, rises and settles back to idle, or enters a summon state that waits for the
 * owner's stone spawner. Hits from lasers, bullets and the helicopter funnel into takeHit, which
 * flashes the sprite, spawns a blood spark and, at zero health, pays capped coins and starts the
 * dying state, which sprays sparks and completes the level. Positions are 16.16 fixed point, so
 * `>> 16` gives pixels.
 */
package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.core.SoundEffects;

/**
 * health, maxHealth, attackDamage, facing, owner and lastHelicopterCall are not declared here and
 * come from DamageableSprite.
 */
public class Boss extends DamageableSprite {
    /**
     * Static, so all Boss instances share it; pickRandomSlots refills it. With 30 of 100 slots
     * set, chooseMove takes state 5 about 70% of the time and the stone state 8 about 30%.
     */
    private static int[] pickedFlags = new int[100];

    /**
     * Values stored in sprite.state; update dispatches on them, and patterns and frameTable each
     * hold nine rows, as many as there are ids.
     */
    private final int stateIdle = 0;
    private final int stateFall = 1;
    private final int stateImpact = 2;
    private final int stateAscend = 3;
    private final int stateDown = 4;
    private final int stateTarget = 5;
    private final int stateDying = 6;
    private final int stateFade = 7;
    private final int stateSummon = 8;
    /**
     * Frame delay used by the idle and target states; pickIdleDelay sets it only for those two
     * states, so any other state leaves the previous value in place.
     */
    private int idleDelay;
    /**
     * takeHit sets this to 4, and update counts it down, keeping the flash on for those four
     * updates.
     */
    private int flashTimer;
    private final int stateStep = 8;
    /**
     * Pixel height the boss rests at: activate places it here and stepDescend clamps to it before
     * returning to idle.
     */
    private final int restY = -10;
    private final int maxOffset = 10;
    /**
     * Id of the last laser shot that did damage, so one shot hurts only once.
     */
    private int lastLaserShot;
    /**
     * Four parallel spark slots. Side 1 uses rightOffsets, side 2 uses leftOffsets, and 0 draws
     * nothing; the kind indexes the AlienPool blood sets (0–2), and the timer counts down in
     * drawSparks.
     */
    private int[] sparkKinds = new int[4];
    private int[] sparkOffsetIndices = new int[4];
    private int[] sparkTimers = new int[4];
    private int[] sparkSides = new int[4];
    /**
     * Two frames, matching stepDying, which toggles sprite.frame between 0 and 1.
     */
    private final int[] frameSet = {R.drawable.act_boss0001, 0};
    private final int[] emptyFrames = {0};
    /**
     * The first eight rows share frameSet; the ninth, lining up with stateSummon, holds only 0,
     * and drawBody draws nothing in that state either.
     */
    private final int[][] frameTable = {frameSet, frameSet, frameSet, frameSet, frameSet, frameSet, frameSet, frameSet, emptyFrames};
    /**
     * Six dust frames; drawDust shows each for 3 ticks across the first 18 ticks of an impact.
     */
    private final int[] dustFrames = {R.drawable.act_boss00_dust00, R.drawable.act_boss00_dust01, R.drawable.act_boss00_dust02, R.drawable.act_boss00_dust03,
            R.drawable.act_boss00_dust04, R.drawable.act_boss00_dust05};
    /**
     * Both offset tables hold 37 entries. stepDying indexes them with randomInt(37) and
     * takeHit with randomInt(16), so their length must stay 37.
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

    /**
     * Hands the shared action and frame tables to the sprite; activate still has to set health and
     * position before play.
     */
    public Boss(Battle owner) {
        super();
        this.owner = owner;
        this.sprite.actionTable = patterns;
        this.sprite.frameTable = frameTable;
    }

    /**
     * Shared by all hit entry points. Death is detected only when takeDamage leaves health at
     * exactly 0.0F.
     */
    private void takeHit(float damage, boolean playSound) {
        flashTimer = 4;
        takeDamage(damage);
        if (health == 0.0F) {
            setState(stateDying, 0);
            // Clears any screen shake left by stepShake, because the dying state never resets the
            // scroll itself.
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
            // Only slot 0 is used, so a fresh hit overwrites a spark that is still showing;
            // randomInt(16) limits it to the first 16 offset rows.
            sparkKinds[0] = GameState.randomInt(3);
            sparkOffsetIndices[0] = GameState.randomInt(16);

            int spawnX;
            sparkTimers[0] = 8;

            // The spark goes on the side facing the player: a boss left of the player uses
            // leftOffsets (side 2).
            if (sprite.x < owner.player.sprite.x) {
                spawnX = (sprite.x >> 16) + leftOffsets[sparkOffsetIndices[0]][0];
                sparkSides[0] = 2; // Left spark
            } else {
                spawnX = (sprite.x >> 16) + rightOffsets[sparkOffsetIndices[0]][0];
                sparkSides[0] = 1; // Right spark
            }

            // Y comes from the same table and row as X, so the wave spawns on the same point
            // drawSparks uses. The wave gets world pixels here, while drawSparks works in screen
            // coordinates.
            int spawnY = (sprite.y >> 16) + (sparkSides[0] == 2 ? leftOffsets : rightOffsets)[sparkOffsetIndices[0]][1];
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
        // Reapplied on every update so the idle animation runs at the delay last chosen by
        // pickIdleDelay.
        sprite.frameDelay = idleDelay;
        if (isAnimationDone() && owner.player.health > 0.0F) {
            chooseMove();
        }
    }

    private void stepFall() {
        int currentY = sprite.y >> 16;
        // Contact is tested on every falling update, and the knockback direction (1 or 2) is set
        // by which side of the player the boss is on.
        if (owner.player.isActive() && checkHit()) {
            if (sprite.x < owner.player.sprite.x) {
                owner.player.applyKnockback(attackDamage, 1);
            } else {
                owner.player.applyKnockback(attackDamage, 2);
            }
        }
        // The ground line is y 255. Clamping removes any overshoot from the last step before
        // impact begins.
        if (currentY >= 255) {
            sprite.y = 255 << 16;
            setState(stateImpact, 0);
            SoundEffects.playBossDeath();
        }
    }

    private void stepShake() {
        if (sprite.ticks < 40) {
            double angle = sprite.ticks * (Math.PI / 6);
            // The integer product is taken before the division. At tick 10 this is 30 * 9 / 40 =
            // 6; the sine of 100π/6 is about 0.866, so the offset is 5. At tick 0 the sine is 0,
            // so the offset starts at 0.
            double amplitude = (40 - sprite.ticks) * 9 / 40;
            int offset = (int) (Math.sin(angle * sprite.ticks) * amplitude);
            GameManager.engine.renderer.setScroll(0, offset);
        } else {
            GameManager.engine.renderer.setScroll(0, 0);
        }
        // The ascent waits for the impact animation to finish, not for the 40-tick shake, which is
        // reset to 0 once it ends.
        if (isAnimationDone()) {
            setState(stateAscend, 0);
        }
    }

    private void stepAscend() {
        // Rises to y -30, clamped, then switches to the descent that settles at restY.
        if (sprite.y >> 16 <= -30) {
            sprite.y = -30 << 16;
            setState(stateDown, 0);
        }
    }

    /**
     * pickIdleDelay is not called here, so the next idle reuses the delay chosen for the target
     * state (20–79).
     */
    private void stepDescend() {
        if (sprite.y >> 16 >= restY) {
            sprite.y = restY << 16;
            setState(stateIdle, 0);
        }
    }

    /**
     * The pause before a fall runs at the delay chosen when chooseMove entered this state, then
     * the boss drops.
     */
    private void stepPause() {
        sprite.frameDelay = idleDelay;
        if (isAnimationDone()) {
            setState(stateFall, 0);
        }
    }

    private void stepDying() {
        // Every eighth tick, slots 0 and optionally 1 get sparks on a random side from any of the
        // 37 offset rows, together with a blood wave and a hit sound.
        if (sprite.ticks % 8 == 0) {
            int count = GameState.randomInt(2) + 1; // Slot count: 1-2
            for (int slot = 0; slot < count; slot++) {
                sparkKinds[slot] = GameState.randomInt(3);
                sparkOffsetIndices[slot] = GameState.randomInt(37);
                sparkTimers[slot] = 8;
                sparkSides[slot] = GameState.randomInt(2) == 0 ? 1 : 2;

                // The spark sits where drawSparks draws this slot's spark, on its own side.
                int[][] offsets = sparkSides[slot] == 2 ? leftOffsets : rightOffsets;
                int currentX = (sprite.x >> 16) + offsets[sparkOffsetIndices[slot]][0];
                // Turns the boss toward the player while it dies.
                if (sprite.x < owner.player.sprite.x) {
                    facing = 2;
                } else {
                    facing = 1;
                }

                int currentY = (sprite.y >> 16) + offsets[sparkOffsetIndices[slot]][1];
                owner.blood.spawnWave(currentX, currentY);
            }
            SoundEffects.playHit();
        }

        // Of every 8 ticks, ticks 0–4 show frame 0 and ticks 5–7 show frame 1.
        if (sprite.ticks % 8 < 5) {
            sprite.frame = 0;
        } else {
            sprite.frame = 1;
        }
        // The level completes on the update where ticks equals 48, and the boss stays on screen
        // until it is deactivated once ticks passes 128.
        if (sprite.ticks == 48) {
            owner.player.completeLevel();
        }
        if (sprite.ticks > 128) {
            deactivate();
        }
    }

    private void stepFade() {
        if (sprite.ticks < 40) {
            // For the first 40 ticks, ticks 0–3 of every 7 flash and ticks 4–6 do not.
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
            // Once ticks passes 40, alpha drops by 4 on each update, and the boss is deactivated
            // as soon as alpha reaches 0 or below.
            sprite.alpha -= 4;
            if (sprite.alpha <= 0) {
                deactivate();
            }
        }
    }

    /**
     * State 8 waits until all stones are gone.
     */
    private void stepWaitForStones() {
        if (this.owner.spawner.stoneSpawner.isIdle()) {
            setState(stateIdle, 0);
            // pickIdleDelay reads sprite.state, so it must run after setState. In state 0 this
            // gives 20 + randomInt(30).
            pickIdleDelay();
        }
    }

    private void chooseMove() {
        int playerX = owner.player.sprite.x >> 16;
        // pickedFlags slots set to 0 pick the pause-then-fall move, and slots set to 1 pick the
        // summon.
        if (pickedFlags[GameState.randomInt(100)] == 0) {
            setState(stateTarget, 0);
            pickIdleDelay();
            // maxHealth holds the starting hp, so below 20% health the boss always drops onto the
            // player; otherwise it does so 70% of the time.
            if (health < maxHealth * 0.2F) {
                sprite.x = playerX << 16;
            } else if (GameState.randomInt(10) < 7) {
                sprite.x = playerX << 16;
            } else {
                // + binds before <<, so the pixel offset randomInt(screenWidth - 60) + 60 is
                // shifted as a whole; with a width of 480 the boss lands 60–479 pixels right of
                // scrollX. screenWidth must exceed 60 for the bound to be positive.
                sprite.x = GameState.scrollX
                        + (GameState.randomInt(GameState.screenWidth - 60) + 60 << 16);
            }
        } else {
            setState(stateSummon, 0);
            // Stage 25 gives 2 stones. Below stage 10 none spawn, and state 8 simply waits for
            // the stone spawner to go idle.
            int stoneCount = GameState.stage / 10;
            if (stoneCount > 3) {
                stoneCount = 3;
            }
            // Stones do half of the boss's attack damage.
            if (stoneCount > 0) {
                this.owner.spawner.stoneSpawner.start(playerX, attackDamage * 0.5F, stoneCount);
            }
        }
    }

    private void drawBody() {
        switch (sprite.state) {
            case stateFade: {
                // The body image is drawn at the fixed ground line y 255, whatever sprite.y is.
                int handle = GameManager.engine.renderer.draw(R.drawable.act_boss0000, sprite.screenX, 255, sprite.layer);
                // A handle of -1 means nothing was drawn, so there is nothing to set alpha on.
                if (handle != -1) {
                    GameManager.engine.renderer.setAlpha(handle, (short) sprite.alpha);
                }
                break;
            }
            case stateSummon:
                break;
            default:
                GameManager.engine.renderer.draw(R.drawable.act_boss0000, sprite.screenX, 255, sprite.layer);
                break;
        }
    }

    /**
     * Also counts timers down, so a spark's lifetime is measured in render calls. A timer of 8
     * shows frame 1 while it steps through 7–4, frame 0 through 3–0, and then stops.
     */
    private void drawSparks() {
        for (int i = 0; i < 4; i++) {
            if (sparkTimers[i] != 0) {
                sparkTimers[i]--;
                int sparkFrame = sparkTimers[i] >> 2;
                if (sparkFrame > 1) {
                    sparkFrame = 1;
                }
                // Screen coordinates make the sparks move with the boss. Each side pairs its own
                // offset table with its own blood set, drawn on layer 6.
                switch (sparkSides[i]) {
                    case 1: {
                        int sparkX = sprite.screenX + rightOffsets[sparkOffsetIndices[i]][0];
                        int sparkY = sprite.screenY + rightOffsets[sparkOffsetIndices[i]][1];
                        GameManager.engine.renderer.draw(AlienPool.bloodSets1[sparkKinds[i]][sparkFrame], sparkX, sparkY, 6);
                        break;
                    }
                    case 2: {
                        int sparkX = sprite.screenX + leftOffsets[sparkOffsetIndices[i]][0];
                        int sparkY = sprite.screenY + leftOffsets[sparkOffsetIndices[i]][1];
                        GameManager.engine.renderer.draw(AlienPool.bloodSets2[sparkKinds[i]][sparkFrame], sparkX, sparkY, 6);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    private void pickIdleDelay() {
        switch (sprite.state) {
            case stateIdle:
                this.idleDelay = GameState.randomInt(30) + 20;
                break;
            case stateTarget:
                this.idleDelay = GameState.randomInt(60) + 20;
                break;
            // Any other state keeps the current idleDelay.
            default:
                break;
        }
    }


    private void drawDust() {
        if (sprite.state == stateImpact && sprite.ticks < 18) {
            int baseX = sprite.screenX;
            int baseY = sprite.screenY;
            // ticks stays below 18 here, so % 6 never wraps: tick 17 gives frame 5.
            int dustFrame = sprite.ticks / 3 % 6;
            // Two puffs sit at 0.55 of the box's right and left extents from screenX. The left one
            // is mirrored when its draw returns a valid handle.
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
            case stateFall:
                stepFall();
                break;
            case stateImpact:
                stepShake();
                break;
            case stateAscend:
                stepAscend();
                break;
            case stateDown:
                stepDescend();
                break;
            case stateTarget:
                stepPause();
                break;
            case stateDying:
                stepDying();
                break;
            case stateFade:
                stepFade();
                break;
            case stateSummon:
                stepWaitForStones();
                break;
            default:
                break;
        }
        // State 7 drives flash itself in stepFade.
        if (sprite.state != stateFade) {
            // Counts down from the 4 set in takeHit, so the flash lasts four updates after the
            // latest hit.
            if (flashTimer > 0) {
                flashTimer--;
                sprite.flash = 1;
            } else {
                sprite.flash = 0;
            }
        }
    }

    /**
     * After activate, lastLaserShot is -1, so the first call with any shot id of 0 or above triggers.
     */
    public void hitByLaser(float damage, int shotId) {
        if (lastLaserShot != shotId) {
            lastLaserShot = shotId;
            takeHit(damage, false);
        }
    }

    /**
     * Clears all 100 slots, then sets count distinct ones by drawing again whenever a slot is
     * already taken. A count above 100 never ends, because no free slot would remain.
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
     * hp is capped at 2700 and also stored in maxHealth as the full-health reference.
     * attackDamage is 10 plus level, capped at 20, so level 4 gives 14.
     */
    public void activate(int x, float hp, float level) {
        // Places the boss at restY in pixels.
        super.placeAt(x, restY, 0);
        sprite.flags |= 0x1000;
        sprite.layer = 2;
        if (hp > 2700.0F) {
            hp = 2700.0F;
        }
        health = hp;
        maxHealth = hp;
        attackDamage = 10.0F + 1.0F * level;
        if (attackDamage > 20.0F) {
            attackDamage = 20.0F;
        }

        // Clears all four spark slots so no spark from an earlier fight is drawn.
        for (int i = 0; i < 4; i++) {
            sparkKinds[i] = 0;
            sparkOffsetIndices[i] = 0;
            sparkTimers[i] = 0;
            sparkSides[i] = 0;
        }
        flashTimer = 0;
        lastLaserShot = -1;
        // pickIdleDelay reads sprite.state, so the delay it sets depends on the state placeAt
        // leaves.
        pickIdleDelay();
        pickRandomSlots(30);
    }

    /**
     * Bullets have no repeat filter and no sound, unlike lasers and the helicopter.
     */
    public void hitByBullet(float damage) {
        takeHit(damage, false);
    }

    @Override
    public void draw(oms.GameEngine.Renderer renderer) {
        // The body is skipped while idle, and during the target pause while bit 0x8000 of
        // sprite.flags is set.
        if (sprite.state != stateIdle) {
            if (sprite.state != stateTarget) {
                drawBody();
            } else if ((sprite.flags & 0x8000) == 0) {
                drawBody();
            }
        }
        super.draw(renderer);
        drawSparks();
        drawDust();
    }

    public boolean hasReachedBottom() {
        // True only for a live boss whose screen y has reached 215.
        return sprite.screenY >= 215 && health > 0.0F;
    }

    /**
     * Fires once per helicopterCalls value, and with sound, unlike hitByLaser and hitByBullet.
     */
    public void hitByHelicopter(float damage) {
        if (lastHelicopterCall != GameState.helicopterCalls) {
            lastHelicopterCall = GameState.helicopterCalls;
            takeHit(damage, true);
        }
    }

    public boolean checkHit() {
        PlayerSprite player = owner.player;
        // Tests the player's box, placed at its pixel x and screen y, against the boss image at
        // its pixel x and screen y.
        return GameManager.engine.renderer.hitTest(player.sprite.x >> 16, player.sprite.screenY,
                player.sprite.boxLeft, player.sprite.boxRight,
                player.sprite.boxTop, player.sprite.boxBottom,
                sprite.image, sprite.x >> 16,
                sprite.screenY);
    }

    public void drawHealthBar() {
        switch (sprite.state) {
            case stateFade:
                break;
            default: {
                // The ratio scales only the foreground bar's width: 675 of 2700 health draws it at
                // 0.25 while the background stays full.
                float healthRatio = health / maxHealth * 1.0F;
                // Subtraction binds before >>, so a screenWidth of 480 gives 105.
                int centerOffset = GameState.screenWidth - 270 >> 1;
                short paint = 0;

                GameManager.engine.renderer.drawScaled(R.drawable.act_boss00blood01, centerOffset,
                        10, 6, 0.0F, 1.0F, 1.0F, paint, paint);

                // Drawn after the background, so the remaining health covers it from the left
                // edge.
                GameManager.engine.renderer.drawScaled(R.drawable.act_boss00blood00, centerOffset,
                        10, 6, 0.0F, healthRatio, 1.0F, paint, paint);
                break;
            }
        }
    }

}
