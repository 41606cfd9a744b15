/*
 * Drives GameActivity's dialogs and SMS purchase flow through Robolectric shadows: a test calls an
 * activity method, presses a button on the newest AlertDialog with click, delivers a send result
 * with sent and reads the last sent SMS with sms. Every test starts from the fresh activity and
 * reset static state that GameCase builds. The cases are the two-message money purchase, a failed
 * send, the rating reward, the back-key exit dialogs, platformRequest and pay flags surviving a
 * new activity.
 */
package com.seltenor.sevn.game;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.KeyEvent;

import com.seltenor.sevn.sms.SevnSMS;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import yc.GameCase;
import yc.XPlayer;

public class ActivityTest extends GameCase {
    String front() {
        // Message of the most recently created AlertDialog, whether or not it is still showing.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling runs the click's handlers and shows any dialog they open before the next
        // assertion.
        idle();
    }

    /** The sent result, then the 8 seconds the SMS dialogs wait. */
    void sent(int result) {
        smsSent(result);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8));
    }

    String sms() {
        // Destination and text joined by one space, which is the form the assertions compare.
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress() + " "
                + shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
    }

    @Test
    public void twoSmsFlowSendsBothAndGrantsAfterTheSecond() {
        activity.showSmsDialog(0, 4);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1065800810115819 020#102610531000", sms());
        // After the first send nothing is granted yet; only the second send adds the 30000.
        sent(OK);
        assertEquals(0, XPlayer.nMoney);
        assertTrue(front().contains("购买金钱礼包"));
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1065800810125819 020#102610531000", sms());
        sent(OK);
        assertEquals(30000, XPlayer.nMoney);
        assertTrue(front().contains("金钱礼包成功"));
        click(AlertDialog.BUTTON_POSITIVE);
        // hasSendTwo is false again, so the next purchase starts from its first message.
        assertFalse(GameActivity.hasSendTwo);
    }

    @Test
    public void failedSendShowsTheFailureToast() {
        activity.showSmsDialog(0, 0);
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(sms().endsWith("040#102610531000"));
        // A generic failure result ends in the failure toast.
        sent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertEquals("计费短信发送失败", ShadowToast.getTextOfLatestToast());
        assertTrue(GameActivity.hasPay);
    }

    @Test
    public void ratingGivesMoneyOnceAfterTenSecondsAway() {
        // The first round stays away 9 seconds and gives nothing; the second stays 10 and gives
        // the 2000, so the money arrives once.
        for (int away : new int[] { 9000, 10000 }) {
            activity.ask();
            assertEquals("market://details?id=com.teldavan.vampire", shadowOf(activity).getNextStartedActivity().getDataString());
            controller.pause();
            // Moving time1 back by away makes resume see that many milliseconds gone, with no real
            // wait.
            activity.time1 -= away;
            controller.resume();
        }
        assertEquals(2000, XPlayer.nMoney);
        // The reward is remembered in the "data" preferences, which is what blocks a second one.
        assertTrue(activity.getSharedPreferences("data", 0).getBoolean("isGiveGrade", false));
        activity.ask();
        assertEquals("您已经给出评价", ShadowToast.getTextOfLatestToast());
        // Once rated, ask only shows a toast and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAsksToExitThenOffersMoreGames() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("您确定要退出游戏吗？", front());
        // The negative button keeps the game running.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.exit();
        click(AlertDialog.BUTTON_POSITIVE);
        // exit's positive leads to a second dialog whose positive opens an http page, and the
        // activity still runs.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://"));
        assertFalse(activity.isFinishing());
        activity.webDialog();
        // Only webDialog's negative finishes the activity.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void platformRequestOpensHttpDialsTelAndRefusesTheRest() {
        assertTrue(activity.platformRequest("http://moregame.example/"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.platformRequest("tel:10086"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        // An sms: request is refused and starts nothing.
        assertFalse(activity.platformRequest("sms:10086"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void payFlagsAreKeptAcrossANewStart() {
        GameActivity.isPayForWeapon = true;
        // Both stores are written, then the static flag is cleared so only loading on the next
        // start can bring it back.
        GameActivity.savePay();
        SevnSMS.savePay(true);
        GameActivity.isPayForWeapon = false;
        Robolectric.buildActivity(GameActivity.class).setup();
        SevnSMS.loadPay();
        assertTrue(GameActivity.isPayForWeapon);
        assertTrue(SevnSMS.getIsPaying());
    }
}
