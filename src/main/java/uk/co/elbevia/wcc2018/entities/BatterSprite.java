/*
 * Draws a batter that stays in place, taking frames from a 3x3 sprite sheet and stepping one frame
 * per onDraw call while animation is on.
 */
package uk.co.elbevia.wcc2018.entities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

import uk.co.elbevia.wcc2018.FieldView;

public class BatterSprite extends Sprite {
    private static final int BMP_ROWS = 3;
    private static final int BMP_COLUMNS = 3;
    private int currentRow = 0;
    /**
     * Maps a frame index to a (column, row) pair, filled column by column: frames 0-2 are column
     * 0, rows 0-2, then frames 3-5 are column 1.
     */
    ArrayList<Coords> matrix = new ArrayList<>();
    private boolean isAnimated = false;

    public BatterSprite(FieldView gameView, Bitmap bmp, Coords coords) {
        this.gameView = gameView;
        this.bmp = bmp;
        this.width = bmp.getWidth() / BMP_COLUMNS;
        this.height = bmp.getHeight() / BMP_ROWS;
        x = coords.getX();
        y = coords.getY();
        xSpeed = -2;
        ySpeed = 10;
        currentRow = 0;
        fillMatrix();
    }

    private void fillMatrix () {
        for (int col = 0; col < BMP_COLUMNS; col++) {
            for (int row = 0; row < BMP_ROWS ; row++) {
                matrix.add(new Coords(col, row));
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The frame is picked before currentFrame advances, so each call draws the previous index.
        // The counter wraps to 0 after frame 8, and the same frame repeats while animation is off.
        int srcX = matrix.get(currentFrame).getX() * width;
        int srcY = matrix.get(currentFrame).getY() * height;

        if (isAnimated) {
            currentFrame++;
        }
        if (currentFrame==9) {
            currentFrame = 0;
        }
        Rect src = new Rect(srcX, srcY, srcX + width, srcY + height);
        Rect dst = new Rect(x, y, x + width, y + height);
        canvas.drawBitmap(bmp, src, dst, null);
    }

    public boolean isAnimated() {
        return isAnimated;
    }

    public void setAnimated(boolean animated) {
        isAnimated = animated;
    }
}
