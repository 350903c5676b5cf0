package com.bribenix.game.Aliens.stage;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.core.SoundEffects;

/**
 * Owns fixed pools of 15 fighters, 8 mounds and 3 spawn lanes, plus the boss and its stones. startWave
 * rolls the per-wave tables, and tickWave or updateWave spawn from lane 0's timer.
 */
public class WaveManager {
    /**
     * Rows are indexed by GameState.saveSlot, so it must stay 0..2. Columns read here: 0
     * enemies per stage, 11 enemy cap, 1..3 random-route count, 4 spawnRandom distance, 5..7
     * double-spawn count.
     */
    private static final float[][] levelParams = {{0.3f, 0.33f, 0.2f, 0.010833334f, 60.0f, 1.0f, 2.0f, 0.06666667f, 2.5f, 1.0f, 0.125f, 8.0f, 1200.0f, 10.0f, 1800.0f, 400.0f, 25.0f, 1200.0f}, {0.3f, 0.33f, 0.2f, 0.010833334f, 50.0f, 1.0f, 2.0f, 0.06666667f, 2.5f, 1.0f, 0.125f, 9.0f, 1200.0f, 10.0f, 1800.0f, 400.0f, 25.0f, 1200.0f}, {0.4f, 0.26f, 0.13f, 0.002857143f, 30.0f, 1.0f, 2.0f, 0.11111111f, 2.5f, 1.2f, 0.086666666f, 12.0f, 1400.0f, 10.0f, 2600.0f, 300.0f, 20.0f, 1200.0f}};
    /**
     * Laid out as [saveSlot][lane][12]. Columns 0..2 are attack interval start, floor and drop per
     * stage; 3..5 health start, cap and rise; 6..8 damage start, cap and rise; 9..11 spawn interval
     * start, floor and drop.
     */
    private static final float[][][] levelStats = {{{1.8f, 1.5f, 0.011999998f, 3.0f, 30.06f, 0.44099998f, 1.6f, 5.6f, 0.05714286f, 110.0f, 45.0f, 0.9285714f}, {1.6f, 1.0f, 0.020000001f, 1.6f, 24.0f, 0.37333333f, 2.4f, 7.2000003f, 0.06857143f, 180.0f, 80.0f, 1.4285715f}, {3.3f, 1.875f, 0.014545455f, 36.0f, 224.0f, 1.8989899f, 2.8f, 10.400001f, 0.10857143f, 260.0f, 150.0f, 1.5714285f}}, {{1.8f, 1.2f, 0.014999998f, 5.0f, 50.1f, 0.73499995f, 2.0f, 7.0f, 0.071428575f, 110.0f, 45.0f, 0.9285714f}, {1.6f, 0.8f, 0.025f, 2.0f, 30.0f, 0.46666667f, 3.0f, 9.0f, 0.08571429f, 180.0f, 80.0f, 1.4285715f}, {3.3f, 1.5f, 0.018181818f, 45.0f, 280.0f, 2.3737373f, 3.5f, 13.0f, 0.13571429f, 260.0f, 150.0f, 1.5714285f}}, {{1.4754097f, 0.9836066f, 0.018299997f, 6.1000004f, 61.121998f, 0.89669997f, 2.44f, 8.54f, 0.08714286f, 90.16393f, 36.885246f, 0.9285714f}, {1.3114754f, 0.6557377f, 0.0305f, 2.44f, 36.600002f, 0.5693334f, 3.66f, 10.9800005f, 0.10457143f, 147.54099f, 65.57377f, 1.1709602f}, {2.704918f, 1.2295082f, 0.022181818f, 54.9f, 341.6f, 2.8959596f, 4.27f, 15.860001f, 0.16557144f, 213.11475f, 122.95081f, 1.2880561f}}};
    /**
     * Static, so every WaveManager shares it. It counts kind-2 spawns kept by updateWave and is
     * zeroed when startWave initializes.
     */
    public static int kind2Count = 0;
    public int mode;
    public boolean active;
    public int enemyCap;
    public int spawned;
    public Ship[] fighters;
    public Kinematics[] lanes;
    public MoundScreen[] mounds;
    public BossSpawner stoneSpawner;
    public Boss mothership;
    private Battle context;
    private int[] slotKinds;
    private int[] routeTypes;
    private int[] dualFlags;
    private int kind2Cap;

