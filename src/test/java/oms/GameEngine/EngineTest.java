/*
 * Tests four engine parts under Robolectric on a 576x320 landscape mdpi screen, each test building
 * its own objects from the shared application context: a pushed-event queue that is cleared
 * mid-iteration, a key latch fed by down and up events, the sound and music switches of the audio
 * player, and a file round trip. The audio test reaches private fields through the field helper.
 */
package oms.GameEngine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import com.bribenix.game.Aliens.R;
import java.io.File;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/** The event queue, the back-key latch, the audio flags and the file store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w576dp-h320dp-land-mdpi")
public class EngineTest {
	final Context ctx = RuntimeEnvironment.getApplication();

	@Test public void queueStaysReadableWhenClearedMidLoop() {
		ObjectPool q = new ObjectPool();
		q.push(0, 6, 1);
		q.push(0, 7, 2);
		q.push(0, 8, 3);
		// n is taken before the loop, so the loop still asks for indices 1 and 2 after the clear
		// at i == 0; the type digits 6, 7, 8 build up to 678.
		int n = q.size(), seen = 0;
		for (int i = 0; i < n; i++) {
			seen = seen * 10 + q.get(i).getType();
			if (i == 0) q.clear();
		}
		assertEquals(678, seen);
		assertEquals(0, q.size());
		// After the clear, a new push lands at index 0 again.
		q.push(0, 255, 6);
		assertEquals(1, q.size());
		assertEquals(6, q.get(0).getArg());
	}

	/**
	 * Key code 4 is Android's back key; a press and release latches it, and consumeKey reports it
	 * once and then false.
	 */
	@Test public void backPressIsReadOnceAfterRelease() {
		FrameTimer t = new FrameTimer();
		t.keyDown(4);
		t.keyUp(4);
		assertTrue(t.consumeKey(4));
		assertFalse(t.consumeKey(4));
	}

	@Test public void audioFlagsGateEffectsAndMusic() throws Exception {
		// Every media source gets a 1000 ms duration and no preparation delay, so the shadow
		// MediaPlayer can be created and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		AudioPlayer a = new AudioPlayer(ctx);
		a.setup(30, 2);
		ShadowSoundPool pool = shadowOf((SoundPool) field(a, "pool"));
		MediaPlayer[] music = (MediaPlayer[]) field(a, "players");
		a.setSoundOn(false);
		a.setMusicOn(false);
		// With both switches off, neither of the two effect calls nor the music call plays
		// anything, and slot 0 gets no MediaPlayer.
		a.playEffect(0, R.raw.zm_click);
		a.playEffect(0, R.raw.zm_click);
		a.playMusic(0, R.raw.zm_menu, true);
		assertFalse(pool.wasResourcePlayed(R.raw.zm_click));
		assertNull(music[0]);
		a.setSoundOn(true);
		a.setMusicOn(true);
		a.playEffect(0, R.raw.zm_click); // loads it, and plays it once loaded
		// The shadow pool only reports a load when told; this fires the play that was waiting for
		// it.
		pool.notifyResourceLoaded(R.raw.zm_click, true);
		a.playMusic(0, R.raw.zm_menu, true);
		assertTrue(pool.wasResourcePlayed(R.raw.zm_click));
		assertTrue(music[0].isPlaying());
	}

	/**
	 * getDeclaredField finds only fields declared on the object's own class, not on its
	 * superclasses.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test public void storeWritesAndReadsBackOrReportsMissing() {
		File dir = new GameScene(ctx, 2, 1024, 256).getStorageDir();
		// 0xFE is a negative byte, so the round trip must keep the sign bit.
		byte[] out = {(byte) 0xFE, 1, 2, 3}, in = new byte[4];
		FileStore st = new FileStore();
		// Opening a name that was never written returns false instead of throwing.
		assertFalse(st.openRead(dir, "Alien.sp"));
		assertTrue(st.openWrite(dir, "Alien.ps"));
		st.write(out);
		st.closeWrite();
		assertTrue(st.openRead(dir, "Alien.ps"));
		st.read(in);
		st.closeRead();
		assertArrayEquals(out, in);
	}
}
