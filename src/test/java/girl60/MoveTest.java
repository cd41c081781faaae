/*
 * Tests walking in Kaida's and Fay's first rooms by holding or pressing keys through Game, then
 * reading the player's pixel and tile position. Walking moves 4 px per step of hold and running
 * moves 6 px per step.
 */
package girl60;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 4: walking, walls, the view, Kaida's lunge and Fay's run. */
public class MoveTest {

    @Test
    public void arrowsWalkTheirWayAndTheViewAndBodyBoxFollow() {
        AfterDarkScreen s = Game.newGame(1);
        int x = s.player.getX();
        int y = s.player.getY();
        // Ten steps to the right move 40 px and set direction 3.
        Game.hold(Game.RIGHT, 10);
        assertEquals(x + 40, s.player.getX());
        assertEquals(3, s.player.getDirection());
        Game.hold(Game.DOWN, 5);
        assertEquals(y + 20, s.player.getY());
        Game.hold(Game.LEFT, 10);
        assertEquals(x, s.player.getX());
        Game.hold(Game.UP, 5);
        assertEquals(y, s.player.getY());
        Game.frames(1);
        // The view keeps the player drawn at (88, 89): cameraX is 88 minus x, so x = 100 gives
        // cameraX = -12.
        assertEquals(88 - s.player.getX(), s.cameraX);
        assertEquals(89 - s.player.getY(), s.cameraY);
        // The body box is where the sprite is.
        assertEquals(s.player.getX(), s.player.getBodyBox().getX());
        assertEquals(s.player.getY() + 7, s.player.getBodyBox().getY());
    }

    @Test
    public void wallsStopTheWalk() {
        AfterDarkScreen s = Game.newGame(1);
        Game.hold(Game.LEFT, 80);
        // The probe's left edge, 2 px right of the box, rests on the wall at x 30.
        assertEquals(28, s.player.getX());
        Game.hold(Game.DOWN, 40);
        assertEquals(13, s.player.getTileY());
        // Tiles are 30 px high, so standing on row 13 puts the ground on the last pixel of that
        // row: 14 * 30 - 1 = 419.
        assertEquals(14 * 30 - 1, s.player.getGroundY());
    }

    @Test
    public void kaidaLungesWithSeven() {
        AfterDarkScreen s = Game.newGame(0);
        s.itemValue = 1000; // the ghosts of Kaida's first room stay frozen
        Game.hold(Game.RIGHT, 1);
        int x = s.player.getX();
        // 55 is MIDP's key code for 7. It puts Kaida in state 4, and over five frames she moves 24
        // px.
        Game.press(55);
        assertEquals(4, s.player.getState());
        Game.frames(5);
        assertEquals(x + 24, s.player.getX());
    }

    @Test
    public void fayRunsAfterNineAndWalksAfterNineAgain() {
        AfterDarkScreen s = Game.newGame(1);
        int x = s.player.getX();
        // 57, the 9 key, starts the run: four steps cover 24 px at 6 each. Pressing 9 again
        // returns to walking, and four more steps add 16, for 40 in all.
        Game.press(57);
        Game.hold(Game.RIGHT, 4);
        assertEquals(x + 24, s.player.getX());
        Game.press(57);
        Game.hold(Game.RIGHT, 4);
        assertEquals(x + 40, s.player.getX());
    }
}
