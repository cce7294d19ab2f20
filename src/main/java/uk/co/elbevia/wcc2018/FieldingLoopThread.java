package uk.co.elbevia.wcc2018;

import android.graphics.Canvas;

/**
 * Draws the FieldView about 20 times a second while running. Drawing holds the view's surface
 * holder, which onTouchEvent also locks while it changes the bowler.
 */
public class FieldingLoopThread extends Thread {
    private static final long FRAME_MILLIS = 50;
    private final FieldView view;
    private volatile boolean running = false;

    public FieldingLoopThread(FieldView view) {
        this.view = view;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        while (running) {
            Canvas canvas = view.getHolder().lockCanvas();
            if (canvas != null) {
                try {
                    synchronized (view.getHolder()) {
                        view.onDraw(canvas);
                    }
                } finally {
                    view.getHolder().unlockCanvasAndPost(canvas);
                }
            }
            try {
                sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
