/*
 * Stand-in for the Android system call log provider (authority call_log), used only under
 * Robolectric, which has no such provider. Tests and the test start register it with
 * Robolectric.setupContentProvider(CallLogProviderStub.class, CallLog.AUTHORITY) (see
 * SystemProviders). Rows live in an in-memory SQLite table "calls" with the CallLog.Calls column
 * names the app reads (_id, number, name = CACHED_NAME, type, date, duration, new, ...).
 * Supported: content://call_log/calls and calls/<id> for query, insert, update and delete. As on a
 * device, a query without a sort order is sorted by "date DESC".
 */
package com.beltelio.helplauncherblind.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CallLog;

public class CallLogProviderStub extends ContentProvider {

    private static final int CALLS = 1, CALL = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALL);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) { // null name: in-memory database
            @Override public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                        + " presentation INTEGER NOT NULL DEFAULT 1, date INTEGER, duration INTEGER,"
                        + " type INTEGER, new INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT,"
                        + " is_read INTEGER, countryiso TEXT)");
            }
            @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = builder(uri);
        Cursor c = qb.query(helper.getReadableDatabase(), projection, selection, selectionArgs, null, null,
                sortOrder != null ? sortOrder : CallLog.Calls.DEFAULT_SORT_ORDER);
        c.setNotificationUri(getContext().getContentResolver(), CallLog.Calls.CONTENT_URI);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != CALLS) throw new IllegalArgumentException("Insert not supported for " + uri);
        long id = helper.getWritableDatabase().insertOrThrow("calls", "number", values);
        notifyChange();
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update("calls", values, where(uri, selection), selectionArgs);
        if (count > 0) notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete("calls", where(uri, selection), selectionArgs);
        if (count > 0) notifyChange();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == CALL ? CallLog.Calls.CONTENT_ITEM_TYPE : CallLog.Calls.CONTENT_TYPE;
    }

    private static SQLiteQueryBuilder builder(Uri uri) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("calls");
        switch (MATCHER.match(uri)) {
            case CALLS: break;
            case CALL: qb.appendWhere("_id = " + ContentUris.parseId(uri)); break;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return qb;
    }

    private static String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case CALLS: return selection;
            case CALL:
                String byId = "_id = " + ContentUris.parseId(uri);
                return selection == null || selection.isEmpty() ? byId : byId + " AND (" + selection + ")";
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
    }
}
