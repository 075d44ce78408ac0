/*
 * Runs one screen of the app inside Robolectric as a test, then prints the texts on it and on any
 * dialog still showing, and saves a PNG of the window. With no -Dscreen it starts the launcher
 * screen. Before starting the activity it registers the stub system providers and grants every
 * permission the manifest requests. It calls Host.idle(1000) before reading anything, so work
 * posted during start-up has run by then.
 */
package com.beltelio.helplauncherblind;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.beltelio.helplauncherblind.stubs.SystemProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric, the Android host here. It resolves the launcher
 * screen from the manifest (or takes -Dscreen=ClassName), does the host's part, prints the
 * texts shown and writes target/screen-<name>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStarter {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SystemProviders.register();
        // Grants exactly the permissions listed in the package's manifest, so screens that check
        // permissions take their granted branch.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        String screen = System.getProperty("screen", "");
        Intent intent;
        // An empty property means the manifest's launcher entry. Otherwise the name is taken
        // relative to the package, e.g. -Dscreen=SettingsActivity gives
        // com.beltelio.helplauncherblind.SettingsActivity.
        if (screen.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, app.getPackageName() + "." + screen);
        }
        // The class is loaded by name for Host.start; the cast is unchecked.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Host.start(cls, intent);
        Host.idle(1000);

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + cls.getSimpleName());
        for (String text : Host.texts(root)) {
            System.out.println("  " + text);
        }
        // Only the latest dialog is printed, and only while it is still showing.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            for (String text : Host.texts(dialog.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
        // Draws the decor view into a bitmap of its laid-out size. The NATIVE graphics mode on the
        // class is what makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, since FileOutputStream does not create it.
        File png = new File("target/screen-" + cls.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
