package com.beltelio.helplauncherblind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

/**
 * Account screen with two options: license info and privacy policy. Touches go to GestureDetectorCompat,
 * which calls back the gesture and double-tap methods here. Once the engine is ready, TTS reads
 * each option aloud as the finger moves onto it.
 */
public class CuentaActivity extends Activity implements GestureDetector.OnGestureListener, TextToSpeech.OnInitListener, GestureDetector.OnDoubleTapListener {

    //Elementos de la interfaz
    RelativeLayout optionsLayout;
    TextView grid1Text;
    RelativeLayout option1Layout;
    TextView grid2Text;
    RelativeLayout option2Layout;
    //utilidades tts
    private TextToSpeech tts; //Motor de Texto a Voz
    /**
     * Reused as the request code for the TTS data check, so onActivityResult matches the result
     * against this same value.
     */
    private int ttsCheckRequestCode = 0; //Código de petición de verificacion de Texto a Voz
    /**
     * Holds the id of the last option read aloud, so the same option is not repeated while the
     * finger stays on it. -1 means no option has focus.
     */
    int lastFocusedId = -1; //Variable que guarda el ID anterior del elemento en el layout.
    //Otros elementos necesarios
    Context context;
    Activity activity;
    private GestureDetectorCompat gestureHelper;

