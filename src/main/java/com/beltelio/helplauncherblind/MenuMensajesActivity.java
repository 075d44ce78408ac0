/*
 * Builds a messages menu with an SMS entry, an email entry and up to three slots for installed
 * messaging apps, which are picked from one fixed priority list. onCreate binds the views and
 * fills the slots in order, and each later picker skips the packages taken by earlier slots. It
 * then wires taps that launch the chosen app, open MensajesActivity or hand off to an email app.
 * onStart reapplies the stored colours and text size. It makes the SMS entry blink when the inbox
 * holds more messages than the stored "smss" count, and makes any slot blink whose package is in
 * the list passed in the "notificacionesmensajes" intent extra. The slot package fields that
 * onCreate sets are read later by the tap listeners and by onStart.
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

public class MenuMensajesActivity extends Activity{

	RelativeLayout smsLayout, mailLayout, app1Layout, app2Layout, app3Layout;
	TextView smsText, mailText, app1Text, app2Text, app3Text;
	View space1, space2, space3;
	/**
	 * Assigned in onCreate before the pickers run, because they pass it to
	 * LauncherUtils.isPackageInstalled; calling a picker earlier would pass null.
	 */
	Context context;
	ScrollView backgroundLayout;
	
	/**
	 * Each slot's package stays null when its picker never runs (if slot 1 finds nothing, slots 2
	 * and 3 are never tried), and is "" when its picker ran and found nothing.
	 */
	String app1Package = null;
	String app2Package = null;
	String app3Package = null;
	
	/**
	 * Replaced in onCreate by the intent extra, so it is null when that extra is absent; every
	 * later use checks for null first.
	 */
	ArrayList<String> notifiedPackages = new ArrayList<String>();
	
	/**
	 * Counts the rows of an unfiltered query on the SMS inbox provider and returns 0 when the
	 * resolver gives no cursor; the finally block closes the cursor even if getCount throws.
	 */
	private int countInboxSms(){
		int n = 0;

		Uri uri = Uri.parse("content://sms/inbox/");
	    Cursor c= getContentResolver().query(uri, null, null ,null,null);
	    if (c != null)
	    {
	        try
	        {
	            n = c.getCount();
	        }
	        finally
	        {
	            c.close();
	        }
	    }
		return n;
	}
	
	/**
	 * Returns the first installed package from the fixed list and writes its label into app1Text
	 * as a side effect; with nothing installed it shows "-----" and returns "". The order sets
	 * priority: if the first and third listed packages are both installed, the first wins.
	 */
	public String pickMessagingApp()
	{
		String emptyApp = "";
		
		if (LauncherUtils.isPackageInstalled("com.whatsapp", context))
		{ 
			app1Text.setText("WHATSAPP");
			return "com.whatsapp"; //WHATSAPP
		}
		else if (LauncherUtils.isPackageInstalled("com.skype.raider", context))
		{
			app1Text.setText("SKYPE");
			return "com.skype.raider"; //SKYPE
		}
		else if (LauncherUtils.isPackageInstalled("com.facebook.orca", context))
		{
			app1Text.setText("FACEBOOK MESSENGER");
			return "com.facebook.orca"; //FACEBOOK
		}
		else if (LauncherUtils.isPackageInstalled("jp.naver.line.android", context))
		{
			app1Text.setText("LINE");
			return "jp.naver.line.android"; //LINE
		}
		else if (LauncherUtils.isPackageInstalled("org.telegram.galegram.release", context))
		{
			app1Text.setText("GALEGRAM");
			return "org.telegram.galegram.release"; //GALEGRAM
		}
		else if (LauncherUtils.isPackageInstalled("org.telegram.messenger", context))
		{
			app1Text.setText("TELEGRAM");
			return "org.telegram.messenger"; //TELEGRAM
		}
		else if (LauncherUtils.isPackageInstalled("com.snapchat.android", context))
		{
			app1Text.setText("SNAPCHAT");
			return "com.snapchat.android"; //SNAPCHAT
		}
		else if (LauncherUtils.isPackageInstalled("com.viber.voip", context))
		{
			app1Text.setText("VIBER");
			return "com.viber.voip"; //VIBER
		}
		else if (LauncherUtils.isPackageInstalled("com.outlook.Z7", context))
		{
			app1Text.setText("OUTLOOK");
			return "com.outlook.Z7"; //OUTLOOK
		}
		else if (LauncherUtils.isPackageInstalled("com.microsoft.office.outlook", context))
		{
			app1Text.setText("OUTLOOK");
			return "com.microsoft.office.outlook"; //OUTLOOK
		}
		else if (LauncherUtils.isPackageInstalled("com.google.android.talk", context))
		{
			app1Text.setText("HANGOUTS");
			return "com.google.android.talk"; //HANGOUTS
		}
		else if (LauncherUtils.isPackageInstalled("com.tencent.mm", context))
		{
			app1Text.setText("WECHAT");
			return "com.tencent.mm"; //WECHAT
		}
		else if (LauncherUtils.isPackageInstalled("com.bbm", context))
		{
			app1Text.setText("BBM");
			return "com.bbm"; //BBM
		}
		else 
		{
			app1Text.setText("-----");
			return emptyApp;
		}
			
		
	}
	
	/**
	 * Walks the same list in the same order as the first picker but skips firstAppPackage,
	 * comparing without regard to case, and labels app2Text. For example, if the first and third
	 * listed packages are installed and slot 1 holds the first, this returns the third.
	 * firstAppPackage must not be null, since equalsIgnoreCase is called on it whenever a listed
	 * package is installed.
	 */
	public String pickOtherMessagingApp(String firstAppPackage)
	{
		String emptyApp = "";
		
		if ((LauncherUtils.isPackageInstalled("com.whatsapp", context)) && !(firstAppPackage.equalsIgnoreCase("com.whatsapp")))
		{
			app2Text.setText("WHATSAPP");
			return "com.whatsapp"; //WHATSAPP
		}
		else if ((LauncherUtils.isPackageInstalled("com.skype.raider", context)) && !(firstAppPackage.equalsIgnoreCase("com.skype.raider")))
		{
			app2Text.setText("SKYPE");
			return "com.skype.raider"; //SKYPE
		}
		else if ((LauncherUtils.isPackageInstalled("com.facebook.orca", context)) && !(firstAppPackage.equalsIgnoreCase("com.facebook.orca")))
		{
			app2Text.setText("FACEBOOK MESSENGER");
			return "com.facebook.orca"; //FACEBOOK
		}
		else if ((LauncherUtils.isPackageInstalled("jp.naver.line.android", context)) && !(firstAppPackage.equalsIgnoreCase("jp.naver.line.android")))
		{
			app2Text.setText("LINE");
			return "jp.naver.line.android"; //LINE
		}
		else if ((LauncherUtils.isPackageInstalled("org.telegram.galegram.release", context)) && !(firstAppPackage.equalsIgnoreCase("org.telegram.galegram.release")))
		{
			app2Text.setText("GALEGRAM");
			return "org.telegram.galegram.release"; //GALEGRAM
		}
		else if ((LauncherUtils.isPackageInstalled("org.telegram.messenger", context)) && !(firstAppPackage.equalsIgnoreCase("org.telegram.messenger")))
		{
			app2Text.setText("TELEGRAM");
			return "org.telegram.messenger"; //TELEGRAM
		}
		else if ((LauncherUtils.isPackageInstalled("com.snapchat.android", context)) && !(firstAppPackage.equalsIgnoreCase("com.snapchat.android")))
		{
			app2Text.setText("SNAPCHAT");
			return "com.snapchat.android"; //SNAPCHAT
		}
		else if ((LauncherUtils.isPackageInstalled("com.viber.voip", context)) && !(firstAppPackage.equalsIgnoreCase("com.viber.voip")))
		{
			app2Text.setText("VIBER");
			return "com.viber.voip"; //VIBER
		}
		else if ((LauncherUtils.isPackageInstalled("com.outlook.Z7", context)) && !(firstAppPackage.equalsIgnoreCase("com.outlook.Z7")))
		{
			app2Text.setText("OUTLOOK");
			return "com.outlook.Z7"; //OUTLOOK
		}
		else if ((LauncherUtils.isPackageInstalled("com.microsoft.office.outlook", context)) && !(firstAppPackage.equalsIgnoreCase("com.microsoft.office.outlook")))
		{
			app2Text.setText("OUTLOOK");
			return "com.microsoft.office.outlook"; //OUTLOOK
		}
		else if ((LauncherUtils.isPackageInstalled("com.google.android.talk", context)) && !(firstAppPackage.equalsIgnoreCase("com.google.android.talk")))
		{
			app2Text.setText("HANGOUTS");
			return "com.google.android.talk"; //HANGOUTS
		}
		else if ((LauncherUtils.isPackageInstalled("com.tencent.mm", context)) && !(firstAppPackage.equalsIgnoreCase("com.tencent.mm")))
		{
			app2Text.setText("WECHAT");
			return "com.tencent.mm"; //WECHAT
		}
		else if ((LauncherUtils.isPackageInstalled("com.bbm", context)) && !(firstAppPackage.equalsIgnoreCase("com.bbm")))
		{
			app2Text.setText("BBM");
			return "com.bbm"; //BBM
		}
		else 
		{
			app2Text.setText("-----");
			return emptyApp;
		}
	}
	
	/**
	 * Same walk again, skipping both earlier picks, and labels app3Text. If the second, fifth and
	 * seventh listed packages are installed, the three slots get them in that order; a fourth
	 * installed app is never shown. Both arguments must be non-null.
	 */
	public String pickThirdMessagingApp(String firstAppPackage, String secondAppPackage)
	{
		String emptyApp = "";
		
		if ((LauncherUtils.isPackageInstalled("com.whatsapp", context)) && !(firstAppPackage.equalsIgnoreCase("com.whatsapp")) && !(secondAppPackage.equalsIgnoreCase("com.whatsapp")))
		{
			app3Text.setText("WHATSAPP");
			return "com.whatsapp"; //WHATSAPP
		}
		else if ((LauncherUtils.isPackageInstalled("com.skype.raider", context)) && !(firstAppPackage.equalsIgnoreCase("com.skype.raider")) && !(secondAppPackage.equalsIgnoreCase("com.skype.raider")))
		{
			app3Text.setText("SKYPE");
			return "com.skype.raider"; //SKYPE
		}
		else if ((LauncherUtils.isPackageInstalled("com.facebook.orca", context)) && !(firstAppPackage.equalsIgnoreCase("com.facebook.orca")) && !(secondAppPackage.equalsIgnoreCase("com.facebook.orca")))
		{
			app3Text.setText("FACEBOOK MESSENGER");
			return "com.facebook.orca"; //FACEBOOK
		}
		else if ((LauncherUtils.isPackageInstalled("jp.naver.line.android", context)) && !(firstAppPackage.equalsIgnoreCase("jp.naver.line.android")) && !(secondAppPackage.equalsIgnoreCase("jp.naver.line.android")))
		{
			app3Text.setText("LINE");
			return "jp.naver.line.android"; //LINE
		}
		else if ((LauncherUtils.isPackageInstalled("org.telegram.galegram.release", context)) && !(firstAppPackage.equalsIgnoreCase("org.telegram.galegram.release")) && !(secondAppPackage.equalsIgnoreCase("org.telegram.galegram.release")))
		{
			app3Text.setText("GALEGRAM");
			return "org.telegram.galegram.release"; //GALEGRAM
		}
		else if ((LauncherUtils.isPackageInstalled("org.telegram.messenger", context)) && !(firstAppPackage.equalsIgnoreCase("org.telegram.messenger")) && !(secondAppPackage.equalsIgnoreCase("org.telegram.messenger")))
		{
			app3Text.setText("TELEGRAM");
			return "org.telegram.messenger"; //TELEGRAM
		}
		else if ((LauncherUtils.isPackageInstalled("com.snapchat.android", context)) && !(firstAppPackage.equalsIgnoreCase("com.snapchat.android")) && !(secondAppPackage.equalsIgnoreCase("com.snapchat.android")))
		{
			app3Text.setText("SNAPCHAT");
			return "com.snapchat.android"; //SNAPCHAT
		}
		else if ((LauncherUtils.isPackageInstalled("com.viber.voip", context)) && !(firstAppPackage.equalsIgnoreCase("com.viber.voip")) && !(secondAppPackage.equalsIgnoreCase("com.viber.voip")))
		{
			app3Text.setText("VIBER");
			return "com.viber.voip"; //VIBER
		}
		else if ((LauncherUtils.isPackageInstalled("com.outlook.Z7", context)) && !(firstAppPackage.equalsIgnoreCase("com.outlook.Z7")) && !(secondAppPackage.equalsIgnoreCase("com.outlook.Z7")))
		{
			app3Text.setText("OUTLOOK");
			return "com.outlook.Z7"; //OUTLOOK
		}
		else if ((LauncherUtils.isPackageInstalled("com.microsoft.office.outlook", context)) && !(firstAppPackage.equalsIgnoreCase("com.microsoft.office.outlook")) && !(secondAppPackage.equalsIgnoreCase("com.microsoft.office.outlook")))
		{
			app3Text.setText("OUTLOOK");
			return "com.microsoft.office.outlook"; //OUTLOOK
		}
		else if ((LauncherUtils.isPackageInstalled("com.google.android.talk", context)) && !(firstAppPackage.equalsIgnoreCase("com.google.android.talk")) && !(secondAppPackage.equalsIgnoreCase("com.google.android.talk")))
		{
			app3Text.setText("HANGOUTS");
			return "com.google.android.talk"; //HANGOUTS
		}
		else if ((LauncherUtils.isPackageInstalled("com.tencent.mm", context)) && !(firstAppPackage.equalsIgnoreCase("com.tencent.mm")) && !(secondAppPackage.equalsIgnoreCase("com.tencent.mm")))
		{
			app3Text.setText("WECHAT");
			return "com.tencent.mm"; //WECHAT
		}
		else if ((LauncherUtils.isPackageInstalled("com.bbm", context)) && !(firstAppPackage.equalsIgnoreCase("com.bbm")) && !(secondAppPackage.equalsIgnoreCase("com.bbm")))
		{
			app3Text.setText("BBM");
			return "com.bbm"; //BBM
		}
		else 
		{
			app3Text.setText("-----");
			return emptyApp;
		}
	}
	
		
		
    @Override
    protected void onCreate(Bundle savedInstanceState) {	
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the platform rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu_mensajes);

		backgroundLayout = (ScrollView)findViewById(R.id.layoutfondo);
		smsLayout = (RelativeLayout)findViewById(R.id.sms);
		smsText = (TextView)findViewById(R.id.txtsms);
		mailLayout = (RelativeLayout)findViewById(R.id.correo);
		mailText = (TextView)findViewById(R.id.txtcorreo);
		app1Layout = (RelativeLayout)findViewById(R.id.aplicacion);
		app1Text = (TextView)findViewById(R.id.txtAplicacion);
		app2Layout = (RelativeLayout)findViewById(R.id.aplicacion2);
		app2Text = (TextView)findViewById(R.id.txtAplicacion2);
		app3Layout = (RelativeLayout)findViewById(R.id.aplicacion3);
		app3Text = (TextView)findViewById(R.id.txtAplicacion3);
		space1 = findViewById(R.id.espacio1);
		space2 = findViewById(R.id.espacio2);
		space3 = findViewById(R.id.espacio3);
				
		// Must be set before the pickers below, which read it.
		context = this;
		
		Typeface font = Typeface.createFromAsset(getAssets(),"fonts/Hind-Light.ttf");

		smsText.setTypeface(font);
		mailText.setTypeface(font);
		app1Text.setTypeface(font);
		app2Text.setTypeface(font);
		app3Text.setTypeface(font);
		
		// Each further app slot is only filled when the previous one found an app
		app1Package = pickMessagingApp();
		// An empty result means no app was found. GONE hides both the slot and its spacer so they
		// take no room, and the later pickers are skipped.
		if (app1Package != null && !(app1Package.equalsIgnoreCase("")))
		{
			app1Layout.setVisibility(View.VISIBLE);
			space1.setVisibility(View.VISIBLE);
			app2Package = pickOtherMessagingApp(app1Package);
			if (app2Package != null && !(app2Package.equalsIgnoreCase("")))
			{
				app2Layout.setVisibility(View.VISIBLE);
				space2.setVisibility(View.VISIBLE);
				app3Package = pickThirdMessagingApp(app1Package, app2Package);
				if (app3Package != null && !(app3Package.equalsIgnoreCase("")))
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
		
				
		// The caller supplies the packages that have pending notifications; onStart uses them to
		// choose which slots blink.
		notifiedPackages = getIntent().getStringArrayListExtra("notificacionesmensajes");		
				
		app1Layout.setOnClickListener(new View.OnClickListener() 
		{    
			public void onClick(View v)
			{		
				// Stops the blink started in onStart. Removing the package from the list keeps
				// later onStart calls in this activity instance from blinking the slot again. Only
				// visible slots can be tapped, so app1Package holds a real package here.
				app1Layout.clearAnimation();
				if ((notifiedPackages != null) && (notifiedPackages.contains(app1Package)))
				{
					notifiedPackages.remove(app1Package);					
				}
				LauncherUtils.launchApp(app1Package, context);			
			}
		});
		
		app2Layout.setOnClickListener(new View.OnClickListener() 
		{    
			public void onClick(View v)
			{		
				// Same steps as slot 1, for the second slot's package.
				app2Layout.clearAnimation();
				if ((notifiedPackages != null) && (notifiedPackages.contains(app2Package)))
				{
					notifiedPackages.remove(app2Package);					
				}
				LauncherUtils.launchApp(app2Package, context);			
			}
		});
		
		app3Layout.setOnClickListener(new View.OnClickListener() 
		{    
			public void onClick(View v)
			{		
				// Same steps as slot 1, for the third slot's package.
				app3Layout.clearAnimation();
				if ((notifiedPackages != null) && (notifiedPackages.contains(app3Package)))
				{
					notifiedPackages.remove(app3Package);					
				}
				LauncherUtils.launchApp(app3Package, context);			
			}
		});
		
		smsLayout.setOnClickListener(new View.OnClickListener() 
		{    
			public void onClick(View v)
			{		
				// Stops the new-SMS blink before opening the SMS screen; the stored "smss" count
				// is not changed here.
				smsLayout.clearAnimation();
				Intent miIntent = new Intent(MenuMensajesActivity.this,MensajesActivity.class);
				MenuMensajesActivity.this.startActivity(miIntent);				
			}
		});
		
		mailLayout.setOnClickListener(new View.OnClickListener() 
		{    
			public void onClick(View v)
			{		
				// Lets the system choose whichever email app handles CATEGORY_APP_EMAIL. If no
				// such app exists, a message says it cannot be opened.
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_APP_EMAIL);
				LauncherUtils.startActivityOrToast(context, i);
			}
		});	
		
    }
    
    @Override
	protected void onStart()
	{ 	
    	// Runs on every return to this screen, so changes to the stored look made elsewhere apply
    	// without recreating the activity.
    	super.onStart();
    	
    	SharedPreferences preferences2 = getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
    	// Both stored values are resource ids: the background goes straight to
    	// setBackgroundResource and the text colour goes through getColor, so an id that is not a
    	// valid resource would throw.
    	int bckgimg = preferences2.getInt("colorfondo", R.color.negro);
    	int textcolor = preferences2.getInt("colortexto", R.color.blanco);
    	// A stored size level, default 1, that LauncherUtils.getTextSize turns into the sp value
    	// applied below.
    	int textsize = preferences2.getInt("tamletra", 1);
    	
    	backgroundLayout.setBackgroundResource(bckgimg);
    	smsText.setTextColor(getResources().getColor(textcolor));
    	mailText.setTextColor(getResources().getColor(textcolor));
    	app1Text.setTextColor(getResources().getColor(textcolor));
    	app2Text.setTextColor(getResources().getColor(textcolor));
    	app3Text.setTextColor(getResources().getColor(textcolor));

    	
    	float tamanoletra = LauncherUtils.getTextSize(textsize, this);
    	smsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanoletra);
    	mailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanoletra);
    	app1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanoletra);
    	app2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanoletra);
    	app3Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanoletra);
    	
    	
    	// Widened to long so it compares directly with the stored long count.
    	long n = countInboxSms();
    	
    	long smss = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).getLong("smss", 0);
    	
    	// Stored 10 and inbox 12 makes the entry blink. Alpha runs 1 to 0 over 500 ms and reverses
    	// without end, so one full pulse takes 1 s. Stored 10 and inbox 8 lowers the stored count
    	// to 8, so the next arrival counts as new. An equal count does nothing, and this method
    	// never raises the stored count.
    	if (n > smss)
    	{
    		AlphaAnimation alpha = new AlphaAnimation(1f, 0.0f);
        	alpha.setDuration(500);
        	alpha.setInterpolator(new LinearInterpolator());    	
        	alpha.setRepeatCount(Animation.INFINITE);
        	alpha.setRepeatMode(Animation.REVERSE);      	
        	smsLayout.startAnimation(alpha);     	
    	}
    	else if (n < smss)
    	{
    		SharedPreferences preferences4 = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
    		preferences4.edit().putLong("smss", n).commit();
    	}
    	
    	// One animation object is shared, so every matching slot pulses in step.
    	if (notifiedPackages != null && notifiedPackages.size() > 0) 
		{
			AlphaAnimation alpha = new AlphaAnimation(1f, 0.0f);
	    	alpha.setDuration(500);
	    	alpha.setInterpolator(new LinearInterpolator());    	
	    	alpha.setRepeatCount(Animation.INFINITE);
	    	alpha.setRepeatMode(Animation.REVERSE);
	    	// Each notified package is matched without regard to case against slots 1, 2 and 3 in
	    	// order, and only the first match animates. Entries must be non-null; a null slot
	    	// package just fails the match.
	    	for (int i = 0; i < notifiedPackages.size(); i++)
	    	{
				if (notifiedPackages.get(i).equalsIgnoreCase(app1Package))
	    		{
					app1Layout.startAnimation(alpha);
	    		}
				else if (notifiedPackages.get(i).equalsIgnoreCase(app2Package))
	    		{
					app2Layout.startAnimation(alpha);
	    		}
				else if (notifiedPackages.get(i).equalsIgnoreCase(app3Package))
	    		{
					app3Layout.startAnimation(alpha);
	    		}
	    	}	
		}
    	
		
	}
    


}//fin class
