/*
 * Runs RecordStoreHelper against an emulator record store named test and reads back, by record
 * number, what was written. The @Before step starts the game screen and deletes the store, so
 * every test begins with no records.
 */
package girl60;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Job 14: RecordStoreHelper for a caller, on MicroEmulator's record stores. */
public class RecordStoreHelperTest {

    private final RecordStoreHelper helper = new RecordStoreHelper();

    @Before
    public void emptyStore() {
        Game.screen();
        helper.deleteStore("test");
    }

    @Test
    public void intsStringsAndRecordsComeBackByRecordNumber() {
        // Writing record 3 to an empty store leaves three records, which is the count checked
        // below.
        assertTrue(helper.writeInts("test", new int[] {7, -1, 135}, 3));
        assertTrue(helper.writeString("test", "abc", 1));
        assertTrue(helper.writeRecord("test", new byte[] {1, 2}, 2));
        assertEquals(3, helper.getRecordCount("test"));
        // -1 and 135 come back unchanged, so the ints keep their sign and values larger than one
        // byte.
        assertArrayEquals(new int[] {7, -1, 135}, helper.readInts("test", 3, 3));
        // The string is stored as a two-byte length, 0 and 3, followed by its bytes, the same
        // layout DataOutputStream.writeUTF produces.
        assertArrayEquals(new byte[] {0, 3, 'a', 'b', 'c'}, helper.readRecord("test", 1));
        assertArrayEquals(new byte[] {1, 2}, helper.readRecord("test", 2));
        assertEquals("abc", helper.readString("test", 1));
    }

    @Test
    public void shortOrMissingRecordsReadAsTheCommentsSay() {
        // A new store reads as zeros, and gains one empty record.
        assertArrayEquals(new int[] {0, 0}, helper.readInts("test", 2, 1));
        assertEquals(1, helper.getRecordCount("test"));
        helper.writeInts("test", new int[] {5}, 1);
        // With one int stored, asking for two gives null, and record 9, which does not exist, also
        // gives null.
        assertNull(helper.readInts("test", 2, 1));
        assertNull(helper.readRecord("test", 9));
    }

    @Test
    public void aWriteThatFailsReportsFalse() {
        // Record 0 does not exist, so each setRecord throws.
        assertFalse(helper.writeInts("test", new int[] {1}, 0));
        assertFalse(helper.writeString("test", "abc", 0));
        assertFalse(helper.writeRecord("test", new byte[] {1}, 0));
    }

    @Test
    public void deletingAStoreEmptiesIt() {
        helper.writeInts("test", new int[] {1}, 2);
        assertEquals(2, helper.getRecordCount("test"));
        helper.deleteStore("test");
        // A deleted store counts as 0 records.
        assertEquals(0, helper.getRecordCount("test"));
    }
}
