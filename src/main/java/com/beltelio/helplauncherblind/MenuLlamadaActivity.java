/*
 * Presents a call menu with four options (contacts, recent calls, dialer and a row that opens
 * SOSActivity), driven by gestures that onTouchEvent forwards to a GestureDetectorCompat. When
 * LauncherUtils reports text to speech enabled, touching or sliding over a label reads it aloud
 * once, with focusedViewId remembering the last label spoken. A confirmed single tap on an
 * option's row vibrates briefly and opens its screen. Speech exists only after a data check:
 * onCreate asks for it, onActivityResult creates the engine on success, and onInit sets its
 * language, so until then tts is null.
 */
package com.beltelio.helplauncherblind;

import android.app.Activity;
import androidx.core.view.GestureDetectorCompat;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MenuLlamadaActivity extends Activity implements android.view.GestureDetector.OnGestureListener, TextToSpeech.OnInitListener, GestureDetector.OnDoubleTapListener{

    RelativeLayout callsLayout;
    RelativeLayout contactsLayout;
    RelativeLayout dialerLayout;
    RelativeLayout favoritesLayout;
    TextView callsText;
    TextView contactsText;
    TextView dialerText;
    TextView favoritesText;
    LinearLayout rootLayout;
    /********** For tts *************/
    private TextToSpeech tts;
    /**
     * Request code used to recognise the data-check reply in onActivityResult.
     */
    private int ttsCheckRequestCode = 0;
    /**
     * Id of the label last announced, or -1 when the finger is over none; it keeps a label from
     * being spoken again on every move event while the finger stays on it.
     */
    int focusedViewId =-1;
    /********** For gesture detector *************/
    private GestureDetectorCompat gestureDetector;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        //check for TTS data
        if (requestCode == ttsCheckRequestCode) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                //the user has the necessary data - create the TTS
                tts = new TextToSpeech(this, this);
            } else {
                //no data - install it now
                Intent installTTSIntent = new Intent();
                // On this path tts stays null, so the screen runs without speech until it is
                // created again.
                installTTSIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installTTSIntent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu_llamada);

        rootLayout = (LinearLayout) findViewById(R.id.layoutfondo);
        callsLayout = (RelativeLayout) findViewById(R.id.llamadas);
        callsText = (TextView) findViewById(R.id.txtUltllamadas);
        contactsLayout = (RelativeLayout) findViewById(R.id.contactos);
        contactsText = (TextView) findViewById(R.id.txtContactos);
        dialerLayout = (RelativeLayout) findViewById(R.id.marcador);
        dialerText = (TextView) findViewById(R.id.txtMarcador);
        favoritesLayout = (RelativeLayout) findViewById(R.id.favoritos);
        favoritesText = (TextView) findViewById(R.id.txtfavoritos);

        //Set fonts
        Typeface fontTextRegular = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");

        contactsText.setTypeface(fontTextRegular);
        callsText.setTypeface(fontTextRegular);
        dialerText.setTypeface(fontTextRegular);
        favoritesText.setTypeface(fontTextRegular);

        //Set up the gesturedector
        gestureDetector = new GestureDetectorCompat(this, this);

        //check for TTS data
        Intent checkTTSIntent = new Intent();
        checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // The reply arrives in onActivityResult with this request code.
        startActivityForResult(checkTTSIntent, ttsCheckRequestCode);
    }

