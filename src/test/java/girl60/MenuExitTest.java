/*
 * Selecting the main menu's last entry, 3, quits the MIDlet, and Game.quit reports false until the
 * select press.
 */
package girl60;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 2: exit on the menu quits (alone in its JVM, as nothing runs after a quit). */
public class MenuExitTest {

    @Test
    public void exitQuitsTheMidlet() {
        Game.menu(3);
        assertFalse(Game.quit());
        Game.press(Game.SELECT);
        assertTrue(Game.quit());
    }
}
