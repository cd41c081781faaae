/*
 * Pauses a Fay game with soft right and walks the pause menu's six entries, 0 to 5, which wrap at
 * both ends.
 */
package girl60;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 9: the pause menu's continue and reset; exit is in PauseExitTest. */
public class PauseTest {

    @Test
    public void continueReturnsToPlayAndResetToTheTitle() {
        AfterDarkScreen s = Game.newGame(1);
        Game.press(Game.SOFT_RIGHT);
        assertEquals(AfterDarkScreen.STATE_PAUSE, s.state);
        Game.frames(1);
        Game.press(Game.UP);
        assertEquals(5, s.cursor);
        Game.press(Game.DOWN);
        assertEquals(0, s.cursor);
        Game.press(Game.SELECT);
        assertEquals(AfterDarkScreen.STATE_GAME, s.state);

        // Entry 4 resets the game to the title, which reaches the menu 33 frames later.
        Game.pause(4);
        assertEquals(AfterDarkScreen.STATE_TITLE, s.state);
        Game.frames(33);
        assertEquals(AfterDarkScreen.STATE_MENU, s.state);
    }
}
