package com.lornelio.browser.db;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * The browser's content provider (authority of browser.store.BrowserContract). Only the member its
 * callers use is here: the open helper of the provider's database, null while no provider has
 * opened it (MoveFavoritesActivity then goes through the ContentResolver). The provider itself is
 * still to be written.
 */
public class BrowserProvider {

    public static SQLiteOpenHelper sOpenHelper;
}
