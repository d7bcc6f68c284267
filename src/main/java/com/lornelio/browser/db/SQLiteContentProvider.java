package com.lornelio.browser.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A {@link ContentProvider} base class that simplifies using a single SQLite
 * database as a backend.
 */
public abstract class SQLiteContentProvider extends ContentProvider {

	/**
	 * Milliseconds to sleep after applyBatch yields the database to another thread.
	 */
	public static final int YIELD_TIMEOUT_MS = 4000;

	/**
	 * The maximum number of operations allowed in a batch between yield points.
	 */
	public static final int MAX_OPERATIONS_PER_YIELD = 500;

	public SQLiteOpenHelper dbHelper;

	/**
	 * Shared across threads; every access is synchronized on the set itself.
	 */
	public Set<Uri> changedUris;

	/**
	 * Reassigned from dbHelper at the start of every write call.
	 */
	public SQLiteDatabase database;

	/**
	 * Per thread, so a batch on one thread does not make other threads skip their own
	 * transactions.
	 */
	public final ThreadLocal<Boolean> inBatch = new ThreadLocal<Boolean>();

	/**
	 * Creates a {@link SQLiteOpenHelper} instance that will be used by this
	 * {@link ContentProvider} to access its SQLite database. The subclass must
	 * implement the creation of the database object so that the subclass is
	 * free to choose the implementation.
	 * 
	 * @param context
	 *            the {@link Context} that will be included in the
	 *            {@link SQLiteOpenHelper}
	 * @return an {@link SQLiteOpenHelper} object to use as the underlying data
	 *         store
	 */
	public abstract SQLiteOpenHelper createDbHelper(Context context);

	@Override
	public boolean onCreate() {
		dbHelper = createDbHelper(getContext());
		changedUris = new HashSet<Uri>();
		return true;
	}

	/**
	 * The default implementation returns false.
	 * 
	 * @param uri
	 *            the {@link Uri} to check.
	 * @return the flag handed to the internal operations and to
	 *         {@link #notifyChanges(boolean)} for this uri.
	 */
	public boolean shouldNotify(Uri uri) {
		return false;
	}

	public boolean shouldSyncToNetwork(Uri uri) {
		return false;
	}

	/**
	 * Returns true if we are currently in a bulk transaction.
	 * 
	 * @return true if we are currently in a bulk transaction.
	 */
	private boolean isBatchActive() {
		// Unset on threads that never ran a batch, so null counts as false.
		return inBatch.get() != null && inBatch.get();
	}

	/**
	 * Override this method to insert a row into the database.
	 * 
	 * @param uri
	 *            the URI of the table to insert into
	 * @param values
	 *            the row to insert into the table
	 * @param callerIsSyncAdapter
	 *            the result of {@link #shouldNotify(Uri)} for the uri
	 * @return the URI of the inserted row
	 */
	public abstract Uri insertInternal(Uri uri, ContentValues values,
			boolean callerIsSyncAdapter);

	/**
	 * Override this method to update a row in the database.
	 * 
	 * @param uri
	 *            the URI of the table to insert into and the ID of the row to
	 *            update
	 * @param values
	 *            a map from column names to new column values
	 * @param selection
	 *            an optional restriction to apply to rows when updating
	 * @param selectionArgs
	 *            You may include ?s in selection, which will be replaced by the
	 *            values from selectionArgs,
	 *            in order that they appear in the selection.
	 * @param callerIsSyncAdapter
	 *            the result of {@link #shouldNotify(Uri)} for the uri
	 * @return the number of rows updated
	 */
	public abstract int updateInternal(Uri uri, ContentValues values,
			String selection, String[] selectionArgs, boolean callerIsSyncAdapter);

	/**
	 * Override this method to delete a row in the database.
	 * 
	 * @param uri
	 *            the URI of the table to delete rows from
	 * @param selection
	 *            an optional restriction that only rows that match this
	 *            selection will be deleted
	 * @param selectionArgs
	 *            You may include ?s in selection, which will be replaced by the
	 *            values from selectionArgs,
	 *            in order that they appear in the selection.
	 * @param callerIsSyncAdapter
	 *            the result of {@link #shouldNotify(Uri)} for the uri
	 * @return the number of rows deleted
	 */
	public abstract int deleteInternal(Uri uri, String selection,
			String[] selectionArgs, boolean callerIsSyncAdapter);

	/**
	 * Push the changedUris to observers.
	 * 
	 * @param callerIsSyncAdapter
	 *            when true, the changes are not synced to the network
	 */
	public void notifyChanges(boolean callerIsSyncAdapter) {
		final Set<Uri> urisToNotify;
		// Copy and clear under the lock, then notify outside it, so addChangedUri is not blocked
		// during resolver calls. URIs added meanwhile wait for the next round.
		synchronized (changedUris) {
			urisToNotify = new HashSet<Uri>(changedUris);
			changedUris.clear();
		}
		final ContentResolver contentResolver = getContext().getContentResolver();
		for (Uri uri : urisToNotify) {
			// Network sync is requested only when the caller flag is false and the subclass asks
			// for it for that URI.
			contentResolver.notifyChange(uri, null,
					!callerIsSyncAdapter && shouldSyncToNetwork(uri));
		}
	}

