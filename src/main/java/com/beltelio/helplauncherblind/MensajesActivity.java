/*
 * Lists inbox SMS messages newest first and hides those whose ids are kept in a private app file;
 * it also reads messages aloud with text-to-speech. onCreate loads the inbox, reads the hidden
 * ids, filters them out and binds the result to the list. Tapping a row opens a dialog that speaks
 * the message and offers to hide it; confirming appends the id to the file and restarts the
 * activity, which rebuilds the list. The speech engine exists only after the voice-data check
 * succeeds, and its onInit speaks the newest visible message.
 */
package com.beltelio.helplauncherblind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.util.TypedValue;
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
import java.util.ArrayList;

public class MensajesActivity extends Activity implements TextToSpeech.OnInitListener {
    /**
     * Every inbox row as loaded in onCreate, ordered by date descending.
     */
    ArrayList<SmsItem> messages;
    /**
     * The messages that are not hidden; the list click handler uses row positions as indexes into
     * this list.
     */
    ArrayList<SmsItem> visibleMessages;
    /**
     * Hidden ids read from the file, compared by string equality with SmsItem ids.
     */
    ArrayList<String> deletedIds;
    SmsAdapter messageAdapter;
    ListView listView;
    TextView newMessageText;
    RelativeLayout newMessageLayout;
    /**
     * A file in app-private storage holding one hidden message id per line, only ever appended to.
     */
    public String deletedFileName = "deletedSMSlauncher.txt";
    /**
     * Set to this in onCreate; speech and onStart use it to reach resources.
     */
    Context context;

    LinearLayout rootLayout;
    View separator;


    private TextToSpeech tts;
    /**
     * Request code for the voice-data check; onActivityResult acts only on results carrying this
     * code.
     */
    private int ttsCheckCode = 0;


    /**
     * Returns the number of inbox rows, including hidden ones, or 0 when the query returns no
     * cursor. The finally block closes the cursor even if getCount throws.
     */
    private int countInboxSms() {
        Uri uriSms = Uri.parse("content://sms/inbox/");
        Cursor cursor = getContentResolver().query(uriSms, null, null, null, null);
        int contador = 0;
        if (cursor != null) {
            try {
                contador = cursor.getCount();
            } finally {
                cursor.close();
            }
        }

        return contador;
    }

