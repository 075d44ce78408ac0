/*
 * Stand-in for the Android system SMS provider (authority sms), used only under Robolectric,
 * which has no such provider. Tests and the test start register it with
 * Robolectric.setupContentProvider(SmsProviderStub.class, "sms") (see SystemProviders). Rows live
 * in an in-memory SQLite table "sms" with the Telephony.Sms column names the app reads (_id,
 * address, person, body, read, date, type, ...).
 * Supported: content://sms and content://sms/<id> (query, insert, update, delete) and
 * content://sms/inbox (query, insert; the rows whose type is 1). As on a device, an insert into the
 * inbox gets type 1, an insert without date gets the current time, and a query without a sort
 * order is sorted by "date DESC".
 */
package com.beltelio.helplauncherblind.stubs;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.Telephony;

public class SmsProviderStub extends TableProviderStub {

    public static final String AUTHORITY = "sms";
    private static final int ALL = 1, ONE = 2, INBOX = 3;
    private static final int TYPE_INBOX = Telephony.Sms.MESSAGE_TYPE_INBOX;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(AUTHORITY, null, ALL);
        MATCHER.addURI(AUTHORITY, "#", ONE);
        MATCHER.addURI(AUTHORITY, "inbox", INBOX);
    }

    public SmsProviderStub() {
        super("sms", "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
                + " address TEXT, person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0,"
                + " read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1,"
                + " type INTEGER, subject TEXT, body TEXT, service_center TEXT, locked INTEGER DEFAULT 0)",
                Telephony.Sms.CONTENT_URI, Telephony.Sms.DEFAULT_SORT_ORDER);
    }

    @Override
    public Uri insert(Uri uri, ContentValues initial) {
        int match = MATCHER.match(uri);
        if (match != ALL && match != INBOX) throw new IllegalArgumentException("Insert not supported for " + uri);
        ContentValues values = new ContentValues(initial);
        if (match == INBOX || !values.containsKey("type")) values.put("type", TYPE_INBOX);
        if (!values.containsKey("date")) values.put("date", System.currentTimeMillis());
        return insertRow(null, values);
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == ONE ? "vnd.android.cursor.item/sms" : "vnd.android.cursor.dir/sms";
    }

    /** The rows a URI stands for: all, one _id, or the inbox (type 1). */
    @Override
    String fixedWhere(Uri uri) {
        switch (MATCHER.match(uri)) {
            case ALL: return null;
            case ONE: return "_id = " + ContentUris.parseId(uri);
            case INBOX: return "type = " + TYPE_INBOX;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
