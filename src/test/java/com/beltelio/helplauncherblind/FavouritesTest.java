/*
 * Covers the favourite-contact slots. One test drives the calling screen from preferences that
 * already hold slot 1, and the other edits slot 1 through its dialog on the edit screen. Slot 1 is
 * kept in preferences under sos1txt and sos1tlf, so the calling screen reads what the edit screen
 * writes. After saving or deleting, the edit screen finishes and starts itself again, and the test
 * starts the intent it left so it can go on with the fresh instance.
 */
package com.beltelio.helplauncherblind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String lastSpoken() {
        return Host.voice().getLastSpokenText();
    }

    @Test
    public void setSlotSpeaksAndCallsUnsetSlotDoesNothing() {
        LauncherUtils.enableTextToSpeech(app);
        // Seeding slot 1 directly in preferences lets the calling screen be tested without going
        // through the edit screen.
        Host.prefs().edit()
                .putString("sos1txt", "Ana").putString("sos1tlf", "600111222").commit();
        SOSActivity sos = Host.start(SOSActivity.class);
        TextView first = sos.findViewById(R.id.sos1);
        assertEquals("Ana", first.getText().toString());

        Host.tap(sos, first);
        // The tap speaks the announcement with the slot's label and starts the call at once.
        assertEquals(app.getString(R.string.llamara) + " Ana", lastSpoken());
        Intent call = Host.nextStarted(sos);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:600111222", call.getDataString());
        Host.idle(3000);
        // The second announcement follows only after 3000 ms of idle time.
        assertEquals(app.getString(R.string.ttsllamando), lastSpoken());

        // Dropping the queued intents means the null check below can only fail if tapping the
        // empty slot 2 starts something.
        shadowOf(sos).clearNextStartedActivities();
        Host.tap(sos, sos.findViewById(R.id.sos2));
        assertNull(Host.nextStarted(sos));

        // From now on, started intents with no matching activity throw, so the call fails and a
        // toast is shown instead.
        shadowOf(app).checkActivities(true);
        Host.tap(sos, first);
        assertEquals(app.getString(R.string.noabrirapp), ShadowToast.getTextOfLatestToast());
    }

    /** Taps slot 1 of the edit screen and returns the slot dialog it opens. */
    private static Dialog openSlot(ModificarSOSActivity screen) {
        Host.tap(screen, screen.findViewById(R.id.txtsos1));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void editSlotSavesChecksAndDeletes() {
        ModificarSOSActivity edit = Host.start(ModificarSOSActivity.class, new Intent(app, ModificarSOSActivity.class));
        Dialog dialog = openSlot(edit);
        EditText label = dialog.findViewById(R.id.edittxt);
        EditText phone = dialog.findViewById(R.id.edittlf);
        label.setText("Ana");
        dialog.findViewById(R.id.aceptar).performClick();
        // With a label but no number, accepting shows a toast, gives the phone field the borde2
        // background and keeps the dialog open.
        assertEquals(app.getString(R.string.faltanumero), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.borde2, shadowOf(phone.getBackground()).getCreatedFromResId());
        assertTrue(dialog.isShowing());

        phone.setText("600111222");
        dialog.findViewById(R.id.aceptar).performClick();
        // Idling runs the posted work, so the save and the finish have happened before the
        // asserts.
        Host.idle(0);
        assertTrue(edit.isFinishing());
        // Saving finishes the screen and starts a new one; starting that queued intent gives the
        // reloaded instance, which shows the saved label.
        ModificarSOSActivity reloaded = Host.start(ModificarSOSActivity.class, Host.nextStarted(edit));
        assertEquals("Ana", ((TextView) reloaded.findViewById(R.id.txtsos1)).getText().toString());
        assertEquals("600111222", Host.prefs().getString("sos1tlf", "none"));

        dialog = openSlot(reloaded);
        // The reopened dialog comes pre-filled with the saved label.
        assertEquals("Ana", ((EditText) dialog.findViewById(R.id.edittxt)).getText().toString());
        dialog.findViewById(R.id.borrar).performClick();
        Host.idle(0);
        // Delete removes the slot's number key and restarts the edit screen again.
        assertFalse(Host.prefs().contains("sos1tlf"));
        assertEquals(ModificarSOSActivity.class.getName(), Host.nextStarted(reloaded).getComponent().getClassName());
    }
}
