/*
 * Maps small sound numbers to raw audio resources and plays them through GameManager.engine.audio.
 * Effects are looked up by index in sfxIds, and the named helpers send each one to a fixed channel
 * from 0 to 3. The two music tracks always stop channel 0 and then play on it. releaseSounds walks
 * the effect table up to its end marker.
 */
package com.bribenix.game.Aliens.core;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;

public class SoundEffects {
    // Terminated by the 0xffff sentinel
    public static final int[] sfxIds = {
        R.raw.zm_sfx00, R.raw.zm_sfx00, R.raw.zm_sfx00, R.raw.zm_sfx06,
        R.raw.zm_sfx06, R.raw.zm_sfx0a, R.raw.zm_sfx04, R.raw.zm_sfx03,
        R.raw.zm_sfx05, R.raw.zm_sfx09, R.raw.zm_sfx09, R.raw.zm_sfx09,
        R.raw.zm_sfx0c, R.raw.zm_sfx0c, R.raw.zm_sfx0c, R.raw.zm_sfx0f,
        R.raw.zm_sfx10, R.raw.zm_click, R.raw.zm_sfx13, R.raw.zm_sfx14,
        R.raw.zm_sfx15, R.raw.zm_sfx12, R.raw.zm_sfx16, R.raw.zm_sfx17,
        R.raw.zm_sfx18, R.raw.zm_click, R.raw.zm_sfx19, R.raw.zm_sfx1a,
        R.raw.zm_boss00attack, 0xffff
    };
    private static final int[] bgmIds = {R.raw.zm_menu, R.raw.zm_bginstage};
    /**
     * Only entries 0 and 1 are read, as the third playMusic argument for the menu and stage music.
     */
    public static final boolean[] bgmEnabled = new boolean[] {true, true, false, false};
    public static final boolean[] sfxPlaying = new boolean[30];

    /**
     * The 0xffff end marker stops the loop, so an entry placed after it is never released.
     */
    public static void releaseSounds() {
        int i = 0;
        while (sfxIds[i] != 0xffff) {
            GameManager.engine.audio.release(sfxIds[i]);
            i++;
        }
    }

    public static void playSfx(int id) {
        playSfxOn(0, id);
    }

    /**
     * id is an index into sfxIds, not a resource id; indexes 0 to 28 are sounds, and 29 is the end
     * marker.
     */
    public static void playSfxOn(int channel, int id) {
        GameManager.engine.audio.playEffect(channel, sfxIds[id]);
    }

    public static void playMenuBgm() {
        // Stopping channel 0 first means each call starts its track from a stopped channel.
        stopBgm();
        GameManager.engine.audio.playMusic(0, bgmIds[0], bgmEnabled[0]);
    }

    public static void playStageBgm() {
        stopBgm();
        GameManager.engine.audio.playMusic(0, bgmIds[1], bgmEnabled[1]);
    }

    public static void stopBgm() {
        GameManager.engine.audio.stop(0);
    }

    /**
     * Each helper fixes a channel and an sfxIds index; for example, 0x19 is index 25, zm_click,
     * and 0x1c is index 28, zm_boss00attack.
     */
    public static void playClick() { playSfxOn(0, 0x19); }
    public static void playExplosion() { playSfxOn(0, 0x15); }
    public static void playPowerUp() { playSfxOn(1, 0xf); }
    public static void playDoorOpen() { playSfxOn(2, 0x13); }
    public static void playDoorClose() { playSfxOn(2, 0x14); }
    public static void playHit() { playSfxOn(1, 0x10); }
    public static void playCoin() { playSfxOn(2, 0x12); }
    public static void playBossStart() { playSfxOn(0, 0x17); }
    public static void playNone() { }
    public static void playBonus() { playSfxOn(0, 0x16); }
    public static void playVictory() { playSfxOn(0, 0x1a); }
    public static void playBossRoar() { playSfxOn(3, 0x1b); }
    public static void playSilence() { }
    public static void playPause() { }
    public static void playPurchase() { playSfxOn(2, 0x11); }
    public static void playBossDeath() { playSfxOn(2, 0x1c); }
}
