/*
 * Works the world as GameCase builds it, with the player starting at 420, 260 and the first enemy
 * standing a little to its right. The cases check the touch areas, walking and blocking, attacking
 * for drops and exp, pickups, flight, enemy bites and death, along with the pure helpers for menu
 * wrap, pointer areas, map bounds, collision, bag counts, levelling and magic ordering. Most state
 * is read straight from nShortData and nByteData: [0] and [1] are x and y, [2] is life, [3] is
 * full life.
 */
package yc;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.MotionEvent;

import com.seltenor.sevn.game.GameActivity;
import com.seltenor.sevn.game.GameThread;

import java.util.Vector;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class WorldTest extends GameCase {
	XObj first() {
		// The first enemy, the one given nMagicPos.
		return (XObj) game.npcs.elementAt(0);
	}

	@Test
	public void worldHasEnemiesTheFirstMarkedAndKeysThatTouchHolds() {
		assertEquals(4, game.getSetStatus(0, 0, false));
		assertEquals(Games.ENEMIES.length, game.npcs.size());
		assertSame(disp.nObjPos[5][0], first().nMagicPos);
		assertNull(((XObj) game.npcs.elementAt(1)).nMagicPos);
		// Rows are {key, x, y}; (400, 240) lies in no area and gives 0.
		int[][] at = { { 19, 110, 335 }, { 20, 110, 445 }, { 21, 50, 390 }, { 22, 170, 390 }, { 53, 735, 415 }, { 35, 625, 430 },
				{ -6, 745, 30 }, { 0, 400, 240 } };
		for (int[] k : at) {
			assertEquals(k[0], game.getKey(k[1], k[2]));
		}
		GameThread t = activity.gameSurfaceView.gameThread;
		// Touching down on the right arrow holds key 22 and moves the player once, 420 to 428.
		// Moving the finger switches the held key, and moving into no area releases it.
		t.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 170, 390, 0));
		assertEquals(22, disp.nPointKey);
		assertEquals(428, player.nShortData[0]);
		t.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 110, 335, 0));
		assertEquals(19, disp.nPointKey);
		t.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 400, 240, 0));
		assertEquals(0, disp.nPointKey);
	}

	@Test
	public void arrowsTurnAndWalkThePlayerUntilAnEnemyBlocks() {
		// Down turns the player to face 1 and steps 8, to y 268. After up, twenty rights stop at
		// 508, where the player's 32 pixels meet the enemy at 540.
		keys(20);
		assertEquals(1, player.nByteData[9]);
		assertEquals(268, player.nShortData[1]);
		keys(19);
		for (int i = 0; i < 20; i++) {
			keys(22);
		}
		assertEquals(2, player.nByteData[9]);
		assertEquals(260, player.nShortData[1]);
		assertEquals(540 - 32, player.nShortData[0]);
		assertEquals((540 - 32) / Games.CELL, player.nByteData[0]);
	}

	@Test
	public void attackCastsMagicThatKillsTheEnemyForItsDropsAndExp() {
		XObj e = first();
		keys(53);
		assertEquals(13, player.nByteData[10]);
		assertEquals(1, game.gamesData.magics.size());
		// Holds key 53 each frame for at most 300 frames and stops as soon as the enemy is gone.
		for (int i = 0; i < 300 && game.npcs.contains(e); i++) {
			disp.keyPressed(53);
			game.logic();
		}
		assertFalse(game.npcs.contains(e));
		// The exp gained equals the enemy's nShortData[5], and its first drop is money, kind 4.
		assertEquals(e.nShortData[5], player.nLevelExp[0]);
		short[] money = (short[]) game.gamesData.downGoods.elementAt(0);
		assertEquals(4, money[3]);
	}

	@Test
	public void walkingOntoDropsTakesMoneyAndTheGoodsThatFit() {
		Vector goods = game.gamesData.downGoods;
		// Money 500, then goods 11 and 10, with one free slot: the money and 11 are taken, and 10
		// stays on the ground.
		goods.addElement(new short[] { 500, 428, 260, 4, 1 });
		goods.addElement(new short[] { 11, 428, 260, 0, 1 });
		goods.addElement(new short[] { 10, 428, 260, 0, 1 });
		player.nCurrentTotal = player.nGoodsTotal - 1;
		keys(22);
		assertEquals(500, XPlayer.nMoney);
		assertEquals(1, player.nArrayGoods[11][2]);
		assertEquals(1, goods.size());
		assertEquals(10, ((short[]) goods.elementAt(0))[0]);
	}

	@Test
	public void flyingIsBoughtTakesOffOverEnemiesAndLands() {
		// Without the purchase, key 35 does nothing. Once flying, the player passes the enemy to
		// 580 and then lands.
		GameActivity.isPayForFly = false;
		keys(35);
		assertEquals(0, player.nByteData[10]);
		GameActivity.isPayForFly = true;
		keys(35);
		assertEquals(12, player.nByteData[10]);
		for (int i = 0; i < 20; i++) {
			keys(22);
		}
		assertEquals(580, player.nShortData[0]);
		keys(35);
		assertEquals(0, player.nByteData[10]);
		keys(21, 21, 21);
		assertEquals(572, player.nShortData[0]);
	}

	@Test
	public void enemiesBiteAndDeathOffersTheReviveWhoseCancelSendsThePlayerHome() {
		// The enemy is placed against the player and bites twice in 20 frames, each time for its
		// nShortData[4], from 120 life.
		first().setPos(452, 260);
		for (int i = 0; i < 20; i++) {
			game.logic();
		}
		assertEquals(120 - 2 * first().nShortData[4], player.nShortData[2]);
		// At 0 life, the next frame shows the revive dialog and pauses; its negative button runs
		// dead, which restores full life and sends the player home to 420.
		player.nShortData[2] = 0;
		game.logic();
		assertTrue(XPlayer.isDialogShow);
		assertTrue(disp.bPause);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(org.robolectric.Shadows.shadowOf(d).getMessage().toString().startsWith(GameActivity.message[1][4]));
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(player.nShortData[3], player.nShortData[2]);
		assertEquals(420, player.nShortData[0]);
		assertFalse(XPlayer.isDialogShow);
	}

	@Test
	public void runLRUDWrapsAndMovesSidewaysOnlyWithBit4() {
		// With 5 entries, up from 0 wraps to 4 and key 56 from 4 wraps to 0. Sideways keys change
		// the index only when the last argument has bit 4 set (4 and 6); with 2 they leave it.
		assertEquals(4, MainDisp.runLRUD(0, 5, 19, 0));
		assertEquals(0, MainDisp.runLRUD(4, 5, 56, 0));
		assertEquals(2, MainDisp.runLRUD(2, 5, 22, 2));
		assertEquals(3, MainDisp.runLRUD(2, 5, 54, 4));
		assertEquals(1, MainDisp.runLRUD(2, 5, 21, 6));
		assertEquals(2, MainDisp.runLRUD(2, 5, 7, 6));
	}

	@Test
	public void pointerAreaIsTheFirstThatHoldsThePoint() {
		// The rects overlap at (50, 50) and the first one set wins. Rect 1 spans x 40 to 120 with
		// the far edge excluded, so (120, 100) hits nothing.
		disp.setPointerRect(0, 0, 0, 80, 80, -6);
		disp.setPointerRect(1, 40, 40, 80, 80, 4);
		assertEquals(-6, disp.PointerArea(50, 50));
		assertEquals(4, disp.PointerArea(100, 100));
		assertEquals(0, disp.PointerArea(120, 100));
		disp.ClearPointerRect();
		assertEquals(0, disp.PointerArea(50, 50));
	}

	@Test
	public void newPositionsStayInTheMapAndPassAbleFindsWhatBlocks() {
		// A step of 8 from x 24 stops at 20 rather than 16, and a step near the bottom stops 20
		// short of MAP_H * CELL.
		assertEquals(20, game.getNewPos(24, 30, 8, 4)[0]);
		assertEquals(Games.MAP_H * Games.CELL - 20, game.getNewPos(24, 775, 8, 1)[1]);
		// At x 510 a 32-wide box overlaps the enemy at 540, and at 508 it only touches. Passing 2
		// as the last argument lets the enemy through, and false skips the player as a blocker.
		assertSame(first(), game.passAble(510, 260, 32, 32, player, true, null, 0));
		assertNull(game.passAble(508, 260, 32, 32, player, true, null, 0));
		assertNull(game.passAble(510, 260, 32, 32, player, true, null, 2));
		assertSame(player, game.passAble(430, 260, 32, 32, first(), true, null, 0));
		assertNull(game.passAble(430, 260, 32, 32, first(), false, null, 0));
	}

	@Test
	public void goodsCounterStacksAboveType8AndRefusesAFullBag() {
		GamesData d = game.gamesData;
		// Type 9 stacks: adding 2 to a stack of 3 still fills one slot, and taking 5 empties it
		// and frees the slot.
		assertTrue(d.GoodsCounter(120, 9, 3, false));
		player.nArrayGoods[120][2] = 3;
		assertTrue(d.GoodsCounter(120, 9, 2, false));
		assertEquals(1, player.nCurrentTotal);
		assertTrue(d.GoodsCounter(120, 9, -5, false));
		assertEquals(0, player.nCurrentTotal);
		player.nCurrentTotal = player.nGoodsTotal;
		// With the bag full, addObj refuses, and neither the slot count nor the stack changes.
		assertFalse(player.addObj(10, 0, 1, true));
		assertEquals(player.nGoodsTotal, player.nCurrentTotal);
		assertEquals(0, player.nArrayGoods[10][2]);
	}

	@Test
	public void expDoublesOnlyWhenNotExactAndLevelsStopAtTheCap() {
		// Paid level: 20 inexact counts 40, plus 5 exact gives 45. Five more reach the threshold
		// of 50, giving level 2 with 0 left. From 0xfe a huge gain stops at 0xff.
		GameActivity.isPayForLevel = true;
		player.addExp(20, false);
		player.addExp(5, true);
		assertEquals(45, player.nLevelExp[0]);
		player.addExp(5, true);
		assertEquals(2, player.nShortData[25]);
		assertEquals(0, player.nLevelExp[0]);
		player.nShortData[25] = 0xfe;
		player.addExp(100000, true);
		assertEquals(0xff, player.nShortData[25]);
		assertEquals(60, game.TitlePoint);
	}

	@Test
	public void finishedMagicSlotsAreReusedAndMagicsKeptInYOrder() {
		GamesData d = game.gamesData;
		for (int y : new int[] { 300, 100, 200 }) {
			// Three magics at y 300, 100 and 200 are kept sorted, so element 0 is y 100. Marking
			// it finished with nPos[3] = -1 lets the y 400 magic take its slot, leaving three
			// entries ordered 200, 300, 400.
			d.Fin_CreatMagic(100, y, 2, 9, 5, player);
		}
		((Magic) d.magics.elementAt(0)).nPos[3] = -1;
		d.Fin_CreatMagic(100, 400, 2, 9, 5, player);
		assertEquals(3, d.magics.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(200 + 100 * i, ((Magic) d.magics.elementAt(i)).nPelsPos[1]);
		}
	}
}
