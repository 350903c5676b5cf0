package com.bribenix.game.Aliens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the game and plays the steps given in -Dplay, e.g.
 * "wait:60 tap:288,200 hold:50,280,20 back save:menu". With no steps it shows the splash and the
 * main menu. Every step saves the frame it ends on under target/frames/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w576dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	@Test
	public void play() throws Exception {
		String steps = System.getProperty("play", "").trim();
		if (steps.isEmpty()) steps = "wait:40 save:splash wait:60 save:menu";
		GameHost host = new GameHost().launch();
		System.out.println("launched Aliens");
		int n = 0;
		for (String step : steps.split("\\s+")) {
			String[] p = step.split("[:,]");
			boolean ok;
			switch (p[0]) {
				case "wait": ok = host.frames(Integer.parseInt(p[1])); break;
				case "tap": ok = host.tap(Integer.parseInt(p[1]), Integer.parseInt(p[2])); break;
				case "hold": ok = host.hold(Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3])); break;
				case "back": ok = host.back(); break;
				case "save": ok = true; break;
				default: throw new IllegalArgumentException("unknown step " + step);
			}
			String name = p[0].equals("save") ? p[1] : String.format("%02d-%s", ++n, p[0]);
			System.out.println(step + " -> frame " + host.frames + ", saved " + host.save(name));
			if (!ok) {
				System.out.println("the game ended" + (GameHost.exitStatus != null ? " (exit " + GameHost.exitStatus + ")" : ""));
				break;
			}
		}
	}
}
