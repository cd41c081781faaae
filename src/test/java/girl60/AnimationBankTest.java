/*
 * Loads hex strings into an AnimationBank's slots and checks each slot's value as frames are
 * refreshed, restarted and rewound. It also checks that malformed input is ignored.
 */
package girl60;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 15: AnimationBank for a caller. */
public class AnimationBankTest {

    @Test
    public void slotsStepThroughTheirFramesWhileRunning() {
        AnimationBank bank = new AnimationBank(2);
        // Slot 0: two animations of three frames; slot 1: one of two.
        bank.loadSlot(0, "0A0B0C141516", 3);
        bank.loadSlot(1, "FF01", 2);
        assertEquals(10, bank.getSlotValue(0));
        bank.refreshAll(1);
        assertEquals(10, bank.getSlotValue(0));
        bank.start();
        bank.refreshAll(1);
        assertEquals(11, bank.getSlotValue(0));
        assertEquals(1, bank.getSlotValue(1));
        bank.refreshAll(2);
        // From frame 1, two more steps wrap: slot 0 gives (1 + 2) % 3 = 0, and slot 1 gives (1 +
        // 2) % 2 = 1.
        assertEquals(10, bank.getSlotValue(0));
        assertEquals(1, bank.getSlotValue(1));
        bank.restartSlot(0, 1);
        // Animation 1 starts at byte 1 * 3 = 3, which holds 20.
        assertEquals(20, bank.getSlotValue(0));
        bank.refreshAll(1);
        assertEquals(21, bank.getSlotValue(0));
        bank.stop();
        bank.refreshAll(1);
        assertEquals(21, bank.getSlotValue(0));
        bank.prepareSlot(0);
        assertEquals(20, bank.getSlotValue(0));
        assertEquals(255, bank.getSlotValue(1));
        assertEquals(2, bank.getCount(0, null));
    }

    @Test
    public void badHexLeavesTheSlotAsItWas() {
        AnimationBank bank = new AnimationBank(1);
        bank.loadSlot(0, "0102", 2);
        // Odd length, a non-hex digit, a sign and a slot past the end each leave slot 0 holding 01
        // 02.
        bank.loadSlot(0, "010", 3);
        bank.loadSlot(0, "01G1", 2);
        bank.loadSlot(0, "-101", 2);
        bank.loadSlot(1, "0304", 2);
        assertEquals(1, bank.getSlotValue(0));
        bank.start();
        bank.refreshAll(1);
        assertEquals(2, bank.getSlotValue(0));
    }
}
