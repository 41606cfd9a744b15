/*
 * Bridges an Android SurfaceView to a J2ME-style game. doStart creates the MainMIDlet and
 * MainDisp, logic starts MainDisp on its own thread, and repaint locks the surface so MainDisp can
 * paint through a Graphics wrapper. Touch events go to MainDisp's pointer callbacks, and the
 * surface size is copied into MainDisp's static dimensions. The SurfaceHolder doubles as the lock
 * that keeps drawing, pausing and resizing from overlapping. doStart must run before run, pause or
 * touch handling, since all of them use mc.
 */
package com.seltenor.sevn.game;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import sevn.android.api.lcdui.Graphics;

import yc.Games;
import yc.MainDisp;
import yc.MainMIDlet;

public class GameThread extends Thread {
    private static final int DELAY_TIME = 50;
    public static int fps;
    /**
     * Set by the constructor, so it always refers to the most recently constructed thread.
     */
    public static GameThread instance = null;
    Bundle bundle;
    private Context context;
    private int gameState;
    private Handler handler;
    int index;
    Thread j2meGameThread;
    Message msg;
    private int mCanvasHeight = 1;
    private int mCanvasWidth = 1;
    private boolean running = false;
    private boolean isPaused = false;
    private SurfaceHolder surfaceHolder = null;
    public MainDisp mc = null;
    public MainMIDlet mm = null;
    private Canvas canvas = null;
    Graphics graphics = null;
    public static final int GS_READY = 0;

    public GameThread(SurfaceHolder surfaceHolder, Context context, Handler handler) {
        this.surfaceHolder = surfaceHolder;
        this.context = context;
        this.handler = handler;
        instance = this;
    }

    public static GameThread getInstance() {
        return instance;
    }

    public Context getThreadContext() {
        return this.context;
    }

    public void setState(int state) {
        synchronized (this.surfaceHolder) {
            setState(state, null);
        }
    }

    public void setState(int state, CharSequence message) {
        synchronized (this.surfaceHolder) {
        }
    }

    /**
     * unpause checks mc for null before using it but pause does not, so doStart must already have
     * run.
     */
    public void pause() {
        synchronized (this.surfaceHolder) {
            this.isPaused = true;
            this.mc.hideNotify();
        }
    }

    public void unpause() {
        synchronized (this.surfaceHolder) {
            this.isPaused = false;
            if (this.mc != null) {
                this.mc.showNotify();
            }
        }
    }

    public void restoreState(Bundle savedState) {
    }

    public void saveState(Bundle map) {
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Only the plain DOWN, UP and MOVE codes match here; pointer-specific actions carry index bits
     * and hit no case, yet every event is reported as consumed by returning true.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int length = event.getPointerCount();
        int n = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every active pointer gets its own press, so a two-finger down sends two
                // pointerPressed calls.
                for (int i = 0; i < length; i++) {
                    this.mc.pointerPressed(event.getX(i), event.getY(i));
                }
                break;
            case MotionEvent.ACTION_UP:
                // The release uses only the first pointer's coordinates.
                this.mc.pointerReleased(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < length; i++) {
                    // A pointer counts as idle when the display status is 101, the game reports
                    // Games.PLAY and getKey at that point returns 0; any other pointer is sent on
                    // as a drag.
                    if (MainDisp.nStatus == 101 && this.mc.game.getSetStatus(0, 0, false) == Games.PLAY && this.mc.game.getKey((int) event.getX(i), (int) event.getY(i)) == 0) {
                        n++;
                    } else {
                        this.mc.pointerDragged(event.getX(i), event.getY(i));
                    }
                }
                // If every pointer was idle, for example one finger with n and length both 1, the
                // move is turned into a release at the first pointer.
                if (n == length) {
                    this.mc.pointerReleased(event.getX(), event.getY());
                    break;
                }
                break;
        }
        return true;
    }

    public void setSurfaceSize(int width, int height) {
        synchronized (this.surfaceHolder) {
            this.mCanvasWidth = width;
            this.mCanvasHeight = height;
            // Values are narrowed to short, so sizes above 32767 would wrap; typical sizes such as
            // 800 by 480 pass through unchanged.
            MainDisp.decWidth = (short) this.mCanvasWidth;
            MainDisp.decHeight = (short) this.mCanvasHeight;
        }
    }

    /**
     * Makes a single pass: it ensures the game thread is running, then draws one frame.
     */
    @Override
    public void run() {
        logic();
        repaint();
    }

    public void repaint() {
        try {
            // lockCanvas can return null while the surface is not ready, and in that case the
            // finally block skips posting.
            this.canvas = this.surfaceHolder.lockCanvas();
            // Drawing holds the holder lock, so pause, unpause and resize cannot change state in
            // the middle of a frame.
            synchronized (this.surfaceHolder) {
                doDraw(this.canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (this.canvas != null) {
                this.surfaceHolder.unlockCanvasAndPost(this.canvas);
            }
        }
    }

    public void logic() {
        // The Thread object is created once and reused, and start is called only while that thread
        // is not alive.
        if (this.j2meGameThread == null) {
            this.j2meGameThread = new Thread(this.mc);
        }
        if (!this.j2meGameThread.isAlive()) {
            this.j2meGameThread.start();
        }
    }

    public void doStart() {
        this.mm = new MainMIDlet();
        this.mc = new MainDisp();
        MainMIDlet.disp = this.mc;
    }

    private void doDraw(Canvas canvas) {
        // The wrapper is built on the first locked canvas and is reused for every later frame.
        if (this.graphics == null) {
            this.graphics = new Graphics(canvas);
        }
        this.mc.paint(this.graphics);
    }
}
