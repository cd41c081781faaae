/*
 * Kills the player through DeathTest.dead, moves the offer to "no" with RIGHT, and checks that the
 * MIDlet quits only once SELECT confirms it.
 */
package girl60;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 12: "no" on the revive offer quits (alone in its JVM, as nothing runs after a quit). */
public class DeathDeclinedTest {

    @Test
    public void noQuitsTheMidlet() {
        DeathTest.dead();
        Game.press(Game.RIGHT);
        assertFalse(Game.quit());
        Game.press(Game.SELECT);
        assertTrue(Game.quit());
    }
}
