/*
 * Drives the dialer through taps and one long touch, then checks the typed number, the speech it
 * produces and the call and add-contact intents it starts. One test runs the whole sequence, so
 * each step works on the number the step before left behind. The steps are typing, reading back,
 * clearing, calling with empty and with non-empty input, handing the number to the add-contact
 * screen, and a call that no activity can handle.
 */
package com.beltelio.helplauncherblind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {

    @Test
    public void keysTypeAndSpeakAndButtonsAct() {
        Application app = RuntimeEnvironment.getApplication();
        // Speech is switched on before the screen starts, so key presses and the read-back leave
        // spoken text to compare.
        LauncherUtils.enableTextToSpeech(app);
        DialerActivity dialer = Host.start(DialerActivity.class);
        TextView number = dialer.findViewById(R.id.numero);

        Host.tap(dialer, dialer.findViewById(R.id.llnum1));
        Host.tap(dialer, dialer.findViewById(R.id.llaster));
        Host.tap(dialer, dialer.findViewById(R.id.llalmoad));
        // The last key is held, not tapped: touching down, idling 1500 ms and lifting makes it
        // type '+', which is why the expected number ends in '+' and not in the digit that key is
        // spoken as.
        int[] at = Host.centre(dialer.findViewById(R.id.llnum0));
        Host.touch(dialer, MotionEvent.ACTION_DOWN, at[0], at[1]);
        Host.idle(1500);
        Host.touch(dialer, MotionEvent.ACTION_UP, at[0], at[1]);
        assertEquals("1*#+", number.getText().toString());

        Host.press(dialer, number);
        List<String> spoken = Host.voice().getSpokenTextList();
        // Only the last eight utterances are compared: four come from typing, where the held key
        // is spoken as 0, and four from pressing the number field, which reads the typed number
        // one character at a time.
        assertEquals(List.of("1", "*", "#", "0", "1", "*", "#", "+"), spoken.subList(spoken.size() - 8, spoken.size()));

        View delete = dialer.findViewById(R.id.imagborr);
        Host.tap(dialer, delete);
        // One tap on delete empties the whole four-character number, not just its last character.
        assertEquals("", number.getText().toString());

        View call = dialer.findViewById(R.id.llamar);
        Host.tap(dialer, call);
        assertEquals(app.getString(R.string.ningunnumerollamada), ShadowToast.getTextOfLatestToast());
        Host.tap(dialer, dialer.findViewById(R.id.llnum5));
        Host.tap(dialer, dialer.findViewById(R.id.llalmoad));
        Host.tap(dialer, call);
        Intent placed = Host.nextStarted(dialer);
        assertEquals(Intent.ACTION_CALL, placed.getAction());
        assertEquals("tel", placed.getScheme());
        assertEquals("5#", placed.getData().getSchemeSpecificPart());
        // A placed call clears the number, while the failed call at the end leaves "7" in place.
        assertEquals("", number.getText().toString());

        Host.tap(dialer, dialer.findViewById(R.id.llnum7));
        Host.tap(dialer, dialer.findViewById(R.id.anhadircontact));
        Intent add = Host.nextStarted(dialer);
        assertEquals(AnhadirContactoActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("7", add.getStringExtra("numerotel"));

        // From here Robolectric throws when no activity resolves a started intent, so the call
        // attempt fails and the dialer shows its R.string.noabrirapp toast.
        shadowOf(app).checkActivities(true);
        Host.tap(dialer, call);
        assertEquals(app.getString(R.string.noabrirapp), ShadowToast.getTextOfLatestToast());
        assertEquals("7", number.getText().toString());
    }
}
