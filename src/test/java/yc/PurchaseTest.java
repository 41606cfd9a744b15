/*
 * grant recreates the state after a purchase's second message by setting smsIndex and hasSendTwo
 * and delivering a sent result. Each test can then check what one item index gives without going
 * through the dialogs. The cases walk items 0 to 10 in order, then cover the reset by index, the
 * failure path, the money cap, goods that overflow the bag, persistence across a new activity and
 * sendMessage's first SMS.
 */
package yc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import com.seltenor.sevn.game.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSmsManager;

/** What SMSReceiver grants once the second SMS of a purchase is sent. */
public class PurchaseTest extends GameCase {
	void grant(int item) {
		GameActivity.smsIndex = item;
		GameActivity.hasSendTwo = true;
		smsSent(OK);
	}

	@Test
	public void eachItemIsGrantedOnceTheSecondSmsIsSent() {
		grant(0);
		assertTrue(activity.getSharedPreferences("data", 0).getBoolean("isPayForGame", false));
		// Life is lowered first so item 1's refill to nShortData[3] can be seen.
		player.nShortData[2] = 1;
		grant(1);
		assertEquals(player.nShortData[3], player.nShortData[2]);
		grant(2);
		assertTrue(GameActivity.isPayForFly);
		assertEquals(1, disp.nSMSEver[7]);
		grant(3);
		assertTrue(GameActivity.isPayForLevel);
		assertEquals(6, player.nShortData[25]);
		grant(4);
		assertEquals(30000, XPlayer.nMoney);
		grant(5);
		grant(6);
		assertTrue(GameActivity.isPayForWeapon && GameActivity.isPayForBox);
		grant(7);
		assertTrue(GameActivity.isPayForHalfPrice);
		assertEquals(1, disp.nSMSEver[0]);
		grant(8);
		// Item 8 adds one each of goods 149 to 152.
		for (int id = 149; id <= 152; id++) {
			assertEquals(1, player.nArrayGoods[id][2]);
		}
		grant(10);
		assertTrue(GameActivity.isPayForCombine);
	}

	@Test
	public void resetGivesBackTheAttributeOrSkillPointsByIndex() {
		short[] p = player.nPoint;
		// Start {0, 5, 0, 1} with one free attribute point: 1 + 5 spent gives 6 free. With index
		// 1, the one spent skill point returns instead.
		p[0] = 1;
		grant(9);
		assertArrayEquals(new short[] { 6, 0, 0, 1 }, p);
		GameActivity.index = 1;
		grant(9);
		assertArrayEquals(new short[] { 6, 0, 1, 0 }, p);
	}

	@Test
	public void nothingIsGrantedBeforeTheSecondSmsAndAFailedSendIsMarked() {
		GameActivity.smsIndex = 4;
		// Without hasSendTwo an OK result grants nothing, and a failed result clears the hasPay
		// that GameCase set.
		smsSent(OK);
		assertEquals(0, XPlayer.nMoney);
		smsSent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertFalse(GameActivity.hasPay);
	}

	@Test
	public void goldStopsAtTheMoneyCap() {
		XPlayer.nMoney = 99999000;
		grant(4);
		// 99999000 + 30000 is clamped to the cap, and achievement 5 is reached along the way.
		assertEquals(99999999, XPlayer.nMoney);
		assertEquals(1, game.nTitle[5]);
	}

	@Test
	public void longhunThatDoesNotFitIsDroppedAtThePlayersCell() {
		// Two free slots: 150 fits, and two of the four goods go to downGoods at the player's cell
		// 420, 260, the second of them 152.
		player.nCurrentTotal = player.nGoodsTotal - 2;
		grant(8);
		assertEquals(1, player.nArrayGoods[150][2]);
		assertEquals(2, game.gamesData.downGoods.size());
		short[] drop = (short[]) game.gamesData.downGoods.elementAt(1);
		assertArrayEquals(new short[] { 152, 420, 260, 0, 1 }, drop);
	}

	@Test
	public void purchasesAreKeptAcrossANewStart() {
		grant(2);
		GameActivity.isPayForFly = false;
		// The new activity's display has to reload both the flag and nSMSEver[7] from storage,
		// since the static was cleared.
		MainDisp again = Robolectric.buildActivity(GameActivity.class).setup().get().gameSurfaceView.gameThread.mc;
		assertTrue(GameActivity.isPayForFly);
		assertEquals(1, again.nSMSEver[7]);
	}

	@Test
	public void sendMessageSendsTheItemsFirstSmsAndResumes() {
		// Paused first, so the resume inside sendMessage can be seen.
		disp.hideNotify();
		activity.sendMessage(0);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("1065800810115819", sms.getDestinationAddress());
		assertEquals("040#102610531000", sms.getText());
		assertFalse(disp.bPause);
		// Item 8's first message carries different text from item 0's.
		activity.sendMessage(8);
		assertEquals("020#102610531000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void pauseAndResumeReachTheGame() {
		controller.pause();
		assertTrue(disp.bPause);
		controller.resume();
		assertFalse(disp.bPause);
	}
}
