/*
 * Keeps one pending message and a paying flag in static fields. prepareSMS stores the address and
 * text that sendSMS later hands to SMSReceiver.sendSms, so it must be called first. The flag lives
 * in memory through setIsPaying and on disk through savePay. savePay does not touch the in-memory
 * value; only loadPay copies the saved value back into memory.
 */
package com.seltenor.sevn.sms;

import android.content.SharedPreferences;
import android.util.Log;

import com.seltenor.sevn.game.GameActivity;

public class SevnSMS {
    private static String destinationAdd;
    private static String smsText;
    public static int totalNum;
    private static boolean isPaying = false;

    public static void prepareSMS(String destinationAddress, String text) {
        destinationAdd = destinationAddress;
        smsText = text;
        Log.i("info", "destinationAdd:" + destinationAdd + "\nsmsText:" + smsText);
    }

    public static String getDestinationAdd() {
        return destinationAdd;
    }

    public static void sendSMS() {
        SMSReceiver.sendSms(destinationAdd, smsText);
    }

    public static boolean getIsPaying() {
        return isPaying;
    }

    public static void setIsPaying(boolean paying) {
        isPaying = paying;
    }

    public static void savePay(boolean paying) {
        // Written under "isPaying" in the private "data" preferences; commit writes synchronously.
        SharedPreferences sp = GameActivity.getInstance().getSharedPreferences("data", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isPaying", paying);
        editor.commit();
    }

    public static void loadPay() {
        // Falls back to false when nothing has been saved yet.
        setIsPaying(GameActivity.getInstance().getSharedPreferences("data", 0).getBoolean("isPaying", false));
    }
}
