/*
 * Starts MainActivity in Robolectric and checks each home-screen job against faked system state.
 * The jobs are status lines driven by broadcasts and telephony, spoken reading on touch, the tiles
 * with the permission, assistant and write-settings checks behind them, messaging notifications
 * that make a tile blink, and the airplane-mode dialog. The first-run and once-a-day flows,
 * contact counting and the back key are covered as well. setUp resets the static notified-package
 * list and seeds preferences so that a plain start skips the first-run and daily chooser flows.
 * Tests that want those flows clear or backdate the preferences, and helpers send broadcasts and
 * then drain the looper.
 */
package com.beltelio.helplauncherblind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Process;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.beltelio.helplauncherblind.stubs.SystemProviders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/** The jobs of the home screen, one test each, through MainActivity as the system starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The four permissions the start asks for while any of them is missing; tests that only need
     * the screen itself grant all four.
     */
    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    /**
     * Today's date in the yyyy-MM-dd form that setUp stores as fechalauncher, and that the daily
     * chooser check writes back.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SystemProviders.register();
        // notifiedPackages is static, so it outlives each activity; clearing it keeps one test's
        // notifications out of the next test.
        MainActivity.notifiedPackages.clear();
        // primeravez false skips the first-run dialogs and a fechalauncher of today skips the
        // daily home-chooser offer; the first-run tests clear these values and the daily test
        // backdates the date.
        Host.prefs().edit().putBoolean("primeravez", false).putString("fechalauncher", TODAY).commit();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private String line(int label, int value) {
        // A status line reads as the label, a space and the value, for example the battery label
        // followed by the charging text.
        return app.getString(label) + " " + app.getString(value);
    }

    private static String screen(Intent started) {
        // Class name of the component an explicit started intent targets.
        return started.getComponent().getClassName();
    }

    private void send(Intent broadcast) {
        app.sendBroadcast(broadcast);
        // Broadcasts are delivered through the main looper, so idling runs the receivers before
        // the caller asserts.
        Host.idle(0);
    }

    private ShadowTelephonyManager telephony() {
        // Shadow of the telephony service, used to fake SIM state, network type and signal
        // strength.
        return shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // A bare PackageInfo with only a package name is enough for the package manager to list
        // that package as installed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void statusLinesFollowBatterySignalWifiAndLanguage() {
        MainActivity home = Host.start(MainActivity.class);
        // The date line is expected in the Spanish medium date format, and a time-change broadcast
        // leaves it the same.
        String date = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("es")).format(new Date());
        assertEquals(date, text(home, R.id.mes_anho));
        send(new Intent(Intent.ACTION_TIME_CHANGED));
        assertEquals(date, text(home, R.id.mes_anho));
        // The same intent is reused and only its status extra replaced, so charging and then full
        // each reach the receiver with present set.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("present", true);
        send(battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals(line(R.string.mainbateria, R.string.cargando), text(home, R.id.nivelbateria));
        send(battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        assertEquals(line(R.string.mainbateria, R.string.p100), text(home, R.id.nivelbateria));

        // Setting a signal strength on the telephony shadow is what refreshes the coverage and
        // state lines, so it is set again after each change to the SIM, airplane mode or ringer.
        SignalStrength signal = SignalStrengthBuilder.newBuilder().build();
        telephony().setSimState(TelephonyManager.SIM_STATE_ABSENT);
        telephony().setSignalStrength(signal);
        // With no SIM, coverage shows as off and the state line shows no service.
        assertEquals(line(R.string.maincobertura, R.string.desactivada), text(home, R.id.nivelcobertura));
        assertEquals(line(R.string.mainestado, R.string.sincobertura), text(home, R.id.estado));
        ShadowSettings.setAirplaneMode(true);
        telephony().setSignalStrength(signal);
        // Airplane mode takes the state line over from the missing SIM.
        assertEquals(line(R.string.mainestado, R.string.modoavion), text(home, R.id.estado));

        telephony().setSimState(TelephonyManager.SIM_STATE_READY);
        telephony().setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        telephony().setSignalStrength(signal);
        assertEquals(line(R.string.maincobertura, R.string.activada), text(home, R.id.nivelcobertura));
        // With a ready SIM on LTE, coverage shows as on and the vibrate ringer mode fills the
        // state line.
        assertEquals(line(R.string.mainestado, R.string.modovibracion), text(home, R.id.estado));
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        send(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        // Later ringer changes reach the screen through RINGER_MODE_CHANGED_ACTION broadcasts.
        assertEquals(line(R.string.mainestado, R.string.modosilencio), text(home, R.id.estado));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        send(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        // Back on the normal ringer, the network-type view is visible and names the LTE network.
        assertTrue(home.findViewById(R.id.tipocobert).isShown());
        assertEquals("LTE", text(home, R.id.tipocobert));

        // A connected Wi-Fi network at 60% signal, announced by a scan-results broadcast, shows as
        // the 60% wifi line.
        ShadowWifiManager.setSignalLevelInPercent(0.6f);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        send(new Intent("android.net.wifi.SCAN_RESULTS"));
        assertEquals(line(R.string.mainwifi, R.string.p60), text(home, R.id.nivelwifi));
    }

    @Test
    public void touchingOrDraggingReadsEachTextOnce() {
        shadowOf(app).grantPermissions(PHONE);
        // textosvoz set to true turns spoken reading on for this start.
        Host.prefs().edit().putBoolean("textosvoz", true).commit();
        MainActivity home = Host.start(MainActivity.class);
        TextView clock = home.findViewById(R.id.hora);
        Host.press(home, clock);
        Host.press(home, clock);
        // Pressing the same clock twice speaks its text only once in all.
        assertEquals(Arrays.asList(clock.getText().toString()), Host.voice().getSpokenTextList());

        int[] from = Host.centre(clock);
        int[] to = Host.centre(home.findViewById(R.id.txtgrid5));
        // The drag starts at x = 2 on the clock's row, near the left edge, and touching down stops
        // any speech in progress.
        Host.touch(home, MotionEvent.ACTION_DOWN, 2, from[1]);
        assertTrue(Host.voice().isStopped());
        Host.touch(home, MotionEvent.ACTION_MOVE, to[0], to[1]);
        Host.touch(home, MotionEvent.ACTION_UP, to[0], to[1]);
        // Sliding onto the fifth tile and lifting there reads that tile's label.
        assertEquals(app.getString(R.string.ajustesM), Host.voice().getLastSpokenText());
    }

    @Test
    public void phoneTileAsksForPermissionsThenOpensCallMenu() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        MainActivity home = Host.start(MainActivity.class);
        // With only the two contacts permissions granted, starting the screen still requests all
        // four names.
        Intent asked = Host.nextStarted(home);
        assertEquals("the start asks while any is missing", 4,
                asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES).length);
        // Cancelling the request leaves the two phone permissions missing, so the phone tile asks
        // only for those two.
        shadowOf(home).receiveResult(asked, Activity.RESULT_CANCELED, null);
        Host.tap(home, home.findViewById(R.id.rlop1));
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE),
                Arrays.asList(Host.nextStarted(home).getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));

        shadowOf(app).grantPermissions(PHONE);
        // With all four permissions granted, the same tile opens the call menu instead.
        Host.tap(home, home.findViewById(R.id.rlop1));
        assertEquals(MenuLlamadaActivity.class.getName(), screen(Host.nextStarted(home)));
    }

    @Test
    public void voiceTileSaysNoneOrListensThenStartsAssistant() {
        shadowOf(app).grantPermissions(PHONE);
        MainActivity home = Host.start(MainActivity.class);
        Host.tap(home, home.findViewById(R.id.rlop2));
        // With nothing handling ACTION_VOICE_COMMAND, the tile shows a dialog whose R.id.wifitxt
        // view holds the no-assistants text.
        assertEquals(app.getString(R.string.noinstaladosasistentesdevoz), text(ShadowDialog.getLatestDialog(), R.id.wifitxt));

        // Draining the started-activity queue keeps any earlier intents from being read by the
        // null check below.
        while (Host.nextStarted(home) != null) { }
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VOICE_COMMAND),
                ShadowResolveInfo.newResolveInfo("Assistant", "com.example.assistant"));
        Host.tap(home, home.findViewById(R.id.rlop2));
        // Once an assistant resolves, the tile speaks first and starts nothing yet; the
        // voice-command intent follows only after 3000 ms.
        assertEquals(app.getString(R.string.escuchando), Host.voice().getLastSpokenText());
        assertNull(Host.nextStarted(home));
        Host.idle(3000);
        assertEquals(Intent.ACTION_VOICE_COMMAND, Host.nextStarted(home).getAction());
    }

    @Test
    public void settingsTileOpensSettingsOrAsksToWriteThem() {
        MainActivity home = Host.start(MainActivity.class);
        Host.tap(home, home.findViewById(R.id.rlop5));
        assertEquals(SettingsActivity.class.getName(), screen(Host.nextStarted(home)));
        // Marking the write-settings app op as errored makes the app unable to write system
        // settings, so the tile opens the grant screen instead of the settings screen.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Host.tap(home, home.findViewById(R.id.rlop5));
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, Host.nextStarted(home).getAction());
    }

    @Test
    public void messagesTileOpensChatsWithNotifiedAppsAndStopsBlinking() {
        install("com.whatsapp");
        MainActivity home = Host.start(MainActivity.class);
        // This broadcast carries the posting package in notification_event.
        send(new Intent("com.beltelio.helplauncherblind.NOTIFICATION_LISTENER_EJ").putExtra("notification_event", "com.whatsapp"));
        Host.tap(home, home.findViewById(R.id.rlop6));
        Intent chats = Host.nextStarted(home);
        assertEquals(RedesSociales3Activity.class.getName(), screen(chats));
        // The chats screen receives the notified packages as a list extra, and opening it removes
        // the tile's blink animation.
        assertEquals(Arrays.asList("com.whatsapp"), chats.getStringArrayListExtra("notificacionesmensajes"));
        assertNull(home.findViewById(R.id.rlop6).getAnimation());
    }

    @Test
    public void notificationFromMessagingAppMakesTileBlink() {
        install("com.whatsapp");
        install("com.example.game");
        // The manifest must guard the listener service with BIND_NOTIFICATION_LISTENER_SERVICE;
        // the check reads the first service that answers the listener interface.
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, app.getPackageManager().queryIntentServices(
                new Intent(NotificationListenerService.SERVICE_INTERFACE), 0).get(0).serviceInfo.permission);
        MainActivity home = Host.start(MainActivity.class);
        NotificationListener listener = Robolectric.setupService(NotificationListener.class);
        // A notification from com.example.game leaves the tile without an animation.
        listener.onNotificationPosted(posted("com.example.game"));
        Host.idle(0);
        assertNull(home.findViewById(R.id.rlop6).getAnimation());
        listener.onNotificationPosted(posted("com.whatsapp"));
        // Two notifications from the same package make the tile blink but record the package only
        // once in notifiedPackages.
        listener.onNotificationPosted(posted("com.whatsapp"));
        Host.idle(0);
        assertNotNull(home.findViewById(R.id.rlop6).getAnimation());
        assertEquals(Arrays.asList("com.whatsapp"), MainActivity.notifiedPackages);
    }

    private static StatusBarNotification posted(String pkg) {
        // A minimal posted notification: id 1, no tag, an empty Notification and the current user.
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, new Notification(), Process.myUserHandle(), null, 0);
    }

    @Test
    public void airplaneModeShowsDialogVibratesAndUpdatesLines() throws Exception {
        MainActivity home = Host.start(MainActivity.class);
        // The state extra set to true reports airplane mode switched on.
        send(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.modoavionactivado), text(shown, R.id.imagenvol));
        // The shadow vibrator records the duration of the last vibration, 500 ms here.
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(line(R.string.mainestado, R.string.modoavion), text(home, R.id.estado));
        // The wifi line drops to 0% in airplane mode.
        assertEquals(line(R.string.mainwifi, R.string.p0), text(home, R.id.nivelwifi));
        assertTrue(shown.isShowing());
        // The dialog dismisses itself, so the test waits for that instead of closing it.
        Host.waitFor(() -> !shown.isShowing());

        // A ready SIM lets the coverage line show service once airplane mode is off.
        telephony().setSimState(TelephonyManager.SIM_STATE_READY);
        send(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", false));
        Dialog off = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.modoaviondesactivado), text(off, R.id.imagenvol));
        Host.waitFor(() -> !off.isShowing());
        // The coverage line is only checked after 10000 ms of idle time.
        Host.idle(10000);
        assertEquals(line(R.string.maincobertura, R.string.concobertura), text(home, R.id.nivelcobertura));
    }

    @Test
    public void firstRunAsksColoursThenSizeAndHomeShowsThem() throws Exception {
        shadowOf(app).grantPermissions(PHONE);
        // Clearing all preferences undoes setUp, so the first-run flow starts.
        Host.prefs().edit().clear().commit();
        MainActivity home = Host.start(MainActivity.class);
        // The colour dialog is read only after the spoken prompt to choose a contrast has been
        // said.
        Host.waitFor(() -> app.getString(R.string.ttseligecontrastecolor).equals(Host.voice().getLastSpokenText()));
        ListView colours = ShadowDialog.getLatestDialog().findViewById(R.id.listcolor);
        assertEquals(10, colours.getAdapter().getCount());
        assertEquals("a reused row shows its own entry", app.getColor(R.color.negro), ((ColorDrawable) colours.getAdapter()
                .getView(9, colours.getChildAt(0), colours).findViewById(R.id.llcolor).getBackground()).getColor());
        // Clicking position 1 picks R.color.negro text on R.color.amarillo2, and once the looper
        // runs the size dialog opens.
        colours.performItemClick(colours.getChildAt(1), 1, 1);
        Host.idle(0);
        ListView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.lista);
        assertEquals(4, sizes.getAdapter().getCount());
        // Position 2 stores size 3, as on the settings screen.
        sizes.performItemClick(sizes.getChildAt(2), 2, 2);

        assertEquals(R.color.negro, Host.prefs().getInt("colortexto", 0));
        assertEquals(R.color.amarillo2, Host.prefs().getInt("colorfondo", 0));
        assertEquals(3, Host.prefs().getInt("tamletra", 0));
        // Robolectric's default English locale is saved as the language.
        assertEquals("en", Host.prefs().getString("lenguaje", ""));
        // The first run ends by starting the home screen again, and that new instance shows the
        // chosen colours and size.
        home = Host.start(MainActivity.class, Host.nextStarted(home));
        assertEquals(app.getColor(R.color.amarillo2), ((ColorDrawable) home.findViewById(R.id.layoutfondo).getBackground()).getColor());
        TextView label = home.findViewById(R.id.txtgrid1);
        assertEquals(app.getColor(R.color.negro), label.getCurrentTextColor());
        // The expected size is getTextSize(3) in sp times scaledDensity, with a 0.01 px tolerance.
        assertEquals(LauncherUtils.getTextSize(3, home) * home.getResources().getDisplayMetrics().scaledDensity,
                label.getTextSize(), 0.01);
    }

    @Test
    public void firstRunFallsBackToSpanishForOtherSystemLanguages() {
        Host.prefs().edit().clear().commit();
        // With Japanese as the system language, the first run stores Spanish instead.
        Locale.setDefault(Locale.JAPANESE);
        Host.start(MainActivity.class);
        assertEquals("es", Host.prefs().getString("lenguaje", ""));
    }

    @Test
    public void onceADayOffersTheHomeChooserWhenNotDefault() {
        // The added account, the matching accountlicencia and a past fechalauncher set up the
        // daily check.
        shadowOf(AccountManager.get(app)).addAccount(new Account("ana@example.com", "com.google"));
        Host.prefs().edit().putString("fechalauncher", "2000-01-01").putString("accountlicencia", "ana@example.com").commit();
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Another app is made the preferred home, so this launcher is not the default and the
        // chooser is offered.
        app.getPackageManager().addPreferredActivity(home, 0, null, new ComponentName("com.example.home", "Home"));
        Intent chooser = Host.nextStarted(Host.start(MainActivity.class));
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
        // Offering the chooser writes today's date back into fechalauncher.
        assertEquals(TODAY, Host.prefs().getString("fechalauncher", ""));
        // MaquetaActivity's enabled state is back at the default after the chooser is offered.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, MaquetaActivity.class)));
    }

    @Test
    public void contactCountDecidesWhetherToReloadContacts() {
        shadowOf(app).grantPermissions(PHONE);
        ContentValues phone = new ContentValues();
        // One raw contact with one phone data row makes the phone-number count 1.
        phone.put(ContactsContract.Data.RAW_CONTACT_ID, Long.parseLong(app.getContentResolver()
                .insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()).getLastPathSegment()));
        phone.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "600111222");
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, phone);

        Host.start(MainActivity.class);
        // The first start finds 1 contact against no stored count, saves 1 and leaves
        // cargarXMLcontactos false.
        assertFalse(Host.prefs().getBoolean("cargarXMLcontactos", true));
        assertEquals(1, Host.prefs().getInt("numcontactos", 0));
        Host.start(MainActivity.class);
        // A second start with the count unchanged sets cargarXMLcontactos to true.
        assertTrue(Host.prefs().getBoolean("cargarXMLcontactos", false));
    }

    @Test
    public void backStaysHome() {
        MainActivity home = Host.start(MainActivity.class);
        // A full down-and-up back press must not finish the home screen.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
    }
}
