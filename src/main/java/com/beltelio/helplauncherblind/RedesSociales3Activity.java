/*
 * Shows the user's favourite messaging apps as a list, reads them aloud with text-to-speech, and
 * lets the user open one or edit the set in a checklist dialog. Favourites are stored as one
 * semicolon-joined package string under the "appsfavprincipal" key in the "LauncherPrefs"
 * preferences. loadFavorites reads that string and puts the in-app SMS entry, an e-mail app and
 * suggested installed messaging apps in front of it; buildAppInfos turns the names into list
 * items. The activity and the static dialog code share state through static fields, so onCreate
 * must run before the dialog's accept button is used, because it relies on allApps and gridApps
 * set there.
 */
package com.beltelio.helplauncherblind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own TextToSpeech listener, so onInit fires once the engine created in
 * onActivityResult is ready.
 */
public class RedesSociales3Activity extends Activity implements TextToSpeech.OnInitListener {

    /**
     * Null until the voice-data check in onActivityResult passes, which is why every lifecycle
     * method checks it before use.
     */
    private TextToSpeech tts;
    Context context;
    /**
     * Packages with unread message notifications, replaced in onCreate by the launching intent's
     * "notificacionesmensajes" extra, which can be null when the extra is absent.
     */
    ArrayList<String> messageNotifications = new ArrayList<String>();
    /**
     * Request code for the voice-data check started in onCreate and matched in onActivityResult.
     */
    private int ttsRequestCode = 0;
    static ListView gridApps;
    /**
     * Items shown in the list; row positions match indexes here, which onItemClick relies on.
     */
    static ArrayList<NamedItem> favoriteApps;
    static AnimatedItemAdapter gridAdapter;
    TextView addAppText;
    RelativeLayout addAppLayout, backgroundLayout;
    View separatorView;
    /**
     * Every launchable app, with the package name in the subtitle; the selected flag mirrors the
     * favourite set for the checklist dialog.
     */
    static ArrayList<ContactItem> allApps;
    /**
     * Last list returned by loadFavorites, addFavorite or removeFavorite, so it also holds the
     * SMS, e-mail and suggested entries.
     */
    static ArrayList<String> favoritePackages;
    static Activity currentActivity;

    /**
     * Set by loadFavorites to the e-mail package it adds; cleared only when no e-mail activity is
     * found at all.
     */
    static String emailPackage = "";

    /**
     * Packages flagged for the adapter's notification display; an entry is removed when the user
     * opens that app.
     */
    static ArrayList<String> notificationPackages;
    /**
     * Rebuilt on each loadFavorites call; the checklist dialog never adds or removes these
     * packages.
     */
    static ArrayList<String> suggestedPackages;

    /**
     * Trims each entry, skips blank ones and ends every kept entry with ';', so ["a", " b ", ""]
     * gives "a;b;"; null or empty input gives "".
     */
    public static String joinPackages(ArrayList<String> packs) {

        String preferredPackages = "";

        if (packs != null && packs.size() > 0) {

            for (int x = 0; x < packs.size(); x++) {

                if (!packs.get(x).trim().equalsIgnoreCase("")) {
                    preferredPackages = preferredPackages + packs.get(x).trim() + ";";


                }

            }

        }

        return preferredPackages;


    }

    /**
     * Builds the favourite list from storage and then inserts extras at the front. With stored
     * "x;y", a cap of 1 and one suggestion p installed, the list goes [x,y] to [p,x,y], then the
     * e-mail app e gives [e,p,x,y], then SMS gives [SMS,e,p,x,y].
     */
    public static ArrayList<String> loadFavorites(Context ctx) {


        ArrayList<String> apps = new ArrayList<String>();

        String preferredPackages = "";
        SharedPreferences prefs = ctx.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);

        preferredPackages = prefs.getString("appsfavprincipal", "");

        // An empty stored string skips the split, so the list starts empty and only the inserted
        // extras follow.
        if (!preferredPackages.equalsIgnoreCase("")) {

            String[] packageList = preferredPackages.split(";");

            for (int x = 0; x < packageList.length; x++) {

                if (!packageList[x].trim().equalsIgnoreCase("")) {
                    apps.add(packageList[x].trim());

                }

            }

        }

