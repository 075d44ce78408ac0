/*
 * Shows a messaging menu with an SMS button, an email button and up to three buttons for chat apps
 * found installed on the device. onCreate binds the views, fills the three app slots by calling
 * findFirstApp, findSecondApp and findThirdApp in turn, each skipping the packages already chosen,
 * and wires click listeners that start the chosen package through LauncherUtils. The list of
 * packages with pending notifications comes from the starting intent and is shared by onStart,
 * which makes matching buttons blink, and the click handlers, which drop a package from that list
 * when its button is tapped. onStart also applies the stored colour and text-size preferences and
 * blinks the SMS button when the inbox holds more messages than the stored count.
 */
package com.beltelio.helplauncherblind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Menú de aplicaciones de mensajería genérico
 */
public class MenuMensajes2Activity extends Activity
{
    /**
     * Layouts y TextViews de los botones y espacios que ocuparán los apartados
     */
    RelativeLayout smsLayout, emailLayout, app1Layout, app2Layout, app3Layout;

    /**
     * Labels inside each button; the three app labels also get their visible name written by the
     * find methods.
     */
    TextView smsText, emailText, app1Text, app2Text, app3Text;

    /**
     * Spacers that are shown or hidden together with the app button of the same number, so a
     * hidden button leaves no gap.
     */
    View space1, space2, space3;

    /**
     * Paquetes de las tres aplicaciones que se mostrarán en cada caso
     */
    String app1Package, app2Package, app3Package;

    /**
     * ScrollView principal de la actividad
     */
    ScrollView layoutScroll;

    /**
     * Contexto que utilizaremos en todos los métodos
     */
    Context context;

    /**
     * Paquetes con notificaciones recibidos en el intent
     */
    ArrayList<String> notifiedPackages;

