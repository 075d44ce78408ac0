/*
 * Tests the home screen: clock, date and battery line on a normal start, and, after a full stop
 * and restart, the Wi-Fi line and the count of registered NotificationReceiver instances. setUp
 * stores the "primeravez" and today's "fechalauncher" preferences before each test, and broadcasts
 * are sent through the application and then run by idling the main looper.
 */
package com.beltelio.helplauncherblind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Stored before any screen is built: "primeravez" false and "fechalauncher" set to today's
        // date as yyyy-MM-dd.
        Host.prefs().edit().putBoolean("primeravez", false)
                .putString("fechalauncher", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).commit();
    }

    /**
     * Builds a sticky-style battery intent with "level", "present" true and a status, e.g.
     * battery(57, DISCHARGING) leads to the text checked below.
     */
    private static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("present", true)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    @Test
    public void homeShowsClockDateAndBattery() {
        MainActivity home = Host.start(MainActivity.class);
        String clock = ((TextView) home.findViewById(R.id.hora)).getText().toString();
        // Two digits, a colon and two digits, e.g. "09:05".
        assertTrue(clock, clock.matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) home.findViewById(R.id.mes_anho)).getText().length() > 0);

        app.sendBroadcast(battery(57, BatteryManager.BATTERY_STATUS_DISCHARGING));
        Host.idle(0);
        // Expected text is built from string resources, so it holds in any language:
        // R.string.mainbateria, then " 57", then the percent symbol.
        assertEquals(app.getString(R.string.mainbateria) + " 57" + app.getString(R.string.simboloporcent),
                ((TextView) home.findViewById(R.id.nivelbateria)).getText().toString());
    }

    /** Home stopped and started again, with no speech engine (data check not passed), keeps its receivers. */
    @Test
    public void homeComesBackWithWifiUpdatesAndOneNotificationReceiver() {
        // Not started through Host, so the TTS data check is never answered and the screen runs
        // with no speech engine.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A whole stop and restart cycle; the receiver count below then shows that coming back
        // leaves exactly one NotificationReceiver registered.
        controller.pause().stop().restart().resume();
        // A signal of 0.6 is expected to read as the R.string.p60 text after the connectivity
        // broadcast.
        ShadowWifiManager.setSignalLevelInPercent(0.6f);
        // Wi-Fi is reported CONNECTED so that the broadcast below finds an active Wi-Fi network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle(0);
        assertEquals(app.getString(R.string.mainwifi) + " " + app.getString(R.string.p60),
                ((TextView) controller.get().findViewById(R.id.nivelwifi)).getText().toString());
        assertEquals(1, shadowOf((Application) app).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof MainActivity.NotificationReceiver).count());
    }
}
