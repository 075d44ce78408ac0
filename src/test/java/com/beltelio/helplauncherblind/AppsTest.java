/*
 * Tests the social-apps menu, the favourite-apps menu and the all-apps list. Fake packages are
 * installed into Robolectric's package manager, each screen is started through Host, and the tests
 * check its texts, the intent it launches and what it writes to preferences. install gives each
 * package one activity, pkg.Main, with a launcher filter plus any extra filters, so the package
 * resolves as a launchable app. Clearing that activity's filters later makes the app unlaunchable,
 * which the tests use to reach the error toasts.
 */
package com.beltelio.helplauncherblind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Social apps, favourite apps and all apps: other apps are installed as the system would. */
@RunWith(RobolectricTestRunner.class)
public class AppsTest {

    /**
     * The shadow of the application's package manager, used to install packages and change
     * activity filters.
     */
    static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /**
     * Builds a filter with one action and one category; callers may add more, such as a data
     * scheme.
     */
    static IntentFilter filter(String action, String category) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        return filter;
    }

    /** Installs an app whose one activity is its launcher entry and answers the given filters. */
    static void install(String pkg, String label, IntentFilter... more) {
        // The non-localized label is the text the screens show for the app, e.g. "Radio".
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        packages().installPackage(info);
        // The activity is named after the package plus ".Main"; the tests rebuild this name when
        // clearing its filters.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        packages().addActivityIfNotPresent(main);
        packages().addIntentFilterForActivity(main, filter(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER));
        for (IntentFilter filter : more) {
            packages().addIntentFilterForActivity(main, filter);
        }
    }

    /**
     * Returns the package of the component an intent targets. An implicit intent has no component
     * and would throw here.
     */
    static String startedPackage(Intent started) {
        return started.getComponent().getPackageName();
    }

    @Test
    public void socialMenuShowsInstalledAppsByPriorityAndOpensOne() {
        // The apps are installed in the opposite order to how the screen lists them. This shows
        // the screen uses its own priority: Facebook first, Twitter second, and the two remaining
        // tiles gone.
        install("com.twitter.android", "Twitter");
        install("com.facebook.katana", "Facebook");
        RedesSocialesActivity screen = Host.start(RedesSocialesActivity.class);

        // Labels appear upper-cased on this screen.
        assertEquals("FACEBOOK", Host.texts(screen.findViewById(R.id.aplicacion)).get(0));
        assertEquals("TWITTER", Host.texts(screen.findViewById(R.id.aplicacion2)).get(0));
        assertEquals(View.GONE, screen.findViewById(R.id.aplicacion3).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.aplicacion4).getVisibility());
        Host.tap(screen, screen.findViewById(R.id.aplicacion2));
        assertEquals("com.twitter.android", startedPackage(Host.nextStarted(screen)));
    }

    @Test
    public void socialMenuWithoutAppsSaysSoAndCloses() {
        // With no social app installed, a dialog shows only the noredessociales text, and pressing
        // back on it finishes the screen.
        RedesSocialesActivity screen = Host.start(RedesSocialesActivity.class);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList(screen.getString(R.string.noredessociales)),
                Host.texts(dialog.getWindow().getDecorView()));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void favouriteAppsMenuOpensAFavouriteAndTheFullList() {
        install("org.example.radio", "Radio");
        install("org.example.notas", "Notas");
        // Favourites are kept as package names under "favapp0", "favapp1" and so on, in display
        // order.
        Host.prefs().edit().putString("favapp0", "org.example.radio").putString("favapp1", "org.example.notas").commit();
        MenuFavAppsActivity screen = Host.start(MenuFavAppsActivity.class);

        // The "other apps" entry comes first, then the favourites in slot order.
        assertEquals(Arrays.asList(screen.getString(R.string.otrasaplicaciones), "Radio", "Notas"),
                Host.texts(screen.findViewById(R.id.layoutfondo)));
        // Opening the second favourite moves it to slot 0 and pushes the first down to slot 1, as
        // the two prefs asserts show.
        Host.tap(screen, screen.findViewById(R.id.txtfavorito2));
        assertEquals("org.example.notas", startedPackage(Host.nextStarted(screen)));
        assertEquals("org.example.notas", Host.prefs().getString("favapp0", ""));
        assertEquals("org.example.radio", Host.prefs().getString("favapp1", ""));

        // Clearing the radio app's launcher filter leaves it unlaunchable. The tap below must end
        // in the noabrirapp toast rather than a start.
        packages().clearIntentFilterForActivity(new ComponentName("org.example.radio", "org.example.radio.Main"));
        Host.tap(screen, screen.findViewById(R.id.txtfavorito1));
        assertEquals(screen.getString(R.string.noabrirapp), ShadowToast.getTextOfLatestToast());

        // The "other apps" entry opens AppsActivity.
        Host.tap(screen, screen.findViewById(R.id.otrasapps));
        assertEquals(AppsActivity.class.getName(), Host.nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void favouriteAppsMenuFallsBackToSettingsBrowserAndStore() {
        // With no favourites saved, the menu fills itself from the settings app, the store and a
        // browser. Juego is installed but never picked, so only these fallbacks are used. The
        // browser is found through its http VIEW filter.
        install("com.android.settings", "Ajustes");
        install("com.android.vending", "Tienda");
        install("org.example.juego", "Juego");
        IntentFilter web = filter(Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        install("org.example.browser", "Navegador", web);
        MenuFavAppsActivity screen = Host.start(MenuFavAppsActivity.class);

        assertEquals(Arrays.asList(screen.getString(R.string.otrasaplicaciones), "Ajustes", "Tienda", "Navegador"),
                Host.texts(screen.findViewById(R.id.layoutfondo)));
        // The chosen browser is written as the third favourite, so the fallback is kept for later
        // starts.
        assertEquals("org.example.browser", Host.prefs().getString("favapp2", ""));
    }

    @Test
    public void favouriteAppsMenuFallsBackWithoutABrowser() {
        // Only settings is installed: with no store and no browser, the list holds just that one
        // fallback.
        install("com.android.settings", "Ajustes");
        MenuFavAppsActivity screen = Host.start(MenuFavAppsActivity.class);

        assertEquals(Arrays.asList(screen.getString(R.string.otrasaplicaciones), "Ajustes"),
                Host.texts(screen.findViewById(R.id.layoutfondo)));
    }

    @Test
    public void allAppsListsSortedAndOpensOneAsFavourite() {
        // The apps are installed out of order. The list sorts by label and includes this app
        // itself under app_name.
        install("org.example.zeta", "Zeta");
        install("org.example.alfa", "Alfa");
        AppsActivity screen = Host.start(AppsActivity.class);
        ListView list = screen.findViewById(R.id.listaapps);

        assertEquals(Arrays.asList("Alfa", screen.getString(R.string.app_name), "Zeta"), Host.texts(list));
        // Opening an app from the full list also records it as favourite slot 0.
        Host.tap(screen, list.getChildAt(2));
        assertEquals("org.example.zeta", startedPackage(Host.nextStarted(screen)));
        assertEquals("org.example.zeta", Host.prefs().getString("favapp0", ""));

        // An entry that cannot be launched gives the paquetenoejecutado toast instead.
        packages().clearIntentFilterForActivity(new ComponentName("org.example.alfa", "org.example.alfa.Main"));
        Host.tap(screen, list.getChildAt(0));
        assertEquals(screen.getString(R.string.paquetenoejecutado), ShadowToast.getTextOfLatestToast());
    }
}