    public WaveManager(Battle context) {
        this.context = context;
        mode = 0;
        this.spawned = 0;
        fighters = new Ship[15];
        for (int i = 0; i < 15; i++) {
            fighters[i] = new Ship(context.player);
            fighters[i].world = context;
        }

        lanes = new Kinematics[3];
        for (int i = 0; i < 3; i++) {
            lanes[i] = new Kinematics(this);
        }

        mounds = new MoundScreen[8];
        for (int i = 0; i < 8; i++) {
            mounds[i] = new MoundScreen(context);
        }

        stoneSpawner = new BossSpawner(context);
        mothership = new Boss(context);
        slotKinds = new int[100];
        routeTypes = new int[100];
        dualFlags = new int[10];
    }

    /**
     * Mode 2 grows from stage 9: stage 19 gives 6+12 plus randomInt(12), capped at 65. Other
     * modes: stage 10 gives 5+4 plus randomInt(5), capped at 35. Below stage 9 the mode-2 term is
     * negative and truncates toward zero.
     */
    public static int waveSize(int mode) {
        int size = 0;
        switch (mode) {
            case 2:
                size = (int) ((GameState.stage - 9) * 0.64) + 12 + GameState.randomInt(12);
                if (size > 65) {
                    size = 65;
                }
                break;
            default:
                size = (int) (GameState.stage * 0.54) + 4 + GameState.randomInt(5);
                if (size > 35) {
                    size = 35;
                }
                break;
        }
        return size;
    }

    /**
     * There is no upper clamp here; updateWave only compares kind2Count against kind2Cap.
     */
    public static void addKind2Count(int delta) {
        kind2Count += delta;
        if (kind2Count < 0) {
            kind2Count = 0;
        }
    }

    public void start() {
        // Integer division happens first, so stage 25 gives wave 2 and bossHp 700+150 = 850. Stage
        // 15 gives 400+300 = 700, so both branches agree at wave 1.
        float wave = GameState.stage / 10;
        int bossHp = 0;

        if (wave > 1.0f) {
            bossHp = (int) (700.0f + (wave - 1.0f) * 150.0f);
        } else {
            bossHp = (int) (400.0f + wave * 300.0f);
        }

        // enemyCap is 0 after startWave with initialize 0, and then the stone spawner is reset
        // instead of the mothership being activated.
        if (enemyCap > 0) {
            mothership.activate(40, bossHp, wave);
        } else {
            stoneSpawner.reset();
        }

        // This gates tickWave; updateWave does not check it.
        active = true;
    }