        // Caps how many suggested messaging apps are inserted: 1 when the stored version is
        // "BLINDLITE" or absent, 3 for any other value.
        int maxPopularApps = 1;

        String nameversion = ctx.getApplicationContext().getSharedPreferences("LauncherPrefs", 0).getString("versionLauncher", "BLINDLITE");

        if (nameversion.equalsIgnoreCase("BLINDLITE"))
            maxPopularApps = 1;
        else
            maxPopularApps = 3;


        int inAppCounter = 0;

        // Reset on every call so the static list reflects only this load's suggestions, which the
        // dialog reads.
        suggestedPackages = new ArrayList<String>();

        // Put up to maxPopularApps installed messaging apps at the front of the list
        if (maxPopularApps > 0) {

            // A candidate already in the stored list is neither inserted nor counted toward the
            // cap, and it is not recorded in suggestedPackages.
            if (isAppInstalled("com.whatsapp", ctx) && !apps.contains("com.whatsapp")) {

                apps.add(0, "com.whatsapp");
                suggestedPackages.add("com.whatsapp");

                inAppCounter = inAppCounter + 1;


            }

        }

        // Later candidates go in at index inAppCounter, so suggestions keep the candidate order
        // shown and stay ahead of stored entries; checks stop having effect once the cap is
        // reached.
        if (inAppCounter < maxPopularApps && isAppInstalled("com.skype.raider", ctx) && !apps.contains("com.skype.raider")) {

            apps.add(inAppCounter, "com.skype.raider");
            suggestedPackages.add("com.skype.raider");
            inAppCounter = inAppCounter + 1;


        }

        if (inAppCounter < maxPopularApps && isAppInstalled("com.facebook.orca", ctx) && !apps.contains("com.facebook.orca")) {

            apps.add(inAppCounter, "com.facebook.orca");
            suggestedPackages.add("com.facebook.orca");
            inAppCounter = inAppCounter + 1;

        }

        if (inAppCounter < maxPopularApps && isAppInstalled("jp.naver.line.android", ctx) && !apps.contains("jp.naver.line.android")) {

            apps.add(inAppCounter, "jp.naver.line.android");
            suggestedPackages.add("jp.naver.line.android");
            inAppCounter = inAppCounter + 1;
        }

        if (inAppCounter < maxPopularApps && isAppInstalled("org.telegram.galegram.release", ctx) && !apps.contains("org.telegram.galegram.release")) {

            apps.add(inAppCounter, "org.telegram.galegram.release");
            suggestedPackages.add("org.telegram.galegram.release");
            inAppCounter = inAppCounter + 1;
        }


        if (inAppCounter < maxPopularApps && isAppInstalled("org.telegram.messenger", ctx) && !apps.contains("org.telegram.messenger")) {

            apps.add(inAppCounter, "org.telegram.messenger");
            suggestedPackages.add("org.telegram.messenger");
            inAppCounter = inAppCounter + 1;
        }


        if (inAppCounter < maxPopularApps && isAppInstalled("com.snapchat.android", ctx) && !apps.contains("com.snapchat.android")) {

            apps.add(inAppCounter, "com.snapchat.android");
            suggestedPackages.add("com.snapchat.android");
            inAppCounter = inAppCounter + 1;
        }


        if (inAppCounter < maxPopularApps && isAppInstalled("com.viber.voip", ctx) && !apps.contains("com.viber.voip")) {

            apps.add(inAppCounter, "com.viber.voip");
            suggestedPackages.add("com.viber.voip");
            inAppCounter = inAppCounter + 1;

        }

        if (inAppCounter < maxPopularApps && isAppInstalled("com.outlook.Z7", ctx) && !apps.contains("com.outlook.Z7")) {

            apps.add(inAppCounter, "com.outlook.Z7");
            suggestedPackages.add("com.outlook.Z7");
            inAppCounter = inAppCounter + 1;

        }

