/*
 * Lets the user pick one of six sound profiles from a list and applies it through AudioManager,
 * and also switches spoken menu reading on or off. onCreate fills the list and sets a click
 * listener. On each click the listener reads every stream's maximum volume and then picks a level
 * method by list position. Each level method sets the ringer mode and, where it changes volumes,
 * plays the default notification sound as a test. onStart runs each time the screen becomes
 * visible: it re-reads the colour and text-size preferences from "LauncherPrefs" and underlines
 * whichever of the two speech labels matches the stored setting.
 */
package com.beltelio.helplauncherblind;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class AjustesAudioActivity extends Activity {
    /**
     * These views are looked up in onCreate and restyled in onStart, so onStart depends on
     * onCreate having assigned them first.
     */
    TextView primeracabecera, txtlecturamenus, bactivada, bdesactivada, bSlash;
    LinearLayout layoutfondo;
    ListView gridopcionesaudio;
    /**
     * Assigned in onCreate. Every level method uses it, so none of them may run before onCreate.
     */
    AudioManager audioManager;
    IconGridAdapter adapter;
    /**
     * iconos and opciones are parallel arrays of six entries each; an index is both the list row
     * and the case number in the click switch.
     */
    int[] iconos;
    String[] opciones;

    //Opción Silenciar el celular
    public void setSilentMode() {
        // Only the ringer mode changes here: stream volumes keep their current values and no test
        // sound plays.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    //Opción Volumen Bajo
    public void applyLowVolume(int maxRingtone, int maxVoiceCall, int maxNotification, int maxDtmf,
                         int maxMusic, int maxSystem) {
        // Each stream is set to 30% of its own maximum, truncated toward zero. With a maximum of
        // 15 this gives 4, and with a maximum of 7 it gives 2. A maximum of 3 or less gives 0.
        // Flags 0 means no system volume panel and no feedback sound. As with the other levels, the
        // ringer mode goes back to normal first, so a device left silent or vibrating rings again.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audioManager.setStreamVolume(AudioManager.STREAM_RING,
                (int) (maxRingtone * .3f),
                0);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                (int) (maxVoiceCall * .3f),
                0);
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
                (int) (maxNotification * .3f),
                0);
        audioManager.setStreamVolume(AudioManager.STREAM_DTMF,
                (int) (maxDtmf * .3f),
                0);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                (int) (maxMusic * .3f),
                0);
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,
                (int) (maxSystem * .3f),
                0);
        playDefaultSound();
    }

    /**
     * Plays the default notification sound once so the user can hear the new level.
     * MediaPlayer.create returns null when the sound cannot be prepared, for example when no
     * default notification sound is set; then nothing plays. The player is released once the
     * sound ends.
     */
    public void playDefaultSound(){
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        MediaPlayer mp = MediaPlayer.create(getApplicationContext(), notification);
        if (mp != null) {
            // The player is a local variable with no other reference kept, so this completion
            // callback is the only place that releases it.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        }
    }

    //Opción Volumen Medio Alto
    public void applyHighVolume(int maxRingtone, int maxVoiceCall, int maxNotification, int maxDtmf,
                             int maxMusic, int maxSystem) {
        // Same steps as the low level but at 70% of each maximum, truncated toward zero: a maximum
        // of 15 gives 10 (10.5), and 7 gives 4 (4.9).
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audioManager.setStreamVolume(AudioManager.STREAM_RING,
                (int) (maxRingtone * .7f),
                0);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                (int) (maxVoiceCall * .7f),
                0);
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
                (int) (maxNotification * .7f),
                0);
        audioManager.setStreamVolume(AudioManager.STREAM_DTMF,
                (int) (maxDtmf * .7f),
                0);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                (int) (maxMusic * .7f),
                0);
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,
                (int) (maxSystem * .7f),
                0);
        playDefaultSound();
    }

    //Opción Vibración
    public void setVibrateMode(){
        // Stream volumes are left untouched. A one-second vibration takes the place of the test
        // sound, and the click handler then asks for a further 500 ms vibration.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        vibrateOneSecond();
    }

    //Opción Volumen Medio Bajo
    public void applyMediumVolume(int maxRingtone, int maxVoiceCall, int maxNotification, int maxDtmf,
                                int maxMusic, int maxSystem) {
        // Half of each maximum, truncated toward zero: a maximum of 15 gives 7, and 7 gives 3.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audioManager.setStreamVolume(AudioManager.STREAM_RING,
                (int) (maxRingtone * .5f),
                0);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                (int) (maxVoiceCall * .5f),
                0);
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
                (int) (maxNotification * .5f),
                0);
        audioManager.setStreamVolume(AudioManager.STREAM_DTMF,
                (int) (maxDtmf * .5f),
                0);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                (int) (maxMusic * .5f),
                0);
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,
                (int) (maxSystem * .5f),
                0);
        playDefaultSound();
    }

    public void vibrateOneSecond(){
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The duration is in milliseconds.
        v.vibrate(1000);
    }

    //Opción Volumen Máximo
    public void setMaxVolume() {
        // Unlike the other levels, this one reads each stream's maximum itself, so the values
        // computed in the click handler go unused for case 0.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audioManager.setStreamVolume(AudioManager.STREAM_RING,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),
                0);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                0);
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION),
                0);
        audioManager.setStreamVolume(AudioManager.STREAM_DTMF,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_DTMF),
                0);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                0);
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM),
                0);
        playDefaultSound();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window feature requests once the
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ajustes_audio);

        layoutfondo = (LinearLayout) findViewById(R.id.layoutfondo);
        primeracabecera  = (TextView) findViewById(R.id.primeracabecera);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.getRingerMode();

        // The font is loaded once here and applied to the header and the three speech labels.
        // onStart later adds bold on top of it.
        Typeface hindlight = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");
        primeracabecera.setTypeface(hindlight);

        //Lista de las opciones de audio
        gridopcionesaudio = (ListView) findViewById(R.id.gridopcionesaudio);
        iconos = new int[]{R.drawable.cristalbtn, R.drawable.cristalbtn,
                R.drawable.cristalbtn, R.drawable.cristalbtn,R.drawable.cristalbtn,R.drawable.cristalbtn};
        // The order here fixes the list positions: 0 is maximum, 1 high, 2 medium, 3 low, 4
        // vibrate, 5 silent. It must stay in step with the switch in the click listener.
        opciones = new String[]{getResources().getString(R.string.alto), getResources().getString(R.string.medioalto),
                getResources().getString(R.string.mediobajo), getResources().getString(R.string.bajo),
                getResources().getString(R.string.vibracion),getResources().getString(R.string.sinvolumen)};

        adapter = new IconGridAdapter(this, iconos, opciones);
        gridopcionesaudio.setAdapter(adapter);

        // The divider colour is set only here, so a text colour changed while this activity is
        // stopped reaches the divider only when the activity is created again.
        SharedPreferences preferences = getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        // The preference stores a colour resource id, not a colour value, so it must go through
        // getColor before use.
        int idcolortexto = preferences.getInt("colortexto", R.color.blanco);
        //Cogemos el valor en RGB
        String rgb = String.format("#%06X", 0xFFFFFF & getResources().getColor(idcolortexto));
        gridopcionesaudio.setDivider(new ColorDrawable(Color.parseColor(rgb)));
        gridopcionesaudio.setDividerHeight(1);

        gridopcionesaudio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int posicion, long id) {
                // The maxima are read on every click instead of being cached.
                int  maxRingtone = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                int  maxNotification = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                int  maxDtmf = audioManager.getStreamMaxVolume(AudioManager.STREAM_DTMF);
                int  maxMusic = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int  maxSystem = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
                int  maxVoiceCall = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

                switch (posicion){
                    case 0:
                        setMaxVolume();
                        break;
                    case 1:
                        applyHighVolume(maxRingtone, maxVoiceCall, maxNotification, maxDtmf, maxMusic, maxSystem);
                        break;
                    case 2:
                        applyMediumVolume(maxRingtone, maxVoiceCall, maxNotification, maxDtmf, maxMusic, maxSystem);
                        break;
                    case 3:
                        applyLowVolume(maxRingtone, maxVoiceCall, maxNotification, maxDtmf, maxMusic, maxSystem);
                        break;
                    case 4:
                        setVibrateMode();
                        break;
                    case 5:
                        setSilentMode();
                        break;
                    // Any position outside 0 to 5 shows a toast and returns early, so it skips the
                    // confirmation vibration below.
                    default:
                        Toast.makeText(AjustesAudioActivity.this,getResources().
                                getString(R.string.pulsaropcionvalida), Toast.LENGTH_SHORT).show();
                        return;
                }
                // A 500 ms vibration confirms that one of the six options was applied.
                LauncherUtils.vibrate(view.getContext(), 500);
            }
        });

        txtlecturamenus = (TextView) findViewById(R.id.txtlecturamenus);

        bactivada = (TextView) findViewById(R.id.bactivada);
        bdesactivada = (TextView) findViewById(R.id.bdesactivada);
        bSlash = (TextView) findViewById(R.id.bslash);

        bactivada.setTypeface(hindlight);
        bdesactivada.setTypeface(hindlight);
        bSlash.setTypeface(hindlight);

        bactivada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns speech reading on through LauncherUtils, then underlines the on label and
                // clears the underline from the off label. The underline marks the current state,
                // the same way onStart shows it.
                LauncherUtils.enableTextToSpeech(v.getContext());
                bactivada.setPaintFlags(bactivada.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                bdesactivada.setPaintFlags(bdesactivada.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
            }
        });

        bdesactivada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns speech reading off. After both lines run, the off label is underlined and
                // the on label is not.
                LauncherUtils.disableTextToSpeech(v.getContext());
                bdesactivada.setPaintFlags(bactivada.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                bactivada.setPaintFlags(bdesactivada.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
            }
        });
    }

    @Override
    protected void onStart() {
        // Runs each time the activity becomes visible, so preference changes made on another
        // screen show up on return.
        super.onStart();

        SharedPreferences preferences = getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int idcolorfondo = preferences.getInt("colorfondo", R.color.negro);
        int idcolortexto = preferences.getInt("colortexto", R.color.blanco);
        // A stored size choice with a default of 1. LauncherUtils.getTextSize turns it into a
        // value that is applied in sp units.
        int tamletra = preferences.getInt("tamletra", 1);

        // The background takes the stored resource id directly, while text colours are resolved
        // through getColor first.
        layoutfondo.setBackgroundResource(idcolorfondo);
        primeracabecera.setTextColor(getResources().getColor(idcolortexto));

        txtlecturamenus.setTextColor(getResources().getColor(idcolortexto));

        //Obtenemos el tamaño de la letra según la elección del usuario
        float tamletragenerado = LauncherUtils.getTextSize(tamletra, this);

        //Asignamos el tamaño generado a la letra
        primeracabecera.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamletragenerado);

        txtlecturamenus.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamletragenerado);

        // Bold is added on top of the current typeface, so the Hind font set in onCreate is kept.
        primeracabecera.setTypeface(primeracabecera.getTypeface(),Typeface.BOLD);
        txtlecturamenus.setTypeface(txtlecturamenus.getTypeface(),Typeface.BOLD);
        // Makes the list rebind its rows each time the activity becomes visible.
        adapter.notifyDataSetChanged();

        //Colores botones
        bactivada.setTextColor(getResources().getColor(idcolortexto));
        bdesactivada.setTextColor(getResources().getColor(idcolortexto));
        bSlash.setTextColor(getResources().getColor(idcolortexto));

        bactivada.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamletragenerado);
        bdesactivada.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamletragenerado);
        bSlash.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamletragenerado);

        // Re-syncs the underline with the stored speech setting on every start, in case it was
        // changed elsewhere.
        if (LauncherUtils.isTextToSpeechEnabled(this)){
            bactivada.setPaintFlags(bactivada.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            bdesactivada.setPaintFlags(bdesactivada.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
        }else{
            bdesactivada.setPaintFlags(bactivada.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            bactivada.setPaintFlags(bdesactivada.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
        }
    }
}
