/*
 * Tests the contact screens against the stub contacts providers: the contact list, contact dialog,
 * contact card, management list, and the add and modify forms. addContact writes raw-contact and
 * data rows as another app would. rows() reads every data row back as "account|kind|data1", and
 * file() reads contactosHL.xml, the list file the screens write next to the provider. setUp makes
 * AsyncTask work run inline, so a screen's loading has finished by the time Host.start or a click
 * returns. The dialog helpers click a view in the latest dialog and then idle the looper, so the
 * next assertion sees the click's effects.
 */
package com.beltelio.helplauncherblind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltelio.helplauncherblind.stubs.SystemProviders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Contacts (issue 6): list, contact dialog, contact card, managing, adding, modifying; and an
 *  added contact in the contact list (issue 3). */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Account type used for contacts on the SIM; rows() shows it in the account position.
     */
    static final String SIM = "com.android.contacts.sim";
    /**
     * Data kinds in the order addContact takes its values: name, phone, e-mail, address.
     */
    static final String[] KINDS = {StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE,
            Email.CONTENT_ITEM_TYPE, StructuredPostal.CONTENT_ITEM_TYPE};
    /**
     * Form field ids in that same order, used by fill and fields.
     */
    static final int[] FIELDS = {R.id.nombrecont, R.id.telefono2, R.id.email2, R.id.direccion};
    Application app;

    /** The host's part: providers, permissions, and the screens' tasks run in place. */
    @Before
    public void setUp() throws Exception {
        SystemProviders.register();
        app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Runs each AsyncTask body at once on the calling thread instead of a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A contact as another app stores it: a raw contact of the account, then name, phone,
     *  e-mail and address rows as far as given. */
    void addContact(String account, String... values) {
        // A null account is accepted and shows as "null" in rows().
        ContentValues v = new ContentValues();
        v.put(RawContacts.ACCOUNT_TYPE, account);
        v.put(RawContacts.ACCOUNT_NAME, account);
        // The raw contact's id comes from the returned URI, and each value becomes a data row
        // linked to it. For example, ("Ana", "600111222") gives a name row and a phone row, with
        // no e-mail or address row.
        long rawId = ContentUris.parseId(app.getContentResolver().insert(RawContacts.CONTENT_URI, v));
        for (int i = 0; i < values.length; i++) {
            v.clear();
            v.put(Data.RAW_CONTACT_ID, rawId);
            v.put(Data.MIMETYPE, KINDS[i]);
            v.put(Data.DATA1, values[i]);
            app.getContentResolver().insert(Data.CONTENT_URI, v);
        }
    }

    /** "account|kind|data1" of the provider's data rows, in insertion order. */
    List<String> rows() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(Data.CONTENT_URI,
                new String[]{RawContacts.ACCOUNT_TYPE, Data.MIMETYPE, Data.DATA1}, null, null, null)) {
            while (c.moveToNext()) {
                // The MIME type is cut at its last slash, e.g. vnd.android.cursor.item/phone_v2
                // becomes phone_v2.
                rows.add(c.getString(0) + "|" + c.getString(1).replaceAll(".*/", "") + "|" + c.getString(2));
            }
        }
        return rows;
    }

    String slot(int n) {
        // A favourite slot read as "name phone" from the sosNtxt and sosNtlf prefs.
        return Host.prefs().getString("sos" + n + "txt", "") + " " + Host.prefs().getString("sos" + n + "tlf", "");
    }

    String file() throws Exception {
        return new String(Files.readAllBytes(new File(app.getFilesDir(), "contactosHL.xml").toPath()));
    }

    /** Cuts the list file's closing tag off, as an interrupted write would. */
    void breakFile() throws Exception {
        // Rewrites the file without the root's closing tag, which leaves XML that a parser
        // rejects.
        Files.write(new File(app.getFilesDir(), "contactosHL.xml").toPath(),
                file().replace("</contactsHL>", "").getBytes());
    }

    static List<String> names(Activity screen) {
        ListView list = screen.findViewById(R.id.listacontactos);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Names come from the adapter's Contact items, so rows that are off screen are counted
            // too.
            names.add(((Contact) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Taps the list's first row, then the given entry of the dialog that opens. */
    static void openFirst(Activity screen, int entry) {
        // Taps the first visible row.
        Host.tap(screen, ((ListView) screen.findViewById(R.id.listacontactos)).getChildAt(0));
        inDialog(entry);
    }

    static void inDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Host.idle(0);
    }

    static String shown() {
        // All texts in the latest dialog, joined by spaces.
        return String.join(" ", Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    static String next(Activity screen) {
        Intent intent = Host.nextStarted(screen);
        // Gives the action and data URI of the next started intent, e.g.
        // "android.intent.action.CALL tel:600111222".
        return intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void listShowsContactsWithPhoneSortedThenFromFileAndFilters() throws Exception {
        // No contacts yet: typing in the filter finds no list to filter
        ((EditText) Host.start(ContactosActivity.class).findViewById(R.id.filtro)).setText("a");
        // Sin Numero has no phone row and is left out. Names sort ignoring case, so "ana" comes
        // before "Zoe".
        addContact(null, "Zoe", "600111222");
        addContact(null, "ana", "600333444");
        addContact(null, "Sin Numero");
        assertEquals(List.of("ana", "Zoe"), names(Host.start(ContactosActivity.class)));
        // The first load writes the list file and records in prefs that it exists.
        assertTrue(Host.prefs().getBoolean("cargarXMLcontactos", false));
        assertTrue(file().contains("Zoe"));

        // Bea is added after the file exists. The next start reads the file rather than the
        // provider, so Bea is not shown.
        addContact(null, "Bea", "600555666");
        ContactosActivity later = Host.start(ContactosActivity.class);
        assertEquals(List.of("ana", "Zoe"), names(later));
        ((EditText) later.findViewById(R.id.filtro)).setText("ZO");
        // Filtering can finish after setText returns, so the test waits for the list to shrink.
        // "ZO" still matches "Zoe", so the match ignores case.
        Host.waitFor(() -> names(later).size() == 1);
        assertEquals(List.of("Zoe"), names(later));
    }

    @Test
    public void contactDialogCallsMessagesAndViews() {
        addContact(null, "Ana", "600111222", "ana@x.es", "Calle Mayor 1");
        ContactosActivity screen = Host.start(ContactosActivity.class);
        // Calling dials at once and closes the dialog.
        openFirst(screen, R.id.llamar);
        assertEquals(Intent.ACTION_CALL + " tel:600111222", next(screen));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The message entry leaves the dialog open, so ver can be clicked next without opening it
        // again.
        openFirst(screen, R.id.mandarmensaje);
        assertEquals(Intent.ACTION_VIEW + " sms:600111222", next(screen));
        inDialog(R.id.ver);
        Intent view = Host.nextStarted(screen);
        assertEquals(VerContactoActivity.class.getName(), view.getComponent().getClassName());
        // The card intent carries the name plus one-element lists holding the phone, e-mail and
        // address.
        assertEquals("Ana[600111222][ana@x.es][Calle Mayor 1]", view.getStringExtra("nombre")
                + view.getStringArrayListExtra("numeros") + view.getStringArrayListExtra("mails")
                + view.getStringArrayListExtra("direcciones2"));
    }

    @Test
    public void favouriteGoesToFreeSlotAtOnceAndAsksBeforeReplacing() throws Exception {
        addContact(null, "Ana", "600111222");
        // Slot 2 is filled beforehand and slot 1 is free.
        Host.prefs().edit().putString("sos2txt", "Old").putString("sos2tlf", "999").commit();
        ContactosActivity screen = Host.start(ContactosActivity.class);
        // The first pass picks slot 1 and the second picks slot 2; each is accepted.
        for (int slot : new int[]{R.id.opfav1, R.id.opfav2}) {
            openFirst(screen, R.id.addfav);
            inDialog(slot);
            inDialog(R.id.aceptar);
        }
        // The free slot is written at once. The taken slot brings up the borrarfav question and
        // stays unchanged until yes.
        assertEquals("Ana 600111222", slot(1));
        assertTrue(shown().startsWith(screen.getString(R.string.borrarfav)));
        assertEquals("Old 999", slot(2));
        inDialog(R.id.si);
        assertEquals("Ana 600111222", slot(2));
        // After replacing, the favmodif message shows, and the dialog then closes by itself.
        assertEquals(screen.getString(R.string.favmodif), shown());
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void contactCardShowsNameAndNonBlankEntriesAndCallsOrMails() {
        // Blank and whitespace-only entries are mixed in to show that the card leaves them out.
        Intent card = new Intent(app, VerContactoActivity.class).putExtra("nombre", "Ana")
                .putStringArrayListExtra("numeros", new ArrayList<>(List.of(" ", "600111222")))
                .putStringArrayListExtra("mails", new ArrayList<>(List.of("ana@x.es", "")))
                .putStringArrayListExtra("direcciones2", new ArrayList<>(List.of("", "Calle Mayor 1")));
        VerContactoActivity screen = Host.start(VerContactoActivity.class, card);
        assertEquals("Ana", ((TextView) screen.findViewById(R.id.nombrecontacto)).getText().toString());
        ListView phones = screen.findViewById(R.id.listatelefonos);
        ListView mails = screen.findViewById(R.id.listamails);
        assertEquals(List.of("600111222"), Host.texts(phones));
        assertEquals(List.of("ana@x.es"), Host.texts(mails));
        assertEquals(List.of("Calle Mayor 1"), Host.texts(screen.findViewById(R.id.listadirecciones)));

        // Tapping a phone dials it.
        Host.tap(screen, phones.getChildAt(0));
        assertEquals(Intent.ACTION_CALL + " tel:600111222", next(screen));
        Host.tap(screen, mails.getChildAt(0));
        // The e-mail tap starts an intent whose EXTRA_INTENT wraps an ACTION_SEND carrying the
        // address.
        Intent send = Host.nextStarted(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("ana@x.es", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void manageListOpensAddAndDeletesAfterAsking() throws Exception {
        addContact(null, "Luis", "600333444");
        addContact(null, "Ana", "600111222");
        // The management list is reached through the settings hub's fourth tile.
        SettingsActivity settings = Host.start(SettingsActivity.class);
        Host.tap(settings, settings.findViewById(R.id.rlop4));
        ListaContactosActivity screen = Host.start(ListaContactosActivity.class, Host.nextStarted(settings));
        assertEquals(List.of("Ana", "Luis"), names(screen));

        // The add button opens the add form with an empty "numerotel" extra.
        Host.tap(screen, screen.findViewById(R.id.addcontacto));
        Intent add = Host.nextStarted(screen);
        assertEquals(AnhadirContactoActivity.class.getName() + "|", add.getComponent().getClassName()
                + "|" + add.getStringExtra("numerotel"));

        // Delete asks with deseaborrarcontacto first. On yes, Ana's rows go from the provider and
        // from the file, and the screen restarts with its own intent.
        openFirst(screen, R.id.borrarcon);
        assertTrue(shown().startsWith(screen.getString(R.string.deseaborrarcontacto)));
        inDialog(R.id.si);
        assertEquals(List.of("null|name|Luis", "null|phone_v2|600333444"), rows());
        assertFalse(file().contains("Ana"));
        assertTrue(screen.isFinishing());
        assertEquals(screen.getIntent(), Host.nextStarted(screen));
    }

    /**
     * Opens the add form with the given number prefilled.
     */
    AnhadirContactoActivity addScreen(String number) {
        return Host.start(AnhadirContactoActivity.class,
                new Intent(app, AnhadirContactoActivity.class).putExtra("numerotel", number));
    }

    /** Types name, phone, e-mail and address, as far as given, and taps save. */
    static void fill(Activity screen, String... values) {
        for (int i = 0; i < values.length; i++) {
            ((EditText) screen.findViewById(FIELDS[i])).setText(values[i]);
        }
        // Clicks save directly instead of tapping it.
        screen.findViewById(R.id.guardar).performClick();
    }

    /** The fields' texts, "-" for a hidden one. */
    static List<String> fields(Activity screen) {
        List<String> shown = new ArrayList<>();
        for (int id : FIELDS) {
            EditText field = screen.findViewById(id);
            // A hidden field shows as "-".
            shown.add(field.getVisibility() == View.VISIBLE ? field.getText().toString() : "-");
        }
        return shown;
    }

    /**
     * Stroke width of the dashed-line layer in a field's background. Per the asserts, 20 marks a
     * rejected field and 2 an accepted one.
     */
    static int stroke(Activity screen, int field) {
        return shadowOf((GradientDrawable) ((LayerDrawable) screen.findViewById(field).getBackground())
                .findDrawableByLayerId(R.id.lineadiscontinua)).getStrokeWidth();
    }

    /** The message shows, then the screen closes with RESULT_OK. */
    static void closesWith(Activity screen, int message) throws InterruptedException {
        // The message dialog shows first; the screen then finishes on its own with RESULT_OK.
        assertEquals(screen.getString(message), shown());
        Host.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    void simState(int state) {
        // Sets the SIM state the telephony manager reports, which the forms check before saving to
        // the SIM.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(state);
    }

    /** Opens the modify screen of the management list's first contact, through its dialog. */
    static ModificarContactoActivity modifyFirst() {
        // Picks modify in the first contact's dialog, then starts the form from the intent that
        // was launched.
        ListaContactosActivity list = Host.start(ListaContactosActivity.class);
        openFirst(list, R.id.modificarcon);
        return Host.start(ModificarContactoActivity.class, Host.nextStarted(list));
    }

    @Test
    public void addMarksMissingFieldOrBadEmailAndTakesPrefilledNumber() throws Exception {
        AnhadirContactoActivity screen = addScreen("600111222");
        // The prefilled number goes into the phone field; the other fields start empty.
        assertEquals(List.of("", "600111222", "", ""), fields(screen));
        // A blank name counts as missing: its field is marked and faltancamposobligatorios shows.
        fill(screen, " ");
        assertEquals(20, stroke(screen, R.id.nombrecont));
        assertEquals(screen.getString(R.string.faltancamposobligatorios), shown());

        // "ana@x" is rejected as an e-mail, so only that field is marked and nothing is saved.
        fill(screen, "Ana", "600111222", "ana@x");
        assertEquals(20, stroke(screen, R.id.email2));
        assertEquals(2, stroke(screen, R.id.telefono2));
        assertEquals(screen.getString(R.string.emailincorrecto), shown());
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, rows().size());
    }

    @Test
    public void contactSavedOnPhoneKeepsAllFieldsAndShowsInContactList() throws Exception {
        addContact(null, "Luis", "600333444");
        Host.start(ContactosActivity.class); // writes the list file that the save extends
        AnhadirContactoActivity screen = addScreen("");
        fill(screen, "Ana", "600111222", "ana@x.es", "Calle Mayor 1");
        // Choosing phone storage saves all four fields. Luis owns rows 0 and 1, so Ana's rows
        // start at index 2, with the address written before the e-mail.
        inDialog(R.id.telefono);
        assertEquals(List.of("null|name|Ana", "null|phone_v2|600111222", "null|postal-address_v2|Calle Mayor 1",
                "null|email_v2|ana@x.es"), rows().subList(2, 6));
        closesWith(screen, R.string.contactoadded);
        // Ana is also appended to the existing list file, so the next list shows her.
        assertEquals(List.of("Ana", "Luis"), names(Host.start(ContactosActivity.class)));
    }

    @Test
    public void simSaveKeepsNameAndPhoneOnlyAfterSayingWhyOrGoesToPhoneWhenSimNotReady() throws Exception {
        addContact(SIM, "Sim Uno", "600000001");
        simState(TelephonyManager.SIM_STATE_ABSENT);
        // With the SIM absent, saving to it shows problemaguardarcontactosim3. Once accepted, name
        // and phone are saved under the null account instead.
        AnhadirContactoActivity notReady = addScreen("600111222");
        fill(notReady, "Ana");
        inDialog(R.id.sim);
        assertTrue(shown().contains(notReady.getString(R.string.problemaguardarcontactosim3)));
        inDialog(R.id.aceptarproblema);
        assertEquals(List.of("null|name|Ana", "null|phone_v2|600111222"), rows().subList(2, 4));

        // With the SIM ready, saving shows problemaguardarcontactosim. Only name and phone are
        // saved under the SIM account; 8 rows in total shows the e-mail was dropped.
        simState(TelephonyManager.SIM_STATE_READY);
        AnhadirContactoActivity screen = addScreen("");
        fill(screen, "Bea", "600222333", "bea@x.es");
        inDialog(R.id.sim);
        assertTrue(shown().contains(screen.getString(R.string.problemaguardarcontactosim)));
        inDialog(R.id.aceptarproblema);
        assertEquals(List.of(SIM + "|name|Bea", SIM + "|phone_v2|600222333"), rows().subList(6, 8));
        assertEquals(8, rows().size());
        closesWith(screen, R.string.contactoadded);
        // The first form also finished after its save.
        assertTrue(notReady.isFinishing());
    }

    @Test
    public void modifyShowsContactAndUpdatesProviderAndFile() throws Exception {
        addContact(null, "Ana", "600111222", "ana@x.es", "Calle Mayor 1");
        // Ana is the only contact, so modifyFirst opens her.
        ModificarContactoActivity screen = modifyFirst();
        assertEquals(List.of("Ana", "600111222", "ana@x.es", "Calle Mayor 1"), fields(screen));

        fill(screen, "Ana Mar", "600999888", "ana@y.es", "Calle Luna 2");
        // The edited rows replace the originals; no rows are added.
        assertEquals(List.of("null|name|Ana Mar", "null|phone_v2|600999888", "null|email_v2|ana@y.es",
                "null|postal-address_v2|Calle Luna 2"), rows());
        assertTrue(file().contains("<nombre>Ana Mar</nombre>") && file().contains("<tel>600999888</tel>"));
        closesWith(screen, R.string.contactomodif);
    }

    @Test
    public void simContactModifyHidesEmailAndUpdatesNameAndPhone() throws Exception {
        addContact(null, "Zoe", "600333444");
        addContact(SIM, "Ada", "600111222");
        // Ada sorts before Zoe, so she is first. As a SIM contact her e-mail field is hidden.
        ModificarContactoActivity screen = modifyFirst();
        assertEquals(List.of("Ada", "600111222", "-", ""), fields(screen));

        fill(screen, "Ada Sim", "600999888");
        assertEquals(List.of(SIM + "|name|Ada Sim", SIM + "|phone_v2|600999888"), rows().subList(2, 4));
        closesWith(screen, R.string.contactomodif);
    }

    @Test
    public void unreadableListFileStopsNoDeleteModifyOrAdd() throws Exception {
        // The list file is broken before each action. Delete still removes Ana, and modify and add
        // still finish with their messages.
        addContact(null, "Luis", "600333444");
        addContact(null, "Ana", "600111222");
        Host.start(ListaContactosActivity.class); // writes the list file
        breakFile();
        openFirst(Host.start(ListaContactosActivity.class), R.id.borrarcon);
        inDialog(R.id.si);
        assertEquals(List.of("Luis"), names(Host.start(ListaContactosActivity.class)));

        ModificarContactoActivity screen = modifyFirst();
        breakFile();
        fill(screen, "Luis Mar", "600999888");
        closesWith(screen, R.string.contactomodif);

        breakFile();
        AnhadirContactoActivity add = addScreen("600444555");
        fill(add, "Bea");
        inDialog(R.id.telefono);
        closesWith(add, R.string.contactoadded);
    }
}
