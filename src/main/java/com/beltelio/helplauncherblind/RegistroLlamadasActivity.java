/*
 * Shows the phone's call history as a list: a tap dials the number, and a long press offers adding
 * the number to contacts, calling it, or hiding the entry. onCreate reads the CallLog provider
 * newest first through loadCallLog and keeps at most 500 rows in allCalls. It then drops every row
 * whose label is listed in a private file (loadDeletedIds, getVisibleCalls) to build visibleCalls,
 * which backs the adapter. onStart repeats that filtering and applies the stored colour and
 * text-size preferences. Hiding runs through showCallOptionsDialog, showConfirmHideDialog and
 * saveDeletedCall, which appends the row's id to the file and restarts the activity so the list is
 * rebuilt without it.
 */
package com.beltelio.helplauncherblind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.CallLog;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class RegistroLlamadasActivity extends Activity {

	Context context;

	RelativeLayout rootLayout;

	ListView callListView;

	/**
	 * allCalls is queried only in onCreate; onStart refilters it but never requeries the provider,
	 * so new calls appear only after the activity is recreated.
	 */
	ArrayList<DateEntry> allCalls;
	/**
	 * visibleCalls may be the very same list object as allCalls when nothing is hidden; both click
	 * listeners index into it by adapter position.
	 */
	ArrayList<DateEntry> visibleCalls;
	/**
	 * Trimmed lines of the hidden-calls file, compared against each DateEntry label, which holds
	 * the call's provider _ID as text.
	 */
	ArrayList<String> deletedIds;

	CallLogAdapter adapter;
	TextView emptyView;

	/**
	 * Read through openFileInput and written under getFilesDir; both resolve to the app's internal
	 * files directory, so reader and writer meet on the same file.
	 */
	public String deletedFileName = "deletedCallslauncher.txt";

	/**
	 * Maps each provider row to a DateEntry: label is the row _ID, name the cached contact name,
	 * note the number, date a java.sql.Date of the timestamp, value that date's yyyy-mm-dd text,
	 * and title the duration in seconds as text. An empty cursor only skips the loop; the cursor
	 * is closed either way.
	 */
	@SuppressWarnings("deprecation")
	private ArrayList<DateEntry> loadCallLog (Context context)
	{
		ArrayList<DateEntry> localCallList = new ArrayList<DateEntry>();
		Cursor mCallCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE+" DESC");

		final int callID = mCallCursor.getColumnIndex(CallLog.Calls._ID);
		final int callName = mCallCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
		final int callNumber = mCallCursor.getColumnIndex(CallLog.Calls.NUMBER);
		final int callType = mCallCursor.getColumnIndex(CallLog.Calls.TYPE);
		final int callDate = mCallCursor.getColumnIndex(CallLog.Calls.DATE);
		final int callDuration = mCallCursor.getColumnIndex(CallLog.Calls.DURATION);

		String callxDate;
		String callxDuration;

		if (mCallCursor.getCount() > 0) {
			while (mCallCursor.moveToNext()) {
				DateEntry mCallLog = new DateEntry();
				mCallLog.setLabel(mCallCursor.getString(callID));
				mCallLog.setName(mCallCursor.getString(callName));
				mCallLog.setNote(mCallCursor.getString(callNumber));
				// The type field carries the CallLog.Calls.TYPE code, such as incoming, outgoing
				// or missed.
				mCallLog.setType(mCallCursor.getInt(callType));

				callxDate = mCallCursor.getString(callDate);
				// The DATE column holds milliseconds since the epoch, read as text and parsed back
				// to a number here.
				Long timestampx = Long.valueOf(callxDate);

				java.sql.Date dateobj = new java.sql.Date(timestampx);

				mCallLog.setDate(dateobj);
				mCallLog.setValue(dateobj.toString());

				callxDuration = mCallCursor.getString(callDuration);
				mCallLog.setTitle(callxDuration);

				localCallList.add(mCallLog);
			}
		}
		mCallCursor.close();
		return localCallList;
	}

	/**
	 * Returns allCalls itself, not a copy, when nothing is hidden; otherwise builds a new list in
	 * the same newest-first order. For example, labels 7, 5, 3 with deletedIds [5] give 7, 3. Each
	 * check is a linear contains, so cost grows with calls times hidden ids.
	 */
	public ArrayList<DateEntry> getVisibleCalls ()
	{
		ArrayList<DateEntry> listToShow = new ArrayList<DateEntry>();

		if ((deletedIds == null) || (deletedIds.size() == 0)) {
			return allCalls;
		}
		else
		{
			for (int i = 0; i< allCalls.size(); i++)
			{
				boolean isDeleted = deletedIds.contains(allCalls.get(i).getLabel());
				if (!isDeleted) { listToShow.add(allCalls.get(i)); }
			}
		}
		return listToShow;
	}

	/**
	 * Reads the hidden-calls file one trimmed line per entry. Before anything has been hidden the
	 * file does not exist; the open then throws, the error is logged and an empty list comes back,
	 * which getVisibleCalls treats as nothing hidden.
	 */
	public ArrayList<String> loadDeletedIds (Context context)
	{
		ArrayList<String> deletedIdsList = new ArrayList<String>();
		String line;
		InputStreamReader archivo = null;
		BufferedReader br;
		try {
			archivo = new InputStreamReader(this.openFileInput(deletedFileName));

			br = new BufferedReader(archivo);
			while ((line=br.readLine())!=null)
			{
				deletedIdsList.add(line.trim());
			}

		}
		catch (Exception e){
			Log.e("ERROR", "Error al leer fichero desde memoria interna");
		}
		finally {
			try {
				if (archivo != null){
					archivo.close();	
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		return deletedIdsList;
	}

	/**
	 * Builds a full-screen, dimmed dialog with three buttons styled from the stored preferences.
	 * Add opens AnhadirContactoActivity with the number under the extra "numerotel", call dials
	 * it, and hide hands off to showConfirmHideDialog; each closes this dialog afterwards.
	 */
	public void showCallOptionsDialog(final Context context, final DateEntry entry) {
		final Dialog dialog = new Dialog(context, R.style.DialogTheme);
		// Window features must be requested before setContentView below, or the request
		// fails.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog_llamadaslargo);
		dialog.setCancelable(true);
		dialog.getWindow().getAttributes().dimAmount = 0.8f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");

        RelativeLayout boton_add = (RelativeLayout) dialog.findViewById(R.id.boton_add);
        RelativeLayout boton_llamar = (RelativeLayout) dialog.findViewById(R.id.boton_llamar);
		RelativeLayout boton_borrar = (RelativeLayout) dialog.findViewById(R.id.boton_ocultar);
		RelativeLayout boton_fondo = (RelativeLayout) dialog.findViewById(R.id.fondo);

        Button boton_addv = (Button) dialog.findViewById(R.id.addcont);
        Button boton_llamarv = (Button) dialog.findViewById(R.id.llamar);
		Button boton_borrarv = (Button) dialog.findViewById(R.id.ocultar);

        boton_addv.setTypeface(tf);
        boton_llamarv.setTypeface(tf);
        boton_borrarv.setTypeface(tf);

        // The colour preferences hold colour resource ids rather than colour values, which is why
        // they go through setBackgroundResource and getResources().getColor. tamletra is a size
        // level that LauncherUtils.getTextSize turns into a value applied in sp.
        SharedPreferences prefs = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int fontColor = prefs.getInt("colortexto", R.color.blanco);
        int backgroundColor = prefs.getInt("colorfondo", R.color.negro);
        int textSize = prefs.getInt("tamletra", 1);

		boton_fondo.setBackgroundResource(backgroundColor);
		float fontSize = LauncherUtils.getTextSize(textSize, this);
		boton_addv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		boton_llamarv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		boton_borrarv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		boton_addv.setTextColor(context.getResources().getColor(fontColor));
		boton_llamarv.setTextColor(context.getResources().getColor(fontColor));
		boton_borrarv.setTextColor(context.getResources().getColor(fontColor));

		boton_addv.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						String textToCall = entry.getNote();
						Intent intent = new Intent(RegistroLlamadasActivity.this, AnhadirContactoActivity.class);
						intent.putExtra("numerotel", textToCall);
						RegistroLlamadasActivity.this.startActivity(intent);
						dialog.cancel();
					}
				});

        boton_llamarv.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String textToCall = entry.getNote();
                        LauncherUtils.makePhoneCall(v.getContext(), textToCall);
						dialog.dismiss();
                    }
                }
        );

		boton_borrarv.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						showConfirmHideDialog(v.getContext(), entry);
						dialog.dismiss();
					}
				}
		);

		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK )
				{
					dialog.cancel();
				}
				// Returning true consumes every key event, not only back, so no key reaches the
				// dialog's default handling.
				return true;
			}
		});

		dialog.show();
	}

	/**
	 * Appends the entry's label to the hidden-calls file, creating the file first if needed, then
	 * restarts this activity so onCreate and onStart rebuild the lists without that call. A write
	 * failure is only logged, and the restart still happens, so the entry would reappear.
	 */
	public void saveDeletedCall (DateEntry entry)
	{
		OutputStreamWriter archivo = null;
		File file = new File(this.getApplicationContext().getFilesDir(), deletedFileName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// Opening in append mode keeps the ids hidden earlier; without the flag each new hide
			// would overwrite the file and unhide all the others.
			FileOutputStream fout = new FileOutputStream(file, true);
			archivo = new OutputStreamWriter(fout);
			// Each hidden entry is one label per line. loadDeletedIds trims every line, so the
			// trailing newline and any stray spaces still match.
			archivo.write(entry.getLabel()+"\n");

		}
		catch (Exception e){
			Log.e("ERROR", "Error al escribir fichero a memoria interna");
		}
		finally {
			try {
				if (archivo != null) {
					archivo.close();
				}	
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// finish followed by startActivity with the same intent recreates the screen instead of
		// patching the adapter in place.
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}

	/**
	 * Asks for confirmation before hiding: yes calls saveDeletedCall, no just cancels. It is
	 * styled like the options dialog but has no key listener, so back cancels it through
	 * setCancelable(true).
	 */
	public void showConfirmHideDialog(Context context, final DateEntry entry) {
		final Dialog dialog = new Dialog(context, R.style.DialogTheme);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog_alertaborrado);
		dialog.setCancelable(true);
		dialog.getWindow().getAttributes().dimAmount = 0.8f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Hind-Light.ttf");

		final TextView dialog_text = (TextView) dialog.findViewById(R.id.txt);
		Button dialog_textno = (Button) dialog.findViewById(R.id.no);
		Button dialog_textyes = (Button) dialog.findViewById(R.id.si);
		LinearLayout dialog_fondo = (LinearLayout) dialog.findViewById(R.id.fondo);

        SharedPreferences prefs = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int backgroundColor = prefs.getInt("colorfondo", R.color.negro);
        int fontColor = prefs.getInt("colortexto", R.color.blanco);
        int textSize = prefs.getInt("tamletra", 1);

		dialog_fondo.setBackgroundResource(backgroundColor);
		dialog_text.setTypeface(tf);
		dialog_textno.setTypeface(tf);
		dialog_textyes.setTypeface(tf);

		float fontSize = LauncherUtils.getTextSize(textSize, this);
		dialog_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		dialog_textyes.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		dialog_textno.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		dialog_text.setTextColor(context.getResources().getColor(fontColor));
		dialog_textyes.setTextColor(context.getResources().getColor(fontColor));
		dialog_textno.setTextColor(context.getResources().getColor(fontColor));

		dialog_text.setText(context.getResources().getString(R.string.deseaocultarllamada));

		dialog_textyes.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						saveDeletedCall(entry);
						dialog.cancel();
					}
				});

		dialog_textno.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});

		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registro_llamadas);


		rootLayout = (RelativeLayout) findViewById(R.id.layoutfondo);
		context = this;

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");

		emptyView = (TextView) findViewById(R.id.empty_list_item);
		emptyView.setTypeface(tf);

		callListView = (ListView) findViewById(R.id.listallamadas);
		callListView.setEmptyView(emptyView);
		allCalls = new ArrayList<DateEntry>();

		allCalls = loadCallLog(this);
		// The cursor is sorted by date descending, so this keeps the newest 500; with 620 rows,
		// indices 0 to 499 remain. Copying the subList into a new ArrayList detaches it from the
		// larger list.
		if (allCalls.size() > 500){
			allCalls = new ArrayList<DateEntry>(allCalls.subList(0, 500));
		}

		deletedIds = loadDeletedIds(context);
		visibleCalls = getVisibleCalls();

		adapter = new CallLogAdapter(this, visibleCalls);
		callListView.setAdapter(adapter);

		callListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// Trimmed before dialling so stray whitespace around the stored number is not
				// passed to the call.
				String textToCall = visibleCalls.get(position).getNote().trim();
				LauncherUtils.makePhoneCall(v.getContext(), textToCall);
			}
		});

		callListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> a, View view, int position, long id) {
				// The position indexes visibleCalls, the same list the adapter was last built from
				// in onCreate or onStart.
				DateEntry longClicked = visibleCalls.get(position);
				showCallOptionsDialog(view.getContext(), longClicked);
				return true;
			}
		});

	}

	/**
	 * Runs after onCreate and each time the activity returns to the foreground, so preference
	 * changes made elsewhere show up on return. On a first launch the hidden-id filtering and
	 * adapter setup from onCreate are done a second time here.
	 */
	@Override
	protected void onStart() {
		super.onStart();

        SharedPreferences prefs = this.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int backgroundColor = prefs.getInt("colorfondo", R.color.negro);
        int fontColor = prefs.getInt("colortexto", R.color.blanco);
        int textSize = prefs.getInt("tamletra", 1);

		rootLayout.setBackgroundResource(backgroundColor);
		emptyView.setTextColor(getResources().getColor(fontColor));
		float fontSize = LauncherUtils.getTextSize(textSize, this);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

		deletedIds = loadDeletedIds(context);
		visibleCalls = getVisibleCalls();
		adapter = new CallLogAdapter(this, visibleCalls);
		callListView.setAdapter(adapter);

		//Color para el divider
		String hexColor = String.format("#%06X", (0xFFFFFF & getResources().getColor(fontColor)));
		// Masking with 0xFFFFFF drops the alpha byte, and parsing a six-digit #RRGGBB gives an
		// opaque colour; a text colour of 0x80FF0000 becomes "#FF0000", a fully opaque red
		// divider.
		callListView.setDivider(new ColorDrawable(Color.parseColor(hexColor)));
		// setDividerHeight takes pixels, so this 4 is not scaled by screen density.
		callListView.setDividerHeight(4);
	}
}
