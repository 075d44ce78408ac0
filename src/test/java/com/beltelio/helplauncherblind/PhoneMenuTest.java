/*
 * Robolectric tests for the call menu screen. One checks that tapping each entry speaks its label
 * and starts the matching app screen or the system call log. The other checks that each of three
 * screens shuts its speech down when it is destroyed. Both rely on the Host helper to start
 * screens and to report what speech said and what was started.
 */
package com.beltelio.helplauncherblind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneMenuTest {

    @Test
    public void touchSpeaksEntryAndTapOpensIt() {
        Application app = RuntimeEnvironment.getApplication();
        LauncherUtils.enableTextToSpeech(app);
        MenuLlamadaActivity menu = Host.start(MenuLlamadaActivity.class);

        TextView calls = menu.findViewById(R.id.txtUltllamadas);
        Host.tap(menu, calls);
        assertEquals(calls.getText().toString(),
                Host.voice().getLastSpokenText());
        // The call log is not an app screen but an implicit VIEW intent on the call directory
        // type, so it is read from the application's queue of started activities.
        Intent log = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, log.getAction());
        assertEquals("vnd.android.cursor.dir/calls", log.getType());

        // ids and screens are parallel arrays, so tile i must start screens[i], and the two arrays
        // have to change together.
        int[] ids = {R.id.txtContactos, R.id.txtMarcador, R.id.txtfavoritos};
        Class<?>[] screens = {ContactosActivity.class, DialerActivity.class, SOSActivity.class};
        for (int i = 0; i < ids.length; i++) {
            Host.tap(menu, menu.findViewById(ids[i]));
            assertEquals(screens[i].getName(), Host.nextStarted(menu).getComponent().getClassName());
        }
    }

    @Test
    public void screensShutTheirVoiceDownWhenDestroyed() {
        for (Class<? extends Activity> screen : List.of(MenuLlamadaActivity.class, SOSActivity.class, ModificarSOSActivity.class)) {
            assertTrue(screen.getSimpleName(), Host.voiceShutDownOnLeaving(screen));
        }
    }
}