    /**
     * Clears every pooled enemy and stops spawning; start() must run again to set active. With
     * initialize 0 the wave is empty and the lanes keep their previous stats.
     */
    public void startWave(int newMode, int initialize) {
        int start;
        int idx;
        for (idx = 0; idx < 15; idx++) {
            fighters[idx].deactivate();
        }

        for (idx = 0; idx < 8; idx++) {
            mounds[idx].deactivate();
        }

        mothership.deactivate();
        stoneSpawner.reset();
        active = false;
        mode = newMode;
        spawned = 0;
        if (initialize != 0) {
            int stage = GameState.stage;
            // Caps the stage term at 99; 97 is kept as is.
            if (stage >= 98) {
                stage = 99;
            }

            kind2Count = 0;
            // Stage 0 gives 3; stage 160 or more gives 5.
            kind2Cap = GameState.stage / 80 + 3;
            if (kind2Cap >= 5) {
                kind2Cap = 5;
            }

            // Truncated after the float sum: saveSlot 0 at stage 10 gives 2 + 3.0 = 5, capped
            // by column 11 (8, 9 or 12).
            enemyCap = (int) (2 + stage * levelParams[GameState.saveSlot][0]);
            if (enemyCap >= (int) levelParams[GameState.saveSlot][11]) {
                enemyCap = (int) levelParams[GameState.saveSlot][11];
            }

            // Overrides the capped result.
            if (GameState.bossStage) {
                enemyCap = 3;
            }

            start = 0;

            int die;
            // Lanes 1 and 2 lag by 4 and 9 stages. A negative offset pushes attackInterval above its
            // start value, since only a floor is applied.
            for (die = 0; die < 3; die++) {
                if (die == 0) {
                    start = stage;
                }

                if (die == 1) {
                    start = stage - 4;
                }

                if (die == 2) {
                    start = stage - 9;
                }

                if (die == 0) {
                    GameState.critDamage = lanes[die].health;
                }

                // For saveSlot 0, lane 0, stage 10: 1.8 - 10*0.012 = 1.68, floored at 1.5.
                lanes[die].attackInterval = levelStats[GameState.saveSlot][die][0] - start * levelStats[GameState.saveSlot][die][2];
                if (lanes[die].attackInterval < levelStats[GameState.saveSlot][die][1]) {
                    lanes[die].attackInterval = levelStats[GameState.saveSlot][die][1];
                }

                // Same example: 3.0 + 10*0.441 = 7.41, capped at 30.06.
                lanes[die].health = levelStats[GameState.saveSlot][die][3] + start * levelStats[GameState.saveSlot][die][5];
                if (lanes[die].health > levelStats[GameState.saveSlot][die][4]) {
                    lanes[die].health = levelStats[GameState.saveSlot][die][4];
                }

                // critDamage takes lane 0's health after the cap.
                if (die == 0) {
                    GameState.critDamage = lanes[die].health;
                }

                lanes[die].damage = levelStats[GameState.saveSlot][die][6] + start * levelStats[GameState.saveSlot][die][8];
                if (lanes[die].damage > levelStats[GameState.saveSlot][die][7]) {
                    lanes[die].damage = levelStats[GameState.saveSlot][die][7];
                }

                // spawnInterval is the spawn interval in ticks: 110 - 10*0.9285714 = 100.7, truncated
                // to 100. Past stage 18 it drops a further 0.4 per stage, and the floor is applied
                // after both.
                lanes[die].spawnInterval = (int) (levelStats[GameState.saveSlot][die][9] - start * levelStats[GameState.saveSlot][die][11]);
                if (stage >= 19) {
                    Kinematics lane = lanes[die];
                    lane.spawnInterval = (int) (lane.spawnInterval - (stage - 18) * 0.4F);
                }

                if (lanes[die].spawnInterval < (int) levelStats[GameState.saveSlot][die][10]) {
                    lanes[die].spawnInterval = (int) levelStats[GameState.saveSlot][die][10];
                }

                lanes[die].active = true;
                // The first spawn comes early: an interval of 100 starts the counter at 20 plus
                // randomInt(50).
                lanes[die].spawnTimer = (int) (lanes[die].spawnInterval * 0.2) + GameState.randomInt((int) (lanes[die].spawnInterval * 0.5F));
            }

            if (GameState.bossStage) {
                // Set after the floor, so it is not clamped. Only lane 0 is ever ticked.
                lanes[0].spawnInterval = 110;
            }

            // slotKinds is a 100-entry lottery. Each spawn draws one entry, so the count of 1s and
            // 2s is their percentage.
            for (die = 0; die < 100; die++) {
                slotKinds[die] = 0;
            }

            if (stage >= 4) {
                // Stage 4 gives 10 kind-1 entries, rising by 0.8 per stage up to 33.
                start = (int) (10.0F + (stage - 4) * 0.8F);
                if (start > 33) {
                    start = 33;
                }

                if (GameState.bossStage) {
                    start = 5;
                }

                for (idx = 0; idx < start; idx++) {
                    // Rejection sampling over free entries. At most 33+18 of the 100 are filled,
                    // so a free one is always found.
                    do {
                        die = GameState.randomInt(100);
                    } while (slotKinds[die] != 0);

                    slotKinds[die] = 1;
                }
            }

            start = 0;
            // Kind 2 appears from stage 9, or from stage 7 when saveSlot is 2.
            switch (GameState.saveSlot) {
                default:
                    start = 9;
                    break;
                case 2:
                    start = 7;
            }

            if (stage >= start) {
                // Gives 10 entries at the threshold plus 0.6 per stage, at most 18. They only take
                // entries that are still 0.
                start = (int) (10.0F + (stage - start) * 0.6F);
                if (start > 18) {
                    start = 18;
                }

                for (idx = 0; idx < start; idx++) {
                    do {
                        die = GameState.randomInt(100);
                    } while (slotKinds[die] != 0);

                    slotKinds[die] = 2;
                }
            }

            for (die = 0; die < 100; die++) {
                this.routeTypes[die] = 0;
            }

            // Random-route entries are min(100*col1, 100*col2 + stage*100*col3). For saveSlot
            // 0 at stage 10: min(33, 20 + 10.83) = 30.
            idx = (int) (100.0F * levelParams[GameState.saveSlot][1]);
            int routeCount = (int) ((int) (100.0F * levelParams[GameState.saveSlot][2]) + stage * (100.0F * levelParams[GameState.saveSlot][3]));
            if (routeCount < idx) {
                idx = routeCount;
            }

            if (GameState.bossStage) {
                // 30 becomes 24.
                idx = (int) (idx * 0.8F);
            }

            for (int n = 0; n < idx; n++) {
                do {
                    die = GameState.randomInt(100);
                } while (this.routeTypes[die] != 0);

                this.routeTypes[die] = 1;
            }

            for (die = 0; die < 10; die++) {
                dualFlags[die] = 0;
            }

            // Double-spawn flags out of 10: saveSlot 0 gives 1 at stage 0 and 2 from stage 15
            // on, capped by column 6.
            idx = (int) (0 + stage * levelParams[GameState.saveSlot][7] + levelParams[GameState.saveSlot][5]);
            if (idx >= (int) levelParams[GameState.saveSlot][6]) {
                idx = (int) levelParams[GameState.saveSlot][6];
            }

            for (int n = 0; n < idx; n++) {
                do {
                    die = GameState.randomInt(10);
                } while (dualFlags[die] != 0);

                dualFlags[die] = 1;
            }
        } else {
            enemyCap = 0;
        }

    }

