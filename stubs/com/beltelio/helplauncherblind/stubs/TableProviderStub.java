/*
 * Shared part of the single-table stand-ins for Android system providers (CallLogProviderStub,
 * SmsProviderStub), used only under Robolectric: an in-memory SQLite table, and queries, inserts,
 * updates and deletes over the rows a URI stands for, with change notices on the content URI.
 */
package com.beltelio.helplauncherblind.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

abstract class TableProviderStub extends ContentProvider {

    private final String table;
    private final String createSql;
    private final Uri contentUri;
    private final String defaultSortOrder;
    private SQLiteOpenHelper helper;

    TableProviderStub(String table, String createSql, Uri contentUri, String defaultSortOrder) {
        this.table = table;
        this.createSql = createSql;
        this.contentUri = contentUri;
        this.defaultSortOrder = defaultSortOrder;
    }

    /** The rows a URI stands for as an SQL condition, or null for the whole table; unknown URIs throw. */
    abstract String fixedWhere(Uri uri);

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) { // null name: in-memory database
            @Override public void onCreate(SQLiteDatabase db) {
                db.execSQL(createSql);
            }
            @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table);
        String fixed = fixedWhere(uri);
        if (fixed != null) qb.appendWhere(fixed);
        Cursor c = qb.query(helper.getReadableDatabase(), projection, selection, selectionArgs, null, null,
                sortOrder != null ? sortOrder : defaultSortOrder);
        c.setNotificationUri(getContext().getContentResolver(), contentUri);
        return c;
    }

    /** Inserts a row and returns its URI. */
    Uri insertRow(String nullColumnHack, ContentValues values) {
        long id = helper.getWritableDatabase().insertOrThrow(table, nullColumnHack, values);
        notifyChange();
        return ContentUris.withAppendedId(contentUri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table, values, where(uri, selection), selectionArgs);
        if (count > 0) notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table, where(uri, selection), selectionArgs);
        if (count > 0) notifyChange();
        return count;
    }

    private String where(Uri uri, String selection) {
        String fixed = fixedWhere(uri);
        if (fixed == null) return selection;
        return selection == null || selection.isEmpty() ? fixed : fixed + " AND (" + selection + ")";
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(contentUri, null);
    }
}
