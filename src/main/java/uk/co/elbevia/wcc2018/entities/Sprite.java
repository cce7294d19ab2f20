package uk.co.elbevia.wcc2018.entities;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

import uk.co.elbevia.wcc2018.FieldView;

/**
 * A sprite drawn from a sheet that is a grid of frames. width and height are the size of one
 * frame, not of the whole bitmap.
 */
public class Sprite {

    private static final int BMP_ROWS = 4;
    private static final int BMP_COLUMNS = 4;

    /** The drawable bitmap */
    Bitmap bmp;
    /** The speed of the sprite along the x axis. */
    int xSpeed = 5;
    /** The speed of the sprite along the y axis. */
    int ySpeed = 5;
    /** The current frame */
    int currentFrame = 0;
    /** The view the sprite moves in */
    FieldView gameView;

    int x;
    int y;
    int width;
    int height;

    Coords destination;

    private boolean isBatter = false;

    public Sprite() {

    }

    public Sprite(FieldView gameView, Bitmap bmp) {

        this.gameView = gameView;
        this.bmp = bmp;
        // Get the bitmaps dimensions: The bitmap consists of 4 rows / 4 columns
        this.width = bmp.getWidth() / BMP_COLUMNS;
        this.height = bmp.getHeight() / BMP_ROWS;
        Random rnd = new Random();
        // Starts at the centre of the view, so the view must already have its size. An unmeasured
        // view places the sprite at 0,0.
        x = this.gameView.getWidth() / 2;
        y = this.gameView.getHeight() / 2;
        // nextInt(20)-10 gives -10 to 9. xSpeed is therefore -20 to 18 in steps of 2, ySpeed is
        // -30 to 27 in steps of 3, and either can be 0.
        xSpeed = (rnd.nextInt(20)-10) * 2;
        ySpeed = (rnd.nextInt(20)-10) * 3;
    }

    public Sprite(FieldView gameView, Bitmap bmp, Coords c) {

        this.gameView = gameView;
        this.bmp = bmp;
        // Get the bitmaps dimensions: The bitmap consists of 4 rows / 4 columns
        this.width = bmp.getWidth() / BMP_COLUMNS;
        this.height = bmp.getHeight() / BMP_ROWS;
        Random rnd = new Random();
        x = c.getX();
        y = c.getY();
        xSpeed = (rnd.nextInt(20)-10) * 2;
        ySpeed = (rnd.nextInt(20)-10) * 3;
    }

    public Sprite(FieldView gameView, Bitmap bmp, Coords c, int bmpColumns, int bmpRows) {

        this.gameView = gameView;
        this.bmp = bmp;
        // Get the bitmaps dimensions from the given number of columns and rows
        this.width = bmp.getWidth() / bmpColumns;
        this.height = bmp.getHeight() / bmpRows;
        Random rnd = new Random();
        x = c.getX();
        y = c.getY();
        xSpeed = (rnd.nextInt(20)-10) * 2;
        ySpeed = (rnd.nextInt(20)-10) * 3;
    }

    public boolean isBatter() {
        return this.isBatter;
    }

    public void setBatter(boolean b) {
        this.isBatter = b;
    }

    private void update() {
        // Bounce off the edges of the view
        if (x > gameView.getWidth() - bmp.getWidth() / BMP_COLUMNS - xSpeed || x + xSpeed < 0) {
            xSpeed = -xSpeed;
        }
        x = x + xSpeed;
        if (y > gameView.getHeight() - bmp.getHeight() / BMP_ROWS - ySpeed || y + ySpeed < 0) {
            ySpeed = -ySpeed;
        }
        y = y + ySpeed;

        // Cycles the frame through 0 to 3, one column of the sheet per update.
        currentFrame = ++currentFrame % BMP_COLUMNS;
    }

    public void onDraw(Canvas canvas) {
    }

    /**
     * Half-open hit test: a point on the right or bottom edge is outside the sprite.
     */
    public boolean isCollision(float x2, float y2) {
        return x2 >= x && x2 < x + width && y2 >= y && y2 < y + height;
    }

    public int getX() {
        return x;
    }

    public int getY () { return y; }

    public void setX (int xn) {  this.x = xn; }

    public void setY (int yn) { this.y = yn; }

    public Coords getDestination() { return destination; }

    public void setYSpeed (int yn) { this.ySpeed = yn; }

    public void setXSpeed (int xn) { this.xSpeed = xn; }

    public int getYSpeed () { return ySpeed; };

    public int getXSpeed () { return xSpeed; };

    public void setDestination( Coords dest ) {
        this.destination = dest;
    }

}