    /**
     * Uses the first mound whose sprite.active is false; y - 6 turns the 260 from spawnRandom
     * into 254. Returns false when all 8 are in use, and spawnRandom then spawns no ship.
     */
    public boolean raiseMound(int x, int y, int side) {
        for (int i = 0; i < 8; i++) {
            if (!this.mounds[i].sprite.active) {
                this.mounds[i].spawnAt(x, y - 6, side);
                SoundEffects.playBossRoar();
                return true;
            }
        }

        return false;
    }

    public void update() {
        // The boss and its stones run only in boss rounds; fighters and mounds run only while
        // enemyCap is nonzero.
        if (GameState.bossStage) {
            if (this.mothership.sprite.active) {
                this.mothership.step(GameManager.engine.renderer);
                this.mothership.animate(GameManager.engine.renderer);
            }

            this.stoneSpawner.update();
        }

        if (this.enemyCap != 0) {

            int i;
            for (i = 0; i < 15; i++) {
                if (this.fighters[i].sprite.active) {
                    this.fighters[i].step(GameManager.engine.renderer);
                    this.fighters[i].despawnIfOffscreen();
                    this.fighters[i].animate(GameManager.engine.renderer);
                }
            }

            for (i = 0; i < 8; i++) {
                if (this.mounds[i].sprite.active) {
                    this.mounds[i].step(GameManager.engine.renderer);
                    this.mounds[i].animate(GameManager.engine.renderer);
                }
            }
        }

    }

    /**
     * formationId indexes lanes, so it must be 0..2. Side 1 starts at scrollX>>16 plus
     * screenWidth plus 70; side 2 starts 70 below scrollX>>16. With no free fighter nothing
     * spawns and spawned is unchanged.
     */
    public void spawnFromEdge(int formationId, int waveSize) {
        int spawnX = 0;
        int side = 0;
        // positions are 16.16 fixed point
        switch (this.chooseSide(waveSize)) {
            case 1:
                spawnX = (GameState.scrollX >> 16) + 70 + GameState.screenWidth;
                side = 1;
                break;
            default:
                spawnX = (GameState.scrollX >> 16) - 70;
                side = 2;
        }

        for (int slot = 0; slot < 15; slot++) {
            if (!this.fighters[slot].sprite.active) {
                this.fighters[slot].placeAt(spawnX,  260, 0);
                this.fighters[slot].maxHealth = this.lanes[formationId].health;
                this.fighters[slot].attackDamage = this.lanes[formationId].damage;
                this.fighters[slot].attackInterval = this.lanes[formationId].attackInterval;
                this.fighters[slot].facing = side;
                this.fighters[slot].lastLaserShot = -1;
                // Sets bits 12 and 13 (0x3000) without clearing the others.
                this.fighters[slot].sprite.flags |= 12288;
                this.fighters[slot].sprite.layer = 5;
                this.fighters[slot].prepare();
                this.fighters[slot].setFormation(formationId);
                ++this.spawned;
                break;
            }
        }

    }

