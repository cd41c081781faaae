/*
 * Starts the MIDlet once per JVM inside MicroEmulator with no window and keeps its screen in a
 * static field. Every test therefore shares one game and sets its own starting point through
 * title, menu or newGame. frames drives FrameTask.run on the calling thread, and press and hold
 * feed key events between frames. until and stand run frames until the game has settled.
 */
package girl60;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: the MIDlet started once per JVM, headless, as MicroEmulator starts it, with its
 * own frame timer stopped so that tests drive FrameTask.run() and keyPressed themselves.
 */
final class Game {
    /**
     * Negative codes passed straight to keyPressed and keyReleased.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_RIGHT = -7;

    private static AfterDarkScreen screen;

    static synchronized AfterDarkScreen screen() {
        if (screen == null) {
            System.setProperty("java.awt.headless", "true");
            // The in-memory record store keeps nothing between runs. The system class loader lets
            // tests read the game's static fields as the MIDlet sees them.
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "girl60.AfterDark"});
            screen = shownAfter((AfterDark) MIDletBridge.getCurrentMIDlet(), null);
            // With its timers stopped, the game advances only when a test runs frames.
            screen.stopTimers();
            sleep(200);
        }
        return screen;
    }

    /** The screen the MIDlet shows once it is no longer the given one. */
    static AfterDarkScreen shownAfter(AfterDark midlet, AfterDarkScreen shown) {
        Display display = Display.getDisplay(midlet);
        // Display.setCurrent takes effect on the emulator's event thread.
        for (int i = 0; i < 100 && display.getCurrent() == shown; i++) {
            sleep(50);
        }
        return (AfterDarkScreen) display.getCurrent();
    }

    /** True once the MIDlet has quit and MicroEmulator shows its launcher instead. */
    static boolean quit() {
        screen();
        return !(MIDletBridge.getCurrentMIDlet() instanceof AfterDark);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Back on the title, as after the pause menu's reset. */
    static AfterDarkScreen title() {
        AfterDarkScreen s = screen();
        s.resetState();
        return s;
    }

    static void frames(int n) {
        // Creates a new FrameTask on each call, over the same screen; each run is one frame.
        FrameTask task = new FrameTask(screen());
        for (int i = 0; i < n; i++) {
            task.run();
        }
    }

    /** Runs frames until the screen is settled in the state, with no event running. */
    static void until(int state, int max) {
        AfterDarkScreen s = screen();
        for (int i = 0; i < max; i++) {
            // Settled means in the state, with no redraw pending, not locked, and frameCounter
            // down to 0.
            if (s.state == state && !s.needsRedraw && !AfterDarkScreen.locked && s.frameCounter <= 0) {
                return;
            }
            frames(1);
        }
        throw new AssertionError("state " + state + " not reached, still " + s.state);
    }

    static void press(int key) {
        screen().keyPressed(key);
        // No frame runs between press and release, so a key that must be down during a frame needs
        // hold.
        screen().keyReleased(key);
    }

    /** Holds the key down for n frames. */
    static void hold(int key, int n) {
        screen().keyPressed(key);
        frames(n);
        screen().keyReleased(key);
    }

    /** On the menu, the cursor on the given entry. */
    static AfterDarkScreen menu(int entry) {
        AfterDarkScreen s = title();
        frames(2);
        press(SELECT);
        frames(2);
        for (int i = 0; i < entry; i++) {
            press(DOWN);
        }
        return s;
    }

    /** In play: opens the pause menu and selects the entry (0 continue .. 5 exit). */
    static void pause(int entry) {
        press(SOFT_RIGHT);
        frames(1);
        for (int i = 0; i < entry; i++) {
            press(DOWN);
        }
        press(SELECT);
    }

    /** New game with the character on the given card (0 Kaida, 1 Fay), up to free play. */
    static AfterDarkScreen newGame(int card) {
        AfterDarkScreen s = menu(0);
        press(SELECT);          // new game -> character select
        frames(2);
        if (card == 1) {
            press(DOWN);
        }
        press(SELECT);          // pick
        frames(1);
        press(SELECT);          // skip the story
        until(AfterDarkScreen.STATE_GAME, 600);
        frames(1);              // the intro, event 2, waits on the start tile
        until(AfterDarkScreen.STATE_GAME, 300);
        return s;
    }

    /** Walks up into the cell from the one below it, as items are picked up and doors opened. */
    static void walkUpInto(int col, int row) {
        stand(col, row + 1);
        hold(UP, 8);
    }

    /** Goes through the doors at these cells, one room after the other, and clears each room. */
    static void travel(int... cells) {
        AfterDarkScreen s = screen();
        for (int i = 0; i < cells.length; i += 2) {
            // Cells come as column, row pairs; an odd count fails on the missing row with
            // ArrayIndexOutOfBoundsException.
            stand(cells[i], cells[i + 1]);
            for (int j = 0; j < s.enemies.length; j++) {
                // Ghosts are taken out of play after each arrival, so the next step meets none.
                s.enemies[j].setInactive(true);
            }
        }
    }

    /** Puts the player on the cell, as a door's arrival does, and lets the game settle there. */
    static void stand(int col, int row) {
        AfterDarkScreen s = screen();
        // Uses the same pixel offsets as ItemTable.setTarget: cell (7, 9) gives (217, 275).
        s.player.setPosition(col * 30 + 7, row * 30 + 5);
        frames(1);
        // Runs at most 3000 frames. The ending state also stops the loop, so a death returns
        // instead of waiting.
        for (int i = 0; i < 3000 && s.state != AfterDarkScreen.STATE_ENDING && (s.state != AfterDarkScreen.STATE_GAME
                || AfterDarkScreen.locked || s.needsRedraw || s.frameCounter > 0 || s.player.getState() != 0); i++) {
            frames(1);
        }
    }
}
