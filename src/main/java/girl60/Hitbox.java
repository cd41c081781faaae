/*
 * A mutable integer rectangle: moveX and moveY shift it in place, setBounds replaces it whole, and
 * intersects compares two of them. The copy constructor copies the four values, so the copy and
 * its source move independently afterwards.
 */
package girl60;

/**
 * A rectangle in map pixels: a sprite's bounds, its body box or its attack box.
 */
public class Hitbox {
    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * Starts as an empty box at 0, 0.
     */
    public Hitbox() {
    }

    public Hitbox(final int x, final int y, final int width, final int height) {
        this.setBounds(x, y, width, height);
    }

    public Hitbox(final Hitbox other) {
        this.setBounds(other.x, other.y, other.width, other.height);
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public void setBounds(final int x, final int y, final int width, final int height) {
        this.setPosition(x, y);
        this.width = width;
        this.height = height;
    }

    /** Sets the width. */
    public void setWidth(final int width) {
        this.width = width;
    }

    /** Sets the height. */
    public void setHeight(final int height) {
        this.height = height;
    }

    public void moveX(final int dx) {
        this.x += dx;
    }

    public void moveY(final int dy) {
        this.y += dy;
    }

    /** True when the two boxes share an interior point; touching edges do not count. */
    public boolean intersects(final Hitbox other) {
        // Half-open on both axes: a box at x 0 with width 10 meets one at x 9 but not one at x 10,
        // and the same holds for y and height.
        return this.x < other.x + other.width && other.x < this.x + this.width
                && this.y < other.y + other.height && other.y < this.y + this.height;
    }
}
