/*
 * Builds sprites from hand-written action and frame tables, each placed at (10, 20), and checks
 * three things against a Renderer: how setState copies an action row and keeps values, how animate
 * walks the frames, and how step moves a sprite in 16.16 fixed point with the camera subtracted.
 * The tables are set straight on the sprite's data before placeAt.
 */
package oms.GameEngine;

import static org.junit.Assert.*;

import com.bribenix.game.Aliens.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Action rows {vx, vy, 0, ax, ay, 0, ticks per frame, frames}, the keep bits, animate and step. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w576dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteTest {
	static final int A = R.drawable.act_shell00, B = R.drawable.act_shell01, C = R.drawable.act_laser0000;
	final Renderer r = new GameScene(RuntimeEnvironment.getApplication(), 2, 1024, 256).renderer;

	Sprite make(Sprite s, int[][] actions, int[][] frames) {
		s.sprite.actionTable = actions;
		s.sprite.frameTable = frames;
		s.placeAt(10, 20, 0);
		return s;
	}

	@Test public void keepBitsKeepVelocityAndFrame() {
		Sprite s = make(new Sprite(), new int[][] {{0, 0, 0, 0, 0, 0, 1, 1}, {3, 4, 0, 5, 6, 0, 2, 3}},
			new int[][] {{A}, {A, B, C}});
		SpriteData d = s.sprite;
		s.setState(1, 0);
		// Row 1 supplies velocity 3, 4, acceleration 5, 6, two ticks per frame and three frames.
		assertArrayEquals(new int[] {3, 4, 5, 6, 2, 3}, new int[] {d.vx, d.vy, d.ax, d.ay, d.frameDelay, d.frameCount});
		d.vx = 9;
		d.frame = 2;
		// Bit 0x400 keeps the changed vx of 9 but still resets the frame to 0.
		s.setState(1, 0x400);
		assertEquals(9, d.vx);
		assertEquals(0, d.frame);
		d.frame = 2;
		// Bit 0x80 does the opposite: vx is reloaded from row 0 as 0, and frame 2 is kept.
		s.setState(0, 0x80);
		assertEquals(0, d.vx);
		assertEquals(2, d.frame);
	}

	@Test public void animateAdvancesUnlessTheSubclassDrivesTheFrame() {
		Sprite s = make(new Sprite(), new int[][] {{0, 0, 0, 0, 0, 0, 2, 3}}, new int[][] {{A, B, C}});
		// With two ticks per frame, the second call moves to frame 1 (B), and the fourth to frame
		// 2.
		s.animate(r);
		s.animate(r);
		assertEquals(B, s.sprite.image);
		for (int i = 0; i < 3; i++) s.animate(r);
		assertFalse(s.isAnimationDone());
		// The sixth call wraps past the last frame to 0, which is when isAnimationDone turns true.
		s.animate(r);
		assertEquals(0, s.sprite.frame);
		assertTrue(s.isAnimationDone());
		Sprite m = make(new Sprite() {
			@Override public void update() { if (sprite.ticks == 2) sprite.frame = 2; }
		}, new int[][] {{0, 0, 0, 0, 0, 0, 1, 3}}, new int[][] {{A, B, C}});
		// With 0x80 set, animate does not advance the frame itself: after one tick it stays at 0,
		// and only the override jumps to frame 2 at tick 2.
		m.sprite.flags |= 0x80;
		m.animate(r);
		assertEquals(0, m.sprite.frame);
		m.animate(r);
		m.animate(r);
		assertEquals(C, m.sprite.image);
		assertFalse(m.isAnimationDone());
	}

	@Test public void stepIntegratesAndSubtractsTheCamera() {
		// 1 << 16 is one pixel: vx 1, ax 1 and ay 2 pixels per step.
		Sprite s = make(new Sprite(), new int[][] {{1 << 16, 0, 0, 1 << 16, 2 << 16, 0, 1, 1}}, new int[][] {{C}});
		// The test expects this camera value to move screenX back by 4 pixels and leave screenY
		// alone.
		r.setSpritePos(0, 4 << 16);
		s.step(r);
		s.step(r);
		// Each step adds the acceleration before moving, so x moves 2 then 3 and y moves 2 then 4,
		// and the camera takes 4 off x.
		assertEquals(10 + 2 + 3 - 4, s.sprite.screenX);
		assertEquals(20 + 2 + 4, s.sprite.screenY);
		// The box's left and right extents add up to the image width.
		assertEquals(r.getImage(C).getWidth(), s.sprite.boxLeft + s.sprite.boxRight);
	}
}
