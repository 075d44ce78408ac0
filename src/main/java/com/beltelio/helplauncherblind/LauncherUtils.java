/*
 * Static helpers for a home-screen app: they list launchable packages, open apps and calls, show
 * styled full-screen dialogs, drive text to speech, switch the app language, and read contacts and
 * accounts. Shared state lives in the private "LauncherPrefs" preferences file. Dialogs read a
 * background color, a text color (both stored as resource ids) and a size level that getTextSize
 * turns into a dimension. setAppLanguage writes the language code that getSavedLocale and
 * applyTtsLanguage later apply to the speech engine, and the favorites, the speech flag and the
 * SIM account info are written there too. The contact readers query ContactsContract once per
 * contact and keep only contacts whose first phone number is non-empty.
 */
package com.beltelio.helplauncherblind;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * All members are static and the class has no fields, so any state between calls lives in the
 * "LauncherPrefs" preferences file, the JVM default locale or the system content providers.
 */
public class LauncherUtils {

    /**
     * Maps a text size level to a dimension in pixels and picks one of two sets of dimension
     * resources by screen density. Levels 1, 3 and 4 each have their own dimension. Any other
     * value, including 2, 0 or a negative number, falls to the level-2 dimension. Example:
     * tamletra 3 reads sizeText_3_xxhdpi at a density of 3.0 and sizeText_3 at a density of 2.0.
     */
    public static float getTextSize(int tamletra, Context contexto) {
        //Init variable
        float textsize;

        //Get density
        DisplayMetrics metrics = contexto.getResources().getDisplayMetrics();
        double density = metrics.density;
        // Densities up to 2.9 use the plain set, and so does the narrow band strictly between 2.9
        // and 3 through the final else, so only densities of 3 and above use the xxhdpi set.
        if (density <= 2.9) //hdpi
        {
            if (tamletra == 1) {
                textsize = contexto.getResources().getDimension(R.dimen.sizeText_1);
            } else if (tamletra == 3) {
                textsize = contexto.getResources().getDimension(R.dimen.sizeText_3);
            } else if (tamletra == 4) {
                textsize = contexto.getResources().getDimension(R.dimen.sizeText_4);
            } else {
                textsize = contexto.getResources().getDimension(R.dimen.sizeText_2);
            }
        } else if (density >= 3) //xxhdpi
        {
            if (tamletra == 1) {
                textsize = contexto.getResources().getDimension(R.dimen.sizeText_1_xxhdpi);
            } else if (tamletra == 3) {
                textsize = contexto.getResources().getDimension(R.dimen.sizeText_3_xxhdpi);
            } else if (tamletra == 4) {
                textsize = contexto.getResources().getDimension(R.dimen.sizeText_4_xxhdpi);
            } else {
                textsize = contexto.getResources().getDimension(R.dimen.sizeText_2_xxhdpi);
            }

        } else {
            // This branch catches only densities above 2.9 and below 3, such as 2.95, and reads
            // the same plain dimensions as the first branch.
            if (tamletra == 1) {
                textsize = contexto.getResources().getDimension(R.dimen.sizeText_1);
            } else if (tamletra == 3) {
                textsize = contexto.getResources().getDimension(R.dimen.sizeText_3);
            } else if (tamletra == 4) {
                textsize = contexto.getResources().getDimension(R.dimen.sizeText_4);
            } else {
                textsize = contexto.getResources().getDimension(R.dimen.sizeText_2);
            }
        }
        //Return
        return textsize;
    }

    /**
     * Deduplicates in place through a HashSet. The same list is cleared, refilled and returned, so
     * the caller's reference sees the change and the original order is lost. Matching is exact and
     * case-sensitive, so "App" and "app" both survive, and an empty list comes back empty.
     */
    public static ArrayList<String> removeDuplicates(ArrayList<String> lista) {

        // Collect unique values in a set
        Set<String> set = new HashSet<String>();
        set.addAll(lista);

        // Clearing has to come after the set copied the values, because until they are added back
        // the set holds the only copy of the unique entries.
        lista.clear();
        lista.addAll(set);
        return lista;
    }

    /**
     * Builds one NamedItem per installed package that has a launch intent. Each item carries the
     * label as title, the package name as subtitle, the version name as summary, the version code
     * as level, and the app icon. With systemapps false, the only extra filter is that packages
     * whose versionName is null are skipped. The order follows getInstalledPackages.
     */
    public static ArrayList<NamedItem> getLaunchableApps(boolean systemapps, Context contexto) {
        ArrayList<NamedItem> listaapps = new ArrayList<NamedItem>();

        PackageManager m = contexto.getPackageManager();
        List<PackageInfo> packs = contexto.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (systemapps) {
                //Get all apps

                if (m.getLaunchIntentForPackage(p.packageName) != null)
                {
                    NamedItem objeto = new NamedItem();
                    objeto.setTitle(p.applicationInfo.loadLabel(contexto.getPackageManager()).toString());
                    objeto.setSubtitle(p.packageName);
                    objeto.setSummary(p.versionName);
                    // versionCode is the integer build number and is stored in the level field.
                    // The summary above can be null in this branch, because packages without a
                    // version name are not skipped here.
                    objeto.setLevel(p.versionCode);
                    objeto.setIcon(p.applicationInfo.loadIcon(contexto.getPackageManager()));
                    listaapps.add(objeto);
                }
            } else {
                //Get apps without system apps
                if (p.versionName == null) {
                    // Skipping before the launch-intent lookup means a package with no version
                    // name never reaches getLaunchIntentForPackage.
                    continue;
                }

                if (m.getLaunchIntentForPackage(p.packageName) != null)
                {
                    NamedItem objeto = new NamedItem();
                    objeto.setTitle(p.applicationInfo.loadLabel(contexto.getPackageManager()).toString());
                    objeto.setSubtitle(p.packageName);
                    objeto.setSummary(p.versionName);
                    objeto.setLevel(p.versionCode);
                    objeto.setIcon(p.applicationInfo.loadIcon(contexto.getPackageManager()));
                    listaapps.add(objeto);
                }

            }

        }

