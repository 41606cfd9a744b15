/*
 * Hosts the game on an Android surface. The constructor builds a GameThread over this view's
 * surface holder, with a Handler bound to the thread that constructs the view. The holder's
 * callbacks then drive that thread: it starts on the first surfaceCreated, receives every new
 * surface size, and gets every touch on the view.
 */
package com.seltenor.sevn.game;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public GameThread gameThread;

    public GameSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        gameThread = new GameThread(holder, context, new Handler());
        // Focusable so that the view can receive key events.
        setFocusable(true);
    }

    public GameThread getThread() {
        return gameThread;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gameThread.onTouchEvent(event);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // A Thread can be started only once; when a surface is created again, the thread already
        // running is kept, and calling start on it would throw.
        if (gameThread.getState() == Thread.State.NEW) {
            gameThread.setRunning(true);
            gameThread.start();
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        gameThread.setSurfaceSize(width, height);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
