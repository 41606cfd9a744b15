/*
 * Starts the game through GameLaunch, so the fake surface is in place and the game thread draws
 * and ticks in real time, unlike GameCase's activity. The tick count in nGameStatus[0] is read
 * before and after hideNotify, and after a key press, to show the loop stopping and starting
 * again.
 */
package yc;

import static org.junit.Assert.*;

import com.seltenor.sevn.game.GameActivity;
import com.seltenor.sevn.game.GameLaunch;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The game as the launcher starts it: with a surface, its thread and the J2ME loop. */
@Config(shadows = GameLaunch.Screen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoopTest extends GameCase {
	@Test
	public void startMakesTheGameAndPaintsTheWorld() throws Exception {
		GameActivity a = GameLaunch.start();
		GameLaunch.pass(500);
		assertEquals(101, MainDisp.nStatus);
		assertSame(MainMIDlet.disp, a.gameSurfaceView.gameThread.mc);
		// The pixel is read under the holder's lock, as GameLaunch does when saving screens.
		synchronized (a.gameSurfaceView.getHolder()) {
			assertEquals(0xff3070e0, GameLaunch.Screen.bitmap.getPixel(400, 240));
		}
	}

	@Test
	public void loopTicksUntilHiddenAndTheNextKeyResumesIt() throws Exception {
		MainDisp mc = GameLaunch.start().gameSurfaceView.gameThread.mc;
		GameLaunch.pass(300);
		mc.hideNotify();
		// The short sleep lets a tick already under way finish before the count is read.
		Thread.sleep(100);
		int ticks = mc.game.nGameStatus[0];
		assertTrue(ticks > 0);
		GameLaunch.pass(300);
		// An unchanged count after 300 ms shows the loop is stopped, not just slow.
		assertEquals(ticks, mc.game.nGameStatus[0]);
		mc.keyPressed(19);
		mc.keyReleased(19);
		GameLaunch.pass(300);
		assertTrue(mc.game.nGameStatus[0] > ticks);
	}
}