        return listaapps;
    }


    /**
     * Returns to MainActivity and closes the caller. CLEAR_TOP removes every activity above an
     * existing MainActivity in the task, and SINGLE_TOP makes that existing instance receive the
     * intent instead of a new one being created. finish then removes the calling activity itself.
     */
    public static void restartToMain(Activity activity) {
        //Instantiate intent
        Intent intenttomain = new Intent(activity.getBaseContext(), MainActivity.class);
        //Set flags
        intenttomain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        //Start activity
        activity.startActivity(intenttomain);
        //Destroy itself
        activity.finish();


    }


    /**
     * Sets the "textosvoz" flag that isTextToSpeechEnabled reads. commit writes synchronously, so
     * a read straight after sees true. disableTextToSpeech is the matching setter.
     */
    public static void enableTextToSpeech(Context contexto) {
        SharedPreferences.Editor editprefs = contexto.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit();
        editprefs.putBoolean("textosvoz", true);
        editprefs.commit();
    }

    /**
     * Runs one vibration of ms milliseconds through the system Vibrator service; the int widens to
     * the long that vibrate takes.
     */
    public static void vibrate(Context contexto, int ms) {
        Vibrator v = (Vibrator) contexto.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(ms);
    }

    /**
     * Sets the TTS voice to the saved locale. LANG_AVAILABLE and the country and variant results
     * above it are accepted; missing data or an unsupported language counts as unavailable.
     */
    public static void applyTtsLanguage(Context contexto, int status, TextToSpeech tts) {

        //Get saved locale
        Locale loc = getSavedLocale(contexto);
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.isLanguageAvailable(loc);
            if (result >= TextToSpeech.LANG_AVAILABLE) {
                tts.setLanguage(loc);
            } else {
                //Locale not available, warn unless it is spanish
                if (!loc.getLanguage().equalsIgnoreCase("spa")) {
                    // "spa" is the language that getSavedLocale returns for Spanish and for every
                    // fallback, so a missing Spanish voice never raises this toast, while any
                    // other unavailable language does.
                    Toast.makeText(contexto, contexto.getResources().getString(R.string.problemalecturavoz), Toast.LENGTH_LONG).show();
                }

            }
        } else if (status == TextToSpeech.ERROR) {
            // An ERROR status from engine start-up gets the same Spanish exemption. Any status
            // other than SUCCESS or ERROR does nothing at all.
            if (!loc.getLanguage().equalsIgnoreCase("spa")) {
                Toast.makeText(contexto, contexto.getResources().getString(R.string.problemalecturavoz), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Shows a full-screen dimmed dialog with the flag of one of six languages and previous/next
     * buttons. Each button press reads the JVM default language, steps one place in the fixed
     * order es, en, fr, de, it, pt with wrap-around, and calls setAppLanguage, which both changes
     * the default locale for the next press and saves the choice. Tapping the flag closes the
     * dialog, applies the saved locale to the speech engine and restarts to MainActivity so its
     * screens load again with the new configuration.
     */
    public static void showLanguageDialog(Context contexto, Activity activity, TextToSpeech tts) {
        final Dialog dialog = new Dialog(contexto, R.style.DialogTheme2);
        // requestFeature must run before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_idiomas);
        dialog.setCancelable(true);
        // The transparent window background lets the layout's own background show. dimAmount 0.8
        // together with FLAG_DIM_BEHIND darkens whatever lies behind the dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Loads the font from the app's assets on every call; a path that matches no asset makes
        // createFromAsset throw.
        Typeface font = Typeface.createFromAsset(contexto.getAssets(), "fonts/Hind-Light.ttf");

        //Get colors and style of the app
        SharedPreferences prefs = contexto.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int colorfondo = 0;
        int colortexto = 0;
        float sizetext = 0.0f;
        // The stored colors are resource ids, not ARGB values: they go to setBackgroundResource
        // and getColor, and the defaults are R.color ids themselves.
        colorfondo = prefs.getInt("colorfondo", R.color.negro);
        colortexto = prefs.getInt("colortexto", R.color.blanco);
        // Level 1 is used when no size was saved; getTextSize maps it to a dimension.
        int tamanoletra = prefs.getInt("tamletra", 1);
        //Get size
        sizetext = getTextSize(tamanoletra, contexto);

        //Set background to the dialog
        RelativeLayout fondodialog = (RelativeLayout) dialog.findViewById(R.id.fondo);
        fondodialog.setBackgroundResource(colorfondo);

        TextView txtlang = (TextView) dialog.findViewById(R.id.lang);
        txtlang.setTypeface(font);
        // This label always uses the white color resource, unlike the text below, which uses the
        // saved text color.
        txtlang.setTextColor(contexto.getResources().getColor(R.color.blanco));
        txtlang.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizetext);

        TextView txt = (TextView) dialog.findViewById(R.id.textoarriba);
        txt.setTypeface(font);
        txt.setTextColor(contexto.getResources().getColor(colortexto));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizetext);
        // Reading the string from resources picks the translation for whatever locale the
        // resources' configuration currently holds.
        txt.setText(contexto.getResources().getString(R.string.idioma)); //Set the correct language


        //Spanish,English,French,German,Italian,Portuguese
        final int lenguajes[] = {R.drawable.esp, R.drawable.eng, R.drawable.fra, R.drawable.ger, R.drawable.ita, R.drawable.ptg};
        // Both arrays follow the slots of getLanguageIndex: 0 es, 1 en, 2 fr, 3 de, 4 it, 5 pt.
        // Adding a language means extending both arrays, getLanguageIndex, the wrap limits 5 and 0
        // in the button handlers, the flag chain below and getSavedLocale.
        final String langcodes[] = {"es", "en", "fr", "de", "it", "pt"};


        //Get current default language and configuration locale
        String idiomavoz = java.util.Locale.getDefault().getLanguage();
        Locale lenguajeactual = contexto.getResources().getConfiguration().locale;

        final ImageView idioma = (ImageView) dialog.findViewById(R.id.imagenidioma);


        // The initial flag follows the JVM default language, not the configuration locale. A
        // language outside the six shows the English flag.
        if (idiomavoz.equalsIgnoreCase("en")) {
            idioma.setBackgroundResource(lenguajes[1]);
        } else if (idiomavoz.equalsIgnoreCase("pt")) {
            idioma.setBackgroundResource(lenguajes[5]);
        } else if (idiomavoz.equalsIgnoreCase("es")) {
            idioma.setBackgroundResource(lenguajes[0]);
        } else if (idiomavoz.equalsIgnoreCase("fr")) {
            idioma.setBackgroundResource(lenguajes[2]);

        } else if (idiomavoz.equalsIgnoreCase("it")) {
            idioma.setBackgroundResource(lenguajes[4]);
        } else if (idiomavoz.equalsIgnoreCase("de")) {
            idioma.setBackgroundResource(lenguajes[3]);
        } else {
            idioma.setBackgroundResource(lenguajes[1]);
        }


        // SUCCESS is passed directly, so applyTtsLanguage goes straight to checking whether the
        // saved locale is available on the engine it is given.
        idioma.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                applyTtsLanguage(v.getContext(), TextToSpeech.SUCCESS, tts);
                // The restart runs after the locale is applied, and restartToMain also finishes
                // the activity passed in here.
                restartToMain(activity);

            }
        });


        final Button btnsiguiente = dialog.findViewById(R.id.siguiente);
        final Button btnanterior = dialog.findViewById(R.id.anterior);


        btnanterior.setTextColor(contexto.getResources().getColor(R.color.blanco));
        btnanterior.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizetext);
        btnsiguiente.setTextColor(contexto.getResources().getColor(R.color.blanco));
        btnsiguiente.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizetext);

        btnsiguiente.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                //Get current lang and look the position to the next lang
                int pos = getLanguageIndex(java.util.Locale.getDefault().getLanguage());
                // setAppLanguage calls Locale.setDefault, so each press reads the language the
                // previous press set. Example: default "fr" gives index 2, next selects index 3
                // "de", and the following press starts from "de".
                if (pos < lenguajes.length) {
                    // Index 5 is the last slot, so next wraps around to Spanish at index 0.
                    if (pos == 5) {
                        idioma.setBackgroundResource(lenguajes[0]);
                        String loc = langcodes[0];
                        setAppLanguage(loc, arg0.getContext());


                    } else {
                        idioma.setBackgroundResource(lenguajes[pos + 1]);
                        String loc = langcodes[pos + 1];

                        setAppLanguage(loc, arg0.getContext());

                    }
                    //Set language in the item text
                    txt.setText(contexto.getResources().getString(R.string.idioma));
                }
            }
        }
        );


        btnanterior.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                //Get current lang and look the position to the previous lang
                int pos = getLanguageIndex(java.util.Locale.getDefault().getLanguage());
                // This is the same lookup as the next button. From "en" at index 1, previous
                // selects index 0 "es", and from index 0 it wraps to index 5 "pt".
                if (pos < lenguajes.length) {
                    if (pos == 0) {
                        idioma.setBackgroundResource(lenguajes[5]);
                        String loc = langcodes[5];
                        setAppLanguage(loc, arg0.getContext());


                    } else {
                        idioma.setBackgroundResource(lenguajes[pos - 1]);
                        String loc = langcodes[pos - 1];

                        setAppLanguage(loc, arg0.getContext());

                    }
                    //Set language in the item text
                    txt.setText(contexto.getResources().getString(R.string.idioma));
                }
            }
        });


        dialog.show();
    }

    /**
     * Gives the view the dotted_line background and restyles its stroke. The resource must be a
     * layer-list whose layer with id lineadiscontinua is a shape, or the casts throw
     * ClassCastException. color is a color resource id resolved through getColor. The stroke
     * values are pixels: 2 wide, 10 dash, 10 gap.
     */
    public static void applyDashedBorder(Context contexto, View v, int color) {

        v.setBackgroundResource(R.drawable.dotted_line);
        LayerDrawable background = (LayerDrawable) v.getBackground();
        GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(R.id.lineadiscontinua);
        shape.setStroke(2, contexto.getResources().getColor(color), 10, 10); // Values: Line width, Line color, Dash length, Gap between dashes

    }

    /**
     * Keeps up to four favorite packages in favapp0 to favapp3, most recently saved first. A
     * package already stored moves to slot 0, the entries ahead of it shift down one, and the
     * slots after it stay. A new package goes into slot 0, the rest shift down and slot 3's old
     * value is dropped. Example: A,B,C,D plus C gives C,A,B,D, and A,B,C,D plus E gives E,A,B,C.
     * Matching ignores case.
     */
    public static void saveFavoriteApp(Context contexto, String pkgname) {

        //Get app names in priority
        String app1 = contexto.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).getString("favapp0", "");
        String app2 = contexto.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).getString("favapp1", "");
        String app3 = contexto.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).getString("favapp2", "");
        String app4 = contexto.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).getString("favapp3", "");

        //Move the clicked app to the first favorite position
        if (app1.equalsIgnoreCase(pkgname) || app2.equalsIgnoreCase(pkgname) || app3.equalsIgnoreCase(pkgname) || app4.equalsIgnoreCase(pkgname)) {
            //Already first, do nothing
            if (app1.equalsIgnoreCase(pkgname)) {
                return;
            } else if (app2.equalsIgnoreCase(pkgname)) {
                //Priorities
                SharedPreferences.Editor editprefs = contexto.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit();
                editprefs.putString("favapp0", pkgname);
                // For a match in slot 1, only slot 0's package moves down; app3 and app4 are
                // written back to slots 2 and 3 unchanged.
                editprefs.putString("favapp1", app1);
                editprefs.putString("favapp2", app3);
                editprefs.putString("favapp3", app4);
                editprefs.commit();
            } else if (app3.equalsIgnoreCase(pkgname)) {
                //Priorities
                SharedPreferences.Editor editprefs = contexto.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit();
                editprefs.putString("favapp0", pkgname);
                editprefs.putString("favapp1", app1);
                editprefs.putString("favapp2", app2);
                editprefs.putString("favapp3", app4);
                editprefs.commit();
            } else if (app4.equalsIgnoreCase(pkgname)) {
                //Priorities
                SharedPreferences.Editor editprefs = contexto.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit();
                editprefs.putString("favapp0", pkgname);
                editprefs.putString("favapp1", app1);
                editprefs.putString("favapp2", app2);
                editprefs.putString("favapp3", app3);
                editprefs.commit();
            }

        } else {
            //Save in favapp0 and change priority others
            SharedPreferences.Editor editprefs = contexto.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit();
            // An unset slot reads as an empty string, so a first save into an empty store yields
            // the package followed by three empty slots.
            editprefs.putString("favapp0", pkgname);
            editprefs.putString("favapp1", app1);
            editprefs.putString("favapp2", app2);
            editprefs.putString("favapp3", app3);
            editprefs.commit();
        }
    }

    /**
     * Shows the dialog_wifiokono message layout with the saved colors and size, then closes it
     * after milisegundos on a java.util.Timer. The dialog is not returned, so unless the user
     * cancels it first, the timer is the only thing that dismisses it.
     */
    public static void showTimedMessageDialog(Context contexto, String mensaje, int milisegundos) {
        final Dialog dialog = new Dialog(contexto, R.style.DialogTheme2);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_wifiokono);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //Get font
        Typeface font = Typeface.createFromAsset(contexto.getAssets(), "fonts/Hind-Light.ttf");
        //Get colors and style of the app
        SharedPreferences prefs = contexto.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int colorfondo = 0;
        int colortexto = 0;
        float sizetext = 0.0f;
        colorfondo = prefs.getInt("colorfondo", R.color.negro);
        colortexto = prefs.getInt("colortexto", R.color.blanco);
        int tamanoletra = prefs.getInt("tamletra", 1);
        //Get size
        sizetext = getTextSize(tamanoletra, contexto);
        //Set background to the dialog
        LinearLayout fondodialog = (LinearLayout) dialog.findViewById(R.id.fondo);
        fondodialog.setBackgroundResource(colorfondo);
        //Set texts and texts colors
        TextView txt = (TextView) dialog.findViewById(R.id.wifitxt);
        txt.setTypeface(font);
        txt.setTextColor(contexto.getResources().getColor(colortexto));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizetext);
        //Set message
        txt.setText(mensaje);


        //Finally show dialog
        dialog.show();
        // The task runs on the Timer's own background thread. Cancelling the timer inside the task
        // lets that thread end once the task returns, instead of waiting for further tasks.
        final Timer temporizador = new Timer();
        temporizador.schedule(new TimerTask() {
            public void run() {
                dialog.dismiss();
                temporizador.cancel();
            }
        }, milisegundos);

    }


    /**
     * Works like showTimedMessageDialog but also finishes activityfinish when the delay ends.
     */
    public static void showTimedMessageDialogAndFinish(Context contexto, String mensaje, int milisegundos, Activity activityfinish) {

        final Dialog dialog = new Dialog(contexto, R.style.DialogTheme2);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_wifiokono);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //Get font
        Typeface font = Typeface.createFromAsset(contexto.getAssets(), "fonts/Hind-Light.ttf");
        //Get colors
        SharedPreferences prefs = contexto.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int colorfondo = 0;
        int colortexto = 0;
        float sizetext = 0.0f;
        colorfondo = prefs.getInt("colorfondo", R.color.negro);
        colortexto = prefs.getInt("colortexto", R.color.blanco);
        int tamanoletra = prefs.getInt("tamletra", 1);
        //Get size
        sizetext = getTextSize(tamanoletra, contexto);
        //Set background to the dialog
        LinearLayout fondodialog = dialog.findViewById(R.id.fondo);
        fondodialog.setBackgroundResource(colorfondo);
        //Set texts and texts colors
        TextView txt = dialog.findViewById(R.id.wifitxt);
        txt.setTypeface(font);
        txt.setTextColor(contexto.getResources().getColor(colortexto));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizetext);
        //Set message
        txt.setText(mensaje);


        //Finally show dialog
        dialog.show();
        final Timer temporizador = new Timer();
        temporizador.schedule(new TimerTask() {
            public void run() {
                dialog.dismiss();
                temporizador.cancel();
                // finish comes after dismiss, and both run on the timer thread, not the main
                // thread.
                activityfinish.finish();
            }
        }, milisegundos);

    }

    /**
     * Shows the dialog_problemasim layout with two messages and an accept button that only
     * dismisses it. Background color, text color and size come from the saved preferences.
     */
    public static void showProblemDialog(Context contexto, String mensaje, int colortexto, String mensaje2) {

        final Dialog dialog = new Dialog(contexto, R.style.DialogTheme2);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_problemasim);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //Typefont
        Typeface font = Typeface.createFromAsset(contexto.getAssets(), "fonts/Hind-Light.ttf");
        //Get colors and style of the app
        SharedPreferences prefs = contexto.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int colorfondo = 0;
        int colorfuente = 0;
        colorfondo = prefs.getInt("colorfondo", R.color.negro);
        colorfuente = prefs.getInt("colortexto", R.color.blanco);
        //Get font size
        int tamanoletra = 1;
        tamanoletra = prefs.getInt("tamletra", 1);
        //Get background
        LinearLayout fondo = dialog.findViewById(R.id.recipiente);
        fondo.setBackgroundResource(colorfondo);
        //Get text size
        float sizetext = getTextSize(tamanoletra, contexto);
        //Get the fields and set colors
        TextView problematxt = dialog.findViewById(R.id.problematxt);
        TextView problematxt2 = dialog.findViewById(R.id.problematxt2);
        Button aceptar = dialog.findViewById(R.id.aceptarproblema);
        View espacio = dialog.findViewById(R.id.espacio);
        //Set font
        problematxt.setTypeface(font);
        problematxt2.setTypeface(font);
        aceptar.setTypeface(font);
        //Set colors
        problematxt.setTextColor(contexto.getResources().getColor(colorfuente));
        problematxt2.setTextColor(contexto.getResources().getColor(colorfuente));
        aceptar.setTextColor(contexto.getResources().getColor(colorfuente));
        // The separator view takes the same color as the text.
        espacio.setBackgroundColor(contexto.getResources().getColor(colorfuente));
        //Set size
        problematxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizetext);
        problematxt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizetext);
        aceptar.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizetext);
        //Set texts
        problematxt.setText(mensaje);
        problematxt2.setText(mensaje2);
        //Aceptar event
        aceptar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Shows a two-message dialog with yes and no buttons. No only dismisses the dialog; yes opens
     * this app's store page and records vecesvotar as 4.
     */
    public static void showVoteDialog(Context contexto, String mensaje, String mensaje2) {

        final Dialog dialog = new Dialog(contexto, R.style.DialogTheme2);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_votar);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //Typefont
        Typeface font = Typeface.createFromAsset(contexto.getAssets(), "fonts/Hind-Light.ttf");
        //Get colors and style of the app
        SharedPreferences prefs = contexto.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int colorfondo = 0;
        int colorfuente = 0;
        colorfondo = prefs.getInt("colorfondo", R.color.negro);
        colorfuente = prefs.getInt("colortexto", R.color.blanco);
        //Get font size
        int tamanoletra = prefs.getInt("tamletra", 1);
        //Get background
        LinearLayout fondo = dialog.findViewById(R.id.recipiente);
        fondo.setBackgroundResource(colorfondo);
        //Get text size
        float sizetext = getTextSize(tamanoletra, contexto);
        //Get the fields and set colors
        TextView votartxt = dialog.findViewById(R.id.wifitxt);
        TextView mensaje_votar = dialog.findViewById(R.id.wifitxt2);
        Button sivoto = dialog.findViewById(R.id.sivoto);
        Button novoto = dialog.findViewById(R.id.novoto);
        //Set font
        votartxt.setTypeface(font);
        mensaje_votar.setTypeface(font);
        sivoto.setTypeface(font);
        novoto.setTypeface(font);
        //Set colors
        votartxt.setTextColor(contexto.getResources().getColor(colorfuente));
        mensaje_votar.setTextColor(contexto.getResources().getColor(colorfuente));
        sivoto.setTextColor(contexto.getResources().getColor(colorfuente));
        novoto.setTextColor(contexto.getResources().getColor(colorfuente));
        //Set size
        votartxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizetext);
        mensaje_votar.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizetext);
        sivoto.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizetext);
        novoto.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizetext);
        //Set texts
        votartxt.setText(mensaje);
        mensaje_votar.setText(mensaje2);
        //No vote event
        novoto.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //Si vote event
        sivoto.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                final String appPackageName = v.getContext().getPackageName();
                try {
                    // The market scheme is tried first; ActivityNotFoundException means no
                    // installed app handles it, so the web page URL is opened instead.
                    v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                } finally {
                    //Anyway, set the vote counter to four
                    SharedPreferences.Editor editprefs = contexto.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit();
                    // finally runs whichever intent was used. If the web fallback also throws, the
                    // value is still written, but the exception leaves onClick before dismiss is
                    // reached.
                    editprefs.putInt("vecesvotar", 4);
                    editprefs.commit();
                }

                dialog.dismiss();
            }
        });
        //Show dialog
        dialog.show();

    }

    /**
     * QUEUE_FLUSH drops whatever is queued or playing and starts this text; speakTextQueued uses
     * QUEUE_ADD to append instead. Any exception from speak is logged under the TTS tag and not
     * rethrown.
     */
    public static void speakText(TextToSpeech tts, String mensaje) {
        try {
            tts.speak(mensaje, TextToSpeech.QUEUE_FLUSH, null);
        } catch (Exception e) {
            Log.e("TTS", e.getMessage());
        }
    }

    /**
     * Starts the activity for the intent; when no app on the device can open it, the noabrirapp
     * message is shown instead.
     */
    public static void startActivityOrToast(Context contexto, Intent intent) {
        try {
            // Only ActivityNotFoundException is caught. Starting from a non-Activity context still
            // needs FLAG_ACTIVITY_NEW_TASK on the intent, and this method does not add it.
            contexto.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(contexto, contexto.getResources().getString(R.string.noabrirapp), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null or empty package, or one without a launch intent (not installed), only shows a toast.
     */
    public static void launchApp(String pkgname, Context contexto) {
        //Get package name and the correct app to launch
        if (pkgname == null || pkgname.equalsIgnoreCase("")) {
            Toast.makeText(contexto, contexto.getResources().getString(R.string.noabrirapp), Toast.LENGTH_LONG).show();
        } else {
            // getLaunchIntentForPackage returns the package's main launcher entry. A name made
            // only of spaces passes the empty check above and ends here with no intent found.
            Intent i = contexto.getPackageManager().getLaunchIntentForPackage(pkgname);
            if (i == null) {
                Toast.makeText(contexto, contexto.getResources().getString(R.string.noabrirapp), Toast.LENGTH_LONG).show();
            } else {
                contexto.startActivity(i);
            }
        }
    }

    /**
     * Serialises the DOM with indentation into memory, then writes it to contactosHL.xml in the
     * app's private files directory, replacing any earlier file. Transformer errors are thrown to
     * the caller, while a write failure returns false.
     */
    public static boolean saveContactsXml(Context contexto, Document elementos) throws TransformerException {

        //Create instance of the transformer to write to a string
        TransformerFactory factoria = TransformerFactory.newInstance();
        Transformer transformer = factoria.newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        //Use a string writer to write Xml
        StreamResult io = new StreamResult(new StringWriter());
        DOMSource domSource = new DOMSource(elementos);
        //Transform and parse
        transformer.transform(domSource, io);
        // The writer of a StreamResult built on a StringWriter is that same StringWriter, so
        // toString gives the whole XML text.
        String salida = io.getWriter().toString();

        //Write the file to the filesystem of Android
        String archivo = "contactosHL.xml";
        if (saveToInternalFile(contexto, salida, archivo)) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Checks whether a screen point falls inside the view. Only TextView, EditText, Button,
     * RelativeLayout and LinearLayout are tested, and any other view type returns false. EditText
     * and Button are TextViews, so for them the later branch repeats the same test with the same
     * result.
     */
    public static boolean isViewTouched(View view, int rawX, int rawY) {
        //Check casting
        boolean touched = false;
        if (view instanceof TextView) {
            TextView txt = (TextView) view;
            int[] location = new int[2];
            // getLocationOnScreen gives the top-left corner in screen coordinates, so rawX and
            // rawY must be screen coordinates too, not coordinates inside the view.
            txt.getLocationOnScreen(location);
            touched = LauncherUtils.isPointInView(txt, location[0], location[1], rawX, rawY);
        }
        if (view instanceof EditText) {
            EditText txt = (EditText) view;
            int[] location = new int[2];
            txt.getLocationOnScreen(location);
            touched = LauncherUtils.isPointInView(txt, location[0], location[1], rawX, rawY);
        }
        if (view instanceof Button) {
            Button txt = (Button) view;
            int[] location = new int[2];
            txt.getLocationOnScreen(location);
            touched = LauncherUtils.isPointInView(txt, location[0], location[1], rawX, rawY);
        }
        if (view instanceof RelativeLayout) {
            RelativeLayout txt = (RelativeLayout) view;
            int[] location = new int[2];
            txt.getLocationOnScreen(location);
            touched = LauncherUtils.isPointInView(txt, location[0], location[1], rawX, rawY);
        }
        if (view instanceof LinearLayout) {
            LinearLayout txt = (LinearLayout) view;
            int[] location = new int[2];
            txt.getLocationOnScreen(location);
            touched = LauncherUtils.isPointInView(txt, location[0], location[1], rawX, rawY);
        }
        //Return value
        return touched;

    }

    /**
     * Builds the view's bounds from its top-left (x, y) and its current width and height.
     * Rect.contains counts the left and top edges but not the right and bottom ones. Example: at
     * (100, 200) with size 50 by 40, the point (149, 239) is inside and (150, 200) is not. A view
     * with width or height 0, such as one not yet laid out, never contains a point.
     */
    public static boolean isPointInView(View view, int x, int y, int px, int py) {
        return new Rect(x, y, x + view.getWidth(), y
                + view.getHeight()).contains(px, py);
    }


    /**
     * Accepts a local part of letters, digits, underscore, hyphen and plus, optionally followed by
     * dot-separated groups without plus; then an @; then a first domain label that may hold
     * hyphens; then optional dot labels without hyphens; then a last label of at least two
     * letters. A domain with no dot, or with a one-letter last label, fails. A null target throws
     * from matcher.
     */
    public static boolean isValidEmail(String target) {

        //Regexp expression
        String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        //Compile
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        //Create matcher
        Matcher matcher = pattern.matcher(target);
        //Return
        return matcher.matches();

    }

    /**
     * Parses both strings as yyyy-MM-dd in the default time zone and compares calendar year and
     * day of year. Any parse failure returns true. DateFormat.parse reads from the start and
     * ignores trailing text, so a string with a time after the date compares by its date part.
     * Parsing is lenient by default, so an out-of-range day rolls into the next month instead of
     * failing.
     */
    public static boolean isSameDay(String fecha1, String fecha2) {
        //Comparing dates and return boolean value, true if is same day
        // Parse dates
        SimpleDateFormat formd = new SimpleDateFormat("yyyy-MM-dd");
        Date newdate = null;
        Date olddate = null;
        try {
            newdate = formd.parse(fecha1);
            olddate = formd.parse(fecha2);
        } catch (ParseException e) {
            e.printStackTrace();
            return true; //Problem decides same day
        }

        //Compare with calendar
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(newdate);
        cal2.setTime(olddate);

        // Day of year alone would match the same day in different years, which is why the year is
        // compared too.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);

    }

    /**
     * Builds the same styled message dialog as the timed variants but without a timer. The dialog
     * is returned, and closing it is left to the caller.
     */
    public static Dialog showMessageDialog(Context contexto, String mensaje) {

        final Dialog dialog = new Dialog(contexto, R.style.DialogTheme2);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_wifiokono);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //Get colors and style of the app
        SharedPreferences prefs = contexto.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int colorfondo = 0;
        int colortexto = 0;
        float sizetext = 0.0f;
        colorfondo = prefs.getInt("colorfondo", R.color.negro);
        colortexto = prefs.getInt("colortexto", R.color.blanco);
        int tamanoletra = prefs.getInt("tamletra", 1);
        //Get size
        sizetext = getTextSize(tamanoletra, contexto);
        LinearLayout fondodialog = (LinearLayout) dialog.findViewById(R.id.fondo);
        fondodialog.setBackgroundResource(colorfondo);

        //Get font
        Typeface font = Typeface.createFromAsset(contexto.getAssets(), "fonts/Hind-Light.ttf");
        //Set Message
        TextView txt = (TextView) dialog.findViewById(R.id.wifitxt);
        txt.setTypeface(font);
        txt.setTextColor(contexto.getResources().getColor(colortexto));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizetext);
        //Set message
        txt.setText(mensaje);

        //Finally show dialog
        dialog.show();

        return dialog;

    }

    /**
     * Returns the ids of contacts whose first raw contact belongs to an account type containing
     * "SIM" or "sim". It starts from getAllContacts, so only contacts with a usable first phone
     * are checked, and it runs one raw-contact query per contact. Any exception stops the loop,
     * and the ids gathered so far are returned.
     */
    public static ArrayList<String> getSimContactIds(Context contexto) {
        //ArrayList to store ids
        ArrayList<String> simcontactids = new ArrayList<String>();
        try {
            //Reference to all contacts
            ArrayList<Contact> todosloscontactos = getAllContacts(contexto);
            //Loop for all contacts
            for (int c = 0; c < todosloscontactos.size(); c++) {
                ContentResolver cr = contexto.getContentResolver();
                String[] projection = new String[]{
                        ContactsContract.RawContacts._ID,
                        ContactsContract.RawContacts.ACCOUNT_TYPE,
                        ContactsContract.RawContacts.ACCOUNT_NAME};
                String selection = ContactsContract.RawContacts.CONTACT_ID + "=?";
                String[] selectionArgs = new String[]{String.valueOf(todosloscontactos.get(c).getId())};
                Cursor c1 = cr.query(ContactsContract.RawContacts.CONTENT_URI, projection,
                        selection, selectionArgs, null);
                // Only the first raw contact row is read, so a contact joined from a SIM raw
                // contact and another account counts only when the SIM row comes first. Only those
                // two spellings match, so "Sim" would not.
                if (c1.moveToFirst()) {
                    String acc = c1.getString(c1.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));
                    if (acc != null && (acc.contains("SIM") || acc.contains("sim"))) {
                        simcontactids.add(todosloscontactos.get(c).getId());
                    }
                }
                c1.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return simcontactids;
    }

    public static ArrayList<String> removeEmptyStrings(ArrayList<String> listastr) {
        //Remove null entries first
        listastr.removeAll(Collections.singleton(null));
        // removeAll with a singleton null removes every null, not just the first one. After that,
        // entries that are empty after trim are removed, in place, and the same list is returned.
        // Example: a, " ", "", b loses index 1, then the "" that shifted into index 1, leaving a,
        // b.
        if (listastr != null && listastr.size() > 0) {
            for (int e = 0; e < listastr.size(); e++) {
                if (listastr.get(e).trim().equalsIgnoreCase("")) {
                    listastr.remove(e);
                    // The decrement makes the loop re-check the index that the removal just
                    // refilled.
                    e--;
                }
            }
        }
        //Return
        return listastr;


    }

    /**
     * Applies the same filtering as getLaunchableApps but builds ContactItem entries, each
     * starting unselected.
     */
    public static ArrayList<ContactItem> getLaunchableAppsSelectable(boolean systemapps, Context contexto) {
        ArrayList<ContactItem> listaapps = new ArrayList<ContactItem>();

        PackageManager m = contexto.getPackageManager();
        List<PackageInfo> packs = contexto.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (systemapps) {
                //Get all apps

                if (m.getLaunchIntentForPackage(p.packageName) != null)
                {
                    ContactItem objeto = new ContactItem();
                    objeto.setTitle(p.applicationInfo.loadLabel(contexto.getPackageManager()).toString());
                    objeto.setSubtitle(p.packageName);
                    objeto.setSummary(p.versionName);
                    objeto.setLevel(p.versionCode);
                    objeto.setIcon(p.applicationInfo.loadIcon(contexto.getPackageManager()));
                    objeto.setSelected(false);
                    listaapps.add(objeto);
                }
            } else {
                //Get apps without system apps
                if (p.versionName == null) {
                    continue;
                }

                if (m.getLaunchIntentForPackage(p.packageName) != null)
                {
                    ContactItem objeto = new ContactItem();
                    objeto.setTitle(p.applicationInfo.loadLabel(contexto.getPackageManager()).toString());
                    objeto.setSubtitle(p.packageName);
                    objeto.setSummary(p.versionName);
                    objeto.setLevel(p.versionCode);
                    objeto.setIcon(p.applicationInfo.loadIcon(contexto.getPackageManager()));
                    objeto.setSelected(false);
                    listaapps.add(objeto);
                }

            }

        }

        //Return array
        return listaapps;
    }

    /**
     * Works like applyDashedBorder with a stroke 20 pixels wide; the dash and gap stay at 10
     * pixels.
     */
    public static void applyThickDashedBorder(Context contexto, View v, int color) {

        v.setBackgroundResource(R.drawable.dotted_line);
        LayerDrawable background = (LayerDrawable) v.getBackground();
        GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(R.id.lineadiscontinua);
        shape.setStroke(20, contexto.getResources().getColor(color), 10, 10); // Values: Line width, Line color, Dash length, Gap between dashes

    }

    /**
     * QUEUE_ADD appends after anything already queued, so successive calls are spoken in order.
     */
    public static void speakTextQueued(TextToSpeech tts, String mensaje) {
        try {
            tts.speak(mensaje, TextToSpeech.QUEUE_ADD, null);
        } catch (Exception e) {
            Log.e("TTS", e.getMessage());
        }
    }

    /**
     * Writes content to fileName inside the app's private files directory, replacing the file
     * because append is false. String.getBytes uses the platform default charset, which is UTF-8
     * on Android. Returns false when the file cannot be opened or written.
     */
    public static boolean saveToInternalFile(Context context, String content, String fileName) {
        //Prepare
        File file = new File(context.getFilesDir(), fileName);
        try {
            //Now write
            FileOutputStream fileOutputStream = new FileOutputStream(file, false);
            //Write the bytes in file
            fileOutputStream.write(content.getBytes());
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;

        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so its catch has to stay before
            // the IOException catch for the code to compile.
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Checks the path exactly as given; a relative name is resolved against the process working
     * directory, not getFilesDir.
     */
    public static boolean fileExists(String nomarchivo) {

        File ficheroconf = new File(nomarchivo);
        if (ficheroconf.exists()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * The package info is fetched only for its exception: NameNotFoundException means the package
     * is not installed. checkPackageExists performs the same check.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        //Get package manager version
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Clearing the flag makes isTextToSpeechEnabled return false, the same as when nothing was
     * ever saved.
     */
    public static void disableTextToSpeech(Context contexto) {
        SharedPreferences.Editor editprefs = contexto.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit();
        editprefs.putBoolean("textosvoz", false);
        editprefs.commit();

    }

    /**
     * Uses the dotted drawable, which must be a DrawableContainer such as a selector whose first
     * child is a shape. The stroke is 7 pixels wide with a 15-pixel dash and a 6-pixel gap.
     */
    public static void applyDottedBorder(Context contexto, View v, int color) {


        v.setBackgroundResource(R.drawable.dotted);


        // The shape is taken from the container's constant state, so the stroke change lands on
        // the child held there rather than on a mutated copy.
        GradientDrawable shape = (GradientDrawable) ((DrawableContainer.DrawableContainerState) v.getBackground().getConstantState()).getChildren()[0];
        shape.setStroke(7, contexto.getResources().getColor(color), 15, 6); // Values: Line width, Line color, Dash length, Gap between dashes

    }


    /**
     * Works like showTimedMessageDialog with a fixed delay of 2000 ms.
     */
    public static void showAutoDismissDialog(Context contexto, String mensaje) {

        final Dialog dialog = new Dialog(contexto, R.style.DialogTheme2);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_wifiokono);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //Get font
        Typeface font = Typeface.createFromAsset(contexto.getAssets(), "fonts/Hind-Light.ttf");
        //Get colors and style of the app
        SharedPreferences prefs = contexto.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int colorfondo = 0;
        int colortexto = 0;
        float sizetext = 0.0f;
        colorfondo = prefs.getInt("colorfondo", R.color.negro);
        colortexto = prefs.getInt("colortexto", R.color.blanco);
        int tamanoletra = prefs.getInt("tamletra", 1);
        //Get size
        sizetext = getTextSize(tamanoletra, contexto);
        //Set background to the dialog
        LinearLayout fondodialog = (LinearLayout) dialog.findViewById(R.id.fondo);
        fondodialog.setBackgroundResource(colorfondo);
        //Set texts and texts colors
        TextView txt = (TextView) dialog.findViewById(R.id.wifitxt);
        txt.setTypeface(font);
        txt.setTextColor(contexto.getResources().getColor(colortexto));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizetext);
        //Set message
        txt.setText(mensaje);


        //Finally show dialog
        dialog.show();
        final Timer temporizador = new Timer();
        temporizador.schedule(new TimerTask() {
            public void run() {
                dialog.dismiss();
                temporizador.cancel();

            }
        }, 2000);

    }

    /**
     * File.length returns 0 both for an empty file and for one that does not exist, so a missing
     * path returns false.
     */
    public static boolean isFileNonEmpty(String nomarchivo) {
        File ficheroconf = new File(nomarchivo);
        if (ficheroconf.length() == 0) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Performs the same check as isPackageInstalled, with protected visibility.
     */
    protected static boolean checkPackageExists(String packagename, Context contexto) {
        //Prepare
        PackageManager pckmanager = contexto.getPackageManager();
        try {
            pckmanager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Maps a language code to its slot in the flag and code arrays of showLanguageDialog. Matching
     * ignores case, and any other code, including a full tag such as en_US, maps to 0, which is
     * Spanish.
     */
    public static int getLanguageIndex(String locale) {
        int idxlenguaje = 0;
        if (locale.equalsIgnoreCase("en")) {
            idxlenguaje = 1;
        } else if (locale.equalsIgnoreCase("pt")) {
            idxlenguaje = 5;
        } else if (locale.equalsIgnoreCase("es")) {
            idxlenguaje = 0;
        } else if (locale.equalsIgnoreCase("fr")) {
            idxlenguaje = 2;

        } else if (locale.equalsIgnoreCase("it")) {
            idxlenguaje = 4;
        } else if (locale.equalsIgnoreCase("de")) {
            idxlenguaje = 3;
        } else {
            idxlenguaje = 0;
        }


        return idxlenguaje;
    }

    /**
     * Builds a language-only Locale, makes it the JVM default, pushes it into c's resources, and
     * saves the code under "lenguaje" for getSavedLocale to read later.
     */
    public static void setAppLanguage(String locale, Context c) {

        //Apply the locale
        Locale localeloaded = new Locale(locale);
        // Locale.setDefault affects the whole process, so the next getLanguageIndex lookup in
        // showLanguageDialog and any later default-locale formatting see the new language.
        Locale.setDefault(localeloaded);
        Configuration configuration = new Configuration();
        configuration.locale = localeloaded;
        c.getResources().updateConfiguration(configuration, c.getResources().getDisplayMetrics());


        //Save to preference
        SharedPreferences.Editor editprefs2 = c.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit();
        editprefs2.putString("lenguaje", locale);
        editprefs2.commit();


    }

    /**
     * Returns false when the flag was never written.
     */
    public static boolean isTextToSpeechEnabled(Context contexto) {

        return contexto.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).getBoolean("textosvoz", false);

    }

    /**
     * Returns true only when the stored "accountlicencia" value equals one entry of the
     * ';'-separated list exactly, case included. A null or blank list returns false. Example: list
     * "x;y" with stored "y" gives true. ";;;" is not blank, but split drops trailing empty strings
     * and yields an empty array, so the length check sends it to false.
     */
    public static boolean isAccountLicensed(Context contexto, String listausuarios) {
        //Get stored email account to compare
        String cuenta = contexto.getSharedPreferences("LauncherPrefs", 0).getString("accountlicencia", "");
        //By default return false
        boolean valido = false;
        //Address check
        if (listausuarios == null || listausuarios.trim().equalsIgnoreCase("")) {
            return false; //Email not found, return false
        } else {
            //Split if found ;
            String[] cuentas = listausuarios.split(";");
            if (cuentas.length > 0) {
                List<String> listacuentas = Arrays.asList(cuentas);
                if (listacuentas.contains(cuenta)) {
                    valido = true;
                }
            }
        } //Endelse not null
        //Return value
        return valido;
    }

    /**
     * Turns the saved "lenguaje" code into a Locale for text to speech. The five codes other than
     * es give language-only locales. es, a missing value, an unknown code and any exception all
     * give the three-letter Spanish locale with country ESP. Because the list is checked before
     * the switch, its default branch is never reached. The list test is case-sensitive, so "EN"
     * falls to Spanish.
     */
    public static Locale getSavedLocale(Context contexto) {

        Locale configlocale = null;

        try {
            //Get preferences
            SharedPreferences preflenguage = contexto.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
            //Get preference
            String lenguajedetectado = preflenguage.getString("lenguaje", "none");
            if (!lenguajedetectado.equalsIgnoreCase("none")) {
                //Get locale codes
                final String langcodes[] = {"es", "en", "fr", "de", "it", "pt"};
                List<String> codes = new ArrayList<String>(Arrays.asList(langcodes));
                //Find locale in code
                if (codes.contains(lenguajedetectado)) {
                    switch (lenguajedetectado) {

                        case "en":
                            configlocale = new Locale("en");
                            break;
                        case "pt":
                            configlocale = new Locale("pt");
                            break;
                        case "es":
                            // The speech engine receives the three-letter code here, and "spa" is
                            // exactly the language that applyTtsLanguage exempts from its warning.
                            configlocale = new Locale("spa", "ESP"); //Spanish locale for text to speech
                            break;
                        case "fr":
                            configlocale = new Locale("fr");
                            break;
                        case "it":
                            configlocale = new Locale("it");
                            break;
                        case "de":
                            configlocale = new Locale("de");
                            break;
                        default:
                            break;

                    }
                }//Endif found
                else {
                    //Not found, change to spanish
                    configlocale = new Locale("spa", "ESP");

                }
            }//Endif language saved
            else {
                //Change to spanish
                configlocale = new Locale("spa", "ESP");


            }
        } catch (Exception e) {
            Log.e("LocaleTextosVoz", e.getMessage());
            configlocale = new Locale("spa", "ESP");
        }


        return configlocale;
    }

    /**
     * Places the call directly with ACTION_CALL, which needs the CALL_PHONE permission. If that
     * permission is missing or no app handles the intent, the exception is caught, a toast is
     * shown and false is returned.
     */
    public static boolean makePhoneCall(Context contexto, String numerotlf) {
        try {
            // Uri.fromParts encodes the number, so characters such as # are escaped instead of
            // ending the URI.
            Intent i = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", numerotlf, null));
            contexto.startActivity(i);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(contexto, contexto.getResources().getString(R.string.noabrirapp), Toast.LENGTH_LONG).show();
            return false;
        }

    }

    /**
     * Looks up one contact by _ID and returns it in a list with name, phones, emails with their
     * types, postal addresses and photo URI. Emails and addresses are read only when the contact
     * reports a phone number. The contact is returned only when its first phone is non-null and
     * non-empty; otherwise, or when the id matches nothing, the list is empty.
     */
    public static ArrayList<Contact> getContactsById(Context contexto, String idcontacto) {
        ContentResolver cr = contexto.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null,
                ContactsContract.Contacts._ID + " = ?",
                new String[]{idcontacto},
                null);
        ArrayList<Contact> listacontactos = new ArrayList<Contact>();
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {

                Contact objetocontacto = new Contact();
                String contactokey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                objetocontacto.setId(contactokey);
                String name = cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                objetocontacto.setName(name);
                String path = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

                // HAS_PHONE_NUMBER comes back as the text "0" or "1", and parsing it decides
                // whether the per-kind queries run.
                if (Integer.parseInt(cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{contactokey}, null);
                    //Phones are stored here
                    ArrayList<String> arrayphones = new ArrayList<String>();
                    //Now loop till get all phones as key data1
                    while (pCur.moveToNext()) {
                        String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        //Save in string array
                        arrayphones.add(phoneNo);

                    }
                    //Finally add the array to contact object
                    objetocontacto.setPhones(arrayphones);
                    pCur.close();

                    //Get emails
                    Cursor emails = cr.query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                            new String[]{contactokey}, null);

                    ArrayList<String> myemails = new ArrayList<String>();
                    ArrayList<String> myemailtypes = new ArrayList<String>();
                    while (emails.moveToNext()) {
                        // Read each email address with its type
                        String email = emails.getString(
                                emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        String emailType = emails.getString(
                                emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));

                        myemails.add(email);
                        // Each type is kept in a second list at the same index as its address, so
                        // the two lists have to be read together.
                        myemailtypes.add(emailType);

                    }
                    //Store in contacts object
                    objetocontacto.setEmails(myemails);
                    objetocontacto.setEmailTypes(myemailtypes);

                    emails.close();

                    //Get postal addresses
                    ArrayList<String> postaladdress = new ArrayList<String>();
                    Cursor postals = cr.query(
                            ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?",
                            new String[]{contactokey}, null);
                    while (postals.moveToNext()) {
                        //Data stored here
                        String pdata = postals.getString(postals.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA1));
                        postaladdress.add(pdata); //Add to the list and go to next

                    }
                    //Store in objet
                    objetocontacto.setAddresses(postaladdress);
                    //Finally close cursor
                    postals.close();


                }

                if (path != null)
                {
                    objetocontacto.setImageUri(path);
                }

                // Only the first phone is checked, so a contact whose first number is empty is
                // dropped even if later numbers are filled.
                if ((objetocontacto.getPhones() == null) || (objetocontacto.getPhones().size() == 0) ||
                        (objetocontacto.getPhones().get(0) == null) || (objetocontacto.getPhones().get(0).equalsIgnoreCase("")))
                {

                } else
                {
                    //Now add to array list
                    listacontactos.add(objetocontacto);
                }
            }


        }
        cur.close();
        return listacontactos;
    }

    /**
     * Finds the first raw contact whose account type contains "sim" or "SIM" and saves its account
     * type and name as "typesim" and "namesim". With no such row, both are saved as empty strings.
     */
    public static void saveSimAccountInfo(Context contexto) {
        ContentResolver cr = contexto.getContentResolver();
        String[] projection = new String[]{
                ContactsContract.RawContacts._ID,
                ContactsContract.RawContacts.ACCOUNT_TYPE,
                ContactsContract.RawContacts.ACCOUNT_NAME};
        // The selection excludes two account types written as SQL literals. Because comparing NULL
        // with <> is never true in SQL, rows with no account type are excluded as well, so type is
        // never null in the loop.
        String selection = ContactsContract.RawContacts.ACCOUNT_TYPE + " <> 'com.anddroid.contacts.sim' ";
        selection += " AND ";
        selection += ContactsContract.RawContacts.ACCOUNT_TYPE + " <> 'com.google' ";
        String[] selectionArgs = null;
        Cursor c1 = cr.query(ContactsContract.RawContacts.CONTENT_URI, projection,
                selection, selectionArgs, null);
        String type = "";
        String name = "";
        while (c1.moveToNext()) {

            name = c1.getString(c1.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME));
            type = c1.getString(c1.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));

            // Breaking here keeps this row's values; every non-matching row resets them, so when
            // nothing matches, no stale value is saved.
            if (type.contains("sim") || type.contains("SIM")) {
                break;
            }
            //Not a SIM account, keep values empty unless a later one is
            name = "";
            type = "";
        }
        c1.close();

        // The chained edits are written together by one synchronous commit.
        contexto.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit().putString("typesim", type).putString("namesim", name).commit();

    }

    /**
     * Joins the names of all accounts of type com.google, each preceded by ';'. Two accounts a and
     * b give ";a;b", and no accounts give an empty result.
     */
    public static String getGoogleAccountNames(Context contexto) {

        AccountManager am = AccountManager.get(contexto);
        Account[] accounts = am.getAccountsByType("com.google");
        String listamails = "";
        if (accounts != null && accounts.length > 0) {
            for (int c = 0; c < accounts.length; c++) {
                Account account = accounts[c];
                listamails += ";" + account.name;

            }
        }

        return listamails;

    }

    /**
     * AIRPLANE_MODE_ON is read with a default of 0, so a missing value counts as off and any
     * non-zero value counts as on.
     */
    public static boolean isAirplaneModeOn(Context contexto) {
        return Settings.System.getInt(contexto.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Asks the package manager which activities the user has set as preferred for the HOME intent.
     * With no preferred activity at all, it returns true; otherwise it returns true only when one
     * of them belongs to this app's package.
     */
    public static boolean isDefaultLauncher(Context contexto) {

        boolean isDefaultLauncher = false;

        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);

        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        filters.add(filter);

        String myPackageName = contexto.getPackageName();
        List<ComponentName> activities = new ArrayList<ComponentName>();
        final PackageManager packageManager = contexto.getPackageManager();

        // Passing null as the package name asks for preferred activities of every package, not
        // only this one.
        packageManager.getPreferredActivities(filters,  activities,
                null);

        if (activities.size() == 0)
        {
            isDefaultLauncher = true;
        }
        else
        {
            for (ComponentName activity : activities) {
                if (myPackageName.equals(activity.getPackageName()))
                {
                    isDefaultLauncher = true;
                    break;
                }
            }
        }


        return isDefaultLauncher;
    }

    /**
     * Counts contacts whose first phone number is non-null and non-empty, querying each contact's
     * phones in turn. The Contact objects exist only to reuse the same phone test as
     * getAllContacts; names and photos are not loaded.
     */
    public static int countContactsWithPhone(Context contexto) {

        //Prepare query
        ContentResolver cr = contexto.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        ArrayList<Contact> todosloscontactos = new ArrayList<Contact>();
        //If success
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                //Prepare
                Contact objetocontacto = new Contact();
                String contactokey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));

                if (Integer.parseInt(cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{contactokey}, null);
                    //Phones are stored here
                    ArrayList<String> arrayphones = new ArrayList<String>();
                    //Now loop till get all phones as key data1
                    while (pCur.moveToNext()) {
                        String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        //Save in string array
                        arrayphones.add(phoneNo);

                    }
                    //Finally add the array to contact object
                    objetocontacto.setPhones(arrayphones);
                    pCur.close();
                }

                //Check if not null and not empty phone number
                if ((objetocontacto.getPhones() == null) || (objetocontacto.getPhones().size() == 0) ||
                        (objetocontacto.getPhones().get(0) == null) || (objetocontacto.getPhones().get(0).equalsIgnoreCase(""))) {

                } else {
                    //Now add to array list
                    todosloscontactos.add(objetocontacto);
                }
            }

            //Finally return size
            cur.close();
            // The cursor is closed before this return and again on the empty path below, so both
            // exits release it.
            return todosloscontactos.size();
        }


        cur.close();
        return 0;
    }

    /**
     * Reads every contact with id, name, phones and photo, keeping only those whose first phone is
     * non-null and non-empty. Each contact with a phone costs an extra query, and each photo URI
     * is decoded into a Bitmap, so the cost grows with the address book. A photo that fails to
     * load is logged, and the contact is kept without a photo.
     */
    public static ArrayList<Contact> getAllContacts(Context contexto) {
        //Prepare query
        ContentResolver cr = contexto.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        ArrayList<Contact> todosloscontactos = new ArrayList<Contact>();
        //If success
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                //Prepare
                Contact objetocontacto = new Contact();
                String contactokey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));

                objetocontacto.setId(contactokey);
                String name = cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                objetocontacto.setName(name);
                String path = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

                if (Integer.parseInt(cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{contactokey}, null);
                    //Phones are stored here
                    ArrayList<String> arrayphones = new ArrayList<String>();
                    //Now loop till get all phones as key data1
                    while (pCur.moveToNext()) {
                        String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        //Save in string array
                        arrayphones.add(phoneNo);

                    }
                    //Finally add the array to contact object
                    objetocontacto.setPhones(arrayphones);
                    pCur.close();
                }

                //Load the photo from its URI
                if (path != null) {
                    //Set to bitmap when possible
                    Bitmap bitmap1 = null;
                    try {
                        // MediaStore.Images.Media.getBitmap decodes the whole image at its stored
                        // size.
                        bitmap1 = MediaStore.Images.Media.getBitmap(contexto.getContentResolver(), Uri.parse(path));
                        objetocontacto.setPhoto(bitmap1);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }

                if ((objetocontacto.getPhones() == null) || (objetocontacto.getPhones().size() == 0) ||
                        (objetocontacto.getPhones().get(0) == null) || (objetocontacto.getPhones().get(0).equalsIgnoreCase(""))) {

                } else {
                    //Now add to array list
                    todosloscontactos.add(objetocontacto);
                }

            }
            //Close cursor
            cur.close();
        } else {
            //Close cursor anyway
            cur.close();
        }

        return todosloscontactos;
    }


}
