/*
 * Checks that copyFrom takes p's values instead of sharing them, and that toString2 prints x and
 * then y.
 */
package girl60;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 16: Point for a caller. */
public class PointTest {

    @Test
    public void aCopyKeepsItsCoordinatesWhenTheOriginalMoves() {
        Point p = new Point(3, -4);
        Point copy = new Point();
        copy.copyFrom(p);
        p.setXY(9, 9);
        assertEquals("x = 3, y = -4", copy.toString2());
        assertEquals("x = 9, y = 9", p.toString2());
    }
}
