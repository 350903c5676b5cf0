/*
 * Checks the rules below the menus without running the game loop: SaveManager's file layout, caps
 * and marker check; MenuButton's touch ownership; GameState.drawNumber's digit layout; and the
 * random helpers' edge cases. Before each test a GameManager is built and the save file is
 * deleted, so each test starts with no Alien.ps. Save offsets are byte positions: a 7-byte header,
 * then one 88-byte record per slot.
 */
package com.bribenix.game.Aliens.core;

import static org.junit.Assert.*;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.items.MenuButton;
import com.bribenix.game.Aliens.stage.WaveSpawner;

import java.io.File;
import java.nio.file.Files;

import oms.GameEngine.Renderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Rules under the shell's jobs: the save record, button ownership, number drawing, random helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w576dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreRulesTest {
	private final File save = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Alien.ps");

	@Before
	public void engine() {
		// Built for the setup it performs on the application; the tests then use
		// GameManager.engine.
		new GameManager(RuntimeEnvironment.getApplication());
		save.delete();
	}

	@Test
	public void saveRecordLayoutAndLoadCaps() throws Exception {
		SaveManager m = new SaveManager();
		m.loadFromFile(); // no file: defaults are written at once
		// 271 = 7 + 3 × 88: the header plus three slot records, matching slots[0] to slots[2].
		assertEquals(271, save.length());
		assertEquals(1, GameState.saveSlot);
		assertEquals(100, m.slots[2].cards[0].ammo);

		GameState.lives = 4;
		GameState.coins = 1234;
		GameState.stage = 7;
		m.storeCurrentSlot(false);
		m.saveToFile();
		byte[] b = Files.readAllBytes(save.toPath());
		// Slot 1's record, because saveSlot defaults to 1 and storeCurrentSlot wrote the GameState
		// values there. Lives sit at +4, coins at +16, stage at +20 and best stage at +24.
		int slot1 = 7 + 88;
		assertEquals((byte) 254, b[0]);
		assertEquals(1, m.readInt(b, 3));
		assertEquals(4, m.readInt(b, slot1 + 4));
		assertEquals(1234, m.readInt(b, slot1 + 16));
		assertEquals(7, m.readInt(b, slot1 + 20));
		assertEquals(-1, m.readInt(b, 7 + 24)); // slot 0's best stage: none yet

		// Out-of-range values are written straight into the bytes: slot 5, 12 lives and 1234567
		// coins. The load below caps them to 2, 9 and 999999.
		m.writeInt(b, 3, 5);
		m.writeInt(b, 7 + 4, 12);
		m.writeInt(b, 7 + 16, 1234567);
		Files.write(save.toPath(), b);
		SaveManager r = new SaveManager();
		r.loadFromFile();
		assertEquals(2, GameState.saveSlot);
		assertEquals(9, r.slots[0].lives);
		assertEquals(999999, r.slots[0].coins);

		// With byte 0 no longer 254, the loader ignores the file's values. Slot 0's coins, made
		// non-zero here, come back as 0.
		b[0] = 0;
		b[7 + 16] = 1;
		Files.write(save.toPath(), b);
		SaveManager skipped = new SaveManager();
		skipped.loadFromFile();
		assertEquals(0, skipped.slots[0].coins);
	}

	@Test
	public void cardsStoreAndRestoreThroughTheFile() {
		// Only spawner slots 3, 4 and 9 are armed. storeCards turns the spawner's slots into
		// per-card records, which are then written to the file and read by a fresh SaveManager.
		WaveSpawner w = new WaveSpawner();
		w.slots[3].arm(40);
		w.slots[4].arm(30);
		w.slots[9].arm(150);
		// The store and the restore both go through slot 0.
		GameState.saveSlot = 0;
		SaveManager m = new SaveManager();
		m.storeCards(w.slots);
		assertTrue(m.slots[0].cards[0].locked);
		assertEquals(2, m.slots[0].cards[1].owned);
		assertEquals(30, m.slots[0].cards[1].ammo);
		m.saveToFile();

		SaveManager r = new SaveManager();
		r.loadFromFile();
		// A fresh spawner, so anything unlocked or loaded in it came from the file.
		WaveSpawner back = new WaveSpawner();
		r.restoreCards(back.slots);
		assertFalse(back.slots[0].locked); // card 0 always gets one
		assertFalse(back.slots[3].locked || back.slots[4].locked);
		assertEquals(30, back.slots[3].ammo);
		// Slots that were never armed stay locked after the restore.
		assertTrue(back.slots[5].locked && back.slots[1].locked);
		assertEquals(99, back.slots[9].ammo); // capped at limits[3]
	}

	@Test
	public void touchButtonOwnership() {
		MenuButton b = new MenuButton();
		b.setupAt(14, 300, 100, 0, 1);
		GameState.activeSlot = -1;
		// Emptied so that the single event the release pushes sits at index 0.
		GameManager.engine.objectPool.clear();
		// Actions follow MotionEvent's codes: 0 down, 1 up, 2 move. The second argument is the
		// finger id and the last two are the point, here inside the button.
		b.handleTouch(0, 5, 300, 100);
		assertEquals(5, b.ownerId);
		// While pressed, the button writes its slot into GameState.activeSlot, which blocks other
		// buttons.
		assertEquals(1, GameState.activeSlot);
		b.handleTouch(0, 6, 300, 100); // owned: a second finger cannot take it
		b.handleTouch(1, 6, 300, 100); // nor release it
		assertEquals(5, b.ownerId);
		b.handleTouch(2, 5, 500, 100); // owner slides off: freed, no event
		assertEquals(-1, b.ownerId);
		assertEquals(-1, GameState.activeSlot);
		b.handleTouch(2, 6, 300, 100); // another finger slides on and owns it
		assertEquals(6, b.ownerId);
		assertEquals(0, GameManager.engine.objectPool.size());
		b.handleTouch(1, 6, 0, 0); // the owner's release fires, wherever it is
		assertEquals(-1, b.ownerId);
		// Only the owner's release pushes an event, here of type 19; the slide-off above pushed
		// none.
		assertEquals(19, GameManager.engine.objectPool.get(0).getType());

		GameState.activeSlot = 1; // another button is held
		// A press is refused while activeSlot names another button.
		b.handleTouch(0, 7, 300, 100);
		assertEquals(-1, b.ownerId);
		GameState.activeSlot = -1;
		b.reset(); // a reset button has no frames and ignores touches, even where it stands
		b.handleTouch(0, 7, 0, 0);
		assertEquals(-1, b.ownerId);
		assertEquals(-1, GameState.activeSlot);
	}

	private String drawn(long n, int align) {
		// Digit images 100 to 109 stand for 0 to 9, so subtracting 100 from a drawn image gives
		// its digit.
		int[] digits = { 100, 101, 102, 103, 104, 105, 106, 107, 108, 109 };
		Renderer r = GameManager.engine.renderer;
		// Cleared so that the renderer holds only this number's digits.
		GameManager.engine.resetRenderer();
		GameState.drawNumber(n, 100, 50, 10, 1, align, digits);
		String s = "";
		// Each item prints as digit@x, and r.draw's return is used as the item count.
		for (int i = 0, count = r.draw(1, 0, 0, 0); i < count; i++)
			s += (r.getItemImage(i) - 100) + "@" + r.getItemX(i) + " ";
		return s.trim();
	}

	@Test
	public void numberDrawing() {
		// Digits are 10 px apart. Align 0 runs right from x 100, align 1 puts the last digit at
		// 100 and runs left, and align 2 centres the number on 100 (90, 100 and 110 for three
		// digits).
		assertEquals("3@100 4@110 5@120", drawn(345, 0));
		assertEquals("5@100 4@90 3@80", drawn(345, 1));
		assertEquals("3@90 4@100 5@110", drawn(345, 2));
		assertEquals("0@100", drawn(0, 2));
		// A negative number draws nothing, while 0 draws one digit.
		assertEquals("", drawn(-5, 0));
		// A nine-digit number keeps only its last eight digits, so the leading 1 is dropped.
		assertEquals("2@100 3@110 4@120 5@130 6@140 7@150 8@160 9@170", drawn(123456789, 0));
		assertEquals(1, GameState.digitCount(-42));
	}

	@Test
	public void randomHelpersEdges() {
		// A zero bound returns 0 instead of throwing.
		assertEquals(0, GameState.randomInt(0));
		assertEquals(0, GameState.randomIndex(0));
		for (int i = 0; i < 50; i++) {
			// A negative bound of -3 yields values from 0 to 2.
			int v = GameState.randomIndex(-3);
			assertTrue(v >= 0 && v < 3);
		}
		// Unlike randomIndex, randomInt rejects a negative bound.
		try {
			GameState.randomInt(-1);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
