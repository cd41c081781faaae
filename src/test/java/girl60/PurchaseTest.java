/*
 * Opens the first-aid offer with # (key code 35) in a new Fay game and answers it. Billing is
 * faked by the stub Connection's static paid flag.
 */
package girl60;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** Job 13: the first-aid offer behind #, and its SMS. */
public class PurchaseTest {

    @Test
    public void theOfferShowsAndHidesAndARefusedSmsChangesNothing() {
        AfterDarkScreen s = Game.newGame(1);
        Game.press(35);
        assertEquals(false, s.offerHidden);
        Game.press(Game.SELECT);
        Game.frames(1);
        assertEquals(false, s.offerHidden);
        assertEquals(-1, s.player.getItem(3));
        Game.press(35);
        assertEquals(true, s.offerHidden);
    }

    @Test
    public void aPaidSmsPutsThreeKitsInTheBag() {
        AfterDarkScreen s = Game.newGame(1);
        Game.press(35);
        // paid is static in the stub, so the finally block clears it for later tests even if
        // select throws.
        Connection.setPaid(true);
        try {
            Game.press(Game.SELECT);
        } finally {
            Connection.setPaid(false);
        }
        assertEquals(true, s.offerHidden);
        // The purchase puts three kits, item 4, in slots 3 to 5, and slot 6 stays empty.
        for (int slot = 3; slot < 6; slot++) {
            assertEquals(4, s.player.getItem(slot));
        }
        assertEquals(-1, s.player.getItem(6));
    }
}
