/*
 * Causes a death in the first room and checks the revive offer. "Yes" with billing refused goes
 * back to the title. With billing paid, it sends the SMS and restores full health.
 */
package girl60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** Job 12: death, the revive offer and its SMS; "no" is in DeathDeclinedTest. */
public class DeathTest {

    /** Kaida killed by a ghost of his first room, on the revive offer. */
    static AfterDarkScreen dead() {
        AfterDarkScreen s = Game.newGame(0);
        // With one health left, the ghost's first contact ends the game.
        s.player.setHealth(1);
        s.enemies[0].spawn("ghost", 0, 20, s.player.getX() - 4, s.player.getY());
        Game.frames(30);
        assertEquals(AfterDarkScreen.STATE_ENDING, s.state);
        Game.frames(1);
        // One frame later the offer is shown with its cursor on "yes", 0.
        assertEquals(0, s.cursor);
        return s;
    }

    @Test
    public void yesWithBillingRefusedResetsToTheTitle() {
        AfterDarkScreen s = dead();
        Game.press(Game.RIGHT);
        assertEquals(1, s.cursor);
        Game.press(Game.LEFT);
        assertEquals(0, s.cursor);
        Game.press(Game.SELECT);
        Game.frames(1);
        assertEquals(AfterDarkScreen.STATE_TITLE, s.state);
    }

    @Test
    public void yesWithBillingPaidRevivesWithFullHealth() {
        AfterDarkScreen s = dead();
        Connection.setPaid(true);
        try {
            Game.press(Game.SELECT);
            Game.frames(1);
        } finally {
            // Restored in finally so that later tests in this JVM see billing refused again.
            Connection.setPaid(false);
        }
        assertEquals(AfterDarkScreen.STATE_GAME, s.state);
        assertEquals(200, s.player.getHealth());
        assertTrue(Connection.getLastSent().endsWith(s.smsText + ",GooGoodLuck!"));
    }
}
