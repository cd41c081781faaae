package girl60;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 1 after a pause: startApp runs again when the MIDlet resumes. */
public class ResumeTest {

    @Test
    public void aResumeLeavesOnlyTheNewScreenRunning() throws InterruptedException {
        AfterDarkScreen first = Game.screen();
        AfterDark midlet = (AfterDark) MIDletBridge.getCurrentMIDlet();
        AfterDarkScreen before = resume(midlet, first);
        resume(midlet, before);
        Thread.sleep(400);
        int counted = before.frameCounter;
        Thread.sleep(400);
        assertEquals(counted, before.frameCounter);
        midlet.destroyApp(true);
    }

    /** startApp again, as MicroEmulator calls it on a resume; returns the screen it shows. */
    private static AfterDarkScreen resume(AfterDark midlet, AfterDarkScreen shown) throws InterruptedException {
        midlet.startApp();
        Display display = Display.getDisplay(midlet);
        for (int i = 0; i < 100 && display.getCurrent() == shown; i++) {
            Thread.sleep(50);
        }
        return (AfterDarkScreen) display.getCurrent();
    }
}
