/*
 * Calls startApp twice more on the running MIDlet, then checks over two 400 ms sleeps that the
 * frameCounter of the replaced screen no longer moves. destroyApp ends the MIDlet afterwards.
 */
package girl60;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 1 after a pause: startApp runs again when the MIDlet resumes, as MicroEmulator calls it. */
public class ResumeTest {

    @Test
    public void aResumeLeavesOnlyTheNewScreenRunning() throws InterruptedException {
        AfterDarkScreen first = Game.screen();
        AfterDark midlet = (AfterDark) MIDletBridge.getCurrentMIDlet();
        // Each startApp is followed by shownAfter, called with the previous screen, to get the new
        // screen.
        midlet.startApp();
        AfterDarkScreen before = Game.shownAfter(midlet, first);
        midlet.startApp();
        Game.shownAfter(midlet, before);
        Thread.sleep(400);
        int counted = before.frameCounter;
        Thread.sleep(400);
        assertEquals(counted, before.frameCounter);
        midlet.destroyApp(true);
    }
}
