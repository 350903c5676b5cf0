/*
 * Queues images on a Renderer from a fresh GameScene, draws the list onto a 576x320 bitmap cleared
 * to black, and checks single pixels for layer order, alpha, mirroring and scaling. Every image is
 * placed by its centre. The last test checks hit tests and collisions against the box of the laser
 * image. Each test method gets its own Renderer and bitmap.
 */
package oms.GameEngine;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import com.bribenix.game.Aliens.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The draw list, drawn into a bitmap as GameThread does, and the hit tests on image boxes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w576dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RendererTest {
	/**
	 * BLUE and RED are the pixel colours the tests expect from the laser and life images; BLACK is
	 * the cleared background.
	 */
	static final int BLUE = 0xFF40E0FF, RED = 0xFF501010, BLACK = Color.BLACK;
	static final int LASER = R.drawable.act_laser0000, SHELL = R.drawable.act_shell00, HALF = R.drawable.act_life00;
	final Renderer r = new GameScene(RuntimeEnvironment.getApplication(), 2, 1024, 256).renderer;
	final Bitmap frame = Bitmap.createBitmap(576, 320, Bitmap.Config.ARGB_8888);

	int at(int x, int y) { return frame.getPixel(x, y); }

	@Test public void layersAlphaMirrorAndScale() {
		r.draw(LASER, 100, 50, 2); // drawn first, but on the higher layer
		r.draw(SHELL, 100, 50, 1);
		r.draw(SHELL, 200, 50, 1);
		r.draw(LASER, 200, 50, 1); // same layer: the later one is on top
		// Alpha 0 hides this laser, so (300, 50) stays black.
		r.setAlpha(r.draw(LASER, 300, 50, 0), (short) 0);
		// Mirrored, the opaque half moves to the left: (80, 100) is red and (120, 100) black,
		// while the unmirrored copy below shows the reverse.
		r.setMirror(r.draw(HALF, 100, 100, 0), 1); // 128x6, only its right half opaque
		r.draw(HALF, 100, 150, 0);
		// Centred at (100, 200), the 32x12 box spans x 84 to 116 and y 194 to 206, so (114, 204)
		// is inside and (118, 200) is not.
		r.draw(LASER, 100, 200, 0, 0f, 2f); // 16x6 -> 32x12
		// The 16x18 box spans x 192 to 208 and y 191 to 209: (200, 207) is inside, while (200,
		// 211) and (210, 200) fall outside.
		r.drawScaled(LASER, 200, 200, 0, 0f, 1f, 3f, (short) 0, (short) 0); // -> 16x18
		// After fadeIn(255) the checks below expect the images' full colours.
		r.fadeIn(255);
		Canvas canvas = new Canvas(frame);
		canvas.drawColor(BLACK);
		r.drawFrame(canvas);
		assertEquals(BLUE, at(100, 50));
		assertEquals(BLUE, at(200, 50));
		assertEquals(BLACK, at(300, 50));
		assertEquals(RED, at(80, 100));
		assertEquals(BLACK, at(120, 100));
		assertEquals(BLACK, at(80, 150));
		assertEquals(RED, at(120, 150));
		assertEquals(BLUE, at(114, 204));
		assertEquals(BLACK, at(118, 200));
		assertEquals(BLUE, at(200, 207));
		assertEquals(BLACK, at(200, 211));
		assertEquals(BLACK, at(210, 200));
	}

	/**
	 * Image id 0 gets no slot. Here the list holds 1024 entries, handed out as indices 0 to 1023,
	 * and the next draw is refused with -1.
	 */
	@Test public void nothingDrawnGivesMinusOne() {
		assertEquals(-1, r.draw(0, 10, 10, 0));
		for (int i = 0; i < 1024; i++) assertEquals(i, r.draw(LASER, 10, 10, 0));
		assertEquals(-1, r.draw(LASER, 10, 10, 0));
	}

	@Test public void hitTestMeetsEdgesAndMargins() {
		Bitmap b = r.getImage(LASER);
		int w = b.getWidth(), h = b.getHeight();
		// The box is centred on (100, 50), so its edges are the centre plus or minus half the
		// bitmap size.
		int left = 100 - w / 2, right = left + w, top = 50 - h / 2, bottom = top + h;
		// A point exactly on the right edge counts as a hit, and one pixel beyond it does not.
		assertTrue(r.hitTest(right, 50, 0, 0, 0, 0, LASER, 100, 50));
		assertFalse(r.hitTest(right + 1, 50, 0, 0, 0, 0, LASER, 100, 50));
		// The first margin widens only the right side: it reaches right + 16, but left - 1 still
		// misses.
		assertTrue(r.hitTest(right + 16, 50, 16, 0, 0, 0, LASER, 100, 50));
		assertFalse(r.hitTest(left - 1, 50, 16, 0, 0, 0, LASER, 100, 50));
		// The third margin extends only the bottom edge, by 4; top - 1 still misses.
		assertTrue(r.hitTest(100, bottom + 4, 0, 0, 4, 0, LASER, 100, 50));
		assertFalse(r.hitTest(100, top - 1, 0, 0, 4, 0, LASER, 100, 50));
		// Image id 0 never hits, even with all margins at 16.
		assertFalse(r.hitTest(100, 50, 16, 16, 16, 16, 0, 100, 50));
		// Two lasers whose centres are exactly one width apart touch and collide; one pixel more
		// and they don't.
		assertTrue(r.collides(LASER, 100, 50, LASER, 100 + w, 50));
		assertFalse(r.collides(LASER, 100, 50, LASER, 101 + w, 50));
	}
}
