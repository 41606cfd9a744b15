package com.seltenor.sevn.game;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.KeyEvent;

import com.seltenor.sevn.sms.SevnSMS;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import yc.XPlayer;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
    ActivityController<GameActivity> controller;
    GameActivity a;

    @Before
    public void start() {
        XPlayer.nMoney = 0;
        XPlayer.isDialogShow = false;
        GameActivity.hasPay = true;
        GameActivity.hasSendTwo = false;
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        a = controller.get();
    }

    String front() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    void smsSent(int result) {
        a.sendOrderedBroadcast(new Intent("lab.example.sms.send"), null, null, null, result, null, null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8));
    }

    String sms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress() + " "
                + shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
    }

    @Test
    public void twoSmsFlowSendsBothAndGrantsAfterTheSecond() {
        a.showSmsDialog(0, 4);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1065800810115819 020#102610531000", sms());
        smsSent(Activity.RESULT_OK);
        assertEquals(0, XPlayer.nMoney);
        assertTrue(front().contains("购买金钱礼包"));
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1065800810125819 020#102610531000", sms());
        smsSent(Activity.RESULT_OK);
        assertEquals(30000, XPlayer.nMoney);
        assertTrue(front().contains("金钱礼包成功"));
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(GameActivity.hasSendTwo);
    }

    @Test
    public void failedSendShowsTheFailureToast() {
        a.showSmsDialog(0, 0);
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(sms().endsWith("040#102610531000"));
        smsSent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertEquals("计费短信发送失败", ShadowToast.getTextOfLatestToast());
        assertTrue(GameActivity.hasPay);
    }

    @Test
    public void ratingGivesMoneyOnceAfterTenSecondsAway() {
        for (int away : new int[] { 9000, 10000 }) {
            a.ask();
            assertEquals("market://details?id=com.teldavan.vampire", shadowOf(a).getNextStartedActivity().getDataString());
            controller.pause();
            a.time1 -= away;
            controller.resume();
        }
        assertEquals(2000, XPlayer.nMoney);
        assertTrue(a.getSharedPreferences("data", 0).getBoolean("isGiveGrade", false));
        a.ask();
        assertEquals("您已经给出评价", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void backAsksToExitThenOffersMoreGames() {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("您确定要退出游戏吗？", front());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        a.exit();
        click(AlertDialog.BUTTON_POSITIVE);
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("http://"));
        assertFalse(a.isFinishing());
        a.webDialog();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void platformRequestOpensHttpDialsTelAndRefusesTheRest() {
        assertTrue(a.platformRequest("http://moregame.example/"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(a.platformRequest("tel:10086"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
        assertFalse(a.platformRequest("sms:10086"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void payFlagsAreKeptAcrossANewStart() {
        GameActivity.isPayForWeapon = true;
        GameActivity.savePay();
        SevnSMS.savePay(true);
        GameActivity.isPayForWeapon = false;
        Robolectric.buildActivity(GameActivity.class).setup();
        SevnSMS.loadPay();
        assertTrue(GameActivity.isPayForWeapon);
        assertTrue(SevnSMS.getIsPaying());
    }
}