	/** {@inheritDoc} */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		// Becomes true once any operation's URI passes shouldNotify and stays true for the rest of
		// the batch.
		boolean callerIsSyncAdapter = false;
		try {
			inBatch.set(true);
			final int operationCount = operations.size();
			final ContentProviderResult[] results = new ContentProviderResult[operationCount];
			int numOperations = 0;
			int yieldCount = 0;
			for (int i = 0; i < operationCount; i++) {
				// The counter resets at each yield-allowed operation. Without yield points, index
				// 499 (the 500th operation) throws, so at most 499 run.
				if (++numOperations >= MAX_OPERATIONS_PER_YIELD) {
					// The second argument reports how many yields actually happened before the
					// failure.
					throw new OperationApplicationException(
							"Too many content provider operations between yield " + "points. " +
									"The maximum number of operations per yield point is "
									+ MAX_OPERATIONS_PER_YIELD,
							yieldCount);
				}

				ContentProviderOperation operation = operations.get(i);
				if (!callerIsSyncAdapter && shouldNotify(operation.getUri())) {
					callerIsSyncAdapter = true;
				}

				// The first operation never yields. A yield commits the open transaction and
				// starts a new one, so work before it stays committed even if a later operation
				// fails.
				if (i > 0 && operation.isYieldAllowed()) {
					boolean yielded = database.yieldIfContendedSafely(YIELD_TIMEOUT_MS);
					if (yielded) {
						yieldCount++;
					}
					numOperations = 0;
				}

				// Each operation receives earlier results for back-references; the insert, update
				// and delete calls it makes skip their own transactions because inBatch is set.
				results[i] = operation.apply(this, results, i);
			}
			database.setTransactionSuccessful();
			return results;
		} finally {
			// Runs on success and failure: endTransaction rolls back unless
			// setTransactionSuccessful was reached, and observers are notified either way. inBatch
			// is cleared first so later calls on this thread open their own transactions.
			try {
				inBatch.set(false);
				database.endTransaction();
			} finally {
				notifyChanges(callerIsSyncAdapter);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		final int numValues = values.length;
		// Computed once from the target URI and applied to every row.
		boolean callerIsSyncAdapter = shouldNotify(uri);
		database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			for (int i = 0; i < numValues; i++) {
				insertInternal(uri, values[i], callerIsSyncAdapter);
				// Yields between rows so other threads can reach the database; rows committed by a
				// yield stay even if a later insert throws.
				database.yieldIfContendedSafely();
			}
			database.setTransactionSuccessful();
		} finally {
			try {
				database.endTransaction();
			} catch (RuntimeException e) {
				e.printStackTrace();
				throw e;
			}
		}

		notifyChanges(callerIsSyncAdapter);
		// Returns the input length, not a count of rows actually inserted.
		return numValues;
	}

	/** {@inheritDoc} */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final boolean callerIsSyncAdapter = shouldNotify(uri);
		// Inside applyBatch, the surrounding transaction and its final notification are used
		// instead.
		if (!isBatchActive()) {
			database = dbHelper.getWritableDatabase();
			database.beginTransaction();
			final Uri result;
			try {
				result = insertInternal(uri, values, callerIsSyncAdapter);
				database.setTransactionSuccessful();
			} finally {
				try {
					database.endTransaction();
				} catch (RuntimeException e) {
					e.printStackTrace();
					throw e;
				}
			}
			// Notifies only after the transaction has ended, so observers that re-query see the
			// finished write.
			notifyChanges(callerIsSyncAdapter);
			return result;
		} else {
			return insertInternal(uri, values, callerIsSyncAdapter);
		}
	}

	/** {@inheritDoc} */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		final boolean callerIsSyncAdapter = shouldNotify(uri);
		// Same batch handling as insert.
		if (!isBatchActive()) {
			database = dbHelper.getWritableDatabase();
			database.beginTransaction();
			final int result;
			try {
				result = updateInternal(uri, values, selection, selectionArgs,
						callerIsSyncAdapter);
				database.setTransactionSuccessful();
			} finally {
				try {
					database.endTransaction();
				} catch (RuntimeException e) {
					e.printStackTrace();
					throw e;
				}
			}
			notifyChanges(callerIsSyncAdapter);
			return result;
		} else {
			return updateInternal(uri, values, selection, selectionArgs, callerIsSyncAdapter);
		}
	}

	/** {@inheritDoc} */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final boolean callerIsSyncAdapter = shouldNotify(uri);
		// Same batch handling as insert.
		if (!isBatchActive()) {
			database = dbHelper.getWritableDatabase();
			database.beginTransaction();
			final int result;
			try {
				result = deleteInternal(uri, selection, selectionArgs,
						callerIsSyncAdapter);
				database.setTransactionSuccessful();
			} finally {
				try {
					database.endTransaction();
				} catch (RuntimeException e) {
					e.printStackTrace();
					throw e;
				}
			}
			notifyChanges(callerIsSyncAdapter);
			return result;
		} else {
			return deleteInternal(uri, selection, selectionArgs, callerIsSyncAdapter);
		}
	}

	/**
	 * Adds a Uri to the set of Uris that should be notified of
	 * changes in this provider.
	 * 
	 * @param uri
	 *            a uri of content that was changed
	 */
	public void addChangedUri(Uri uri) {
		// Collected URIs are sent and cleared by the next notifyChanges call.
		synchronized (changedUris) {
			changedUris.add(uri);
		}
	}

	/**
	 * The selection for the row a uri ends with: its "_id" as the first argument (see
	 * argsWithId), ahead of the caller's own selection.
	 */
	protected static String whereWithId(String selection) {
		return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
	}

	protected static String[] argsWithId(Uri uri, String[] selectionArgs) {
		int extra = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[extra + 1];
		args[0] = uri.getLastPathSegment();
		if (extra > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, extra);
		}
		return args;
	}
}
