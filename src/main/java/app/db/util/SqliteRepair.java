/*
 * Repairs a SQLite file whose header page count disagrees with the file's length. repairDatabase
 * skips engines older than 3.7, whose version is read once with an in-memory query and cached in
 * sqliteVersion. It then asks rebuildDatabaseFile for a patched copy beside the original and tries
 * to open the original. Only if that open throws does the copy replace the original; otherwise the
 * copy is deleted. The remaining methods are byte, stream and close helpers that the repair path
 * shares.
 */
package app.db.util;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.device2.DebugConfig;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 此类用于修复损坏的sqlite db
 */
public class SqliteRepair {

    /**
     * Cached [major, minor] of the device's SQLite engine; it stays null until initSqliteVersion
     * runs, which isLegacySqlite triggers on first use.
     */
    public static int[] sqliteVersion;

    public static void repairDatabase(File originFile) {
        // A missing file has nothing to repair, and legacy engines are left untouched.
        if (originFile == null || !originFile.exists() || SqliteRepair.isLegacySqlite()) {
            return;
        }

        // Returns null unless the header's page count was wrong and a patched copy was written, so
        // for a healthy header the open test below is skipped.
        File backupFile = rebuildDatabaseFile(originFile);
        boolean openFailed = false;

        if (backupFile != null) {

            SQLiteDatabase db = null;
            // openDatabase throwing is the only signal used to pick the patched copy; a successful
            // open also switches the file's journal mode to DELETE.
            try {
                // 尝试打开原数据库
                db = SqliteRepair.openDatabase(originFile.getPath());
            } catch (Exception e) {
                // 原数据库无法打开,需要用重建好的文件替换
                openFailed = true;
            } finally {
                // Runs whether or not the open succeeded; closeDatabase accepts the null left by a
                // failed open.
                SqliteRepair.closeDatabase(db);
            }
        }

        if (backupFile != null && backupFile.exists()) {
            if (openFailed) {
                // 原数据库不能使用,就把原文件删除,然后把重建好的数据库的文件名改成原来的
                if (originFile.exists()) {
                    originFile.delete();
                }
                backupFile.renameTo(originFile);
            } else {
                // 原数据库可以正常使用,则把重建好的文件删除
                backupFile.delete();
            }
        }
    }

