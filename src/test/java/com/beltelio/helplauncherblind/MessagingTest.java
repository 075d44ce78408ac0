/*
 * Drives the SMS inbox, the messages tile and the two messaging menus from data the test puts in
 * place: SMS rows and contacts go in through the content resolver, apps are installed through
 * AppsTest, and the screens are touched through Host. What a screen says is read by firing the
 * speech engine's init listener and taking its spoken list; blinking is read from the animations
 * started on a view. Opening a message, hiding it and reopening the inbox form one chain, as do
 * ticking an app in the chooser and seeing it in the grid.
 */
package com.beltelio.helplauncherblind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;

import com.beltelio.helplauncherblind.stubs.SystemProviders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The messages tile, the SMS inbox and the messaging menus. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    /**
     * Two message times one hour (3600000 ms) apart, OLDER first, so the inbox order can be
     * checked.
     */
    private static final long OLDER = 1700000000000L, NEWER = 1700003600000L;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SystemProviders.register();
    }

    /**
     * Inserts one inbox row and returns its new id, which the hide test later expects to find in
     * the hidden-messages file.
     */
    private long sms(String address, String body, long date) {
        ContentValues row = new ContentValues();
        row.put("address", address);
        row.put("body", body);
        row.put("date", date);
        return ContentUris.parseId(app.getContentResolver().insert(Uri.parse("content://sms/inbox"), row));
    }

    /**
     * A raw contact first, then a name row and a phone row sharing its id; the same ContentValues
     * is reused, so raw_contact_id stays and only mimetype and data1 change.
     */
    private void contact(String name, String number) {
        long raw = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI,
                new ContentValues()));
        ContentValues data = new ContentValues();
        data.put("raw_contact_id", raw);
        data.put("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        data.put("data1", name);
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, data);
        data.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        data.put("data1", number);
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, data);
    }

    /**
     * The format the screens are checked against, in the JVM's default time zone, e.g. "14/11/2023
     * 22:13".
     */
    private static String date(long millis) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(millis));
    }

    /** The engine's part: reports the voice ready, then gives what the screen said so far. */
    private static List<String> ready() {
        // Speech only starts once init succeeds; a second call fires init again, so a test counts
        // the list size first and compares only what follows.
        Host.voice().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return Host.voice().getSpokenTextList();
    }

    private static List<String> texts(Dialog dialog) {
        return Host.texts(dialog.getWindow().getDecorView());
    }

    /** Whether a blink was started on the view (Robolectric runs view animations to their end). */
    private static boolean blinks(View view) {
        return !shadowOf(view).getAnimations().isEmpty();
    }

    /**
     * putStringArrayListExtra needs an ArrayList, so the one notified package is wrapped in one.
     */
    private static ArrayList<String> notified(String pkg) {
        return new ArrayList<>(Arrays.asList(pkg));
    }

    /**
     * The six spoken parts of a message, in order: heading, sender, R.string.lecturamensaje, body,
     * R.string.recibidoalas, date.
     */
    private static List<String> speech(Activity screen, int heading, String sender, String text, long when) {
        return Arrays.asList(screen.getString(heading), sender, screen.getString(R.string.lecturamensaje), text,
                screen.getString(R.string.recibidoalas), date(when));
    }

    @Test
    public void inboxListsNewestFirstSpeaksItAndWritesNew() {
        contact("Ana", "600111222");
        // The stored number matches Ana's, so this message is listed under "Ana"; the other number
        // has no contact and is listed as it stands.
        sms("600111222", "Hola", OLDER);
        sms("699000000", "Llego tarde", NEWER);
        MensajesActivity screen = Host.start(MensajesActivity.class);

        // Each row gives date, sender and body, newest first.
        assertEquals(Arrays.asList(date(NEWER), "699000000", "Llego tarde", date(OLDER), "Ana", "Hola"),
                Host.texts(screen.findViewById(R.id.listamensajes)));
        // On opening, the newest message is read out under R.string.ultimomensaje.
        assertEquals(speech(screen, R.string.ultimomensaje, "699000000", "Llego tarde", NEWER), ready());

        // Writing a new message opens ACTION_VIEW on "sms:" with no recipient.
        Host.tap(screen, screen.findViewById(R.id.mensajenuevo));
        Intent write = Host.nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, write.getAction());
        assertEquals("sms:", write.getDataString());
    }

    @Test
    public void tappedMessageIsShownSpokenAndCanBeHidden() throws Exception {
        contact("Ana", "600111222");
        long hidden = sms("600111222", "Hola", OLDER);
        sms("699000000", "Llego tarde", NEWER);
        MensajesActivity screen = Host.start(MensajesActivity.class);
        ListView list = screen.findViewById(R.id.listamensajes);

        int before = ready().size();
        // Child 1 is the older message from Ana; the dialog shows the raw number, while speech
        // names the contact.
        Host.tap(screen, list.getChildAt(1));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList(date(OLDER), "600111222", "Hola", screen.getString(R.string.ocultar),
                screen.getString(R.string.volver)), texts(shown));
        List<String> said = Host.voice().getSpokenTextList();
        assertEquals(speech(screen, R.string.mensajede, "Ana", "Hola", OLDER), said.subList(before, said.size()));

        // Hiding takes two steps: R.id.ocultar opens a confirmation containing
        // R.string.deseaocultar, and R.id.si writes the message id as a line of
        // deletedSMSlauncher.txt.
        shown.findViewById(R.id.ocultar).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm).contains(screen.getString(R.string.deseaocultar)));
        confirm.findViewById(R.id.si).performClick();
        assertEquals(Arrays.asList(String.valueOf(hidden)),
                Files.readAllLines(new File(app.getFilesDir(), "deletedSMSlauncher.txt").toPath()));
        // After hiding, the inbox starts itself again; reopened with that intent it lists only the
        // newer message.
        Intent again = Host.nextStarted(screen);
        assertEquals(MensajesActivity.class.getName(), again.getComponent().getClassName());
        MensajesActivity reopened = Host.start(MensajesActivity.class, again);
        assertEquals(Arrays.asList(date(NEWER), "699000000", "Llego tarde"),
                Host.texts(reopened.findViewById(R.id.listamensajes)));
    }

    @Test
    public void messagesTileListsSpeaksAndOpensFavourites() {
        // Correo answers the e-mail category; Notas reaches the grid only through
        // "appsfavprincipal", a list of package names each ending in ";".
        AppsTest.install("com.whatsapp", "WhatsApp");
        AppsTest.install("org.example.mail", "Correo", AppsTest.filter(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL));
        AppsTest.install("org.example.notas", "Notas");
        Host.prefs().edit().putString("appsfavprincipal", "org.example.notas;").commit();
        Intent open = new Intent(app, RedesSociales3Activity.class)
                .putStringArrayListExtra("notificacionesmensajes", notified("com.whatsapp"));
        RedesSociales3Activity screen = Host.start(RedesSociales3Activity.class, open);
        ListView grid = screen.findViewById(R.id.gridapps);

        // SMS leads, then Correo and WhatsApp, then the favourite Notas; the spoken list has the
        // same order after R.string.accesosdirectosa.
        assertEquals(Arrays.asList("SMS", "Correo", "WhatsApp", "Notas"), Host.texts(grid));
        assertEquals(Arrays.asList(screen.getString(R.string.accesosdirectosa), "SMS", "Correo", "WhatsApp", "Notas"),
                ready());
        // WhatsApp, at child 2, blinks because its package is in "notificacionesmensajes"; tapping
        // it opens WhatsApp and the blink stops.
        assertTrue(blinks(grid.getChildAt(2)));
        Host.tap(screen, grid.getChildAt(2));
        assertEquals("com.whatsapp", AppsTest.startedPackage(Host.nextStarted(screen)));
        assertFalse(blinks(grid.getChildAt(2)));

        // The SMS entry opens ACTION_MAIN with CATEGORY_APP_MESSAGING.
        Host.tap(screen, grid.getChildAt(0));
        Intent messaging = Host.nextStarted(screen);
        assertEquals(Intent.ACTION_MAIN, messaging.getAction());
        assertTrue(messaging.hasCategory(Intent.CATEGORY_APP_MESSAGING));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void messagesTileChooserSavesTickedApps() {
        AppsTest.install("org.example.radio", "Radio");
        RedesSociales3Activity screen = Host.start(RedesSociales3Activity.class);

        Host.tap(screen, screen.findViewById(R.id.addapp));
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView apps = chooser.findViewById(R.id.listaapps);
        // Only the Radio row is ticked, through its R.id.botonapp; the pixel drawn at the box
        // centre must differ afterwards.
        for (int i = 0; i < apps.getChildCount(); i++) {
            if (Host.texts(apps.getChildAt(i)).contains("Radio")) {
                View box = apps.getChildAt(i).findViewById(R.id.cboxapp);
                int unticked = centrePixel(box);
                apps.getChildAt(i).findViewById(R.id.botonapp).performClick();
                assertNotEquals("the tick shows", unticked, centrePixel(box));
            }
        }
        // Accepting saves "org.example.radio;" into "appsfavprincipal" and the grid then shows SMS
        // followed by Radio.
        chooser.findViewById(R.id.aceptarboton).performClick();
        Host.idle(0);

        assertTrue(Host.prefs().getString("appsfavprincipal", "").contains("org.example.radio;"));
        assertEquals(Arrays.asList("SMS", "Radio"), Host.texts(screen.findViewById(R.id.gridapps)));
    }

    private static int centrePixel(View view) {
        // Draws the view into a bitmap of its own size; a view of zero width or height would make
        // createBitmap throw.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /**
     * Shared by both menu screens; Telegram alone is listed as notified, while WhatsApp also is
     * installed and one SMS is in the inbox.
     */
    private void messagingMenuOpensEntriesAndBlinks(Class<? extends Activity> menu) {
        AppsTest.install("org.telegram.messenger", "Telegram");
        AppsTest.install("com.whatsapp", "WhatsApp");
        sms("600111222", "Hola", OLDER);
        Intent open = new Intent(app, menu).putStringArrayListExtra("notificacionesmensajes",
                notified("org.telegram.messenger"));
        Activity screen = Host.start(menu, open);

        // WhatsApp fills the first slot and Telegram the second, both upper case; with two apps
        // the third slot is gone.
        assertEquals("WHATSAPP", Host.texts(screen.findViewById(R.id.aplicacion)).get(0));
        assertEquals("TELEGRAM", Host.texts(screen.findViewById(R.id.aplicacion2)).get(0));
        assertEquals(View.GONE, screen.findViewById(R.id.aplicacion3).getVisibility());
        // The SMS entry and the notified Telegram slot blink; WhatsApp, not notified, does not.
        assertTrue(blinks(screen.findViewById(R.id.sms)));
        assertTrue(blinks(screen.findViewById(R.id.aplicacion2)));
        assertFalse(blinks(screen.findViewById(R.id.aplicacion)));

        Host.tap(screen, screen.findViewById(R.id.aplicacion2));
        assertEquals("org.telegram.messenger", AppsTest.startedPackage(Host.nextStarted(screen)));
        Host.tap(screen, screen.findViewById(R.id.sms));
        assertEquals(MensajesActivity.class.getName(), Host.nextStarted(screen).getComponent().getClassName());
        // With activity checks off, the e-mail entry sends an intent carrying CATEGORY_APP_EMAIL
        // even though no app handles it.
        Host.tap(screen, screen.findViewById(R.id.correo));
        assertTrue(Host.nextStarted(screen).hasCategory(Intent.CATEGORY_APP_EMAIL));

        shadowOf(app).checkActivities(true); // no e-mail app installed: the menu says so and stays
        Host.tap(screen, screen.findViewById(R.id.correo));
        assertEquals(screen.getString(R.string.noabrirapp), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messagingMenuOpensEntriesAndBlinks() {
        messagingMenuOpensEntriesAndBlinks(MenuMensajesActivity.class);
    }

    @Test
    public void messagingMenu2OpensEntriesAndBlinks() {
        messagingMenuOpensEntriesAndBlinks(MenuMensajes2Activity.class);
    }

    @Test
    public void inboxAndMessagesTileShutTheirVoiceDown() {
        // The screen's simple name is the failure message, so a failing case names its screen.
        for (Class<? extends Activity> screen : List.of(MensajesActivity.class, RedesSociales3Activity.class)) {
            assertTrue(screen.getSimpleName(), Host.voiceShutDownOnLeaving(screen));
        }
    }

    @Test
    public void messagingMenusWithOneAppHideTheEmptySlots() {
        // Only WhatsApp installed and nothing notified: in both menus slot 1 shows, while slot 3
        // and the R.id.espacio3 spacer are gone.
        AppsTest.install("com.whatsapp", "WhatsApp");
        for (Class<? extends Activity> menu : List.of(MenuMensajesActivity.class, MenuMensajes2Activity.class)) {
            Activity screen = Host.start(menu, new Intent(app, menu)
                    .putStringArrayListExtra("notificacionesmensajes", new ArrayList<>()));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.aplicacion).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.aplicacion3).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.espacio3).getVisibility());
        }
    }
}
