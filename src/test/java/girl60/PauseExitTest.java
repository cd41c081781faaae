/*
 * Soft right pauses a running game, and up wraps the cursor from entry 0 to the last entry, exit.
 * Select there quits, and only then does Game.quit report it.
 */
package girl60;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: exit from the pause menu quits (alone in its JVM, as nothing runs after a quit). */
public class PauseExitTest {

    @Test
    public void exitQuitsTheMidlet() {
        Game.newGame(0);
        Game.press(Game.SOFT_RIGHT);
        Game.frames(1);
        Game.press(Game.UP);
        assertFalse(Game.quit());
        Game.press(Game.SELECT);
        assertTrue(Game.quit());
    }
}