    /**
     * Opens the privacy policy in the browser. Only "es" and "gl" get the Spanish page. Any other
     * stored language, or none (default "es"), is resolved by this check.
     */
    private void openPrivacyPolicy(){
        //Obtener las preferencias
        SharedPreferences getShared = context.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        String lenguaje = getShared .getString("lenguaje", "es");

        String contenidoURL;

        //Abrir el navegador según el idioma
        if(lenguaje.equalsIgnoreCase("es") || lenguaje.equalsIgnoreCase("gl"))
        {
            //Idioma Español
            contenidoURL = "https://www.vendor.example/ES_PrivatePolicy.html";
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(contenidoURL));
            startActivity(webIntent);
        }
        else {
            //Cualquier idioma menos Español
            contenidoURL = "https://www.vendor.example/EN_PrivatePolicy.html";
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(contenidoURL));
            startActivity(webIntent);
        }
    }

    //Mostrar la ventana con la información de la licencia y donde renovar la licencia
    public void showLicenseDialog(final Context context)
    {
        //Creamos el diálogo y le pasamos el estilo
        final Dialog dialog = new Dialog(context, R.style.DialogTheme2);
        // The window feature must be requested before setContentView, or the dialog throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //Configuramos el layout
        dialog.setContentView(R.layout.dialog_licencia);
        dialog.setCancelable(true);

        //Configuramos el diálogo el fondo transparente y el amount
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 0.8 darkens what lies behind the dialog to 80% black. It only takes effect together with
        // FLAG_DIM_BEHIND below.
        lp.dimAmount = 0.8f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        //Obtén la fuente para los textos
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Hind-Light.ttf");
        //Obtener las preferencias de estilo
        SharedPreferences getShared = context.getSharedPreferences("LauncherPrefs", 0);
        // Stored values are color resource ids, not ARGB colors, so they go through
        // setBackgroundResource and getColor. The defaults are ids too.
        int colorfondo = getShared.getInt("colorfondo", R.color.negro);
        int colortexto= getShared.getInt("colortexto", R.color.blanco);
        // Text size level that LauncherUtils.getTextSize turns into an sp value. It defaults to
        // level 1.
        int tamletra = getShared.getInt("tamletra", 1);

        //Referenciamos los elementos del diálogo.
        final TextView txt = (TextView) dialog.findViewById(R.id.txtCaducidad);
        final TextView mail = (TextView) dialog.findViewById(R.id.txtMail);
        final TextView info = (TextView) dialog.findViewById(R.id.txtinfopago);
        LinearLayout fondo = (LinearLayout) dialog.findViewById(R.id.fondo);
        //Aplicar los estilos
        fondo.setBackgroundResource(colorfondo);
        txt.setTypeface(myFont);
        mail.setTypeface(myFont);
        info.setTypeface(myFont);
        txt.setTextColor(context.getResources().getColor(colortexto));
        mail.setTextColor(context.getResources().getColor(colortexto));
        info.setTextColor(context.getResources().getColor(colortexto));

        //Referenciamos los TextView que mostran el dato.
        final TextView md = (TextView) dialog.findViewById(R.id.fechCaducidad);
        final TextView mmail = (TextView) dialog.findViewById(R.id.Mail);
        //Aplicar los estilos
        md.setTextColor(context.getResources().getColor(colortexto));
        mmail.setTextColor(context.getResources().getColor(colortexto));
        md.setTypeface(myFont);
        mmail.setTypeface(myFont);

        //Configura el tamaño del texto
        float tamañotexto = LauncherUtils.getTextSize(tamletra,context);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamañotexto);
        mail.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamañotexto);
        info.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamañotexto);
        md.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamañotexto);
        mmail.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamañotexto);

        //Ocultar la fecha de caducidad y mostrar el email de la licencia
        md.setVisibility(View.GONE);
        txt.setVisibility(View.GONE);
        // Reads the account from the application preferences, not from the context passed in. An
        // empty string is shown when no account is stored.
        mmail.setText(getApplicationContext().getSharedPreferences("LauncherPrefs", 0).getString("accountlicencia", ""));

        //Relativelayout y acción de ir a pagar (oculto)
        RelativeLayout irpagar = (RelativeLayout) dialog.findViewById(R.id.irabill);
        // Hidden, so this click listener cannot fire while the view stays GONE.
        irpagar.setVisibility(View.GONE);
        irpagar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Comprueba de nuevo la licencia de la cuenta
                if (!LauncherUtils.isAccountLicensed(getApplicationContext(),LauncherUtils.getGoogleAccountNames(getApplicationContext())))
                {
                    LauncherUtils.restartToMain(activity);
                }
                dialog.dismiss();
            }
        });

        //Mostramos el diálogo
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data)
    {
        // Results with any other request code are ignored.
        if (requestCode == ttsCheckRequestCode)
        {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                //TTS disponible
                tts = new TextToSpeech(this, this);
            }
            else {
                //TTS no instalado o datos de voz no disponibles
                Intent installTTSIntent = new Intent();
                // Opens the installer without waiting for a result. tts is not created in this
                // pass.
                installTTSIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installTTSIntent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cuenta);

        //Obtenemos los elementos del layout.
        optionsLayout = (RelativeLayout) findViewById(R.id.llopciones);
        //Asignamos el contexto a la variable
        context = this;
        // Kept so the anonymous click listener in the dialog can pass the Activity to
        // restartToMain.
        activity = this;

        grid1Text = (TextView) findViewById(R.id.txtgrid1);
        option1Layout = (RelativeLayout) findViewById(R.id.rlop1);
        grid2Text = (TextView) findViewById(R.id.txtgrid2);
        option2Layout = (RelativeLayout) findViewById(R.id.rlop2);

        //Preparar el helper
        gestureHelper = new GestureDetectorCompat(this, this);

        //Iniciar la verificación de TTS
        Intent checkTTSIntent = new Intent();
        checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // The reply arrives in onActivityResult, where the TTS engine gets created.
        startActivityForResult(checkTTSIntent, ttsCheckRequestCode);
    }

    //Analizar la pulsación hecha por el usuario
    @Override
    public boolean onDown(MotionEvent e) { //Aquí se procesa si se ha pulsado cualquier otra cosa.

        if (LauncherUtils.isTextToSpeechEnabled(this)) { //Si el usuario ha activado el TTS...
            int x = (int) e.getX(); //Obtenemos las coordenadas X del evento
            int y = (int) e.getY(); //Obtenemos las coordenadas Y del evento.

            //Comprobamos si el usuario ha pulsado en primer layout y si el foco no está ya sobre él.
            if (LauncherUtils.isViewTouched(grid1Text, x, y) && lastFocusedId != grid1Text.getId()) {
                lastFocusedId = grid1Text.getId();
                if (tts != null) {
                    // Cuts off any speech in progress so only the newly touched option is heard.
                    tts.stop();
                }
                LauncherUtils.speakText(tts,grid1Text.getText().toString());
                return true;
            }
            //Comprobamos si el usuario ha pulsado en segundo layout y si el foco no está ya sobre él.
            if (LauncherUtils.isViewTouched(grid2Text, x, y) && lastFocusedId != grid2Text.getId()) {
                lastFocusedId = grid2Text.getId();
                if (tts != null) {
                    tts.stop();
                }
                LauncherUtils.speakText(tts,grid2Text.getText().toString());
                return true;
            }

            // se ha pulsado en un espacio que no tiene ningún objeto.
            // Se detiene el tts y se actualiza la variable lastFocusedId
            if (!LauncherUtils.isViewTouched(grid1Text, x, y)
                    && !LauncherUtils.isViewTouched(grid2Text, x, y)) {
                if (tts != null) {
                    tts.stop();
                }
                lastFocusedId = -1;
            }
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    /**
     * Exploration by dragging: uses the current point of the move, e2, and follows the same rules
     * as onDown.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        if (LauncherUtils.isTextToSpeechEnabled(this)) {
            int x = (int) e2.getX();
            int y = (int) e2.getY();

            //Comprobamos si el usuario ha pulsado en primer layout y si el foco no está ya sobre él.
            if (LauncherUtils.isViewTouched(grid1Text, x, y) && lastFocusedId != grid1Text.getId()) {
                lastFocusedId = grid1Text.getId();
                if (tts != null) {
                    tts.stop();
                }
                LauncherUtils.speakText(tts, grid1Text.getText().toString());
                return true;
            }
            //Comprobamos si el usuario ha pulsado en segundo layout y si el foco no está ya sobre él.
            if (LauncherUtils.isViewTouched(grid2Text, x, y) && lastFocusedId != grid2Text.getId()) {
                lastFocusedId = grid2Text.getId();
                if (tts != null) {
                    tts.stop();
                }
                LauncherUtils.speakText(tts, grid2Text.getText().toString());
                return true;
            }

            // se ha pulsado en un espacio que no tiene ningún objeto.
            // Se detiene el tts y se actualiza la variable lastFocusedId
            if (!LauncherUtils.isViewTouched(grid1Text, x, y)
                    && !LauncherUtils.isViewTouched(grid2Text, x, y)) {
                if (tts != null) {
                    tts.stop();
                }
                lastFocusedId = -1;
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return true;
    }


    //Pasar el evento táctil al detector de gestos
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureHelper.onTouchEvent(event);
        // The detector is fed first. The default handling then decides the return value.
        return super.onTouchEvent(event);

    }

    /**
     * A confirmed single tap activates the option under the finger. It does not run when the tap
     * turns out to be part of a double tap.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();

        // Checks both options rather than stopping at the first match, so a point inside both
        // layouts would trigger both actions.
        if (LauncherUtils.isViewTouched(option1Layout, x, y)) {
            //Vibramos
            LauncherUtils.vibrate(this,50);
            showLicenseDialog(this);
        }
        if (LauncherUtils.isViewTouched(option2Layout, x, y)) {
            //Vibramos
            LauncherUtils.vibrate(this,50);
            openPrivacyPolicy();
        }
        return false;
    }
    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        return false;
    }
    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops speech when leaving the screen. The engine itself is kept so it can be reused on
        // return.
        if(tts != null){
            tts.stop();
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        if(tts != null){
            tts.stop();
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(tts != null){
            tts.shutdown();
        }
    }
    /**
     * Styles are applied here, not in onCreate, so changes made on other screens show when coming
     * back.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        //Obtener preferencias
        SharedPreferences getShared = getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int colorfondo = getShared.getInt("colorfondo", R.color.negro);
        int colortexto= getShared.getInt("colortexto", R.color.blanco);
        int tamletra = getShared.getInt("tamletra", 1);

        optionsLayout.setBackgroundResource(colorfondo);

        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");
        grid1Text.setTypeface(myFont);
        grid1Text.setTextColor(getResources().getColor(colortexto));
        grid2Text.setTypeface(myFont);
        grid2Text.setTextColor(getResources().getColor(colortexto));

        float tamañotexto = LauncherUtils.getTextSize(tamletra,this);
        grid1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamañotexto);
        grid2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamañotexto);
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        //Aplica al TTS el idioma guardado
        if (tts != null) {
            // Picks up a language change made while this screen was stopped.
            tts.setLanguage(LauncherUtils.getSavedLocale(this));
        }
    }

    @Override
    public void onInit(int i)
    {
        // i is the init status. LauncherUtils decides how to handle a failed init.
        LauncherUtils.applyTtsLanguage(this,i,tts);
    }
}
