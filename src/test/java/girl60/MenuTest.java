/*
 * Drives the title, the main menu and the help screen through Game, then reads AfterDarkScreen's
 * state, cursor, subMode and scrollOffset after each press or run of frames. The frame counts pin
 * the timing exactly, so an off-by-one in the screen's counters fails these tests.
 */
package girl60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 1, 2 and 11: the title, the menu and the help screen; exit is in MenuExitTest. */
public class MenuTest {

    @Test
    public void titleTurnsToMenuAndIdleMenuBackToTitle() {
        AfterDarkScreen s = Game.title();
        // MIDletBridge gives MicroEmulator's running MIDlet, so this checks that the title screen
        // is the Display's current screen.
        assertSame(s, Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
        assertTrue(s.isShown());
        // The title turns into the menu on the 32nd frame, and an idle menu goes back to the title
        // on its 152nd frame.
        Game.frames(31);
        assertEquals(AfterDarkScreen.STATE_TITLE, s.state);
        Game.frames(1);
        assertEquals(AfterDarkScreen.STATE_MENU, s.state);
        Game.frames(151);
        assertEquals(AfterDarkScreen.STATE_MENU, s.state);
        Game.frames(1);
        assertEquals(AfterDarkScreen.STATE_TITLE, s.state);
    }

    @Test
    public void cursorWrapsAndSelectOpensEachEntry() {
        AfterDarkScreen s = Game.menu(3);
        assertEquals(3, s.cursor);
        // The menu has four entries, 0 to 3, and the cursor wraps in both directions.
        Game.press(Game.DOWN);
        assertEquals(0, s.cursor);
        Game.press(Game.UP);
        assertEquals(3, s.cursor);

        // Entry 3 is left out because it quits, which MenuExitTest covers in its own JVM.
        int[] opens = {AfterDarkScreen.STATE_SELECT, AfterDarkScreen.STATE_NO_RECORD, AfterDarkScreen.STATE_HELP};
        for (int entry = 0; entry < opens.length; entry++) {
            s = Game.menu(entry);
            Game.press(Game.SELECT);
            assertEquals(opens[entry], s.state);
        }
    }

    @Test
    public void helpScrollsBetweenItsBoundsAndReturnsToMenu() {
        AfterDarkScreen s = Game.menu(2);
        Game.press(Game.SELECT);
        Game.frames(2);
        assertEquals(15, s.subMode);
        // Each down moves the text by 15, and 21 downs stop at -200.
        Game.press(Game.DOWN);
        assertEquals(-15, s.scrollOffset);
        for (int i = 0; i < 20; i++) {
            Game.press(Game.DOWN);
        }
        assertEquals(-200, s.scrollOffset);
        for (int i = 0; i < 20; i++) {
            Game.press(Game.UP);
        }
        // Up adds 15 while the text is scrolled, so from -200 it stops at 10.
        assertEquals(10, s.scrollOffset);
        Game.press(Game.SELECT);
        assertEquals(AfterDarkScreen.STATE_MENU, s.state);
    }
}