    /**
     * Builds the menu once: binds views, picks the app slots, wires listeners and finally reads
     * the notified packages from the intent, which onStart and the listeners then use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The no-title feature is requested before setContentView, because window features can no
        // longer be changed once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu_mensajes2);

        app1Package = null;
        app2Package = null;
        app3Package = null;

        // This empty list is replaced by the intent extra at the end of onCreate, so after
        // onCreate the field can be null when the extra is absent.
        notifiedPackages = new ArrayList<>();

        // Se inicializan los layouts de la actividad
        layoutScroll = (ScrollView)findViewById(R.id.layoutfondo);

        smsLayout = (RelativeLayout)findViewById(R.id.sms);
        smsText = (TextView)findViewById(R.id.txtsms);

        emailLayout = (RelativeLayout)findViewById(R.id.correo);
        emailText = (TextView)findViewById(R.id.txtcorreo);

        app1Layout = (RelativeLayout)findViewById(R.id.aplicacion);
        app1Text = (TextView)findViewById(R.id.txtAplicacion);

        app2Layout = (RelativeLayout)findViewById(R.id.aplicacion2);
        app2Text = (TextView)findViewById(R.id.txtAplicacion2);

        app3Layout = (RelativeLayout)findViewById(R.id.aplicacion3);
        app3Text = (TextView)findViewById(R.id.txtAplicacion3);

        space1 = findViewById(R.id.espacio1);
        space2 = findViewById(R.id.espacio2);
        space3 = findViewById(R.id.espacio3);

        // context must be set before the find methods run, since each passes it to
        // LauncherUtils.isPackageInstalled.
        context = this;

        // The font is loaded from assets once and shared by all five labels.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");
        smsText.setTypeface(typeface);
        emailText.setTypeface(typeface);
        app1Text.setTypeface(typeface);
        app2Text.setTypeface(typeface);
        app3Text.setTypeface(typeface);

        // Se buscan las aplicaciones de mensajería instaladas y se muestran sus botones
        app1Package = findFirstApp();
        if(app1Package != null && !app1Package.equalsIgnoreCase(""))
        {
            app1Layout.setVisibility(View.VISIBLE);
            space1.setVisibility(View.VISIBLE);
            // The second slot is searched only when the first was filled, and excludes the first
            // package so the same app is not shown twice. If the first slot is empty, the second
            // and third searches never run and their packages stay null.
            app2Package = findSecondApp(app1Package);
            if(app2Package != null && !app2Package.equalsIgnoreCase(""))
            {
                app2Layout.setVisibility(View.VISIBLE);
                space2.setVisibility(View.VISIBLE);
                // The third search excludes both earlier picks.
                app3Package = findThirdApp(app1Package, app2Package);
                if(app3Package != null && !app3Package.equalsIgnoreCase(""))
                {
                    app3Layout.setVisibility(View.VISIBLE);
                    space3.setVisibility(View.VISIBLE);
                }
                else
                {
                    app3Layout.setVisibility(View.GONE);
                    space3.setVisibility(View.GONE);
                }

            }
            else
            {
                app2Layout.setVisibility(View.GONE);
                space2.setVisibility(View.GONE);
            }
        }
        else
        {
            app1Layout.setVisibility(View.GONE);
            space1.setVisibility(View.GONE);
        }

        // Al tapar la primera aplicación se quita su notificación y se abre
        app1Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stops any notification blink started in onStart before leaving the menu.
                app1Layout.clearAnimation();
                if(notifiedPackages != null)
                {
                    // Removing the package means the next onStart, after returning from the app,
                    // no longer blinks this button. remove(Object) drops only the first match, so
                    // a package listed twice would still blink once more.
                    if (notifiedPackages.contains(app1Package)) {
                        notifiedPackages.remove(app1Package);
                    }
                }
                // Starts the package stored in the field at tap time, which is the one chosen in
                // onCreate.
                LauncherUtils.launchApp(app1Package, context);
            }
        });

        // Al tapar la segunda aplicación se quita su notificación y se abre
        app2Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same steps as the first button, for the second slot's package.
                app2Layout.clearAnimation();
                if(notifiedPackages != null)
                {
                    if (notifiedPackages.contains(app2Package)) {
                        notifiedPackages.remove(app2Package);
                    }
                }
                LauncherUtils.launchApp(app2Package, context);
            }
        });

        // Al tapar la tercera aplicación se quita su notificación y se abre
        app3Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same steps as the first button, for the third slot's package.
                app3Layout.clearAnimation();
                if(notifiedPackages != null)
                {
                    if (notifiedPackages.contains(app3Package)) {
                        notifiedPackages.remove(app3Package);
                    }
                }
                LauncherUtils.launchApp(app3Package, context);
            }
        });

        // Al tapar el boton de SMS abre la actividad de mensajes
        smsLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clears the blink that onStart starts when the inbox has grown; the stored SMS
                // count is not changed here.
                smsLayout.clearAnimation();

                // Opens the in-app SMS screen instead of an external app.
                Intent openSMS = new Intent(MenuMensajes2Activity.this, MensajesActivity.class);
                startActivity(openSMS);
            }
        });

        // Al tapar el boton correo electrónico abre la aplicación de correo electrónico configurada
        // por defecto en el móvil
        emailLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens whatever app handles the email category; with no such app on the device a
                // message says it cannot be opened.
                Intent emailIntent = new Intent(Intent.ACTION_MAIN);
                emailIntent.addCategory(Intent.CATEGORY_APP_EMAIL);
                LauncherUtils.startActivityOrToast(context, emailIntent);
            }
        });

        // Read last, after the listeners are set; the listeners and onStart read the field when
        // they run, so they see this list. A missing extra gives null, which is why every use
        // checks for null.
        Intent intent = getIntent();
        notifiedPackages = intent.getStringArrayListExtra("notificacionesmensajes");
    }

    /**
     * Se buscan en local las preferencias del usuario para este menu
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Preferences are reread on each start, so colour and size changes made elsewhere show
        // when returning to this menu.
        SharedPreferences sharedPreferences = getSharedPreferences("LauncherPrefs", MODE_PRIVATE);

        // The stored values are colour resource ids, not colour values: they go to
        // setBackgroundResource and getResources().getColor, and the defaults are the ids of the
        // black and white colours.
        int backColor = sharedPreferences.getInt("colorfondo", R.color.negro);
        int fontColor = sharedPreferences.getInt("colortexto", R.color.blanco);
        // The stored level is turned into an sp size by LauncherUtils.getTextSize. When nothing is
        // stored, level 1 is used.
        int fontSize = sharedPreferences.getInt("tamletra", 1);
        // The background colour is applied to the scroll view, which fills the screen behind all
        // the buttons.
        layoutScroll.setBackgroundResource(backColor);
        smsText.setTextColor(getResources().getColor(fontColor));
        emailText.setTextColor(getResources().getColor(fontColor));
        app1Text.setTextColor(getResources().getColor(fontColor));
        app2Text.setTextColor(getResources().getColor(fontColor));
        app3Text.setTextColor(getResources().getColor(fontColor));

        // The stored size level is converted once and applied in sp to all five labels, so they
        // scale with the system font setting.
        float realFontsize = LauncherUtils.getTextSize(fontSize, this);
        smsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, realFontsize);
        emailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, realFontsize);
        app1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, realFontsize);
        app2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, realFontsize);
        app3Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, realFontsize);

        // Compares the inbox size with the last count stored under "smss", which defaults to 0, so
        // any message in the inbox blinks the button when nothing was stored yet.
        long countSMS = getSmsCount();
        long nSMS =  getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE)
                .getLong("smss", 0);
        // Example: stored 10 and inbox 12 gives a blink; stored 10 and inbox 8 stores 8 and does
        // not blink; equal counts do nothing. Only the lowering path writes the count.
        if (countSMS > nSMS)
        {

            Animation animation1;
            // Six passes of 500 ms (one run plus five repeats) in reverse mode fade out and back
            // in three times, about three seconds in all, ending fully visible.
            animation1 = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
            animation1.setDuration(500); // duration - half a second
            animation1.setInterpolator(new LinearInterpolator()); // do not alter animation rate
            animation1.setRepeatCount(5); // Repeat animation 5 times
            animation1.setRepeatMode(Animation.REVERSE);
            smsLayout.startAnimation(animation1);
        }
        else
        {
            // After messages are deleted the stored count is lowered to the inbox size, so a later
            // new message pushes the count above it again and triggers the blink.
            if(countSMS < nSMS)
            {
                // commit writes synchronously, so the lowered count is on disk before onStart
                // continues.
                getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit()
                        .putLong("smss", countSMS).commit();
            }
        }

        // Null when the activity was started without the notification extra.
        if(notifiedPackages != null)
        {
            if (notifiedPackages.size() > 0)
            {
                // One animation object is built and started on every matching button, so they
                // blink together.
                Animation animation1;
                animation1 = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
                animation1.setDuration(500); // duration - half a second
                animation1.setInterpolator(new LinearInterpolator()); // do not alter animation rate
                animation1.setRepeatCount(5); // Repeat animation 5 times
                animation1.setRepeatMode(Animation.REVERSE);

                // Each notified package is matched case-insensitively against the three chosen
                // packages; packages not shown in the menu are ignored. A slot whose package is
                // null never matches, because equalsIgnoreCase returns false for null.
                for (int i = 0; i < notifiedPackages.size(); i++) {
                    RelativeLayout layout = null;
                    if(notifiedPackages.get(i).equalsIgnoreCase(app1Package))
                        layout = app1Layout;
                    else if(notifiedPackages.get(i).equalsIgnoreCase(app2Package))
                        layout = app2Layout;
                    else if(notifiedPackages.get(i).equalsIgnoreCase(app3Package))
                        layout = app3Layout;

                    if (layout != null) {
                        layout.startAnimation(animation1);
                    }
                }
            }
        }
    }

    /**
     * Counts rows in the SMS inbox through the content resolver, with no projection or filter, and
     * returns 0 when the query yields no cursor. The cursor is closed in finally, so it is
     * released even if getCount throws.
     */
    private int getSmsCount() {
        int result = 0;

        Cursor c = null;
        try {
            // Only the inbox is counted, so sent and draft messages do not trigger the blink in
            // onStart.
            Uri mSmsinboxQueryUri = Uri.parse("content://sms/inbox/");
            c = getContentResolver().query(mSmsinboxQueryUri, null, null, null, null);
            if (c != null)
                result = c.getCount();
        } finally {
            if (c != null)
                c.close();
        }

        return result;
    }

