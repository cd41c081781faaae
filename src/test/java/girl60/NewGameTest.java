/*
 * Starts new games from the main menu's first entry and follows them through character select, the
 * scrolling story, the load state and the first room, checking state and player type at each
 * stage.
 */
package girl60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 3: character select, the story, loading, the first room. */
public class NewGameTest {

    @Test
    public void fayIsPickedHerStoryScrollsAndTheFirstRoomLoads() {
        AfterDarkScreen s = Game.menu(0);
        Game.press(Game.SELECT);
        Game.frames(2);
        assertEquals(AfterDarkScreen.STATE_SELECT, s.state);
        // Cursor 1 picks type 21 with 200 health. The story's scrollOffset falls as the text
        // scrolls, and select skips it.
        Game.press(Game.DOWN);
        assertEquals(1, s.cursor);
        Game.press(Game.SELECT);
        Game.frames(3);
        assertEquals(21, s.player.getType());
        assertEquals(200, s.player.getHealth());
        int scroll = s.scrollOffset;
        Game.frames(5);
        assertTrue(s.scrollOffset < scroll);
        Game.press(Game.SELECT);
        Game.frames(2);
        assertEquals(AfterDarkScreen.STATE_LOAD, s.state);
        Game.until(AfterDarkScreen.STATE_GAME, 100);
        assertEquals(0, ItemTable.getMapId());
        // On map 0 the player starts on cell (7, 9).
        assertEquals(7, s.player.getTileX());
        assertEquals(9, s.player.getTileY());
    }

    @Test
    public void storyUnskippedEndsInTheFirstRoomWithKaida() {
        AfterDarkScreen s = Game.menu(0);
        Game.press(Game.SELECT);
        Game.frames(2);
        Game.press(Game.SELECT);
        // Left alone, the story reaches the load state after 471 frames, and the default cursor 0
        // gives type 20.
        Game.frames(471);
        assertEquals(20, s.player.getType());
        assertEquals(AfterDarkScreen.STATE_LOAD, s.state);
        Game.until(AfterDarkScreen.STATE_GAME, 100);
        assertEquals(0, ItemTable.getMapId());
    }
}
