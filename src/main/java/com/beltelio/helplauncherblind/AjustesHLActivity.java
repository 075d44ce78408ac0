/*
 * A settings menu with three options that a blind user explores by touch. Touching or dragging
 * over a label speaks it when speech is enabled, and a confirmed single tap opens the option: the
 * account screen, a home-app chooser, or notification listener settings. onCreate asks the speech
 * engine to check its voice data. onActivityResult then either creates the TextToSpeech instance,
 * whose onInit passes language setup to LauncherUtils, or opens the data installer. auxid
 * remembers the last label spoken, so moving within a label does not repeat it. Speech is stopped
 * in onPause and onStop and shut down in onDestroy.
 */
package com.beltelio.helplauncherblind;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import androidx.core.view.GestureDetectorCompat;

public class AjustesHLActivity extends Activity implements GestureDetector.OnGestureListener, TextToSpeech.OnInitListener, GestureDetector.OnDoubleTapListener{
    LinearLayout llopciones;
    RelativeLayout rlop1, rlop2, rlop5;
    TextView txtgrid1, txtgrid2, txtgrid5;
    /**
     * Set to this activity in onCreate. showLauncherChooser uses it to build its dialog and to
     * read preferences.
     */
    Context context;
    // Id de la última opción leída, guardada para evitar releerla
    // si se vuelve a ir a la casilla
    int auxid = -1 ;
    private GestureDetectorCompat gestureDetector;
    /**
     * Stays null until onActivityResult receives a passing voice-data check.
     */
    private TextToSpeech tts;
    // Identificador para verificar el motor de texto a voz
    private int codigoPrueba = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ajustes_hl);

        llopciones = (LinearLayout) findViewById(R.id.llopciones);

        txtgrid1 = (TextView) findViewById(R.id.txtgrid1);
        txtgrid2 = (TextView) findViewById(R.id.txtgrid2);
        txtgrid5 = (TextView) findViewById(R.id.txtgrid5);

        rlop1= (RelativeLayout) findViewById(R.id.rlop1);
        rlop2= (RelativeLayout) findViewById(R.id.rlop2);
        rlop5= (RelativeLayout) findViewById(R.id.rlop5);

        // The notification listener option (rlop5) is shown only on API level 18 and above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            rlop5.setVisibility(View.VISIBLE);
        }else {
            rlop5.setVisibility(View.GONE);
        }
        context =this;
        // Passing this activity as the listener also registers it as the double-tap listener,
        // because it implements OnDoubleTapListener. Without that, onSingleTapConfirmed would
        // never be called.
        this.gestureDetector= new GestureDetectorCompat(this,this);
        //Comprobamos si tenemos el TTS instalado
        Intent checkTTSIntent = new Intent();
        checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // The result arrives in onActivityResult with request code codigoPrueba.
        startActivityForResult(checkTTSIntent, codigoPrueba);
    }

    @Override
    protected void onStart() {
        super.onStart();

        //Preferencias guardadas en el teléfono
        SharedPreferences preferences = getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        // These preferences store resource ids, which are resolved below with
        // setBackgroundResource and getColor.
        int idcolorfondo = preferences.getInt("colorfondo", R.color.negro);
        int idcolortexto = preferences.getInt("colortexto", R.color.blanco);
        int tamletra = preferences.getInt("tamletra",1);

        llopciones.setBackgroundResource(idcolorfondo);
        Typeface hindlight = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");

        txtgrid1.setTypeface(hindlight);
        txtgrid2.setTypeface(hindlight);
        txtgrid5.setTypeface(hindlight);

        txtgrid1.setTextColor(getResources().getColor(idcolortexto));
        txtgrid2.setTextColor(getResources().getColor(idcolortexto));
        txtgrid5.setTextColor(getResources().getColor(idcolortexto));

        //Obtenemos el tamaño de la letra según la elección del usuario
        float tamletragenerado = LauncherUtils.getTextSize(tamletra, this);

        //Asignamos el tamaño generado a la letra
        txtgrid1.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamletragenerado);
        txtgrid2.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamletragenerado);
        txtgrid5.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamletragenerado);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (tts != null) {
            // Re-applies the saved locale when the user returns, so a language change made on
            // another screen takes effect without recreating the engine.
            tts.setLanguage(LauncherUtils.getSavedLocale(this));
        }
    }

    @Override
    public void onInit(int status) {
        LauncherUtils.applyTtsLanguage(this, status, tts);
    }

    //Probar si hay TTS
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == codigoPrueba) {
            // If the check fails, the installer is opened and tts stays null for the life of this
            // instance, because the check is started only from onCreate.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                //Lanzamos el TTS
                tts = new TextToSpeech(this, this);
            } else {
                //Instalamos el motor necesario
                Intent installIntent = new Intent();
                installIntent.setAction(
                        TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }
    }

    //Escoger launcher
    public ArrayList<String> getHomeLauncherPackages(final Context context)
    {
        // Holds one entry per resolved home activity, so a package with two home activities
        // appears twice.
        ArrayList<String> homes = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final List< ResolveInfo > infos =
                context.getPackageManager().queryIntentActivities(intent, 0);
        // With no matches the list is returned empty, and chooseLauncher then shows nothing.
        if (!infos.isEmpty())
        {
            for (final ResolveInfo info : infos) {
                homes.add(info.activityInfo.packageName);
            }
        }

        return homes;
    }

    /**
     * Shows a custom list of home apps, sized and coloured with the user's preferences. The
     * labels array holds display names, while the click handler uses the raw package names at
     * the same index.
     */
    protected void showLauncherChooser(final ArrayList<String> launcherPackages) {
        // labels, icon and launcherPackages share indexes: row i of the dialog describes package
        // i.
        final String[] labels = new String[launcherPackages.size()];
        final Drawable[] icon = new Drawable[launcherPackages.size()];

        for (int i = 0; i < launcherPackages.size(); ++i) {
            Drawable d;
            try
            {
                // The icon stays null when the package cannot be found.
                d = getPackageManager().getApplicationIcon(launcherPackages.get(i));
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                d = null;
            }
            icon[i] = d;

            final PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo;
            try {
                applicationInfo = pm.
                        getApplicationInfo(launcherPackages.get(i), 0);
            }
            catch (PackageManager.NameNotFoundException e) {
                applicationInfo = null;
            }
            // A package without readable application info is labelled "???".
            final String applicationName = (String) (applicationInfo != null ? pm.
                    getApplicationLabel(applicationInfo) : "???");


            labels[i] = applicationName;
        }

        final Dialog dialog = new Dialog(context);
        // The title feature must be requested before setContentView on the dialog.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_launcherchooser);
        dialog.setCancelable(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // dimAmount is written into the window's attribute object. Adding FLAG_DIM_BEHIND next
        // pushes the updated attributes to the window.
        params.dimAmount = 0.8f;

        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        SharedPreferences preferences = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int idcolorfondo = preferences.getInt("colorfondo", R.color.negro);
        int idcolortexto = preferences.getInt("colortexto", R.color.blanco);
        int tamletra = preferences.getInt("tamletra",1);

        Typeface hindlight = Typeface.createFromAsset(context.getAssets(),"fonts/Hind-Light.ttf");
        float tamletragenerado = LauncherUtils.getTextSize(tamletra, context);

        LinearLayout fondo =(LinearLayout) dialog.findViewById(R.id.fondo);
        fondo.setBackgroundResource(idcolorfondo);

        TextView txtchooser =(TextView) dialog.findViewById(R.id.texto);
        ListView list = (ListView) dialog.findViewById(R.id.gridviewchooser);
        View espacio = dialog.findViewById(R.id.espacio);
        View bandaseparadora = dialog.findViewById(R.id.bandaseparadora);

        txtchooser.setTypeface(hindlight);
        txtchooser.setTextColor(context.getResources().getColor(idcolortexto));
        txtchooser.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamletragenerado);
        espacio.setBackgroundColor(context.getResources().getColor(idcolortexto));
        bandaseparadora.setBackgroundColor(context.getResources().getColor(idcolortexto));
        // The adapter shows the parallel labels and icons; the click handler maps row i back to
        // launcherPackages.get(i).
        list.setAdapter(new LauncherChooserAdapter(context, labels, icon));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent localIntent = new Intent(Intent.ACTION_MAIN);
                localIntent.addCategory(Intent.CATEGORY_HOME);
                // Limits the home intent to the chosen package. If that package has no home
                // activity, resolveActivity returns null, nothing starts, and the dialog stays
                // open.
                localIntent.setPackage(launcherPackages.get(i).trim());
                PackageManager mPackageManager = getPackageManager();
                //here we are resolving the selected package
                ResolveInfo res = mPackageManager.resolveActivity(localIntent, 0);
                if (res != null) {
                    Intent startIntent = new Intent(localIntent);
                    startIntent.setClassName(
                            res.activityInfo.applicationInfo.packageName,
                            res.activityInfo.name);
                    startIntent.setAction(Intent.ACTION_MAIN);
                    startIntent.addCategory(Intent.CATEGORY_HOME);
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(startIntent);
                }
            }
        });
        // Same alpha-stripping as in the audio screen: for example 0xFFFFFFFF becomes "#FFFFFF",
        // used for a 1-pixel divider.
        String rgb = String.format("#%06X", 0xFFFFFF & getResources().getColor(idcolortexto));//Cogemos el valor en RGB
        list.setDivider(new ColorDrawable(Color.parseColor(rgb)));
        list.setDividerHeight(1);

        Button abrir =(Button) dialog.findViewById(R.id.botonsettings);
        abrir.setTypeface(hindlight);
        abrir.setTextColor(context.getResources().getColor(idcolortexto));
        abrir.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamletragenerado);
        abrir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is not handled in onActivityResult, so the result from system
                // settings is ignored.
                startActivityForResult(  new Intent(android.provider.Settings.ACTION_SETTINGS), 1);
            }
        });
        dialog.show();
    }

    public void chooseLauncher(Context context) {
        ArrayList<String> homes = getHomeLauncherPackages(context);
        // When no home app resolves, no dialog appears; the tap only gives its vibration.
        if (homes.size() > 0) {
            showLauncherChooser(homes);
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Double taps are left to the default handling by returning false.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Speech on touch-down happens only when the speech setting is on. The method returns true
        // in every case.
        if (LauncherUtils.isTextToSpeechEnabled(AjustesHLActivity.this)){
            final int x = (int)e.getX();
            final int y = (int)e.getY();
            // Labels are checked in the order 1, 2, 5. Speech is stopped before speaking, so a
            // newly touched label interrupts the one still being read.
            if (LauncherUtils.isViewTouched(txtgrid1, x, y) &&
                    auxid != txtgrid1.getId()) {
                auxid = txtgrid1.getId();
                if (tts != null) {
                    tts.stop();
                }
                LauncherUtils.speakText(tts, txtgrid1.getText().toString());
            } else if (LauncherUtils.isViewTouched(txtgrid2, x, y) &&
                    auxid != txtgrid2.getId()) {
                auxid = txtgrid2.getId();
                if (tts != null) {
                    tts.stop();
                }
                LauncherUtils.speakText(tts, txtgrid2.getText().toString());
            } else if (LauncherUtils.isViewTouched(txtgrid5, x, y) &&
                    auxid != txtgrid5.getId()) {
                auxid = txtgrid5.getId();
                if (tts != null) {
                    tts.stop();
                }
                LauncherUtils.speakText(tts, txtgrid5.getText().toString());
            } else if (!LauncherUtils.isViewTouched(txtgrid1, x, y) && !LauncherUtils.isViewTouched(txtgrid2, x, y) && !LauncherUtils.isViewTouched(txtgrid5, x, y)){
                if (tts != null) {
                    tts.stop();
                }
                auxid = -1;
            }
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // Same logic as onDown, but it uses e2, the current finger position, so labels are read as
        // the finger drags across them.
        if (LauncherUtils.isTextToSpeechEnabled(AjustesHLActivity.this)){
            final int x = (int)e2.getX();
            final int y = (int)e2.getY();
            if (LauncherUtils.isViewTouched(txtgrid1, x, y) &&
                    auxid != txtgrid1.getId()) {
                auxid = txtgrid1.getId();
                if (tts != null) {
                    tts.stop();
                }
                LauncherUtils.speakText(tts, txtgrid1.getText().toString());
            } else if (LauncherUtils.isViewTouched(txtgrid2, x, y) &&
                    auxid != txtgrid2.getId()) {
                auxid = txtgrid2.getId();
                if (tts != null) {
                    tts.stop();
                }
                LauncherUtils.speakText(tts, txtgrid2.getText().toString());
            } else if (LauncherUtils.isViewTouched(txtgrid5, x, y) &&
                    auxid != txtgrid5.getId()) {
                auxid = txtgrid5.getId();
                if (tts != null) {
                    tts.stop();
                }
                LauncherUtils.speakText(tts, txtgrid5.getText().toString());
            } else if (!LauncherUtils.isViewTouched(txtgrid1, x, y) && !LauncherUtils.isViewTouched(txtgrid2, x, y) && !LauncherUtils.isViewTouched(txtgrid5, x, y)){
                if (tts != null) {
                    tts.stop();
                }
                auxid = -1;
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tts != null) {
            tts.stop();
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    //Método llamado al presionar sobre los botones
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Hit tests use the whole row containers (rlop), not just the text views. Each row is
        // checked separately and the method returns false.
        final int x = (int)e.getX();
        final int y = (int)e.getY();
        if (LauncherUtils.isViewTouched(rlop1, x, y)) {
            LauncherUtils.vibrate(this, 50);
            try{
                // Any exception while starting the account screen is reported in a toast together
                // with its message.
                startActivity(new Intent(this,CuentaActivity.class));
            }catch (Exception ex){
                Toast.makeText(getApplicationContext(), getResources().
                        getText(R.string.errorentrarajusteslicencia) + ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
        if (LauncherUtils.isViewTouched(rlop2, x, y)) {
            LauncherUtils.vibrate(this, 50);
            // From KitKat on, the custom chooser is used. On older versions the code enables the
            // MaquetaActivity component, sends a home intent, and then returns the component to
            // its manifest default state. DONT_KILL_APP keeps this app running through both
            // changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                 chooseLauncher(this);
            }else{
                PackageManager pm = getApplicationContext().getPackageManager();
                ComponentName cn = new ComponentName(Objects.
                        requireNonNull(MaquetaActivity.class.getPackage()).getName(), MaquetaActivity.class.getName());
                pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                Intent selector = new Intent(Intent.ACTION_MAIN);
                selector.addCategory(Intent.CATEGORY_HOME);
                selector.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(selector);

                pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
            }
        }
        if (LauncherUtils.isViewTouched(rlop5, x, y)) {
            LauncherUtils.vibrate(this, 50);
            // The notification listener settings screen is opened by its action string.
            Intent intent =new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            startActivity(intent);
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Activity.onTouchEvent receives only touches that no child view consumed, and this is the
        // only way events reach the gesture detector.
        this.gestureDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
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
            // shutdown releases the speech engine; onPause and onStop only stop the current
            // utterance.
            tts.shutdown();
        }
    }
}