        if (inAppCounter < maxPopularApps && isAppInstalled("com.google.android.talk", ctx) && !apps.contains("com.google.android.talk")) {

            apps.add(inAppCounter, "com.google.android.talk");
            suggestedPackages.add("com.google.android.talk");
            inAppCounter = inAppCounter + 1;

        }

        if (inAppCounter < maxPopularApps && isAppInstalled("com.tencent.mm", ctx) && !apps.contains("com.tencent.mm")) {

            apps.add(inAppCounter, "com.tencent.mm");
            suggestedPackages.add("com.tencent.mm");
            inAppCounter = inAppCounter + 1;


        }


        // Asks the package manager for activities in the app-e-mail category; both branches below
        // take the first match only.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_APP_EMAIL);
        List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(intent, 0);

        if (list != null && list.size() != 0) {
            if (list.size() == 1) {
                // When the e-mail package is already in the list, nothing is inserted and
                // emailPackage keeps its previous value.
                if (isAppInstalled(list.get(0).activityInfo.packageName, ctx) && !apps.contains(list.get(0).activityInfo.packageName)) {
                    apps.add(0, list.get(0).activityInfo.packageName);
                    emailPackage = list.get(0).activityInfo.packageName;
                }

            } else {
                if (isAppInstalled(list.get(0).activityInfo.packageName, ctx) && !apps.contains(list.get(0).activityInfo.packageName)) {
                    apps.add(0, list.get(0).activityInfo.packageName);
                    emailPackage = list.get(0).activityInfo.packageName;
                }


            }
        } else emailPackage = "";


        // The SMS entry is an activity name of this app, not an installed package, so it skips
        // isAppInstalled and ends up at index 0.
        if (!apps.contains("com.beltelio.helplauncherblind.MensajesActivity")) {
            apps.add(0, "com.beltelio.helplauncherblind.MensajesActivity");
        }