/***************************** Gesture listener methods *******************************************/
    //Evento para cuando el usuario se desplaza deslizando el dedo
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // Uses e2, the current finger position, and tests contacts, calls, dialer and favourites
        // in that order, passing over the label already in focusedViewId so it is spoken once.
        // Example: sliding from contacts onto calls stops the contacts speech and speaks calls;
        // staying on calls matches no branch and lets it finish; sliding off all four stops speech
        // and resets focus to -1, so coming back speaks again.
        if(LauncherUtils.isTextToSpeechEnabled(this)) {
            int X = (int) e2.getX();
            int Y = (int) e2.getY();

            if (LauncherUtils.isViewTouched(contactsText, X, Y) && (focusedViewId != contactsText.getId())) {
                focusedViewId = contactsText.getId();
                if (tts != null) {
                    // Stopping first cuts off the previous label so the new one is heard at once.
                    tts.stop();
                }
                LauncherUtils.speakText(tts, contactsText.getText().toString());
            } else if (LauncherUtils.isViewTouched(callsText, X, Y) && (focusedViewId != callsText.getId())) {
                focusedViewId = callsText.getId();
                if (tts != null) {
                    tts.stop();
                }
                LauncherUtils.speakText(tts, callsText.getText().toString());
            } else if (LauncherUtils.isViewTouched(dialerText, X, Y) && (focusedViewId != dialerText.getId())) {
                focusedViewId = dialerText.getId();
                if (tts != null) {
                    tts.stop();
                }
                LauncherUtils.speakText(tts, dialerText.getText().toString());
            } else if (LauncherUtils.isViewTouched(favoritesText, X, Y) && (focusedViewId != favoritesText.getId())) {
                focusedViewId = favoritesText.getId();
                if (tts != null) {
                    tts.stop();
                }
                LauncherUtils.speakText(tts, favoritesText.getText().toString());
            } else if ((!LauncherUtils.isViewTouched(contactsText, X, Y)) && (!LauncherUtils.isViewTouched(callsText, X, Y)) && (!LauncherUtils.isViewTouched(dialerText, X, Y)) && (!LauncherUtils.isViewTouched(favoritesText, X, Y))) {
                if (tts != null) {
                    tts.stop();
                }
                focusedViewId = -1;
            }
        }
        return true;
    }

    //Evento para cuando el usuario desliza rapidamente el dedo por la patalla
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        // Flings are consumed without any action.
        return true;
    }

    //Evento para cuando el usuario mantiene pulsada la pantalla
    @Override
    public void onLongPress(MotionEvent e) {

    }

    //Evento para cuando el usuario pulsa la pantalla sin importar si el dedo se mueve
    @Override
    public void onShowPress(MotionEvent e) {

    }

    //Evento para cuando el usuario levanta el dedo tras una pulsacion
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return true;
    }

    //Evento para cuando el usuario hace una pulsación
    @Override
    public boolean onDown(MotionEvent e) {
        // Same announcement logic as onScroll at the first touch; putting the finger back down on
        // the label still held in focusedViewId says nothing, because focus is reset only when a
        // touch lands outside all four labels.
        if(LauncherUtils.isTextToSpeechEnabled(this)) {
            int X = (int) e.getX();
            int Y = (int) e.getY();

            if (LauncherUtils.isViewTouched(contactsText, X, Y) && (focusedViewId != contactsText.getId())) {
                focusedViewId = contactsText.getId();
                if (tts != null) {
                    tts.stop();
                }
                LauncherUtils.speakText(tts, contactsText.getText().toString());
            } else if (LauncherUtils.isViewTouched(callsText, X, Y) && (focusedViewId != callsText.getId())) {
                focusedViewId = callsText.getId();
                if (tts != null) {
                    tts.stop();
                }
                LauncherUtils.speakText(tts, callsText.getText().toString());
            } else if (LauncherUtils.isViewTouched(dialerText, X, Y) && (focusedViewId != dialerText.getId())) {
                focusedViewId = dialerText.getId();
                if (tts != null) {
                    tts.stop();
                }
                LauncherUtils.speakText(tts, dialerText.getText().toString());
            } else if (LauncherUtils.isViewTouched(favoritesText, X, Y) && (focusedViewId != favoritesText.getId())) {
                focusedViewId = favoritesText.getId();
                if (tts != null) {
                    tts.stop();
                }
                LauncherUtils.speakText(tts, favoritesText.getText().toString());
            } else if ((!LauncherUtils.isViewTouched(contactsText, X, Y)) && (!LauncherUtils.isViewTouched(callsText, X, Y)) && (!LauncherUtils.isViewTouched(dialerText, X, Y)) && (!LauncherUtils.isViewTouched(favoritesText, X, Y))) {
                if (tts != null) {
                    tts.stop();
                }
                focusedViewId = -1;
            }
        }
        return true;
    }

    /****** GestureDetector.OnDoubleTapListener
     * onDoubleTap(MotionEvent e), onDoubleTapEvent(MotionEvent e) *****/
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Returning false leaves double taps unhandled, and a quick second tap also means
        // onSingleTapConfirmed is not reported for the first.
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    //Evento para cuando el usuario hace una sola pulsada sobre la pantalla
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        // Hit tests use the row containers rather than the labels, so a tap anywhere on a row
        // counts; each test is a separate if.
        int X = (int) e.getX();
        int Y = (int) e.getY();

