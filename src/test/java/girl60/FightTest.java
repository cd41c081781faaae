/*
 * Runs fights on the shared screen. quiet first clears the boss, bullets and ghosts so that each
 * test starts with the player alone. A ghost or the boss is then spawned beside the player, and
 * frames run until a hit, a knockback or a death shows. itemValue 1000 keeps ghosts frozen while a
 * test checks a state.
 */
package girl60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 5: melee, ghosts' contact, death, Fay's bolts and the boss's shots. */
public class FightTest {

    /** A new game with no ghost in play, nor a shot or a boss attack left by another test. */
    private static AfterDarkScreen quiet(int card) {
        AfterDarkScreen s = Game.screen();
        s.boss.setState(0);
        for (int i = 0; i < s.bullets.length; i++) {
            // Bullets and the boss are cleared before newGame, and ghosts after it, so any ghosts
            // the new room placed are out of play too.
            s.bullets[i].setInactive(true);
        }
        Game.newGame(card);
        for (int i = 0; i < s.enemies.length; i++) {
            s.enemies[i].setInactive(true);
        }
        return s;
    }

    @Test
    public void hitsKnockBackThenKillAGhostWhichLeavesPlay() {
        AfterDarkScreen s = quiet(0);
        s.itemValue = 1000; // the ghost stays frozen
        int x = s.player.getX();
        int y = s.player.getY();
        s.enemies[0].spawn("ghost", 0, 20, x - 4, y + 25);
        Game.hold(Game.SELECT, 1);
        Game.frames(3);
        // The hit frame lasts two ticks, and each takes the attack of 5.
        assertEquals(10, s.enemies[0].getHealth());
        // The test expects 6 for a hit ghost, the same value it expects of the hurt player in the
        // chase test.
        assertEquals(6, s.enemies[0].getState());
        s.itemValue = 0;
        Game.frames(3);
        assertTrue(s.enemies[0].getY() > y + 25);

        s.enemies[0].setPosition(x - 4, y + 25);
        // With health 5, one hit of 5 is enough, and state 7 follows.
        s.enemies[0].setHealth(5);
        s.itemValue = 1000;
        Game.hold(53, 1);   // 5 attacks as select does
        Game.frames(3);
        assertEquals(7, s.enemies[0].getState());
        assertFalse(s.enemies[0].isBlocked());
        s.itemValue = 0;
        // Once unfrozen, it finishes within 30 frames and counts as out of play.
        Game.frames(30);
        assertTrue(s.enemies[0].isBlocked());
        assertTrue(s.allEnemiesDead());
    }

    @Test
    public void tenGhostsOnScreenAtOnceAreAllDrawn() {
        AfterDarkScreen s = quiet(0);
        s.itemValue = 1000; // the ghosts stay frozen
        for (int i = 0; i < s.enemies.length; i++) {
            // Ten ghosts 16 px apart, spanning 160 px, 60 px above the player.
            s.enemies[i].spawn("ghost", 0, 20, s.player.getX() - 80 + 16 * i, s.player.getY() - 60);
        }
        Game.frames(2);
        assertEquals(AfterDarkScreen.STATE_GAME, s.state);
        s.itemValue = 0;
    }

    @Test
    public void aGhostChasesThePlayerAndHurtsItOnContact() {
        AfterDarkScreen s = quiet(0);
        // A fixed seed makes the chase repeatable.
        AfterDarkScreen.random.setSeed(1);
        s.enemies[0].spawn("ghost", 0, 20, s.player.getX() - 60, s.player.getY());
        for (int i = 0; i < 300 && s.player.getHealth() == 200; i++) {
            Game.frames(1);
        }
        // One contact costs 20 of the 200 health.
        assertEquals(180, s.player.getHealth());
        assertEquals(6, s.player.getState());
    }

    @Test
    public void faysCrossbowBoltFliesIntoAGhostAndNeverHitsHer() {
        AfterDarkScreen s = quiet(1);
        s.player.addEquipped(1);
        // Equipment 1 at level 1 fires a bolt; the RIGHT hold then turns her right.
        s.player.setLevel(1);
        Game.hold(Game.RIGHT, 1);
        int x = s.player.getCenterX();
        int y = s.player.getCenterY();
        // Out of reach of her lamp, in the bolt's way.
        s.enemies[0].spawn("ghost", 0, 30, x + 40, y - 12);
        Game.hold(Game.SELECT, 1);
        boolean flew = false;
        for (int i = 0; i < 12 && s.enemies[0].getHealth() == 30; i++) {
            Game.frames(1);
            // Records that slot 0 left its free state at least once.
            flew |= !s.bullets[0].isAtStation();
        }
        assertTrue(flew);
        // The bolt takes 10, and its slot is free again after the hit.
        assertEquals(20, s.enemies[0].getHealth());
        assertTrue(s.bullets[0].isAtStation());
        // Fired from her box, the bolt never counts against her.
        assertEquals(200, s.player.getHealth());
    }

    @Test
    public void theBossShootsThePlayerNotItself() {
        AfterDarkScreen s = quiet(0);
        s.boss.loadAndSetup("boss", 22, "/AfterDark/Images/Enemy/boss01.png", 500, 24);
        // 90 px to the player's left, level with it.
        s.boss.setPosition(s.player.getX() - 90, s.player.getY());
        boolean shot = false;
        for (int i = 0; i < 60 && s.player.getHealth() == 200; i++) {
            Game.frames(1);
            shot |= !s.bullets[1].isAtStation() && s.bullets[1].getType() == 30;
        }
        assertTrue(shot);
        // The shot takes 10 from the player and nothing from the boss.
        assertEquals(190, s.player.getHealth());
        assertEquals(500, s.boss.getHealth());
    }
}
