package com.beltelio.helplauncherblind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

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
        Host.prefs().edit().putBoolean("primeravez", false)
                .putString("fechalauncher", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).commit();
    }

    private static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("present", true)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    @Test
    public void homeShowsClockDateAndBattery() {
        MainActivity home = Host.start(MainActivity.class);
        String clock = ((TextView) home.findViewById(R.id.hora)).getText().toString();
        assertTrue(clock, clock.matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) home.findViewById(R.id.mes_anho)).getText().length() > 0);

        app.sendBroadcast(battery(57, BatteryManager.BATTERY_STATUS_DISCHARGING));
        Host.idle(0);
        assertEquals(app.getString(R.string.mainbateria) + " 57" + app.getString(R.string.simboloporcent),
                ((TextView) home.findViewById(R.id.nivelbateria)).getText().toString());
    }
}
