/*
 * Sends text messages through SmsManager and receives the status broadcasts that follow. sendSms
 * attaches broadcast PendingIntents for custom send and delivery actions. Once the system reports
 * the outcome, onReceive sees that action together with its result code. A send result of -1
 * (Activity.RESULT_OK) schedules a Runnable ten seconds later on a Handler bound to the receiving
 * thread. Other send codes and delivery reports return without action.
 */
package com.seltenor.sevn.sms;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.gsm.SmsManager;

import com.seltenor.sevn.game.GameActivity;

public class SMSReceiver extends BroadcastReceiver {
    private static final String ACTION_SMS_DELIVERY = "lab.example.sms.delivery";
    private static final String ACTION_SMS_RECEIVER = "android.provider.Telephony.SMS_RECEIVED";
    private static final String ACTION_SMS_SEND = "lab.example.sms.send";

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Holds the code the system set when it fired the PendingIntent.
        int resCode = getResultCode();
        if (action.equals(ACTION_SMS_SEND)) {
            switch (resCode) {
                case -1:
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                        }
                    }, 10000L);
                    return;
                default:
                    return;
            }
        } else if (action.equals(ACTION_SMS_DELIVERY)) {
            switch (resCode) {
            }
        }
    }

    public static void sendSms(String phoneNumber, String smsText) {
        String number = phoneNumber;
        String message = smsText;
        SmsManager manager = SmsManager.getDefault();
        Intent sendIntent = new Intent(ACTION_SMS_SEND);
        // GameActivity's instance serves as the context, so the activity must already exist;
        // request code 0 with flags 0 means repeated sends reuse the same PendingIntent for each
        // action.
        PendingIntent sendPi = PendingIntent.getBroadcast(GameActivity.getInstance(), 0, sendIntent, 0);
        Intent deliveryIntent = new Intent(ACTION_SMS_DELIVERY);
        PendingIntent deliveryPi = PendingIntent.getBroadcast(GameActivity.getInstance(), 0, deliveryIntent, 0);
        // No service centre address is passed, so the default one is used.
        manager.sendTextMessage(number, null, message, sendPi, deliveryPi);
    }
}
