/*
 * Walks through doors with the shared Game helpers and checks the map the player lands on, the
 * arrival cell, the ghosts loaded and the lock messages.
 */
package girl60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: doors between rooms, locked doors and sealed ones. */
public class DoorTest {

    @Test
    public void aDoorTileLoadsItsRoomWithThatRoomsGhosts() {
        AfterDarkScreen s = Game.newGame(1);
        Game.stand(13, 6);
        // Map 0's door at (14, 6) leads to map 1's (1, 6).
        s.keyPressed(Game.RIGHT);
        Game.frames(8);
        s.keyReleased(Game.RIGHT);
        assertEquals(AfterDarkScreen.STATE_LOAD, s.state);
        Game.until(AfterDarkScreen.STATE_GAME, 100);
        assertEquals(1, ItemTable.getMapId());
        assertEquals(1, s.player.getTileX());
        assertEquals(6, s.player.getTileY());

        Game.stand(14, 6);
        assertEquals(2, ItemTable.getMapId());
        for (int i = 0; i < 4; i++) {
            assertFalse(s.enemies[i].isBlocked());
        }
        assertTrue(s.enemies[4].isBlocked());
    }

    @Test
    public void aLockedDoorNamesItsKeyAndOpensWithIt() {
        AfterDarkScreen s = Game.newGame(1);
        Game.travel(14, 6, 14, 6);
        Game.stand(7, 1);
        // Map 2's (7, 0) is locked by item 10, so the player stays on row 1 and the message names
        // the key.
        Game.hold(Game.UP, 10);
        assertEquals(2, ItemTable.getMapId());
        assertEquals(1, s.player.getTileY());
        assertTrue(s.player.messages[1].endsWith(ItemTable.getItemName(10)));

        s.player.addItemToBag(10);
        // With item 10 in the bag, the same door opens and leads to map 5.
        Game.hold(Game.UP, 12);
        Game.until(AfterDarkScreen.STATE_GAME, 100);
        assertEquals(5, ItemTable.getMapId());
        // The key stays in the bag and the door stays unlocked.
        assertEquals(10, s.player.getItem(3));
        // Map 5's (7, 14) leads back to map 2, where the lock now reads -1.
        Game.travel(7, 14);
        assertEquals(-1, ItemTable.lockAt(7, 0));
    }

    @Test
    public void aSealedDoorSaysNoKeyOpensIt() {
        AfterDarkScreen s = Game.newGame(0);
        // Three doors at (14, 6) take map 0 to maps 1, 2 and then 3, whose (7, 0) no key opens.
        Game.travel(14, 6, 14, 6, 14, 6);
        assertEquals(3, ItemTable.getMapId());
        s.player.addItemToBag(10);
        Game.stand(7, 1);
        Game.hold(Game.UP, 10);
        assertEquals(3, ItemTable.getMapId());
        assertEquals(1, s.player.getTileY());
        assertEquals(20, ItemTable.lockAt(7, 0));
        assertEquals("\u95e8\u5173\u7740\uff0c\u6211\u4e0d\u80fd", s.player.messages[0]);
    }
}
