/*
 * Keeps a typed sprite's box in map pixels in a Hitbox, with speed, direction and a dead flag. The
 * dead flag both takes a sprite out of play and marks a bullet slot free. A bullet goes through
 * launch, which sets its velocity, direction and origin box and clears dead. Each later update
 * moves the box by that velocity. canHit stays false until the box has left origin, and drawScene
 * draws the bullet offset by the camera from the shared menuImage.
 */
package girl60;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A typed box that lives on the map: the base of every sprite, and on its own a bullet. Types are
 * 20/21 for the player, 22 for the boss, 0..9 for enemies and 30+i for bullet slot i. Directions
 * are 0 up, 1 down, 2 left, 3 right.
 */
public class BaseScreen {
    /** The shared sheet of weapon overlays, item icons, the HUD strip and bullets. */
    static Image menuImage = null;

    protected int type;
    protected Hitbox bounds;
    protected int speed;
    /**
     * Copied into speed by reset, so a changed speed lasts until the next reset.
     */
    protected int baseSpeed;
    protected int direction;
    /** Out of play: not drawn, not hit, not counted as alive. For a bullet, an idle slot. */
    protected boolean dead;
    protected int animTick;
    protected int movedDistance;
    private int damage;
    private int velocityX;
    private int velocityY;
    /** The box a bullet was fired from; it cannot hit before it has left it. */
    private final Hitbox origin = new Hitbox();

    public BaseScreen(final int type, final int x, final int y, final int width, final int height) {
        this.type = type;
        this.bounds = new Hitbox(x, y, width, height);
    }

    public int getType() {
        return this.type;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public int getX() {
        return this.bounds.getX();
    }

    public int getY() {
        return this.bounds.getY();
    }

    public int getWidth() {
        return this.bounds.getWidth();
    }

    public int getHeight() {
        return this.bounds.getHeight();
    }

    public int getCenterX() {
        // Integer halving: x 100 and width 15 give 107.
        return this.bounds.getX() + this.bounds.getWidth() / 2;
    }

    public int getCenterY() {
        return this.bounds.getY() + this.bounds.getHeight() / 2;
    }

    public void translateX(final int dx) {
        this.bounds.moveX(dx);
    }

    public void translateY(final int dy) {
        this.bounds.moveY(dy);
    }

    public int getDirection() {
        return this.direction;
    }

    public int getSpeed() {
        return this.speed;
    }

    public void setSpeed(final int speed) {
        this.speed = speed;
    }

    public boolean isPaused() {
        return this.dead;
    }

    public void setInactive(final boolean inactive) {
        this.dead = inactive;
    }

    public void reset() {
        this.speed = this.baseSpeed;
        this.animTick = 0;
        this.movedDistance = 0;
    }

    /** Puts a bullet in play at the given box, moving by (dx, dy) each update. */
    public void launch(final int type, final int damage, final int dx, final int dy, final int x, final int y, final int width, final int height) {
        this.type = type;
        this.damage = damage;
        this.velocityX = dx;
        this.velocityY = dy;
        // Vertical motion decides the direction: dx 3 and dy -2 give 0, up. Only when dy is 0 does
        // dx choose 2 or 3.
        if (dy != 0) {
            this.direction = (dy < 0) ? 0 : 1;
        }
        else {
            this.direction = (dx < 0) ? 2 : 3;
        }
        this.bounds.setBounds(x, y, width, height);
        // The origin gets the same box, so canHit is false right after launch.
        this.origin.setBounds(x, y, width, height);
        this.dead = false;
    }

    public void update() {
        this.bounds.moveX(this.velocityX);
        this.bounds.moveY(this.velocityY);
    }

    public int getDamage() {
        return this.damage;
    }

    public boolean canHit() {
        // Edges that only touch do not intersect. An 8 px wide bullet launched at x 0 with dx 4
        // still overlaps at x 4 and is clear at x 8, after two updates.
        return !this.bounds.intersects(this.origin);
    }

    /** For a bullet: idle, a free slot. */
    public boolean isAtStation() {
        return this.dead;
    }

    public Hitbox getHitBox() {
        return this.bounds;
    }

    /** Draws a bullet from the bullet row of menuImage (y 414), one cell a direction. */
    public void drawScene(final Graphics graphics, final int cameraX, final int cameraY) {
        final int x = cameraX + this.getX();
        final int y = cameraY + this.getY();
        // The clip keeps only this box. Moving the sheet left by direction * width picks the cell:
        // direction 3 with width 8 shows sheet columns 24 to 31.
        graphics.setClip(x, y, this.getWidth(), this.getHeight());
        graphics.drawImage(menuImage, x - this.direction * this.getWidth(), y - 414, Graphics.TOP | Graphics.LEFT);
    }
}
