/*
 * Runs one on-screen actor as a tick-driven state machine on a 30-pixel tile grid, and also draws
 * it. update advances the current state using the step table that setState loads, and moves the
 * actor through stepForward or stepBackward. Those check each move against tiles through
 * computeMoveDistance before shifting the bounds and body box together. Moving up also picks up
 * items, and moves open doors or use levers through ItemTable, MapRenderer and AfterDarkScreen,
 * posting text through say. Per tick, updateAt lets a type-22 actor chase a target, runs update,
 * then records blocked facings for chooseDirection to read on the next tick. spawnWithImage or
 * loadAndSetup must run before setState(3) or any move, because they create hitBox and bodyBox.
 */
package girl60;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends BaseScreen {
    /**
     * Index of the first bag slot. Slots 0 to 2 are equipped slots, which addEquipped checks, and
     * the bag scans in addItemToBag, removeItem and tryOpenDoor start here.
     */
    static final int BAG_START = 3;
    /**
     * Healing ceiling used by item code 4 in useItem. spawnWithImage sets it to the starting
     * health, and that item raises it by 15 on each use; reset leaves it unchanged.
     */
    protected int capacity = 100;
    /**
     * Level-0 frame size. setLevel scales it to 10×7 at level 1 and to 15×12 at level 2.
     */
    protected int baseFrameWidth = 5;
    protected int baseFrameHeight = 4;
    protected Image spriteSheet = null;
    protected String title;
    protected int health = 10;
    /**
     * Current action code, read by update and drawScene. setState changes it and also loads
     * stepCounter, stateLimit, stateTimer and substate for it.
     */
    protected int state = 0;
    /**
     * Sprite-sheet column shown by drawScene. In state 3 it is also the phase that isAtStation and
     * the overlay drawing read.
     */
    protected int substate = 0;
    /**
     * Counts expiries of stateTimer in the current state. setState zeroes it, and a state ends
     * once it passes stateLimit.
     */
    protected int stepCounter = 0;
    protected int stateLimit = 0;
    /**
     * Ticks left before the next step of the current state. update decrements it before testing,
     * so a value of 2 fires on the second tick.
     */
    protected int stateTimer = 2;
    /**
     * Horizontal inset that centres a cellWidth-wide frame in the bounds: with bounds width 30 and
     * cellWidth 24 it is 3.
     */
    protected int offsetX = 0;
    /**
     * Foot line in world pixels: bounds y plus height minus 3, once setPosition or
     * computeMoveDistance has run. The tile row is this value divided by 30.
     */
    protected int groundY = 0;
    protected int cellWidth = 0;
    /**
     * Cleared at the start of each update and set again only by stepForward or stepBackward, so
     * after update it tells whether this tick tried to move. updateAt uses it to decide whether to
     * refresh the direction flags.
     */
    protected boolean moving = true;
    /**
     * When set, walk (1), run (2) and action (3) restart at their end instead of returning to
     * idle.
     */
    protected boolean autoRepeat = false;
    /**
     * Ticks of invulnerability left; while positive, drawScene shows healthDelta and blinks the
     * sprite. The end of knockback sets it to 20, and item code 6 adds 114.
     */
    protected int invulnerableTimer = 0;
    /**
     * Attack box size for types 20 and 22; spawnWithImage uses 30×30 for other types.
     */
    protected int hitBoxWidth = 34;
    protected int hitBoxHeight = 25;
    /**
     * Attack area, created by spawnWithImage and placed by setState(3) from the facing.
     */
    protected Hitbox hitBox = null;
    /**
     * Square collision box as wide as the bounds. setPosition places it, and stepForward and
     * stepBackward move it by the same amounts as the bounds.
     */
    protected Hitbox bodyBox = null;
    protected int frameWidth;
    protected int frameHeight;
    /**
     * Signed change made by the last setHealth call. drawScene prints its absolute value in green
     * for gains and in red for losses.
     */
    protected int healthDelta;
    /**
     * Pointer frame 0 to 2, advanced by drawPointer.
     */
    protected int animFrame;
    /**
     * Next index that addEquipped writes to. It starts at 1 because slot 0 is filled at
     * construction.
     */
    protected int slotCount;
    /**
     * Selects the frame size in setLevel, the icon in drawHud, and the 114-pixel row band of the
     * action overlay in drawScene.
     */
    protected int level;
    /**
     * Countdown decremented once per update. drawHud draws a bar flashTimer / 3 pixels wide, so
     * the 114 set by item codes 5 and 6 fills the whole 38-pixel bar.
     */
    protected int flashTimer;
    /**
     * Item code found by the last pickup probe. It is drawn above the sprite in state 10 and
     * cleared to -1 when state 9 or 10 ends.
     */
    protected int lastItem;
    /**
     * 18 slots holding item codes, with -1 for empty.
     */
    protected int[] items;
    /**
     * Per-facing flags set by updateDirectionFlags. chooseDirection reads them so a chasing actor
     * avoids a facing it just failed to move in.
     */
    protected boolean canMoveUp;
    protected boolean canMoveDown;
    protected boolean canMoveLeft;
    protected boolean canMoveRight;
    /**
     * The facing chooseDirection refuses next time, stored as the opposite of its last choice; -1
     * refuses none.
     */
    protected int lastDirection;
    /**
     * Ticks the current message has left. paintMessageBox counts it down, not update.
     */
    protected int messageTimer;
    /**
     * Lines shown by paintMessageBox; null draws nothing.
     */
    protected String[] messages;

    /**
     * Fills the per-instance defaults and the starting inventory. The hit boxes and sprite sheet
     * stay null until spawnWithImage or loadAndSetup runs.
     */
    public GameScreen(final int type, final int x, final int y, final int width, final int height) {
        super(type, x, y, width, height);
        this.frameWidth = baseFrameWidth;
        this.frameHeight = baseFrameHeight;
        this.healthDelta = 0;
        this.animFrame = 0;
        this.slotCount = 0;
        this.level = 0;
        this.flashTimer = 0;
        this.lastItem = -1;
        this.canMoveUp = true;
        this.canMoveDown = true;
        this.canMoveLeft = true;
        this.canMoveRight = true;
        this.lastDirection = -1;
        this.messages = null;
        this.messageTimer = 0;
        super.speed = 4;
        super.baseSpeed = 4;
        // Unlike setPosition, this takes the full bottom edge without the 3-pixel lift.
        this.groundY = super.bounds.getY() + super.bounds.getHeight();
        // Slots 0 to 2 are equipped slots and slots 3 to 17 form the bag, which therefore holds 15
        // items.
        this.items = new int[18];
        for (int i = 0; i < this.items.length; ++i) {
            this.items[i] = -1;
        }
        // Slot 0 starts with item 0 and slotCount moves to 1, so the first addEquipped call writes
        // slot 1.
        this.items[0] = 0;
        ++this.slotCount;
        this.setLevel(0);
    }

    /**
     * Loads the sprite sheet from a resource path and hands it to spawnWithImage; title, type,
     * health and cellWidth pass through unchanged.
     */
    public void loadAndSetup(final String title, final int type, final String path, final int health, final int cellWidth) {
        try {
            this.spriteSheet = Image.createImage(path);
        } catch (Exception ex) {
            // On a failed load no setup happens, and hitBox and bodyBox stay null.
            return;
        }
        this.spawnWithImage(title, type, this.spriteSheet, health, cellWidth);
    }

    /**
     * Prepares the actor for play: identity, health, hit boxes, body box and the shared menu
     * image. It must run before setState(3) or any move, since those use hitBox and bodyBox.
     */
    public void spawnWithImage(final String title, final int type, final Image spriteSheet, final int health, final int cellWidth) {
        this.title = title;
        super.setType(type);
        // Capacity is set first, so the starting health also becomes the healing ceiling used by
        // item code 4.
        this.setCapacity(health);
        this.setHealth(health);
        this.cellWidth = cellWidth;
        this.offsetX = (super.bounds.getWidth() - this.cellWidth) / 2;
        super.direction = 1;
        // Forces idle even when setHealth chose state 7 for negative health. The next update then
        // switches to state 7, because health is not above 0.
        this.setState(0);
        // Types 20 and 22 get a 34×25 box that setState(3) turns upright for sideways facings.
        // Other types get a fixed 30×30 square that is only moved.
        if (this.getType() == 20 || this.getType() == 22) {
            this.hitBoxWidth = 34;
            this.hitBoxHeight = 25;
            this.hitBox = new Hitbox(this.getX(), this.getY(), this.hitBoxWidth, this.hitBoxHeight);
        }
        else {
            this.hitBoxWidth = 30;
            this.hitBoxHeight = 30;
            this.hitBox = new Hitbox(this.getX(), this.getY(), this.hitBoxWidth, this.hitBoxHeight);
        }
        // The body box is created before setPosition because setPosition moves it. Its size is set
        // afterwards; setPosition places it from the bounds, not from the box's own size.
        this.bodyBox = new Hitbox();
        this.setPosition(super.bounds.getX(), super.bounds.getY());
        final int side = super.bounds.getWidth();
        this.bodyBox.setWidth(side);
        this.bodyBox.setHeight(side);
        try {
            this.spriteSheet = spriteSheet;
            // menuImage is static and shared by every instance, so it loads only once. A load
            // failure is swallowed and leaves it null.
            if (BaseScreen.menuImage == null) {
                BaseScreen.menuImage = Image.createImage("/AfterDark/Images/Player/menu.png");
            }
        } catch (Exception ex) {}
    }

    /**
     * Advances one tick. Each state counts stateTimer down; at 0 it either takes its next step
     * with a new substate and timer or, once stepCounter exceeds stateLimit, restarts or returns
     * to idle. Movement for the state runs after that bookkeeping, in the same tick.
     */
    public void update() {
        if (this.flashTimer > 0) {
            --this.flashTimer;
        }
        // Health at 0 or below enters the dying state once, and that tick skips the pause check
        // and the invulnerability countdown. On later ticks, a paused actor only counts down
        // flashTimer.
        if (this.getHealth() <= 0 && this.getState() != 7) {
            this.setState(7);
        }
        else {
            if (super.isPaused()) {
                return;
            }
            if (this.invulnerableTimer > 0) {
                --this.invulnerableTimer;
            }
        }
        this.moving = false;
        switch (this.state) {
            // Walk. From setState(1) the timer expires every 2 ticks, giving substate 0, 2, 0 on
            // steps 1 to 3. The fourth expiry, on tick 8, passes stateLimit 3 and restarts or
            // idles.
            case 1: {
                if (--this.stateTimer <= 0) {
                    if (++this.stepCounter > this.stateLimit) {
                        if (this.autoRepeat) {
                            this.setState(1);
                        }
                        else {
                            this.requestState(0);
                        }
                    }
                    else {
                        if (this.stepCounter == 2) {
                            this.substate = 2;
                        }
                        else {
                            this.substate = 0;
                        }
                        this.stateTimer = 2;
                    }
                }
                // The step runs every tick at the current speed, including the tick on which the
                // walk ends.
                super.movedDistance = this.stepForward(super.speed, true);
                break;
            }
            // Run. The first step comes after 2 ticks and then every tick, so with stateLimit 2 it
            // ends on tick 4. It moves speed + 2 each tick, 6 at the default speed of 4.
            case 2: {
                if (--this.stateTimer <= 0) {
                    if (++this.stepCounter > this.stateLimit) {
                        if (this.autoRepeat) {
                            this.setState(2);
                        }
                        else {
                            this.requestState(0);
                        }
                    }
                    else {
                        if (this.stepCounter == 2) {
                            this.substate = 2;
                        }
                        else {
                            this.substate = 0;
                        }
                        this.stateTimer = 1;
                    }
                }
                super.movedDistance = this.stepForward(super.speed + 2, true);
                break;
            }
            // Charge. Substate goes 3, 4, 5 with 6-tick waits, holds 5 for 25 ticks, then steps
            // back through 4, 3, 2 at 3 ticks each. Step 7 passes stateLimit 6 and idles on tick
            // 50.
            case 8: {
                if (--this.stateTimer <= 0) {
                    if (++this.stepCounter > this.stateLimit) {
                        this.requestState(0);
                    }
                    else if (this.stepCounter < 4) {
                        this.stateTimer = (++this.substate == 5) ? 25 : 6;
                    }
                    else {
                        this.stateTimer = 3;
                        --this.substate;
                    }
                }
                // Only the held substate moves: at the default speed of 4 that is 8 pixels a tick
                // for 25 ticks, 200 pixels in all.
                if (this.substate == 5) {
                    super.movedDistance = this.stepForward(super.speed * 2, true);
                    break;
                }
                break;
            }
            // Knockback, pushed away from the facing without pickups, with distance shrinking as
            // the timer falls. For types other than 22 the pushes are 11, 8, 5, then 5 after the
            // step, 29 pixels in all; type 22 moves 14, 10, 6, 6. No move happens on a tick where
            // the timer expires.
            case 6: {
                if (--this.stateTimer <= 0) {
                    if (++this.stepCounter > this.stateLimit) {
                        // Ending knockback grants 20 ticks of invulnerability before returning to
                        // idle.
                        this.invulnerableTimer = 20;
                        this.requestState(0);
                    }
                    else {
                        this.substate = 1;
                        this.stateTimer = 2;
                    }
                    break;
                }
                super.movedDistance = this.stepBackward((this.getType() != 22) ? (2 + this.stateTimer * 3) : (2 + this.stateTimer * 4), false);
                break;
            }
            // Pause with no movement: 10 ticks, then 20 more, then idle, 30 ticks in all.
            case 5: {
                if (--this.stateTimer <= 0) {
                    if (++this.stepCounter > this.stateLimit) {
                        this.requestState(0);
                    }
                    else {
                        this.stateTimer = 20;
                    }
                    break;
                }
                break;
            }
            // Action. Substate runs 3, 4, 5 with 2-tick steps, except that substate 5 lasts 4
            // ticks for type 21. isAtStation and the overlay drawing key off these substates.
            case 3: {
                if (--this.stateTimer <= 0) {
                    if (++this.stepCounter > this.stateLimit) {
                        if (this.autoRepeat) {
                            this.setState(3);
                        }
                        else {
                            this.requestState(0);
                        }
                    }
                    else {
                        ++this.substate;
                        this.stateTimer = ((this.getType() == 21 && this.substate == 5) ? 4 : 2);
                    }
                    break;
                }
                break;
            }
            // Dash: moves 8 pixels on each of the first 3 ticks, 24 in all, and idles on the
            // fourth.
            case 4: {
                if (--this.stateTimer <= 0) {
                    this.requestState(0);
                }
                else {
                    super.movedDistance = this.stepForward(8, true);
                }
                break;
            }
            // Dying. For 5 ticks the actor is pushed back 17, 14, 11, 8 and 5 pixels, 55 in all.
            // It then stays put in substate 1 for two 7-tick stretches, and dead is set on tick
            // 20.
            case 7: {
                if (--this.stateTimer <= 0) {
                    if (++this.stepCounter > this.stateLimit) {
                        super.dead = true;
                    }
                    else {
                        this.substate = 1;
                        this.stateTimer = 7;
                    }
                    break;
                }
                // The push happens only before the first step.
                if (this.stepCounter > 0) {
                    break;
                }
                super.movedDistance = this.stepBackward(2 + this.stateTimer * 3, false);
                break;
            }
            // Inspect (9) and pickup (10) share this: two timer expiries, the second 4 ticks after
            // the first, then idle. Pickup starts with 15 ticks, so it lasts 19 ticks; inspect
            // lasts 8.
            case 10:
            case 9: {
                if (--this.stateTimer > 0) {
                    break;
                }
                if (++this.stepCounter > this.stateLimit) {
                    this.requestState(0);
                    // Clears lastItem after the state change, so drawScene no longer has an item
                    // to draw.
                    this.lastItem = -1;
                    break;
                }
                this.stateTimer = 4;
                break;
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        super.dead = false;
        this.autoRepeat = false;
        this.health = 10;
        this.state = 0;
        this.stepCounter = 0;
        this.stateLimit = 0;
        this.stateTimer = 0;
        this.substate = 0;
        this.groundY = 0;
        this.invulnerableTimer = 0;
        this.healthDelta = 0;
        this.animFrame = 0;
        this.flashTimer = 0;
        this.canMoveUp = true;
        this.canMoveDown = true;
        this.canMoveLeft = true;
        this.canMoveRight = true;
        this.lastDirection = -1;
        this.moving = true;
        for (int i = 0; i < this.items.length; ++i) {
            this.items[i] = -1;
        }
        this.items[0] = 0;
        this.slotCount = 1;
        this.setLevel(0);
    }

    /**
     * The foot line sits 3 px above the bottom of the bounds. With y 100 and height 30 it is
     * 127, tile row 4. The body box takes x from the bounds and y from the foot line.
     */
    public void setPosition(final int x, final int y) {
        super.bounds.setPosition(x, y);
        this.groundY = super.bounds.getY() + super.bounds.getHeight() - 3;
        // The body box top sits half the bounds width plus 6 above the foot line: with width 30
        // and a foot line of 127 that is y 106.
        this.bodyBox.setPosition(super.bounds.getX(), this.groundY - super.bounds.getWidth() / 2 - 6);
    }

    public boolean isMoving() {
        return this.moving;
    }

    public boolean isInvulnerable() {
        return this.invulnerableTimer > 0;
    }

    /**
     * Same as the pause flag. drawScene uses it to hide the pointer while paused.
     */
    public boolean isBlocked() {
        return super.isPaused();
    }

    /**
     * True only during state 3 in its middle phase. That is substate 4 for every type except 21,
     * which uses substate 5, the phase that lasts 4 ticks for it.
     */
    public boolean isAtStation() {
        if (this.getType() == 20) {
            if (this.state == 3 && this.substate == 4) {
                return true;
            }
        }
        else if (this.getType() == 21) {
            if (this.state == 3 && this.substate == 5) {
                return true;
            }
        }
        else if (this.state == 3 && this.substate == 4) {
            return true;
        }
        return false;
    }

    public Hitbox getHitBox() {
        return this.hitBox;
    }

    public Hitbox getBodyBox() {
        return this.bodyBox;
    }

    /**
     * Gate for starting actions: a new state is accepted only from idle, while idle itself is
     * always accepted. Returns whether the state was set; a request for 3 during knockback (6) is
     * refused and the knockback runs on.
     */
    public boolean requestState(final int state) {
        if (this.state == 0 || state == 0) {
            this.setState(state);
            return true;
        }
        return false;
    }

    /**
     * Enters a state and loads its step table: stateLimit steps, each after stateTimer ticks,
     * starting at substate. Re-entering the current state restarts it, which is how autoRepeat
     * loops. Codes without a case change only state and stepCounter.
     */
    public void setState(final int state) {
        this.state = state;
        this.stepCounter = 0;
        switch (state) {
            default: {
                break;
            }
            case 9: {
                this.stateLimit = 1;
                this.stateTimer = 4;
                this.substate = 3;
                break;
            }
            case 10: {
                this.stateLimit = 1;
                this.stateTimer = 15;
                this.substate = 8;
                break;
            }
            case 8: {
                this.stateLimit = 6;
                this.stateTimer = 4;
                this.substate = 2;
                break;
            }
            case 7: {
                super.animTick = 0;
                this.animFrame = 0;
                this.stateLimit = 2;
                this.stateTimer = 6;
                this.substate = 7;
                break;
            }
            case 6: {
                super.animTick = 0;
                this.animFrame = 0;
                this.stateLimit = 1;
                this.stateTimer = 4;
                this.substate = 7;
                break;
            }
            case 5: {
                this.stateLimit = 1;
                this.stateTimer = 10;
                this.substate = 2;
                break;
            }
            case 4: {
                this.stateLimit = 0;
                this.stateTimer = 4;
                this.substate = 6;
                break;
            }
            case 3: {
                // The hitbox is placed once, when the action starts, from the facing.
                // spawnWithImage must have run first because it creates hitBox. Types 20 and 22
                // swap width and height for facings 2 and 3, so the 34×25 box turns to 25×34.
                // Other types keep 30×30 and only move it.
                final int facing = super.direction;
                if (facing == 0) {
                    if (this.getType() == 20 || this.getType() == 22) {
                        // Facings 0 and 1 use setBounds, so a box left upright by a sideways
                        // facing gets back its 34×25 size. With centre (100, 100), facing 0 gives
                        // (83, 75, 34, 25) and facing 1 gives (83, 110, 34, 25).
                        this.hitBox.setBounds(this.getCenterX() - this.hitBoxWidth / 2, this.getCenterY() - this.hitBoxHeight, this.hitBoxWidth, this.hitBoxHeight);
                    }
                    else {
                        this.hitBox.setPosition(this.getCenterX() - this.hitBoxWidth / 2, this.getCenterY() - 17);
                    }
                }
                else if (facing == 1) {
                    if (this.getType() == 20 || this.getType() == 22) {
                        this.hitBox.setBounds(this.getCenterX() - this.hitBoxWidth / 2, this.getCenterY() + 10, this.hitBoxWidth, this.hitBoxHeight);
                    }
                    else {
                        this.hitBox.setPosition(this.getCenterX() - this.hitBoxWidth / 2, this.getCenterY() - 3);
                    }
                }
                else if (facing == 2) {
                    if (this.getType() == 20 || this.getType() == 22) {
                        // Sideways the box is 25 wide and 34 high, so hitBoxWidth / 2 now centres
                        // it vertically. Centre (100, 100) with facing 2 gives (72, 83, 25, 34).
                        this.hitBox.setBounds(this.getCenterX() - 28, this.getCenterY() - this.hitBoxWidth / 2, this.hitBoxHeight, this.hitBoxWidth);
                    }
                    else {
                        this.hitBox.setPosition(this.getCenterX() - this.hitBoxWidth / 2 - 10, this.getCenterY() - 13);
                    }
                }
                else if (facing == 3) {
                    if (this.getType() == 20 || this.getType() == 22) {
                        this.hitBox.setBounds(this.getCenterX() + 5, this.getCenterY() - this.hitBoxWidth / 2, this.hitBoxHeight, this.hitBoxWidth);
                    }
                    else {
                        this.hitBox.setPosition(this.getCenterX() - this.hitBoxWidth / 2 + 10, this.getCenterY() - 13);
                    }
                }
                this.stateLimit = 2;
                this.stateTimer = 2;
                this.substate = 3;
                break;
            }
            case 2: {
                this.stateLimit = 2;
                this.stateTimer = 2;
                this.substate = 1;
                break;
            }
            case 1: {
                this.stateLimit = 3;
                this.stateTimer = 2;
                this.substate = 1;
                break;
            }
            case 0: {
                this.stateLimit = 0;
                this.stateTimer = 0;
                this.substate = 0;
                break;
            }
        }
    }

    public int getState() {
        return this.state;
    }

    /**
     * Foot line as last recomputed. isPathClear measures its vertical leg from it.
     */
    public int getGroundY() {
        return this.groundY;
    }

    // Approximates the Euclidean distance without a square root
    public int approxDistance(final int x, final int y) {
        final int dx = Math.abs(this.getCenterX() - x);
        final int dy = Math.abs(this.getCenterY() - y);
        final int min = (dx >= dy) ? dy : dx;
        // Sum of the offsets minus about 0.69 of the smaller one. With dx 30 and dy 40 this gives
        // 70 - 15 - 7 + 1 = 49, against a true distance of 50.
        return dx + dy - (min >> 1) - (min >> 2) + (min >> 4);
    }

    /**
     * Facing is frozen during knockback (6) and dying (7), so stepBackward keeps pushing opposite
     * the facing held at the moment of the hit.
     */
    public void setDirection(final int direction) {
        if (this.state != 6 && this.state != 7) {
            super.direction = direction;
        }
    }

    /**
     * Records the change in healthDelta before storing. Positive health clears dead and idles, so
     * any change while alive interrupts the current action. Negative health is clamped to 0 and
     * starts dying at once; exactly 0 is stored with no state change, and update starts dying on
     * its next tick. Going from 10 to 7 gives healthDelta -3.
     */
    public void setHealth(final int health) {
        this.healthDelta = health - this.health;
        if ((this.health = health) > 0) {
            super.dead = false;
            this.setState(0);
        }
        else if (health < 0) {
            this.health = 0;
            this.setState(7);
        }
    }

    public int getHealth() {
        return this.health;
    }

    public int getCapacity() {
        return this.capacity;
    }

    public void setCapacity(final int capacity) {
        this.capacity = capacity;
    }

    /**
     * Reads a raw slot, -1 when empty. Indexes outside 0 to 17 throw
     * ArrayIndexOutOfBoundsException, as in setItem.
     */
    public int getItem(final int slot) {
        return this.items[slot];
    }

    public void setItem(final int slot, final int item) {
        this.items[slot] = item;
    }

    /**
     * Puts the item in the first empty bag slot, index 3 upward, and records it as lastItem.
     * Returns false when all 15 bag slots are taken. The same code may be stored more than once.
     */
    public boolean addItemToBag(final int item) {
        for (int i = BAG_START; i < this.items.length; ++i) {
            if (this.items[i] == -1) {
                this.items[i] = item;
                this.lastItem = item;
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the item in a slot. Code 4 raises capacity by 15 and heals 50 up to it; code 6
     * starts a 114-tick flash and adds 114 ticks of invulnerability; both empty the slot and
     * return -1. Code 5 empties the slot and returns 114. Other codes and empty slots return -1
     * and leave the slot as it is.
     */
    public int useItem(final int slot) {
        if (this.items[slot] != -1) {
            switch (this.items[slot]) {
                case 4: {
                    this.capacity += 15;
                    // With capacity 100 and health 80, capacity becomes 115 and 80 + 50 = 130
                    // exceeds it, so health is set to 115 and healthDelta is 35. setHealth also
                    // idles the actor.
                    this.setHealth((this.getHealth() + 50 <= this.capacity) ? (this.health + 50) : this.capacity);
                    break;
                }
                case 6: {
                    this.flashTimer = 114;
                    this.invulnerableTimer += 114;
                    break;
                }
                case 5: {
                    this.items[slot] = -1;
                    this.flashTimer = 114;
                    return this.flashTimer;
                }
                default: {
                    return -1;
                }
            }
            this.items[slot] = -1;
        }
        return -1;
    }

    /**
     * Empties only the first bag slot holding the code; equipped slots 0 to 2 are never touched.
     * Returns whether a match was found.
     */
    public boolean removeItem(final int item) {
        for (int i = BAG_START; i < this.items.length; ++i) {
            if (this.items[i] == item) {
                this.items[i] = -1;
                return true;
            }
        }
        return false;
    }

    /**
     * Checks all 18 slots, equipped ones included, unlike removeItem and tryOpenDoor.
     */
    public boolean hasItem(final int item) {
        for (int i = 0; i < this.items.length; ++i) {
            if (this.items[i] == item) {
                return true;
            }
        }
        return false;
    }

    public int getSlotCount() {
        return this.slotCount;
    }

    public void setSlotCount(final int slotCount) {
        this.slotCount = slotCount;
    }

    /**
     * Refuses a code already in slots 0 to 2; otherwise writes it at slotCount and advances
     * slotCount.
     */
    public boolean addEquipped(final int item) {
        for (int i = 0; i < 3; ++i) {
            if (this.items[i] == item) {
                return false;
            }
        }
        this.items[this.slotCount++] = item;
        return true;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Levels outside 0 to 2 are stored but leave the frame size as it was. With the base 5×4,
     * level 1 gives 10×7 and level 2 gives 15×12.
     */
    public void setLevel(final int level) {
        this.level = level;
        switch (level) {
            case 0: {
                this.frameWidth = this.baseFrameWidth;
                this.frameHeight = this.baseFrameHeight;
                break;
            }
            case 1: {
                this.frameWidth = this.baseFrameWidth * 2;
                this.frameHeight = this.baseFrameHeight + 3;
                break;
            }
            case 2: {
                this.frameWidth = this.baseFrameWidth * 3;
                this.frameHeight = this.baseFrameHeight + 8;
                break;
            }
        }
    }

    public int getFrameWidth() {
        return this.frameWidth;
    }

    public int getFrameHeight() {
        return this.frameHeight;
    }

    /**
     * Turns up and sets autoRepeat for every type; the other three move methods skip autoRepeat
     * for type 22. None of them starts a state: they set the facing and let a walk, run or action
     * already under way loop.
     */
    public void moveUp() {
        this.setDirection(0);
        this.setAutoRepeat(true);
    }

    public void moveLeft() {
        this.setDirection(2);
        if (this.getType() != 22) {
            this.setAutoRepeat(true);
        }
    }

    public void moveRight() {
        this.setDirection(3);
        if (this.getType() != 22) {
            this.setAutoRepeat(true);
        }
    }

    public void moveDown() {
        this.setDirection(1);
        if (this.getType() != 22) {
            this.setAutoRepeat(true);
        }
    }

    /**
     * Starts the action state for types other than 22, and only from idle, through requestState.
     */
    public void interact() {
        if (this.getType() != 22) {
            this.requestState(3);
        }
    }

    /**
     * Clearing the flag stops walking or running at once for types other than 22. An action in
     * state 3 finishes normally and then idles.
     */
    public void setAutoRepeat(final boolean autoRepeat) {
        this.autoRepeat = autoRepeat;
        if (this.getType() != 22 && !this.autoRepeat && (this.state == 1 || this.state == 2)) {
            this.setState(0);
        }
    }

    /**
     * Tile column under the sprite centre; a centre x of 75 is column 2.
     */
    public int getTileX() {
        return this.getCenterX() / 30;
    }

    /**
     * Tile row of the foot line, computed from the bounds directly so it does not depend on
     * groundY being current.
     */
    public int getTileY() {
        return (super.bounds.getY() + super.bounds.getHeight() - 3) / 30;
    }

    public int getCurrentTile() {
        return MapRenderer.getEffectiveTile(this.getTileX(), this.getTileY());
    }

    /**
     * Returns true when the cell has no lock (lockAt gives -1) or when a bag slot holds the key
     * code. In the second case it opens the door for the current map and posts a two-line message
     * for 20 ticks. The key stays in the bag, and equipped slots 0 to 2 are not searched.
     */
    public boolean tryOpenDoor(final int col, final int row) {
        final int key = ItemTable.lockAt(col, row);
        if (key == -1) {
            return true;
        }
        for (int i = BAG_START; i < this.items.length; ++i) {
            if (this.getItem(i) == key) {
                ItemTable.openDoor(ItemTable.getMapId(), col, row);
                this.say(new String[] { "\u4f60\u6253\u5f00\u4e86\u8fd9\u95e8", "\u7528 " + ItemTable.getItemName(key) }, 20);
                return true;
            }
        }
        return false;
    }

    public boolean tryInteractTile(final int tile, final int col, final int row) {
        // tile is the tile value written on success. Lever probes pass -1.
        if (this.tryOpenDoor(col, row)) {
            MapRenderer.setEffectiveTile(tile, col, row);
            return true;
        }
        // Only locked cells reach here, because tryOpenDoor returns true for unlocked ones. Key
        // code 20 gets its own fixed 30-tick text; other keys get a 30-tick text that names the
        // missing item.
        final int key = ItemTable.lockAt(col, row);
        if (key == 20) {
            final String[] messages = { "\u95e8\u5173\u7740\uff0c\u6211\u4e0d\u80fd", "\u7528\u94a5\u5319\u6253\u5f00\u5b83\u3002" };
            this.say(messages, 30);
        }
        else if (key != -1) {
            this.say(new String[] { "\u95e8\u88ab\u9501\u7740\u3002", "\u6211\u9700\u8981\u53bb\u627e" + ItemTable.getItemName(key) }, 30);
        }
        return false;
    }

    /**
     * Codes 0 and 1 move y (minus, plus) and 2 and 3 move x (minus, plus). The body box moves
     * with the sprite. Returns the distance actually moved, or -1 for an unknown direction, which
     * updateDirectionFlags treats as blocked.
     */
    public int stepForward(final int distance, final boolean interact) {
        // moving is set even when the probe returns 0, so updateAt still refreshes the direction
        // flags after a blocked attempt.
        this.moving = true;
        int moved = 0;
        switch (super.direction) {
            case 0: {
                // The probe may shorten the distance and, with interact set, trigger pickups,
                // doors and levers before the sprite moves.
                moved = this.computeMoveDistance(distance, 0, interact);
                this.translateY(-moved);
                this.bodyBox.moveY(-moved);
                break;
            }
            case 2: {
                moved = this.computeMoveDistance(distance, 2, interact);
                this.translateX(-moved);
                this.bodyBox.moveX(-moved);
                break;
            }
            case 1: {
                moved = this.computeMoveDistance(distance, 1, interact);
                this.translateY(moved);
                this.bodyBox.moveY(moved);
                break;
            }
            case 3: {
                moved = this.computeMoveDistance(distance, 3, interact);
                this.translateX(moved);
                this.bodyBox.moveX(moved);
                break;
            }
            default: {
                return -1;
            }
        }
        return moved;
    }

    /**
     * Mirror of stepForward: each facing probes and moves toward the opposite side, so facing 0
     * moves y plus. Both calls in update pass interact false, so knockback and dying never pick up
     * items or open doors.
     */
    public int stepBackward(final int distance, final boolean interact) {
        this.moving = true;
        int moved = 0;
        switch (super.direction) {
            case 0: {
                moved = this.computeMoveDistance(distance, 1, interact);
                this.translateY(moved);
                this.bodyBox.moveY(moved);
                break;
            }
            case 2: {
                moved = this.computeMoveDistance(distance, 3, interact);
                this.translateX(moved);
                this.bodyBox.moveX(moved);
                break;
            }
            case 1: {
                moved = this.computeMoveDistance(distance, 0, interact);
                this.translateY(-moved);
                this.bodyBox.moveY(-moved);
                break;
            }
            case 3: {
                moved = this.computeMoveDistance(distance, 2, interact);
                this.translateX(-moved);
                this.bodyBox.moveX(-moved);
                break;
            }
            default: {
                return -1;
            }
        }
        return moved;
    }

    /**
     * Returns false only when both legs toward (x, y) are unobstructed: the horizontal leg from
     * centerX, then the vertical leg from the foot line. A blocked horizontal leg returns true.
     */
    public boolean isPathClear(final int x, final int y) {
        // Probes only, because interact is false. The horizontal leg starts at centerX but the
        // vertical one at the foot line, so y is compared with the foot line, not the centre. With
        // centerX 100 and x 160, the rightward probe asks for 60 pixels and passes only if all 60
        // are allowed.
        final int dx = this.getCenterX() - x;
        if (dx < 0) {
            final int rightward = -dx;
            if (this.computeMoveDistance(rightward, 3, false) >= rightward) {
                final int dy = this.getGroundY() - y;
                if (dy < 0) {
                    final int downward = -dy;
                    return this.computeMoveDistance(downward, 1, false) < downward;
                }
                return this.computeMoveDistance(dy, 0, false) < dy;
            }
        }
        else if (this.computeMoveDistance(dx, 2, false) >= dx) {
            final int dy = this.getGroundY() - y;
            if (dy < 0) {
                final int downward = -dy;
                return this.computeMoveDistance(downward, 1, false) < downward;
            }
            return this.computeMoveDistance(dy, 0, false) < dy;
        }
        return true;
    }

    // Returns how far the sprite may move toward the given side before a tile blocks it;
    // when interact is set, tiles and items reached on the way are also interacted with
    public int computeMoveDistance(int distance, int side, final boolean interact) {
        // The probe is the bounds narrowed to 2 pixels inside each side, at the foot line: a width
        // of 30 gives a half-width of 13. groundY is refreshed here, so even a pure probe updates
        // it.
        final int halfWidth = super.bounds.getWidth() / 2 - 2;
        final int footOffset = super.bounds.getHeight() - 3;
        final int centerX = this.getCenterX();
        this.groundY = super.bounds.getY() + footOffset;
        try {
            // Sides match stepForward: 0 up, 1 down, 2 left, 3 right. Each side first tests the
            // tiles at the probe, then scans further tiles toward the target.
            switch (side) {
                case 0: {
                    final int left = centerX - halfWidth;
                    final int right = centerX + halfWidth;
                    final int leftCol = left / 30;
                    final int rightCol = right / 30;
                    int row = this.groundY / 30;
                    final int leftTile = MapRenderer.getEffectiveTile(leftCol, row);
                    final int rightTile = MapRenderer.getEffectiveTile(rightCol, row);
                    // Moving up, a tile's limit is its row's bottom edge pulled up by
                    // getTileType(tile, 0). If that returned 10 in row 4, the limit would be 150 -
                    // 10 = 140.
                    int rowEdge = (row + 1) * 30;
                    final int leftLimit = rowEdge - MapRenderer.getTileType(leftTile, side);
                    final int rightLimit = rowEdge - MapRenderer.getTileType(rightTile, side);
                    // Example: a foot line of 127, a limit of 120 and a distance of 10 give a
                    // target of 117. The limit lies between them, so if the probe overlaps the
                    // tile the answer is 7 and the sprite stops on the limit.
                    final int target = this.groundY - distance;
                    if (target <= rightLimit && this.groundY >= rightLimit && rightTile != -1) {
                        final int inset = MapRenderer.getTileType(rightTile, 3);
                        // A tile's blocking span starts getTileType(tile, 3) pixels in from the
                        // column's left edge and runs 30 minus that minus getTileType(tile, 2)
                        // pixels; a span of 0 or less never blocks.
                        final int span = 30 - MapRenderer.getTileType(rightTile, 2) - inset;
                        if (span > 0) {
                            final int spanStart = inset + rightCol * 30;
                            final int spanEnd = spanStart + span;
                            // The four-part test holds exactly when the open intervals (left,
                            // right) and (spanStart, spanEnd) overlap, since each later clause
                            // implies the first.
                            if (left < spanEnd && right > spanStart || left > spanStart && right < spanEnd
                                    || left < spanStart && right > spanStart || left < spanEnd && right > spanEnd) {
                                return this.groundY - rightLimit;
                            }
                        }
                    }
                    // The left tile is tested only when the probe spans two columns; otherwise it
                    // is the tile already tested.
                    if (target <= leftLimit && this.groundY >= leftLimit && leftCol != rightCol && leftTile != -1) {
                        final int inset = MapRenderer.getTileType(leftTile, 3);
                        final int span = 30 - inset - MapRenderer.getTileType(leftTile, 2);
                        if (span > 0) {
                            final int spanStart = inset + leftCol * 30;
                            final int spanEnd = spanStart + span;
                            if (left < spanEnd && right > spanStart || left > spanStart && right < spanEnd
                                    || left < spanStart && right > spanStart || left < spanEnd && right > spanEnd) {
                                return this.groundY - leftLimit;
                            }
                        }
                    }
                    // When the target lies in a higher row, rows are scanned upward one at a time,
                    // and the scan returns the full distance once it passes the target's row.
                    final int targetRow = target / 30;
                    if (row != targetRow) {
                        int nextRightTile;
                        int nextRightLimit;
                        do {
                            if (--row < targetRow) {
                                return distance;
                            }
                            final int nextLeftTile = MapRenderer.getEffectiveTile(leftCol, row);
                            nextRightTile = MapRenderer.getEffectiveTile(rightCol, row);
                            rowEdge -= 30;
                            final int nextLeftLimit = rowEdge - MapRenderer.getTileType(nextLeftTile, side);
                            nextRightLimit = rowEdge - MapRenderer.getTileType(nextRightTile, side);
                            // Pickups and openings happen only on a real step (interact), only for
                            // types 20 and 21, and only when the probe sits inside one column. A
                            // sprite straddling two columns collects nothing.
                            if (interact && (this.getType() == 20 || this.getType() == 21) && leftCol == rightCol) {
                                final int objectTile = MapRenderer.getEffectiveTile(leftCol, row);
                                if (MapRenderer.isDoorTile(objectTile)) {
                                    this.tryInteractTile(objectTile + 1, leftCol, row);
                                }
                                else {
                                    // lastItem takes the result of itemAt for each scanned row, -1
                                    // included, so it reflects the last cell probed.
                                    this.lastItem = ItemTable.itemAt(leftCol, row);
                                    // Codes 17 and 18 are always written back to the cell with
                                    // putItem. They still show the pickup pose and message and
                                    // raise their events.
                                    if (this.lastItem != 17 && this.lastItem != 18) {
                                        if (this.lastItem != -1) {
                                            boolean stored;
                                            // Codes below 3 go to equipped slots and count as
                                            // stored. Other codes go to the bag and are written
                                            // back to the cell when the bag is full.
                                            if (this.lastItem < 3) {
                                                this.addEquipped(this.lastItem);
                                                stored = true;
                                            }
                                            else {
                                                stored = this.addItemToBag(this.lastItem);
                                            }
                                            if (!stored) {
                                                ItemTable.putItem(this.lastItem, leftCol, row);
                                            }
                                            // The pickup state starts even when the item did not
                                            // fit, but a container tile advances to its next tile
                                            // value only for a stored item.
                                            this.setState(10);
                                            if (MapRenderer.isContainer(objectTile) && stored) {
                                                MapRenderer.setEffectiveTile(objectTile + 1, leftCol, row);
                                            }
                                            this.say(new String[] { ItemTable.itemDescription(this.lastItem), ItemTable.getItemName(this.lastItem) }, 30);
                                            // Some codes raise a game event or register a door in
                                            // ItemTable. The last branch opens a door and raises
                                            // an event once codes 14, 15 and 16 are all held,
                                            // whichever of them arrived last.
                                            if (this.lastItem == 0) {
                                                AfterDarkScreen.triggerEvent(3);
                                            }
                                            else if (this.lastItem == 7) {
                                                ItemTable.addDoor(7, 11, 4, 7);
                                            }
                                            else if (this.lastItem == 8) {
                                                ItemTable.addDoor(8, 12, 8, 2);
                                            }
                                            else if (this.lastItem == 9) {
                                                ItemTable.addDoor(10, 14, 5, 6);
                                            }
                                            else if ((this.lastItem == 14 || this.lastItem == 16 || this.lastItem == 15) && this.hasItem(14) && this.hasItem(16) && this.hasItem(15)) {
                                                ItemTable.openDoor(3, 7, 0);
                                                AfterDarkScreen.triggerEvent(98);
                                            }
                                        }
                                        else if (MapRenderer.isInspectable(objectTile)) {
                                            this.setState(9);
                                        }
                                    }
                                    else {
                                        ItemTable.putItem(this.lastItem, leftCol, row);
                                        this.setState(10);
                                        this.say(new String[] { ItemTable.itemDescription(this.lastItem), ItemTable.getItemName(this.lastItem) }, 30);
                                        if (this.lastItem == 17) {
                                            AfterDarkScreen.triggerEvent(30);
                                        }
                                        else if (this.lastItem == 18) {
                                            AfterDarkScreen.triggerEvent(31);
                                        }
                                    }
                                }
                            }
                            // A blocking tile in a scanned row ends the scan. It stops the sprite
                            // at the tile's limit only when that limit lies between the foot line
                            // and the target; otherwise the full distance is returned.
                            if (nextRightTile != -1) {
                                final int inset = MapRenderer.getTileType(nextRightTile, 3);
                                final int span = 30 - MapRenderer.getTileType(nextRightTile, 2) - inset;
                                if (span > 0) {
                                    final int spanStart = inset + rightCol * 30;
                                    final int spanEnd = spanStart + span;
                                    if (left < spanEnd && right > spanStart || left > spanStart && right < spanEnd
                                            || left < spanStart && right > spanStart || left < spanEnd && right > spanEnd) {
                                        return (this.groundY >= nextRightLimit && target <= nextRightLimit) ? (this.groundY - nextRightLimit) : distance;
                                    }
                                }
                            }
                            if (leftCol != rightCol && nextLeftTile != -1) {
                                final int inset = MapRenderer.getTileType(nextLeftTile, 3);
                                final int span = 30 - inset - MapRenderer.getTileType(nextLeftTile, 2);
                                if (span > 0) {
                                    final int spanStart = inset + leftCol * 30;
                                    final int spanEnd = spanStart + span;
                                    if (left < spanEnd && right > spanStart || left > spanStart && right < spanEnd
                                            || left < spanStart && right > spanStart || left < spanEnd && right > spanEnd) {
                                        return (this.groundY >= nextLeftLimit && target <= nextLeftLimit) ? (this.groundY - nextLeftLimit) : distance;
                                    }
                                }
                            }
                            // A door tile also ends the scan, and the sprite reaches it only up to
                            // its limit.
                            if (MapRenderer.isDoorTile(nextLeftTile)) {
                                return (nextLeftLimit < target) ? distance : (this.groundY - nextLeftLimit);
                            }
                        } while (!MapRenderer.isDoorTile(nextRightTile));
                        return (nextRightLimit < target) ? distance : (this.groundY - nextRightLimit);
                    }
                    return distance;
                }
                // Moving down mirrors moving up, with limits measured from the row's top edge plus
                // getTileType(tile, 1), and a block stops one pixel short of the limit. Door tiles
                // in the foot line's row are checked first, for both columns, before the span
                // tests.
                case 1: {
                    final int left = centerX - halfWidth;
                    final int right = centerX + halfWidth;
                    final int leftCol = left / 30;
                    final int rightCol = right / 30;
                    int row = this.groundY / 30;
                    final int leftTile = MapRenderer.getEffectiveTile(leftCol, row);
                    final int rightTile = MapRenderer.getEffectiveTile(rightCol, row);
                    int rowTop = row * 30;
                    final int leftLimit = rowTop + MapRenderer.getTileType(leftTile, side);
                    final int rightLimit = rowTop + MapRenderer.getTileType(rightTile, side);
                    final int target = this.groundY + distance;
                    if (MapRenderer.isDoorTile(leftTile)) {
                        // Example: a row top of 120 and a door value of 10 give a limit of 130. A
                        // foot line of 127 with distance 4 targets 131, past the limit, so the
                        // move is 130 - 127 - 1 = 2.
                        return (leftLimit > target) ? distance : (leftLimit - this.groundY - 1);
                    }
                    if (MapRenderer.isDoorTile(rightTile)) {
                        return (rightLimit > target) ? distance : (rightLimit - this.groundY - 1);
                    }
                    if (rightTile != -1) {
                        final int inset = MapRenderer.getTileType(rightTile, 3);
                        final int span = 30 - MapRenderer.getTileType(rightTile, 2) - inset;
                        if (span > 0) {
                            final int spanStart = inset + rightCol * 30;
                            final int spanEnd = spanStart + span;
                            if (left < spanEnd && right > spanStart || left > spanStart && right < spanEnd
                                    || left < spanStart && right > spanStart || left < spanEnd && right > spanEnd) {
                                if (target >= rightLimit) {
                                    if (interact && (this.getType() == 20 || this.getType() == 21) && leftCol == rightCol && MapRenderer.isDoorTile(rightTile)) {
                                        this.tryInteractTile(rightTile + 1, leftCol, row);
                                    }
                                    return rightLimit - this.groundY - 1;
                                }
                                return distance;
                            }
                        }
                    }
                    if (leftCol != rightCol && leftTile != -1) {
                        final int inset = MapRenderer.getTileType(leftTile, 3);
                        final int span = 30 - inset - MapRenderer.getTileType(leftTile, 2);
                        if (span > 0) {
                            final int spanStart = inset + leftCol * 30;
                            final int spanEnd = spanStart + span;
                            if (left < spanEnd && right > spanStart || left > spanStart && right < spanEnd
                                    || left < spanStart && right > spanStart || left < spanEnd && right > spanEnd) {
                                if (target >= leftLimit) {
                                    return leftLimit - this.groundY - 1;
                                }
                                return distance;
                            }
                        }
                    }
                    // Rows below are scanned down to the target's row. Unlike moving up, this scan
                    // has no pickups and no door stop.
                    final int targetRow = target / 30;
                    if (row == targetRow) {
                        return distance;
                    }
                    while (++row <= targetRow) {
                        final int nextLeftTile = MapRenderer.getEffectiveTile(leftCol, row);
                        final int nextRightTile = MapRenderer.getEffectiveTile(rightCol, row);
                        rowTop += 30;
                        final int nextLeftLimit = rowTop + MapRenderer.getTileType(nextLeftTile, side);
                        final int nextRightLimit = rowTop + MapRenderer.getTileType(nextRightTile, side);
                        if (nextRightTile != -1) {
                            final int inset = MapRenderer.getTileType(nextRightTile, 3);
                            final int span = 30 - MapRenderer.getTileType(nextRightTile, 2) - inset;
                            if (span > 0) {
                                final int spanStart = inset + rightCol * 30;
                                final int spanEnd = spanStart + span;
                                if (left < spanEnd && right > spanStart || left > spanStart && right < spanEnd
                                        || left < spanStart && right > spanStart || left < spanEnd && right > spanEnd) {
                                    return (target < nextRightLimit) ? distance : (nextRightLimit - this.groundY - 1);
                                }
                            }
                        }
                        if (leftCol != rightCol && nextLeftTile != -1) {
                            final int inset = MapRenderer.getTileType(nextLeftTile, 3);
                            final int span = 30 - inset - MapRenderer.getTileType(nextLeftTile, 2);
                            if (span > 0) {
                                final int spanStart = inset + leftCol * 30;
                                final int spanEnd = spanStart + span;
                                if (left < spanEnd && right > spanStart || left > spanStart && right < spanEnd
                                        || left < spanStart && right > spanStart || left < spanEnd && right > spanEnd) {
                                    return (target < nextLeftLimit) ? distance : (nextLeftLimit - this.groundY - 1);
                                }
                            }
                        }
                    }
                    return distance;
                }
                // Moving left probes only the left edge in the foot line's row, so one tile per
                // column is tested. A column's limit is its right edge pulled in by
                // getTileType(tile, 2).
                case 2: {
                    final int left = centerX - halfWidth;
                    int col = left / 30;
                    final int row = this.groundY / 30;
                    final int tile = MapRenderer.getEffectiveTile(col, row);
                    int colEdge = (col + 1) * 30;
                    final int limit = colEdge - MapRenderer.getTileType(tile, side);
                    final int target = left - distance;
                    // A tile blocks when its limit lies at or left of the probe edge. If the limit
                    // is within reach the sprite stops on it, unless the foot line falls outside a
                    // non-door tile's vertical band (set by getTileType(tile, 0) from the bottom
                    // and getTileType(tile, 1) from the top); then the full distance is allowed.
                    if (tile != -1 && limit <= left) {
                        if (limit >= target) {
                            if (!MapRenderer.isDoorTile(tile)) {
                                final int rowTop = row * 30;
                                final int bottomInset = MapRenderer.getTileType(tile, 0);
                                if (bottomInset < 30 && this.groundY > rowTop + 30 - bottomInset) {
                                    return distance;
                                }
                                if (MapRenderer.getTileType(tile, 1) < 30) {
                                    final int top = rowTop + MapRenderer.getTileType(tile, 1);
                                    if (this.groundY < top) {
                                        return distance;
                                    }
                                }
                            }
                            // Lever tiles are used only on a real step by type 20 or 21, and
                            // tryInteractTile receives -1 as the tile value.
                            if (interact && (this.getType() == 20 || this.getType() == 21) && MapRenderer.isLeverTile(tile)) {
                                this.tryInteractTile(-1, col, row);
                            }
                            return left - limit;
                        }
                        final int rowTop = row * 30;
                        final int lower = rowTop + 30 - MapRenderer.getTileType(tile, 0);
                        final int upper = rowTop + MapRenderer.getTileType(tile, 1);
                        if (this.groundY < lower && this.groundY > upper) {
                            return (left - limit <= distance) ? (left - limit) : distance;
                        }
                    }
                    // Further columns are scanned leftward to the target's column under the same
                    // rules.
                    final int targetCol = target / 30;
                    if (col == targetCol) {
                        return distance;
                    }
                    while (--col >= targetCol) {
                        final int nextTile = MapRenderer.getEffectiveTile(col, row);
                        colEdge -= 30;
                        final int nextLimit = colEdge - MapRenderer.getTileType(nextTile, side);
                        if (nextTile != -1 && nextLimit <= left) {
                            if (nextLimit >= target) {
                                if (!MapRenderer.isDoorTile(nextTile)) {
                                    final int rowTop = row * 30;
                                    final int bottomInset = MapRenderer.getTileType(nextTile, 0);
                                    if (bottomInset < 30 && this.groundY > rowTop + 30 - bottomInset) {
                                        return distance;
                                    }
                                    if (MapRenderer.getTileType(nextTile, 1) < 30) {
                                        final int top = rowTop + MapRenderer.getTileType(nextTile, 1);
                                        if (this.groundY < top) {
                                            return distance;
                                        }
                                    }
                                }
                                if (interact && (this.getType() == 20 || this.getType() == 21) && MapRenderer.isLeverTile(nextTile)) {
                                    this.tryInteractTile(-1, col, row);
                                }
                                return left - nextLimit;
                            }
                            final int rowTop = row * 30;
                            final int lower = rowTop + 30 - MapRenderer.getTileType(nextTile, 0);
                            final int upper = rowTop + MapRenderer.getTileType(nextTile, 1);
                            if (this.groundY < lower && this.groundY > upper) {
                                return (left - nextLimit <= distance) ? (left - nextLimit) : distance;
                            }
                        }
                    }
                    return distance;
                }
                // Moving right mirrors moving left from the right edge, with the limit at the
                // column's left edge plus getTileType(tile, 3), stopping one pixel short of it. A
                // limit of 95 with a right edge of 90 allows 4.
                case 3: {
                    final int right = centerX + halfWidth;
                    int col = right / 30;
                    final int row = this.groundY / 30;
                    final int tile = MapRenderer.getEffectiveTile(col, row);
                    int colStart = col * 30;
                    final int limit = colStart + MapRenderer.getTileType(tile, side);
                    final int target = right + distance;
                    if (tile != -1 && limit >= right) {
                        if (limit <= target) {
                            if (!MapRenderer.isDoorTile(tile)) {
                                final int rowTop = row * 30;
                                final int bottomInset = MapRenderer.getTileType(tile, 0);
                                if (bottomInset < 30 && this.groundY > rowTop + 30 - bottomInset) {
                                    return distance;
                                }
                                if (MapRenderer.getTileType(tile, 1) < 30) {
                                    final int top = rowTop + MapRenderer.getTileType(tile, 1);
                                    if (this.groundY < top) {
                                        return distance;
                                    }
                                }
                            }
                            if (interact && (this.getType() == 20 || this.getType() == 21) && MapRenderer.isLeverTile(tile)) {
                                this.tryInteractTile(-1, col, row);
                            }
                            return limit - right - 1;
                        }
                        final int rowTop = row * 30;
                        final int lower = rowTop + 30 - MapRenderer.getTileType(tile, 0);
                        final int upper = rowTop + MapRenderer.getTileType(tile, 1);
                        if (this.groundY < lower && this.groundY > upper) {
                            return (limit - right - 1 <= distance) ? (limit - right - 1) : distance;
                        }
                    }
                    final int targetCol = target / 30;
                    if (col == targetCol) {
                        return distance;
                    }
                    while (++col <= targetCol) {
                        final int nextTile = MapRenderer.getEffectiveTile(col, row);
                        colStart += 30;
                        final int nextLimit = colStart + MapRenderer.getTileType(nextTile, side);
                        if (nextTile != -1 && nextLimit >= right) {
                            if (nextLimit <= target) {
                                if (!MapRenderer.isDoorTile(nextTile)) {
                                    final int rowTop = row * 30;
                                    final int bottomInset = MapRenderer.getTileType(nextTile, 0);
                                    if (bottomInset < 30 && this.groundY > rowTop + 30 - bottomInset) {
                                        return distance;
                                    }
                                    if (MapRenderer.getTileType(nextTile, 1) < 30) {
                                        final int top = rowTop + MapRenderer.getTileType(nextTile, 1);
                                        if (this.groundY < top) {
                                            return distance;
                                        }
                                    }
                                }
                                if (interact && (this.getType() == 20 || this.getType() == 21) && MapRenderer.isLeverTile(nextTile)) {
                                    this.tryInteractTile(-1, col, row);
                                }
                                return nextLimit - right - 1;
                            }
                            final int rowTop = row * 30;
                            final int lower = rowTop + 30 - MapRenderer.getTileType(nextTile, 0);
                            final int upper = rowTop + MapRenderer.getTileType(nextTile, 1);
                            if (this.groundY < lower && this.groundY > upper) {
                                return (nextLimit - right - 1 <= distance) ? (nextLimit - right - 1) : distance;
                            }
                        }
                    }
                    return distance;
                }
                default: {
                    return distance;
                }
            }
        }
        catch (Exception ex) {
            return distance;
        }
    }

    /**
     * Replaces any current message. The timer is counted down once per paintMessageBox call.
     */
    public void say(final String[] messages, final int messageTimer) {
        this.messageTimer = messageTimer;
        this.messages = messages;
    }

    public int getMessageTimer() {
        return this.messageTimer;
    }

    /**
     * Height is twice the padding plus the larger of minHeight and the text height. With a
     * 12-pixel font, 3 lines and padding 4 it is 36 + 8 = 44; the image argument is not read.
     */
    public int getMessageBoxHeight(final Image image, final String[] lines, final int minHeight, final int padding) {
        if (lines == null) {
            return 0;
        }
        final int height = AfterDarkScreen.font.getHeight();
        return padding * 2 + ((minHeight > height * lines.length) ? minHeight : (height * lines.length));
    }

    public void drawMessageBox(final Graphics graphics) {
        // Anchors the box so its bottom sits at y 208, with a 24×24 portrait and red text
        // (0xFF0000) on white (0xFFFFFF). For a 44-pixel box the top is at 164.
        this.paintMessageBox(graphics, this.messages, 0, 208 - this.getMessageBoxHeight(this.spriteSheet, this.messages, 24, 4), 24, 24, 4, 16711680, 16777215);
    }

    public void paintMessageBox(final Graphics graphics, final String[] lines, final int x, final int y, final int portraitWidth, final int portraitHeight, final int padding, final int textColor, final int fillColor) {
        // Each call counts messageTimer down by one, but whether the box is drawn depends only on
        // lines, not on the timer.
        if (this.messageTimer > 0) {
            --this.messageTimer;
        }
        if (lines == null) {
            return;
        }
        final int height = AfterDarkScreen.font.getHeight();
        final int messageBoxHeight = this.getMessageBoxHeight(this.spriteSheet, lines, portraitHeight, padding);
        graphics.setClip(x, y, Constants.SCREEN_WIDTH, messageBoxHeight);
        // 255 is blue: a 2 px border, then the fill in fillColor and the text in textColor.
        graphics.setColor(255);
        graphics.fillRect(x, y, Constants.SCREEN_WIDTH, messageBoxHeight);
        graphics.setColor(fillColor);
        graphics.fillRect(x + 2, y + 2, Constants.SCREEN_WIDTH - 4, messageBoxHeight - 4);
        graphics.setColor(textColor);
        for (int i = 0; i < lines.length; ++i) {
            graphics.drawString(lines[i], x + padding * 2 + portraitWidth, y + padding + height * i, 20);
        }
        // The portrait is a portraitWidth × portraitHeight clip inside the padding, and the text
        // starts to its right.
        graphics.setClip(x + padding, y + padding, portraitWidth, portraitHeight);
        // The offsets place sheet pixel (192, 72) at the clip's corner, the same portrait drawHud
        // uses.
        graphics.drawImage(this.spriteSheet, x - 192 + padding, y - 72 + padding, 20);
    }

    /**
     * Draws one 21×21 icon from menuImage. Item codes are grouped onto shared columns, for example
     * 7, 8 and 9 all use column 7, drawn at x - 147. The row comes from the y offset: 342 for type
     * 20 with columns 0 to 2, and 363 otherwise. Code 19 is drawn as column 0 in the type-20 row
     * for every type.
     */
    public void drawItemIcon(final Graphics graphics, final int item, final int x, final int y) {
        int column = item;
        int type = this.getType();
        switch (column) {
            case 10:
            case 11:
            case 12:
            case 13: {
                column = 3;
                break;
            }
            case 7:
            case 8:
            case 9: {
                column = 7;
                break;
            }
            case 14:
            case 15:
            case 16: {
                column = 8;
                break;
            }
            case 17:
            case 18: {
                column = 5;
                break;
            }
            case 19: {
                column = 0;
                type = 20;
                break;
            }
        }
        graphics.setClip(x, y, 21, 21);
        graphics.drawImage(BaseScreen.menuImage, x - column * 21, (type == 20 && column < 3) ? (y - 342) : (y - 363), 20);
    }

    /**
     * Draws a 176×30 strip: a black 38×5 bar with a blue part flashTimer / 3 wide, the strip
     * background from menuImage at row 384, the portrait, the icon for level, and health in red. A
     * flashTimer of 57 fills 19 pixels of the bar.
     */
    public void drawHud(final Graphics graphics, final int x, final int y) {
        graphics.setClip(x, y, 176, 30);
        graphics.setColor(0);
        graphics.fillRect(x + 96, y + 16, 38, 5);
        graphics.setColor(255);
        graphics.fillRect(x + 96, y + 16, this.flashTimer / 3, 5);
        graphics.drawImage(BaseScreen.menuImage, x, y - 384, 20);
        graphics.setClip(x + 3, y + 3, 24, 24);
        // A clip at x + 3 with offset 189 puts sheet pixel (192, 72) at the clip corner.
        graphics.drawImage(this.spriteSheet, x - 189, y - 69, 20);
        if (this.getSlotCount() > 0) {
            // level is passed as the item code, so levels 0 to 2 show icon columns 0 to 2.
            this.drawItemIcon(graphics, this.level, x + 149, y + 5);
        }
        graphics.setClip(x, y, 176, 30);
        graphics.setColor(16711680);
        graphics.drawString(String.valueOf(this.health), x + 65, y + 10, 20);
    }

    public void drawPointer(final Graphics graphics, final int style, final int offsetX, final int offsetY) {
        // Frames cycle 0, 1, 2, advancing every 2 calls, or every 3 when style is 40. The cell is
        // centred with 25 / 2 = 12.
        final int delay = (style == 40) ? 2 : 1;
        if (++super.animTick > delay) {
            super.animTick = 0;
            if (this.animFrame < 2) {
                ++this.animFrame;
            }
            else {
                this.animFrame = 0;
            }
        }
        final int x = offsetX + this.getCenterX() - 25 / 2;
        final int y = offsetY + this.getCenterY() - 25 / 2;
        graphics.setClip(x, y, 25, 25);
        // Frames lie side by side 25 pixels apart starting at x 114, and style picks a 25-pixel
        // row below y 268.
        graphics.drawImage(BaseScreen.menuImage, x - this.animFrame * 25 - 114, y - style * 25 - 268, 20);
    }

    /**
     * Draws the actor at a camera offset. Sprite-sheet rows follow the facing for facings 0 to 2,
     * facing 3 mirrors row 2 with FLIP_HORIZONTAL, and columns follow substate. States 5, 8 and 9
     * and the later part of dying use row 3; pickup uses row 1 with the item icon above; the
     * action state can add a 38×38 overlay from menuImage.
     */
    public void drawScene(final Graphics graphics, final int cameraX, final int cameraY) {
        graphics.setClip(0, 0, Constants.SCREEN_WIDTH, 220);
        graphics.setColor(255, 255, 255);
        // A 108×17 rounded white box behind the red prompt at the top left, drawn on every call.
        graphics.fillRoundRect(3, 2, (4 << 5) - 20, (4 << 2) + 1, 10, 10);
        graphics.setColor(255, 0, 0);
        graphics.drawString("\u6309#\u952e\u8d2d\u4e70\u7269\u54c1", 3, 3, 20);
        final int rowHeight = super.bounds.getHeight();
        int x = cameraX + super.bounds.getX() + this.offsetX;
        int y = cameraY + super.bounds.getY();
        // While invulnerable, the health change is printed above the sprite, and the sprite is
        // skipped on odd timer values so it blinks every other tick.
        if (this.invulnerableTimer > 0) {
            graphics.setColor((this.healthDelta >= 0) ? 65280 : 16711680);
            graphics.setClip(0, 0, Constants.SCREEN_WIDTH, Constants.PLAY_HEIGHT);
            graphics.drawString(String.valueOf(Math.abs(this.healthDelta)), x + cellWidth / 2, y - 11, 20);
            if (this.invulnerableTimer % 2 > 0) {
                return;
            }
        }
        switch (this.state) {
            default: {
                // Idle and unlisted states show column 0 of the facing's row.
                graphics.setClip(x, y, cellWidth, rowHeight);
                if (super.direction != 3) {
                    graphics.drawImage(this.spriteSheet, x, y - super.direction * rowHeight, 20);
                    break;
                }
                final DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
                directGraphics.drawImage(this.spriteSheet, x - this.spriteSheet.getWidth() + cellWidth, y - 2 * rowHeight, 20, DirectGraphics.FLIP_HORIZONTAL);
                break;
            }
            case 1:
            case 2:
            case 4: {
                graphics.setClip(x, y, cellWidth, rowHeight);
                if (super.direction != 3) {
                    graphics.drawImage(this.spriteSheet, x - this.substate * cellWidth, y - super.direction * rowHeight, 20);
                    break;
                }
                // After mirroring, x = x - sheetWidth + (substate + 1) × cell puts column
                // substate in the clip. With a 120 px sheet, 24 px cells and substate 1 that is x
                // - 72.
                DirectUtils.getDirectGraphics(graphics).drawImage(this.spriteSheet, x - this.spriteSheet.getWidth() + (this.substate + 1) * cellWidth, y - 2 * rowHeight, 20, DirectGraphics.FLIP_HORIZONTAL);
                break;
            }
            case 7: {
                graphics.setClip(x, y, cellWidth, rowHeight);
                // The first stage of dying uses the facing's row; after the first step it switches
                // to row 3.
                if (this.stepCounter <= 0) {
                    if (super.direction != 3) {
                        graphics.drawImage(this.spriteSheet, x - this.substate * cellWidth, y - super.direction * rowHeight, 20);
                        break;
                    }
                    final DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
                    directGraphics.drawImage(this.spriteSheet, x - this.spriteSheet.getWidth() + (this.substate + 1) * cellWidth, y - 2 * rowHeight, 20, DirectGraphics.FLIP_HORIZONTAL);
                    break;
                }
                else {
                    if (super.direction != 3) {
                        graphics.drawImage(this.spriteSheet, x - this.substate * cellWidth, y - rowHeight * 3, 20);
                        break;
                    }
                    final DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
                    directGraphics.drawImage(this.spriteSheet, x - this.spriteSheet.getWidth() + (this.substate + 1) * cellWidth, y - rowHeight * 3, 20, DirectGraphics.FLIP_HORIZONTAL);
                    break;
                }
            }
            case 8:
            case 5:
            case 9: {
                graphics.setClip(x, y, cellWidth, rowHeight);
                graphics.drawImage(this.spriteSheet, x - this.substate * cellWidth, y - rowHeight * 3, 20);
                break;
            }
            case 10: {
                graphics.setClip(x, y, cellWidth, rowHeight);
                graphics.drawImage(this.spriteSheet, x - this.substate * cellWidth, y - rowHeight, 20);
                this.drawItemIcon(graphics, this.lastItem, x + 3, y - 13);
                break;
            }
            case 6: {
                graphics.setClip(x, y, cellWidth, rowHeight);
                if (super.direction != 3) {
                    graphics.drawImage(this.spriteSheet, x - this.substate * cellWidth, y - super.direction * rowHeight, 20);
                    break;
                }
                DirectUtils.getDirectGraphics(graphics).drawImage(this.spriteSheet, x - this.spriteSheet.getWidth() + (this.substate + 1) * cellWidth, y - 2 * rowHeight, 20, DirectGraphics.FLIP_HORIZONTAL);
                break;
            }
            case 3: {
                graphics.setClip(x, y, cellWidth, rowHeight);
                if (super.direction != 3) {
                    graphics.drawImage(this.spriteSheet, x - this.substate * cellWidth, y - super.direction * rowHeight, 20);
                    // Overlays appear when slotCount is above 0, except for type 21 at level 2.
                    // Each level shifts the overlay down one 114-pixel band of three 38-pixel
                    // facing rows.
                    if (this.getSlotCount() > 0 && (this.getType() != 21 || this.getLevel() != 2)) {
                        // Types 20 and 22 draw overlays for substates 3 to 5, type 21 only for 4
                        // and 5, and other types draw none.
                        if (this.getType() != 20 && this.getType() != 22) {
                            if (this.getType() == 21) {
                                switch (this.substate) {
                                    case 4: {
                                        if (super.direction == 0) {
                                            x -= 3;
                                            y -= 5;
                                        }
                                        else if (super.direction == 1) {
                                            x -= 8;
                                            y -= 6;
                                        }
                                        else {
                                            x -= 11;
                                            y -= 5;
                                        }
                                        graphics.setClip(x, y, 38, 38);
                                        graphics.drawImage(BaseScreen.menuImage, x - 19 * 6, y - super.direction * 38 - this.level * 114, 20);
                                        break;
                                    }
                                    case 5: {
                                        if (super.direction == 0) {
                                            x -= 7;
                                            y -= 8;
                                        }
                                        else if (super.direction == 1) {
                                            x -= 7;
                                            y -= 5;
                                        }
                                        else {
                                            x -= 12;
                                            y -= 7;
                                        }
                                        graphics.setClip(x, y, 38, 38);
                                        graphics.drawImage(BaseScreen.menuImage, x - 19 * 8, y - super.direction * 38 - this.level * 114, 20);
                                        break;
                                    }
                                }
                            }
                        }
                        else {
                            switch (this.substate) {
                                case 3: {
                                    if (super.direction == 0) {
                                        x -= 18;
                                        y -= 2;
                                    }
                                    else if (super.direction == 1) {
                                        --x;
                                        y -= 7;
                                    }
                                    else {
                                        x -= 3;
                                        y -= 3;
                                    }
                                    graphics.setClip(x, y, 38, 38);
                                    graphics.drawImage(BaseScreen.menuImage, x, y - super.direction * 38 - this.level * 114, 20);
                                    break;
                                }
                                case 4: {
                                    if (super.direction == 0) {
                                        x -= 4;
                                        y -= 20;
                                    }
                                    else if (super.direction == 1) {
                                        x -= 8;
                                        y += 10;
                                    }
                                    else {
                                        x -= 16;
                                        y -= 13;
                                    }
                                    graphics.setClip(x, y, 38, 38);
                                    graphics.drawImage(BaseScreen.menuImage, x - 19 * 2, y - super.direction * 38 - this.level * 114, 20);
                                    break;
                                }
                                case 5: {
                                    if (super.direction == 0) {
                                        x += 5;
                                        y += 2;
                                    }
                                    else if (super.direction == 1) {
                                        x -= 19;
                                        y -= 17;
                                    }
                                    else {
                                        x += 6;
                                        y -= 15;
                                    }
                                    graphics.setClip(x, y, 38, 38);
                                    graphics.drawImage(BaseScreen.menuImage, x - 19 * 4, y - super.direction * 38 - this.level * 114, 20);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
                // Facing 3 mirrors row 2 for both the body and the overlay. The overlay column is
                // read from the mirrored menu image, so its x offset is measured from
                // menuImage.getWidth().
                final DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
                directGraphics.drawImage(this.spriteSheet, x - this.spriteSheet.getWidth() + (this.substate + 1) * cellWidth, y - 2 * rowHeight, 20, DirectGraphics.FLIP_HORIZONTAL);
                if (this.getSlotCount() <= 0 || (this.getType() == 21 && this.getLevel() == 2)) {
                    break;
                }
                if (this.getType() == 20 || this.getType() == 22) {
                    switch (this.substate) {
                        case 3: {
                            x -= 11;
                            y -= 3;
                            graphics.setClip(x, y, 38, 38);
                            directGraphics.drawImage(BaseScreen.menuImage, x - BaseScreen.menuImage.getWidth() + 19 * 2, y - 38 * 2 - this.level * 114, 20, DirectGraphics.FLIP_HORIZONTAL);
                            break;
                        }
                        case 4: {
                            x += 2;
                            y -= 13;
                            graphics.setClip(x, y, 38, 38);
                            directGraphics.drawImage(BaseScreen.menuImage, x - BaseScreen.menuImage.getWidth() + 19 * 4, y - 38 * 2 - this.level * 114, 20, DirectGraphics.FLIP_HORIZONTAL);
                            break;
                        }
                        case 5: {
                            x -= 20;
                            y -= 15;
                            graphics.setClip(x, y, 38, 38);
                            directGraphics.drawImage(BaseScreen.menuImage, x - BaseScreen.menuImage.getWidth() + 19 * 6, y - 38 * 2 - this.level * 114, 20, DirectGraphics.FLIP_HORIZONTAL);
                            break;
                        }
                    }
                    break;
                }
                if (this.getType() != 21) {
                    break;
                }
                switch (this.substate) {
                    case 4: {
                        x -= 3;
                        y -= 5;
                        graphics.setClip(x, y, 38, 38);
                        directGraphics.drawImage(BaseScreen.menuImage, x - BaseScreen.menuImage.getWidth() + 19 * 8, y - 38 * 2 - this.level * 114, 20, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                    }
                    case 5: {
                        x -= 2;
                        y -= 7;
                        graphics.setClip(x, y, 38, 38);
                        directGraphics.drawImage(BaseScreen.menuImage, x - BaseScreen.menuImage.getWidth() + 19 * 10, y - 38 * 2 - this.level * 114, 20, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                    }
                }
                break;
            }
        }
        // Type 22 shows pointer style 0 during knockback or dying, unless paused.
        if (this.getType() == 22 && !this.isBlocked()) {
            if (this.state == 6 || this.state == 7) {
                this.drawPointer(graphics, 0, cameraX, cameraY);
            }
        }
    }

    /**
     * Chasing runs before update, so its state requests act on the same tick. Direction
     * flags are refreshed only after a tick that moved.
     */
    public void updateAt(final int x, final int y) {
        if (this.getType() == 22 && this.getHealth() > 0) {
            this.chase(x, y);
        }
        this.update();
        if (this.moving) {
            // The step passed is speed, while movedDistance comes from the state. Run (speed + 2),
            // dash (8) and charge (speed × 2) therefore mark a facing blocked only when their
            // probe was cut below speed.
            this.updateDirectionFlags(super.speed, super.movedDistance);
        }
    }

    /**
     * Steers a type-22 actor toward (x, y), mostly by requesting states, which requestState
     * accepts only from idle. After the facing update, the first rule that applies wins. Aligned
     * within 5 pixels on an axis and farther than 50: face along that axis and act. Farther than
     * 200: idle. Closer than 20: act. Otherwise: a random walk, dash, pause or run.
     */
    public void chase(final int x, final int y) {
        final int distance = this.approxDistance(x, y);
        final int dx = this.getCenterX() - x;
        final int dy = this.getCenterY() - y;
        int direction = 4;
        if (this.getType() != 22) {
            return;
        }
        if (this.state == 6) {
            return;
        }
        // Within 150 and not acting, the facing comes from chooseDirection, or from randomInt(4)
        // when every facing is refused.
        if (distance < 150 && this.state != 3) {
            final int chosen = this.chooseDirection(x, y);
            if (chosen == -1) {
                direction = AfterDarkScreen.randomInt(direction);
            }
            else {
                direction = chosen;
            }
            this.setDirection(direction);
        }
        // Example: dx -3 and dy 80 give a distance of 82. dx is within 5 and the distance is over
        // 50, so the actor faces up (0), since a positive dy means the target has a smaller y.
        if (Math.abs(dy) < 5 && distance > 50) {
            this.setDirection((dx <= 0) ? 3 : 2);
            this.requestState(3);
            return;
        }
        if (Math.abs(dx) < 5 && distance > 50) {
            this.setDirection((dy <= 0) ? 1 : 0);
            this.requestState(3);
            return;
        }
        if (distance > 200) {
            this.requestState(0);
            return;
        }
        if (distance < 20) {
            this.requestState(3);
            return;
        }
        // Of the 5 values, 0 walks, 2 dashes, 3 starts state 8, and 1 and 4 run.
        direction = AfterDarkScreen.randomInt(5);
        switch (direction) {
            case 0: {
                this.requestState(1);
                break;
            }
            case 2: {
                this.requestState(4);
                break;
            }
            case 3: {
                this.requestState(8);
                break;
            }
            default: {
                this.requestState(2);
                break;
            }
        }
    }

    // lastDirection keeps the opposite of the chosen direction so the next choice does not turn straight back
    public int chooseDirection(final int x, final int y) {
        final int dx = this.getCenterX() - x;
        final int dy = this.getCenterY() - y;
        // The order of tries depends on which offset is larger. With the vertical offset larger
        // and dx not 0: left if the target is left, up if it is above, then down, then right. With
        // the horizontal offset at least as large and dy not 0: up if above, left if left, then
        // right, then down. A zero offset on the other axis tries only the two moves of the larger
        // axis. Each try needs its canMove flag and must not be the refused direction; -1 means
        // every try failed.
        if (Math.abs(dx) < Math.abs(dy)) {
            if (dx == 0) {
                if (dy > 0 && this.canMoveUp && this.lastDirection != 0) {
                    this.lastDirection = 1;
                    return 0;
                }
                if (this.canMoveDown && this.lastDirection != 1) {
                    this.lastDirection = 0;
                    return 1;
                }
            }
            else {
                if (dx > 0 && this.canMoveLeft && this.lastDirection != 2) {
                    this.lastDirection = 3;
                    return 2;
                }
                if (dy > 0 && this.canMoveUp && this.lastDirection != 0) {
                    this.lastDirection = 1;
                    return 0;
                }
                if (this.canMoveDown && this.lastDirection != 1) {
                    this.lastDirection = 0;
                    return 1;
                }
                if (this.canMoveRight && this.lastDirection != 3) {
                    this.lastDirection = 2;
                    return 3;
                }
            }
        }
        else if (dy == 0) {
            if (dx > 0 && this.canMoveLeft && this.lastDirection != 2) {
                this.lastDirection = 3;
                return 2;
            }
            if (this.canMoveRight && this.lastDirection != 3) {
                this.lastDirection = 2;
                return 3;
            }
        }
        else {
            if (dy > 0 && this.canMoveUp && this.lastDirection != 0) {
                this.lastDirection = 1;
                return 0;
            }
            if (dx > 0 && this.canMoveLeft && this.lastDirection != 2) {
                this.lastDirection = 3;
                return 2;
            }
            if (this.canMoveRight && this.lastDirection != 3) {
                this.lastDirection = 2;
                return 3;
            }
            if (this.canMoveDown && this.lastDirection != 1) {
                this.lastDirection = 0;
                return 1;
            }
        }
        return -1;
    }

    public void updateDirectionFlags(final int step, final int moved) {
        // A move shorter than step marks the current facing blocked. One full step clears all four
        // flags.
        if (moved < step) {
            // Example: with step 4, facing 2 and a move of 2, canMoveLeft is cleared. A move of -1
            // from an unknown facing counts as short but matches no case.
            switch (this.getDirection()) {
                case 0: {
                    this.canMoveUp = false;
                    break;
                }
                case 1: {
                    this.canMoveDown = false;
                    break;
                }
                case 2: {
                    this.canMoveLeft = false;
                    break;
                }
                case 3: {
                    this.canMoveRight = false;
                    break;
                }
            }
        }
        else {
            this.canMoveUp = true;
            this.canMoveDown = true;
            this.canMoveLeft = true;
            this.canMoveRight = true;
        }
    }
}
