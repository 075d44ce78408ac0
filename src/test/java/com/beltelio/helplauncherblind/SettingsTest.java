/*
 * Robolectric tests for the settings screens. Pressing a tile's label speaks it, and tapping the
 * tile starts a screen, opens a dialog or sends a system settings intent. The language dialog's
 * arrows cycle the stored "lenguaje" preference, and its flag applies the language to speech and
 * restarts the main screen. The launcher chooser lists this app, and the account screen shows the
 * stored licence address and a policy link that follows the language. Every test starts with
 * "textosvoz" set true by speechOn, and WifiTest reuses clickRow.
 */
package com.beltelio.helplauncherblind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The settings hub, the display and audio menu, the language dialog, launcher settings and account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void speechOn() {
        // commit writes the preference synchronously, so it is already in place when a screen is
        // created afterwards and reads it.
        Host.prefs().edit().putBoolean("textosvoz", true).commit();
    }

    /** Clicks a row of a list as a finger does, with the row's own view. */
    static void clickRow(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Host.idle(0);
    }

    /** Touching the tile's text speaks it; a tap on the tile returns what it asked to start. */
    private static Intent speaksAndOpens(Activity screen, int text, int tile) {
        TextView label = screen.findViewById(text);
        Host.press(screen, label);
        // The label's current text must equal the last spoken text exactly, so a screen that
        // speaks another string, or nothing, fails here.
        assertEquals(label.getText().toString(),
                Host.voice().getLastSpokenText());
        Host.tap(screen, screen.findViewById(tile));
        // Callers whose tile opens a dialog rather than a screen (language, chooser, licence)
        // ignore this result.
        return Host.nextStarted(screen);
    }

    private static void assertOpens(Class<?> expected, Intent started) {
        // An implicit intent has no component, so passing one here throws NullPointerException
        // instead of failing the assertion with a message.
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }

    @Test
    public void hubSpeaksAndOpensEachScreen() {
        SettingsActivity hub = Host.start(SettingsActivity.class);
        // texts, tiles and screens are parallel arrays indexed together, so tile i must start
        // screens[i].
        int[] texts = {R.id.txtgrid1, R.id.txtgrid2, R.id.txtgrid3, R.id.txtgrid4, R.id.txtgrid5};
        int[] tiles = {R.id.rlop1, R.id.rlop2, R.id.rlop3, R.id.rlop4, R.id.rlop5};
        Class<?>[] screens = {AjustesPantallaAudioActivity.class, WifiActivity.class, AjustesHLActivity.class,
                ListaContactosActivity.class, ModificarSOSActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            assertOpens(screens[i], speaksAndOpens(hub, texts[i], tiles[i]));
        }
    }

    @Test
    public void displayAndAudioMenuOpensItsScreensAndTheLanguageDialog() {
        AjustesPantallaAudioActivity menu = Host.start(AjustesPantallaAudioActivity.class);
        assertOpens(FondoTextoActivity.class, speaksAndOpens(menu, R.id.txtgrid1, R.id.rlop1));
        assertOpens(AjustesPantallaActivity.class, speaksAndOpens(menu, R.id.txtgrid2, R.id.rlop2));
        assertOpens(AjustesAudioActivity.class, speaksAndOpens(menu, R.id.txtgrid5, R.id.rlop5));
        speaksAndOpens(menu, R.id.txtgrid6, R.id.rlop6);
        // The language tile opens a dialog, not a screen, so the flag view is looked up in the
        // latest dialog.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.imagenidioma).isShown());
    }

    @Test
    public void languageArrowsStepThroughTheLanguagesAndTheFlagAppliesOne() {
        // Starting from Spanish makes the cycle known: each press of next moves through en, fr,
        // de, it and pt, and then wraps back to es.
        Locale.setDefault(new Locale("es"));
        AjustesPantallaAudioActivity menu = Host.start(AjustesPantallaAudioActivity.class);
        Host.tap(menu, menu.findViewById(R.id.rlop6));
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            dialog.findViewById(R.id.siguiente).performClick();
            // Each arrow press stores the new code in "lenguaje" at once, before the flag is ever
            // tapped.
            seen.add(Host.prefs().getString("lenguaje", ""));
        }
        assertEquals(List.of("en", "fr", "de", "it", "pt", "es"), seen);
        dialog.findViewById(R.id.anterior).performClick();
        // One step back from es gives pt, the entry before it in the same cycle.
        assertEquals("pt", Host.prefs().getString("lenguaje", ""));

        // Only pt-BR is registered as available, yet the speech language expected after the flag
        // is plain pt.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("pt", "BR"));
        dialog.findViewById(R.id.imagenidioma).performClick();
        assertEquals(new Locale("pt"),
                Host.voice().getCurrentLanguage());
        // Applying a language starts the main screen and finishes this menu.
        assertOpens(MainActivity.class, Host.nextStarted(menu));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void launcherSettingsOpenAccountChooserAndNotificationAccess() {
        AjustesHLActivity settings = Host.start(AjustesHLActivity.class);
        assertOpens(CuentaActivity.class, speaksAndOpens(settings, R.id.txtgrid1, R.id.rlop1));
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                speaksAndOpens(settings, R.id.txtgrid5, R.id.rlop5).getAction());
        speaksAndOpens(settings, R.id.txtgrid2, R.id.rlop2);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView homes = chooser.findViewById(R.id.gridviewchooser);
        // Row 0 of the home chooser must be this app's own name.
        assertEquals(app.getString(R.string.app_name), homes.getItemAtPosition(0));
        clickRow(homes, 0);
        assertOpens(MainActivity.class, Host.nextStarted(settings));

        // Back from Android's settings (the chooser's button), no voice install screen opens.
        chooser.findViewById(R.id.botonsettings).performClick();
        ShadowActivity shadow = shadowOf(settings);
        // Popping the pending for-result request gives the exact intent that receiveResult has to
        // answer, here with RESULT_CANCELED and no data.
        Intent androidSettings = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(androidSettings, Activity.RESULT_CANCELED, null);
        assertEquals(Settings.ACTION_SETTINGS, Host.nextStarted(settings).getAction());
    }

    @Test
    public void leavingAScreenShutsItsVoiceDown() {
        for (Class<? extends Activity> screen : List.of(AjustesPantallaAudioActivity.class, AjustesHLActivity.class,
                CuentaActivity.class)) {
            assertTrue(screen.getSimpleName(), Host.voiceShutDownOnLeaving(screen));
        }
    }

    @Test
    public void accountShowsTheLicenceAccountAndOpensThePrivacyPolicy() {
        // With "lenguaje" set to en, the policy link must contain "EN_", which shows the URL
        // follows the stored language.
        Host.prefs().edit().putString("accountlicencia", "persona@example.com").putString("lenguaje", "en").commit();
        CuentaActivity account = Host.start(CuentaActivity.class);
        speaksAndOpens(account, R.id.txtgrid1, R.id.rlop1);
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.Mail);
        assertEquals("persona@example.com", shown.getText().toString());
        Intent policy = speaksAndOpens(account, R.id.txtgrid2, R.id.rlop2);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertTrue(policy.getDataString(), policy.getDataString().contains("EN_"));
    }
}
