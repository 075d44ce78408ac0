package com.beltelio.helplauncherblind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists launchable apps sorted with Collections.sort; a tap starts the app and saves it as a
 * favourite.
 */
public class AppsActivity extends Activity{

	RelativeLayout backgroundLayout;
	ListView appList;
	ArrayList<NamedItem> apps;
	Context context;
	AppAdapter appAdapter;
	TextView emptyText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apps);
	
		backgroundLayout = (RelativeLayout)findViewById(R.id.layoutfondo);
		Typeface Tipografia = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf" );	
		emptyText = (TextView)findViewById(R.id.empty_list_item);
		emptyText.setTypeface(Tipografia);
		apps = new ArrayList<NamedItem>();
		appList = (ListView)findViewById(R.id.listaapps);
		appList.setEmptyView(findViewById(R.id.empty_list_item));
		apps = LauncherUtils.getLaunchableApps(true, this);		
		
		Collections.sort(apps);
		
		context = this;
		appAdapter = new AppAdapter(this, apps);
		appList.setAdapter(appAdapter);
		
		appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				
					//Lanzamos la app
				  PackageManager packageManager = getPackageManager();
				  // getSubtitle holds the package name; the launch intent is null when the package
				  // has no launcher activity, and then a message is shown instead.
				  Intent intent = packageManager.getLaunchIntentForPackage(apps.get(position).getSubtitle());
		        if (intent == null) {
		         Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getText(R.string.paquetenoejecutado), Toast.LENGTH_LONG).show();
		        } else {
		            startActivity(intent);		            
		            // Saved only after a successful start, so apps that failed to launch are not
		            // recorded.
		            LauncherUtils.saveFavoriteApp(view.getContext(), apps.get(position).getSubtitle());
		        } 
		            
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		//Antes de mostrar la actividad ponemos a color el fondo
		SharedPreferences prefs = getSharedPreferences("LauncherPrefs", Activity.MODE_PRIVATE);		
		int colorfondo = prefs.getInt("colorfondo", R.color.negro);
		int colortexto = prefs.getInt("colortexto", R.color.blanco);	
		int tamletra = prefs.getInt("tamletra", 1);
		float newSize = LauncherUtils.getTextSize(tamletra, context);	
		
		// The preference holds a colour resource id; the alpha byte is dropped to build a
		// "#RRGGBB" string, e.g. opaque white gives "#FFFFFF".
		String colortxt = String.format("#%06X", (0xFFFFFF & this
				.getResources().getColor(colortexto)));
		appList.setDivider(new ColorDrawable(Color.parseColor(colortxt)));
		appList.setDividerHeight(1);
		
		
		emptyText.setTextColor(getResources().getColor(colortexto));
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize);
		backgroundLayout.setBackgroundResource(colorfondo);
		// Redraws the rows so the adapter can pick up colour or size preferences changed while the
		// screen was away.
		appAdapter.notifyDataSetChanged();
	}
	
}
