/*
 * Robolectric tests for the Wi-Fi screen against a faked radio. start() fills the WifiManager
 * shadow with scan results, marks "Casa" as connected at 80 percent, opens the screen and then
 * delivers the scan broadcast by hand. SlowScans replaces startScan so that it only counts calls,
 * which means results reach the screen only when a test sends SCAN_RESULTS_AVAILABLE_ACTION. The
 * tests cover the list rows, refresh, the on/off switch, and connecting to open, WPA and WEP
 * networks through the password dialog, including after a rescan reorders the list.
 */
package com.beltelio.helplauncherblind;

import static android.net.ConnectivityManager.TYPE_WIFI;
import static com.beltelio.helplauncherblind.SettingsTest.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiTest.SlowScans.class)
public class WifiTest {

    /** A scan reports later, as a radio does: when the test sends the broadcast. */
    @Implements(WifiManager.class)
    public static class SlowScans extends ShadowWifiManager {
        /**
         * The number of startScan calls; the refresh test reads it before and after a tap to see
         * exactly one new scan.
         */
        int scans;

        @Implementation
        protected boolean startScan() {
            // Returns true while the count stays positive, and delivers no results itself.
            return ++scans > 0;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * A mutable list, so tests can append or insert results before a broadcast. The third result
     * has an empty SSID.
     */
    private final List<ScanResult> found = new ArrayList<>(List.of(
            ShadowScanResult.newInstance("Casa", "b1", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
            ShadowScanResult.newInstance("Cafe", "b2", "[ESS]", -70, 2437),
            ShadowScanResult.newInstance("", "b3", "[ESS]", -60, 2462)));

    /** Opens the screen connected to "Casa" and delivers the scan it asks for. */
    private WifiActivity start() {
        shadowOf(wifi).setScanResults(found);
        ShadowWifiManager.setSignalLevelInPercent(.8f);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID carries the quotes Android puts around UTF-8 names; the row still shows Casa,
        // so the screen strips them.
        shadowOf(info).setSSID("\"Casa\"");
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        WifiActivity screen = Host.start(WifiActivity.class);
        // SlowScans never broadcasts, so this is the only way the first results reach the screen.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        Host.idle(0);
        return screen;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void listShowsNetworksRefreshRescansAndTheSwitchTurnsWifiOnAndOff() {
        WifiActivity screen = start();
        String count = app.getString(R.string.numconexioneswifi2);
        // Three results, one with an empty SSID, give the count text followed by 2, so the unnamed
        // network is left out.
        assertEquals(count + 2, text(screen.findViewById(R.id.numwifis)));
        ListView list = screen.findViewById(R.id.listawifis);
        View connected = list.getAdapter().getView(0, null, list);
        assertEquals("Casa", text(connected.findViewById(R.id.nombrewifi)));
        // This 80% comes from setSignalLevelInPercent(.8f) in start().
        assertEquals("80%", text(connected.findViewById(R.id.nivelwifi)));
        // Only the connected network's row gets a state-list background; row 1 gets none.
        assertTrue(connected.getBackground() instanceof StateListDrawable);
        assertNull(list.getAdapter().getView(1, null, list).getBackground());

        int scans = ((SlowScans) Shadow.extract(wifi)).scans;
        // Added before the tap. The tap only raises the scan count and sends no broadcast, so the
        // count of 3 shows that refresh reads the results again straight away.
        found.add(ShadowScanResult.newInstance("Nueva", "b4", "[ESS]", -40, 2412));
        Host.tap(screen, screen.findViewById(R.id.refrescar));
        assertEquals(scans + 1, ((SlowScans) Shadow.extract(wifi)).scans);
        assertEquals(count + 3, text(screen.findViewById(R.id.numwifis)));

        // Off disables Wi-Fi and hides the list; on restores both.
        Host.tap(screen, screen.findViewById(R.id.bdesactivada));
        assertFalse(wifi.isWifiEnabled());
        assertFalse(list.isShown());
        Host.tap(screen, screen.findViewById(R.id.bactivada));
        assertTrue(wifi.isWifiEnabled());
        assertTrue(list.isShown());
    }

    @Test
    public void openNetworkConnectsAndSecuredOneAsksAndKeepsItsPassword() {
        ListView list = start().findViewById(R.id.listawifis);
        clickRow(list, 1);
        // Row 1 is Cafe, an open network: it is saved with a quoted SSID and key management NONE,
        // and that saved network is the one enabled.
        WifiConfiguration open = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Cafe\"", open.SSID);
        assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertEquals(open.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);

        clickRow(list, 0);
        // The secured network opens a dialog naming it, with the password prompt shown because no
        // key is saved yet.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Casa", text(ask.findViewById(R.id.ssid)));
        assertTrue(ask.findViewById(R.id.txtintropass).isShown());
        ((TextView) ask.findViewById(R.id.pass)).setText("secreto1");
        ask.findViewById(R.id.aceptar).performClick();
        assertEquals(app.getString(R.string.conexioncorrecta),
                text(ShadowDialog.getLatestDialog().findViewById(R.id.wifitxt)));
        // The value saved under "Casa" differs from the typed key, yet the next dialog shows the
        // key again, so it is kept in some other form.
        assertNotEquals("secreto1", Host.prefs().getString("Casa", ""));

        clickRow(list, 0);
        ask = ShadowDialog.getLatestDialog();
        assertEquals("secreto1", text(ask.findViewById(R.id.pass)));
        // With a saved key, the prompt text is hidden and the field comes prefilled.
        assertFalse(ask.findViewById(R.id.txtintropass).isShown());
        shadowOf(wifi).setAddNetworkFailure();
        ask.findViewById(R.id.aceptar).performClick();
        // A failed addNetwork shows the failure text and resets the saved value under "Casa" to an
        // empty string.
        assertEquals(app.getString(R.string.conexionincorrecta),
                text(ShadowDialog.getLatestDialog().findViewById(R.id.wifitxt)));
        assertEquals("", Host.prefs().getString("Casa", null));
    }

    @Test
    public void keyGoesToTheNetworkPickedEvenAfterARescanAndWepIsAddedOnce() {
        // Vieja is the fourth result; with the unnamed one skipped it shows as row 2, below Casa
        // and Cafe.
        found.add(ShadowScanResult.newInstance("Vieja", "b5", "[WEP][ESS]", -55, 2412));
        clickRow(start().findViewById(R.id.listawifis), 2);
        Dialog ask = ShadowDialog.getLatestDialog();
        // A scan arrives while the key is typed, with a new network first in the list.
        found.add(0, ShadowScanResult.newInstance("Nueva", "b4", "[ESS]", -40, 2412));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        Host.idle(0);
        ((TextView) ask.findViewById(R.id.pass)).setText("clave");
        ask.findViewById(R.id.aceptar).performClick();
        List<WifiConfiguration> saved = wifi.getConfiguredNetworks();
        // A single saved configuration, for Vieja: the dialog keeps the network it was opened for
        // even after the rescan puts Nueva first, and WEP is added only once.
        assertEquals(1, saved.size());
        assertEquals("\"Vieja\"", saved.get(0).SSID);
        // The WEP key is saved wrapped in quotes, the form WifiConfiguration uses for ASCII keys.
        assertEquals("\"clave\"", saved.get(0).wepKeys[0]);
    }
}
