/*
 * Base for the yc tests: before each test it resets the static game and payment state, builds
 * GameActivity, and keeps the display, game and player it made. Its helpers feed keys, taps and
 * SMS send results straight into those objects. No surface is made here, so the game only moves
 * when a test calls it.
 */
package yc;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.seltenor.sevn.game.GameActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game as GameActivity makes it, with no surface: nothing ticks but what a test calls. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
	protected ActivityController<GameActivity> controller;
	protected GameActivity activity;
	protected MainDisp disp;
	protected Games game;
	protected XPlayer player;

	@Before
	public void make() {
		// These fields are static, so without this reset a previous test's values would carry into
		// the next activity.
		XPlayer.nMoney = 0;
		XPlayer.isDialogShow = false;
		GamesData.FlyCrossMap = false;
		GameActivity.hasPay = true;
		GameActivity.hasSendTwo = false;
		GameActivity.isPayForCombine = false;
		GameActivity.index = 0;
		// Built after the reset so the activity's startup sees the cleared values.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		disp = activity.gameSurfaceView.gameThread.mc;
		game = disp.game;
		player = game.player;
		// Fixed to 800 x 480 after setup, replacing whatever setup chose, so the tests' pixel
		// coordinates always mean the same place.
		MainDisp.decWidth = 800;
		MainDisp.decHeight = 480;
	}

	/** The sent result of the SMS, as the phone would deliver it. */
	protected void smsSent(int result) {
		// result goes out as the ordered broadcast's initial result code, the value a sent-status
		// receiver reads; idle then delivers it.
		activity.sendOrderedBroadcast(new Intent("lab.example.sms.send"), null, null, null, result, null, null);
		idle();
	}

	protected static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	void keys(int... keys) {
		for (int k : keys) {
			// Press then release for each key, so no key is left held.
			disp.keyPressed(k);
			disp.keyReleased(k);
		}
	}

	void tap(int x, int y) {
		disp.pointerPressed(x, y);
		disp.pointerReleased(x, y);
	}

	protected static final int OK = Activity.RESULT_OK;
}
