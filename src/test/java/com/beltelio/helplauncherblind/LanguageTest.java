/*
 * Checks that home follows a change of app language: it first shows Spanish labels, then, after
 * LauncherUtils.setAppLanguage("en") is called while the screen is stopped, shows its tiles and
 * status lines in English once restarted and resumed. The same MainActivity instance is kept
 * across the cycle, so the test sees the labels being read again, not a new screen.
 */
package com.beltelio.helplauncherblind;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.beltelio.helplauncherblind.stubs.SystemProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /**
     * Reads the whole decor view, so the lists hold every visible non-empty text on the screen,
     * wherever it sits.
     */
    private static List<String> shown(MainActivity home) {
        return Host.texts(home.getWindow().getDecorView());
    }

    /** Home in Spanish; English is chosen (as the language dialog does) and home comes back in English. */
    @Test
    public void homeReadsInEnglishAfterLanguageChange() {
        Application app = RuntimeEnvironment.getApplication();
        SystemProviders.register();
        // Granted before the screen is built, so setup already runs with contacts and phone
        // permissions held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        Host.prefs().edit().putBoolean("primeravez", false)
                .putString("fechalauncher", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).commit();
        // Built by hand rather than through Host.start, because the controller is needed later for
        // pause, stop, restart and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity home = controller.get();
        Host.answerTtsCheck(home);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("present", true)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        Host.idle(0);
        // The message is the full list of shown texts, so a failure prints what was on screen.
        assertTrue(shown(home).toString(), shown(home).containsAll(List.of("Teléfono", "Batería: 57%")));

        controller.pause().stop();
        LauncherUtils.setAppLanguage("en", app);
        controller.restart().resume();
        // No new battery broadcast is sent after the restart, so "Battery: 57%" must come from the
        // level received earlier.
        app.sendBroadcast(new Intent("android.intent.action.AIRPLANE_MODE").putExtra("state", true));
        Host.idle(0);
        assertTrue(shown(home).toString(), shown(home).containsAll(List.of("Phone", "Voice assistant", "Settings", "Apps",
                "Battery: 57%", "Network: off", "Status: airplane mode", "Wi-Fi: 0%")));
    }
}