    /**
     * Counts live fighters per side, with anything other than side 1 counted as side 2. A lower
     * pivot favours returning facing, because the low four bits (0..15) must reach pivot: 16
     * always gives the other side, 13 gives facing 3 times in 16, 6 gives it 10 times, and 4 gives
     * it 12 times.
     */
    public int chooseSide(int max) {
        int leftCount = 0;
        int rightCount = 0;

        for (int i = 0; i < 15; ++i) {
            if (this.fighters[i].sprite.active) {
                if (this.fighters[i].facing == 1) {
                    ++rightCount;
                } else {
                    ++leftCount;
                }
            }
        }

        // max 20 gives limit 6, capped to 5, and a 0.2 threshold of 4.
        int limit = (int) (max * 0.33);
        if (limit >= 5) {
            limit = 5;
        }

        int pivot = 0;
        if (this.context.player.direction == 1) {
            pivot = leftCount < (int) (max * 0.2) ? 16 : (leftCount <= limit ? 13 : (leftCount >= (int) (this.enemyCap * 0.5) ? 4 : 6));
        } else {
            pivot = rightCount < (int) (max * 0.2) ? 16 : (rightCount <= limit ? 13 : (rightCount >= (int) (this.enemyCap * 0.5) ? 4 : 6));
        }

        return (GameState.random.nextInt() & 15) >= pivot ? this.context.player.direction : (this.context.player.direction == 1 ? 2 : 1);
    }

    public void draw() {
        if (GameState.bossStage) {
            if (this.mothership.sprite.active) {
                this.mothership.draw(GameManager.engine.renderer);
            }

            this.stoneSpawner.draw();
        }

        // The health bar shows only in boss rounds that still have enemies.
        if (GameState.bossStage && this.enemyCap > 0) {
            this.mothership.drawHealthBar();
        }

        if (this.enemyCap != 0) {
            int i;
            for (i = 0; i < 15; i++) {
                if (this.fighters[i].sprite.active) {
                    this.fighters[i].draw(GameManager.engine.renderer);
                }
            }

            for (i = 0; i < 8; i++) {
                if (this.mounds[i].sprite.active) {
                    this.mounds[i].draw(GameManager.engine.renderer);
                }
            }

        }
    }

    public void spawnRandom(int formationId, int limit) {
        int side = this.chooseSide(limit);
        int playerX = this.context.player.sprite.x >> 16;
        // The distance is column 4 (60, 50 or 30) plus randomInt(110).
        int range = GameState.randomInt(110);
        int spawnX = 0;
        if (side == 1) {
            spawnX = playerX + ((int) (levelParams[GameState.saveSlot][4] + range));
        } else {
            spawnX = playerX - ((int) (levelParams[GameState.saveSlot][4] + range));
        }

        // A ship spawns only if a mound was free, and at the same x.
        if (this.raiseMound(spawnX, 260,  side)) {
            this.spawnShip(spawnX, 260 , formationId, side);
        }

    }

    public void stop() {
        this.active = false;
    }

