/*
 * Starts Fay on map 4 through room4, then tests three things: picking items up by walking up into
 * their cells, using them from the pause menu's item grid, and switching weapons on the equipment
 * screen. Each test builds a fresh game through Game, so no state passes from one test to the
 * next. The cells used, (10,4), (4,4) and (7,9), are cells of map 4.
 */
package girl60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 6: picking items up, using them from the pause menu's grid, the equipment screen. */
public class ItemTest {

    /** Fay in room 4, where a weapon, a key in a chest and a first-aid kit lie. */
    private static AfterDarkScreen room4() {
        // Card 1 starts Fay. The assert on map 4 makes a change in the house data fail here, in
        // one place, rather than in each test.
        AfterDarkScreen s = Game.newGame(1);
        Game.travel(14, 6, 14, 6, 7, 14);
        assertEquals(4, ItemTable.getMapId());
        return s;
    }

    @Test
    public void walkingIntoItemsPicksThemUp() {
        AfterDarkScreen s = room4();
        Game.walkUpInto(10, 4);
        assertEquals(10, s.player.getState());
        assertEquals(1, s.player.getItem(1));
        assertEquals(2, s.player.getSlotCount());
        assertTrue(s.player.getMessageTimer() > 0);
        assertEquals(ItemTable.getItemName(1), s.player.messages[1]);

        // The chest at (4,4) puts its key, item 10, in slot 3 and sets that cell's flag to 29,
        // while Fay stays on row 5 below it.
        Game.walkUpInto(4, 4);
        assertEquals(10, s.player.getItem(3));
        assertEquals(29, MapRenderer.getFlag(4, 4));
        assertEquals(5, s.player.getTileY());
        // Taken items stay taken after leaving the room and coming back.
        Game.travel(7, 0, 7, 14);
        // After the trip out and back, (10,4) still reads -1, meaning no item lies there.
        assertEquals(-1, ItemTable.itemAt(10, 4));
        assertEquals(29, MapRenderer.getFlag(4, 4));
    }

    @Test
    public void theItemGridUsesAKitAFreezeAndAnAmulet() {
        AfterDarkScreen s = room4();
        Game.walkUpInto(7, 9);
        // These two items go straight into the bag after the kit taken from (7,9), which sits in
        // slot 3, the grid's first cursor position.
        s.player.addItemToBag(5);
        s.player.addItemToBag(6);
        s.player.setHealth(100);
        s.enemies[0].spawn("ghost", 0, 20, 60, 60);

        Game.pause(1);
        assertEquals(3, s.cursor);
        Game.press(Game.SELECT);
        // Using the kit raises health from 100 to 150 and empties slot 3.
        assertEquals(150, s.player.getHealth());
        assertEquals(215, s.player.getCapacity());
        assertEquals(-1, s.player.getItem(3));
        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT);
        Game.press(Game.SELECT);
        assertTrue(s.player.isInvulnerable());
        assertEquals(-1, s.player.getItem(5));
        Game.press(Game.LEFT);
        Game.press(Game.SELECT);
        // The item in slot 4 sets itemValue to 114 instead of changing the player, and with it set
        // the ghost spawned above does not move for 50 frames.
        assertEquals(114, s.itemValue);
        Game.press(Game.SOFT_RIGHT);
        assertEquals(AfterDarkScreen.STATE_GAME, s.state);
        int x = s.enemies[0].getX();
        int y = s.enemies[0].getY();
        Game.frames(50);
        assertEquals(x, s.enemies[0].getX());
        assertEquals(y, s.enemies[0].getY());
    }

    @Test
    public void theEquipmentScreenSwitchesWeapons() {
        AfterDarkScreen s = room4();
        Game.walkUpInto(10, 4);
        // Item 1 at (10,4) is the weapon: the frame width is 5 at level 0 and 10 at level 1.
        assertEquals(5, s.player.getFrameWidth());
        Game.pause(2);
        assertEquals(0, s.cursor);
        // Down and up each step the level; from level 1, a second down gives 0 again.
        Game.press(Game.DOWN);
        assertEquals(1, s.player.getLevel());
        assertEquals(10, s.player.getFrameWidth());
        Game.press(Game.DOWN);
        assertEquals(0, s.player.getLevel());
        Game.press(Game.UP);
        assertEquals(1, s.player.getLevel());
    }
}