// si el usuario toca en el boton de contactos se abre la lista de contactos
        if(LauncherUtils.isViewTouched(contactsLayout, X, Y)){

            LauncherUtils.vibrate(MenuLlamadaActivity.this, 50);
            Intent intent = new Intent(this, ContactosActivity.class);
            startActivity(intent);
        }

        if(LauncherUtils.isViewTouched(callsLayout, X, Y)){

            LauncherUtils.vibrate(MenuLlamadaActivity.this, 50);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // A view intent with the call-log directory type asks the system for its call-history
            // screen; it is started from the application context, which is not an activity and so
            // needs FLAG_ACTIVITY_NEW_TASK.
            intent.setType("vnd.android.cursor.dir/calls");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        }

        if(LauncherUtils.isViewTouched(dialerLayout, X, Y)){

            LauncherUtils.vibrate(MenuLlamadaActivity.this, 50);
            Intent intent = new Intent(this, DialerActivity.class);
            startActivity(intent);
        }

        if(LauncherUtils.isViewTouched(favoritesLayout, X, Y)){

            LauncherUtils.vibrate(MenuLlamadaActivity.this, 50);
            final SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE); //Access and modify saved details
            String appVersion = mSharedPreferences.getString("versionLauncher", "BLINDELITE");
            // "BLINDLITE", the default "BLINDELITE" and any other value
            // open SOSActivity.
            if(appVersion.equalsIgnoreCase("BLINDLITE")) {
                Intent intent = new Intent(this, SOSActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, SOSActivity.class);
                startActivity(intent);
            }
        }

        // Returns false whether or not a screen was opened.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        //Pass the event to the gesture detector
        this.gestureDetector.onTouchEvent(event);

        // The detector sees each event first, and the default handling still runs afterwards.
        return super.onTouchEvent(event);
    }

    @Override
    public void onInit(int initStatus) {

        // Language setup is passed to LauncherUtils together with the status, which is only known
        // once the engine has finished initialising.
        LauncherUtils.applyTtsLanguage(this, initStatus, tts);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //Set the name of the language
        if (tts != null) {
            // Re-applies the saved locale on return, so a language chosen while this screen was
            // hidden is used.
            tts.setLanguage(LauncherUtils.getSavedLocale(this));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stopping in both onPause and onStop keeps speech from continuing after the screen is
        // left. The engine itself is shut down only in onDestroy.
        if(tts != null){
            tts.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if(tts != null){
            tts.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(tts != null){
            // shutdown releases the engine, and nothing here creates it again, so this happens
            // only when the activity is destroyed.
            tts.shutdown();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        //Get saved backgroundcolor
        SharedPreferences mSharedPreferences = getSharedPreferences("LauncherPrefs",MODE_PRIVATE);
        // Colours are stored as resource ids, with R.color ids as defaults, and are read each time
        // the screen becomes visible.
        int backgroundColorValue = mSharedPreferences.getInt("colorfondo", R.color.negro);
        int textColorValue = mSharedPreferences.getInt("colortexto", R.color.blanco);
        int sizeTextValue = mSharedPreferences.getInt("tamletra", 1);

        //Set background color
        rootLayout.setBackgroundResource(backgroundColorValue);

        //Set the text color
        contactsText.setTextColor(getResources().getColor(textColorValue));
        callsText.setTextColor(getResources().getColor(textColorValue));
        dialerText.setTextColor(getResources().getColor(textColorValue));
        favoritesText.setTextColor(getResources().getColor(textColorValue));

        //Set the text size
        float textSize = LauncherUtils.getTextSize(sizeTextValue, MenuLlamadaActivity.this);

        contactsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        callsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        favoritesText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        dialerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
}