    /**
     * Only lane 0 is ticked. spawned never decreases here, so after limit spawns the timer just
     * keeps resetting until startWave.
     */
    public void tickWave() {
        if (this.active) {
            int limit = this.enemyCap;
            if (limit < 1) {
                limit = 1;
            }

            for (int laneIdx = 0; laneIdx < 1; ++laneIdx) {
                if (this.lanes[laneIdx].active) {
                    ++lanes[laneIdx].spawnTimer;
                    if (this.lanes[laneIdx].spawnTimer >= this.lanes[laneIdx].spawnInterval) {
                        if (this.spawned >= limit) {
                            this.lanes[laneIdx].spawnTimer = 0;
                            continue;
                        }

                        this.lanes[laneIdx].spawnTimer = 0;

                        for (int attempt = 0; attempt < 1; ++attempt) {
                            int kind = this.slotKinds[GameState.randomInt(100)];
                            if (kind == 2) {
                                // Kind 2 is always remapped with randomInt(2) here; only
                                // updateWave keeps it.
                                kind = GameState.randomInt(2);
                            }

                            switch(this.routeTypes[GameState.randomInt(100)]) {
                                case 0:
                                    this.spawnFromEdge(kind, limit);
                                    break;
                                case 1:
                                    this.spawnRandom(kind, limit);
                                    break;
                                default:
                            }

                            if (this.spawned >= limit) {
                                break;
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * There is no active check, unlike tickWave. Without an active player the cap is 80% clamped
     * to 1..3: enemyCap 8 gives 6, which becomes 3.
     */
    public void updateWave() {
        int limit = this.enemyCap;
        if (!this.context.player.isActive()) {
            limit = (int) (this.enemyCap * 0.8);
            if (limit < 1) {
                limit = 1;
            } else if (limit > 3) {
                limit = 3;
            }
        }

        for (int laneIdx = 0; laneIdx < 1; ++laneIdx) {
            if (this.lanes[laneIdx].active) {
                lanes[laneIdx].spawnTimer++;
                if (this.lanes[laneIdx].spawnTimer >= 1.0F * this.lanes[laneIdx].spawnInterval) {
                    int amt = 1;
                    // Flags only matter from stage 7. Each flag adds a one-in-ten chance of two
                    // spawns this interval.
                    if (GameState.stage >= 7 && this.dualFlags[GameState.randomInt(10)] == 1) {
                        amt = 2;
                    }

                    // At the limit the timer restarts partway, at 20% of the interval plus
                    // randomInt of half of it, so the recheck comes sooner than a full interval.
                    if (this.spawned >= limit) {
                        this.lanes[laneIdx].spawnTimer = (int) (GameState.randomInt(this.lanes[laneIdx].spawnInterval >> 1) + this.lanes[laneIdx].spawnInterval * 0.2);
                        continue;
                    }

                    this.lanes[laneIdx].spawnTimer = 0;
                    int attempt = 0;

                    while (attempt < amt) {
                        int kind = this.slotKinds[GameState.randomInt(100)];
                        if (kind == 2) {
                            // Kind 2 is kept until kind2Count reaches kind2Cap, then remapped with
                            // randomInt(2).
                            if (kind2Count < this.kind2Cap) {
                                ++kind2Count;
                            } else {
                                kind = GameState.randomInt(2);
                            }
                        }

                        switch(this.routeTypes[GameState.randomInt(100)]) {
                            case 0:
                                this.spawnFromEdge(kind, limit);
                                break;
                            case 1:
                                this.spawnRandom(kind, limit);
                                break;
                            default:
                        }

                        if (this.spawned >= limit) {
                            break;
                        }

                        ++attempt;
                    }
                }
            }
        }

    }

    /**
     * Places the ship at baseY + 70 with sprite.layer 1 (edge spawns use 5) and sets action 10 before
     * the formation. variant must be 0..2.
     */
    public void spawnShip(int baseX, int baseY, int variant, int side) {
        for (int slot = 0; slot < 15; slot++) {
            if (!this.fighters[slot].sprite.active) {
                this.fighters[slot].placeAt(baseX,  baseY + 70, 0);
                this.fighters[slot].maxHealth = this.lanes[variant].health;
                this.fighters[slot].attackDamage = this.lanes[variant].damage;
                this.fighters[slot].attackInterval = this.lanes[variant].attackInterval;
                this.fighters[slot].facing = side;
                this.fighters[slot].lastLaserShot = -1;
                this.fighters[slot].sprite.flags |= 12288;
                this.fighters[slot].sprite.layer = 1;
                this.fighters[slot].prepare();
                this.fighters[slot].setState(10, 0);
                this.fighters[slot].setFormation(variant);
                ++this.spawned;
                break;
            }
        }

    }
}
