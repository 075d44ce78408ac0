/*
 * Checks four settings screens by tapping their rows and reading back shared preferences, system
 * settings and the audio manager. The contrast and text-size dialogs store their choice in
 * preferences and restyle the open screen at once. The screen-timeout row steps through a cycle,
 * and the brightness grid writes system brightness values. The audio grid sets ringer mode and
 * ring volume, and two buttons switch spoken menus off and on. Rows are clicked through
 * SettingsTest.clickRow, and within each test later steps rely on the state earlier steps left.
 */
package com.beltelio.helplauncherblind;

import static android.provider.Settings.System.SCREEN_BRIGHTNESS;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE;
import static android.provider.Settings.System.SCREEN_OFF_TIMEOUT;
import static com.beltelio.helplauncherblind.SettingsTest.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Contrast and text size, screen timeout and brightness, sound profiles and spoken menus. */
@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsTest {

    /**
     * Application context, used to read resources and colours and to reach the content resolver
     * and the audio service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void contrastAndSizeDialogsSaveAndRestyleTheScreen() {
        SharedPreferences prefs = Host.prefs();
        FondoTextoActivity screen = Host.start(FondoTextoActivity.class);
        Host.tap(screen, screen.findViewById(R.id.btncolor));
        AdapterView<?> themes = ShadowDialog.getLatestDialog().findViewById(R.id.gridcontrastes);
        assertEquals(10, themes.getCount());
        // Passing row 0's view as the recycled view for position 9 checks that the adapter rebinds
        // it to the new position's colour instead of keeping the old one.
        assertEquals("a reused cell shows its own entry", app.getColor(R.color.negro), ((ColorDrawable) themes.getAdapter()
                .getView(9, themes.getChildAt(0), themes).findViewById(R.id.llcolor).getBackground()).getColor());
        clickRow(themes, 1);
        // Preferences hold colour resource ids, not resolved colours, which is why these
        // expectations are R.color constants while the views below are compared with getColor.
        assertEquals(R.color.negro, prefs.getInt("colortexto", 0));
        assertEquals(R.color.amarillo2, prefs.getInt("colorfondo", 0));
        TextView label = screen.findViewById(R.id.txtescojacontraste);
        // The open screen is restyled right after the choice, without a restart.
        assertEquals(app.getColor(R.color.negro), label.getCurrentTextColor());
        assertEquals(app.getColor(R.color.amarillo2),
                ((ColorDrawable) screen.findViewById(R.id.fondo).getBackground()).getColor());

        Host.tap(screen, screen.findViewById(R.id.btntamletra));
        AdapterView<?> sizes = ShadowDialog.getLatestDialog().findViewById(R.id.lista);
        assertEquals(4, sizes.getCount());
        // The same recycled-view check as for the themes, here for the last of the four size
        // options.
        assertEquals("a reused row shows its own option", app.getString(R.string.extragrande), ((TextView) sizes.getAdapter()
                .getView(3, sizes.getChildAt(0), sizes).findViewById(R.id.color)).getText().toString());
        clickRow(sizes, 2);
        // Clicking index 2, the third option, stores 3 in tamletra.
        assertEquals(3, prefs.getInt("tamletra", 0));
        // The expected pixel size is LauncherUtils.getTextSize(3) taken as sp and converted with
        // the display metrics; the 0.5 px tolerance absorbs float rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, LauncherUtils.getTextSize(3, screen),
                screen.getResources().getDisplayMetrics()), label.getTextSize(), 0.5f);
    }

    @Test
    public void timeoutRowCyclesAndBrightnessRowsWriteTheSystemSettings() throws Exception {
        ContentResolver settings = app.getContentResolver();
        // Seeding the timeout with 3600000 ms puts the row at a known point in its cycle before
        // the first tap.
        Settings.System.putInt(settings, SCREEN_OFF_TIMEOUT, 3600000);
        AjustesPantallaActivity screen = Host.start(AjustesPantallaActivity.class);
        TextView timeout = screen.findViewById(R.id.txtsuspender);
        Host.tap(screen, screen.findViewById(R.id.suspendertiempo));
        assertEquals(app.getString(R.string.nunca), timeout.getText().toString());
        // From 3600000 ms one tap moves to never, which is written to the system setting as -1.
        assertEquals(-1, Settings.System.getInt(settings, SCREEN_OFF_TIMEOUT));
        Host.tap(screen, screen.findViewById(R.id.suspendertiempo));
        assertEquals(app.getString(R.string.s15), timeout.getText().toString());
        // The next tap after never goes round to the 15 s option, written as 15000 ms.
        assertEquals(15000, Settings.System.getInt(settings, SCREEN_OFF_TIMEOUT));

        AdapterView<?> brightness = screen.findViewById(R.id.gridopcionespantalla);
        // Row 3 switches to automatic brightness first, so each manual row below has to set the
        // mode back to manual as well as writing its level.
        clickRow(brightness, 3);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(settings, SCREEN_BRIGHTNESS_MODE));
        // Rows 0, 1 and 2 write brightness 250, 120 and 60 respectively.
        int[] levels = {250, 120, 60};
        for (int row = 0; row < levels.length; row++) {
            clickRow(brightness, row);
            assertEquals(levels[row], Settings.System.getInt(settings, SCREEN_BRIGHTNESS));
            assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(settings, SCREEN_BRIGHTNESS_MODE));
        }
    }

    @Test
    public void soundProfilesSetRingerAndVolumesAndSpokenMenusSwitch() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
        AjustesAudioActivity screen = Host.start(AjustesAudioActivity.class);
        AdapterView<?> profiles = screen.findViewById(R.id.gridopcionesaudio);
        // Row 5 puts the ringer into silent mode.
        clickRow(profiles, 5);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // No notification sound to play yet: low volume still sets the level and rings again.
        clickRow(profiles, 3);
        // Row 3 restores the normal ringer and sets ring volume to 30% of the stream maximum,
        // truncated to an int: with a maximum of 7, (int) (7 * .3f) gives 2.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals((int) (max * .3f), audio.getStreamVolume(AudioManager.STREAM_RING));
        // Now the phone has a notification sound for the profiles to play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo());
        // Registering media info for the default notification URI gives Robolectric's media player
        // a known data source for it; row 4 then sets vibrate mode.
        clickRow(profiles, 4);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // Rows 0, 1 and 2 give the normal ringer at 100%, 70% and 50% of the maximum, truncated
        // the same way as row 3.
        float[] shares = {1f, .7f, .5f};
        for (int row = 0; row < shares.length; row++) {
            clickRow(profiles, row);
            assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
            assertEquals((int) (max * shares[row]), audio.getStreamVolume(AudioManager.STREAM_RING));
        }

        // Switching off first and then on shows that each button really changes what
        // LauncherUtils.isTextToSpeechEnabled reports.
        Host.tap(screen, screen.findViewById(R.id.bdesactivada));
        assertFalse(LauncherUtils.isTextToSpeechEnabled(screen));
        Host.tap(screen, screen.findViewById(R.id.bactivada));
        assertTrue(LauncherUtils.isTextToSpeechEnabled(screen));
    }
}
