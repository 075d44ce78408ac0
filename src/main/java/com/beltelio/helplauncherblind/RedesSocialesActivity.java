/*
 * Builds a screen of up to four large buttons, each opening one installed social or video app, or
 * shows a notice and closes the screen when none is installed. onCreate binds the views and then
 * runs the four resolver methods in turn. Each resolver walks the same fixed priority list of
 * package names and skips those already taken by earlier slots, so slot N gets the Nth installed
 * package in list order. The chosen package names are kept in fields that the click listeners read
 * later to launch the app. Background colour, text colour and text size come from the
 * LauncherPrefs store, which both onStart and showTimedDialog read.
 */
package com.beltelio.helplauncherblind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class RedesSocialesActivity extends Activity {
	/**
	 * Root scroll view whose background onStart repaints from the colorfondo preference each time
	 * the screen becomes visible.
	 */
	ScrollView scrollBackground;

    /**
     * Slot 1 views: the clickable button, its label, and a spacer that onCreate shows or hides
     * together with the button. Slots 2 and 3 follow the same pattern.
     */
    RelativeLayout appLayout1;
    View spacer1;
    TextView appLabel1;

    RelativeLayout appLayout2;
    View spacer2;
    TextView appLabel2;

    RelativeLayout appLayout3;
    View spacer3;
    TextView appLabel3;
    
    /**
     * Slot 4 has no spacer, so onCreate switches only the button's visibility.
     */
    RelativeLayout appLayout4;
    TextView appLabel4;

	/**
	 * Package name chosen for each slot. It is null before resolution, "" when no remaining
	 * package is installed, and otherwise the package passed to LauncherUtils.launchApp on click.
	 * Later resolvers receive the earlier values so they never pick the same package twice.
	 */
	String aplicacionResuelta1=null;
	String aplicacionResuelta2=null;
	String aplicacionResuelta3=null;
	String aplicacionResuelta4=null;
	
    /**
     * Set to this in onCreate before any resolver runs. The resolvers and the click listeners pass
     * it to LauncherUtils.
     */
    Context context;

    // Shows a message dialog that closes itself (and the activity) after 4 seconds or on back.
    public static void showTimedDialog(Context c, String message, int imagen, final Activity activity) {
        final Dialog dialog = new Dialog(c, R.style.DialogTheme2);

        // Window features must be requested before setContentView is called, which is why these
        // two calls come first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.dialog_wifiokono);
        // Cancelable is set to true, but the key listener below handles back itself, so a back
        // press also finishes the activity.
        dialog.setCancelable(true);
        // A transparent window background lets the layout's own shape show through.
        // FLAG_DIM_BEHIND with dimAmount 0.30 darkens the screen behind the dialog by 30 percent.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().dimAmount = 0.30f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The font is loaded from the app's assets on each call, using the same file that onCreate
        // uses for the slot labels.
        Typeface font = Typeface.createFromAsset(c.getAssets(), "fonts/Hind-Light.ttf");

		// Reads the same preference keys as onStart so the dialog text matches the user's chosen
		// look. The colortexto value is a colour resource id, not an ARGB value, since it is
		// passed through getResources().getColor.
		SharedPreferences sharedPreferences = c.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);

        int colorText = sharedPreferences.getInt("colortexto", R.color.blanco);
        int sizePosition = sharedPreferences.getInt("tamletra", 1);
        // tamletra stores a size position (default 1). LauncherUtils.getTextSize turns it into a
        // value that is applied below in sp.
        float textSize = LauncherUtils.getTextSize(sizePosition, c);
        
        TextView texto = (TextView) dialog.findViewById(R.id.wifitxt);
        texto.setTypeface(font);
        texto.setTextColor(c.getResources().getColor(colorText));
        texto.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        // imagen is a drawable resource id; onCreate passes R.drawable.noredes.
        ImageView imagenInternet = (ImageView) dialog.findViewById(R.id.wifiimagen);
        imagenInternet.setImageResource(imagen);
        texto.setText(message);

        dialog.show();

        // The task runs once after 4000 ms on the timer's own thread. It dismisses the dialog,
        // cancels the timer so that thread ends, and finishes the passed activity, so the caller's
        // screen closes without any user input.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                timer.cancel();
                activity.finish();
            }
        }, 4000);
        
        // A back press finishes the activity, dismisses the dialog and cancels the timer, so the
        // scheduled 4-second task does not fire afterwards.
        dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					activity.finish();
					dialog.dismiss();
					timer.cancel();
				}
				// Returning true for every key code, not only back, marks each key event as
				// handled by the dialog.
				return true;
			}
		});
    }

    // Returns the first installed social app package (or "") and fills the first slot.
    public String resolveFirstApp(){
        // Stays "" when nothing in the list is installed. onCreate treats that as no social app at
        // all and shows the notice dialog.
        String packageFinal = "";

		// Priority order: the first installed package in this chain wins. The other three
		// resolvers repeat these thirteen packages in the same order, which is what makes slot N
		// show the Nth installed package of this list.
		if (LauncherUtils.isPackageInstalled("com.facebook.katana", context)) {
			packageFinal = "com.facebook.katana";
            appLabel1.setText("FACEBOOK");
            appLayout1.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.tencent.mobileqq", context)) {
			packageFinal = "com.tencent.mobileqq";
            appLabel1.setText("QQ");
            appLayout1.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.tencent.mobileqqi", context)) {
			packageFinal = "com.tencent.mobileqqi";
            appLabel1.setText("QQi");
            appLayout1.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.vkontakte.android", context)) {
			packageFinal = "com.vkontakte.android";
            appLabel1.setText("VK");
            appLayout1.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.twitter.android", context)) {
			packageFinal = "com.twitter.android";
            appLabel1.setText("TWITTER");
            appLayout1.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.instagram.android", context)) {
			packageFinal = "com.instagram.android";
            appLabel1.setText("INSTAGRAM");
            appLayout1.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.google.android.apps.plus", context)) {
			packageFinal = "com.google.android.apps.plus";
            appLabel1.setText("GOOGLE+");
            appLayout1.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.tuenti.messenger", context)) {
			packageFinal = "com.tuenti.messenger";
            appLabel1.setText("TUENTI");
            appLayout1.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.linkedin.android", context)) {
			packageFinal = "com.linkedin.android";
            appLabel1.setText("LINKEDIN");
            appLayout1.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.vimeo.android.videoapp", context)) {
			packageFinal = "com.vimeo.android.videoapp";
            appLabel1.setText("VIMEO");
            appLayout1.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.pinterest", context)) {
			packageFinal = "com.pinterest";
            appLabel1.setText("PINTEREST");
            appLayout1.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("co.vine.android", context)) {
			packageFinal = "co.vine.android";
            appLabel1.setText("VINE");
            appLayout1.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.google.android.youtube", context)) {
			packageFinal = "com.google.android.youtube";
            appLabel1.setText("YOUTUBE");
            appLayout1.setBackgroundResource(R.drawable.cristalbtn);
		} else {
            // Fallback when none of the thirteen packages is installed. The label shows dashes and
            // the button still gets its background, but onCreate then hides this slot.
            appLabel1.setText("-----");
            appLayout1.setBackgroundResource(R.drawable.cristalbtn);
        }
        
		return packageFinal;
	}
	
	/**
	 * Uses the same priority chain as resolveFirstApp, but skips any package equal to resolve1,
	 * compared ignoring case. The second slot therefore gets the next installed package after the
	 * first slot's. It fills appLabel2 and appLayout2 and returns the package or "". onCreate
	 * calls it only with a non-empty first result.
	 */
	public String resolveSecondApp(String resolve1){
		String packageFinal = "";

        // Example: with only Facebook and YouTube installed, resolve1 is com.facebook.katana, so
        // this branch fails. Every later test fails until com.google.android.youtube, which this
        // slot then takes.
        if (LauncherUtils.isPackageInstalled("com.facebook.katana", context) && !resolve1.equalsIgnoreCase("com.facebook.katana")) {
			packageFinal = "com.facebook.katana";
            appLabel2.setText("FACEBOOK");
            appLayout2.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.tencent.mobileqq", context) && !resolve1.equalsIgnoreCase("com.tencent.mobileqq")) {
			packageFinal = "com.tencent.mobileqq";
            appLabel2.setText("QQ");
            appLayout2.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.tencent.mobileqqi", context) && !resolve1.equalsIgnoreCase("com.tencent.mobileqqi")) {
			packageFinal = "com.tencent.mobileqqi";
            appLabel2.setText("QQi");
            appLayout2.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.vkontakte.android", context) && !resolve1.equalsIgnoreCase("com.vkontakte.android")) {
			packageFinal = "com.vkontakte.android";
            appLabel2.setText("VK");
            appLayout2.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.twitter.android", context) && !resolve1.equalsIgnoreCase("com.twitter.android") ) {
			packageFinal = "com.twitter.android";
            appLabel2.setText("TWITTER");
            appLayout2.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.instagram.android", context) && !resolve1.equalsIgnoreCase("com.instagram.android")) {
			packageFinal = "com.instagram.android";
            appLabel2.setText("INSTAGRAM");
            appLayout2.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.google.android.apps.plus", context) && !resolve1.equalsIgnoreCase("com.google.android.apps.plus")) {
			packageFinal = "com.google.android.apps.plus";
            appLabel2.setText("GOOGLE+");
            appLayout2.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.tuenti.messenger", context) && !resolve1.equalsIgnoreCase("com.tuenti.messenger")) {
			packageFinal = "com.tuenti.messenger";
            appLabel2.setText("TUENTI");
            appLayout2.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.linkedin.android", context) && !resolve1.equalsIgnoreCase("com.linkedin.android")) {
			packageFinal = "com.linkedin.android";
            appLabel2.setText("LINKEDIN");
            appLayout2.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.vimeo.android.videoapp", context) && !resolve1.equalsIgnoreCase("com.vimeo.android.videoapp")) {
			packageFinal = "com.vimeo.android.videoapp";
            appLabel2.setText("VIMEO");
            appLayout2.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.pinterest", context) && !resolve1.equalsIgnoreCase("com.pinterest")) {
			packageFinal = "com.pinterest";
            appLabel2.setText("PINTEREST");
            appLayout2.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("co.vine.android", context) && !resolve1.equalsIgnoreCase("co.vine.android")) {
			packageFinal = "co.vine.android";
            appLabel2.setText("VINE");
            appLayout2.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.google.android.youtube", context) && !resolve1.equalsIgnoreCase("com.google.android.youtube")) {
			packageFinal = "com.google.android.youtube";
            appLabel2.setText("YOUTUBE");
            appLayout2.setBackgroundResource(R.drawable.cristalbtn);
		} else {
            // Fallback reached when every installed package was already used by slot 1. onCreate
            // hides slot 2 and its spacer.
            appLabel2.setText("-----");
            appLayout2.setBackgroundResource(R.drawable.cristalbtn);
        }
		return packageFinal;
	}

	/**
	 * Same chain again, now skipping the packages held by both earlier slots. It fills appLabel3
	 * and appLayout3 and returns the third installed package in list order, or "".
	 */
	public String resolveThirdApp(String resolve1, String resolve2){
		String packageFinal = "";
		
		// Example: with Twitter, Instagram and YouTube installed, slots 1 and 2 hold
		// com.twitter.android and com.instagram.android. The chain then passes both and settles on
		// com.google.android.youtube.
		if (LauncherUtils.isPackageInstalled("com.facebook.katana", context) && !resolve1.equalsIgnoreCase("com.facebook.katana")
				&& !resolve2.equalsIgnoreCase("com.facebook.katana")) {
			packageFinal = "com.facebook.katana";
            appLabel3.setText("FACEBOOK");
            appLayout3.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.tencent.mobileqq", context) && !resolve1.equalsIgnoreCase("com.tencent.mobileqq")
				&& !resolve2.equalsIgnoreCase("com.tencent.mobileqq")) {
			packageFinal = "com.tencent.mobileqq";
            appLabel3.setText("QQ");
            appLayout3.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.tencent.mobileqqi", context) && !resolve1.equalsIgnoreCase("com.tencent.mobileqqi")
				&& !resolve2.equalsIgnoreCase("com.tencent.mobileqqi")) {
			packageFinal = "com.tencent.mobileqqi";
            appLabel3.setText("QQi");
            appLayout3.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.vkontakte.android", context) && !resolve1.equalsIgnoreCase("com.vkontakte.android")
				&& !resolve2.equalsIgnoreCase("com.vkontakte.android")) {
			packageFinal = "com.vkontakte.android";
            appLabel3.setText("VK");
            appLayout3.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.twitter.android", context) && !resolve1.equalsIgnoreCase("com.twitter.android")
				&& !resolve2.equalsIgnoreCase("com.twitter.android")) {
			packageFinal = "com.twitter.android";
            appLabel3.setText("TWITTER");
            appLayout3.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.instagram.android", context) && !resolve1.equalsIgnoreCase("com.instagram.android")
				&& !resolve2.equalsIgnoreCase("com.instagram.android")) {
			packageFinal = "com.instagram.android";
            appLabel3.setText("INSTAGRAM");
            appLayout3.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.google.android.apps.plus", context) && !resolve1.equalsIgnoreCase("com.google.android.apps.plus")
				&& !resolve2.equalsIgnoreCase("com.google.android.apps.plus")) {
			packageFinal = "com.google.android.apps.plus";
            appLabel3.setText("GOOGLE+");
            appLayout3.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.tuenti.messenger", context) && !resolve1.equalsIgnoreCase("com.tuenti.messenger")
				&& !resolve2.equalsIgnoreCase("com.tuenti.messenger")) {
			packageFinal = "com.tuenti.messenger";
            appLabel3.setText("TUENTI");
            appLayout3.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.linkedin.android", context) && !resolve1.equalsIgnoreCase("com.linkedin.android")
				&& !resolve2.equalsIgnoreCase("com.linkedin.android")) {
			packageFinal = "com.linkedin.android";
            appLabel3.setText("LINKEDIN");
            appLayout3.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.vimeo.android.videoapp", context) && !resolve1.equalsIgnoreCase("com.vimeo.android.videoapp")
				&& !resolve2.equalsIgnoreCase("com.vimeo.android.videoapp")) {
			packageFinal = "com.vimeo.android.videoapp";
            appLabel3.setText("VIMEO");
            appLayout3.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.pinterest", context) && !resolve1.equalsIgnoreCase("com.pinterest")
				&& !resolve2.equalsIgnoreCase("com.pinterest")) {
			packageFinal = "com.pinterest";
            appLabel3.setText("PINTEREST");
            appLayout3.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("co.vine.android", context) && !resolve1.equalsIgnoreCase("co.vine.android") && !resolve2.equalsIgnoreCase("co.vine.android")) {
			packageFinal = "co.vine.android";
            appLabel3.setText("VINE");
            appLayout3.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.google.android.youtube", context) && !resolve1.equalsIgnoreCase("com.google.android.youtube")
				&& !resolve2.equalsIgnoreCase("com.google.android.youtube")) {
			packageFinal = "com.google.android.youtube";
            appLabel3.setText("YOUTUBE");
            appLayout3.setBackgroundResource(R.drawable.cristalbtn);
		} else {
            // Fallback reached when fewer than three listed packages are installed. onCreate hides
            // slot 3 and its spacer.
            appLabel3.setText("-----");
            appLayout3.setBackgroundResource(R.drawable.cristalbtn);
        }
		return packageFinal;
	}
	
	/**
	 * Last step of the cascade. It skips all three earlier results, fills appLabel4 and
	 * appLayout4, and returns the fourth installed package in list order, or "".
	 */
	public String resolveFourthApp(String resolve1, String resolve2, String resolve3){
		String packageFinal = "";

        // Each condition needs the package to be installed and to differ from all three earlier
        // choices. A fifth or later installed package in the list never gets a slot.
        if (LauncherUtils.isPackageInstalled("com.facebook.katana", context) && !resolve1.equalsIgnoreCase("com.facebook.katana")
				&& !resolve2.equalsIgnoreCase("com.facebook.katana")
				&& !resolve3.equalsIgnoreCase("com.facebook.katana")) {
			packageFinal = "com.facebook.katana";
            appLabel4.setText("FACEBOOK");
            appLayout4.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.tencent.mobileqq", context) && !resolve1.equalsIgnoreCase("com.tencent.mobileqq")
				&& !resolve2.equalsIgnoreCase("com.tencent.mobileqq")
				&& !resolve3.equalsIgnoreCase("com.tencent.mobileqq")) {
			packageFinal = "com.tencent.mobileqq";
            appLabel4.setText("QQ");
            appLayout4.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.tencent.mobileqqi", context) && !resolve1.equalsIgnoreCase("com.tencent.mobileqqi")
				&& !resolve2.equalsIgnoreCase("com.tencent.mobileqqi")
				&& !resolve3.equalsIgnoreCase("com.tencent.mobileqqi")) {
			packageFinal = "com.tencent.mobileqqi";
            appLabel4.setText("QQi");
            appLayout4.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.vkontakte.android", context) && !resolve1.equalsIgnoreCase("com.vkontakte.android")
				&& !resolve2.equalsIgnoreCase("com.vkontakte.android")
				&& !resolve3.equalsIgnoreCase("com.vkontakte.android")) {
			packageFinal = "com.vkontakte.android";
            appLabel4.setText("VK");
            appLayout4.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.twitter.android", context) && !resolve1.equalsIgnoreCase("com.twitter.android")
				&& !resolve2.equalsIgnoreCase("com.twitter.android")
				&& !resolve3.equalsIgnoreCase("com.twitter.android")) {
			packageFinal = "com.twitter.android";
            appLabel4.setText("TWITTER");
            appLayout4.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.instagram.android", context) && !resolve1.equalsIgnoreCase("com.instagram.android")
				&& !resolve2.equalsIgnoreCase("com.instagram.android")
				&& !resolve3.equalsIgnoreCase("com.instagram.android")) {
			packageFinal = "com.instagram.android";
            appLabel4.setText("INSTAGRAM");
            appLayout4.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.google.android.apps.plus", context) && !resolve1.equalsIgnoreCase("com.google.android.apps.plus")
				&& !resolve2.equalsIgnoreCase("com.google.android.apps.plus")
				&& !resolve3.equalsIgnoreCase("com.google.android.apps.plus")) {
			packageFinal = "com.google.android.apps.plus";
            appLabel4.setText("GOOGLE+");
            appLayout4.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.tuenti.messenger", context) && !resolve1.equalsIgnoreCase("com.tuenti.messenger")
				&& !resolve2.equalsIgnoreCase("com.tuenti.messenger")
				&& !resolve3.equalsIgnoreCase("com.tuenti.messenger")) {
			packageFinal = "com.tuenti.messenger";
            appLabel4.setText("TUENTI");
            appLayout4.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.linkedin.android", context) && !resolve1.equalsIgnoreCase("com.linkedin.android")
				&& !resolve2.equalsIgnoreCase("com.linkedin.android")
				&& !resolve3.equalsIgnoreCase("com.linkedin.android")) {
			packageFinal = "com.linkedin.android";
            appLabel4.setText("LINKEDIN");
            appLayout4.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.vimeo.android.videoapp", context) && !resolve1.equalsIgnoreCase("com.vimeo.android.videoapp")
				&& !resolve2.equalsIgnoreCase("com.vimeo.android.videoapp")
				&& !resolve3.equalsIgnoreCase("com.vimeo.android.videoapp")) {
			packageFinal = "com.vimeo.android.videoapp";
            appLabel4.setText("VIMEO");
            appLayout4.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.pinterest", context) && !resolve1.equalsIgnoreCase("com.pinterest")
				&& !resolve2.equalsIgnoreCase("com.pinterest")
				&& !resolve3.equalsIgnoreCase("com.pinterest")) {
			packageFinal = "com.pinterest";
            appLabel4.setText("PINTEREST");
            appLayout4.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("co.vine.android", context) && !resolve1.equalsIgnoreCase("co.vine.android")
				&& !resolve2.equalsIgnoreCase("co.vine.android")
				&& !resolve3.equalsIgnoreCase("co.vine.android")) {
			packageFinal = "co.vine.android";
            appLabel4.setText("VINE");
            appLayout4.setBackgroundResource(R.drawable.cristalbtn);
		} else if (LauncherUtils.isPackageInstalled("com.google.android.youtube", context) && !resolve1.equalsIgnoreCase("com.google.android.youtube")
				&& !resolve2.equalsIgnoreCase("com.google.android.youtube")
				&& !resolve3.equalsIgnoreCase("com.google.android.youtube")) {
			packageFinal = "com.google.android.youtube";
            appLabel4.setText("YOUTUBE");
            appLayout4.setBackgroundResource(R.drawable.cristalbtn);
		} else {
            // Fallback reached when fewer than four listed packages are installed. For example,
            // with Twitter, Instagram and YouTube only, every branch fails and onCreate hides slot
            // 4.
            appLabel4.setText("-----");
            appLayout4.setBackgroundResource(R.drawable.cristalbtn);
        }
		return packageFinal;
	}

    /**
     * Binds views and fills the slots. Every view field and context must be assigned before the
     * first resolver call, because the resolvers write straight into the labels and layouts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_redes_sociales);

        scrollBackground = (ScrollView) findViewById(R.id.layoutfondo);

        appLayout4 = (RelativeLayout) findViewById(R.id.aplicacion4);
        appLabel4 = (TextView) findViewById(R.id.txtAplicacion4);

        appLayout1 = (RelativeLayout) findViewById(R.id.aplicacion);
        appLabel1 = (TextView) findViewById(R.id.txtAplicacion);

        appLayout2 = (RelativeLayout) findViewById(R.id.aplicacion2);
        appLabel2 = (TextView) findViewById(R.id.txtAplicacion2);

        appLayout3 = (RelativeLayout) findViewById(R.id.aplicacion3);
        appLabel3 = (TextView) findViewById(R.id.txtAplicacion3);

        spacer1 = findViewById(R.id.espacio1);
        spacer2 = findViewById(R.id.espacio2);
        spacer3 = findViewById(R.id.espacio3);

        context = this;

		// The typeface is set here once; label colour and size are applied later in onStart, which
		// runs after onCreate.
		Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");

        appLabel4.setTypeface(customFont);
        appLabel1.setTypeface(customFont);
        appLabel2.setTypeface(customFont);
        appLabel3.setTypeface(customFont);

		// The slots resolve as a cascade. Each later slot is tried only when the one before it
		// found a package, and each receives all earlier results so it can skip them.
		aplicacionResuelta1=resolveFirstApp();

		// When a slot finds nothing, only its own button and spacer are set to GONE. Later slots
		// are not touched here and keep the visibility declared in the layout.
		if(!aplicacionResuelta1.equalsIgnoreCase("") && aplicacionResuelta1!=null){
            appLayout1.setVisibility(View.VISIBLE);
            spacer1.setVisibility(View.VISIBLE);

			aplicacionResuelta2=resolveSecondApp(aplicacionResuelta1);

			if (!aplicacionResuelta2.equalsIgnoreCase("") && aplicacionResuelta2!=null ) {
                appLayout2.setVisibility(View.VISIBLE);
                spacer2.setVisibility(View.VISIBLE);

                aplicacionResuelta3=resolveThirdApp(aplicacionResuelta1,aplicacionResuelta2);

				if(!aplicacionResuelta3.equalsIgnoreCase("") && aplicacionResuelta3!=null){
                    appLayout3.setVisibility(View.VISIBLE);
                    spacer3.setVisibility(View.VISIBLE);

                    // Slot 4 is resolved only after slots 1 to 3 all found a package.
                    aplicacionResuelta4 = resolveFourthApp(aplicacionResuelta1, aplicacionResuelta2, aplicacionResuelta3);

                    // With four or more listed apps installed, slot 4 is shown; otherwise it is
                    // removed from the layout.
                    if (!aplicacionResuelta4.equalsIgnoreCase("") && aplicacionResuelta4 != null) {
                        appLayout4.setVisibility(View.VISIBLE);
                    } else {
                        appLayout4.setVisibility(View.GONE);
                    }
                }else{
                    appLayout3.setVisibility(View.GONE);
                    spacer3.setVisibility(View.GONE);
                }
			} else {
                appLayout2.setVisibility(View.GONE);
                spacer2.setVisibility(View.GONE);

            }
		} else {
            // No listed app is installed, so slot 1 is hidden and the notice dialog shows the
            // noredessociales string. The dialog then finishes this activity after 4 seconds or on
            // back.
            appLayout1.setVisibility(View.GONE);
            spacer1.setVisibility(View.GONE);
			showTimedDialog(context,context.getResources().getString(R.string.noredessociales),R.drawable.noredes,this);
		}

        // Each listener reads its slot field when clicked, not when registered, so it launches
        // whatever package onCreate stored for that slot.
        appLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LauncherUtils.launchApp(aplicacionResuelta1, context);
			}
		});

        appLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherUtils.launchApp(aplicacionResuelta2, context);
            }
        });

        appLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherUtils.launchApp(aplicacionResuelta3, context);
            }
        });

        // Slot 4 gets a listener like the others, whether or not onCreate made it visible.
        appLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherUtils.launchApp(aplicacionResuelta4, context);
            }
        });
    }
    /**
     * Runs after onCreate and again each time the screen returns to the foreground, so preference
     * changes made elsewhere show up on return. colorfondo and colortexto hold resource ids, with
     * defaults R.color.negro and R.color.blanco.
     */
    @Override
    protected void onStart(){
        super.onStart();
        SharedPreferences sharedPreferences = getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int colorFondo = sharedPreferences.getInt("colorfondo", R.color.negro);
        int colorTexto = sharedPreferences.getInt("colortexto", R.color.blanco);
        int sizeLetter = sharedPreferences.getInt("tamletra", 1);

        // colorFondo is used as a resource id here, so the stored value must name a colour or
        // drawable resource.
        scrollBackground.setBackgroundResource(colorFondo);

        // context was set in onCreate, which always runs before onStart, so it is non-null here.
        float textSize = LauncherUtils.getTextSize(sizeLetter, context);

        // All four labels get the same colour and size, including labels of slots that onCreate
        // hid.
        appLabel4.setTextColor(getResources().getColor(colorTexto));
        appLabel1.setTextColor(getResources().getColor(colorTexto));
        appLabel2.setTextColor(getResources().getColor(colorTexto));
        appLabel3.setTextColor(getResources().getColor(colorTexto));

        appLabel4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        appLabel1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        appLabel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        appLabel3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
}
