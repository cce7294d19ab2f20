package uk.co.elbevia.wcc2018.entities;

/**
 * A point on the field view in pixels, or a (column, row) cell of a sprite sheet.
 */
public class Coords {
    private int x;
    private int y;

    public Coords(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
