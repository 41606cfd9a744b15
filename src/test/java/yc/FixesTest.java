/*
 * Checks three behaviours through GameCase's direct key calls: NCiFang's integer power, landing
 * from flight taking every drop under the player, and the shop's selection wrapping over five
 * rows.
 */
package yc;

import static org.junit.Assert.*;

import com.seltenor.sevn.game.GameActivity;

import java.util.Vector;

import org.junit.Test;

public class FixesTest extends GameCase {
	@Test
	public void nCiFangRaisesAToThePowerB() {
		assertEquals(8, UI_SMS.NCiFang(2, 3));
		assertEquals(81, UI_SMS.NCiFang(3, 4));
	}

	@Test
	public void landingTakesEveryDropUnderThePlayer() {
		GameActivity.isPayForFly = true;
		// Key 35 toggles flight, so it is pressed once before the drops are placed and once after
		// to land.
		keys(35);
		Vector goods = game.gamesData.downGoods;
		// Drop rows are {id, x, y, kind, count}; both lie within a few pixels of the player at
		// 420, 260.
		goods.addElement(new short[] { 10, 420, 260, 0, 1 });
		goods.addElement(new short[] { 11, 424, 260, 0, 1 });
		keys(35);
		assertEquals(0, player.nByteData[10]);
		assertEquals(0, goods.size());
	}

	@Test
	public void shopKeysReachTheFifthRow() {
		game.openUI(9);
		// Four downs reach row 4, a fifth wraps to 0, and up from 0 wraps back to 4.
		keys(20, 20, 20, 20);
		assertEquals(4, disp.gameUI.nGoodsSelY);
		keys(20);
		assertEquals(0, disp.gameUI.nGoodsSelY);
		keys(19);
		assertEquals(4, disp.gameUI.nGoodsSelY);
	}
}
