/*
 * Shows a menu of up to four favourite apps plus a row that opens AppsActivity, built from package
 * names stored under the keys favapp0 to favapp3 in the LauncherPrefs preferences. loadFavApps
 * turns those names into NamedItem entries carrying label, icon and version. When none of them
 * resolves, it falls back to the settings app, the default browser and the store package found by
 * filterCoreApps, and writes those back as favourites. onCreate and onResume both call it, show as
 * many slots and separators as there are entries, and copy each entry's package into a field that
 * the slot's click listener reads at tap time. onStart applies the saved background colour, text
 * colour and text size.
 */
package com.beltelio.helplauncherblind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuFavAppsActivity extends Activity {

    /**
     * Slot N (fav1 to fav4) shows list entry N-1; its container is shown or hidden, while its
     * label carries the click listener.
     */
    RelativeLayout otherAppsLayout;
    RelativeLayout fav1Layout;
    RelativeLayout fav2Layout;
    RelativeLayout fav3Layout;
    RelativeLayout fav4Layout;
    TextView otherAppsText;
    TextView fav1Text;
    TextView fav2Text;
    TextView fav3Text;
    TextView fav4Text;
    ScrollView rootScrollView;
    /**
     * Separator bars: spacer0 sits before slot 1 and spacerK before slot K+1, so each is shown or
     * hidden together with the slot after it, and onStart paints them in the text colour.
     */
    View spacer0;
    View spacer1;
    View spacer2;
    View spacer3;
    /**
     * Entries currently on screen, replaced on every loadFavApps call.
     */
    ArrayList<NamedItem> favApps;
    /**
     * Launchable apps read once in onCreate; loadFavApps only consults them when no stored
     * favourite resolves, so that fallback works from this snapshot for the life of the activity.
     */
    ArrayList<NamedItem> allApps;
    /**
     * Package behind each visible slot, or null for a hidden one; the listeners read these fields
     * when tapped, so the refresh in onResume changes what a tap launches without replacing the
     * listeners.
     */
    String favPackage0 = null;
    String favPackage1 = null;
    String favPackage2 = null;
    String favPackage3 = null;
    /**
     * Set to this activity in onCreate before the first loadFavApps call, whose fallback branch
     * writes preferences through it.
     */
    Context context;

    //*************** Cargar las aplicaciones que se tienen denominadas como fundamentales en el sistema y descartar otras
    public ArrayList<NamedItem> filterCoreApps(ArrayList<NamedItem> currentList) {

        // Keeps, in input order, the entries whose subtitle (the package name) equals, ignoring
        // case, the settings package, the default browser package or the store package; all others
        // are dropped, duplicates in the input stay duplicated, and an empty input gives an empty
        // list.
        ArrayList<NamedItem> newList = new ArrayList<>();

        //Default Browser Package Name
        Intent defaultBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        // Resolves a bare http URI to learn which package answers web links by default.
        // resolveActivity returns null when no app answers web links, and then no browser is kept.
        ResolveInfo defaultResolveInfo = getPackageManager().resolveActivity(defaultBrowserIntent, PackageManager.MATCH_DEFAULT_ONLY);
        String defaultBrowserPackageName = defaultResolveInfo != null ? defaultResolveInfo.activityInfo.packageName : null;

        for (int i = 0; i < currentList.size(); i++) {
            // Example: for entries with subtitles com.android.settings, a browser package B
            // returned by the query above, and some other package, the result holds the first two
            // in that order.
            if ((currentList.get(i).getSubtitle().equalsIgnoreCase("com.android.settings")) ||
                (currentList.get(i).getSubtitle().equalsIgnoreCase(defaultBrowserPackageName)) ||
                (currentList.get(i).getSubtitle().equalsIgnoreCase("com.android.vending"))) {
                newList.add(currentList.get(i));
            }
        }
        return newList;
    }

    //*************** Carga las 4 aplicaciones favoritas preferentes de cada usuario
    public ArrayList<NamedItem> loadFavApps(ArrayList<NamedItem> currentList) {
        // Builds the list in key order from the four stored package names; an empty key is skipped
        // and an unknown package throws NameNotFoundException, which is swallowed, so later
        // favourites move up to fill the gap.
        ArrayList<NamedItem> appsList = new ArrayList<>();
        PackageInfo info;
        NamedItem appInfo;
        // A missing key yields the default, which the checks below treat as no favourite for that
        // position.
        String favApp0 = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).getString("favapp0", ""); //carga la lista de aplicaciones favoritas seleccionadas para esta aplicacion
        String favApp1 = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).getString("favapp1", ""); //carga la lista de aplicaciones favoritas seleccionadas para esta aplicacion
        String favApp2 = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).getString("favapp2", ""); //carga la lista de aplicaciones favoritas seleccionadas para esta aplicacion
        String favApp3 = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).getString("favapp3", ""); //carga la lista de aplicaciones favoritas seleccionadas para esta aplicacion
        PackageManager manager = getPackageManager();

        // Example: favapp0 names an uninstalled package, favapp1 holds package P, and favapp2 and
        // favapp3 are empty; the list becomes [P], so P shows in the first slot while the stored
        // keys stay unchanged.
        if (!favApp0.equalsIgnoreCase("")) {
            try {
                // Flags 0 requests only the basic package data, which is enough for the label,
                // icon and version read below.
                info = manager.getPackageInfo(favApp0, 0);
                appInfo = new NamedItem();
                Drawable icon;
                String name;
                String packageName;
                int versionCode;
                String versionNumber;

                icon = info.applicationInfo.loadIcon(manager);
                name = info.applicationInfo.loadLabel(manager).toString();
                packageName = info.packageName;
                versionCode = info.versionCode;
                versionNumber = info.versionName;

                // The subtitle holds the package name, which filterCoreApps and the slot fields
                // use to identify the app; the title is the text the slot shows.
                appInfo.setTitle(name);
                appInfo.setIcon(icon);
                appInfo.setSubtitle(packageName);
                appInfo.setSummary(versionNumber);
                appInfo.setLevel(versionCode);

                appsList.add(appInfo);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        // The next three blocks repeat the same lookup for favapp1, favapp2 and favapp3, each
        // appending after the previous ones.
        if (!favApp1.equalsIgnoreCase("")) {
            try {
                info = manager.getPackageInfo(favApp1, 0);
                appInfo = new NamedItem();
                Drawable icon;
                String name;
                String packageName;
                int versionCode;
                String versionNumber;

                icon = info.applicationInfo.loadIcon(manager);
                name = info.applicationInfo.loadLabel(manager).toString();
                packageName = info.packageName;
                versionCode = info.versionCode;
                versionNumber = info.versionName;

                appInfo.setTitle(name);
                appInfo.setIcon(icon);
                appInfo.setSubtitle(packageName);
                appInfo.setSummary(versionNumber);
                appInfo.setLevel(versionCode);

                appsList.add(appInfo);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        if (!favApp2.equalsIgnoreCase("")) {
            try {
                info = manager.getPackageInfo(favApp2, 0);
                appInfo = new NamedItem();
                Drawable icon;
                String name;
                String packageName;
                int versionCode;
                String versionNumber;

                icon = info.applicationInfo.loadIcon(manager);
                name = info.applicationInfo.loadLabel(manager).toString();
                packageName = info.packageName;
                versionCode = info.versionCode;
                versionNumber = info.versionName;

                appInfo.setTitle(name);
                appInfo.setIcon(icon);
                appInfo.setSubtitle(packageName);
                appInfo.setSummary(versionNumber);
                appInfo.setLevel(versionCode);

                appsList.add(appInfo);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        if (!favApp3.equalsIgnoreCase("")) {
            try {
                info = manager.getPackageInfo(favApp3, 0);
                appInfo = new NamedItem();
                Drawable icon;
                String name;
                String packageName;
                int versionCode;
                String versionNumber;

                icon = info.applicationInfo.loadIcon(manager);
                name = info.applicationInfo.loadLabel(manager).toString();
                packageName = info.packageName;
                versionCode = info.versionCode;
                versionNumber = info.versionName;

                appInfo.setTitle(name);
                appInfo.setIcon(icon);
                appInfo.setSubtitle(packageName);
                appInfo.setSummary(versionNumber);
                appInfo.setLevel(versionCode);

                appsList.add(appInfo);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        // Reached only when all four keys are empty or unresolvable, so core apps never mix with
        // real favourites in one list.
        if(appsList.size() == 0) { //No existen aplicaciones favoritas en la lista o sin elegir
            appsList = filterCoreApps(currentList);
            if(appsList != null && appsList.size() > 0) { //Hay aplicaciones del sistema para que sean las sugeridas
                // Writes one key per core app found, so the next call resolves them as ordinary
                // favourites and skips this branch; keys past the number found keep whatever they
                // held.
                if(appsList.size() == 1) { //Solo existe una aplicacion destacada en la lista
                    SharedPreferences settings = context.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE); //Access and modify saved details
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("favapp0", appsList.get(0).getSubtitle());
                    // commit writes synchronously, so the keys are stored before the list is
                    // returned and displayed.
                    editor.commit();
                } else if(appsList.size() == 2) { //Solo existen dos aplicaciones destacadas en la lista
                    SharedPreferences settings = context.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE); //Access and modify saved details
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("favapp0", appsList.get(0).getSubtitle());
                    editor.putString("favapp1", appsList.get(1).getSubtitle());
                    editor.commit();
                } else if(appsList.size() == 3) { //Solo existen tres aplicaciones destacadas en la lista
                    SharedPreferences settings = context.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE); //Access and modify saved details
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("favapp0", appsList.get(0).getSubtitle());
                    editor.putString("favapp1", appsList.get(1).getSubtitle());
                    editor.putString("favapp2", appsList.get(2).getSubtitle());
                    editor.commit();
                }
            }
        }
        // Returns the resolved favourites, the core-app fallback or an empty list, never null,
        // because filterCoreApps always builds a new list.
        return appsList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu_fav_apps);

        // The root ScrollView is the view that receives the saved background in onStart.
        rootScrollView = (ScrollView) findViewById(R.id.layoutfondo);
        otherAppsLayout = (RelativeLayout) findViewById(R.id.otrasapps);
        otherAppsText = (TextView) findViewById(R.id.txtotrasapps);

        fav1Layout = (RelativeLayout) findViewById(R.id.favorito1);
        fav2Layout = (RelativeLayout) findViewById(R.id.favorito2);
        fav3Layout = (RelativeLayout) findViewById(R.id.favorito3);
        fav4Layout = (RelativeLayout) findViewById(R.id.favorito4);

        fav1Text = (TextView) findViewById(R.id.txtfavorito1);
        fav2Text = (TextView) findViewById(R.id.txtfavorito2);
        fav3Text = (TextView) findViewById(R.id.txtfavorito3);
        fav4Text = (TextView) findViewById(R.id.txtfavorito4);

        spacer1 = findViewById(R.id.espacio1);
        spacer2 = findViewById(R.id.espacio2);
        spacer3 = findViewById(R.id.espacio3);
        spacer0 = findViewById(R.id.espacio0);

        //Set fonts
        Typeface fontTextRegular = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");

        otherAppsText.setTypeface(fontTextRegular);
        fav3Text.setTypeface(fontTextRegular);
        fav1Text.setTypeface(fontTextRegular);
        fav2Text.setTypeface(fontTextRegular);
        fav4Text.setTypeface(fontTextRegular);

        // Needs to happen before loadFavApps below, because its fallback branch writes preferences
        // through this field.
        context = this;
        favApps = new ArrayList<>();
        allApps = LauncherUtils.getLaunchableApps(true, context); //Requerido solo cuando no hay elegidas aplicaciones predeterminadas de usuario
        // The empty favApps list made above is overwritten immediately by this result.
        favApps = loadFavApps(allApps);

        // The list size picks the layout: N entries show slots 1 to N with spacers 0 to N-1, hide
        // the rest and null the package fields of hidden slots; four or more entries fill all four
        // slots. Example: 2 entries leave spacer0, slot 1, spacer1 and slot 2 visible.
        if(favApps.size() >= 4) {
            spacer0.setVisibility(View.VISIBLE);
            fav1Layout.setVisibility(View.VISIBLE);
            spacer1.setVisibility(View.VISIBLE);
            fav2Layout.setVisibility(View.VISIBLE);
            spacer2.setVisibility(View.VISIBLE);
            fav3Layout.setVisibility(View.VISIBLE);
            spacer3.setVisibility(View.VISIBLE);
            fav4Layout.setVisibility(View.VISIBLE);
            favPackage0 = favApps.get(0).getSubtitle();
            favPackage1 = favApps.get(1).getSubtitle();
            favPackage2 = favApps.get(2).getSubtitle();
            favPackage3 = favApps.get(3).getSubtitle();
            fav1Text.setText(favApps.get(0).getTitle());
            fav2Text.setText(favApps.get(1).getTitle());
            fav3Text.setText(favApps.get(2).getTitle());
            fav4Text.setText(favApps.get(3).getTitle());
        } else if(favApps.size() == 3) {
            spacer0.setVisibility(View.VISIBLE);
            fav1Layout.setVisibility(View.VISIBLE);
            spacer1.setVisibility(View.VISIBLE);
            fav2Layout.setVisibility(View.VISIBLE);
            spacer2.setVisibility(View.VISIBLE);
            fav3Layout.setVisibility(View.VISIBLE);
            spacer3.setVisibility(View.GONE);
            fav4Layout.setVisibility(View.GONE);
            favPackage0 = favApps.get(0).getSubtitle();
            favPackage1 = favApps.get(1).getSubtitle();
            favPackage2 = favApps.get(2).getSubtitle();
            favPackage3 = null;
            fav1Text.setText(favApps.get(0).getTitle());
            fav2Text.setText(favApps.get(1).getTitle());
            fav3Text.setText(favApps.get(2).getTitle());
        } else if(favApps.size() == 2) {
            spacer0.setVisibility(View.VISIBLE);
            fav1Layout.setVisibility(View.VISIBLE);
            spacer1.setVisibility(View.VISIBLE);
            fav2Layout.setVisibility(View.VISIBLE);
            spacer2.setVisibility(View.GONE);
            fav3Layout.setVisibility(View.GONE);
            spacer3.setVisibility(View.GONE);
            fav4Layout.setVisibility(View.GONE);
            favPackage0 = favApps.get(0).getSubtitle();
            favPackage1 = favApps.get(1).getSubtitle();
            favPackage2 = null;
            favPackage3 = null;
            fav1Text.setText(favApps.get(0).getTitle());
            fav2Text.setText(favApps.get(1).getTitle());
        } else if(favApps.size() == 1) {
            spacer0.setVisibility(View.VISIBLE);
            fav1Layout.setVisibility(View.VISIBLE);
            spacer1.setVisibility(View.GONE);
            fav2Layout.setVisibility(View.GONE);
            spacer2.setVisibility(View.GONE);
            fav3Layout.setVisibility(View.GONE);
            spacer3.setVisibility(View.GONE);
            fav4Layout.setVisibility(View.GONE);
            favPackage0 = favApps.get(0).getSubtitle();
            favPackage1 = null;
            favPackage2 = null;
            favPackage3 = null;
            fav1Text.setText(favApps.get(0).getTitle());
        } else {
            spacer0.setVisibility(View.GONE);
            fav1Layout.setVisibility(View.GONE);
            spacer1.setVisibility(View.GONE);
            fav2Layout.setVisibility(View.GONE);
            spacer2.setVisibility(View.GONE);
            fav3Layout.setVisibility(View.GONE);
            spacer3.setVisibility(View.GONE);
            fav4Layout.setVisibility(View.GONE);
            favPackage0 = null;
            favPackage1 = null;
            favPackage2 = null;
            favPackage3 = null;
        }

        // Each label launches the package in its slot field at tap time and then passes it to
        // saveFavoriteApp; a hidden slot's label is gone along with its container and receives no
        // taps.
        fav1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LauncherUtils.launchApp(favPackage0, context);
                LauncherUtils.saveFavoriteApp(context, favPackage0);
            }
        });

        fav2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LauncherUtils.launchApp(favPackage1, context);
                LauncherUtils.saveFavoriteApp(context, favPackage1);
            }
        });

        fav3Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LauncherUtils.launchApp(favPackage2, context);
                LauncherUtils.saveFavoriteApp(context, favPackage2);
            }
        });

        fav4Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LauncherUtils.launchApp(favPackage3, context);
                LauncherUtils.saveFavoriteApp(context, favPackage3);
            }
        });

        // The row container handles the tap, so a touch on its label, which has no listener of its
        // own, also opens the full app list.
        otherAppsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MenuFavAppsActivity.this, AppsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume(){

        super.onResume();
        // Runs right after onCreate on first launch as well, so the list is loaded twice then; on
        // later returns it picks up favourites changed while another screen was in front.
        favApps = loadFavApps(allApps);

        // Same size-to-slot mapping as in onCreate; the listeners set there read the package
        // fields refreshed here.
        if(favApps.size() >= 4) {
            spacer0.setVisibility(View.VISIBLE);
            fav1Layout.setVisibility(View.VISIBLE);
            spacer1.setVisibility(View.VISIBLE);
            fav2Layout.setVisibility(View.VISIBLE);
            spacer2.setVisibility(View.VISIBLE);
            fav3Layout.setVisibility(View.VISIBLE);
            spacer3.setVisibility(View.VISIBLE);
            fav4Layout.setVisibility(View.VISIBLE);
            favPackage0 = favApps.get(0).getSubtitle();
            favPackage1 = favApps.get(1).getSubtitle();
            favPackage2 = favApps.get(2).getSubtitle();
            favPackage3 = favApps.get(3).getSubtitle();
            fav1Text.setText(favApps.get(0).getTitle());
            fav2Text.setText(favApps.get(1).getTitle());
            fav3Text.setText(favApps.get(2).getTitle());
            fav4Text.setText(favApps.get(3).getTitle());
        } else if(favApps.size() == 3) {
            spacer0.setVisibility(View.VISIBLE);
            fav1Layout.setVisibility(View.VISIBLE);
            spacer1.setVisibility(View.VISIBLE);
            fav2Layout.setVisibility(View.VISIBLE);
            spacer2.setVisibility(View.VISIBLE);
            fav3Layout.setVisibility(View.VISIBLE);
            spacer3.setVisibility(View.GONE);
            fav4Layout.setVisibility(View.GONE);
            favPackage0 = favApps.get(0).getSubtitle();
            favPackage1 = favApps.get(1).getSubtitle();
            favPackage2 = favApps.get(2).getSubtitle();
            favPackage3 = null;
            fav1Text.setText(favApps.get(0).getTitle());
            fav2Text.setText(favApps.get(1).getTitle());
            fav3Text.setText(favApps.get(2).getTitle());
        } else if(favApps.size() == 2) {
            spacer0.setVisibility(View.VISIBLE);
            fav1Layout.setVisibility(View.VISIBLE);
            spacer1.setVisibility(View.VISIBLE);
            fav2Layout.setVisibility(View.VISIBLE);
            spacer2.setVisibility(View.GONE);
            fav3Layout.setVisibility(View.GONE);
            spacer3.setVisibility(View.GONE);
            fav4Layout.setVisibility(View.GONE);
            favPackage0 = favApps.get(0).getSubtitle();
            favPackage1 = favApps.get(1).getSubtitle();
            favPackage2 = null;
            favPackage3 = null;
            fav1Text.setText(favApps.get(0).getTitle());
            fav2Text.setText(favApps.get(1).getTitle());
        } else if(favApps.size() == 1) {
            spacer0.setVisibility(View.VISIBLE);
            fav1Layout.setVisibility(View.VISIBLE);
            spacer1.setVisibility(View.GONE);
            fav2Layout.setVisibility(View.GONE);
            spacer2.setVisibility(View.GONE);
            fav3Layout.setVisibility(View.GONE);
            spacer3.setVisibility(View.GONE);
            fav4Layout.setVisibility(View.GONE);
            favPackage0 = favApps.get(0).getSubtitle();
            favPackage1 = null;
            favPackage2 = null;
            favPackage3 = null;
            fav1Text.setText(favApps.get(0).getTitle());
        } else {
            spacer0.setVisibility(View.GONE);
            fav1Layout.setVisibility(View.GONE);
            spacer1.setVisibility(View.GONE);
            fav2Layout.setVisibility(View.GONE);
            spacer2.setVisibility(View.GONE);
            fav3Layout.setVisibility(View.GONE);
            spacer3.setVisibility(View.GONE);
            fav4Layout.setVisibility(View.GONE);
            favPackage0 = null;
            favPackage1 = null;
            favPackage2 = null;
            favPackage3 = null;
        }
    }

    @Override
    protected void onStart() {
        // Runs before onResume and again each time the activity becomes visible, so appearance
        // settings changed elsewhere take effect on return.
        super.onStart();

        //Get saved backgroundcolor
        SharedPreferences mSharedPreferences = getSharedPreferences("LauncherPrefs",MODE_PRIVATE);
        // The stored colours are resource ids, not colour values: the defaults are R.color ids,
        // the background goes through setBackgroundResource and the text colour through
        // getResources().getColor.
        int backgroundColorValue = mSharedPreferences.getInt("colorfondo", R.color.negro);
        int textColorValue = mSharedPreferences.getInt("colortexto", R.color.blanco);
        // The size setting is a level that LauncherUtils.getTextSize turns into a size, applied
        // below in scaled pixels so it also follows the system font scale; level 1 is the default.
        int sizeTextValue = mSharedPreferences.getInt("tamletra", 1);

        //Set background color
        rootScrollView.setBackgroundResource(backgroundColorValue);

        //Set the text color
        fav1Text.setTextColor(getResources().getColor(textColorValue));
        fav2Text.setTextColor(getResources().getColor(textColorValue));
        fav3Text.setTextColor(getResources().getColor(textColorValue));
        fav4Text.setTextColor(getResources().getColor(textColorValue));
        otherAppsText.setTextColor(getResources().getColor(textColorValue));

        //Set the text size
        float textSize = LauncherUtils.getTextSize(sizeTextValue, MenuFavAppsActivity.this);

        fav1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        fav2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        fav3Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        fav4Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        otherAppsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        //Bar space color
        String hexColor = String.format("#%06X", (0xFFFFFF & getResources().getColor(textColorValue)));

        // Each spacer gets its own ColorDrawable instance.
        spacer0.setBackground(new ColorDrawable(Color.parseColor(hexColor)));
        spacer1.setBackground(new ColorDrawable(Color.parseColor(hexColor)));
        spacer2.setBackground(new ColorDrawable(Color.parseColor(hexColor)));
        spacer3.setBackground(new ColorDrawable(Color.parseColor(hexColor)));
    }
}
