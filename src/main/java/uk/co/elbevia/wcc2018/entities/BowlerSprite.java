/*
 * Moves a bowler down the screen through a run-up and draws the sheet row that matches its
 * direction of travel. After startBowling, each onDraw call runs bowlingPath, which speeds the
 * bowler up and then slows it. Close to the view centre it stops bowling, sets hasBowled and marks
 * lifecycle Finished.
 */
package uk.co.elbevia.wcc2018.entities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import java.util.Random;

import uk.co.elbevia.wcc2018.FieldView;

public class BowlerSprite extends Sprite {

    private static final int BMP_ROWS = 4;
    private static final int BMP_COLUMNS = 4;
    private boolean isBowler = false;
    private boolean isBowling = false;
    private boolean hasBowled = false;
    public Lifecycle lifecycle = Lifecycle.NotStarted;


    public BowlerSprite(FieldView gameView, Bitmap bmp, Coords coords) {
        this.gameView = gameView;
        this.bmp = bmp;
        this.width = bmp.getWidth() / BMP_COLUMNS;
        this.height = bmp.getHeight() / BMP_ROWS;
        Random rand = new Random();
        x = coords.getX();
        y = coords.getY();
        xSpeed = -2;
        // A random starting speed of 0-14, reset to 0 by startBowling.
        ySpeed = rand.nextInt(15);
    }

    private void bowlingPath() {
        Log.d("WCC2018", "Bowler: y(" + y + ") ySpeed(" + ySpeed + ")   Target=" + gameView.getHeight()/2);
        // y grows by ySpeed, and ySpeed then rises by one each frame until y reaches 150 pixels
        // above the centre. After that it falls by one per frame; from rest the steps are 0, 1, 2,
        // 3 pixels.
        if (y < gameView.getHeight()/2 - 150) {
            y += ySpeed++;
        }
        else {
            y += ySpeed--;
            lifecycle = Lifecycle.InAir;
        }
        // Finishing 70 pixels above the centre overrides an InAir set in the same frame. In a
        // 1600-high view, acceleration stops at y 650 and the run ends at y 730 or beyond.
        if (y >= gameView.getHeight()/2 - 70) {
           hasBowled = true;
           isBowling = false;
           lifecycle = Lifecycle.Finished;
        }
        currentFrame = ++currentFrame % BMP_COLUMNS;
    }

    /**
     * Sets ySpeed to 0 so the run-up always starts from rest.
     */
    public void startBowling() {
        lifecycle = Lifecycle.BowlerRunUp;
        hasBowled = false;
        isBowling = true;
        ySpeed = 0;
    }

    public void stopBowling() {
        isBowling = false;
        lifecycle = Lifecycle.Finished;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isBowling) {
            bowlingPath();
        }

        int srcX = currentFrame * width;
        // Rows follow the dominant direction: 2 right, 1 left, 0 down, 3 up, with ties going to a
        // horizontal row. With xSpeed at the constructor's -2, row 1 is used while ySpeed is
        // between -2 and 2, row 0 above that and row 3 below.
        int srcY = (xSpeed > 0) ? 2*height: 1*height;

        if (xSpeed > 0 && Math.abs(xSpeed) >= Math.abs(ySpeed)) {
            srcY = 2 * height;
        }
        if (xSpeed < 0 && Math.abs(xSpeed) >= Math.abs(ySpeed)) {
            srcY = 1 * height;
        }
        if (ySpeed > 0 && Math.abs(xSpeed) < Math.abs(ySpeed)) {
            srcY = 0 * height;
        }
        if (ySpeed < 0 && Math.abs(xSpeed) < Math.abs(ySpeed)) {
            srcY = 3 * height;
        }
        Rect src = new Rect(srcX, srcY, srcX + width, srcY + height);
        Rect dst = new Rect(x, y, x + width, y + height);
        canvas.drawBitmap(bmp, src, dst, null);
    }

    public void setBowler(boolean bowler) {
        isBowler = bowler;
    }
    public boolean isBowler() {
        return isBowler;
    }

    public boolean isBowling() {
        return isBowling;
    }

    public boolean hasBowled() {
        return hasBowled;
    }

    public void setHasBowled(boolean bowled) {
        this.hasBowled = bowled;
    }

    public enum Lifecycle {
        NotStarted ("Not Started"),
        BowlerRunUp("Bowler Running Up"),
        InAir("In the Air"),
        Finished("Finished");

        private String lifecycle;

        Lifecycle(String lifecycle) {
            this.lifecycle = lifecycle;
        }

        @Override
        public String toString() {
            return lifecycle;
        }
    }
}