        return apps;


    }


    /**
     * Loads the full list, including the inserted extras, appends the package if absent, and
     * commits the whole list back, so the extras are persisted too; returns the list it wrote.
     */
    public static ArrayList<String> addFavorite(Context ctx, String packageName) {

        ArrayList<String> apps = loadFavorites(ctx);

        if (apps == null) {

            apps = new ArrayList<String>();
            apps.add(packageName);
        } else {


            if (!apps.contains(packageName)) apps.add(packageName);


        }

        String newPackages = joinPackages(apps);
        // commit() writes synchronously, so a following loadFavorites sees the new value.
        ctx.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit().putString("appsfavprincipal", newPackages).commit();
        return apps;

    }


    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which is turned into
     * false.
     */
    private static boolean isAppInstalled(String packageName, Context ctx) {

        PackageManager pm = ctx.getPackageManager();

        boolean installed = false;

        try {

            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

            installed = true;

        } catch (PackageManager.NameNotFoundException e) {

            installed = false;

        }


        return installed;


    }


    /**
     * Shows a short message in a dim overlay, styled with the saved text colour and size, that
     * closes itself after 3000 ms or on the back key.
     */
    public static void showMessageDialog(Context ctx, String info, Activity actividad) {


        final Dialog dialog = new Dialog(ctx, R.style.DialogTheme2);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_wifiokono);

        dialog.setCancelable(true);


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Light 0.3 dim behind the message, compared with 0.8 for the checklist dialog.
        dialog.getWindow().getAttributes().dimAmount = 0.3f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        Typeface myTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/Hind-Light.ttf");

        SharedPreferences sharedpreferences = ctx.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        // The preference stores a colour resource id, not a colour value, so it goes through
        // getColor below.
        int idTexto = sharedpreferences.getInt("colortexto", R.color.blanco);
        int tamletra = sharedpreferences.getInt("tamletra", 1);
        float textSize = LauncherUtils.getTextSize(tamletra, ctx);

        TextView tvinfo = (TextView) dialog.findViewById(R.id.wifitxt);
        tvinfo.setTypeface(myTypeface);
        tvinfo.setTextColor(ctx.getResources().getColor(idTexto));
        tvinfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);


        tvinfo.setText(info);


        dialog.show();

        // The timer task dismisses the dialog and then cancels the timer, so its thread ends after
        // the single run.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                dialog.dismiss(); // when the task runs, close the dialog
                t.cancel();
            }
        }, 3000); // close after 3 seconds

        // The listener returns true for every key, so all keys are consumed while the message
        // shows; only back closes it early and also stops the timer.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    dialog.dismiss();
                    t.cancel();

                }

                return true;
            }
        });


    }


    /**
     * Writes only when the package is in the loaded list; either way it returns that list. A
     * removed suggested, e-mail or SMS entry comes back on the next load when it qualifies again.
     */
    public static ArrayList<String> removeFavorite(Context ctx, String packageName) {

        ArrayList<String> apps = loadFavorites(ctx);

        if (apps != null && apps.size() > 0 && apps.contains(packageName)) {

            apps.remove(packageName);

            String newPackages = joinPackages(apps);
            ctx.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit().putString("appsfavprincipal", newPackages).commit();

        }


        return apps;


    }


    /**
     * Full-screen checklist of apps; the accept button turns each row's checked flag into an add
     * or a remove, then rebuilds the activity's list.
     */
    public static void showAddAppsDialog(final Context ctx, ArrayList<ContactItem> apps) {


        final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_addapps);

        dialog.setCancelable(true);


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        SharedPreferences sharedpreferences = ctx.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        // Like colortexto, colorfondo holds a resource id, used here as the button background.
        int idfondo = sharedpreferences.getInt("colorfondo", R.color.negro);
        int idTexto = sharedpreferences.getInt("colortexto", R.color.blanco);
        int fontSize = sharedpreferences.getInt("tamletra", 1);
        Typeface myTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/Hind-Light.ttf");
        float textSize = LauncherUtils.getTextSize(fontSize, ctx);

        View separador = dialog.findViewById(R.id.separador);
        Button boton = (Button) dialog.findViewById(R.id.aceptarboton);
        boton.setTextColor(ctx.getResources().getColor(idTexto));
        boton.setTypeface(myTypeface);
        boton.setBackgroundResource(idfondo);
        boton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        separador.setBackgroundColor(ctx.getResources().getColor(idTexto));


        ListView listaApps = (ListView) dialog.findViewById(R.id.listaapps);
        final AppChooserAdapter adapter = new AppChooserAdapter(ctx, apps);
        listaApps.setAdapter(adapter);

        // Masking with 0xFFFFFF drops the alpha byte so the divider is opaque; a colour of
        // 0x80FF0000 gives "#FF0000".
        String hexColor = String.format("#%06X", (0xFFFFFF & ctx.getResources().getColor(idTexto)));
        Drawable d = new ColorDrawable(Color.parseColor(hexColor));

        listaApps.setDivider(d);

        listaApps.setDividerHeight(1);

        // Captured once as finals for the click handler, so a loadFavorites during the loop does
        // not change which e-mail package is protected.
        final String messagesName = RedesSociales3Activity.getMessagesActivityName();
        final String emailPackage = RedesSociales3Activity.getEmailPackage();


        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Indexes adapter.checked and allApps together; onCreate's click handler opens the
                // dialog with allApps, so position x names the same app in both.
                for (int x = 0; x < adapter.checked.length; x++) {

                    String idApp = allApps.get(x).getSubtitle().trim();

                    String packageApp = allApps.get(x).getSubtitle().trim();

                    // Suggested apps, the e-mail app and SMS always stay selected
                    if (!RedesSociales3Activity.suggestedPackages.contains(allApps.get(x).getSubtitle().trim()) && !packageApp.equalsIgnoreCase(emailPackage) && !packageApp.equalsIgnoreCase(messagesName)) {
                        // An unchecked row is removed and marked unselected, and continue skips
                        // the setSelected(true) below; a checked row is added. Each call reads and
                        // commits the preferences, once per such row.
                        if (!adapter.checked[x]) {

                            favoritePackages = removeFavorite(view.getContext(), idApp);
                            allApps.get(x).setSelected(false);
                            continue;

                        } else {

                            favoritePackages = addFavorite(view.getContext(), idApp);
                        }
                    }
                    // Reached by checked rows and by the protected suggested, e-mail and SMS rows,
                    // so those always end up selected.
                    allApps.get(x).setSelected(true);
                }


                // Rebuilds from the list returned by the last add or remove; if every row was
                // protected, favoritePackages keeps its earlier value.
                favoriteApps = RedesSociales3Activity.buildAppInfos(ctx, RedesSociales3Activity.favoritePackages);

                if (favoriteApps != null && favoriteApps.size() > 0) {
                    gridAdapter = new AnimatedItemAdapter(ctx, favoriteApps, notificationPackages);
                    gridApps.setAdapter(gridAdapter);
                } else {
                    // An empty result still gets a fresh adapter so the old rows disappear, and
                    // the user is told there are no favourites.
                    favoriteApps = new ArrayList<NamedItem>();
                    gridAdapter = new AnimatedItemAdapter(ctx, favoriteApps, notificationPackages);
                    gridApps.setAdapter(gridAdapter);
                    RedesSociales3Activity.showMessageDialog(ctx, ctx.getResources().getString(R.string.noappsfavoritas), currentActivity);


                }


                dialog.dismiss();

            }


        });


        dialog.show();

        // Set after show(); like the message dialog it consumes every key and only back closes it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    arg0.dismiss();

                }

                return true;
            }
        });

    }

    /**
     * Returns the value loadFavorites last stored.
     */
    private static String getEmailPackage() {

        return emailPackage;
    }

    /**
     * Same name that loadFavorites inserts and buildAppInfos matches.
     */
    private static String getMessagesActivityName() {

        return "com.beltelio.helplauncherblind.MensajesActivity";
    }

    /**
     * Maps package names to list items in input order. The SMS name becomes a plain item titled
     * "SMS" with no icon; others become items with label, package, version name, version code and
     * icon. Blank, unknown or non-launchable names are skipped, so the result can be shorter than
     * the input but is never null.
     */
    public static ArrayList<NamedItem> buildAppInfos(Context ctx, ArrayList<String> appIDs) {

        PackageManager packageManager = ctx.getPackageManager();
        ArrayList<NamedItem> result = new ArrayList<NamedItem>();


        if (appIDs != null && appIDs.size() > 0) {

            for (int x = 0; x < appIDs.size(); x++) {


                if (!appIDs.get(x).trim().equalsIgnoreCase("")) {

                    if (appIDs.get(x).trim().equalsIgnoreCase("com.beltelio.helplauncherblind.MensajesActivity")) {
                        NamedItem app = new NamedItem();
                        app.setTitle("SMS");
                        app.setSubtitle("com.beltelio.helplauncherblind.MensajesActivity");
                        result.add(app);
                    } else {

                        try {
                            PackageInfo info = ctx.getPackageManager().getPackageInfo(appIDs.get(x).trim(), 0);

                            Intent launchIntent = packageManager.getLaunchIntentForPackage(info.packageName);

                            // Packages without a launcher activity are dropped, which keeps the
                            // later getLaunchIntentForPackage in onItemClick aimed at an app that
                            // had one.
                            if (launchIntent != null) {
                                NamedItem app = new NamedItem();
                                app.setTitle(info.applicationInfo.loadLabel(ctx.getPackageManager()).toString());
                                app.setSubtitle(info.packageName);
                                app.setSummary(info.versionName);
                                app.setLevel(info.versionCode);
                                app.setIcon(info.applicationInfo.loadIcon(ctx.getPackageManager()));

                                result.add(app);
                            }


                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                    }

                }

            }


        }


        return result;


    }


    /**
     * Only ever sets the flag to true, so a flag set by an earlier call stays set; the dialog's
     * accept handler is what clears deselected rows.
     */
    public static void markSelectedApps() {

        if (allApps != null && favoritePackages != null && allApps.size() > 0 && favoritePackages.size() > 0) {

            for (int x = 0; x < allApps.size(); x++) {

                if (favoritePackages.contains(allApps.get(x).getSubtitle())) {

                    allApps.get(x).setSelected(true);
                }

            }
        }


    }

    /**
     * Queues the heading string, then each favourite title in list order; needs tts and context
     * set, which holds when called from onInit.
     */
    public void speakAppNames() {

        String textoInfo = "";

        textoInfo = context.getResources().getString(R.string.accesosdirectosa);
        LauncherUtils.speakTextQueued(tts, textoInfo);
        if (favoriteApps != null && favoriteApps.size() > 0) {

            for (int x = 0; x < favoriteApps.size(); x++) {

                LauncherUtils.speakTextQueued(tts, favoriteApps.get(x).getTitle());

            }

        }
    }


    /**
     * Result of the voice-data check started in onCreate; on success the engine is created with
     * this activity as listener, otherwise the installer opens and tts stays null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == ttsRequestCode) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // success, create the TTS instance
                tts = new TextToSpeech(getApplicationContext(), this);
            } else {
                // missing data, install it
                Intent installIntent = new Intent();
                installIntent.setAction(
                        TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }
    }


    /**
     * Sets up the layout, starts the TTS check, loads all apps and favourites, and wires the two
     * click handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_redes_sociales3);
        context = this;
        currentActivity = this;
        backgroundLayout = (RelativeLayout) findViewById(R.id.layoutfondo);

        Intent checkTTSIntent = new Intent();
        checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // The check runs asynchronously, so the engine exists only after onCreate has returned and
        // onActivityResult has run.
        startActivityForResult(checkTTSIntent, ttsRequestCode);

        // Created here because loadFavorites and the adapters use these static lists.
        notificationPackages = new ArrayList<String>();
        suggestedPackages = new ArrayList<String>();
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Hind-Light.ttf");

        separatorView = findViewById(R.id.espacio);
        addAppLayout = (RelativeLayout) findViewById(R.id.addapp);
        addAppText = (TextView) findViewById(R.id.txtaddapp);
        addAppText.setTypeface(myTypeface);


        messageNotifications = getIntent().getStringArrayListExtra("notificacionesmensajes");
        favoritePackages = new ArrayList<String>();
        // Must load before markSelectedApps below, which needs both allApps and favoritePackages.
        allApps = LauncherUtils.getLaunchableAppsSelectable(true, context);

        favoritePackages = RedesSociales3Activity.loadFavorites(context);

        favoriteApps = RedesSociales3Activity.buildAppInfos(context, favoritePackages);


        RedesSociales3Activity.markSelectedApps();


        gridApps = (ListView) findViewById(R.id.gridapps);


        // Both branches build the same adapter; the empty case also shows the no-favourites
        // message.
        if (favoriteApps != null && favoriteApps.size() > 0) {
            gridAdapter = new AnimatedItemAdapter(context, favoriteApps, notificationPackages);
            gridApps.setAdapter(gridAdapter);
        } else {
            gridAdapter = new AnimatedItemAdapter(context, favoriteApps, notificationPackages);
            gridApps.setAdapter(gridAdapter);
            RedesSociales3Activity.showMessageDialog(context, context.getResources().getString(R.string.noappsfavoritas), currentActivity);
        }


        // Clears the tapped app's notification mark from the local list, the intent's list and
        // MainActivity's list, then opens the app.
        gridApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The SMS entry is opened as the default messaging app through its category rather
                // than by package name.
                if (favoriteApps.get(position).getSubtitle().trim().equalsIgnoreCase("com.beltelio.helplauncherblind.MensajesActivity")) {

                    if (notificationPackages != null && notificationPackages.contains("com.beltelio.helplauncherblind.MensajesActivity"))
                        notificationPackages.remove("com.beltelio.helplauncherblind.MensajesActivity");

                    if (messageNotifications != null && messageNotifications.contains("com.beltelio.helplauncherblind.MensajesActivity"))
                        messageNotifications.remove("com.beltelio.helplauncherblind.MensajesActivity");

                    gridAdapter.notifyDataSetChanged();

                    if (MainActivity.notifiedPackages != null && MainActivity.notifiedPackages.contains("com.beltelio.helplauncherblind.MensajesActivity"))
                        MainActivity.notifiedPackages.remove("com.beltelio.helplauncherblind.MensajesActivity");

                    Intent intent = new Intent(android.content.Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_APP_MESSAGING);
                    LauncherUtils.startActivityOrToast(context, intent);

                } else {

                    if (notificationPackages != null && notificationPackages.contains(favoriteApps.get(position).getSubtitle().trim()))
                        notificationPackages.remove(favoriteApps.get(position).getSubtitle().trim());

                    if (messageNotifications != null && messageNotifications.contains(favoriteApps.get(position).getSubtitle().trim()))
                        messageNotifications.remove(favoriteApps.get(position).getSubtitle().trim());

                    if (MainActivity.notifiedPackages != null && MainActivity.notifiedPackages.contains(favoriteApps.get(position).getSubtitle().trim()))
                        MainActivity.notifiedPackages.remove(favoriteApps.get(position).getSubtitle().trim());


                    // Uses the untrimmed subtitle, which buildAppInfos set from
                    // PackageInfo.packageName.
                    Intent LaunchIntent = view.getContext().getPackageManager()
                            .getLaunchIntentForPackage(favoriteApps.get(position).getSubtitle());
                    view.getContext().startActivity(LaunchIntent);

                    gridAdapter.notifyDataSetChanged();


                }


            }
        });


        // Re-marks favourites before opening the checklist so its rows start with the current
        // selection.
        addAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RedesSociales3Activity.markSelectedApps();

                RedesSociales3Activity.showAddAppsDialog(view.getContext(), allApps);


            }
        });


    }

    /**
     * Runs each time a new engine finishes starting; applies the saved language first so the names
     * are spoken in it.
     */
    @Override
    public void onInit(int status) {
        LauncherUtils.applyTtsLanguage(this, status, tts);

        speakAppNames();


    }

    /**
     * Stops speech in progress but keeps the engine for when the activity returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (tts != null) {
            tts.stop();

        }
    }


    /**
     * Reapplies the saved locale after the activity comes back from being stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (tts != null) {
            tts.setLanguage(LauncherUtils.getSavedLocale(this));
        }


    }

    /**
     * Reapplies colours and text size, merges notification packages and reloads favourites each
     * time the activity comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedpreferences = this.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int idfondo = sharedpreferences.getInt("colorfondo", R.color.negro);
        int idTexto = sharedpreferences.getInt("colortexto", R.color.blanco);
        int fontSize = sharedpreferences.getInt("tamletra", 1);

        backgroundLayout.setBackgroundResource(idfondo);
        float textSize = LauncherUtils.getTextSize(fontSize, this);

        addAppText.setTextColor(getResources().getColor(idTexto));
        addAppText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        // Entries are appended on every resume, so the same package can be added more than once
        // before the removeDuplicates call.
        if (messageNotifications != null && messageNotifications.size() > 0) {
            for (int x = 0; x < messageNotifications.size(); x++) {

                notificationPackages.add(messageNotifications.get(x));
            }

            LauncherUtils.removeDuplicates(notificationPackages);
        }


        favoritePackages = RedesSociales3Activity.loadFavorites(context);

        favoriteApps = RedesSociales3Activity.buildAppInfos(context, favoritePackages);


        RedesSociales3Activity.markSelectedApps();

        // The adapter is replaced only when there are favourites; otherwise the one set in
        // onCreate or by the dialog remains.
        if (favoriteApps != null && favoriteApps.size() > 0) {

            gridApps = (ListView) findViewById(R.id.gridapps);
            gridAdapter = new AnimatedItemAdapter(context, favoriteApps, notificationPackages);
            gridApps.setAdapter(gridAdapter);
        }

        // Same alpha masking as in the dialog, giving an opaque divider and separator in the text
        // colour.
        String hexColor = String.format("#%06X", (0xFFFFFF & getResources().getColor(idTexto)));
        Drawable d = new ColorDrawable(Color.parseColor(hexColor));
        gridApps.setDivider(d);

        gridApps.setDividerHeight(1);

        separatorView.setBackground(new ColorDrawable(Color.parseColor(hexColor)));


    }


    /**
     * Stops speech when the activity is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (tts != null) {
            tts.stop();

        }
    }

    /**
     * shutdown releases the engine; nothing uses tts afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            tts.shutdown();
        }
    }

}
