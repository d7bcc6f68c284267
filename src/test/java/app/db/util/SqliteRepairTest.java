/*
 * Builds small SQLite files whose header page count is zeroed, in one case with the header's magic
 * text also overwritten. The tests check that SqliteRepair rebuilds a copy with the page count
 * restored. A file that still opens is kept, and a file that cannot be opened is replaced by the
 * copy.
 */
package app.db.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqliteRepairTest {

    /** Makes a database file with a few pages and zeroes its header page count. */
    private static File damagedDatabase(String name, boolean breakHeaderMagic) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("create table t(v text)");
        for (int i = 0; i < 200; i++) {
            db.execSQL("insert into t(v) values (?)", new Object[]{"row " + i + " padding padding padding"});
        }
        db.close();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Offset 28 holds the header's four-byte, big-endian database size in pages; writing 0
            // clears it while the pages stay intact.
            raf.seek(28);
            raf.writeInt(0);
            if (breakHeaderMagic) {
                raf.seek(0);
                // These 16 bytes cover the whole magic string at the start of the file, so SQLite
                // no longer treats the file as a database.
                raf.write("not a database!!".getBytes("US-ASCII"));
            }
        }
        return file;
    }

    private static int headerPageCount(File file) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(28);
            return raf.readInt();
        }
    }

    @Test
    public void rebuildWritesThePageCountThatTheFileLengthGives() throws Exception {
        File file = damagedDatabase("pages.db", false);
        File rebuilt = SqliteRepair.rebuildDatabaseFile(file);

        assertEquals(file.getPath() + ".bak", rebuilt.getPath());
        assertEquals(file.length(), rebuilt.length());
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(16);
            // Offset 16 holds the page size as an unsigned two-byte value; a 20480-byte file with
            // 4096-byte pages, say, must get a count of 5.
            assertEquals(file.length() / raf.readUnsignedShort(), headerPageCount(rebuilt));
        }
    }

    @Test
    public void anOpenableDatabaseIsKeptAndTheCopyDropped() throws Exception {
        File file = damagedDatabase("keep.db", false);
        SqliteRepair.repairDatabase(file);

        assertFalse(new File(file.getPath() + ".bak").exists());
        // The original file is left as it was: its header count is still 0, yet all 200 rows still
        // read back.
        assertEquals(0, headerPageCount(file));
        SQLiteDatabase db = SqliteRepair.openDatabase(file.getPath());
        assertEquals(200, DatabaseUtils.longForQuery(db, "select count(*) from t", null));
        db.close();
    }

    @Test
    public void aDatabaseThatCannotBeOpenedIsReplacedByTheRebuiltCopy() throws Exception {
        File file = damagedDatabase("broken.db", true);
        long length = file.length();
        SqliteRepair.repairDatabase(file);

        assertFalse(new File(file.getPath() + ".bak").exists());
        assertTrue(headerPageCount(file) > 0);
        assertEquals(length, file.length());
        // The copy restores only the page count; its magic text is still overwritten, so the check
        // still fails.
        assertFalse(SqliteRepair.checkDatabase(file.getPath()));
    }
}
