/*
 * playThrough runs a depth-first search over rooms: each step either acts in the current room
 * (act) or leaves by a door (link), until the ending shows or 600 steps pass. reachable and
 * passable flood-fill the walkable cells that both of them use. Any act that returns true clears
 * seen and trail, so rooms left earlier become worth visiting again with the new items. tried is
 * never cleared, which keeps each item or door cell from being walked into twice.
 */
package girl60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * Each character's way through the house, from the start to the ending (event 110), found on
 * the world's own data: cells reachable on foot, doors, locks, items and event spots. The moves
 * that matter run through the game: standing on a spot, walking up into an item or a door.
 */
public class WorldPathTest {

    @Test
    public void kaidaReachesTheEnding() {
        playThrough(0);
    }

    @Test
    public void fayReachesTheEnding() {
        playThrough(1);
    }

    private static void playThrough(int card) {
        AfterDarkScreen s = Game.newGame(card);
        Set<String> tried = new HashSet<String>();
        Set<Integer> seen = new HashSet<Integer>();
        List<Integer> trail = new ArrayList<Integer>();
        for (int step = 0; step < 600; step++) {
            if (s.state == AfterDarkScreen.STATE_ENDING && s.ended) {
                // The ending text scrolls, then the title comes back.
                Game.frames(410);
                assertEquals(AfterDarkScreen.STATE_TITLE, s.state);
                return;
            }
            for (int i = 0; i < s.enemies.length; i++) {
                // Enemies are switched off on every step, so only the search moves the player.
                s.enemies[i].setInactive(true);
            }
            int map = ItemTable.getMapId();
            seen.add(map);
            if (s.bossFight && !s.storyPlaying) {
                // The last fight: bring its enemy down to the health that counts as a win.
                (s.player.getType() == 21 ? s.enemies[1] : s.boss).setHealth(30);
                Game.stand(s.player.getTileX(), s.player.getTileY());
                continue;
            }
            boolean[][] reach = reachable(s.player.getTileX(), s.player.getTileY());
            if (act(s, map, reach, tried)) {
                seen.clear();
                trail.clear();
                continue;
            }
            // link prefers a room not yet seen and otherwise takes the way back; null means
            // neither exists.
            int[] link = link(s, reach, seen, trail);
            assertTrue("dead end on map " + map + " for card " + card, link != null);
            // getTargetRoom belongs to the door link chose, since link's last findDoor was on it.
            // Entering a new room pushes the current map onto trail, and going back pops it.
            if (!seen.contains(s.stage.getTargetRoom())) {
                trail.add(map);
            } else {
                trail.remove(trail.size() - 1);
            }
            Game.stand(link[0], link[1]);
        }
        throw new AssertionError("no ending for card " + card);
    }

    /** An event to stand on, or an item or a door to walk up into; false when none is left. */
    private static boolean act(AfterDarkScreen s, int map, boolean[][] reach, Set<String> tried) {
        // Cells are scanned column by column, and one event spot, item or door is taken per call.
        for (int c = 0; c < reach.length; c++) {
            for (int r = 0; r < reach[c].length; r++) {
                if (!reach[c][r]) {
                    continue;
                }
                if (MapRenderer.isDecorTile(MapRenderer.getTile(c, r)) && s.stage.findEvent(c, r) != -1) {
                    Game.stand(c, r);
                    return true;
                }
                // tried is keyed by map and cell: for example, "4:10:4" is the cell above (10, 5)
                // on map 4. Row 0 has no cell above it.
                String above = map + ":" + c + ":" + (r - 1);
                if (r == 0 || tried.contains(above)) {
                    continue;
                }
                int item = ItemTable.itemAt(c, r - 1);
                if (item != -1) {
                    ItemTable.putItem(item, c, r - 1);
                }
                int lock = ItemTable.lockAt(c, r - 1);
                // The lock value is the item that opens the door, so a door counts only while the
                // player holds that item, and never when the lock is 20.
                boolean door = lock != -1 && lock != 20 && s.player.hasItem(lock);
                if (item != -1 || door) {
                    tried.add(above);
                    Game.stand(c, r);
                    // Standing below and holding up for 12 steps walks into the cell above; the
                    // player is then stood on the tile where the walk ended.
                    Game.hold(Game.UP, 12);
                    Game.stand(s.player.getTileX(), s.player.getTileY());
                    return true;
                }
            }
        }
        return false;
    }

    /** A reachable door to a map not seen since the last progress, else the way back. */
    private static int[] link(AfterDarkScreen s, boolean[][] reach, Set<Integer> seen, List<Integer> trail) {
        int[] back = null;
        for (int c = 0; c < reach.length; c++) {
            for (int r = 0; r < reach[c].length; r++) {
                // findDoor sets the target room when it finds a door, so getTargetRoom is read
                // right after each hit.
                if (reach[c][r] && s.stage.findDoor(c, r) != -1) {
                    int to = s.stage.getTargetRoom();
                    if (!seen.contains(to)) {
                        return new int[] {c, r};
                    }
                    // The way back is the door to the room on top of trail, the room this one was
                    // entered from.
                    if (!trail.isEmpty() && to == trail.get(trail.size() - 1)) {
                        back = new int[] {c, r};
                    }
                }
            }
        }
        if (back != null) {
            // findDoor is called again because the loop's last findDoor may have been on another
            // door, and playThrough reads getTargetRoom next.
            s.stage.findDoor(back[0], back[1]);
        }
        return back;
    }

    /** Cells the player can walk to from (col, row) on the current map. */
    private static boolean[][] reachable(int col, int row) {
        // The grid is size by size, with size taken from getCols, so the map is treated as square.
        // open works as a stack, which makes the fill depth-first.
        int size = Game.screen().stage.getCols();
        boolean[][] reach = new boolean[size][size];
        List<int[]> open = new ArrayList<int[]>();
        open.add(new int[] {col, row});
        reach[col][row] = true;
        while (!open.isEmpty()) {
            int[] cell = open.remove(open.size() - 1);
            int[][] next = {{cell[0] + 1, cell[1]}, {cell[0] - 1, cell[1]}, {cell[0], cell[1] + 1}, {cell[0], cell[1] - 1}};
            for (int[] n : next) {
                if (n[0] >= 0 && n[1] >= 0 && n[0] < size && n[1] < size && !reach[n[0]][n[1]] && passable(n[0], n[1])) {
                    reach[n[0]][n[1]] = true;
                    open.add(n);
                }
            }
        }
        return reach;
    }

    private static boolean passable(int c, int r) {
        int tile = MapRenderer.getEffectiveTile(c, r);
        // A door no longer locked opens as soon as it is walked into.
        if (MapRenderer.isDoorTile(tile)) {
            // A door is walkable once its lock is gone. Any other tile is walkable when it is -1,
            // or when its types 2 and 3 add up to more than 0.
            return ItemTable.lockAt(c, r) == -1;
        }
        return tile == -1 || MapRenderer.getTileType(tile, 2) + MapRenderer.getTileType(tile, 3) > 0;
    }
}
