/*
 * Runs one tick of the game each time the timer fires. run() reads the state number on the shared
 * AfterDarkScreen and advances that state's counters, flags and loading, then asks the screen to
 * repaint. Each state follows the same pattern: a needsRedraw pass sets its fields once after a
 * state change, then per-tick countdowns or input checks end in a changeState call. State 3 is the
 * play loop. While the static AfterDarkScreen.locked is set, it plays the scripted event named by
 * the static pendingEvent instead, stepping through it as the static pendingTimer falls by one per
 * tick. All of this state lives on the screen object and its statics; the task keeps only the
 * screen reference.
 */
package girl60;

import java.util.TimerTask;

/**
 * TimerTask whose run() is the whole per-tick update. When it is scheduled on a java.util.Timer,
 * run() executes on that timer's thread and reads and writes the screen's fields there with no
 * locking of its own.
 */
class FrameTask
extends TimerTask {

    /**
     * Screen whose fields hold every piece of state this task reads and writes. It is set once in
     * the constructor and never reassigned, and run() dereferences it on every tick.
     */
    private final AfterDarkScreen screen;

    /**
     * Binds the task to one screen. A null screen is not checked here, so run() would throw a
     * NullPointerException on its first tick.
     */
    FrameTask(final AfterDarkScreen screen) {
        this.screen = screen;
    }

    /**
     * Performs one tick: it dispatches on screen.state, runs the logic of at most one state, and
     * then requests a repaint in every case, even on ticks where no field changed.
     */
    public void run() {
        // The cases are not in numeric order. The default label handles state 1 and any number
        // without its own case, while states 0 and 2 through 8 have dedicated cases below it.
        switch (screen.state) {
            case 0: {
                // needsRedraw acts as the on-entry flag. The first tick after entering state 0
                // consumes it, starts a 30-tick countdown and loads the title images once for this
                // entry rather than on every tick.
                if (screen.needsRedraw) {
                    screen.needsRedraw = false;
                    screen.frameCounter = 30;
                    screen.loadTitleImages();
                } else if (screen.frameCounter > 0) {
                    // Counts 30 down to 0 over 30 ticks. The next tick sees zero and leaves, so
                    // state 0 lasts 32 ticks counting its entry tick.
                    --screen.frameCounter;
                } else {
                    screen.frameCounter = 0;
                    // Hands over to state 1, which the default case handles. The default case in
                    // turn returns to state 0, so these two cases alone alternate indefinitely.
                    screen.changeState(1);
                }
                break;
            }
            default: {
                // This is the same on-entry pattern with blink cleared and a 150-tick countdown.
                // It is used for state 1 and for any state number that has no case.
                if (screen.needsRedraw) {
                    screen.needsRedraw = false;
                    screen.blink = false;
                    screen.frameCounter = 150;
                }
                else if (screen.frameCounter > 0) {
                    --screen.frameCounter;
                }
                else {
                    screen.frameCounter = 0;
                    // Returns to state 0, whose entry tick reloads the title images, so each cycle
                    // through state 0 reloads them.
                    screen.changeState(0);
                }
                break;
            }
            // State 2 waits for actionPending, then plays a timed scroll and moves on to state 6.
            // While it runs, storyPlaying serves as the "scroll running" flag.
            case 2: {
                // On entry, both actionPending and storyPlaying are cleared so that a press made
                // before entering does not start the scroll at once. scrollOffset rests at 5 and
                // cursor at 0 until the press.
                if (screen.needsRedraw) {
                    screen.needsRedraw = false;
                    screen.blink = false;
                    screen.actionPending = false;
                    screen.storyPlaying = false;
                    screen.scrollOffset = 5;
                    screen.cursor = 0;
                    screen.loadGameImages();
                }
                else if (screen.storyPlaying) {
                    // The scroll lasts 470 ticks. The offset drops on 469 of them, going from 200
                    // to -269. The tick on which the counter reaches zero switches to state 6
                    // without touching the offset.
                    --screen.frameCounter;
                    if (screen.frameCounter <= 0) {
                        // Cleared before leaving, as state 3 reads storyPlaying in its boss-defeat
                        // test. A true value carried over would block that test.
                        screen.storyPlaying = false;
                        screen.changeState(6);
                    }
                    else {
                        --screen.scrollOffset;
                    }
                }
                else if (screen.actionPending) {
                    // Starts the scroll. With storyPlaying set, later ticks take the branch above,
                    // so this runs once per press.
                    screen.scrollOffset = 200;
                    screen.frameCounter = 470;
                    screen.storyPlaying = true;
                }
                break;
            }
            case 3: {
                // On entry, blink is cleared, a 10-tick wait before play begins, and the draw list
                // is built once from the player's current position so the first frames have data.
                if (screen.needsRedraw) {
                    screen.needsRedraw = false;
                    screen.blink = false;
                    // ended is cleared only when bossFight is false. When it is already true,
                    // both flags are left as they are.
                    if (!screen.bossFight) {
                        screen.bossFight = false;
                        screen.ended = false;
                    }
                    screen.frameCounter = 10;
                    // The camera offset is a fixed point minus the player position. For example, a
                    // player at x = 100, y = 60 gives cameraX = -12 and cameraY = 29.
                    screen.cameraX = 88 - screen.player.getX();
                    screen.cameraY = 89 - screen.player.getY();
                    // buildDrawList receives the offsets computed just above, so they must be
                    // updated before this call.
                    screen.buildDrawList(screen.player.getGroundY(), screen.cameraX, screen.cameraY);
                }
                else if (screen.frameCounter > 0) {
                    // While this wait runs, nothing moves and the draw list is not rebuilt; the
                    // list from the entry tick stays in use for these 10 ticks.
                    --screen.frameCounter;
                }
                else {
                    // The camera is recomputed before the player moves, so the draw list built at
                    // the end of this branch uses the camera from before this tick's move.
                    screen.cameraX = 88 - screen.player.getX();
                    screen.cameraY = 89 - screen.player.getY();
                    // locked chooses between free play and the scripted-event player in the else
                    // branch. It is static, so every screen instance shares it.
                    if (!AfterDarkScreen.locked) {
                        // Only one input acts per tick, in the priority up, down, left, right,
                        // fire. Holding up and right together moves up only, and fire is ignored
                        // while any direction is held.
                        if (screen.upHeld) {
                            screen.player.moveUp();
                        }
                        else if (screen.downHeld) {
                            screen.player.moveDown();
                        }
                        else if (screen.leftHeld) {
                            screen.player.moveLeft();
                        }
                        else if (screen.rightHeld) {
                            screen.player.moveRight();
                        }
                        else if (screen.fireHeld) {
                            screen.player.interact();
                        }
                        // player.update runs on every free-play tick, whether or not a key was
                        // held.
                        screen.player.update();
                        //BOSS && ENEMIES
                        if (screen.player.getState() != 10) {
                            if (screen.boss != null) {
                                // The boss follows the player's position every tick, independently
                                // of the itemValue countdown below.
                                screen.boss.updateAt(screen.player.getX(), screen.player.getY());
                            }
                            // While itemValue is positive, it counts down by one per tick and
                            // enemies and bullets are not updated. For example, itemValue 60 holds
                            // them still for 60 ticks while the boss keeps moving.
                            if (screen.itemValue > 0) {
                                --screen.itemValue;
                            }
                            else {
                                // Every enemy slot is updated whether or not it is active, each
                                // receiving the player's current position.
                                for (int i = 0; i < screen.enemies.length; ++i) {
                                    screen.enemies[i].updateAt(screen.player.getX(), screen.player.getY());
                                }
                                for (int i = 0; i < screen.bullets.length; ++i) {
                                    // Only bullets for which isAtStation is false advance. The
                                    // others are left untouched this tick.
                                    if (!screen.bullets[i].isAtStation()) {
                                        screen.bullets[i].update();
                                    }
                                }
                            }
                        }
                        // Combat is resolved after all movement for the tick, including on ticks
                        // when the freeze branches above skipped enemies or bullets.
                        screen.updateCombat();
                        //TILE
                        final int x = screen.player.getTileX();
                        final int y = screen.player.getTileY();
                        final int tile = MapRenderer.getTile(x, y);
                        // Doors and events are checked only on tiles that MapRenderer classifies
                        // as decor. When both a door and an event exist at the same tile, the door
                        // wins.
                        if (MapRenderer.isDecorTile(tile)) {
                            if (screen.stage.findDoor(x, y) != -1) {
                                // State 6 performs a room transition using the stage's target room
                                // and position.
                                screen.changeState(6);
                            }
                            else if ((AfterDarkScreen.pendingEvent = screen.stage.findEvent(x, y)) != -1) {
                                AfterDarkScreen.triggerEvent(AfterDarkScreen.pendingEvent);
                                // After an event is triggered, auto-repeat and every held key are
                                // cleared, so movement does not resume by itself when the script
                                // later releases the lock.
                                screen.player.setAutoRepeat(false);
                                screen.setHeldKeys(false, false, false, false, false);
                            }
                        }
                        //BOSS DEFEATED
                        if (screen.bossFight && !screen.storyPlaying) {
                            // For type 21 the fight is against enemies[1], the slot filled at the
                            // end of event 90. For any other type the fight is against
                            // screen.boss, set up by event 91.
                            if (screen.player.getType() == 21) {
                                // Winning needs either isBlocked or health at or below 30. A
                                // health of 31 keeps the fight going, while 30 ends it.
                                if (screen.enemies[1].isBlocked() || screen.enemies[1].getHealth() <= 30) {
                                    // The map is changed and a door opened before the event is
                                    // queued, so they are in place when the script starts.
                                    MapRenderer.setTile(-1, 4, 8);
                                    ItemTable.openDoor(12, 2, 0);
                                    AfterDarkScreen.triggerEvent(100);
                                    // Setting storyPlaying and clearing bossFight together keep
                                    // this block from firing again on later ticks.
                                    screen.storyPlaying = true;
                                    screen.bossFight = false;
                                }
                            }
                            else if (screen.boss.isBlocked() || screen.boss.getHealth() <= 30) {
                                MapRenderer.setFlag(54, 4, 7);
                                ItemTable.openDoor(12, 2, 0);
                                AfterDarkScreen.triggerEvent(101);
                                screen.storyPlaying = true;
                                screen.bossFight = false;
                            }
                        }
                        // This is checked last, after the tile and boss tests, so a door or event
                        // reached on the same tick is still handled before the switch to state 4.
                        if (screen.player.isBlocked()) {
                            screen.changeState(4);
                        }
                    }
                    else {
                        // Each case is a ladder of thresholds tested from highest to lowest. Only
                        // the first matching rung runs, and break then leaves the switch. Because
                        // pendingTimer falls by one after the switch, each rung stays active for
                        // the ticks between its bound and the rung above it.
                        switch (AfterDarkScreen.pendingEvent) {
                            // Event 2 has separate scripts for type 21 and for other types. The
                            // type check is repeated on every tick of the event.
                            case 2: {
                                if (screen.player.getType() == 21) {
                                    // The first messages run while the timer is above 960. The
                                    // second set covers 921 through 960, which is 40 ticks.
                                    if (AfterDarkScreen.pendingTimer > 960) {
                                        final String[] messages = {"\u8fd9\u91cc\u592a\u9ed1\u4e86!", "\u6709\u4eba\u5728\u5417?"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 920) {
                                        final String[] messages = {"\u6211\u9700\u8981\u6709\u5149\u4eae\u7167\u5230\u8fd9\u91cc", "\u6216\u8bb8...", "\u6211\u80fd\u5728\u5468\u56f4\u627e\u5230."};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    // Finishing sets the timer to 0 and tells the stage the event
                                    // is done. The decrement after the switch then takes the timer
                                    // to -1, which releases the lock on this same tick.
                                    AfterDarkScreen.pendingTimer = 0;
                                    screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                    break;
                                }
                                else {
                                    if (AfterDarkScreen.pendingTimer > 960) {
                                        final String[] messages = {"....\u8fd9\u662f\u79cd\u4ec0\u4e48\u611f\u89c9\uff1f...", "........!!!!!......."};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    // A rung above 959 placed after one above 960 matches only
                                    // 960, so this group of spawns runs exactly once.
                                    if (AfterDarkScreen.pendingTimer > 959) {
                                        // Slots 0, 1, 4, 5, 6, 8 and 9 are filled, so the enemies
                                        // array needs at least ten entries for index 9 to exist.
                                        screen.enemies[0].spawn("\u5e7d\u7075", 0, 30, 120, 30);
                                        screen.enemies[1].spawn("\u5e7d\u7075", 1, 15, 45, 93);
                                        screen.enemies[4].spawn("\u5e7d\u7075", 0, 20, 199, 168);
                                        screen.enemies[5].spawn("\u5e7d\u7075", 0, 20, 180, 166);
                                        screen.enemies[6].spawn("\u5e7d\u7075", 0, 20, 157, 270);
                                        screen.enemies[8].spawn("\u5e7d\u7075", 0, 20, 75, 225);
                                        screen.enemies[9].spawn("\u5e7d\u7075", 0, 20, 154, 45);
                                        break;
                                    }
                                    // The messages cover 921 through 959, and the event ends once
                                    // the timer reaches 920.
                                    if (AfterDarkScreen.pendingTimer > 920) {
                                        final String[] messages = {"\u8fd9\u91cc\u5230\u5904\u90fd\u662f", "\u5e7d\u7075\u9b42\u9b44", "\u6216\u8005\u662f\u56e0\u4e3a ", "\u7236\u4eb2\u7684\u529b\u91cf...!"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    AfterDarkScreen.pendingTimer = 0;
                                    screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                    break;
                                }
                            }
                            // Event 3 plays a scene only for type 21. Other types finish on their
                            // first tick.
                            case 3: {
                                if (screen.player.getType() == 21) {
                                    // Above 990 the player only updates, with no new direction or
                                    // state requested. Later rungs then walk through 970, 950 and
                                    // 949.
                                    if (AfterDarkScreen.pendingTimer > 990) {
                                        screen.player.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 970) {
                                        final String[] messages = {"!!?.. \u90a3\u662f\u8c01!?"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    // For 951 through 970 the player walks in direction 1 via
                                    // requestState(1) and update.
                                    if (AfterDarkScreen.pendingTimer > 950) {
                                        screen.player.setDirection(1);
                                        screen.player.requestState(1);
                                        screen.player.update();
                                        break;
                                    }
                                    // The single-tick rungs at 950 and 949 change direction and
                                    // state instantly, between the longer walking and talking
                                    // windows.
                                    if (AfterDarkScreen.pendingTimer > 949) {
                                        screen.player.setDirection(0);
                                        screen.player.setState(1);
                                        screen.player.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 948) {
                                        screen.player.setState(0);
                                        break;
                                    }
                                    // This rung matches both 948 and 947, so these seven spawns
                                    // are issued on two consecutive ticks.
                                    if (AfterDarkScreen.pendingTimer > 946) {
                                        screen.enemies[0].spawn("\u5e7d\u7075", 0, 30, 120, 30);
                                        screen.enemies[1].spawn("\u5e7d\u7075", 1, 20, 45, 93);
                                        screen.enemies[2].spawn("\u5e7d\u7075", 0, 20, 127, 213);
                                        screen.enemies[3].spawn("\u5e7d\u7075", 0, 30, 109, 37);
                                        screen.enemies[4].spawn("\u5e7d\u7075", 1, 20, 201, 69);
                                        screen.enemies[5].spawn("\u5e7d\u7075", 0, 20, 289, 233);
                                        screen.enemies[6].spawn("\u5e7d\u7075", 0, 40, 164, 129);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 920) {
                                        final String[] messages = {"\u6765\u8fd9\u91cc\u505a\u4ec0\u4e48?", "\u6211\u4e0d\u80fd\u76f8\u4fe1\u8fd9\u4e9b\uff1f\uff1f"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 900) {
                                        final String[] messages = {"\u8fc7... \u6765...", "\u838e... \u62c9..."};
                                        // enemies[0], spawned just above, speaks for 901 through
                                        // 920.
                                        screen.enemies[0].say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 880) {
                                        final String[] messages = {"\u706f!!", "\u6211\u53ea\u6709\u5229\u7528\u8fd9\u76cf\u706f\u4e86!!"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 860) {
                                        // For 861 through 880 the player is asked for state 3 and
                                        // updated each tick.
                                        screen.player.requestState(3);
                                        screen.player.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 830) {
                                        // The last action rung moves enemies[0] for 831 through
                                        // 860. From 830 down the event ends, and here finishEvent
                                        // is called before the timer is zeroed.
                                        screen.enemies[0].setDirection(0);
                                        screen.enemies[0].requestState(2);
                                        screen.enemies[0].update();
                                        break;
                                    }
                                    screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                    AfterDarkScreen.pendingTimer = 0;
                                    break;
                                }
                                else {
                                    // Other types have no scene for event 3, so the event finishes
                                    // on its first tick.
                                    AfterDarkScreen.pendingTimer = 0;
                                    screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                    break;
                                }
                            }
                            case 5: {
                                // Event 5 runs its scene only for type 21. Other types finish
                                // immediately in the else branch.
                                if (screen.player.getType() == 21) {
                                    if (AfterDarkScreen.pendingTimer > 999) {
                                        screen.player.setState(0);
                                        // On every tick above 999, the boss is respawned with
                                        // logoImage and placed at (120, 210), and the player is
                                        // set to state 0.
                                        screen.boss.spawnWithImage("\u51ef\u8fbe", 20, screen.logoImage, 20, 24);
                                        screen.boss.setPosition(120, 210);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 970) {
                                        // For 971 through 999 the boss walks in direction 0. For
                                        // 961 through 970 it is parked at (0, 0).
                                        screen.boss.setDirection(0);
                                        screen.boss.requestState(1);
                                        screen.boss.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 960) {
                                        screen.boss.setPosition(0, 0);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 940) {
                                        final String[] messages = {"\u90a3\u662f!?", "\u90a3\u91cc\u662f\u4e0d\u662f\u6709\u4e2a\u7537\u4eba??", "\u6216\u8bb8\u4ed6\u80fd\u5e2e\u52a9\u6211"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 917) {
                                        // The player walks in direction 3 for 918 through 940,
                                        // then in direction 0 for 893 through 917.
                                        screen.player.setDirection(3);
                                        screen.player.requestState(1);
                                        screen.player.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 892) {
                                        screen.player.setDirection(0);
                                        screen.player.requestState(1);
                                        screen.player.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 873) {
                                        final String[] messages = {"\u54e6, \u4ed6\u73b0\u5728\u5728\u54ea??"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 872) {
                                        // At 873 only, a single enemy is spawned in slot 0. For
                                        // the next six ticks, 867 through 872, the player is set
                                        // to state 5 facing direction 3.
                                        screen.enemies[0].spawn("\u5e7d\u7075", 0, 10, 180, 110);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 866) {
                                        screen.player.setDirection(3);
                                        screen.player.setState(5);
                                        screen.player.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 840) {
                                        final String[] messages = {"\u4e0d!! \u5e7d\u7075\u53c8\u6765\u4e86!?"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 829) {
                                        // For 830 through 840, enemies[0] is moved in direction 2.
                                        screen.enemies[0].setDirection(2);
                                        screen.enemies[0].requestState(1);
                                        screen.enemies[0].update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 828) {
                                        // At 829 only, the boss is respawned, set to level 0 and
                                        // placed at (25, 110), replacing its earlier position.
                                        screen.boss.spawnWithImage("\u51ef\u8fbe", 20, screen.logoImage, 20, 24);
                                        screen.boss.setLevel(0);
                                        screen.boss.setPosition(25, 110);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 809) {
                                        // The boss is asked for state 2 for 810 through 828, then
                                        // for state 3 for 800 through 809.
                                        screen.boss.setDirection(3);
                                        screen.boss.requestState(2);
                                        screen.boss.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 799) {
                                        screen.boss.requestState(3);
                                        screen.boss.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 789) {
                                        // enemies[0] is held in state 6 for 790 through 799,
                                        // deactivated on every tick from 780 through 789, and the
                                        // player returns to state 0 at 779.
                                        screen.enemies[0].setState(6);
                                        screen.enemies[0].update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 779) {
                                        screen.enemies[0].setInactive(true);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 778) {
                                        screen.player.setState(0);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 770) {
                                        // For 771 through 778 the boss turns to direction 2 and
                                        // updates with no new state requested.
                                        screen.boss.setDirection(2);
                                        screen.boss.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 750) {
                                        final String[] messages = {"\u4f60\u662f\u8c01?", "\u4e3a\u4ec0\u4e48\u4f60\u4f1a\u5728\u8fd9\u513f"};
                                        // The speech rungs alternate speakers between the boss and
                                        // the player, each lasting 20 to 50 ticks, from 751 down
                                        // to 601.
                                        screen.boss.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 730) {
                                        final String[] messages = {"\u6211\u7684\u540d\u5b57\u53eb\u83f2\u513f", "\u67d0\u4e9b\u4e1c\u897f\u5f15\u9886\u6211\u6765\u5230\u8fd9\u91cc"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 680) {
                                        final String[] messages = {"\u67d0\u4e9b\u4e1c\u897f??", "\u6211\u4e0d\u77e5\u9053", "\u4f60\u6240\u8bf4\u7684\u8fd9\u4e9b", "\u4f46\u662f\u8fd9\u4e2a\u5730\u65b9\u5bf9\u4f60", "\u6765\u8bf4\u5e76\u4e0d\u5b89\u5168"};
                                        screen.boss.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 630) {
                                        final String[] messages = {"\u6211\u4e5f\u60f3\u5c3d\u5feb\u79bb\u5f00", "\u8fd9\u91cc\uff0c\u4f46\u662f\u6240\u6709", "\u7684\u95e8\u662f\u90fd\u88ab\u9501\u4e0a\u4e86."};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 600) {
                                        final String[] messages = {"\u8fd9\u70b9\u6211\u77e5\u9053.", "\u5728\u8fd9\u4e2a\u5c4b\u5b50\u91cc\u6709\u67d0", "\u4e9b\u602a\u5f02\u4e1c\u897f\u5b58\u5728.", "\u8ddf\u6211\u6765"};
                                        screen.boss.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 580) {
                                        // The boss walks in direction 3 for 581 through 600, in
                                        // direction 0 for 561 through 580, and turns to direction
                                        // 1 for 558 through 560.
                                        screen.boss.setDirection(3);
                                        screen.boss.requestState(1);
                                        screen.boss.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 560) {
                                        screen.boss.setDirection(0);
                                        screen.boss.requestState(1);
                                        screen.boss.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 557) {
                                        screen.boss.setDirection(1);
                                        screen.boss.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 537) {
                                        // The player walks in direction 3 for 538 through 557,
                                        // then in direction 0 for 528 through 537.
                                        screen.player.setDirection(3);
                                        screen.player.requestState(1);
                                        screen.player.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 527) {
                                        screen.player.setDirection(0);
                                        screen.player.requestState(1);
                                        screen.player.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 507) {
                                        final String[] messages = {"\u5728\u8fd9\u513f\u7b49\u6211.", "\u4e0d\u4e45\u6211\u5c06\u4f1a\u56de\u6765"};
                                        screen.boss.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 487) {
                                        screen.boss.setDirection(1);
                                        screen.boss.requestState(1);
                                        screen.boss.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 467) {
                                        // The player's message and the boss's walk in direction 2
                                        // happen together on each tick from 468 through 487.
                                        screen.player.setDirection(1);
                                        final String[] messages = {"\u7b49\u7740!", "...."};
                                        screen.player.say(messages, 1);
                                        screen.boss.setDirection(2);
                                        screen.boss.requestState(1);
                                        screen.boss.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 446) {
                                        // The boss is moved to (-100, -100) for 447 through 467.
                                        // The event ends once the timer reaches 446.
                                        screen.boss.setPosition(-100, -100);
                                        break;
                                    }
                                    AfterDarkScreen.pendingTimer = 0;
                                    screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                    break;
                                }
                                else {
                                    AfterDarkScreen.pendingTimer = 0;
                                    screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                    break;
                                }
                            }
                            case 11: {
                                // Both branches of event 11 reuse slot 0 as the speaker. In the
                                // type 21 script it gets setType(0) while the timer is above 999,
                                // and it is spawned and set to health 1 later on.
                                if (screen.player.getType() == 21) {
                                    if (AfterDarkScreen.pendingTimer > 999) {
                                        screen.enemies[0].setType(0);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 979) {
                                        // The type 21 script alternates messages from enemies[0]
                                        // and the player in 30-tick windows, from 980 down to 800.
                                        final String[] messages = {"\u6551..\u547d..\u554a.."};
                                        screen.enemies[0].say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 949) {
                                        final String[] messages = {"\u90a3\u662f\u8c01!?"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 919) {
                                        final String[] messages = {"\u6551\u6551... \u6211\u4eec..."};
                                        screen.enemies[0].say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 889) {
                                        final String[] messages = {"\u58f0\u97f3\u662f\u4ece\u4e95\u91cc\u4f20\u51fa\u6765\u7684?"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 859) {
                                        final String[] messages = {"\u7cbe\u7075 ... \u4e4b\u77f3."};
                                        screen.enemies[0].say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 829) {
                                        final String[] messages = {"\u7cbe\u7075\u4e4b\u77f3...?", "\u6211\u9700\u8981\u7528\u5b83\u5417?"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 799) {
                                        final String[] messages = {"\u6551..\u547d..\u554a.."};
                                        screen.enemies[0].say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 789) {
                                        // The player walks for 790 through 799, uses item 7 only
                                        // at 789, and shows a message for 769 through 788.
                                        screen.player.requestState(1);
                                        screen.player.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 788) {
                                        screen.player.useItem(7);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 768) {
                                        final String[] messages = {"[\u6254\u4e0b\u7cbe\u7075\u4e4b\u77f3]"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    // Covers 768 and 767. As setHealth(1) follows the spawn, the
                                    // spawned enemies[0] has 1 hit point, whatever spawn assigned.
                                    if (AfterDarkScreen.pendingTimer > 766) {
                                        screen.enemies[0].spawn("\u7238\u7238", 6, 15, 123, 253);
                                        screen.enemies[0].setHealth(1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 737) {
                                        // enemies[0] speaks for 738 through 766 and again for 708
                                        // through 737.
                                        final String[] messages = {"\u838e\u62c9... \u5feb\u79bb\u5f00\u8fd9\u91cc.."};
                                        screen.enemies[0].say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 707) {
                                        final String[] messages = {"\u5982\u679c\u4ed6\u6293\u4f4f\u4f60...", ".....", "..\u6211\u7231\u4f60\u8428\u62c9..."};
                                        screen.enemies[0].say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 706) {
                                        // Slot 0 is deactivated once, at 707. Ticks 697 through
                                        // 706 then form a ten-tick pause in which the rung below
                                        // only breaks.
                                        screen.enemies[0].setInactive(true);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 696) {
                                        break;
                                    }
                                    // The final message covers 657 through 696, and the event ends
                                    // at 656.
                                    if (AfterDarkScreen.pendingTimer > 656) {
                                        final String[] messages = {"\u838e\u62c9!! ...\u8c01\u662f\u838e\u62c9!?", "\u5b83\u8bf4 '\u6211\u4eec'..", "\u90a3\u91cc\u4e00\u5b9a\u8fd8\u6709\u5176\u4ed6\u7684\u7cbe\u7075...", "\u5728\u67d0\u5904...."};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    AfterDarkScreen.pendingTimer = 0;
                                    screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                    break;
                                }
                                else {
                                    // The script for other types shows a message for 971 and up,
                                    // walks for 961 through 970, and uses item 7 only at 960.
                                    if (AfterDarkScreen.pendingTimer > 970) {
                                        final String[] messages = {"\u6211\u611f\u89c9\u5230\u4e00\u4e9b\u4ec0\u4e48..."};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 960) {
                                        screen.player.requestState(1);
                                        screen.player.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 959) {
                                        screen.player.useItem(7);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 929) {
                                        final String[] messages = {"[\u6254\u4e0b\u7cbe\u7075\u4e4b\u77f3]"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 928) {
                                        // The spawn and setHealth(1) run only at 929. enemies[0]
                                        // then speaks for 869 through 928.
                                        screen.enemies[0].spawn("\u7238\u7238", 6, 15, 123, 253);
                                        screen.enemies[0].setHealth(1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 868) {
                                        final String[] messages = {"...\u8c22\u8c22\u4f60..."};
                                        screen.enemies[0].say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 858) {
                                        // Slot 0 is deactivated for 859 through 868. The player's
                                        // message then covers 801 through 858.
                                        screen.enemies[0].setInactive(true);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 800) {
                                        final String[] messages = {"\u6b7b\u8005\u7684\u9b42\u9b44!!!", "\u6216\u8be5\u5904\u88ab\u7528\u6765\u4f5c\u4e3a", "\u4f9b\u5949\u6076\u9b54\u7684\u573a\u6240?", "\u7236\u4eb2\u6765\u8fd9\u91cc\u5c31\u662f\u4e3a\u4e86 ", "\u8fd9\u4e2a\u5417?..."};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    AfterDarkScreen.pendingTimer = 0;
                                    screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                    break;
                                }
                            }
                            case 12: {
                                // Event 12 mirrors event 11 with item 8 and a different spawn
                                // point, (243, 3). Both branches use setType(0) on slot 0 while
                                // the timer is above 999.
                                if (screen.player.getType() == 21) {
                                    if (AfterDarkScreen.pendingTimer > 999) {
                                        screen.enemies[0].setType(0);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 969) {
                                        final String[] messages = {"...\u838e\u62c9..."};
                                        screen.enemies[0].say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 939) {
                                        final String[] messages = {"!!!", "...\u53e6\u4e00\u4e2a\u5e7d\u7075..!?"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 930) {
                                        // The player walks in direction 0 for 931 through 939.
                                        screen.player.setDirection(0);
                                        screen.player.requestState(1);
                                        screen.player.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 928) {
                                        // This rung covers 929 and 930, so useItem(8) is called on
                                        // two consecutive ticks.
                                        screen.player.useItem(8);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 898) {
                                        final String[] messages = {"[\u6254\u4e0b\u7cbe\u7075\u4e4b\u77f3]"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 897) {
                                        // At 898 only, enemies[0] is spawned with health 1. It
                                        // speaks for 869 through 897.
                                        screen.enemies[0].spawn("\u7238\u7238", 6, 15, 243, 3);
                                        screen.enemies[0].setHealth(1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 868) {
                                        final String[] messages = {"...\u8c22\u8c22\u4f60\u838e\u62c9..."};
                                        screen.enemies[0].say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 838) {
                                        final String[] messages = {".....\u6b22\u8fce\u4f60\u5230\u6765........."};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 808) {
                                        // enemies[0] is deactivated on each tick from 809 through
                                        // 838, and the event ends at 808.
                                        screen.enemies[0].setInactive(true);
                                        break;
                                    }
                                    AfterDarkScreen.pendingTimer = 0;
                                    screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                    break;
                                }
                                else {
                                    if (AfterDarkScreen.pendingTimer > 999) {
                                        screen.enemies[0].setType(0);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 969) {
                                        final String[] messages = {"\u8fd9\u5e94\u8be5\u662f\u90a3\u53e3\u4e95\u4e86"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 960) {
                                        screen.player.setDirection(0);
                                        screen.player.requestState(1);
                                        screen.player.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 959) {
                                        // For other types, useItem(8) runs only at 960, followed
                                        // by a message for 930 through 959.
                                        screen.player.useItem(8);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 929) {
                                        final String[] messages = {"[\u6254\u4e0b\u7cbe\u7075\u4e4b\u77f3]"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 900) {
                                        // This rung covers 901 through 929, so the spawn,
                                        // setHealth(1) and say repeat on each of those 29 ticks.
                                        screen.enemies[0].spawn("\u7238\u7238", 6, 15, 243, 3);
                                        screen.enemies[0].setHealth(1);
                                        final String[] messages = {"...\u8c22\u8c22\u4f60..."};
                                        screen.enemies[0].say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 880) {
                                        final String[] messages = {"..... \u6ca1\u5173\u7cfb ......."};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 850) {
                                        // Slot 0 is deactivated for 851 through 880, and the event
                                        // ends at 850.
                                        screen.enemies[0].setInactive(true);
                                        break;
                                    }
                                    AfterDarkScreen.pendingTimer = 0;
                                    screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                    break;
                                }
                            }
                            case 13: {
                                // Event 13 plays only for type 21. It stages a conversation with
                                // the boss spawned from logoImage at (157, 97).
                                if (screen.player.getType() == 21) {
                                    if (AfterDarkScreen.pendingTimer > 999) {
                                        screen.boss.spawnWithImage("\u51ef\u8fbe", 20, screen.logoImage, 20, 24);
                                        screen.boss.setPosition(157, 97);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 985) {
                                        // The boss walks in direction 1 for 986 through 999, then
                                        // stands in state 0 while speaking for 981 through 985.
                                        screen.boss.setDirection(1);
                                        screen.boss.requestState(1);
                                        screen.boss.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 980) {
                                        screen.boss.setState(0);
                                        final String[] messages = {"\u83f2\u513f!!"};
                                        screen.boss.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 970) {
                                        // The player walks in direction 0 for 971 through 980,
                                        // after which the speakers alternate in 30-tick windows
                                        // down to 591.
                                        screen.player.setDirection(0);
                                        screen.player.requestState(1);
                                        screen.player.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 940) {
                                        final String[] messages = {"\u51ef\u8fbe, \u6211\u975e\u5e38\u9ad8\u5174", "\u80fd\u518d\u6b21\u89c1\u5230\u4f60."};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 910) {
                                        final String[] messages = {"\u6211\u8fd4\u56de\u90a3\u95f4\u623f\u95f4\u53bb", "\u53bb\u627e\u4f60"};
                                        screen.boss.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 880) {
                                        final String[] messages = {"\u4f46\u662f\u672a\u80fd\u627e\u5230\u4f60."};
                                        screen.boss.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 850) {
                                        final String[] messages = {"\u5bf9\u4e0d\u8d77\uff0c\u6211\u6ca1\u6709", "\u542c\u4f60\u7684\u529d\u544a."};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 820) {
                                        final String[] messages = {"\u597d\u4e86.", "\u73b0\u5728\u4f60\u6ca1\u4e8b\u4e86.", "\u4f60\u5728\u8fd9\u513f\u505a\u4ec0\u4e48?"};
                                        screen.boss.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 790) {
                                        final String[] messages = {"\u6211\u60f3\u641e\u6e05\u695a\u6211\u88ab", "\u5e26\u5230\u8fd9\u91cc\u6765\u7684\u539f\u56e0."};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 760) {
                                        final String[] messages = {"\u4f46\u662f\u6211\u5230\u73b0\u5728\u4e00\u70b9", "\u5934\u7eea\u4e5f\u6ca1\u6709."};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 730) {
                                        final String[] messages = {"\u8fd9\u5c31\u662f\u4e3a\u4ec0\u4e48\u6211\u8981", "\u81ea\u5df1\u5bfb\u627e\u7b54\u6848\u7684\u539f\u56e0."};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 700) {
                                        final String[] messages = {"...", "\u6211\u660e\u767d\u4e86", "\u6211\u5c06\u4e0d\u963b\u62e6\u4f60\u4e86.", "..."};
                                        screen.boss.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 670) {
                                        final String[] messages = {"\u4f46\u662f\u4f60\u8981\u786e\u4fdd\u80fd\u4fdd", "\u62a4\u597d\u4f60\u81ea\u5df1"};
                                        screen.boss.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 640) {
                                        final String[] messages = {"\u5982\u679c\u4f60\u9047\u5230\u4efb\u4f55\u5371\u9669,", "\u8bf7\u7acb\u5373\u79bb\u5f00.."};
                                        screen.boss.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 610) {
                                        final String[] messages = {"\u611f\u8c22\u4f60\u5bf9\u6211\u7684\u5e2e\u52a9."};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 590) {
                                        final String[] messages = {"\u987a\u4fbf\u8bf4...,", "\u6211\u53d1\u73b0\u8fd9\u4e2a\u7269\u54c1", "\u5b83\u5bf9\u4f60\u53ef\u80fd\u6709\u7528."};
                                        screen.boss.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 589) {
                                        // Item 4 is added only at 590, so it enters the bag
                                        // exactly once.
                                        screen.player.addItemToBag(4);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 570) {
                                        // The player is held in state 10 for 571 through 589, then
                                        // returned to state 0 for 551 through 570 while showing a
                                        // message.
                                        screen.player.setState(10);
                                        screen.player.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 550) {
                                        screen.player.setState(0);
                                        final String[] messages = {"[\u83b7\u5f97\u6025\u6551\u5305.]"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 530) {
                                        final String[] messages = {"\u7167\u987e\u597d\u81ea\u5df1.", "\u518d\u4f1a\uff01"};
                                        screen.boss.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 500) {
                                        // Both characters are set to state 0 for 501 through 530
                                        // while the player speaks.
                                        screen.player.setState(0);
                                        final String[] messages = {"\u518d\u4f1a,\u795d\u4f60\u597d\u8fd0"};
                                        screen.player.say(messages, 1);
                                        screen.boss.setState(0);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 490) {
                                        // The boss walks in direction 0 for 491 through 500.
                                        screen.boss.setDirection(0);
                                        screen.boss.requestState(2);
                                        screen.boss.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 489) {
                                        // At 490 the boss is reset, deactivated and moved to
                                        // (-300, -300). The event ends at 489.
                                        screen.boss.setState(0);
                                        screen.boss.setInactive(true);
                                        screen.boss.setPosition(-300, -300);
                                        break;
                                    }
                                    AfterDarkScreen.pendingTimer = 0;
                                    screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                    break;
                                }
                                else {
                                    // Other types finish event 13 on its first tick.
                                    AfterDarkScreen.pendingTimer = 0;
                                    screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                    break;
                                }
                            }
                            case 14: {
                                // Both branches of event 14 open a door with ItemTable.openDoor
                                // after calling finishEvent, on the tick the event ends.
                                if (screen.player.getType() == 21) {
                                    if (AfterDarkScreen.pendingTimer > 999) {
                                        screen.enemies[0].setType(0);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 969) {
                                        final String[] messages = {"\u6211\u6709\u5341\u8db3\u7684\u628a\u63e1", "\u6709\u4e00\u4e2a\u5e7d\u7075\u751f\u6d3b", "\u5728\u8fd9\u4e2a\u4e95\u91cc"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 940) {
                                        // The player walks for 941 through 969, uses item 9 only
                                        // at 940, and shows a message for 911 through 939.
                                        screen.player.setDirection(0);
                                        screen.player.requestState(1);
                                        screen.player.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 939) {
                                        screen.player.useItem(9);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 910) {
                                        final String[] messages = {"[\u6254\u4e0b\u7cbe\u7075\u4e4b\u77f3]"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 885) {
                                        // This rung covers 886 through 910, so spawn, setHealth(1)
                                        // and say repeat on each of those 25 ticks.
                                        screen.enemies[0].spawn("\u7238\u7238", 6, 15, 157, 75);
                                        screen.enemies[0].setHealth(1);
                                        final String[] messages = {"...\u838e\u62c9..."};
                                        screen.enemies[0].say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 860) {
                                        final String[] messages = {"\u4f60!!?"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 830) {
                                        final String[] messages = {"\u6211\u4eec\u5f88\u9ad8\u5174\u518d\u6b21\u9047\u89c1\u4f60", "\u838e\u62c9"};
                                        screen.enemies[0].say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 800) {
                                        final String[] messages = {"\u6211\u4eec\u88ab\u56da\u7981\u5728\u8fd9\u4e95\u91cc", "\u4f46\u73b0\u5728\u6211\u4eec\u81ea\u7531\u4e86", "\u8c22\u8c22\u4f60\u838e\u62c9"};
                                        screen.enemies[0].say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 799) {
                                        // At 800 only, the boss is loaded through loadAndSetup
                                        // from an image path rather than a preloaded image, and
                                        // placed at (200, 97).
                                        screen.boss.loadAndSetup("\u5b99\u65af", 22, "/AfterDark/Images/Enemy/boss01.png", 20, 24);
                                        screen.boss.setPosition(200, 97);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 720) {
                                        // This rung covers 721 through 799 with an inner split.
                                        // From 786 through 799 boss state 8 is requested, and from
                                        // 721 through 785 the boss is reset and re-placed. The
                                        // player faces direction 3 and the boss speaks on all of
                                        // these ticks.
                                        screen.player.setDirection(3);
                                        screen.player.setState(0);
                                        if (AfterDarkScreen.pendingTimer > 785) {
                                            screen.boss.requestState(8);
                                        }
                                        else {
                                            screen.boss.setState(0);
                                            screen.boss.setDirection(2);
                                            screen.boss.setPosition(200, 97);
                                        }
                                        screen.boss.update();
                                        final String[] messages = {"\u6b22\u8fce\u4f60\uff0c\u8428\u62c9", "\u4f60\u6bcd\u4eb2\u548c\u4f60\u7684\u59b9\u59b9", "\u5df2\u7ecf\u7b49\u4f60\u5f88\u957f\u65f6\u95f4\u4e86.", "\u73b0\u5728\u4f60\u6765\u5e2e\u52a9\u6211", "\u89e3\u9664\u5c01\u5370\u5427"};
                                        screen.boss.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 640) {
                                        // For 641 through 720, slot 0 is deactivated on every tick
                                        // while the player speaks.
                                        screen.enemies[0].setInactive(true);
                                        final String[] messages = {"\u4f4f\u624b, \u4f60\u8fd9\u6742\u79cd.", "\u4f60\u5230\u5e95\u5bf9\u6211\u7684\u5bb6\u4eba", "\u505a\u8fc7\u4e86\u4ec0\u4e48!?"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 600) {
                                        // This rung covers 601 through 640. The player updates
                                        // only for 635 through 640. The boss requests state 8 for
                                        // 621 through 640 and is moved off to (-100, -100) for 601
                                        // through 620.
                                        screen.player.requestState(2);
                                        final String[] messages = {"\u4e0d!!! \u4e0d\u8981\u90a3\u6837\u505a!!!"};
                                        screen.player.say(messages, 1);
                                        if (AfterDarkScreen.pendingTimer > 634) {
                                            screen.player.update();
                                        }
                                        if (AfterDarkScreen.pendingTimer > 620) {
                                            screen.boss.requestState(8);
                                        }
                                        else {
                                            screen.boss.setPosition(-100, -100);
                                        }
                                        screen.boss.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 570) {
                                        final String[] messages = {"[\u83f2\u513f\u7684\u79d8\u5bc6\u4e4b\u95e8", "\u73b0\u5728\u6253\u5f00]"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    AfterDarkScreen.pendingTimer = 0;
                                    screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                    // The door for the type 21 branch is opened after the event is
                                    // finished. The message rung above covers 571 through 600.
                                    ItemTable.openDoor(12, 6, 2);
                                    break;
                                }
                                else {
                                    // Other types show a message above 970, walk for 941 through
                                    // 970, and use item 9 only at 940.
                                    if (AfterDarkScreen.pendingTimer > 970) {
                                        final String[] messages = {"\u53e6\u4e00\u4e2a\u5e7d\u7075!!?"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 940) {
                                        screen.player.setDirection(0);
                                        screen.player.requestState(1);
                                        screen.player.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 939) {
                                        screen.player.useItem(9);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 919) {
                                        final String[] messages = {"[\u6254\u4e0b\u7cbe\u7075\u4e4b\u77f3]"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 918) {
                                        // At 919 only, slot 0 and the boss are both set up on the
                                        // same tick.
                                        screen.enemies[0].spawn("\u7238\u7238", 6, 15, 157, 75);
                                        screen.enemies[0].setHealth(1);
                                        screen.boss.loadAndSetup("\u5b99\u65af", 22, "/AfterDark/Images/Enemy/boss01.png", 20, 24);
                                        screen.boss.setPosition(200, 97);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 888) {
                                        // For 889 through 918 the boss requests state 8 on every
                                        // tick while the player faces direction 3 and speaks.
                                        screen.boss.requestState(8);
                                        screen.boss.update();
                                        screen.player.setDirection(3);
                                        final String[] messages = {"\u7236\u4eb2 !!??", "\u6211\u627e\u4f60\u5f88\u957f\u65f6\u95f4\u4e86", "??? \u7236\u4eb2."};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 850) {
                                        // For 851 through 888 the boss is reset and re-placed at
                                        // (200, 97) on each tick.
                                        screen.boss.setState(0);
                                        screen.boss.setDirection(2);
                                        screen.boss.setPosition(200, 97);
                                        final String[] messages = {"\u4f60\u5728\u8fd9\u91cc\u505a\u4ec0\u4e48?", "\u6216\u8bb8\u4f60\u6765\u4f5c\u4e3a", "\u6076\u9b54\u7684\u796d\u54c1!!!?"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 750) {
                                        final String[] messages = {"\u54c8 \u54c8", "\u4f60\u4e5f\u77e5\u9053\u90a3\u4e9b?", "\u521a\u624d\u6765\u7684\u5973\u5b69", "\u5c06\u89e3\u5f00\u6211\u7684\u5c01\u5370", "\u6211\u5c06\u518d\u6b21\u83b7\u5f97\u6c38\u751f"};
                                        screen.boss.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 700) {
                                        final String[] messages = {"\u5973\u5b69!!, \u83f2\u513f!?", "\u4e0d, \u6211\u7edd\u5bf9\u4e0d\u5141\u8bb8", "\u4f60\u90a3\u6837\u505a"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 650) {
                                        // This rung covers 651 through 700. The boss requests
                                        // state 8 for 696 through 700 and is moved off to (-100,
                                        // -100) for 651 through 695. Slot 0 is deactivated on
                                        // every tick of the range.
                                        screen.enemies[0].setInactive(true);
                                        final String[] messages = {"\u5df2\u7ecf\u592a\u8fdf\u4e86", "\u5b69\u5b50... \u54c8\u54c8!!"};
                                        if (AfterDarkScreen.pendingTimer > 695) {
                                            screen.boss.requestState(8);
                                        }
                                        else {
                                            screen.boss.setPosition(-100, -100);
                                        }
                                        screen.boss.say(messages, 1);
                                        screen.boss.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 610) {
                                        final String[] messages = {"\u6211\u5c06\u963b\u6b62\u8fd9\u4e00\u5207!!!!"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 580) {
                                        final String[] messages = {"[\u51ef\u8fbe\u7684\u79d8\u5bc6\u4e4b\u95e8", "\u73b0\u5728\u6253\u5f00]"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    AfterDarkScreen.pendingTimer = 0;
                                    screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                    // This branch opens a different door from the type 21 branch,
                                    // again after finishEvent.
                                    ItemTable.openDoor(1, 2, 5);
                                    break;
                                }
                            }
                            case 30: {
                                // Event 30 has no type check. Nothing happens while the timer is
                                // above 960, so its messages start at 960 and the event ends at
                                // 630.
                                if (AfterDarkScreen.pendingTimer > 960) {
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 820) {
                                    // The player is set to state 0 on each tick from 821 through
                                    // 960.
                                    screen.player.setState(0);
                                    final String[] messages = {"\u8fd9\u623f\u5b50\u5df2\u7ecf\u88ab\u8bc5\u5492\u4e86", "\u4ece\u90a3\u7537\u4eba\u6765\u4e86\u4e4b\u540e.", "\u4ed6\u5e26\u6765\u4e00\u4e9b\u4e0d\u597d\u7684", "\u4e1c\u897f\uff0c\u5e76\u4e14...", "\u6ca1\u6709\u4eba\u80fd\u591f\u963b\u6b62\u4ed6"};
                                    screen.player.say(messages, 1);
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 750) {
                                    final String[] messages = {"\u592b\u4eba\u4e0e\u5979\u7684\u5973\u513f...", "\u6211\u6ca1\u6709\u4ec0\u4e48\u80fd\u5e2e", "\u5230\u4f60\u4e86."};
                                    screen.player.say(messages, 1);
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 630) {
                                    final String[] messages = {"\u603b\u4e4b, \u6211\u5c06\u4e3a\u4e54\u7eb3\u68ee\u5148\u751f", "\u5148\u751f\u4e0e\u4ed6\u7684\u5973\u513f\u838e\u62c9", "\u7684\u5b89\u5168\u4e00\u76f4\u8fdb\u884c", "\u7948\u7977."};
                                    screen.player.say(messages, 1);
                                    break;
                                }
                                AfterDarkScreen.pendingTimer = 0;
                                screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                break;
                            }
                            case 31: {
                                // Event 31 also has no type check and waits while the timer is
                                // above 960. Its message windows run from 961 down to 731, and the
                                // event ends at 730.
                                if (AfterDarkScreen.pendingTimer > 960) {
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 930) {
                                    final String[] messages = {"\u53e6\u4e00\u4efd\u5907\u5fd8\u5f55!?"};
                                    screen.player.say(messages, 1);
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 910) {
                                    final String[] messages = {"\"1984\u5e743\u6708\""};
                                    screen.player.say(messages, 1);
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 870) {
                                    final String[] messages = {"\u201c\u5b99\u65af\u5c06\u6211\u4e0e\u6211\u7684", "\u5bb6\u4eba\u6349\u5230\u4e00\u4e2a\u964c\u751f", "\u5730\u65b9\u53bb\u4f5c\u796d\u54c1\u3002\u201d"};
                                    screen.player.say(messages, 1);
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 790) {
                                    final String[] messages = {"\"\u6211\u5e26\u7740\u6211\u7684\u5c0f\u5973\u513f ", "\u8bbe\u6cd5\u9003\u4e86\u51fa\u6765....\"", "\"\u4f46\u662f\u6211\u65e0\u6cd5\u6551\u51fa", "\u6211\u7684\u59bb\u5b50\u548c\u6211\u7684\u53e6\u5916 ", "\u4e24\u4e2a\u5973\u513f\""};
                                    screen.player.say(messages, 1);
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 730) {
                                    final String[] messages = {"\"\u6211\u4e0d\u77e5\u9053\u5979\u4eec\u7684\u547d\u8fd0\u600e\u6837", "\u613f\u8001\u5929\u4fdd\u4f51\u5979\u4eec\"", "\u4e54\u7eb3\u68ee \u6ce2\u7279\u5170\""};
                                    screen.player.say(messages, 1);
                                    break;
                                }
                                AfterDarkScreen.pendingTimer = 0;
                                screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                break;
                            }
                            case 90: {
                                // Event 90 plays only for type 21 and ends by arming the boss
                                // fight. Other types finish immediately.
                                if (screen.player.getType() == 21) {
                                    if (AfterDarkScreen.pendingTimer > 981) {
                                        // The player walks in direction 0 for 982 and up, then
                                        // stands facing direction 1 and speaks for 971 through
                                        // 981.
                                        screen.player.setDirection(0);
                                        screen.player.requestState(1);
                                        screen.player.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 970) {
                                        final String[] messages = {"\u6211\u5728\u54ea??"};
                                        screen.player.say(messages, 1);
                                        screen.player.setDirection(1);
                                        screen.player.setState(0);
                                        screen.player.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 969) {
                                        // At 970 only, the tile change and the spawn of enemies[0]
                                        // happen once.
                                        MapRenderer.setTile(19, 4, 8);
                                        screen.enemies[0].spawn("\u5e7d\u7075\u8001\u602a", 23, 300, 120, 185);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 956) {
                                        // For 957 through 969 the player is set to state 5 without
                                        // update, then to state 0 with an update at 956.
                                        final String[] messages = {"!!!"};
                                        screen.player.say(messages, 1);
                                        screen.player.setDirection(1);
                                        screen.player.setState(5);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 955) {
                                        screen.player.setState(0);
                                        screen.player.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 948) {
                                        // For 949 through 955 the player is asked for state 2
                                        // while facing direction 0.
                                        screen.player.setDirection(0);
                                        screen.player.requestState(2);
                                        screen.player.update();
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 918) {
                                        // For 919 through 948, enemies[0] walks in direction 0 and
                                        // speaks while the player stands facing direction 1.
                                        screen.player.setDirection(1);
                                        screen.player.setState(0);
                                        screen.enemies[0].setDirection(0);
                                        screen.enemies[0].requestState(1);
                                        screen.enemies[0].update();
                                        final String[] messages = {"\u7ec8\u4e8e....", "\u4f60\u73b0\u5728\u6765\u4e86\u554a...", "\u6211\u7b49\u4f60\u5f88\u4e45\u4e86!"};
                                        screen.enemies[0].say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 878) {
                                        final String[] messages = {"\u91ca\u653e\u6211\u7684\u5bb6\u4eba,\u91ca\u653e\u5979\u4eec", "\u73b0\u5728!!"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 808) {
                                        final String[] messages = {"\u54c8\u54c8...", "\u4f60\u8ba4\u4e3a\u4f60\u662f\u8c01\uff1f", "\u4f60\u7adf\u6562\u547d\u4ee4\u6211\uff1f...", "\u6211\u5df2\u7ecf\u7b49\u4e86\u4f6015\u5e74\u4e86..", "\u73b0\u5728\u7ec8\u4e8e\u7b49\u5230\u4e86", "\u6211\u7ec8\u80fd\u5b8c\u6210\u6211\u7684\u613f\u671b\u4e86"};
                                        screen.enemies[0].say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 778) {
                                        final String[] messages = {"\u4e8b\u60c5\u5c06\u4e0d\u53ef\u80fd", "\u5982\u4f60\u6240\u613f\u7684."};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 710) {
                                        final String[] messages = {"\u4f60\u8ba4\u4e3a\u4f60\u80fd", "\u6253\u8d25\u6211,\u53ef\u601c\u7684", "\u5c0f\u5973\u5b69?", "\u597d, \u597d..", "\u6211\u966a\u4f60\u73a9\u73a9", "\u5c06\u4f60\u7684\u672c\u9886\u5168\u62ff\u51fa\u6765\u5427", "\u54c8 \u54c8"};
                                        screen.enemies[0].say(messages, 1);
                                        break;
                                    }
                                    if (AfterDarkScreen.pendingTimer > 670) {
                                        final String[] messages = {"\u7238,\u5988, \u6211\u7684\u5144\u5f1f....", "\u8bf7\u8d50\u7ed9\u6211\u529b\u91cf....."};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    // This is reached once the timer is at or below 670. Three
                                    // more slots are filled for the fight, and enemies[1] is the
                                    // slot the boss-defeat test watches for type 21.
                                    screen.enemies[1].spawn("\u8001\u602a", 24, 501, 93, 20);
                                    screen.enemies[2].spawn("\u5de6\u624b", 25, 250, 90, 150);
                                    screen.enemies[3].spawn("\u53f3\u624b", 26, 250, 166, 150);
                                    // bossFight on and storyPlaying off arm the boss-defeat test.
                                    screen.bossFight = true;
                                    screen.storyPlaying = false;
                                    AfterDarkScreen.pendingTimer = 0;
                                    screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                    break;
                                }
                                else {
                                    AfterDarkScreen.pendingTimer = 0;
                                    screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                    break;
                                }
                            }
                            case 91: {
                                // For type 21 this event finishes at once. The scene below runs
                                // only for other types.
                                if (screen.player.getType() == 21) {
                                    AfterDarkScreen.pendingTimer = 0;
                                    screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 990) {
                                    // The player walks in direction 0 for 991 and up, then stands
                                    // in state 0 for 980 through 990.
                                    screen.player.setDirection(0);
                                    screen.player.requestState(2);
                                    screen.player.update();
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 979) {
                                    screen.player.setState(0);
                                    screen.player.update();
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 978) {
                                    // The map flag changes at 979 only. The player then turns to
                                    // direction 1 and speaks for 971 through 978.
                                    MapRenderer.setFlag(53, 4, 7);
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 970) {
                                    screen.player.setDirection(1);
                                    final String[] messages = {"!!!"};
                                    screen.player.say(messages, 1);
                                    screen.player.update();
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 969) {
                                    // At 970 only, the boss is loaded with level 2 and speed 2 and
                                    // placed at (127, 17).
                                    screen.boss.loadAndSetup("\u5b99\u65af", 22, "/AfterDark/Images/Enemy/boss01.png", 531, 24);
                                    screen.boss.setLevel(2);
                                    screen.boss.setSpeed(2);
                                    screen.boss.setPosition(127, 17);
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 950) {
                                    // For 951 through 969 the boss walks in direction 1 and speaks
                                    // while the player faces direction 0.
                                    screen.boss.setDirection(1);
                                    screen.boss.requestState(1);
                                    screen.boss.update();
                                    screen.player.setDirection(0);
                                    final String[] messages = {"\u51ef\u8fbe!", "\u6211\u4eb2\u7231\u7684\u513f\u5b50."};
                                    screen.boss.say(messages, 1);
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 900) {
                                    final String[] messages = {"\u4f60\u8fd8\u4e0d\u9519", "\u80fd\u8ddf\u6211\u5230\u8fd9\u91cc.", "\u6211\u975e\u5e38\u6b22\u8fce\u4f60\u7684\u5230\u6765", "\u4f5c\u4e3a\u8fd9\u4f1f\u5927\u65f6\u523b\u7684", "\u89c1\u8bc1\u8005\uff0c\u6211\u7684\u5c01\u5370", "\u5373\u5c06\u89e3\u9664\u4e86"};
                                    screen.boss.say(messages, 1);
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 800) {
                                    final String[] messages = {"\u505c\u4e0b!!!", "\u8bf7\u4e0d\u8981\u90a3\u6837\u505a\uff0c\u7236\u4eb2"};
                                    screen.player.say(messages, 1);
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 760) {
                                    final String[] messages = {"\u4ec0\u4e48!?", "\u4f60\u8ba4\u4e3a\u4f60\u80fd\u591f", "\u963b\u6b62\u6211\u5417??"};
                                    screen.boss.say(messages, 1);
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 720) {
                                    final String[] messages = {".....", "\u6211\u4e0d\u4f1a\u8ba9\u4f60\u518d\u505a", "\u9519\u4e8b\u7684"};
                                    screen.player.say(messages, 1);
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 670) {
                                    final String[] messages = {"\u5c0f\u5b50\uff0c\u4f60\u5f88\u52c7\u6562", "\u597d\u5427, ", "\u8ba9\u6211\u770b\u770b\u4f60\u6709\u591a\u5927", "\u672c\u9886\u5427\uff01\u54c8 \u54c8 \u54c8!! "};
                                    screen.boss.say(messages, 1);
                                    break;
                                }
                                // Arming the fight here makes the boss-defeat test check
                                // screen.boss, because this branch is reached only for types other
                                // than 21.
                                screen.bossFight = true;
                                screen.storyPlaying = false;
                                AfterDarkScreen.pendingTimer = 0;
                                screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                break;
                            }
                            case 98: {
                                // Event 98 shows a message while the timer is above 960, then
                                // zeroes the timer without calling finishEvent. The lock still
                                // lifts through the decrement after the switch.
                                if (AfterDarkScreen.pendingTimer > 960) {
                                    final String[] messages = {"[\u4e00\u4e2a\u79d8\u5bc6\u4e4b\u95e8\u73b0\u5728\u6253\u5f00]"};
                                    screen.player.say(messages, 1);
                                    break;
                                }
                                else {
                                    AfterDarkScreen.pendingTimer = 0;
                                    break;
                                }
                            }
                            case 99: {
                                // For type 21 a door is added through ItemTable.addDoor before the
                                // event finishes. Other types finish on the first tick with no
                                // change.
                                if (screen.player.getType() == 21) {
                                    ItemTable.addDoor(1, 5, 1, 7);
                                    AfterDarkScreen.pendingTimer = 0;
                                    screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                    break;
                                }
                                AfterDarkScreen.pendingTimer = 0;
                                screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                break;
                            }
                            // Events 100 and 101, queued by the boss-defeat branch, share one
                            // script. Type 20 uses screen.boss as the speaker, and any other type
                            // uses enemies[0].
                            case 100:
                            case 101: {
                                // The setup runs only while the timer is above 999. The speech
                                // windows cover 961 through 999, 921 through 960 and 781 through
                                // 920, and the event ends at 780.
                                if (AfterDarkScreen.pendingTimer > 999) {
                                    if (screen.player.getType() == 20) {
                                        screen.boss.loadAndSetup("\u5b99\u65af", 22, "/AfterDark/Images/Enemy/boss01.png", 1, 24);
                                        break;
                                    }
                                    screen.enemies[0].spawn("\u8001\u602a", 24, 1, 93, 20);
                                    break;
                                }
                                else {
                                    if (AfterDarkScreen.pendingTimer > 960) {
                                        final String[] messages = {"\u54c8\u54c8....", "\u8fd8\u4e0d\u9519..."};
                                        if (screen.player.getType() == 20) {
                                            screen.boss.say(messages, 1);
                                            break;
                                        }
                                        screen.enemies[0].say(messages, 1);
                                        break;
                                    }
                                    else if (AfterDarkScreen.pendingTimer > 920) {
                                        final String[] messages = {"......"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    else if (AfterDarkScreen.pendingTimer > 780) {
                                        final String[] messages = {"\u4e0d\u8981\u8ba4\u4e3a\u8fd9\u4e00\u5207\u5c06", "\u505c\u6b62...", "\u8fd9\u4ec5\u4ec5\u624d\u662f\u5f00\u59cb...", "\u56e0\u4e3a\u8fde\u9501\u53cd\u5e94", "\u5df2\u7ecf\u5f00\u59cb\u4e86...", "\u4e0d\u4e45", "\u6211\u5c06\u638c\u63a7\u4e00\u5207..."};
                                        if (screen.player.getType() == 20) {
                                            screen.boss.say(messages, 1);
                                            break;
                                        }
                                        screen.enemies[0].say(messages, 1);
                                        break;
                                    }
                                    else {
                                        AfterDarkScreen.pendingTimer = 0;
                                        screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                        break;
                                    }
                                }
                            }
                            case 110: {
                                if (AfterDarkScreen.pendingTimer > 999) {
                                    // On each tick above 999 the player is set to state 0 and a
                                    // companion is spawned into the boss slot: from titleImage for
                                    // type 20, from logoImage otherwise. It is placed at (195, 50)
                                    // facing direction 2.
                                    screen.player.setState(0);
                                    if (screen.player.getType() == 20) {
                                        screen.boss.spawnWithImage("\u83f2\u513f", 21, screen.titleImage, 20, 24);
                                    }
                                    else {
                                        screen.boss.spawnWithImage("\u51ef\u8fbe", 20, screen.logoImage, 20, 24);
                                    }
                                    screen.boss.setPosition(195, 50);
                                    screen.boss.setDirection(2);
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 973) {
                                    // The player is asked for state 2 facing direction 0 for 974
                                    // through 999, then facing direction 3 for 966 through 973.
                                    screen.player.setDirection(0);
                                    screen.player.requestState(2);
                                    screen.player.update();
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 965) {
                                    screen.player.setDirection(3);
                                    screen.player.requestState(2);
                                    screen.player.update();
                                    break;
                                }
                                if (AfterDarkScreen.pendingTimer > 930) {
                                    // The message text depends on the player type. It covers 931
                                    // through 965.
                                    if (screen.player.getType() == 20) {
                                        final String[] messages = {"\u83f2\u513f!", "\u611f\u8c22\u8001\u5929\uff0c\u4f60\u505a\u5230\u4e86!!!"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    final String[] messages = {"\u51ef\u8fbe!", "\u611f\u8c22\u8001\u5929\uff0c\u4f60\u505a\u5230\u4e86!!!"};
                                    screen.player.say(messages, 1);
                                    break;
                                }
                                else {
                                    if (AfterDarkScreen.pendingTimer > 900) {
                                        // The boss-slot companion speaks for 901 through 930, with
                                        // text chosen by player type.
                                        if (screen.player.getType() == 20) {
                                            final String[] messages = {"\u51ef\u8fbe!", "\u5feb\u5230\u8fd9\u513f\u6765!"};
                                            screen.boss.say(messages, 1);
                                            break;
                                        }
                                        final String[] messages = {"\u83f2\u513f!", "\u5feb\u5230\u8fd9\u513f\u6765!"};
                                        screen.boss.say(messages, 1);
                                        break;
                                    }
                                    else if (AfterDarkScreen.pendingTimer > 895) {
                                        // For 896 through 900 the player walks in direction 3.
                                        // Messages then alternate between the player and the
                                        // companion down to 796.
                                        screen.player.setDirection(3);
                                        screen.player.requestState(1);
                                        screen.player.update();
                                        break;
                                    }
                                    else if (AfterDarkScreen.pendingTimer > 865) {
                                        final String[] messages = {"\u4f60\u8fd8\u597d\u5427?"};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    else if (AfterDarkScreen.pendingTimer > 830) {
                                        final String[] messages = {"\u662f\u554a...", "\u6211\u4eec\u6700\u597d\u8fd8\u662f\u5148", "\u79bb\u5f00\u8fd9\u91cc."};
                                        screen.boss.say(messages, 1);
                                        break;
                                    }
                                    else if (AfterDarkScreen.pendingTimer > 795) {
                                        final String[] messages = {"\u597d\u7684!", "\u5728\u706b\u70e7\u5230\u8fd9\u91cc\u4e4b\u524d ", "\u79bb\u5f00."};
                                        screen.player.say(messages, 1);
                                        break;
                                    }
                                    else if (AfterDarkScreen.pendingTimer > 780) {
                                        // For 781 through 795 the companion only turns to
                                        // direction 3.
                                        screen.boss.setDirection(3);
                                        break;
                                    }
                                    else {
                                        // ended is set before changeState(4), so state 4 takes its
                                        // timed branch instead of waiting for actionPending. State
                                        // 4's entry does not clear ended.
                                        screen.ended = true;
                                        AfterDarkScreen.pendingTimer = 0;
                                        screen.stage.finishEvent(AfterDarkScreen.pendingEvent);
                                        screen.changeState(4);
                                        break;
                                    }
                                }
                            }
                        }
                        // The decrement runs on every locked tick after the script, including for
                        // event numbers with no case; such events just wait out the timer.
                        --AfterDarkScreen.pendingTimer;
                        if (AfterDarkScreen.pendingTimer <= 0) {
                            // Once the timer reaches zero or below, the lock lifts and
                            // pendingEvent returns to -1, so the next tick resumes free play.
                            AfterDarkScreen.locked = false;
                            AfterDarkScreen.pendingEvent = -1;
                        }
                    }
                    // The draw list is rebuilt on every tick after the 10-tick wait, in both free
                    // play and scripted mode, using the camera computed before this tick's
                    // movement.
                    screen.buildDrawList(screen.player.getGroundY(), screen.cameraX, screen.cameraY);
                }
                break;
            }
            case 4: {
                // On entry, actionPending and cursor are cleared and a 400-tick countdown starts
                // with the offset at 250. These counters are used only when ended is true.
                if (screen.needsRedraw) {
                    screen.needsRedraw = false;
                    screen.actionPending = false;
                    screen.scrollOffset = 250;
                    screen.frameCounter = 400;
                    screen.cursor = 0;
                }
                else if (!screen.ended) {
                    // When ended is false, the state waits for actionPending with cursor at 0. Any
                    // other cursor value leaves it waiting with no timeout.
                    if (screen.actionPending && screen.cursor == 0) {
                        // The message body is built from a fixed prefix, screen.smsText and a
                        // fixed suffix, and sent to a fixed number through sendSms. A true result
                        // takes the success branch.
                        if (screen.sendSms("5550100", new StringBuffer().append("SERVICE_CODE_PLACEHOLDER").append(screen.smsText).append(",GooGoodLuck!").toString())) {
                            System.out.println("fuhuo");
                            // On success, play resumes in state 3 with health refilled to
                            // getCapacity and the player set to state 6.
                            screen.changeState(3);
                            screen.player.setHealth(screen.player.getCapacity());
                            screen.player.setState(6);
                        }
                        else {
                            // On failure, the screen is reset and returns to state 0.
                            screen.resetState();
                            screen.changeState(0);
                        }
                    }
                }
                else if (screen.frameCounter > 0) {
                    // In the ended path, offset and counter fall together: the offset goes from
                    // 250 to -150 over 400 ticks. The screen resets to state 0 on the tick the
                    // counter reaches zero.
                    --screen.scrollOffset;
                    --screen.frameCounter;
                    if (screen.frameCounter <= 0) {
                        screen.resetState();
                        screen.changeState(0);
                    }
                }
                break;
            }
            case 5: {
                // On entry, actionPending, cursor, subMode and both countdowns are cleared, and
                // the offset is set to 5.
                if (screen.needsRedraw) {
                    screen.needsRedraw = false;
                    screen.actionPending = false;
                    screen.cursor = 0;
                    screen.scrollOffset = 5;
                    screen.subMode = 0;
                    screen.cooldown = 0;
                    screen.frameCounter = 0;
                }
                else if (screen.cooldown > 0) {
                    --screen.cooldown;
                    if (screen.cooldown <= 0) {
                        screen.setPaused(false);
                    }
                }
                else if (screen.frameCounter > 0) {
                    --screen.frameCounter;
                    if (screen.frameCounter <= 0) {
                        screen.setPaused(false);
                    }
                }
                else if (screen.actionPending) {
                    // With nothing counting down and actionPending set, the offset steps from 5
                    // down to 1 and wraps back to 5 instead of staying at 0, a five-tick cycle.
                    --screen.scrollOffset;
                    if (screen.scrollOffset <= 0) {
                        screen.scrollOffset = 5;
                    }
                }
                break;
            }
            case 6: {
                if (screen.needsRedraw) {
                    // On entry, the state waits for the stage to report ready. Until then
                    // needsRedraw stays set and each tick only breaks.
                    if (screen.stage.isReady()) {
                        screen.needsRedraw = false;
                        screen.actionPending = false;
                        screen.updating = false;
                        screen.frameCounter = 30;
                    }
                    break;
                }
                if (!screen.actionPending) {
                    // Phase one counts 30 down to 25, a five-tick delay before the map load.
                    if (screen.frameCounter > 25) {
                        --screen.frameCounter;
                        break;
                    }
                    // Setting actionPending marks the load as done, so it runs once per
                    // transition.
                    screen.actionPending = true;
                    int i = screen.stage.getTargetRoom();
                    // A negative target room is clamped to 0 before loading.
                    if (i < 0) {
                        i = 0;
                    }
                    // The player is moved and all inputs are cleared before loadMap, so the new
                    // room starts with no held keys.
                    screen.player.setPosition(screen.stage.getTargetX(), screen.stage.getTargetY());
                    screen.player.setAutoRepeat(false);
                    screen.setHeldKeys(false, false, false, false, false);
                    screen.stage.loadMap(i);
                    screen.boss.setInactive(true);
                    break;
                }
                // Phase two spends one tick setting the stage ready after the load.
                if (!screen.stage.isReady()) {
                    screen.stage.setReady(true);
                    break;
                }
                // Phase three counts 25 down to 0, which takes 25 ticks, before enemies are
                // placed.
                --screen.frameCounter;
                if (screen.frameCounter > 0) {
                    break;
                }
                // Every slot is given zero health and deactivated first, so any slot the new room
                // does not spawn stays empty.
                for (int i = 0; i < screen.enemies.length; ++i) {
                    screen.enemies[i].setHealth(0);
                    screen.enemies[i].setInactive(true);
                }
                // Rooms are taken from ItemTable.getMapId(). Rooms without a case, such as 0 and 1,
                // get no enemies.
                switch (ItemTable.getMapId()) {
                    case 2: {
                        screen.enemies[0].spawn("\u5e7d\u7075", 0, 20, 217, 63);
                        screen.enemies[1].spawn("\u5e7d\u7075", 1, 20, 127, 203);
                        screen.enemies[2].spawn("\u5e7d\u7075", 0, 20, 187, 153);
                        screen.enemies[3].spawn("\u5e7d\u7075", 1, 20, 67, 243);
                        break;
                    }
                    case 3: {
                        screen.enemies[0].spawn("\u5e7d\u7075", 0, 20, 127, 63);
                        screen.enemies[1].spawn("\u5e7d\u7075", 1, 20, 67, 243);
                        screen.enemies[2].spawn("\u5e7d\u7075", 1, 20, 157, 123);
                        screen.enemies[3].spawn("\u5e7d\u7075", 0, 30, 157, 243);
                        break;
                    }
                    case 4: {
                        screen.enemies[0].spawn("\u5e7d\u7075", 0, 20, 97, 243);
                        screen.enemies[1].spawn("\u5e7d\u7075", 1, 20, 127, 93);
                        screen.enemies[2].spawn("\u5e7d\u7075", 5, 40, 217, 183);
                        break;
                    }
                    case 5: {
                        screen.enemies[0].spawn("\u5e7d\u7075", 3, 20, 217, 153);
                        screen.enemies[1].spawn("\u5e7d\u7075", 3, 20, 367, 123);
                        screen.enemies[2].spawn("\u5e7d\u7075", 3, 20, 217, 33);
                        screen.enemies[3].spawn("\u5e7d\u7075", 3, 40, 33, 63);
                        break;
                    }
                    case 6: {
                        screen.enemies[0].spawn("\u5e7d\u7075", 3, 20, 67, 67);
                        screen.enemies[1].spawn("\u5e7d\u7075", 0, 20, 127, 67);
                        screen.enemies[2].spawn("\u5e7d\u7075", 3, 25, 247, 243);
                        screen.enemies[3].spawn("\u5e7d\u7075", 3, 30, 37, 243);
                        break;
                    }
                    case 7: {
                        screen.enemies[0].spawn("\u5e7d\u7075", 5, 30, 97, 110);
                        break;
                    }
                    case 8: {
                        screen.enemies[0].spawn("\u5e7d\u7075", 2, 30, 97, 93);
                        break;
                    }
                    case 9: {
                        screen.enemies[0].spawn("\u5e7d\u7075", 0, 30, 67, 63);
                        screen.enemies[1].spawn("\u5e7d\u7075", 1, 20, 247, 93);
                        screen.enemies[2].spawn("\u5e7d\u7075", 2, 30, 157, 213);
                        break;
                    }
                    case 10: {
                        screen.enemies[0].spawn("\u5e7d\u7075", 5, 20, 157, 163);
                        screen.enemies[1].spawn("\u5e7d\u7075", 1, 20, 97, 123);
                        screen.enemies[2].spawn("\u5e7d\u7075", 0, 20, 217, 123);
                        screen.enemies[3].spawn("\u5e7d\u7075", 2, 20, 157, 63);
                        break;
                    }
                    case 11: {
                        screen.enemies[0].spawn("\u5e7d\u7075", 4, 20, 37, 243);
                        screen.enemies[1].spawn("\u5e7d\u7075", 0, 20, 247, 363);
                        screen.enemies[2].spawn("\u5e7d\u7075", 2, 20, 307, 213);
                        screen.enemies[3].spawn("\u5e7d\u7075", 0, 15, 187, 123);
                        screen.enemies[4].spawn("\u5e7d\u7075", 4, 30, 67, 93);
                        break;
                    }
                    case 12: {
                        screen.enemies[0].spawn("\u5e7d\u7075", 5, 20, 187, 93);
                        screen.enemies[1].spawn("\u5e7d\u7075", 2, 35, 67, 33);
                        break;
                    }
                    case 13: {
                        screen.enemies[0].spawn("\u5e7d\u7075", 3, 20, 67, 363);
                        screen.enemies[1].spawn("\u5e7d\u7075", 4, 20, 97, 93);
                        screen.enemies[2].spawn("\u5e7d\u7075", 1, 20, 67, 183);
                        screen.enemies[3].spawn("\u5e7d\u7075", 2, 20, 187, 183);
                        break;
                    }
                    case 14: {
                        screen.enemies[0].spawn("\u5e7d\u7075", 0, 20, 127, 213);
                        screen.enemies[1].spawn("\u5e7d\u7075", 0, 20, 277, 33);
                        screen.enemies[2].spawn("\u5e7d\u7075", 2, 30, 187, 60);
                        screen.enemies[3].spawn("\u5e7d\u7075", 0, 30, 187, 187);
                        screen.enemies[4].spawn("\u5e7d\u7075", 4, 50, 37, 33);
                        break;
                    }
                }
                // Play resumes through state 3's entry, which waits its own 10 ticks before input
                // is read.
                screen.changeState(3);
                break;
            }
            case 7: {
                if (screen.needsRedraw) {
                    screen.needsRedraw = false;
                    screen.frameCounter = 0;
                    // actionPending holds the result of loadGame, and that result decides which
                    // image set is loaded.
                    screen.actionPending = screen.loadGame();
                    if (screen.actionPending) {
                        screen.loadGameImages();
                    } else {
                        screen.loadTitleImages();
                    }
                }
                // This check sits outside the entry branch, so a successful load switches to state
                // 3 on the same tick. After a failed load the state stays at 7 and does nothing on
                // later ticks.
                if (screen.actionPending) {
                    screen.changeState(3);
                }
                break;
            }
            case 8: {
                if (screen.needsRedraw) {
                    // On entry, the counters are zeroed and subMode is set to 15. After that this
                    // case itself never changes state.
                    screen.needsRedraw = false;
                    screen.frameCounter = 0;
                    screen.scrollOffset = 0;
                    screen.subMode = 15;
                    break;
                }
                break;
            }
        }
        // A repaint is requested after every tick in every state, and serviceRepaints is called
        // right after it.
        screen.repaint();
        screen.serviceRepaints();
    }
}