    /**
     * Walks a fixed priority list of twelve package names and returns the first one installed,
     * writing its display name into the first label as it goes. Two entries of the list share the
     * same label text. When none is installed the label shows "-----" and the result is an empty
     * string, never null.
     */
    public String findFirstApp()
    {
        String app1Package;

        // The order of these checks is the priority order; the second and third slots depend on
        // it, since each takes the next installed package not already chosen.
        if(LauncherUtils.isPackageInstalled("com.whatsapp", context))
        {
            app1Text.setText("WHATSAPP");
            app1Package = "com.whatsapp";
        }
        else
        {
            if(LauncherUtils.isPackageInstalled("com.skype.raider", context)){
                app1Text.setText("SKYPE");
                app1Package = "com.skype.raider";
            }
            else
            {
                if (LauncherUtils.isPackageInstalled("com.facebook.orca", context)) {
                    app1Text.setText("FACEBOOK MESSENGER");
                    app1Package = "com.facebook.orca";
                } else {
                    if (LauncherUtils.isPackageInstalled("jp.naver.line.android", context)) {
                        app1Text.setText("LINE");
                        app1Package = "jp.naver.line.android";
                    } else {
                        if (LauncherUtils.isPackageInstalled("org.telegram.messenger", context)) {
                            app1Text.setText("TELEGRAM");
                            app1Package = "org.telegram.messenger";
                        } else {
                            if (LauncherUtils.isPackageInstalled("com.snapchat.android", context)) {
                                app1Text.setText("SNAPCHAT");
                                app1Package = "com.snapchat.android";
                            } else {
                                if (LauncherUtils.isPackageInstalled("com.viber.voip", context)) {
                                    app1Text.setText("VIBER");
                                    app1Package = "com.viber.voip";
                                } else {
                                    if (LauncherUtils.isPackageInstalled("com.outlook.Z7", context)) {
                                        app1Text.setText("OUTLOOK");
                                        app1Package = "com.outlook.Z7";
                                    } else {
                                        if (LauncherUtils.isPackageInstalled("com.microsoft.office.outlook", context)) {
                                            app1Text.setText("OUTLOOK");
                                            app1Package = "com.microsoft.office.outlook";
                                        } else {
                                            if (LauncherUtils.isPackageInstalled("com.google.android.talk", context)) {
                                                app1Text.setText("HANGOUTS");
                                                app1Package = "com.google.android.talk";
                                            } else {
                                                if (LauncherUtils.isPackageInstalled("com.tencent.mm", context)) {
                                                    app1Text.setText("WECHAT");
                                                    app1Package = "com.tencent.mm";
                                                } else {
                                                    if (LauncherUtils.isPackageInstalled("com.bbm", context)) {
                                                        app1Text.setText("BBM");
                                                        app1Package = "com.bbm";
                                                    } else {
                                                        // The empty string is the "nothing found" marker
                                                        // that onCreate checks before showing the slot.
                                                        app1Text.setText("-----");
                                                        app1Package = "";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return app1Package;
    }

    /**
     * Same priority list as findFirstApp, but a package equal to exclude, compared
     * case-insensitively, is skipped, and the display name goes into the second label. exclude
     * must be non-null, because equalsIgnoreCase is called on it; onCreate only passes a non-empty
     * first package. Example: with the list's 2nd and 5th packages installed, findFirstApp returns
     * the 2nd and this returns the 5th.
     */
    public String findSecondApp(String exclude)
    {
        String app2Package;

        // Each condition needs the package installed and different from the first pick; failing
        // either moves on to the next entry.
        if(LauncherUtils.isPackageInstalled("com.whatsapp", context) && !exclude.equalsIgnoreCase("com.whatsapp"))
        {
            app2Text.setText("WHATSAPP");
            app2Package = "com.whatsapp";
        }
        else
        {
            if(LauncherUtils.isPackageInstalled("com.skype.raider", context) && !exclude.equalsIgnoreCase("com.skype.raider")){
                app2Text.setText("SKYPE");
                app2Package = "com.skype.raider";
            }
            else
            {
                if(LauncherUtils.isPackageInstalled("com.facebook.orca", context) && !exclude.equalsIgnoreCase("com.facebook.orca")){
                    app2Text.setText("FACEBOOK MESSENGER");
                    app2Package = "com.facebook.orca";
                }
                else
                {
                    if (LauncherUtils.isPackageInstalled("jp.naver.line.android", context) && !exclude.equalsIgnoreCase("jp.naver.line.android")) {
                        app2Text.setText("LINE");
                        app2Package = "jp.naver.line.android";
                    } else {
                        if (LauncherUtils.isPackageInstalled("org.telegram.messenger", context) && !exclude.equalsIgnoreCase("org.telegram.messenger")) {
                            app2Text.setText("TELEGRAM");
                            app2Package = "org.telegram.messenger";
                        } else {
                            if (LauncherUtils.isPackageInstalled("com.snapchat.android", context) && !exclude.equalsIgnoreCase("com.snapchat.android")) {
                                app2Text.setText("SNAPCHAT");
                                app2Package = "com.snapchat.android";
                            } else {
                                if (LauncherUtils.isPackageInstalled("com.viber.voip", context) && !exclude.equalsIgnoreCase("com.viber.voip")) {
                                    app2Text.setText("VIBER");
                                    app2Package = "com.viber.voip";
                                } else {
                                    if (LauncherUtils.isPackageInstalled("com.outlook.Z7", context) && !exclude.equalsIgnoreCase("com.outlook.Z7")) {
                                        app2Text.setText("OUTLOOK");
                                        app2Package = "com.outlook.Z7";
                                    } else {
                                        if (LauncherUtils.isPackageInstalled("com.microsoft.office.outlook", context) && !exclude.equalsIgnoreCase("com.microsoft.office.outlook")) {
                                            app2Text.setText("OUTLOOK");
                                            app2Package = "com.microsoft.office.outlook";
                                        } else {
                                            if (LauncherUtils.isPackageInstalled("com.google.android.talk", context) && !exclude.equalsIgnoreCase("com.google.android.talk")) {
                                                app2Text.setText("HANGOUTS");
                                                app2Package = "com.google.android.talk";
                                            } else {
                                                if (LauncherUtils.isPackageInstalled("com.tencent.mm", context) && !exclude.equalsIgnoreCase("com.tencent.mm")) {
                                                    app2Text.setText("WECHAT");
                                                    app2Package = "com.tencent.mm";
                                                } else {
                                                    if (LauncherUtils.isPackageInstalled("com.bbm", context) && !exclude.equalsIgnoreCase("com.bbm")) {
                                                        app2Text.setText("BBM");
                                                        app2Package = "com.bbm";
                                                    } else {
                                                        // Reached when every installed package is the
                                                        // excluded one or none is installed; onCreate then
                                                        // hides the second slot.
                                                        app2Text.setText("-----");
                                                        app2Package = "";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return app2Package;
    }

    /**
     * Same priority list again, skipping both exclude1 and exclude2, with the display name written
     * into the third label. Both arguments must be non-null. Example: with the 2nd and 5th
     * packages installed as the first two picks, a third installed package lower in the list is
     * chosen; with only those two installed this returns an empty string.
     */
    public String findThirdApp(String exclude1, String exclude2)
    {
        String app3Package;

        // Both exclusions are checked so the third slot never repeats either earlier pick.
        if(LauncherUtils.isPackageInstalled("com.whatsapp", context) && !exclude1.equalsIgnoreCase("com.whatsapp") && !exclude2.equalsIgnoreCase("com.whatsapp"))
        {
            app3Text.setText("WHATSAPP");
            app3Package = "com.whatsapp";
        }
        else
        {
            if(LauncherUtils.isPackageInstalled("com.skype.raider", context) && !exclude1.equalsIgnoreCase("com.skype.raider") && !exclude2.equalsIgnoreCase("com.skype.raider")){
                app3Text.setText("SKYPE");
                app3Package = "com.skype.raider";
            }
            else
            {
                if(LauncherUtils.isPackageInstalled("com.facebook.orca", context) && !exclude1.equalsIgnoreCase("com.facebook.orca") && !exclude2.equalsIgnoreCase("com.facebook.orca")){
                    app3Text.setText("FACEBOOK MESSENGER");
                    app3Package = "com.facebook.orca";
                }
                else
                {
                    if (LauncherUtils.isPackageInstalled("jp.naver.line.android", context) && !exclude1.equalsIgnoreCase("jp.naver.line.android") && !exclude2.equalsIgnoreCase("jp.naver.line.android")) {
                        app3Text.setText("LINE");
                        app3Package = "jp.naver.line.android";
                    } else {
                        if (LauncherUtils.isPackageInstalled("org.telegram.messenger", context) && !exclude1.equalsIgnoreCase("org.telegram.messenger") && !exclude2.equalsIgnoreCase("org.telegram.messenger")) {
                            app3Text.setText("TELEGRAM");
                            app3Package = "org.telegram.messenger";
                        } else {
                            if (LauncherUtils.isPackageInstalled("com.snapchat.android", context) && !exclude1.equalsIgnoreCase("com.snapchat.android") && !exclude2.equalsIgnoreCase("com.snapchat.android")) {
                                app3Text.setText("SNAPCHAT");
                                app3Package = "com.snapchat.android";
                            } else {
                                if (LauncherUtils.isPackageInstalled("com.viber.voip", context) && !exclude1.equalsIgnoreCase("com.viber.voip") && !exclude2.equalsIgnoreCase("com.viber.voip")) {
                                    app3Text.setText("VIBER");
                                    app3Package = "com.viber.voip";
                                } else {
                                    if (LauncherUtils.isPackageInstalled("com.outlook.Z7", context) && !exclude1.equalsIgnoreCase("com.outlook.Z7") && !exclude2.equalsIgnoreCase("com.outlook.Z7")) {
                                        app3Text.setText("OUTLOOK");
                                        app3Package = "com.outlook.Z7";
                                    } else {
                                        if (LauncherUtils.isPackageInstalled("com.microsoft.office.outlook", context) && !exclude1.equalsIgnoreCase("com.microsoft.office.outlook") && !exclude2.equalsIgnoreCase("com.microsoft.office.outlook")) {
                                            app3Text.setText("OUTLOOK");
                                            app3Package = "com.microsoft.office.outlook";
                                        } else {
                                            if (LauncherUtils.isPackageInstalled("com.google.android.talk", context) && !exclude1.equalsIgnoreCase("com.google.android.talk") && !exclude2.equalsIgnoreCase("com.google.android.talk")) {
                                                app3Text.setText("HANGOUTS");
                                                app3Package = "com.google.android.talk";
                                            } else {
                                                if (LauncherUtils.isPackageInstalled("com.tencent.mm", context) && !exclude1.equalsIgnoreCase("com.tencent.mm") && !exclude2.equalsIgnoreCase("com.tencent.mm")) {
                                                    app3Text.setText("WECHAT");
                                                    app3Package = "com.tencent.mm";
                                                } else {
                                                    if ((LauncherUtils.isPackageInstalled("com.bbm", context) && !exclude1.equalsIgnoreCase("com.bbm") && !exclude2.equalsIgnoreCase("com.bbm"))) {
                                                        app3Text.setText("BBM");
                                                        app3Package = "com.bbm";
                                                    } else {
                                                        // onCreate hides the third slot and its spacer when
                                                        // this empty string is returned.
                                                        app3Text.setText("-----");
                                                        app3Package = "";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return app3Package;
    }
}
