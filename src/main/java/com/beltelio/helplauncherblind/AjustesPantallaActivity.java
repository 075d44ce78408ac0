package com.beltelio.helplauncherblind;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Screen settings: cycles the system screen-off timeout and picks one of four brightness levels,
 * writing both straight to Settings.System.
 */
public class AjustesPantallaActivity extends Activity{

	LinearLayout backgroundLayout;
	TextView primaryHeader, subHeader, secondHeader, suspendText;
	RelativeLayout suspendTimeLayout;
	ListView optionsList;
	String[] timeoutLabels;	
	String[] brightnessLabels;
	int[] optionIcons;

	IconGridAdapter optionsAdapter;
	int savedTimeout = -1;
	int savedBrightness = -1;
	
	/**
	 * Maps a list index 0..7 to the timeout in milliseconds, e.g. 4 gives 300000 (five minutes);
	 * any other index writes -1, shown as "never". The index must stay in step with
	 * timeoutToIndex and timeoutLabels.
	 */
	private void setScreenTimeout(int timeoutIndex){
		int timetoset;
		switch (timeoutIndex) {
		case 0:
			timetoset = 15000;
			break;
		case 1:
			timetoset = 30000;
			break;
		case 2:
			timetoset = 60000;
			break;
		case 3:
			timetoset = 120000;
			break;
		case 4:
			timetoset = 300000;
			break;
		case 5:
			timetoset = 600000;
			break;
		case 6:
			timetoset = 1800000;
			break;
		case 7:
			timetoset = 3600000;
			break;

		default:
			//Infinito
			timetoset = -1;
			break;
		}
		Settings.System.putInt(getContentResolver(), "screen_off_timeout", timetoset);	
		
	}

	/**
	 * Options 0, 1 and 2 switch to manual mode and write 250, 120 and 60; option 3 switches to
	 * automatic. Manual mode must be set before the level, or the value written has no visible
	 * effect while automatic is on. Any other option writes 80 and returns without the vibration.
	 */
	private void applyBrightnessOption(int brightnesslevel, Context contexto){

		switch (brightnesslevel) {
		case 1:
					
			if(isAutoBrightness()){
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
			
			Settings.System.putInt(getContentResolver(),	Settings.System.SCREEN_BRIGHTNESS, 120);
			selectBrightnessIcon(120);
			break;
		
		case 2:
			if(isAutoBrightness()){
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}			
			
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 60);
			selectBrightnessIcon(60);
			break;

		case 3:
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			selectBrightnessIcon(-1);
			break;
		
		case 0:
			
			if(isAutoBrightness()){
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
			
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 250);
			selectBrightnessIcon(250);
			
			break;
			
		default:
			Settings.System.putInt(getContentResolver(),	Settings.System.SCREEN_BRIGHTNESS, 80);
			selectBrightnessIcon(80);
			return;
		}
		
		// Reached for options 0 to 3 only; the default case returns early.
		LauncherUtils.vibrate(contexto, 500);
	}
	