    /**
     * Reads the 100-byte header. When the page count at offset 28 is zero or claims more bytes
     * than the file holds, it writes the header with a recomputed count, followed by the rest of
     * the file unchanged, to path + ".bak". Returns that file, or null when the header is short,
     * the page size is 0, the count already fits, or any exception occurs; exceptions are printed
     * only when DebugConfig.debug is set.
     */
    public static File rebuildDatabaseFile(final File originFile) {
        File rebuildedFile = null;
        if (originFile != null) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                // 获取要修复的文件长度
                long fileSize = originFile.length();
                // 创建输入流,修复原文件的page总数
                fis = new FileInputStream(originFile);
                // 读取sqlite文件头,共100字节
                byte[] header = readBytes(fis, 100);
                if (header != null && header.length == 100) {
                    // 文件头偏移16处的2字节为page大小,值为1时表示65536
                    int pageSize = readInt16(header, 16) & 0xffff;
                    // 文件头偏移28处的4字节为数据库的页面总数
                    int pageCount = readInt32(header, 28);
                    if (pageSize == 1) {
                        pageSize = 65536;
                    }
                    // 如果pageCount=0,或者页面总数乘以pageSize大于文件长度,都是可能损坏,按文件长度重新计算页面总数
                    if (pageSize != 0 && (pageCount == 0 || pageCount * pageSize > fileSize)) {
                        // Integer division drops a trailing partial page: pageSize 4096 and
                        // fileSize 41000 give 10.
                        pageCount = (int) (fileSize / pageSize);
                        // Only the 4 count bytes in the in-memory header change; the original file
                        // is not written to.
                        writeInt32(header, 28, pageCount);
                        File newFile = new File(originFile.getPath() + ".bak");
                        if (newFile.exists()) {
                            newFile.delete();
                        }

                        fos = new FileOutputStream(newFile);
                        // 将修复好header的数据库文件重新写一份到磁盘
                        fos.write(header, 0, header.length);

                        byte[] bytes = null;
                        // 每次写入1024byte直到写完
                        int length = 0;
                        // fis is already positioned just after the 100 header bytes, so this loop
                        // copies everything from byte 100 to the end; a read of 0 writes nothing,
                        // and the loop ends only at -1.
                        while (length != -1) {
                            bytes = new byte[1024];
                            length = fis.read(bytes);
                            if (length > 0) {
                                fos.write(bytes, 0, length);
                            }
                        }

                        rebuildedFile = newFile;
                    }
                }
            } catch (FileNotFoundException e) {
                if (DebugConfig.debug) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                if (DebugConfig.debug) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                if (DebugConfig.debug) {
                    e.printStackTrace();
                }
            } finally {
                // The helpers accept null for a stream that was never opened.
                closeOutputStream(fos);
                closeInputStream(fis);
            }
        }

        return rebuildedFile;
    }

    /**
     * Parses the first two dot-separated numbers of sqlite_version(): "3.7.4" splits into 3, 7, 4
     * and stores [3, 7]. A result with no dot, such as the "unknown" returned when the query
     * fails, or a non-numeric part, leaves sqliteVersion unset and falls through to the default
     * below.
     */
    public static void initSqliteVersion() {
        String version = querySqliteVersion();

        // 版本号为3.7.4格式
        if (!TextUtils.isEmpty(version) && version.indexOf(".") != -1) {
            String[] versions = version.split("\\.");
            if (versions != null && versions.length >= 2) {
                sqliteVersion = new int[2];
                try {
                    sqliteVersion[0] = Integer.parseInt(versions[0]);
                    sqliteVersion[1] = Integer.parseInt(versions[1]);
                } catch (Exception e) {
                    sqliteVersion = null;
                }
            }
        }

        // 版本号未识别或版本号读取出错,全部设置为找不到的版本号
        if (sqliteVersion == null) {
            sqliteVersion = new int[2];
            sqliteVersion[0] = 9;
            sqliteVersion[1] = 9;
        }
    }

    /**
     * Returns true when openDatabase succeeds and closes that handle right away; as a side effect,
     * opening sets journal_mode=DELETE on the file.
     */
    public static boolean checkDatabase(String filePath) {
        SQLiteDatabase db;
        try {
            db = openDatabase(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (db != null) {
            db.close();
        }
        return true;
    }

    /**
     * True only for engine versions below 3.7: 3.6 and 2.9 give true, while 3.7, 3.8 and the [9,
     * 9] default give false. Any exception also yields false.
     */
    public static boolean isLegacySqlite() {
        try {
            if (sqliteVersion == null) {
                initSqliteVersion();
            }

            if (sqliteVersion != null) {
                // sqlite小于3.7的版本不做检查和修复
                if ((sqliteVersion[0] < 3) || (sqliteVersion[0] == 3 && sqliteVersion[1] < 7)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Close failures are printed, not thrown, so cleanup in finally blocks does not raise a second
     * exception.
     */
    public static void closeOutputStream(OutputStream os) {
        try {
            if (os != null) {
                os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void closeInputStream(InputStream is) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the stream helpers, this swallows any exception silently; closeCursor does the same.
     */
    public static void closeDatabase(SQLiteDatabase db) {
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
        }
    }

    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 每次读取流的尽可能多的数据,能读到n个就读n个,而不是取len个
     */
    public static byte[] readBytes(InputStream in, int len) throws IOException {
        // The buffer is capped at 1024 bytes; len 100 gives a 100-byte buffer.
        byte[] buff = null;
        if (len > 1024) {
            buff = new byte[1024];
        } else {
            buff = new byte[len];
        }

        ByteArrayOutputStream byos = null;
        try {
            byos = new ByteArrayOutputStream();
            int length = 0;
            int count = 0;
            while (length != -1) {
                // Each read asks for at most the bytes still missing, so the result never exceeds
                // len. Short reads just loop: a 100-byte header arriving as 60 then 40 bytes
                // returns after the second read.
                length = in.read(buff, 0, Math.min(buff.length, len - count));
                if (length != -1) {
                    count += length;
                    byos.write(buff, 0, length);
                    if (count >= len) {
                        return byos.toByteArray();
                    }
                }
            }
            // Reached only when the stream ends before len bytes arrive, so the array can be
            // shorter than len; rebuildDatabaseFile checks for exactly 100.
            return byos.toByteArray();
        } finally {
            if (byos != null) {
                byos.close();
            }
        }
    }

    /**
     * Big-endian: bytes 00 00 10 00 give 4096. Requires offset + 3 to lie within the array.
     */
    public static int readInt32(byte[] b, int offset) throws IOException {
        int ch1 = b[offset + 0] & 0xff;
        int ch2 = b[offset + 1] & 0xff;
        int ch3 = b[offset + 2] & 0xff;
        int ch4 = b[offset + 3] & 0xff;
        if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new EOFException();
        }
        return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
    }

    /**
     * Big-endian inverse of readInt32: 10 becomes bytes 00 00 00 0A.
     */
    public static void writeInt32(byte[] b, int offset, int v) throws IOException {
        b[offset + 0] = (byte) ((v >>> 24) & 0xff);
        b[offset + 1] = (byte) ((v >>> 16) & 0xff);
        b[offset + 2] = (byte) ((v >>> 8) & 0xff);
        b[offset + 3] = (byte) ((v >>> 0) & 0xff);
    }

    public static short readInt16(byte buffers[], int offset) throws IOException {
        // The high byte is not masked and keeps its sign, so the result is a signed short in
        // -32768..32767; callers mask it for unsigned use.
        return (short) ((buffers[offset + 0] << 8) + ((buffers[offset + 1] & 0xff) << 0));
    }

    public static SQLiteDatabase openDatabase(String path) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        // 不使用wal机制,改为DELETE日志模式
        DatabaseUtils.stringForQuery(db, "PRAGMA journal_mode=DELETE", null);
        return db;
    }

    // sqlite_version() – 返回SQLite的版本。
    public static String querySqliteVersion() {
        // Returned unchanged if the open or query fails, since the catch below swallows every
        // exception.
        String version = "unknown";
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            // 不需要操作sqlite文件,只需要使用sqlite就持有一个内存数据库就够了
            db = SQLiteDatabase.openDatabase(":memory:", null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            c = db.rawQuery("select sqlite_version() as sqlite_version", null);

            if (c != null) {
                c.moveToFirst();
                version = c.getString(0);
            }
        } catch (Exception e) {
        } finally {
            SqliteRepair.closeCursor(c);
            SqliteRepair.closeDatabase(db);
        }

        return version;
    }
}
