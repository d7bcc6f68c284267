/*
 * Registers the download provider under its authority and drives it through a content resolver.
 * The test inserts a parent row, then in one batch updates it and inserts a child row that points
 * at it. It reads the parent back through the reader class and finally deletes both rows.
 */
package app.download.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A download row inserted, split into a part in one batch and read back, as DownloadLauncher,
 * MultiDownloadTask and DownloadTaskManager do it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadProviderTest {

    @Test
    public void downloadRowIsInsertedSplitAndRead() throws Exception {
        Robolectric.setupContentProvider(DownloadProvider.class, DownloadUtils.UpdateUtils.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();

        DownloadInfo info = new DownloadInfo();
        info.url = "http://example.com/file.apk";
        info.title = "file.apk";
        info.totalBytes = 1000;
        ContentValues values = info.toContentValues(context.getPackageName());
        // Dropping _id lets the provider assign one; the returned URI's last segment is that id.
        values.remove("_id");
        Uri uri = resolver.insert(DownloadUtils.UpdateUtils.CONTENT_URI, values);
        assertNotNull(uri);
        info.id = ContentUris.parseId(uri);

        // The child's values are taken before the parent's threadId changes below, so the child
        // row keeps threadId 0 and a parent id equal to the new row's id.
        DownloadInfo part = info.clone();
        part.threadId = 0;
        part.parentId = info.id;
        part.kind = 2;
        ContentValues partValues = part.toContentValues(context.getPackageName());
        partValues.remove("_id");
        info.threadId = -3;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newUpdate(info.getContentUri())
                .withValues(info.toContentValues(context.getPackageName())).build());
        operations.add(ContentProviderOperation.newInsert(DownloadUtils.UpdateUtils.CONTENT_URI)
                .withValues(partValues).build());
        ContentProviderResult[] results = resolver.applyBatch(DownloadUtils.UpdateUtils.AUTHORITY, operations);
        // The update must touch exactly one row, and the insert must return a URI for the new
        // child.
        assertEquals(Integer.valueOf(1), results[0].count);
        assertNotNull(results[1].uri);

        Cursor cursor = resolver.query(DownloadUtils.UpdateUtils.QUERY_URI, null,
                "uri = ? AND download_parent_id < 0 AND deleted = 0", new String[]{info.url}, null);
        try {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            DownloadInfo read = new DownloadInfo.DownloadInfoReader(resolver, cursor).read(context, null);
            assertEquals(info.id, read.id);
            assertEquals(-3, read.threadId);
            // The test never sets status, so 190 comes from the row's default; threadId -3 shows
            // that the batched update was stored.
            assertEquals(190, read.status);
            assertEquals(1000, read.totalBytes);
        } finally {
            cursor.close();
        }

        Cursor parts = resolver.query(DownloadUtils.UpdateUtils.QUERY_URI, null,
                "download_parent_id = ? ", new String[]{String.valueOf(info.id)}, null);
        try {
            assertEquals(1, parts.getCount());
        } finally {
            parts.close();
        }
        // The OR matches the parent by id and the child by parent id, so exactly two rows are
        // deleted.
        assertEquals(2, resolver.delete(DownloadUtils.UpdateUtils.QUERY_URI, "_id = ? OR download_parent_id = ? ",
                new String[]{String.valueOf(info.id), String.valueOf(info.id)}));
    }
}
