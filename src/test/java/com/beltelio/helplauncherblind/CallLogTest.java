/*
 * Tests the two call-log screens against the stub call log. addCalls inserts rows through the
 * content resolver, and the tests tap and long-press rows with Host's touch events to check the
 * call, add-contact and hide actions. RegistroLlamadasActivity lists at most 500 calls, newest
 * first. RegistroLlamadas2Activity acts only on its first three rows and shows later rows as
 * locked. SystemProviders.register runs before each test so the call log provider is there.
 */
package com.beltelio.helplauncherblind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltelio.helplauncherblind.stubs.SystemProviders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

    /**
     * Time of call 0 in milliseconds. Each later call is one minute older, so a row's list
     * position equals its call index.
     */
    private static final long NEWEST = 1_700_000_000_000L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SystemProviders.register();
    }

    /** Calls 0..count-1, call i placed i minutes before the newest, numbers "60000000i". */
    private void addCalls(int count) {
        // Call 0 is the only missed call and call 1 the only one with a cached name. Numbers keep
        // their surrounding spaces, e.g. call 3 is " 600000003 ".
        for (int i = 0; i < count; i++) {
            ContentValues call = new ContentValues();
            call.put(CallLog.Calls.NUMBER, " 60000000" + i + " ");
            call.put(CallLog.Calls.TYPE, i == 0 ? CallLog.Calls.MISSED_TYPE : CallLog.Calls.INCOMING_TYPE);
            call.put(CallLog.Calls.DATE, NEWEST - i * 60_000L);
            call.put(CallLog.Calls.DURATION, 30);
            if (i == 1) {
                call.put(CallLog.Calls.CACHED_NAME, "Ana");
            }
            app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        }
    }

    /**
     * Starts the screen with an explicit intent naming its class.
     */
    private <T extends Activity> T startByName(Class<T> screen) {
        return Host.start(screen, new Intent().setClassName(app, screen.getName()));
    }

    /**
     * getChildAt indexes visible children only, so the adapter position is shifted by the first
     * visible position. A row that is off screen gives null.
     */
    private static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.listallamadas);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Holding down for 1500 ms before lifting goes past the long-press timeout, so the row's
     * long-click fires.
     */
    private static void longPress(Activity screen, View view) {
        int[] at = Host.centre(view);
        Host.touch(screen, MotionEvent.ACTION_DOWN, at[0], at[1]);
        Host.idle(1500);
        Host.touch(screen, MotionEvent.ACTION_UP, at[0], at[1]);
        Host.idle(0);
    }

    @Test
    public void listCallsAndActOnThem() throws Exception {
        // 501 calls is one more than the screen shows, so a count of 500 proves the cap.
        addCalls(501);
        RegistroLlamadasActivity log = startByName(RegistroLlamadasActivity.class);
        ListView list = log.findViewById(R.id.listallamadas);
        assertEquals(500, list.getAdapter().getCount());
        assertEquals(log.getString(R.string.llamadaperdida), text(row(log, 0), R.id.llamadatipo));
        // The row keeps the spaces around the number, while the dialled URI below has them trimmed
        // ("tel:600000001").
        assertEquals(" 600000000 ", text(row(log, 0), R.id.txtnumero));
        // txtduracion holds the time of day and txthora the date, both formatted in the default
        // time zone.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(NEWEST)), text(row(log, 0), R.id.txtduracion));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date(NEWEST)), text(row(log, 0), R.id.txthora));
        // A cached name replaces the number in the row.
        assertEquals("Ana", text(row(log, 1), R.id.txtnumero));
        assertEquals(log.getString(R.string.llamadaentrante), text(row(log, 1), R.id.llamadatipo));

        // A single tap dials straight away with ACTION_CALL.
        Host.tap(log, row(log, 1));
        Intent call = Host.nextStarted(log);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:600000001", call.getDataString());

        longPress(log, row(log, 1));
        ShadowDialog.getLatestDialog().findViewById(R.id.addcont).performClick();
        Intent add = Host.nextStarted(log);
        assertEquals(AnhadirContactoActivity.class.getName(), add.getComponent().getClassName());
        // Add-contact passes the number untrimmed as the "numerotel" extra.
        assertEquals(" 600000001 ", add.getStringExtra("numerotel"));

        longPress(log, row(log, 1));
        ShadowDialog.getLatestDialog().findViewById(R.id.llamar).performClick();
        assertEquals(Intent.ACTION_CALL, Host.nextStarted(log).getAction());

        // Hiding asks for confirmation first. On yes the screen finishes and starts itself again;
        // the restarted screen shows 499 calls, with call 2 now in row 1.
        longPress(log, row(log, 1));
        ShadowDialog.getLatestDialog().findViewById(R.id.ocultar).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.deseaocultarllamada), text(confirm.getWindow().getDecorView(), R.id.txt));
        confirm.findViewById(R.id.si).performClick();
        Host.idle(0);
        assertTrue(log.isFinishing());
        RegistroLlamadasActivity reloaded = Host.start(RegistroLlamadasActivity.class, Host.nextStarted(log));
        assertEquals(499, ((ListView) reloaded.findViewById(R.id.listallamadas)).getAdapter().getCount());
        assertEquals(log.getString(R.string.llamadaentrante), text(row(reloaded, 1), R.id.llamadatipo));
        assertEquals(" 600000002 ", text(row(reloaded, 1), R.id.txtnumero));
    }

    @Test
    public void liteListActsOnFirstThreeRowsOnly() {
        // Four calls are added. Row 3 is past the three usable rows, so it shows the
        // disponibleversionpro text and the icon, with no call type.
        addCalls(4);
        RegistroLlamadas2Activity log = startByName(RegistroLlamadas2Activity.class);
        View locked = row(log, 3);
        assertEquals(app.getString(R.string.disponibleversionpro), text(locked, R.id.txtnumero));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iconollamada).getVisibility());
        assertEquals("", text(locked, R.id.llamadatipo));

        // Tapping or long-pressing a locked row starts nothing and opens no dialog, so the latest
        // dialog stays the same object.
        Dialog before = ShadowDialog.getLatestDialog();
        Host.tap(log, locked);
        longPress(log, locked);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(Host.nextStarted(log));

        // Row 2 is still within the first three and behaves as it does in the full list.
        Host.tap(log, row(log, 2));
        assertEquals("tel:600000002", Host.nextStarted(log).getDataString());
        longPress(log, row(log, 2));
        ShadowDialog.getLatestDialog().findViewById(R.id.addcont).performClick();
        assertEquals(" 600000002 ", Host.nextStarted(log).getStringExtra("numerotel"));
    }
}
