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

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.CallLog;

public class CallLogProviderStub extends TableProviderStub {

    private static final int CALLS = 1, CALL = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALL);
    }

    public CallLogProviderStub() {
        super("calls", "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                + " presentation INTEGER NOT NULL DEFAULT 1, date INTEGER, duration INTEGER,"
                + " type INTEGER, new INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT,"
                + " is_read INTEGER, countryiso TEXT)",
                CallLog.Calls.CONTENT_URI, CallLog.Calls.DEFAULT_SORT_ORDER);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != CALLS) throw new IllegalArgumentException("Insert not supported for " + uri);
        return insertRow("number", values);
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == CALL ? CallLog.Calls.CONTENT_ITEM_TYPE : CallLog.Calls.CONTENT_TYPE;
    }

    @Override
    String fixedWhere(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CALLS: return null;
            case CALL: return "_id = " + ContentUris.parseId(uri);
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