	/**
	 * If the mode cannot be read, modo stays 0, the manual value, so the screen counts as manual.
	 */
	private boolean isAutoBrightness(){
		int modo = 0;
		try {
			modo = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		
		return modo != Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
	}	
	
	/**
	 * Highlights one brightness row and returns its index (0 high, 1 medium, 2 low, 3 automatic).
	 * The checks run in order, so 250 lands on row 0 before the second test is seen, 120 on row 1
	 * and 60 on row 2.
	 */
	private int selectBrightnessIcon(int actualBrightness){
		
		int resultado; //0:Alto, 1:Medio, 2:Bajo, 3:Automatico
		
		if(actualBrightness >= 240){
			optionsAdapter.selectIcon(R.drawable.cristalbtn, 0);
			resultado = 0;
		}
		else
		if(actualBrightness <= 250 && actualBrightness > 110){
			resultado = 1;
			optionsAdapter.selectIcon(R.drawable.cristalbtn, 1);
		}
		else
		if(actualBrightness <= 110 && actualBrightness > 50){
			resultado = 2;
			optionsAdapter.selectIcon(R.drawable.cristalbtn, 2);
		}
		else
		if(actualBrightness <= 50 && actualBrightness == -1){
			//Mostraremos el automatico
			resultado = 3;
			optionsAdapter.selectIcon(R.drawable.cristalbtn, 3);
		}else{
			optionsAdapter.selectIcon(R.drawable.cristalbtn, 2);
			resultado = 2;
		}
		
		return resultado;
	}
	
	/**
	 * Inverse of setScreenTimeout: only the eight listed millisecond values map to 0..7; -1 and
	 * any value not listed, such as 45000, map to 8, the "never" label.
	 */
	private int timeoutToIndex(int timeoutvalue){
		switch (timeoutvalue) {
		case 15000:
			return 0;
		case 30000:
			return 1;
		case 60000:
			return 2;
		case 120000:
			return 3;
		case 300000:
			return 4;
		case 600000:
			return 5;
		case 1800000:
			return 6;
		case 3600000:
			return 7;
		case -1:
			//Infinito
			return 8;

		default:
			return 8;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ajustes_pantalla);
		
		backgroundLayout = (LinearLayout)findViewById(R.id.layoutfondo);
		primaryHeader = (TextView)findViewById(R.id.primeracabecera);
		subHeader = (TextView)findViewById(R.id.subcabecera);
		secondHeader = (TextView)findViewById(R.id.segundacabecera);
		suspendTimeLayout = (RelativeLayout)findViewById(R.id.suspendertiempo);
		suspendText = (TextView)findViewById(R.id.txtsuspender);
		optionsList = (ListView)findViewById(R.id.gridopcionespantalla);
		
		Typeface Tipografia = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf" );		
		primaryHeader.setTypeface(Tipografia);
		subHeader.setTypeface(Tipografia);
		secondHeader.setTypeface(Tipografia);
		suspendText.setTypeface(Tipografia);
		
		timeoutLabels = new String[] {
				getResources().getText(R.string.s15).toString(),
				getResources().getText(R.string.s30).toString(),
				getResources().getText(R.string.m1).toString(),
				getResources().getText(R.string.m2).toString(),
				getResources().getText(R.string.m5).toString(),
				getResources().getText(R.string.m10).toString(),
				getResources().getText(R.string.m30).toString(),
				getResources().getText(R.string.h1).toString(),
				getResources().getText(R.string.nunca).toString()
				};		
		
		brightnessLabels = new String[]{
				getResources().getString(R.string.alto),
				getResources().getString(R.string.medio),
				getResources().getString(R.string.bajo),
				getResources().getString(R.string.automatico)
		};
		
		optionIcons = new int[] { 
				R.drawable.cristalbtn,
				R.drawable.cristalbtn,
				R.drawable.cristalbtn,
				R.drawable.cristalbtn};
		
		//Dibujamos en el listview las opciones de brillo
		optionsAdapter = new IconGridAdapter(this, optionIcons, brightnessLabels);
		optionsList.setAdapter(optionsAdapter);	
		
		// The preference stores a colour resource id, not a colour; white is the default.
		SharedPreferences tempo = getSharedPreferences("LauncherPrefs", Activity.MODE_PRIVATE);		
		int colortexto = tempo.getInt("colortexto", R.color.blanco);	
		// Drops the alpha byte so parseColor gets a six-digit form; e.g. opaque white 0xFFFFFFFF
		// becomes "#FFFFFF".
		String colortxt = String.format("#%06X", (0xFFFFFF & this
				.getResources().getColor(colortexto)));
		optionsList.setDivider(new ColorDrawable(Color.parseColor(colortxt)));
		optionsList.setDividerHeight(1);
		
		//Leemos el ajuste actual
		try {
			// If the setting is missing, savedTimeout stays -1 and the label shows "never".
			savedTimeout = Settings.System.getInt(getContentResolver(), "screen_off_timeout");
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		
		//Tenemos en actual timeout, hallamos la etiqueta
		suspendText.setText(timeoutLabels[timeoutToIndex(savedTimeout)]);
		
		//Leemos el brillo de pantalla actual y resaltamos su icono
		try {
			savedBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// In automatic mode -1 is passed so row 3 is highlighted whatever manual level is stored.
		selectBrightnessIcon(isAutoBrightness() ? -1: savedBrightness);
		
		optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> padre, View viewpadre, int posicion,
					long idposicion) {
				
				
				switch (posicion) {
				case 0:
					applyBrightnessOption(0, viewpadre.getContext());
					break;
				case 1:
					applyBrightnessOption(1, viewpadre.getContext());
					break;
				case 2:
					applyBrightnessOption(2, viewpadre.getContext());
					break;
				
				case 3:
					applyBrightnessOption(3, viewpadre.getContext());
					break;

				default:
					Toast.makeText(AjustesPantallaActivity.this,  viewpadre.getContext().getResources().getString(R.string.pulsaropcionvalida), Toast.LENGTH_SHORT).show();
					break;
				}
				
				
			}
		});		
		
		suspendTimeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Necesitamos leer el valor actual para averiguar en qué lugar estamos.
				try {
					// Read again on every tap so the cycle starts from the current system value,
					// which may have changed outside this screen.
					savedTimeout = Settings.System.getInt(getContentResolver(), "screen_off_timeout");
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
				}
				
				int lastvalue = timeoutToIndex(savedTimeout);
				
				if(lastvalue < timeoutLabels.length){
					
					LauncherUtils.vibrate(v.getContext(), 100);
					
					// Index 8 ("never") wraps round to 15 seconds; other indices step to the next,
					// so 7 (one hour) goes to 8 and writes -1.
					if(lastvalue == 8){
						suspendText.setText(timeoutLabels[0]);
						//Ahora cambiamos la configuracion global
						setScreenTimeout(0);
					}else{
						suspendText.setText(timeoutLabels[lastvalue + 1]);
						setScreenTimeout(lastvalue + 1);
					}
				}
								
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		//Antes de mostrar la actividad ponemos a color el fondo
		SharedPreferences tempo = getSharedPreferences("LauncherPrefs", Activity.MODE_PRIVATE);		
		int colorfondo = tempo.getInt("colorfondo", R.color.negro);
		int colortexto = tempo.getInt("colortexto", R.color.blanco);
		int tamletra = tempo.getInt("tamletra", 1);
		backgroundLayout.setBackgroundResource(colorfondo);		
		primaryHeader.setTextColor(getResources().getColor(colortexto));
		subHeader.setTextColor(getResources().getColor(colortexto));
		secondHeader.setTextColor(getResources().getColor(colortexto));
		suspendText.setTextColor(getResources().getColor(colortexto));
		float newSize = LauncherUtils.getTextSize(tamletra, this);		
		primaryHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize);
		subHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize);
		secondHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize);
		suspendText.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize);	
		primaryHeader.setTypeface(primaryHeader.getTypeface(), Typeface.BOLD);
		secondHeader.setTypeface(secondHeader.getTypeface(), Typeface.BOLD);
	}
}
