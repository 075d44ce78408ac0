/*
 * Stand-in for the Android system contacts provider (authority com.android.contacts), used only
 * under Robolectric, which has no such provider. Tests and the test start register it with
 * Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY) (see
 * SystemProviders). It keeps real rows in an in-memory SQLite database and supports only what the
 * app uses:
 *   contacts, contacts/#, contacts/lookup/<key>[/#]   query, delete (removes raw contacts and data)
 *   contacts/#/photo                                  openFile (the Photo row's bytes)
 *   raw_contacts                                      query, insert (creates the contact)
 *   data, data/phones, data/emails, data/postals      query, insert (data only), update, delete
 *                                                     (a postal row's FORMATTED_ADDRESS follows its parts)
 *   phone_lookup/<number>                             query
 * The app's selections and sort orders run unchanged against tables and views whose columns carry
 * the ContactsContract names (Phone.NUMBER = data1, Phone.TYPE = data2, Email.DATA = data1,
 * StructuredName.DISPLAY_NAME = data1, StructuredPostal.STREET = data4, FORMATTED_ADDRESS = data1).
 */
package com.beltelio.helplauncherblind.stubs;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.telephony.PhoneNumberUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class ContactsProviderStub extends ContentProvider {

    private static final int CONTACTS = 1, CONTACT = 2, LOOKUP = 3, LOOKUP_ID = 4, PHOTO = 5,
            RAW_CONTACTS = 10, DATA = 20, PHONES = 21, EMAILS = 22, POSTALS = 23, PHONE_LOOKUP = 30;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#", CONTACT);
        MATCHER.addURI(a, "contacts/lookup/*", LOOKUP);
        MATCHER.addURI(a, "contacts/lookup/*/#", LOOKUP_ID);
        MATCHER.addURI(a, "contacts/#/photo", PHOTO);
        MATCHER.addURI(a, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "data/emails", EMAILS);
        MATCHER.addURI(a, "data/postals", POSTALS);
        MATCHER.addURI(a, "phone_lookup", PHONE_LOOKUP);
        MATCHER.addURI(a, "phone_lookup/*", PHONE_LOOKUP);
    }

    // Columns a null projection returns (the hidden min_match column is left out).
    private static final String CONTACT_COLS = "lookup, display_name, has_phone_number, photo_id, "
            + "photo_uri, photo_thumb_uri, starred";
    private static final String[] CONTACTS_PROJECTION = ("_id, " + CONTACT_COLS).split(", ");
    private static final String[] RAW_PROJECTION = {"_id", "contact_id", "account_type", "account_name", "deleted"};
    private static final String[] DATA_PROJECTION = ("_id, raw_contact_id, contact_id, mimetype, is_primary, "
            + "is_super_primary, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11, "
            + "data12, data13, data14, data15, account_type, account_name, " + CONTACT_COLS).split(", ");
    private static final String[] LOOKUP_PROJECTION = ("_id, contact_id, data_id, " + CONTACT_COLS
            + ", number, type, label, normalized_number").split(", ");

    private static final String[] SCHEMA = {
        "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT, display_name TEXT,"
            + " has_phone_number INTEGER NOT NULL DEFAULT 0, photo_id INTEGER, photo_uri TEXT,"
            + " photo_thumb_uri TEXT, starred INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
            + " account_type TEXT, account_name TEXT, deleted INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
            + " contact_id INTEGER, mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0,"
            + " is_super_primary INTEGER NOT NULL DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT,"
            + " data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT,"
            + " data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB, min_match TEXT)",
        "CREATE VIEW view_data AS SELECT d.*, r.account_type, r.account_name, c.lookup, c.display_name,"
            + " c.has_phone_number, c.photo_id, c.photo_uri, c.photo_thumb_uri, c.starred"
            + " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id JOIN contacts c ON c._id = d.contact_id",
        "CREATE VIEW view_phone_lookup AS SELECT contact_id AS _id, contact_id, _id AS data_id, " + CONTACT_COLS
            + ", data1 AS number, data2 AS type, data3 AS label, data4 AS normalized_number, min_match"
            + " FROM view_data WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'",
    };

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) { // null name: in-memory database
            @Override public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) db.execSQL(sql);
            }
            @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String[] defaults;
        int match = MATCHER.match(uri);
        switch (match) {
            case CONTACTS: case CONTACT: case LOOKUP: case LOOKUP_ID:
                qb.setTables("contacts");
                defaults = CONTACTS_PROJECTION;
                appendContactWhere(qb, uri, match);
                break;
            case RAW_CONTACTS:
                qb.setTables("raw_contacts");
                defaults = RAW_PROJECTION;
                break;
            case DATA: case PHONES: case EMAILS: case POSTALS:
                qb.setTables("view_data");
                defaults = DATA_PROJECTION;
                String mime = kindMimetype(match);
                if (mime != null) {
                    qb.appendWhere("mimetype = ");
                    qb.appendWhereEscapeString(mime);
                }
                break;
            case PHONE_LOOKUP:
                qb.setTables("view_phone_lookup");
                defaults = LOOKUP_PROJECTION;
                String number = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : "";
                String minMatch = number == null ? "" : PhoneNumberUtils.toCallerIDMinMatch(number);
                if (minMatch == null || minMatch.isEmpty()) {
                    qb.appendWhere("0"); // no digits: nothing matches
                } else {
                    // Numbers match on the min-match key alone, so any two numbers sharing those
                    // trailing digits both match here. The Android provider uses that key only to
                    // narrow the candidates and then compares the full numbers.
                    qb.appendWhere("min_match = ");
                    qb.appendWhereEscapeString(minMatch);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor c = qb.query(helper.getReadableDatabase(), projection != null ? projection : defaults,
                selection, selectionArgs, null, null, sortOrder != null ? sortOrder : "_id");
        c.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initial) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues(initial);
        Uri result;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS: {
                // A new raw contact gets its own aggregate contact, as an unmatched one would.
                long contactId = db.insertOrThrow("contacts", "lookup", new ContentValues());
                values.put("contact_id", contactId);
                long rawId = db.insertOrThrow("raw_contacts", null, values);
                ContentValues lookup = new ContentValues();
                lookup.put("lookup", "0r" + rawId);
                db.update("contacts", lookup, "_id = " + contactId, null);
                result = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId);
                break;
            }
            case DATA: {
                Long rawId = values.getAsLong("raw_contact_id");
                Long contactId = rawId == null ? null
                        : longOrNull(db, "SELECT contact_id FROM raw_contacts WHERE _id = " + rawId);
                if (contactId == null) {
                    throw new IllegalArgumentException("raw_contact_id is required and must exist: " + rawId);
                }
                values.put("contact_id", contactId);
                String mime = values.getAsString("mimetype");
                if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mime) && values.get("data1") == null) {
                    values.put("data1", joinPostal(values));
                }
                long dataId = db.insertOrThrow("data", null, values);
                refreshMinMatch(db, dataId);
                refreshContact(db, contactId);
                result = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, dataId);
                break;
            }
            default:
                throw new IllegalArgumentException("Insert not supported for " + uri);
        }
        notifyChange();
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        // In this stub only data URIs can be updated, and an update to contacts or raw_contacts
        // throws. The Android contacts provider also accepts updates on contacts, such as starring
        // one.
        if (match != DATA && match != PHONES && match != EMAILS && match != POSTALS) {
            throw new IllegalArgumentException("Update not supported for " + uri);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = dataWhere(match, selection);
        ArrayList<Long> dataIds = new ArrayList<>();
        Set<Long> contactIds = new LinkedHashSet<>();
        try (Cursor c = db.query("data", new String[]{"_id", "contact_id"}, where, selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                dataIds.add(c.getLong(0));
                contactIds.add(c.getLong(1));
            }
        }
        int count = db.update("data", values, where, selectionArgs);
        for (long id : dataIds) refreshMinMatch(db, id);
        boolean partsChanged = false;
        for (String key : POSTAL_PARTS) partsChanged |= values.containsKey(key);
        if (partsChanged && values.get("data1") == null) {
            for (long id : dataIds) refreshFormattedAddress(db, id);
        }
        for (long id : contactIds) refreshContact(db, id);
        if (count > 0) notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        int count = 0;
        switch (match) {
            case DATA: case PHONES: case EMAILS: case POSTALS: {
                // Deleting data rows leaves the raw contact and its contact in place.
                String where = dataWhere(match, selection);
                Set<Long> contactIds = ids(db, "SELECT DISTINCT contact_id FROM data"
                        + (where != null ? " WHERE " + where : ""), selectionArgs);
                count = db.delete("data", where, selectionArgs);
                for (long id : contactIds) refreshContact(db, id);
                break;
            }
            case CONTACTS: case CONTACT: case LOOKUP: case LOOKUP_ID: {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables("contacts");
                appendContactWhere(qb, uri, match);
                String sql = qb.buildQuery(new String[]{"_id"}, selection, null, null, null, null);
                for (long id : ids(db, sql, selectionArgs)) {
                    db.delete("data", "contact_id = " + id, null);
                    db.delete("raw_contacts", "contact_id = " + id, null);
                    count += db.delete("contacts", "_id = " + id, null);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Delete not supported for " + uri);
        }
        if (count > 0) notifyChange();
        return count;
    }

    /** Runs the batch in one transaction, as the real provider does; back references work through
     *  ContentProviderOperation.apply and the raw_contacts/<id> URIs that insert returns. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /** contacts/<id>/photo: the bytes of the contact's Photo row (what Contacts.PHOTO_URI points to). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != PHOTO) throw new FileNotFoundException(uri.toString());
        long contactId = Long.parseLong(uri.getPathSegments().get(1));
        byte[] bytes = null;
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT data15 FROM data WHERE contact_id = "
                + contactId + " AND mimetype = ? AND data15 IS NOT NULL ORDER BY is_super_primary DESC, _id LIMIT 1",
                new String[]{Photo.CONTENT_ITEM_TYPE})) {
            if (c.moveToFirst()) bytes = c.getBlob(0);
        }
        if (bytes == null) throw new FileNotFoundException("No photo for " + uri);
        File file = new File(getContext().getCacheDir(), "contact_photo_" + contactId);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI in this stub. The Android contacts provider returns a MIME type
        // for its contact, raw contact and data URIs.
        return null;
    }

    // --- helpers ---

    private static void appendContactWhere(SQLiteQueryBuilder qb, Uri uri, int match) {
        if (match == CONTACT) {
            qb.appendWhere("_id = " + ContentUris.parseId(uri));
        } else if (match == LOOKUP || match == LOOKUP_ID) {
            qb.appendWhere("lookup = ");
            qb.appendWhereEscapeString(uri.getPathSegments().get(2));
        }
    }

    private static String kindMimetype(int match) {
        switch (match) {
            case PHONES: return Phone.CONTENT_ITEM_TYPE;
            case EMAILS: return Email.CONTENT_ITEM_TYPE;
            case POSTALS: return StructuredPostal.CONTENT_ITEM_TYPE;
            default: return null;
        }
    }

    /** The caller's selection, restricted to the kind's mimetype for data/phones etc. */
    private static String dataWhere(int match, String selection) {
        String mime = kindMimetype(match);
        if (mime == null) return selection;
        String kind = "mimetype = '" + mime + "'";
        return selection == null || selection.isEmpty() ? kind : kind + " AND (" + selection + ")";
    }

    /** Display name from the StructuredName row, else the first phone, else the first email;
     *  has_phone_number and the photo columns from the data rows, as the aggregator computes them. */
    private static void refreshContact(SQLiteDatabase db, long contactId) {
        String name = null;
        // The name comes only from data1 of a StructuredName row, else a phone, else an email. The
        // Android aggregator ranks nickname and organization rows ahead of phone and email, and it
        // builds a StructuredName display name from the given and family parts when data1 is
        // missing; this stub skips such a row.
        for (String mime : new String[]{StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE}) {
            name = stringOrNull(db, "SELECT data1 FROM data WHERE contact_id = " + contactId
                    + " AND mimetype = ? AND data1 IS NOT NULL AND data1 <> '' ORDER BY _id LIMIT 1", mime);
            if (name != null) break;
        }
        Long hasPhone = longOrNull(db, "SELECT COUNT(*) > 0 FROM data WHERE contact_id = " + contactId
                + " AND mimetype = '" + Phone.CONTENT_ITEM_TYPE + "' AND data1 IS NOT NULL");
        Long photoId = longOrNull(db, "SELECT _id FROM data WHERE contact_id = " + contactId + " AND mimetype = '"
                + Photo.CONTENT_ITEM_TYPE + "' AND data15 IS NOT NULL ORDER BY is_super_primary DESC, _id LIMIT 1");
        String photoUri = photoId == null ? null
                : Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                        ContactsContract.Contacts.Photo.CONTENT_DIRECTORY).toString();
        ContentValues v = new ContentValues();
        v.put("display_name", name);
        v.put("has_phone_number", hasPhone);
        v.put("photo_id", photoId);
        v.put("photo_uri", photoUri);
        v.put("photo_thumb_uri", photoUri);
        db.update("contacts", v, "_id = " + contactId, null);
    }

    /** Keeps the phone-number match key that phone_lookup searches on. */
    private static void refreshMinMatch(SQLiteDatabase db, long dataId) {
        String number = stringOrNull(db, "SELECT data1 FROM data WHERE _id = " + dataId + " AND mimetype = ?",
                Phone.CONTENT_ITEM_TYPE);
        ContentValues v = new ContentValues();
        v.put("min_match", number == null ? null : PhoneNumberUtils.toCallerIDMinMatch(number));
        db.update("data", v, "_id = " + dataId, null);
    }

    /** Rebuilds a postal row's FORMATTED_ADDRESS (data1) after its structured parts change. */
    private static void refreshFormattedAddress(SQLiteDatabase db, long dataId) {
        try (Cursor c = db.query("data", null, "_id = " + dataId + " AND mimetype = ?",
                new String[]{StructuredPostal.CONTENT_ITEM_TYPE}, null, null, null)) {
            if (!c.moveToFirst()) return;
            ContentValues row = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, row);
            ContentValues v = new ContentValues();
            v.put("data1", joinPostal(row));
            db.update("data", v, "_id = " + dataId, null);
        }
    }

    private static final String[] POSTAL_PARTS = {StructuredPostal.STREET, StructuredPostal.POBOX,
            StructuredPostal.NEIGHBORHOOD, StructuredPostal.CITY, StructuredPostal.REGION, StructuredPostal.POSTCODE,
            StructuredPostal.COUNTRY};

    /** FORMATTED_ADDRESS (data1) from the structured parts when only those are given. */
    private static String joinPostal(ContentValues v) {
        StringBuilder sb = new StringBuilder();
        for (String key : POSTAL_PARTS) {
            String part = v.getAsString(key);
            if (part != null && !part.trim().isEmpty()) sb.append(sb.length() > 0 ? "\n" : "").append(part);
        }
        return sb.toString();
    }

    private static Set<Long> ids(SQLiteDatabase db, String sql, String[] args) {
        Set<Long> out = new LinkedHashSet<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) out.add(c.getLong(0));
        }
        return out;
    }

    private static Long longOrNull(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : null;
        }
    }

    private static String stringOrNull(SQLiteDatabase db, String sql, String arg) {
        try (Cursor c = db.rawQuery(sql, new String[]{arg})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private void notifyChange() {
        Context context = getContext();
        if (context != null) context.getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
    }
}