    /**
     * Resolves a phone number to a contact display name through the PhoneLookup filter URI. The
     * first matching row wins, and the result is null when there is no cursor or no contact
     * matches.
     */
    public String lookupContactName(Context context, String query) {

        Uri searchUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(query));
        Cursor cursor = context.getContentResolver().query(searchUri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                null, null, null);
        if (cursor == null) {
            return null;
        }
        String contactName = null;
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return contactName;
    }

    /**
     * Builds one SmsItem per inbox row, newest first because of the date DESC sort order.
     */
    public ArrayList<SmsItem> loadInboxMessages() {

        ArrayList<SmsItem> list = new ArrayList<SmsItem>();
        SmsItem newSms = new SmsItem();
        Uri message = Uri.parse("content://sms/inbox");
        String[] columns = new String[]{
                "_id",
                "address",
                "person",
                "body",
                "read",
                "date",
                "type"
        };
        Cursor cursor = getContentResolver().query(message, columns, null, null, "date DESC");
        int totalSMS = cursor.getCount();
        if (cursor.moveToFirst()) { // must check the result to prevent exception
            // The loop runs exactly getCount times and advances after each row, so it depends on
            // moveToFirst having succeeded first.
            for (int i = 0; i < totalSMS; i++) {
                newSms = new SmsItem();
                // The contact name goes into nickname and read into timestampText.
                newSms.setId(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
                newSms.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("address")));
                // One contact query per row, so 50 messages cost 50 extra provider queries. The
                // nickname is null when the sender is not a saved contact.
                newSms.setNickname(lookupContactName(getApplicationContext(), cursor.getString(cursor.getColumnIndexOrThrow("address"))));
                newSms.setTimestampText(cursor.getString(cursor.getColumnIndex("read")));
                newSms.setTimestamp(cursor.getString(cursor.getColumnIndexOrThrow("date")));
                newSms.setPerson(cursor.getString(cursor.getColumnIndexOrThrow("person")));
                newSms.setBody(cursor.getString(cursor.getColumnIndexOrThrow("body")));
                // Any type value containing the digit 1 is labelled inbox and all others are
                // labelled sent; for example "1" gives inbox and "2" gives sent.
                newSms.setAddressText(cursor.getString(cursor.getColumnIndexOrThrow("type")).contains("1") ? "inbox" : "sent");
                list.add(newSms);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return list;
    }

    // Reads the ids of hidden messages, one per line
    public ArrayList<String> readDeletedIds(Context context) {
        ArrayList<String> deletedIds = new ArrayList<String>();
        InputStreamReader ficheroFuente = null;
        // If the file does not exist yet because nothing has been hidden, opening it throws, the
        // error is logged, and an empty list is returned.
        try {
            ficheroFuente = new InputStreamReader(openFileInput(deletedFileName));
            BufferedReader br = new BufferedReader(ficheroFuente);
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are trimmed so that the ids match SmsItem ids without stray whitespace; a
                // blank line adds an empty string.
                deletedIds.add(line.trim());
            }
        } catch (Exception e) {
            Log.e("ERROR", "Error al leer fichero desde memoria interna");
        } finally {
            if (ficheroFuente != null) {
                try {
                    ficheroFuente.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return deletedIds;
    }


    /**
     * Shows one message in a full-screen dimmed dialog styled from LauncherPrefs and starts
     * reading it aloud. The hide button leads on to confirmDelete, and both buttons stop speech
     * before closing.
     */
    public void showDeleteDialog(final Context context, final SmsItem message) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme2);
        // Window features must be requested before setContentView, or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_smsborrar);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        String fontPath = "fonts/Hind-Light.ttf";
        Typeface tfl = Typeface.createFromAsset(getAssets(), fontPath);
        RelativeLayout fondo = (RelativeLayout) dialog.findViewById(R.id.fondo);
        TextView txtfecha = (TextView) dialog.findViewById(R.id.fecha);
        TextView txtnombre = (TextView) dialog.findViewById(R.id.nombre);
        TextView txtmensaje = (TextView) dialog.findViewById(R.id.mensaje);
        View separador = dialog.findViewById(R.id.separadorbotones);
        Button bocultar = (Button) dialog.findViewById(R.id.ocultar);
        Button bvolver = (Button) dialog.findViewById(R.id.volver);
        txtfecha.setTypeface(tfl);
        txtnombre.setTypeface(tfl);
        txtmensaje.setTypeface(tfl);
        bocultar.setTypeface(tfl);
        bvolver.setTypeface(tfl);
        txtfecha.setText(message.getDateText());
        // The dialog shows the sender number, not the contact name.
        txtnombre.setText(message.getPhone());
        txtmensaje.setText(message.getBody());

        SharedPreferences settings = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        // The stored colors are resource ids, not ARGB values; that is why the defaults are
        // R.color ids and why they pass through setBackgroundResource and getColor.
        int colorfondo = settings.getInt("colorfondo", R.color.negro);
        int colortexto = settings.getInt("colortexto", R.color.blanco);
        int tamletra = settings.getInt("tamletra", 1);

        fondo.setBackgroundResource(colorfondo);
        separador.setBackgroundColor(context.getResources().getColor(colortexto));

        float textSize = LauncherUtils.getTextSize(tamletra, context);
        txtfecha.setTextColor(context.getResources().getColor(colortexto));
        txtnombre.setTextColor(context.getResources().getColor(colortexto));
        txtmensaje.setTextColor(context.getResources().getColor(colortexto));
        bocultar.setTextColor(context.getResources().getColor(colortexto));
        bvolver.setTextColor(context.getResources().getColor(colortexto));

        txtfecha.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        txtnombre.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        txtmensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        bocultar.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        bvolver.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);


        // Speech is queued before the dialog is shown, so reading starts while it opens.
        readMessageAloud(message, this.context);

        bocultar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation dialog opens first; this dialog then stops speech and closes,
                // leaving the confirmation on screen by itself.
                confirmDelete(view.getContext(), message);
                if (tts != null) {
                    tts.stop();
                }
                dialog.cancel();
            }
        });

        bvolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tts != null) {
                    tts.stop();
                }
                dialog.cancel();
            }
        });


        dialog.show();
    }


    /**
     * Appends the message id plus a newline in append mode, so earlier ids are kept. Hiding the
     * same id twice writes it twice, which the contains check in filterVisibleMessages tolerates.
     */
    public void saveDeletedMessage(SmsItem message) {

        File file = new File(getApplicationContext().getFilesDir(), deletedFileName);
        // If createNewFile fails, the error is only printed; the FileOutputStream below then
        // creates the file or throws into the logged catch.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        OutputStreamWriter ficheroDest = null;
        try {
            ficheroDest = new OutputStreamWriter(new FileOutputStream(file, true));
            ficheroDest.write(message.getId() + "\n");
        } catch (Exception ex) {
            Log.e("ERROR", "Error al escribir fichero a memoria interna");
        } finally {
            if (ficheroDest != null) {
                try {
                    ficheroDest.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Restart the activity so the list is reloaded
        Intent intent = getIntent();
        // Finishing and then starting the same intent runs onCreate again, which reloads the inbox
        // and the hidden ids from scratch.
        finish();
        startActivity(intent);

    }


    /**
     * Stops any speech in progress, then queues six utterances in order: the mensajede string, the
     * sender name, the lecturamensaje string, the body, the recibidoalas string and the date text.
     * A null message does nothing.
     */
    public void readMessageAloud(SmsItem mensaje, Context c) {
        if (mensaje != null) {
            if (tts != null) {
                tts.stop();
            }
            String speech = "";
            String quenombre = "";
            String leertexto = "";
            speech = c.getResources().getString(R.string.mensajede);
            leertexto = c.getResources().getString(R.string.lecturamensaje);
            String hora = c.getResources().getString(R.string.recibidoalas);
            // The name spoken is the first non-blank of nickname, then body, then phone; with the
            // mapping used in loadInboxMessages that is the contact name, then the person column,
            // then the sender number.
            quenombre = mensaje.getNickname() != null && !mensaje.getNickname().trim().isEmpty() ? mensaje.getNickname() : mensaje.getPerson() != null && !mensaje.getPerson().trim().isEmpty() ? mensaje.getPerson() : mensaje.getPhone();

            String texto = mensaje.getBody();

            String date = mensaje.getDateText();
            LauncherUtils.speakTextQueued(tts, speech);
            LauncherUtils.speakTextQueued(tts, quenombre);
            LauncherUtils.speakTextQueued(tts, leertexto);
            LauncherUtils.speakTextQueued(tts, texto);
            LauncherUtils.speakTextQueued(tts, hora);
            LauncherUtils.speakTextQueued(tts, date);
        }
    }


    /**
     * When no ids are hidden, returns the messages list object itself rather than a copy.
     * Otherwise it builds a new list in the same order without the hidden ids; for example ids 5,
     * 4, 3 with hidden "4" give 5, 3. Each check is a linear scan of deletedIds.
     */
    public ArrayList<SmsItem> filterVisibleMessages() {
        ArrayList<SmsItem> visibles = new ArrayList<SmsItem>();

        if (deletedIds == null || deletedIds.size() == 0)
            return messages;
        else {
            for (int i = 0; i < messages.size(); i++) {
                if (!deletedIds.contains(messages.get(i).getId())) {
                    visibles.add(messages.get(i));
                }
            }
        }
        return visibles;
    }


    /**
     * Asks for confirmation with two buttons styled the same way as showDeleteDialog. Yes hides
     * the message, and no only closes the dialog.
     */
    public void confirmDelete(Context context, final SmsItem message) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_alertaborrado);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        String fontPath = "fonts/Hind-Light.ttf";
        Typeface tfl = Typeface.createFromAsset(getAssets(), fontPath);

        SharedPreferences settings = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int colorfondo = settings.getInt("colorfondo", R.color.negro);
        int colortexto = settings.getInt("colortexto", R.color.blanco);
        int tamletra = settings.getInt("tamletra", 1);
        LinearLayout fondo = (LinearLayout) dialog.findViewById(R.id.fondo);
        fondo.setBackgroundResource(colorfondo);

        float textSize = LauncherUtils.getTextSize(tamletra, context);
        TextView txt = (TextView) dialog.findViewById(R.id.txt);
        Button si = (Button) dialog.findViewById(R.id.si);
        Button no = (Button) dialog.findViewById(R.id.no);
        txt.setTypeface(tfl);
        si.setTypeface(tfl);
        no.setTypeface(tfl);
        txt.setTextColor(context.getResources().getColor(colortexto));
        si.setTextColor(context.getResources().getColor(colortexto));
        no.setTextColor(context.getResources().getColor(colortexto));

        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        si.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        no.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        txt.setText(context.getResources().getString(R.string.deseaocultar));

        si.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveDeletedMessage finishes and restarts the activity before this dialog is
                // cancelled.
                saveDeletedMessage(message);
                dialog.cancel();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });


        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the voice-data check result is handled. On success the engine is created with this
        // as its init listener, so onInit follows. Otherwise the install screen opens and tts
        // stays null.
        if (requestCode == ttsCheckCode) {

            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                tts = new TextToSpeech(this, this);
            } else {

                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView for the title bar to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mensaje);
        rootLayout = (LinearLayout) findViewById(R.id.layoutfondo);
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // The check result arrives later through onActivityResult, so tts is still null for the
        // rest of onCreate.
        startActivityForResult(checkIntent, ttsCheckCode);
        separator = findViewById(R.id.separador);
        this.context = this;
        // Order matters: filterVisibleMessages reads the messages and deletedIds fields, so both
        // must be set before it runs.
        messages = loadInboxMessages();
        deletedIds = readDeletedIds(this.context);
        visibleMessages = filterVisibleMessages();

        newMessageLayout = (RelativeLayout) findViewById(R.id.mensajenuevo);
        newMessageText = (TextView) findViewById(R.id.txtmensajenuevo);
        String fontPath = "fonts/Hind-Light.ttf";

        Typeface tfl = Typeface.createFromAsset(getAssets(), fontPath);
        newMessageText.setTypeface(tfl);

        // Clears the smsprimero flag on the first visit; commit writes it synchronously.
        if (getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).getBoolean("smsprimero",true)){
            getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit().putBoolean("smsprimero",false).commit();
        }

        listView = (ListView) findViewById(R.id.listamensajes);
        messageAdapter = new SmsAdapter(this, visibleMessages);

        listView.setAdapter(messageAdapter);

        long cont = countInboxSms();
        // Stores the total inbox count, hidden messages included, under smss.
        this.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit().putLong("smss", cont).commit();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes visibleMessages, matching the list the adapter was built
                // from.
                showDeleteDialog(view.getContext(), visibleMessages.get(i));
            }
        });


        newMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("sms:"));
                LauncherUtils.startActivityOrToast(context, intent);
            }
        });
    }

    /**
     * Applies the language, then speaks the newest visible message, which is index 0 because of
     * the date DESC order. It uses the same six-part sequence as readMessageAloud, but with the
     * ultimomensaje label. Nothing is spoken when every message is hidden or the inbox is empty.
     */
    @Override
    public void onInit(int status) {

        LauncherUtils.applyTtsLanguage(this, status, tts);

        if (visibleMessages != null && visibleMessages.size() > 0) {
            String speech = "";
            String leertexto = "";
            String quenombre = "";

            speech = this.context.getResources().getString(R.string.ultimomensaje);
            leertexto = this.context.getResources().getString(R.string.lecturamensaje);
            String hora = this.context.getResources().getString(R.string.recibidoalas);
            // The spoken name is the nickname if it is not blank, else the person column if it is
            // not blank, else the phone number.
            quenombre = visibleMessages.get(0).getNickname() != null && !visibleMessages.get(0).getNickname().trim().isEmpty() ? visibleMessages.get(0).getNickname() : visibleMessages.get(0).getPerson() != null && !visibleMessages.get(0).getPerson().trim().isEmpty() ? visibleMessages.get(0).getPerson() : visibleMessages.get(0).getPhone();
            String texto = visibleMessages.get(0).getBody();
            String date = visibleMessages.get(0).getDateText();
            LauncherUtils.speakTextQueued(tts, speech);
            LauncherUtils.speakTextQueued(tts, quenombre);
            LauncherUtils.speakTextQueued(tts, leertexto);
            LauncherUtils.speakTextQueued(tts, texto);
            LauncherUtils.speakTextQueued(tts, hora);
            LauncherUtils.speakTextQueued(tts, date);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Speech stops whenever the activity leaves the foreground, so it never keeps talking
        // behind another screen.
        if (tts != null) {
            tts.stop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (tts != null) {
            // Reapplies the saved locale, which may have changed while the activity was stopped.
            tts.setLanguage(LauncherUtils.getSavedLocale(this));
        }
    }

    @Override
    protected void onStart() {
        // Runs after onCreate and after every restart, so the views it uses must already have been
        // looked up in onCreate.
        super.onStart();
        SharedPreferences settings = getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int colorfondo = settings.getInt("colorfondo", R.color.negro);
        int colortexto = settings.getInt("colortexto", R.color.blanco);
        int tamletra = settings.getInt("tamletra", 1);

        rootLayout.setBackgroundResource(colorfondo);
        newMessageText.setTextColor(getResources().getColor(colortexto));
        float textSize = LauncherUtils.getTextSize(tamletra, context);
        newMessageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        // The hidden ids are read again and visibleMessages is recomputed from the messages that
        // were loaded in onCreate.
        deletedIds = readDeletedIds(this.context);
        visibleMessages = filterVisibleMessages();
        messageAdapter = new SmsAdapter(this, visibleMessages);
        // Masking removes the alpha channel; for example white 0xFFFFFFFF becomes 0x00FFFFFF and
        // formats as "#FFFFFF". parseColor treats six digits as opaque, so the divider always uses
        // the text color at full opacity.
        int divcolor = getResources().getColor(colortexto) & 0x00FFFFFF;
        String hexColor = String.format("#%06X", (0xFFFFFFFF & divcolor));
        listView.setDivider(new ColorDrawable(Color.parseColor(hexColor))); //El valor PASAR A STRING SIEMPRE
        // The divider height is 3 pixels.
        listView.setDividerHeight(3);
        separator.setBackgroundColor(getResources().getColor(colortexto));
    }

    @Override
    public void onStop() {
        super.onStop();
        if (tts != null) {
            tts.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            // Releases the engine; tts must not be used after this.
            tts.shutdown();
        }
    }

}
