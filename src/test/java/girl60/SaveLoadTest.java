/*
 * Saves from pause entry 3 and loads from main menu entry 1, checking the AfterDarkGameData store
 * directly through RecordStoreHelper. STORE has to match the store name the game writes, or the
 * deletes below prove nothing.
 */
package girl60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 10: saving from the pause menu and loading from the main menu. */
public class SaveLoadTest {

    private static final String STORE = "AfterDarkGameData";

    @Test
    public void savingIsRefusedWhileAGhostLives() {
        new RecordStoreHelper().deleteStore(STORE);
        AfterDarkScreen s = Game.newGame(0);
        // Kaida's first room has a ghost, so the save is refused: a 30-frame cooldown starts, no
        // record is written, and play then resumes.
        Game.pause(3);
        assertEquals(30, s.cooldown);
        assertEquals(0, new RecordStoreHelper().getRecordCount(STORE));
        Game.frames(30);
        assertEquals(AfterDarkScreen.STATE_GAME, s.state);
    }

    @Test
    public void aSaveLoadsBackAfterAReset() {
        AfterDarkScreen s = Game.newGame(1);
        Game.travel(14, 6, 14, 6, 7, 14);
        Game.walkUpInto(10, 4);
        Game.walkUpInto(4, 4);
        // Fay ends on (9, 8) of map 4 holding the weapon and the chest key, with the kit still
        // lying at (7, 9).
        Game.stand(9, 8);
        s.player.setLevel(1);
        s.player.setHealth(120);
        int x = s.player.getX();
        int y = s.player.getY();
        Game.pause(3);
        assertEquals(30, s.frameCounter);
        Game.frames(30);
        assertEquals(AfterDarkScreen.STATE_GAME, s.state);

        s.resetState();
        // newGame(0) replaces the player with Kaida on map 0, so every value checked below can
        // only have come from the saved record.
        Game.newGame(0);
        Game.menu(1);
        Game.press(Game.SELECT);
        Game.frames(1);
        assertEquals(AfterDarkScreen.STATE_GAME, s.state);
        assertEquals(21, s.player.getType());
        assertEquals(4, ItemTable.getMapId());
        assertEquals(x, s.player.getX());
        assertEquals(y, s.player.getY());
        assertEquals(120, s.player.getHealth());
        assertEquals(1, s.player.getItem(1));
        assertEquals(10, s.player.getItem(3));
        assertEquals(1, s.player.getLevel());
        // The room remembers what was taken and what still lies there.
        assertEquals(-1, ItemTable.itemAt(10, 4));
        assertEquals(4, ItemTable.itemAt(7, 9));
    }

    @Test
    public void loadWithNoRecordSaysSoAndSelectReturnsToTheMenu() {
        new RecordStoreHelper().deleteStore(STORE);
        AfterDarkScreen s = Game.menu(1);
        Game.press(Game.SELECT);
        // Three frames let the load attempt finish; with the store deleted it ends in the
        // no-record state with nothing pending.
        Game.frames(3);
        assertEquals(AfterDarkScreen.STATE_NO_RECORD, s.state);
        assertTrue(!s.actionPending);
        Game.press(Game.SELECT);
        assertEquals(AfterDarkScreen.STATE_MENU, s.state);
    }
}
