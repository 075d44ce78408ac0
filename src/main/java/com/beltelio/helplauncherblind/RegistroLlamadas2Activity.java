/*
 * Shows the device call log, newest first and capped at 500 entries, leaving out entries whose
 * call-log row IDs the user has hidden. Hidden IDs are kept one per line in an app-private file:
 * readHiddenIds loads them, and getVisibleCalls filters the shared calls list into visibleCalls,
 * which backs the adapter and the click handlers. A long press opens an options dialog for adding
 * a contact, calling or hiding. Hiding goes through a confirmation dialog to saveHiddenCall, which
 * appends the ID to the file and restarts the activity so the list is rebuilt. Colours and text
 * size come from the LauncherPrefs preferences.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import java.sql.Date;
import java.util.ArrayList;

public class RegistroLlamadas2Activity extends Activity {

	ListView listView;
	RelativeLayout backgroundLayout;
	TextView emptyView;

	/**
	 * Call-log row IDs read from hiddenFileName; they are compared as strings against each
	 * DateEntry label.
	 */
	ArrayList<String> hiddenIds;
	/**
	 * Full loaded log, newest first, truncated to at most 500 entries in onCreate and not
	 * re-queried in onStart.
	 */
	ArrayList<DateEntry> calls;
	/**
	 * List shown by the adapter and indexed by both item listeners; when nothing is hidden it is
	 * the same list object as calls.
	 */
	ArrayList<DateEntry> visibleCalls;

	CallLogProAdapter adapter;
	Context context;
	/**
	 * Read through openFileInput and written under getFilesDir; both resolve to the app's internal
	 * files directory, so they reach the same file.
	 */
	public String hiddenFileName = "deletedCallslauncher.txt";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registro_llamadas2);

		backgroundLayout = (RelativeLayout) findViewById(R.id.layoutfondo);
		context = this;

		// Set typeface
		Typeface custom_font = Typeface.createFromAsset(getAssets(),
				"fonts/Hind-Light.ttf");

		emptyView = (TextView) findViewById(R.id.empty_list_item);
		emptyView.setTypeface(custom_font);

		listView = (ListView) findViewById(R.id.listallamadas);

		listView.setEmptyView(emptyView);

		calls = new ArrayList<DateEntry>();

		// The query sorts by date descending, so keeping the first 500 keeps the 500 most recent
		// calls; for example, 800 rows leaves entries 0 to 499. subList is copied into a new
		// ArrayList so calls does not stay a view over the larger list.
		calls = loadCallLog(this);
		if (calls.size() > 500) {
			calls = new ArrayList<DateEntry>(calls.subList(0, 500));
		}

		// Borrar los números ocultos al cargar el call log de teléfono
		hiddenIds = readHiddenIds(context);
		// onStart always runs after onCreate and rebuilds visibleCalls and the adapter again, so
		// this first result is replaced before the list is shown.
		visibleCalls = getVisibleCalls();

		adapter = new CallLogProAdapter(this, visibleCalls);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				// Only positions 0 to 2, the three most recent visible calls, react to a tap; taps
				// on later rows do nothing.
				if (position < 3) {
					// The position indexes visibleCalls, the same list the adapter holds, and the
					// note field carries the phone number.
					String phoneNumber = visibleCalls.get(position).getNote().trim();
					LauncherUtils.makePhoneCall(v.getContext(), phoneNumber);
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> a, View v, int position,
					long id) {
				if (position<3){
					DateEntry dateEntry = visibleCalls.get(position);
					showCallOptionsDialog(v.getContext(), dateEntry);
				}
				// Returning true consumes every long press, including those on rows past the third
				// where no dialog opens, so no ordinary click follows it.
				return true;
			}
		});

	}
	
	@Override
	protected void onStart() {

		super.onStart();
		SharedPreferences preferences = getSharedPreferences("LauncherPrefs",
				Activity.MODE_PRIVATE);
		// The preferences hold colour resource IDs rather than colour values, with R.color.negro
		// and R.color.blanco as defaults. That is why they go to setBackgroundResource and
		// getColor.
		int colorBackground = preferences.getInt("colorfondo", R.color.negro);
		int colorText = preferences.getInt("colortexto", R.color.blanco);
		int size = preferences.getInt("tamletra", 1);

		backgroundLayout
				.setBackgroundResource(colorBackground);
		emptyView.setTextColor(getResources().getColor(
				colorText));

		// Font-size
		float textSize = LauncherUtils.getTextSize(size, this);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

		// Borrar los números ocultos al cargar el call log de teléfono
		hiddenIds = readHiddenIds(context);
		// Re-reading the hidden file here applies hides when the user comes back to the activity,
		// but only the filter is refreshed, since calls is not queried again.
		visibleCalls = getVisibleCalls();

		adapter = new CallLogProAdapter(this, visibleCalls);
		listView.setAdapter(adapter);

		int colorHex = getResources().getColor(colorText);
		// Masking with 0xFFFFFF drops the alpha byte and formats six hex digits: 0xFFFFFFFF
		// becomes "#FFFFFF". parseColor then returns an opaque colour, so the divider never shows
		// through.
		String hexColor = String.format("#%06X", (0xFFFFFF & colorHex));
		listView.setDivider(new ColorDrawable(Color.parseColor(hexColor)));
		listView.setDividerHeight(4);
		
	}

	/**
	 * The label gets the call row ID, the name the cached contact name, the note the number, the
	 * type the call type code and the title the duration string. The date column is epoch
	 * milliseconds, and java.sql.Date.toString formats it as yyyy-mm-dd, so the value keeps the
	 * day without the time.
	 */
	private ArrayList<DateEntry> loadCallLog(Context context) {
		ArrayList<DateEntry> output = new ArrayList<DateEntry>();

		Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				null, null, null, "date DESC");

		int callID = c.getColumnIndex(CallLog.Calls._ID);
		int callName = c.getColumnIndex(CallLog.Calls.CACHED_NAME);
		int callNumber = c.getColumnIndex(CallLog.Calls.NUMBER);
		int callType = c.getColumnIndex(CallLog.Calls.TYPE);
		int callDate = c.getColumnIndex(CallLog.Calls.DATE);
		int callDuration = c.getColumnIndex(CallLog.Calls.DURATION);

		// An empty cursor skips the loop, and an empty list is returned; the empty view then takes
		// the list's place.
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				DateEntry dateEntry = new DateEntry();
				dateEntry.setLabel(c.getString(callID));
				dateEntry.setName(c.getString(callName));
				dateEntry.setNote(c.getString(callNumber));
				dateEntry.setType(c.getInt(callType));

				// The date column is read as a string and parsed to a long of epoch milliseconds
				// before it is wrapped in the Date.
				long log_start_long = Long.valueOf(c.getString(callDate));
				Date log_start = new java.sql.Date(log_start_long);
				dateEntry.setDate(log_start);
				dateEntry.setValue(log_start.toString());
				dateEntry.setTitle(c.getString(callDuration));

				output.add(dateEntry);

			}
		}

		c.close();

		return output;
	}

	/**
	 * A new filtered list is built only when hiddenIds is non-null and non-empty; otherwise calls
	 * itself is returned. Example: with hiddenIds ["12"] and labels "12" and "13", only the "13"
	 * entry is kept. Each contains call scans the whole ID list.
	 */
	public ArrayList<DateEntry> getVisibleCalls() {
		ArrayList<DateEntry> visibleCalls = new ArrayList<DateEntry>();
		if (hiddenIds!=null){
			if (hiddenIds.size()!=0){
				for (int i = 0; i < calls.size(); i++) {
					if (!hiddenIds.contains(calls.get(i).getLabel()))
						visibleCalls.add(calls.get(i));
				}
			}else{
				visibleCalls = calls;
			}
		}else{
			visibleCalls = calls;
		}
		
		return visibleCalls;
	}

	/**
	 * Any failure, including the file not existing before the first hide, is only logged; the IDs
	 * read so far are returned, which can be an empty list. Each line is trimmed so stray
	 * whitespace does not stop it from matching a label.
	 */
	public ArrayList<String> readHiddenIds(Context mContext) {
		ArrayList<String> hiddenIds = new ArrayList<String>();

		InputStreamReader inputStreamReader = null;

		try {
			inputStreamReader = new InputStreamReader(openFileInput(hiddenFileName));

			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

			String line;
			while ((line = bufferedReader.readLine()) != null) {
				hiddenIds.add(line.trim());
			}

		} catch (Exception e) {
			Log.e("ERROR", "Error al leer fichero desde memoria interna");
		} finally {
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}

		return hiddenIds;
	}

	public void showCallOptionsDialog(final Context mContext, final DateEntry entry){
		final Dialog dialog;
		Button btn1,btn2,btn3;
		final RelativeLayout boton1, boton2, boton3,fondo;
		
		// Usar el estilo "DialogTheme" del themes.xml
		dialog = new Dialog(mContext, R.style.DialogTheme);
		// Window features must be requested before setContentView adds content; moving this call
		// below it makes Android throw.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog_llamadaslargo);
		dialog.setCancelable(true);
		// A dim amount of 0.8 together with FLAG_DIM_BEHIND darkens the activity behind the dialog
		// to 80 percent.
		dialog.getWindow().getAttributes().dimAmount = 0.8f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		// Set typeface textview
		Typeface custom_font = Typeface.createFromAsset(getAssets(),
				"fonts/Hind-Light.ttf");
		
		fondo=(RelativeLayout)dialog.findViewById(R.id.fondo);
		boton1=(RelativeLayout)dialog.findViewById(R.id.boton_add);
		boton2=(RelativeLayout)dialog.findViewById(R.id.boton_llamar);
		boton3=(RelativeLayout)dialog.findViewById(R.id.boton_ocultar);
		
		btn1 = (Button) dialog.findViewById(R.id.addcont);
		btn2 = (Button) dialog.findViewById(R.id.llamar);
		btn3 = (Button) dialog.findViewById(R.id.ocultar);
		
		btn1.setTypeface(custom_font);
		btn2.setTypeface(custom_font);
		btn3.setTypeface(custom_font);
		
		// Obtener preferencias
		SharedPreferences preferences = mContext.getSharedPreferences("LauncherPrefs",
				Context.MODE_PRIVATE);
		// These are the same keys and defaults as in onStart, so the dialog matches the list's
		// colours and text size.
		int fondo_color = preferences.getInt("colorfondo", R.color.negro);
		int texto_color = preferences.getInt("colortexto", R.color.blanco);
		int idSize = preferences.getInt("tamletra", 1);

		// Font-sized
		float textSize = LauncherUtils.getTextSize(idSize, mContext);
		

		// Asignar ajustes a dialogo
		fondo.setBackgroundResource(fondo_color);
		btn1.setTypeface(custom_font);
		btn2.setTypeface(custom_font);
		btn3.setTypeface(custom_font);
		
		btn1.setTextColor(mContext.getResources().getColor(texto_color));
		btn2.setTextColor(mContext.getResources().getColor(texto_color));
		btn3.setTextColor(mContext.getResources().getColor(texto_color));

		btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		btn2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		btn3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nmTel =entry.getNote();			

				Intent intent = new Intent(RegistroLlamadas2Activity.this, 
						AnhadirContactoActivity.class);
				// The add-contact screen receives the raw number under the extra key "numerotel".
				intent.putExtra("numerotel", nmTel);				
				startActivity(intent);
				
				dialog.cancel();

			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNumber =entry.getNote();
				LauncherUtils.makePhoneCall(v.getContext(), phoneNumber);
				dialog.dismiss();
			}
		});
		
		btn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirmation is a separate Dialog, so dismissing this options dialog
				// afterwards leaves the confirmation on screen.
				showHideConfirmDialog(v.getContext(), entry);
				dialog.dismiss();

			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.cancel();
				}
				// Returning true consumes every key event, not just back; back cancels the dialog
				// and other keys are swallowed.
				return true;
			}
		});

		dialog.show();
	}
	
	/**
	 * Appends the entry's label and a newline to the hidden file, so repeated hides add lines and
	 * the same ID can appear more than once.
	 */
	public void saveHiddenCall(DateEntry deletedItem) {
		File file = new File(getApplicationContext().getFilesDir(), hiddenFileName);

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		OutputStreamWriter outputStreamWriter = null;
		try {
			// The true flag opens the stream in append mode, keeping the IDs that were hidden
			// earlier.
			FileOutputStream fos = new FileOutputStream(file, true);
			outputStreamWriter = new OutputStreamWriter(fos);
			outputStreamWriter.write(deletedItem.getLabel() + "\n");
		} catch (Exception e) {
			Log.e("ERROR", "Error al escribir fichero a memoria interna");
		} finally {
			if (outputStreamWriter != null) {
				try {
					outputStreamWriter.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			
		}

		// Finishing and restarting with the same intent runs onCreate again, reloading the call
		// log and the hidden IDs. This happens even when the write failed and was only logged.
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}

	public void showHideConfirmDialog(final Context mContext,
			final DateEntry entry) {
		final Dialog dialog;
		Button btn1,btn2;
		final TextView txtview;

		// Usar el estilo "DialogTheme" del themes.xml
		dialog = new Dialog(mContext, R.style.DialogTheme);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog_alertaborrado);
		dialog.setCancelable(true);
		dialog.getWindow().getAttributes().dimAmount = 0.8f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// Set Typeface
		Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/Hind-Light.ttf");
		
		// Obtener preferencias
		SharedPreferences preferences = context.getSharedPreferences("LauncherPrefs",
				Context.MODE_PRIVATE);
		int colorBackground = preferences.getInt("colorfondo", R.color.negro);
		int colorText = preferences.getInt("colortexto", R.color.blanco);
		int idSize = preferences.getInt("tamletra", 1);

		
		// Font-sized
		float textSize = LauncherUtils.getTextSize(idSize, mContext);
		

		// Obtenemos los elementos del dialogo y asignamos variables a los mismos
		
		LinearLayout fondo = (LinearLayout) dialog
				.findViewById(R.id.fondo);
		txtview = (TextView) dialog.findViewById(R.id.txt);
		btn1 = (Button) dialog.findViewById(R.id.si);
		btn2 = (Button) dialog.findViewById(R.id.no);
		
		// Asignar ajustes a dialogo
		fondo.setBackgroundResource(colorBackground);
		
		txtview.setTypeface(custom_font);
		btn1.setTypeface(custom_font);
		btn2.setTypeface(custom_font);
		
		txtview.setTextColor(mContext.getResources().getColor(colorText));
		btn1.setTextColor(mContext.getResources().getColor(colorText));
		btn2.setTextColor(mContext.getResources().getColor(colorText));

		txtview.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		btn2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		
		//Preguntar si se desea ocultar la llamada seleccionada
		txtview.setText(mContext.getResources().getString(R.string.deseaocultarllamada));

		// llamar función encargada de borrar el elemento seleccionado
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// saveHiddenCall finishes and restarts the activity before this dialog is
				// cancelled.
				saveHiddenCall(entry);
				dialog.cancel();

			}
		});
		
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "No" only closes the dialog; nothing is written and the list is left unchanged.
				dialog.cancel();

			}
		});



		dialog.show();
	}




}
