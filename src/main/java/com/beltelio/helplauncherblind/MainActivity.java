/*
 * Runs a home screen that shows the time, date, battery, cellular coverage, ringer or airplane
 * state, network type and wifi level as text lines, and reads any of these lines or tile labels
 * aloud as a finger touches or slides over it. A single tap on a tile opens the call menu, a voice
 * assistant, settings or the messaging screen. The text views are shared state: broadcast
 * receivers, the signal listener and the lifecycle methods all rewrite them, and the state line
 * and network-type line take turns being visible. The speech engine is created only after the
 * voice-data check returns in onActivityResult, so it is null before that. On first run, onCreate
 * chains a color dialog and then a text-size dialog, and the last one starts a fresh MainActivity;
 * onStart restyles every view from the saved preferences each time the screen comes back.
 */
package com.beltelio.helplauncherblind;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Because this class also implements OnDoubleTapListener, the GestureDetectorCompat built from it
 * gets double-tap callbacks too. That makes the detector wait out the double-tap timeout before it
 * calls onSingleTapConfirmed. The class is also the OnInitListener for the speech engine that
 * onActivityResult creates.
 */
public class MainActivity extends Activity implements GestureDetector.OnGestureListener, TextToSpeech.OnInitListener, GestureDetector.OnDoubleTapListener {
    /**
     * Gets every touch from onTouchEvent. onDown, onScroll and onSingleTapConfirmed below are
     * called by it.
     */
    private GestureDetectorCompat gestureHelper;
    /**
     * Stays null until onActivityResult gets CHECK_VOICE_DATA_PASS, so any code that runs before
     * that point sees null here.
     */
    private TextToSpeech tts;
    /**
     * Id of the view that onDown or onScroll last read aloud, or -1 for none. A view is spoken
     * only when its id differs from this value, so a finger resting or sliding inside one view
     * reads it once. Moving onto empty space resets the value to -1.
     */
    int touchedViewId = -1;
    /**
     * Request code of the TTS data check started in onCreate and matched in onActivityResult.
     */
    private int voiceRequestCode = 0;
    /**
     * Created and registered once in onStart, only from API 18 on, and unregistered in onDestroy
     * under the same API check.
     */
    private NotificationReceiver notificationReceiver;
    /**
     * Registered in onCreate for airplane-mode changes. It rewrites the coverage, state and wifi
     * lines so they match the new mode.
     */
    private BroadcastReceiver airplaneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The literal is the action string of Intent.ACTION_AIRPLANE_MODE_CHANGED, the only
            // action in this receiver's filter. The "state" extra is true when airplane mode was
            // just turned on.
            if (action.equals("android.intent.action.AIRPLANE_MODE")) {
                boolean isEnabled = intent.getBooleanExtra("state", false);
                if (isEnabled) {
                    // Airplane on: the state line replaces the network-type line, coverage shows
                    // the desactivada string, and wifi is set to the p0 string without asking the
                    // wifi service.
                    stateText.setVisibility(View.VISIBLE);
                    connectionTypeText.setVisibility(View.GONE);
                    coverageText.setText(context.getResources().getString(R.string.maincobertura) + " " + context.getResources().getString(R.string.desactivada));
                    // Modo avión activado
                    stateText.setText(context.getResources().getString(R.string.mainestado) + " " + context.getResources().getString(R.string.modoavion));
                    wifiText.setText(context.getResources().getString(R.string.mainwifi) + " " + context.getResources().getString(R.string.p0));
                    showAirplaneDialog(context, true);
                } else {
                    // Airplane off: the dialog shows at once, but SIM, ringer and wifi are read
                    // only 10 seconds later. The Handler is created inside onReceive, which runs
                    // on the main thread, so the delayed block runs there too.
                    showAirplaneDialog(context, false);
                    // Modo avión desactivado
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int simState = telephonyManager.getSimState();
                            // These are the same five SIM states that SignalStrengthListener
                            // treats as no service. Any other state, SIM_STATE_READY included,
                            // falls to the coverage branch.
                            if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN || simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED
                                    || simState == TelephonyManager.SIM_STATE_PUK_REQUIRED || simState == TelephonyManager.SIM_STATE_PIN_REQUIRED) {
                                stateText.setVisibility(View.VISIBLE);
                                connectionTypeText.setVisibility(View.GONE);
                                coverageText.setText(context.getResources().getString(R.string.maincobertura) + " " + context.getResources().getString(R.string.desactivada));
                                stateText.setText(context.getResources().getString(R.string.mainestado) + " " + context.getResources().getString(R.string.sincobertura));
                            } else {
                                stateText.setVisibility(View.VISIBLE);
                                connectionTypeText.setVisibility(View.GONE);
                                coverageText.setText(context.getResources().getString(R.string.maincobertura) + " " + context.getResources().getString(R.string.concobertura));
                                AudioManager am = (AudioManager) MainActivity.this.getSystemService(Context.AUDIO_SERVICE);
                                int ringermode = am.getRingerMode();

                                // Silent and vibrate show the state line with the matching text.
                                // Normal, or any other ringer mode, hides it and shows the
                                // network-type line that updateNetworkType fills.
                                switch (ringermode) {
                                    case AudioManager.RINGER_MODE_SILENT:
                                        // Ahora estamos en modo silencio o no molestar
                                        stateText.setVisibility(View.VISIBLE);
                                        connectionTypeText.setVisibility(View.GONE);
                                        stateText.setText(context.getResources().getString(R.string.mainestado) + " " + context.getResources().getString(R.string.modosilencio));
                                        break;
                                    case AudioManager.RINGER_MODE_VIBRATE:
                                        // Ahora estamos en modo vibración
                                        stateText.setVisibility(View.VISIBLE);
                                        connectionTypeText.setVisibility(View.GONE);
                                        stateText.setText(context.getResources().getString(R.string.mainestado) + " " + context.getResources().getString(R.string.modovibracion));
                                        break;
                                    case AudioManager.RINGER_MODE_NORMAL:
                                    default:
                                        stateText.setVisibility(View.GONE);
                                        connectionTypeText.setVisibility(View.VISIBLE);
                                        updateNetworkType(context);
                                        break;
                                }

                            }
                            // Reads the live wifi connection again, because the airplane-on branch
                            // had forced the wifi line to p0.
                            updateWifiLevel();
                            updateWifiLevel();
                        }
                    }, 10000L);
                }
            }

        }
    };
    /**
     * Registered for CONNECTIVITY_ACTION in onCreate, and again in onResume for both connectivity
     * and scan results. onPause unregisters it. Whatever the broadcast, it derives the wifi line
     * from the current connection state.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // When wifi is connecting but not yet connected, updateWifiLevel still writes p0,
            // because it checks isConnected. Only the not-connected case writes p0 here directly.
            if (wifi.isConnectedOrConnecting()) {
                updateWifiLevel();
            } else {
                wifiText.setText(context.getResources().getString(R.string.mainwifi) + " " + context.getResources().getString(R.string.p0));
            }
        }


    };
    /**
     * Follows ringer-mode changes, but only while the SIM is ready. In any other SIM state the
     * lines set by the signal listener or the airplane receiver are left as they are.
     */
    private BroadcastReceiver ringerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                AudioManager am = (AudioManager) MainActivity.this.getSystemService(Context.AUDIO_SERVICE);
                int ringermode = am.getRingerMode();

                switch (ringermode) {
                    case AudioManager.RINGER_MODE_SILENT:
                        // Ahora estamos en modo silencio o no molestar
                        stateText.setVisibility(View.VISIBLE);
                        connectionTypeText.setVisibility(View.GONE);
                        stateText.setText(context.getResources().getString(R.string.mainestado) + " " + context.getResources().getString(R.string.modosilencio));
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        // Ahora estamos en modo vibración
                        stateText.setVisibility(View.VISIBLE);
                        connectionTypeText.setVisibility(View.GONE);
                        stateText.setText(context.getResources().getString(R.string.mainestado) + " " + context.getResources().getString(R.string.modovibracion));
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                    default:
                        stateText.setVisibility(View.GONE);
                        connectionTypeText.setVisibility(View.VISIBLE);
                        updateNetworkType(context);
                        break;
                }
            }
        }
    };
    /**
     * Keeps the clock and date current. ACTION_TIME_TICK arrives once a minute, and the two change
     * actions cover manual time or zone changes. No timer is needed.
     */
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED) || action.equals(Intent.ACTION_TIME_TICK)) {
                // Actualizar la hora
                Calendar currentTime = Calendar.getInstance();
                int hour = currentTime.get(Calendar.HOUR_OF_DAY);
                int minute = currentTime.get(Calendar.MINUTE);


                // Zero-padded 24-hour time. For example, hour 9 and minute 5 give "09:05", and
                // hour 23 and minute 40 give "23:40".
                String timeString = String.format("%02d:%02d", hour, minute);
                timeText.setText(timeString);

                // The date language comes from the "lenguaje" preference, defaulting to "es", not
                // from the device locale. With MEDIUM style the month wording follows that saved
                // language.
                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale(context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).getString("lenguaje", "es")));
                String formato = dateFormat.format(currentTime.getTime());
                dateText.setText(formato);

            }
        }
    };

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering for it in onCreate delivers the
     * latest battery state at once. That fills the battery line without waiting for the next
     * change.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "level" value is shown as it arrives, with 0 if it is missing. For example,
            // level 57 not charging gives the mainbateria string, a space, "57", then the
            // simboloporcent string.
            int level = intent.getIntExtra("level", 0);
            boolean isPresent = intent.getExtras().getBoolean("present");
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

            // When the "present" extra is false, nothing is updated and the battery line keeps its
            // previous text.
            if (isPresent) {
                // El dispositivo tiene batería
                MainActivity.this.batteryLevel = level;
                MainActivity.this.batteryStatus = status;

                // Charging and full both take precedence over the level. Full always shows the
                // p100 string, whatever number "level" holds.
                if (MainActivity.this.batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                    // La batería se está cargando
                    batteryText.setText(context.getResources().getString(R.string.mainbateria)+" " + context.getResources().getString(R.string.cargando));
                } else if (MainActivity.this.batteryStatus == BatteryManager.BATTERY_STATUS_FULL) {
                    // La batería está cargada completamente

                    batteryText.setText(context.getResources().getString(R.string.mainbateria)+" " + context.getResources().getString(R.string.p100));

                } else {
                    batteryText.setText(context.getResources().getString(R.string.mainbateria)+" " + MainActivity.this.batteryLevel + context.getResources().getString(R.string.simboloporcent));
                }

            }
        }

    };
    /**
     * Last values stored by batteryReceiver; they are read back only inside that receiver.
     */
    int batteryLevel;
    int batteryStatus;
    /**
     * This activity itself, set in onCreate. updateWifiLevel and onStart read resources and
     * preferences through it, so neither may run before that assignment.
     */
    Context context;
    /**
     * Time in milliseconds stored under "ultimoCheckData", or 0 when the key was never written.
     * onStart refreshes it once more than a day has passed.
     */
    Long lastCheckDate;
    //nivel de bateria
    TextView batteryText;
    //nivel de cobertura
    TextView coverageText;
    //nivel de wifi
    TextView wifiText;
    //estado
    TextView stateText;
    //tipo de conexion
    TextView connectionTypeText;
    //hora
    TextView timeText;
    //fecha
    TextView dateText;
    //telephony manager
    TelephonyManager telephonyManager;
    //signal strength listener
    SignalStrengthListener signalListener;
    //fecha actual
    String currentDate;
    /**
     * Root layout. onStart gives it the background resource stored under "colorfondo".
     */
    LinearLayout layoutBackground;
    //opciones del menu
    RelativeLayout callLayout;
    RelativeLayout voiceLayout;
    RelativeLayout settingsLayout;
    RelativeLayout messagesLayout;
    //etiquetas de los botones
    TextView labelPhone;
    TextView labelVoice;
    TextView labelSettings;
    TextView labelApps;
    View divider1;
    View divider2;
    /**
     * Static, so one list is shared by every instance and outlives a single activity in the same
     * process. animateNotification adds package names to it, and the messages tile hands it to the
     * next screen.
     */
    public static ArrayList<String> notifiedPackages = new ArrayList<String>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // en funcion del resultado y del codigo de retorno iniciamos TTS o pedimos instalar los datos de voz
        if (requestCode == voiceRequestCode) {
            // When voice data is present, the engine is built with this activity as listener, and
            // onInit then sets its language. Otherwise the install-data screen opens and tts stays
            // null.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                tts = new TextToSpeech(this, this);
            } else {
                Intent installTTSIntent = new Intent();
                installTTSIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installTTSIntent);
            }
        } else //tts accesibilidad
            if (requestCode == 40) {
                while (tts.isSpeaking()) {

                }
                LauncherUtils.speakText(tts, getResources().getString(R.string.conocerfuncionamientotts));
            }

    }

    /**
     * Empty override, so Back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // The detector is set up before anything else so touches reach the gesture callbacks
        // through onTouchEvent.
        gestureHelper = new GestureDetectorCompat(this, this);
        // The check's result comes back asynchronously in onActivityResult. tts is therefore still
        // null for the rest of onCreate and the first onStart.
        Intent checkIntent = new Intent();
        // marcamos el intent como una verificación de datos TTS
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // iniciamos la actividad con el codigo
        startActivityForResult(checkIntent, voiceRequestCode);
        layoutBackground = (LinearLayout) findViewById(R.id.layoutfondo);
        // Must be set before updateWifiLevel is called below, since that method reads resources
        // through this field.
        context = MainActivity.this;
        //Fecha actual
        Date c = Calendar.getInstance().getTime();
        // Date as year-month-day with dashes. The same form is stored as "fechalauncher" and
        // compared by isSameDay in onStart.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = df.format(c);

        lastCheckDate = getApplicationContext().getSharedPreferences("LauncherPrefs", 0).getLong("ultimoCheckData", 0);

        //textview bateria
        batteryText = (TextView) findViewById(R.id.nivelbateria);
        //textview cobertura
        coverageText = (TextView) findViewById(R.id.nivelcobertura);
        //textview wifi
        wifiText = (TextView) findViewById(R.id.nivelwifi);
        //textview estado
        stateText = (TextView) findViewById(R.id.estado);
        //textview alt estado
        connectionTypeText = (TextView) findViewById(R.id.tipocobert);
        //textview hora
        timeText = (TextView) findViewById(R.id.hora);
        //textview fecha
        dateText = (TextView) findViewById(R.id.mes_anho);

        divider1 = findViewById(R.id.divisor);
        divider2 = findViewById(R.id.divisor2);

        //obtenemos la fuente del asset
        Typeface tfLight = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");

        // Both typefaces load the same font file.
        Typeface tfLight2 = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");
        //configuramos la fuente para hora y fecha
        timeText.setTypeface(tfLight2);
        dateText.setTypeface(tfLight2);
        connectionTypeText.setTypeface(tfLight);
        //cargamos la hora actual
        Calendar currentTime = Calendar.getInstance();
        // First drawing of the clock and date; timeReceiver keeps them current after this. This
        // date uses getSavedLocale, while the receiver and onStart build the locale from
        // "lenguaje".
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        int minute = currentTime.get(Calendar.MINUTE);


        String timeString = String.format("%02d:%02d", hour, minute);
        timeText.setText(timeString);

        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, LauncherUtils.getSavedLocale(this));
        String formato = dateFormat.format(currentTime.getTime());
        dateText.setText(formato);
        //wifiReceiver e intent filter
        updateWifiLevel();
        // This CONNECTIVITY_ACTION registration is the first of several for wifiReceiver. onPause
        // removes it and onResume registers it again with its own filters.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiReceiver, filter);
        //ringerReceiver e intent filter
        IntentFilter ringerFilter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
        registerReceiver(ringerReceiver, ringerFilter);
        //batteryReceiver e intent filter
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryFilter);
        //airPlane e intent filter
        IntentFilter airPlaneFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        registerReceiver(airplaneReceiver, airPlaneFilter);
		/*
		 * Listener de tiempo
		 */
        IntentFilter timeFilter = new IntentFilter();
        // Tick, zone and manual time changes all go to timeReceiver, which checks the action again
        // before redrawing.
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        registerReceiver(timeReceiver, timeFilter);
        //telephony manager
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The signal listener and the ringer and airplane receivers read telephonyManager, so it
        // is assigned here before the listener starts. Listening stops in onPause and restarts in
        // onResume.
        signalListener = new SignalStrengthListener(this);
        //listen for changes in cellular coverage
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        LinearLayout partealta = (LinearLayout) findViewById(R.id.partealta);
        //obtenemos el número de contactos desde sharedprefs
        int contactsNumber = 0;
        // Both counts start at 0. If the permissions are missing on API 23 or later, they stay 0,
        // compare equal, and "cargarXMLcontactos" becomes true.
        int contactsNumber2 = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                // All four permissions are requested together with request code 444 when any one
                // of them is missing.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE}, 444);

            } else {
                contactsNumber = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).getInt("numcontactos", 0);
                contactsNumber2 = LauncherUtils.countContactsWithPhone(getApplicationContext());

            }
        } else {
            contactsNumber = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).getInt("numcontactos", 0);
            contactsNumber2 = LauncherUtils.countContactsWithPhone(getApplicationContext());

        }

        //configuramos si cargar o no el XML según la comparación
        SharedPreferences.Editor edit2;
        // A mismatch sets "cargarXMLcontactos" to false and stores the new count; a match sets it
        // to true. For example, stored 12 with 13 contacts now gives false and saves 13, and the
        // next launch with 13 gives true.
        if (contactsNumber != contactsNumber2) {
            edit2 = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit();
            edit2.putBoolean("cargarXMLcontactos", false);
            edit2.putInt("numcontactos", contactsNumber2);

        } else {
            edit2 = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit();
            edit2.putBoolean("cargarXMLcontactos", true);
        }
        edit2.apply();

        labelPhone = (TextView) findViewById(R.id.txtgrid1);
        labelVoice = (TextView) findViewById(R.id.txtgrid2);
        labelSettings = (TextView) findViewById(R.id.txtgrid5);
        labelApps = (TextView) findViewById(R.id.txtgrid6);
        //configuramos las capas de los botones
        callLayout = (RelativeLayout) findViewById(R.id.rlop1);

        voiceLayout = (RelativeLayout) findViewById(R.id.rlop2);

        settingsLayout = (RelativeLayout) findViewById(R.id.rlop5);
        messagesLayout = (RelativeLayout) findViewById(R.id.rlop6);

        // Both values default to "" when never stored. They feed the else-if test further down.
        String codigoCentral = getApplicationContext().getSharedPreferences("LauncherPrefs", 0).getString("tl", "");

        String account = getApplicationContext().getSharedPreferences("LauncherPrefs", 0).getString("accountlicencia", "");
        // "primeravez" defaults to true and becomes false only when a size is picked in
        // showTextSizeDialog. Until then, every onCreate takes this branch.
        if (getApplicationContext().getSharedPreferences("LauncherPrefs", 0).getBoolean("primeravez", true) == true) {
            // First-run defaults: version string, today's date as "fechalauncher", spoken texts
            // on, and the "tap" value.
            getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit().putString("versionLauncher", "BLINDPRO").putString(
                    "fechalauncher", currentDate).putBoolean("textosvoz", true).putString("tap", "ABFRE$%$!!920492378-.,.-APPDLESLLSA.ASLEWEER\u00d1.456-.-..-232").apply();
            Calendar c2 = Calendar.getInstance();
            int hour3 = c2.get(Calendar.HOUR_OF_DAY);
            int minute3 = c2.get(Calendar.MINUTE);


            String.format("%02d:%02d", hour3, minute3);
            timeText.setText(timeString);

            DateFormat dateFormat3 = DateFormat.getDateInstance(DateFormat.MEDIUM, LauncherUtils.getSavedLocale(this));
            String formato3 = dateFormat3.format(currentTime.getTime());
            dateText.setText(formato3);

            //miramos siel lenguaje del sistema es alguno de los soportados español ingles frances alemas y abrimos esa versión
            String sysDefLanguage = Locale.getDefault().getLanguage();
            // The system language code is used if it is one of these six; otherwise "es" is used.
            // For example, "fr" gives French, and "nl" falls back to "es".
            ArrayList<String> listOfLanguages = new ArrayList<String>();
            listOfLanguages.add("es");
            listOfLanguages.add("en");
            listOfLanguages.add("fr");
            listOfLanguages.add("de");
            listOfLanguages.add("it");
            listOfLanguages.add("pt");
            if (!listOfLanguages.contains(sysDefLanguage)) {
                LauncherUtils.setAppLanguage("es", this);
            } else {
                LauncherUtils.setAppLanguage(sysDefLanguage, this);
            }
            //mostramos los dialogos de color y tamaño de letra
            showColorDialog(MainActivity.this);
        } else if ((!codigoCentral.equals("+99999999999") || !account.equals("demo@demo.example"))
                && !LauncherUtils.isAccountLicensed(this.getApplicationContext(), LauncherUtils.getGoogleAccountNames(this.getApplicationContext()))) {
            //Fecha actual
            Date c2 = Calendar.getInstance().getTime();
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate2 = df2.format(c2);
            //configuramos la versión
            getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit().putString("versionLauncher", "BLINDPRO").putString(
                    "fechalauncher", currentDate2).putString("tap", "ABFRE$%$!!920492378-.,.-APPDLESLLSA.ASLEWEER\u00d1.456-.-..-232").apply();
            // Rewrites the version, date and "tap" preferences, then redraws the time and date.
            Calendar c3 = Calendar.getInstance();
            int hour2 = c3.get(Calendar.HOUR_OF_DAY);
            int minute2 = c3.get(Calendar.MINUTE);


            String timeString2 = String.format("%02d:%02d", hour2, minute2);
            timeText.setText(timeString2);

            DateFormat dateFormat2 = DateFormat.getDateInstance(DateFormat.MEDIUM, LauncherUtils.getSavedLocale(this));
            String formato2 = dateFormat2.format(currentTime.getTime());
            dateText.setText(formato2);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receivers registered in onCreate and onStart; onPause already removes
        // wifiReceiver. The notification receiver uses the same API check as its registration. The
        // engine is stopped and shut down last.
        super.onDestroy();
        unregisterReceiver(timeReceiver);
        unregisterReceiver(airplaneReceiver);
        unregisterReceiver(ringerReceiver);
        unregisterReceiver(batteryReceiver);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            unregisterReceiver(notificationReceiver);
        }
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

    }

    /**
     * Double taps are not used; both callbacks just return false.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * Reads a line aloud on touch-down, only while isTextToSpeechEnabled holds. The first view in
     * the fixed order below that isViewTouched reports under the point, and that was not already
     * spoken, is read.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        if (LauncherUtils.isTextToSpeechEnabled(this)) {
            int x = (int) e.getX();
            int y = (int) e.getY();

            // The chain stops at its first match. Touching timeText again while touchedViewId
            // already holds its id skips that branch. If no other view is hit, the last branch's
            // all-false test also fails, so the current speech keeps playing.
            if (LauncherUtils.isViewTouched(timeText, x, y) && touchedViewId != timeText.getId()) {
                touchedViewId = timeText.getId();
                // The current utterance is cut before the new one, so the voice switches views at
                // once rather than queuing.
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, timeText.getText().toString());

            } else if (LauncherUtils.isViewTouched(dateText, x, y) && touchedViewId != dateText.getId()) {
                touchedViewId = dateText.getId();
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, dateText.getText().toString());

            } else if (LauncherUtils.isViewTouched(batteryText, x, y) && touchedViewId != batteryText.getId()) {
                touchedViewId = batteryText.getId();
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, batteryText.getText().toString());

            } else if (LauncherUtils.isViewTouched(coverageText, x, y) && touchedViewId != coverageText.getId()) {
                touchedViewId = coverageText.getId();
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, coverageText.getText().toString());

            } else if (LauncherUtils.isViewTouched(stateText, x, y) && touchedViewId != stateText.getId()) {
                touchedViewId = stateText.getId();
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, stateText.getText().toString());

            } else if (LauncherUtils.isViewTouched(wifiText, x, y) && touchedViewId != wifiText.getId()) {
                touchedViewId = wifiText.getId();
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, wifiText.getText().toString());

            } else if (LauncherUtils.isViewTouched(connectionTypeText, x, y) && touchedViewId != connectionTypeText.getId()) {
                touchedViewId = connectionTypeText.getId();
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, connectionTypeText.getText().toString());

            } else if (LauncherUtils.isViewTouched(labelPhone, x, y) && touchedViewId != labelPhone.getId()) {
                touchedViewId = labelPhone.getId();
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, labelPhone.getText().toString());

            } else if (LauncherUtils.isViewTouched(labelVoice, x, y) && touchedViewId != labelVoice.getId()) {
                touchedViewId = labelVoice.getId();
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, labelVoice.getText().toString());

            } else if (LauncherUtils.isViewTouched(labelSettings, x, y) && touchedViewId != labelSettings.getId()) {
                touchedViewId = labelSettings.getId();
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, labelSettings.getText().toString());

            } else if (LauncherUtils.isViewTouched(labelApps, x, y) && touchedViewId != labelApps.getId()) {
                touchedViewId = labelApps.getId();
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, labelApps.getText().toString());

            } else if (!LauncherUtils.isViewTouched(timeText, x, y) && !LauncherUtils.isViewTouched(dateText, x, y) && !LauncherUtils.isViewTouched(batteryText, x, y) && !LauncherUtils.isViewTouched(coverageText, x, y) && !LauncherUtils.isViewTouched(stateText, x, y) && !LauncherUtils.isViewTouched(wifiText, x, y) && !LauncherUtils.isViewTouched(connectionTypeText, x, y) && !LauncherUtils.isViewTouched(labelPhone, x, y) && !LauncherUtils.isViewTouched(labelVoice, x, y) && !LauncherUtils.isViewTouched(labelSettings, x, y) && !LauncherUtils.isViewTouched(labelApps, x, y)) {


                // The point lies outside all eleven views: speech stops and touchedViewId resets.
                // Returning later to the same view reads it again.
                if (tts != null)
                    tts.stop();
                touchedViewId = -1;
            }
        }
        // Returns true whether or not speech is enabled.
        return true;
    }

    /**
     * Flings are ignored.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return true;
    }

    /**
     * Called once the engine built in onActivityResult is ready; status is passed to
     * applyTtsLanguage along with the engine.
     */
    @Override
    public void onInit(int status) {
        //configuramos el lenguaje para TTS
        LauncherUtils.applyTtsLanguage(this, status, tts);
    }

    /**
     * Long presses do nothing.
     */
    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    protected void onPause() {
        // Signal updates stop and wifiReceiver is removed while paused; onResume restores both.
        // Ongoing speech is cut.
        super.onPause();
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
        unregisterReceiver(wifiReceiver);
        if (tts != null) {
            tts.stop();
        }

    }

    @Override
    protected void onRestart() {
        // Each return from the stopped state reapplies getSavedLocale to the engine, if one
        // exists.
        super.onRestart();
        if (tts != null)
            tts.setLanguage(LauncherUtils.getSavedLocale(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts signal updates and registers wifiReceiver for scan results and for connectivity
        // changes. startScan requests a scan whose results broadcast reaches wifiReceiver, which
        // refreshes the wifi line.
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        IntentFilter wifiFilter = new IntentFilter("android.net.wifi.SCAN_RESULTS");
        registerReceiver(wifiReceiver, wifiFilter);
        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiReceiver, connectivityFilter);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
    }

    /**
     * Same read-aloud chain as onDown, but it uses e2, the finger's current position. Sliding
     * across the screen reads each view once as the finger enters it.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        if (LauncherUtils.isTextToSpeechEnabled(this)) {
            int x = (int) e2.getX();
            int y = (int) e2.getY();

            // The order and the touchedViewId rule match onDown, so a slide that stays on one view
            // reads it only once.
            if (LauncherUtils.isViewTouched(timeText, x, y) && touchedViewId != timeText.getId()) {
                touchedViewId = timeText.getId();
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, timeText.getText().toString());

            } else if (LauncherUtils.isViewTouched(dateText, x, y) && touchedViewId != dateText.getId()) {
                touchedViewId = dateText.getId();
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, dateText.getText().toString());

            } else if (LauncherUtils.isViewTouched(batteryText, x, y) && touchedViewId != batteryText.getId()) {
                touchedViewId = batteryText.getId();
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, batteryText.getText().toString());

            } else if (LauncherUtils.isViewTouched(coverageText, x, y) && touchedViewId != coverageText.getId()) {
                touchedViewId = coverageText.getId();
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, coverageText.getText().toString());

            } else if (LauncherUtils.isViewTouched(stateText, x, y) && touchedViewId != stateText.getId()) {
                touchedViewId = stateText.getId();
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, stateText.getText().toString());

            } else if (LauncherUtils.isViewTouched(wifiText, x, y) && touchedViewId != wifiText.getId()) {
                touchedViewId = wifiText.getId();
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, wifiText.getText().toString());

            } else if (LauncherUtils.isViewTouched(connectionTypeText, x, y) && touchedViewId != connectionTypeText.getId()) {
                touchedViewId = connectionTypeText.getId();
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, connectionTypeText.getText().toString());

            } else if (LauncherUtils.isViewTouched(labelPhone, x, y) && touchedViewId != labelPhone.getId()) {
                touchedViewId = labelPhone.getId();
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, labelPhone.getText().toString());

            } else if (LauncherUtils.isViewTouched(labelVoice, x, y) && touchedViewId != labelVoice.getId()) {
                touchedViewId = labelVoice.getId();
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, labelVoice.getText().toString());

            } else if (LauncherUtils.isViewTouched(labelSettings, x, y) && touchedViewId != labelSettings.getId()) {
                touchedViewId = labelSettings.getId();
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, labelSettings.getText().toString());

            } else if (LauncherUtils.isViewTouched(labelApps, x, y) && touchedViewId != labelApps.getId()) {
                touchedViewId = labelApps.getId();
                if (tts != null)
                    tts.stop();
                LauncherUtils.speakText(tts, labelApps.getText().toString());

            } else if (!LauncherUtils.isViewTouched(timeText, x, y) && !LauncherUtils.isViewTouched(dateText, x, y) && !LauncherUtils.isViewTouched(batteryText, x, y) && !LauncherUtils.isViewTouched(coverageText, x, y) && !LauncherUtils.isViewTouched(stateText, x, y) && !LauncherUtils.isViewTouched(wifiText, x, y) && !LauncherUtils.isViewTouched(connectionTypeText, x, y) && !LauncherUtils.isViewTouched(labelPhone, x, y) && !LauncherUtils.isViewTouched(labelVoice, x, y) && !LauncherUtils.isViewTouched(labelSettings, x, y) && !LauncherUtils.isViewTouched(labelApps, x, y)) {


                // The finger slid onto empty space: speech stops and the last-view marker clears.
                if (tts != null)
                    tts.stop();
                touchedViewId = -1;
            }
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Each tile is tested independently, not as an else-if chain. Because this is the confirmed
     * single tap, the call arrives only after the double-tap timeout. It always returns false.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();

        //menú de llamadas, pidiendo antes los permisos que falten
        if (LauncherUtils.isViewTouched(callLayout, x, y)) {
            // On API 23 or later, missing permissions are requested, possibly in two requests that
            // both use code 123. The menu opens only if all four are granted at the moment of the
            // tap. Requests are answered asynchronously, so the tap that triggers a request does
            // not open the menu.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE}, 123);
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 123);
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    LauncherUtils.vibrate(this, 50);
                    Intent callMenu = new Intent(this, MenuLlamadaActivity.class);
                    startActivity(callMenu);
                }
            } else {
                LauncherUtils.vibrate(this, 50);
                Intent callMenu = new Intent(this, MenuLlamadaActivity.class);
                startActivity(callMenu);
            }
        }
        //asistente de voz
        if (LauncherUtils.isViewTouched(voiceLayout, x, y)) {
            LauncherUtils.vibrate(this, 50);
            // Counts the activities that handle ACTION_VOICE_COMMAND. With none, only the
            // auto-dismiss dialog is shown and nothing is launched.
            Intent voiceIntent = new Intent(Intent.ACTION_VOICE_COMMAND, null);
            List<ResolveInfo> assistants = getPackageManager().queryIntentActivities(voiceIntent, 0);
            if (assistants.size() == 0) {
                LauncherUtils.showAutoDismissDialog(this, getResources().getString(R.string.noinstaladosasistentesdevoz));
            } else {
                Handler handler;
                Runnable runnable;
                // Every branch speaks the escuchando string and builds a delayed launch. All of
                // them except the package-specific branch start the generic voice-command intent.
                if (assistants.size() == 1) {
                    String listening = getResources().getString(R.string.escuchando);
                    LauncherUtils.speakText(tts, listening);
                    handler = new Handler();
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.startActivity(new Intent(Intent.ACTION_VOICE_COMMAND)
                                    .setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
                        }
                    };
                } else if (!Build.BRAND.equalsIgnoreCase("samsung") && !Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                    String listening = getResources().getString(R.string.escuchando);
                    LauncherUtils.speakText(tts, listening);
                    handler = new Handler();
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.startActivity(new Intent(Intent.ACTION_VOICE_COMMAND)
                                    .setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
                        }
                    };
                } else if (LauncherUtils.isPackageInstalled("com.vlingo.midas", this)) {
                    //asistente de voz de samsung
                    String listening = getResources().getString(R.string.escuchando);
                    LauncherUtils.speakText(tts, listening);
                    handler = new Handler();
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            Intent sVoice = new Intent();
                            sVoice.setPackage("com.vlingo.midas");
                            sVoice.setAction("com.sec.action.SVOICE");
                            sVoice.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            try {
                                MainActivity.this.startActivity(sVoice);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                } else {
                    // A matching brand or manufacturer but the package is not installed: fall back
                    // to the generic voice-command intent.
                    String listening = getResources().getString(R.string.escuchando);
                    LauncherUtils.speakText(tts, listening);
                    handler = new Handler();
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.startActivity(new Intent(Intent.ACTION_VOICE_COMMAND)
                                    .setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
                        }
                    };
                }
                // The launch waits 3000 ms after the spoken prompt started.
                handler.postDelayed(runnable, 3000L);
            }
        }
        //ajustes
        if (LauncherUtils.isViewTouched(settingsLayout, x, y)) {
            Intent settingsIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 or later, without permission to write system settings, the system
                // screen that grants it opens instead of SettingsActivity, and there is no
                // vibration.
                if (Settings.System.canWrite(this)) {
                    LauncherUtils.vibrate(this, 50);
                    settingsIntent = new Intent(this, SettingsActivity.class);
                } else {
                    settingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                }
            } else {
                LauncherUtils.vibrate(this, 50);
                settingsIntent = new Intent(this, SettingsActivity.class);
            }
            startActivity(settingsIntent);
        }
        //mensajería
        if (LauncherUtils.isViewTouched(messagesLayout, x, y)) {
            LauncherUtils.vibrate(this, 50);
            Intent socialIntent = new Intent(this, RedesSociales3Activity.class);
            // Duplicates are removed from the shared list before it is attached as
            // "notificacionesmensajes". With an empty list no extra is added at all.
            if (notifiedPackages != null && notifiedPackages.size() > 0) {
                LauncherUtils.removeDuplicates(notifiedPackages);
                socialIntent.putStringArrayListExtra("notificacionesmensajes", notifiedPackages);
            }
            // Stops the blinking that animateNotification started on this tile.
            messagesLayout.clearAnimation();
            startActivity(socialIntent);
        }
        return false;
    }

    /**
     * Inner (non-static) class, so it reads the activity's telephonyManager and text views
     * directly. Each strength change recomputes the coverage and state lines from SIM state,
     * airplane mode and ringer mode; the strength value itself is not read.
     */
    class SignalStrengthListener extends PhoneStateListener {
        Context context;

        SignalStrengthListener(Context context) {
            this.context = context;
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            //mirar si hay tarjeta sim o ninguna
            int simState = telephonyManager.getSimState();
            // With no usable SIM, coverage shows desactivada, and the state line tells airplane
            // mode apart from plain lack of coverage.
            if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN || simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED
                    || simState == TelephonyManager.SIM_STATE_PUK_REQUIRED || simState == TelephonyManager.SIM_STATE_PIN_REQUIRED) {
                stateText.setVisibility(View.VISIBLE);
                connectionTypeText.setVisibility(View.GONE);
                coverageText.setText(context.getResources().getString(R.string.maincobertura) + " " + context.getResources().getString(R.string.desactivada));
                if (LauncherUtils.isAirplaneModeOn(context)) {
                    stateText.setText(context.getResources().getString(R.string.mainestado) + " " + context.getResources().getString(R.string.modoavion));

                } else {
                    stateText.setText(context.getResources().getString(R.string.mainestado) + " " + context.getResources().getString(R.string.sincobertura));

                }
            } else {
                // With a usable SIM, coverage shows the activada string, and the state or
                // network-type line follows the ringer mode as in ringerReceiver.
                coverageText.setText(context.getResources().getString(R.string.maincobertura) + " " + context.getResources().getString(R.string.activada));
                AudioManager am = (AudioManager) MainActivity.this.getSystemService(Context.AUDIO_SERVICE);
                int ringermode = am.getRingerMode();

                switch (ringermode) {
                    case AudioManager.RINGER_MODE_SILENT:
                        // Ahora estamos en modo silencio o no molestar
                        stateText.setVisibility(View.VISIBLE);
                        connectionTypeText.setVisibility(View.GONE);

                        stateText.setText(context.getResources().getString(R.string.mainestado) + " " + context.getResources().getString(R.string.modosilencio));
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        // Ahora estamos en modo vibración
                        stateText.setVisibility(View.VISIBLE);
                        connectionTypeText.setVisibility(View.GONE);
                        stateText.setText(context.getResources().getString(R.string.mainestado) + " " + context.getResources().getString(R.string.modovibracion));
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                    default:
                        stateText.setVisibility(View.GONE);
                        connectionTypeText.setVisibility(View.VISIBLE);
                        updateNetworkType(context);
                        break;
                }

            }
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    protected void onStart() {
        // Runs on every start, so color, size and language changes made in other screens show when
        // the user returns here.
        super.onStart();
        // Keeps only what follows the first colon and puts the current mainbateria string and a
        // space in front. For example, "X: 80%" becomes mainbateria, a space, then "80%". With two
        // colons, as in "A: 1: 2", the pieces join without separators into "12". Text without a
        // colon is left unchanged.
        String pre = batteryText.getText().toString().trim();
        String[] array1 = pre.split(":");
        if (array1.length > 1) {
            StringBuilder string = new StringBuilder(getResources().getString(R.string.mainbateria) + " ");
            for (int i = 1; i < array1.length; i++) {
                //obtenemos bateria
                string.append(array1[i].trim());
            }
            batteryText.setText(string.toString());
        }

        //obtenemos datos de color y tamaño
        SharedPreferences sharedPref = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        // The preferences hold color resource ids, not color values; they go to
        // setBackgroundResource and getColor. The defaults are negro background, blanco text and
        // size 1.
        int backgroundColor = sharedPref.getInt("colorfondo", R.color.negro);
        int textColor = sharedPref.getInt("colortexto", R.color.blanco);
        int savedSize = sharedPref.getInt("tamletra", 1);

        layoutBackground.setBackgroundResource(backgroundColor);
        //establecemos la fuente de los textviews
        Typeface tfLight = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");

        labelPhone.setTypeface(tfLight);
        labelVoice.setTypeface(tfLight);
        labelSettings.setTypeface(tfLight);
        labelApps.setTypeface(tfLight);
        timeText.setTypeface(tfLight);
        dateText.setTypeface(tfLight);
        batteryText.setTypeface(tfLight);
        coverageText.setTypeface(tfLight);
        wifiText.setTypeface(tfLight);
        stateText.setTypeface(tfLight);
        connectionTypeText.setTypeface(tfLight);
        labelPhone.setTextColor(getResources().getColor(textColor));
        labelVoice.setTextColor(getResources().getColor(textColor));
        labelSettings.setTextColor(getResources().getColor(textColor));
        labelApps.setTextColor(getResources().getColor(textColor));
        timeText.setTextColor(getResources().getColor(textColor));
        dateText.setTextColor(getResources().getColor(textColor));
        batteryText.setTextColor(context.getResources().getColor(textColor));
        coverageText.setTextColor(context.getResources().getColor(textColor));
        wifiText.setTextColor(context.getResources().getColor(textColor));
        stateText.setTextColor(context.getResources().getColor(textColor));
        connectionTypeText.setTextColor(context.getResources().getColor(textColor));
        // Only the four tile labels use the saved size. The seven status lines always use size 1.
        float labelSize = LauncherUtils.getTextSize(savedSize, this);
        labelPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelSize);
        labelVoice.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelSize);
        labelSettings.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelSize);
        labelApps.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelSize);
        float infoSize = LauncherUtils.getTextSize(1, this);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, infoSize);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, infoSize);
        batteryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, infoSize);
        coverageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, infoSize);
        wifiText.setTextSize(TypedValue.COMPLEX_UNIT_SP, infoSize);
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, infoSize);
        connectionTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, infoSize);

        // The mask drops the alpha byte and the hex string is parsed back, so the dividers come
        // out opaque. For example, 0x80112233 becomes "#112233", which parses to 0xFF112233.
        String colorHex = String.format("#%06X", (0xFFFFFF & getResources().getColor(textColor)));
        divider1.setBackground(new ColorDrawable(Color.parseColor(colorHex)));
        divider2.setBackground(new ColorDrawable(Color.parseColor(colorHex)));

        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = df.format(c);

        // If "fechalauncher" is missing, the default is today, so nothing happens. On a new day,
        // when this app is not the default launcher, today's date is saved first, so this runs at
        // most once per calendar day.
        if (!LauncherUtils.isSameDay(currentDate, getApplicationContext().getSharedPreferences("LauncherPrefs", 0).getString("fechalauncher", currentDate))) {
            if (LauncherUtils.isDefaultLauncher(this.getApplicationContext()) == false) {
                //cambiamos la fecha del launcher
                getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit().putString("fechalauncher", currentDate).apply();
                PackageManager packageManager = this.getApplicationContext().getPackageManager();
                // MaquetaActivity is enabled, the home chooser is started from the application
                // context (hence FLAG_ACTIVITY_NEW_TASK), and the component is set back to its
                // default state.
                ComponentName componentName = new ComponentName(MaquetaActivity.class.getPackage().getName(), MaquetaActivity.class.getName());
                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                Intent selector = new Intent(Intent.ACTION_MAIN);
                selector.addCategory(Intent.CATEGORY_HOME);
                selector.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(selector);
                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
            }
        }
        //hora actual
        Calendar currentTime = Calendar.getInstance();

        int hour = currentTime.get(Calendar.HOUR_OF_DAY);

        int minute = currentTime.get(Calendar.MINUTE);


        String timeString = String.format("%02d:%02d", hour, minute);

        timeText.setText(timeString);

        // The date is rebuilt with the "lenguaje" preference, so a language chosen elsewhere
        // appears as soon as this screen starts.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale(sharedPref.getString("lenguaje", "es")));
        String formato = dateFormat.format(currentTime.getTime());

        dateText.setText(formato);

        lastCheckDate = getApplicationContext().getSharedPreferences("LauncherPrefs", 0).getLong("ultimoCheckData", 0);
        // 86,400,000 ms is 24 hours. When the stored time is more than a day old, or 0 because it
        // was never stored, the current time is saved.
        if (lastCheckDate + 86400000 < System.currentTimeMillis()) {
            lastCheckDate = System.currentTimeMillis();
            //definimos la clave del último check de datos
            getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit().putLong("ultimoCheckData", lastCheckDate).apply();
        }

        // The version string is rewritten on every start.
        getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit().putString("versionLauncher", "BLINDPRO").apply();
        // Listens for the broadcast that carries the package of each new notification. It is
        // registered on the first start only, and unregistered in onDestroy. From API 33 on it is
        // not exported, so only this app's NotificationListener reaches it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && notificationReceiver == null) {
            notificationReceiver = new NotificationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.beltelio.helplauncherblind.NOTIFICATION_LISTENER_EJ");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                MainActivity.this.registerReceiver(notificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                MainActivity.this.registerReceiver(notificationReceiver, filter);
            }
        }

        String lastLang = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).getString("lenguaje", "none");
        // A missing "lenguaje" preference and any code outside the six supported ones both fall
        // back to "es".
        if (!lastLang.equalsIgnoreCase("none")) {
            ArrayList<String> listOfLanguages = new ArrayList<String>();
            listOfLanguages.add("es");
            listOfLanguages.add("en");
            listOfLanguages.add("fr");
            listOfLanguages.add("de");
            listOfLanguages.add("it");
            listOfLanguages.add("pt");
            if (listOfLanguages.contains(lastLang)) {
                LauncherUtils.setAppLanguage(lastLang, MainActivity.this);
            } else {
                LauncherUtils.setAppLanguage("es", MainActivity.this);
            }
        } else {
            LauncherUtils.setAppLanguage("es", MainActivity.this);
        }
        // The tile labels are read after setAppLanguage, so they come from the resources of the
        // language just applied.
        labelPhone.setText(getResources().getString(R.string.telefono));
        labelVoice.setText(getResources().getString(R.string.asistentevoz));
        labelSettings.setText(getResources().getString(R.string.ajustesM));
        labelApps.setText(getResources().getString(R.string.aplicacionestit));

    }

    @Override
    public void onStop() {
        super.onStop();

        // Speech stops when the screen is no longer visible; the engine itself is kept until
        // onDestroy.
        if (tts != null) {
            tts.stop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Every touch feeds the detector, whose return value is ignored; the method returns the
        // superclass's result.
        gestureHelper.onTouchEvent(e);
        return super.onTouchEvent(e);
    }

    private void updateWifiLevel() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        WifiManager ws = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = ws.getConnectionInfo();
        // Only a fully connected wifi gets a level. Any other state shows the p0 string.
        if (wifi.isConnected()) {
            int rssi = wifiInfo.getRssi();
            // calculateSignalLevel with 6 levels returns 0 to 5. Level 3, for example, shows the
            // p60 string. Even level 0 shows p20, so p0 means not connected.
            int signalLevel = WifiManager.calculateSignalLevel(rssi, 6);
            switch (signalLevel) {
                case 0:
                    wifiText.setText(context.getResources().getString(R.string.mainwifi) + " " + context.getResources().getString(R.string.p20));
                    break;
                case 1:
                    wifiText.setText(context.getResources().getString(R.string.mainwifi) + " " + context.getResources().getString(R.string.p40));
                    break;
                case 2:
                    wifiText.setText(context.getResources().getString(R.string.mainwifi) + " " + context.getResources().getString(R.string.p50));
                    break;
                case 3:
                    wifiText.setText(context.getResources().getString(R.string.mainwifi) + " " + context.getResources().getString(R.string.p60));
                    break;
                case 4:
                    wifiText.setText(context.getResources().getString(R.string.mainwifi) + " " + context.getResources().getString(R.string.p80));
                    break;
                case 5:
                    wifiText.setText(context.getResources().getString(R.string.mainwifi) + " " + context.getResources().getString(R.string.p100));
                    break;
                default:
                    wifiText.setText(context.getResources().getString(R.string.mainwifi) + " " + context.getResources().getString(R.string.p0));
                    break;
            }
        } else {
            wifiText.setText(context.getResources().getString(R.string.mainwifi) + " " + context.getResources().getString(R.string.p0));
        }
    }

    public void animateNotification(Context context, String packageReceived) {
        // Fading 500 ms each way and reversing forever gives a 1-second blink that lasts until
        // clearAnimation in onSingleTapConfirmed.
        Animation animation = new AlphaAnimation(1.0f, 0.0f); // Change alpha from fully visible to invisible
        animation.setDuration(500); // duration - half a second
        animation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
        animation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
        animation.setRepeatMode(Animation.REVERSE); // Reverse animation at the end so the button will fade back in

        if (notifiedPackages == null && notifiedPackages.size() < 1) {
            notifiedPackages = new ArrayList<String>();
        }


        // Thirteen package names are checked, ignoring case, and only when the named package is
        // installed. A match starts the blink; if the name is new, the listed spelling is added. A
        // repeat restarts the blink but leaves the list unchanged. Any other name changes nothing.
        if (packageReceived.equalsIgnoreCase("com.whatsapp") && LauncherUtils.isPackageInstalled("com.whatsapp", context)) {
            messagesLayout.startAnimation(animation);
            if (notifiedPackages.contains("com.whatsapp")) {
                return;
            }
            notifiedPackages.add("com.whatsapp");
        } else if (packageReceived.equalsIgnoreCase("com.skype.raider") && LauncherUtils.isPackageInstalled("com.skype.raider", context)) {
            messagesLayout.startAnimation(animation);
            if (notifiedPackages.contains("com.skype.raider")) {
                return;
            }
            notifiedPackages.add("com.skype.raider");
        } else if (packageReceived.equalsIgnoreCase("com.facebook.orca") && LauncherUtils.isPackageInstalled("com.facebook.orca", context)) {
            messagesLayout.startAnimation(animation);
            if (notifiedPackages.contains("com.facebook.orca")) {
                return;
            }
            notifiedPackages.add("com.facebook.orca");
        } else if (packageReceived.equalsIgnoreCase("jp.naver.line.android") && LauncherUtils.isPackageInstalled("jp.naver.line.android", context)) {
            messagesLayout.startAnimation(animation);
            if (notifiedPackages.contains("jp.naver.line.android")) {
                return;
            }
            notifiedPackages.add("jp.naver.line.android");
        } else if (packageReceived.equalsIgnoreCase("org.telegram.galegram.release") && LauncherUtils.isPackageInstalled("org.telegram.galegram.release", context)) {
            messagesLayout.startAnimation(animation);
            if (notifiedPackages.contains("org.telegram.galegram.release")) {
                return;
            }
            notifiedPackages.add("org.telegram.galegram.release");
        } else if (packageReceived.equalsIgnoreCase("org.telegram.messenger") && LauncherUtils.isPackageInstalled("org.telegram.messenger", context)) {
            messagesLayout.startAnimation(animation);
            if (notifiedPackages.contains("org.telegram.messenger")) {
                return;
            }
            notifiedPackages.add("org.telegram.messenger");
        } else if (packageReceived.equalsIgnoreCase("com.snapchat.android") && LauncherUtils.isPackageInstalled("com.snapchat.android", context)) {
            messagesLayout.startAnimation(animation);
            if (notifiedPackages.contains("com.snapchat.android")) {
                return;
            }
            notifiedPackages.add("com.snapchat.android");
        } else if (packageReceived.equalsIgnoreCase("com.viber.voip") && LauncherUtils.isPackageInstalled("com.viber.voip", context)) {
            messagesLayout.startAnimation(animation);
            if (notifiedPackages.contains("com.viber.voip")) {
                return;
            }
            notifiedPackages.add("com.viber.voip");
        } else if (packageReceived.equalsIgnoreCase("com.outlook.Z7") && LauncherUtils.isPackageInstalled("com.outlook.Z7", context)) {
            messagesLayout.startAnimation(animation);
            if (notifiedPackages.contains("com.outlook.Z7")) {
                return;
            }
            notifiedPackages.add("com.outlook.Z7");
        } else if (packageReceived.equalsIgnoreCase("com.microsoft.office.outlook") && LauncherUtils.isPackageInstalled("com.microsoft.office.outlook", context)) {
            messagesLayout.startAnimation(animation);
            if (notifiedPackages.contains("com.microsoft.office.outlook")) {
                return;
            }
            notifiedPackages.add("com.microsoft.office.outlook");
        } else if (packageReceived.equalsIgnoreCase("com.google.android.talk") && LauncherUtils.isPackageInstalled("com.google.android.talk", context)) {
            messagesLayout.startAnimation(animation);
            if (notifiedPackages.contains("com.google.android.talk")) {
                return;
            }
            notifiedPackages.add("com.google.android.talk");
        } else if (packageReceived.equalsIgnoreCase("com.tencent.mm") && LauncherUtils.isPackageInstalled("com.tencent.mm", context)) {
            messagesLayout.startAnimation(animation);
            if (notifiedPackages.contains("com.tencent.mm")) {
                return;
            }
            notifiedPackages.add("com.tencent.mm");
        } else if (packageReceived.equalsIgnoreCase("com.bbm") && LauncherUtils.isPackageInstalled("com.bbm", context)) {
            messagesLayout.startAnimation(animation);
            if (notifiedPackages.contains("com.bbm")) {
                return;
            }
            notifiedPackages.add("com.bbm");
        }

    }

    public void showAirplaneDialog(Context context, boolean on) {
        // Full-screen, title-less dialog with a transparent window; the colored layout inside
        // supplies the visible background.
        final Dialog dialog = new Dialog(context, R.style.DialogTheme2);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_volumen);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // FLAG_DIM_BEHIND applies the 0.8 dim amount to the screen behind the dialog.
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        final LinearLayout layoutBackground = (LinearLayout) dialog.findViewById(R.id.fondo);
        final TextView volText = (TextView) dialog.findViewById(R.id.imagenvol);
        // Uses the same color and size preferences as the main screen, so the notice matches the
        // chosen contrast and the tile-label size.
        SharedPreferences sharedPref = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int backgroundColor = sharedPref.getInt("colorfondo", R.color.negro);
        int textColor = sharedPref.getInt("colortexto", R.color.blanco);
        float savedSize = LauncherUtils.getTextSize(sharedPref.getInt("tamletra", 1), context);

        layoutBackground.setBackgroundResource(backgroundColor);
        volText.setTextColor(context.getResources().getColor(textColor));
        volText.setTextSize(TypedValue.COMPLEX_UNIT_SP, savedSize);
        if (on) {
            volText.setText(context.getResources().getString(R.string.modoavionactivado));
        } else {
            volText.setText(context.getResources().getString(R.string.modoaviondesactivado));

        }
        // Vibrates for 500 ms, shows the dialog, and dismisses it after 1000 ms from the Timer's
        // thread.
        LauncherUtils.vibrate(context, 500);
        dialog.show();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                // Cancelling the Timer ends its background thread, which otherwise stays alive
                // after the task has run.
                timer.cancel();
            }
        }, 1000L);


    }

    public void showColorDialog(final Context context) {

        final Dialog dialog = new Dialog(context, R.style.DialogTheme2);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_colortext);
        // Not cancelable, so Back does not close it; only choosing a row does.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        dialog.getWindow().getAttributes().dimAmount = 0.8f;

        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Ten color resource pairs. A row's position in the list is its index here when a choice
        // is saved.
        final ArrayList<ThemeColors> principalColors = new ArrayList<ThemeColors>();
        principalColors.add(new ThemeColors(R.color.blanco, R.color.azul2));
        principalColors.add(new ThemeColors(R.color.negro, R.color.amarillo2));
        principalColors.add(new ThemeColors(R.color.verde2, R.color.blanco));
        principalColors.add(new ThemeColors(R.color.rojo2, R.color.blanco));
        principalColors.add(new ThemeColors(R.color.azul2, R.color.blanco));
        principalColors.add(new ThemeColors(R.color.negro, R.color.blanco));
        principalColors.add(new ThemeColors(R.color.amarillo2, R.color.negro));
        principalColors.add(new ThemeColors(R.color.blanco, R.color.rojo2));
        principalColors.add(new ThemeColors(R.color.blanco, R.color.verde2));
        principalColors.add(new ThemeColors(R.color.blanco, R.color.negro));


        final ListView listcolor = (ListView) dialog.findViewById(R.id.listcolor);
        ColorGridAdapter adapter = null;

        adapter = new ColorGridAdapter(dialog.getContext(), principalColors);
        listcolor.setAdapter(adapter);
        final TextView eligecolortxt = (TextView) dialog.findViewById(R.id.colortexto);

        final Typeface tfLight = Typeface.createFromAsset(this.getAssets(), "fonts/Hind-Light.ttf");
        eligecolortxt.setTypeface(tfLight);
        eligecolortxt.setText(getResources().getString(R.string.colortextofondo));

        listcolor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Saves the chosen pair's text and background resources, then moves straight to
                // the size dialog.
                dialog.dismiss();
                LauncherUtils.vibrate(view.getContext(), 500);
                getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit().putInt("colortexto", principalColors.get(
                        position).getTextColor()).putInt("colorfondo", principalColors.get(position).getBackgroundColor()).apply();
                showTextSizeDialog(MainActivity.this);
            }
        });
        // The spoken prompt starts before the dialog is shown.
        speakRepeatedly(dialog);
        dialog.show();

    }

    public void speakRepeatedly(final Dialog dialog) {
        // The Handler is created on the calling thread, the main thread when called from onCreate,
        // so speakText runs there and not on the Timer thread.
        final Handler handler = new Handler();
        final Timer timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            //número de intentos de lectura, uno por segundo
            private int intentos = 0;

            public void run() {
                intentos++;
                // intentos counts the ticks, and the first tick runs at once. The timer stops on the
                // 8th tick or as soon as speech is heard, so the prompt is tried at most 7 times.
                if (intentos == 8 || (tts != null && tts.isSpeaking())) {
                    timer.cancel();

                } else {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                if (LauncherUtils.isTextToSpeechEnabled(MainActivity.this.getApplicationContext())) {
                                    LauncherUtils.speakText(tts, dialog.getContext().getResources().getString(R.string.ttseligecontrastecolor));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                }

            }
        };
        // The first tick runs at once, then one runs every 1000 ms.
        timer.schedule(doAsynchronousTask, 0, 1000);


    }

    public void showTextSizeDialog(final Context context) {


        final Dialog dialog = new Dialog(context, R.style.DialogTheme2);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_tamtext);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        dialog.getWindow().getAttributes().dimAmount = 0.8f;

        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        //Tipo fuente
        final Typeface tfLight = Typeface.createFromAsset(this.getAssets(), "fonts/Hind-Light.ttf");

        ListView list = (ListView) dialog.findViewById(R.id.lista);
        TextView sizeTxt = (TextView) dialog.findViewById(R.id.titulotamtext);
        sizeTxt.setTypeface(tfLight);
        RelativeLayout fondo = (RelativeLayout) dialog.findViewById(R.id.fondo);
        SharedPreferences sharedPref = getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        // Reads the colors the color dialog has just saved, so this dialog already uses the chosen
        // contrast.
        int currentColorText = sharedPref.getInt("colortexto", R.color.blanco);
        int currentColorBG = sharedPref.getInt("colorfondo", R.color.negro);
        sizeTxt.setTextColor(getResources().getColor(currentColorText));
        fondo.setBackgroundColor(getResources().getColor(currentColorBG));
        ArrayList<String> gridArray = new ArrayList<String>();

        // Four choices. Their order fixes the stored size.
        gridArray.add(getResources().getString(R.string.pequenha));
        gridArray.add(getResources().getString(R.string.mediana));
        gridArray.add(getResources().getString(R.string.grande));
        gridArray.add(getResources().getString(R.string.extragrande));
        ColorAdapter adapter = null;


        adapter = new ColorAdapter((dialog.getContext()), gridArray, currentColorText);


        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long l) {

                LauncherUtils.vibrate(view.getContext(), 500);
                //guardamos el tamaño de letra elegido
                getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit().putInt("tamletra", position + 1).apply();
                dialog.dismiss();
                // Clearing "primeravez" makes the next onCreate skip the first-run branch. The new
                // MainActivity is started without finishing this one.
                getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit().putBoolean("primeravez", false).apply();

                Intent frontscreen = new Intent(MainActivity.this, MainActivity.class);
                MainActivity.this.startActivity(frontscreen);


            }
        });
        Handler handler = new Handler();
        // After 1 second, whatever is being spoken (such as the color prompt) is stopped and the
        // size prompt is read.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (LauncherUtils.isTextToSpeechEnabled(getApplicationContext())) {
                        if (tts != null) {
                            tts.stop();

                        }
                        LauncherUtils.speakText(tts, dialog.getContext().getResources().getString(R.string.ttseligetamletra));
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }, 1000L);


        dialog.show();
    }

    public void updateNetworkType(Context context) {
        // Maps the current network type to a short label; the three EVDO revisions share one
        // label. For example, NETWORK_TYPE_LTE shows "LTE", and any type not listed shows "---".
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                connectionTypeText.setText("GPRS");
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                connectionTypeText.setText("EDGE");
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                connectionTypeText.setText("UMTS");
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                connectionTypeText.setText("HSDPA");
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                connectionTypeText.setText("HSUPA");
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                connectionTypeText.setText("HSPA");
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                connectionTypeText.setText("CDMA");
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                connectionTypeText.setText("EVDO");
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                connectionTypeText.setText("EVDO");
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                connectionTypeText.setText("EVDO");
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                connectionTypeText.setText("RTT");
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                connectionTypeText.setText("IDEN");
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                connectionTypeText.setText("LTE");
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                connectionTypeText.setText("EHRPD");
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                connectionTypeText.setText("HSPAP");
                break;
            default:
                connectionTypeText.setText("---");
                break;
        }
    }

    /**
     * Receives the notification event broadcast and passes the package name from
     * "notification_event" to animateNotification. A broadcast without it is ignored.
     */
    class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String packageReceived = intent.getStringExtra("notification_event");
            // Only a non-null package name is passed on.
            if (packageReceived != null) {
                animateNotification(context, packageReceived);
            }
        }
    }


}
