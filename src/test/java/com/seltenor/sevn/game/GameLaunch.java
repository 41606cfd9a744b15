/*
 * Runs the game as a visible session for inspection: start builds GameActivity and hands its view
 * a fake surface, pass moves real time and the main looper forward together, and play reads the
 * -Dplay steps one at a time. Screen, registered as the SurfaceView shadow, gives every view a
 * holder whose canvas draws into a static bitmap, which play saves as a PNG after each step. Each
 * step's printout also lists every SMS sent so far, not just the newest.
 */
package com.seltenor.sevn.game;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, not a test: starts GameActivity under Robolectric with an 800 x 480 surface, plays the steps of
 * -Dplay (key:N, tap:X,Y, dialog:positive|negative, wait:S) and after each writes the screen to target/screens/NN.png
 * and prints the dialog, toast and SMS in front. Run it with -Dtest=GameLaunch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameLaunch.Screen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLaunch {
    public static final int W = 800, H = 480;

    /** A SurfaceView whose holder hands out a canvas over an 800 x 480 bitmap, as a phone's screen does. */
    @Implements(SurfaceView.class)
    public static class Screen extends ShadowSurfaceView {
        /**
         * Static so callers can read the surface; each new Holder replaces it, so it holds the
         * most recently made view's pixels.
         */
        public static Bitmap bitmap;
        /**
         * One holder per view, so the callbacks the view registers on it are the ones start fires
         * later.
         */
        final Holder holder = new Holder();

        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }

        public static class Holder extends FakeSurfaceHolder {
            /**
             * The canvas is made once and returned by every lockCanvas, so drawing builds up in
             * the same bitmap from frame to frame.
             */
            final Canvas canvas = new Canvas(bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888));

            @Override
            public Canvas lockCanvas() {
                return canvas;
            }
        }
    }

    /** Starts the activity and gives its view the surface, as Android does. */
    public static GameActivity start() {
        GameActivity a = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The cast holds only while Screen is the active SurfaceView shadow, as the @Config on the
        // class arranges.
        Screen.Holder h = (Screen.Holder) a.gameSurfaceView.getHolder();
        // surfaceCreated, then surfaceChanged at the full 800 x 480, follow the order in which
        // Android reports a new surface.
        for (SurfaceHolder.Callback c : h.getCallbacks()) {
            c.surfaceCreated(h);
            c.surfaceChanged(h, PixelFormat.RGBA_8888, W, H);
        }
        return a;
    }

    /** Lets ms of game time pass, the main looper's clock too. */
    public static void pass(long ms) throws InterruptedException {
        // Works in 100 ms steps: the sleep gives the game's own thread real time, and the idle
        // runs looper tasks due in that span. ms is rounded up to whole steps, so 250 passes 300.
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    public static void touch(GameActivity a, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the event goes through the view's normal
        // touch dispatch.
        a.gameSurfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void play() throws Exception {
        GameActivity a = start();
        File dir = new File("target/screens");
        dir.mkdirs();
        // The leading wait:1 gives the game a second before the first screen, and with no -Dplay
        // it is the only step. Steps are split on whitespace, so a step cannot hold a space.
        String[] steps = ("wait:1 " + System.getProperty("play", "")).trim().split("\\s+");
        ShadowSmsManager.TextSmsParams last = null;
        String sent = "";
        for (int n = 0; n < steps.length; n++) {
            // A limit of 2 keeps any further colons inside the value.
            String[] p = steps[n].split(":", 2);
            if (p[0].equals("key")) {
                int k = Integer.parseInt(p[1]);
                // Down then up, so each key step is a complete press.
                a.onKeyDown(k, new KeyEvent(KeyEvent.ACTION_DOWN, k));
                a.onKeyUp(k, new KeyEvent(KeyEvent.ACTION_UP, k));
            } else if (p[0].equals("tap")) {
                String[] xy = p[1].split(",");
                touch(a, MotionEvent.ACTION_DOWN, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                touch(a, MotionEvent.ACTION_UP, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            } else if (p[0].equals("dialog")) {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // A missing or dismissed dialog is printed, not thrown, so the run goes on.
                if (d == null || !d.isShowing()) {
                    System.out.println("  no dialog in front");
                } else {
                    // Any value other than positive presses the negative button.
                    d.getButton(p[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                }
            } else if (p[0].equals("wait")) {
                // Seconds may be fractional: wait:0.5 passes 500 ms.
                pass((long) (Double.parseDouble(p[1]) * 1000));
            }
            // Every step, including an unknown one, is followed by 300 ms and a screen, so file NN
            // belongs to step NN, with 00 the leading wait.
            pass(300);
            String name = String.format("%02d.png", n);
            // Compressing under the holder's lock keeps out any drawing done while holding that
            // same lock, so the PNG is not taken mid-frame by it.
            synchronized (a.gameSurfaceView.getHolder()) {
                try (OutputStream out = new FileOutputStream(new File(dir, name))) {
                    Screen.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            System.out.println(name + " after " + steps[n]);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d.isShowing()) {
                System.out.println("  dialog: " + shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage());
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
            // Compared by identity, so each new send is appended once. Before any SMS both are
            // null and nothing is added.
            if (sms != last) {
                last = sms;
                sent += " [" + sms.getDestinationAddress() + " " + sms.getText() + "]";
            }
            if (!sent.isEmpty()) {
                System.out.println("  SMS sent:" + sent);
            }
        }
    }
}
