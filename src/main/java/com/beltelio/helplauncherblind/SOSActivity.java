package com.beltelio.helplauncherblind;

import android.app.Activity;
import androidx.core.view.GestureDetectorCompat;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Pantalla del telefono de emergencia SOS.
 */
public class SOSActivity extends Activity implements
        GestureDetector.OnGestureListener, TextToSpeech.OnInitListener, GestureDetector.OnDoubleTapListener {

    /** Las cuatro entradas de emergencia disponibles en la pantalla. */
	TextView sos1Text;
	TextView sos2Text;
	TextView sos3Text;
	TextView sos4Text;

	/** Areas pulsables que permiten llamar desde la propia interfaz. */
	RelativeLayout fav1Layout;
	RelativeLayout fav2Layout;
	RelativeLayout fav3Layout;
	RelativeLayout fav4Layout;
		
	/** Contenedor principal cuyo fondo se personaliza. */
    LinearLayout backgroundLayout;
	private GestureDetectorCompat gestureHelper;
	
	/** Sintetizador usado para leer la entrada sobre la que hay el dedo. */
	private TextToSpeech tts;
	
	/** Telefonos asociados a cada boton SOS. */
	String phone1;
	String phone2;
	String phone3;
	String phone4;
	
	/** Flags que indican si cada SOS tiene telefono real configurado. */
	boolean hasPhone1;
	boolean hasPhone2;
	boolean hasPhone3;
	
	/** Permite evitar repetir el mismo TTS mientras el dedo sigue dentro. */
	int lastTouchedViewId = -1;
	
	/** Codigo usado al pedir la comprobacion del motor TTS. */
	private int ttsCheckRequestCode = 0;
	
	/**
	 * Filled in onStart. It stays empty only before the first onStart.
	 */
	String callPrefix = "";
	
	boolean hasPhone4 = false;

    /** Devuelve true si el texto coincide con cualquiera de los cuatro accesos rapidos. */
    private boolean isFavoriteLabel(Context context, String text) {
        // The incoming text is trimmed again. Comparison ignores case against all four fav
        // strings.
        String normalized = text.trim();
        return normalized.equalsIgnoreCase(context.getResources().getString(R.string.fav1))
                || normalized.equalsIgnoreCase(context.getResources().getString(R.string.fav2))
                || normalized.equalsIgnoreCase(context.getResources().getString(R.string.fav3))
                || normalized.equalsIgnoreCase(context.getResources().getString(R.string.fav4));
    }
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request code are ignored.
		if (requestCode == this.ttsCheckRequestCode) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// Engine and resources installed, create the TextToSpeech object
				this.tts = new TextToSpeech(this.getApplicationContext(), this);				
			} else {
				// Engine or resources missing, prompt installation
				Intent installTTSIntent = new Intent();  
				installTTSIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);  
				// When voice data is missing, tts is never created here and every call that needs
				// it is skipped or gets null.
				startActivity(installTTSIntent);  
			}	 
		}
	}

	/**
	 * Every raw touch is handed to gestureHelper first; the gesture callbacks below (onDown,
	 * onScroll, onSingleTapConfirmed) are expected to arrive through it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {  

		this.gestureHelper.onTouchEvent(event);
		
        return super.onTouchEvent(event);  
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sos);

		backgroundLayout = (LinearLayout) findViewById(R.id.layoutfondo);
		sos1Text = (TextView) findViewById(R.id.sos1);
		sos2Text = (TextView) findViewById(R.id.sos2);
		sos3Text = (TextView) findViewById(R.id.sos3);
		sos4Text = (TextView) findViewById(R.id.sos4);
		fav1Layout = (RelativeLayout) findViewById(R.id.relfav1);
		fav2Layout = (RelativeLayout) findViewById(R.id.relfav2);
		fav3Layout = (RelativeLayout) findViewById(R.id.relfav3);
		fav4Layout = (RelativeLayout) findViewById(R.id.relfav4);
		
		String ttf = "fonts/Hind-Light.ttf";
		Typeface tf = Typeface.createFromAsset(getAssets(), ttf);
		
		sos1Text.setTypeface(tf);
		sos2Text.setTypeface(tf);
		sos3Text.setTypeface(tf);
		sos4Text.setTypeface(tf);

		hasPhone1 = false;
		hasPhone2 = false;
		hasPhone3 = false;
		hasPhone4 = false;
		
		// Leemos las etiquetas y los telefonos guardados para decidir
		//   que SOS mostramos como operativos.
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        // Saved labels fall back to the built-in sos strings when the user never set one.
        String sos1 = prefs.getString("sos1txt", getApplicationContext().getResources().getString(R.string.sos1));
        String sos2 = prefs.getString("sos2txt", getApplicationContext().getResources().getString(R.string.sos2));
        String sos3 = prefs.getString("sos3txt", getApplicationContext().getResources().getString(R.string.sos3));
        String sos4 = prefs.getString("sos4txt", getApplicationContext().getResources().getString(R.string.sos4));
        // The literal "none", compared in any case, means no phone is set. A missing key reads as
        // "none" too.
        phone1 = prefs.getString("sos1tlf", "none");
        phone2 = prefs.getString("sos2tlf", "none");
        phone3 = prefs.getString("sos3tlf", "none");
        phone4 = prefs.getString("sos4tlf", "none");
        // The saved label is applied only to entries with a phone. Entries without one are
        // disabled and keep the text from the layout.
        if (!phone1.equalsIgnoreCase("none")) {
		 sos1Text.setEnabled(true);
		 sos1Text.setText(sos1);
		 hasPhone1 = true;
        } else {
			sos1Text.setEnabled(false);
			hasPhone1 = false;
		}
        if (!phone2.equalsIgnoreCase("none")) {
			sos2Text.setEnabled(true);
			sos2Text.setText(sos2);
			hasPhone2 = true;
        } else {
			sos2Text.setEnabled(false);
			hasPhone2 = false;
		}
        if (!phone3.equalsIgnoreCase("none")) {
			sos3Text.setEnabled(true);
			sos3Text.setText(sos3);
			hasPhone3 = true;
        } else {
			hasPhone3 = false;
			sos3Text.setEnabled(false);
		}	
        if (!phone4.equalsIgnoreCase("none")) {
			sos4Text.setEnabled(true);
			sos4Text.setText(sos4);
			hasPhone4 = true;
        } else {
			hasPhone4 = false;
			sos4Text.setEnabled(false);
		}
        
        // Built before the TTS check starts, so touches that arrive early already have a handler.
        this.gestureHelper = new GestureDetectorCompat(this, this); 
		  		
		Intent checkTTSIntent = new Intent();  
		checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA); 		
		// The result comes back in onActivityResult with this same request code.
		startActivityForResult(checkTTSIntent, this.ttsCheckRequestCode); 
	}

	/*
	 * Cuando se vuelve a la pantalla se recalcula el locale guardado.
	 */
	protected void onRestart()
	{
		super.onRestart();
		// tts may still be null if the data check has not passed. The locale is reapplied because
		// it may have changed while the screen was away.
		if (this.tts != null) {
			this.tts.setLanguage(LauncherUtils.getSavedLocale(this));
		}
	}

	@Override
	public boolean onDoubleTap(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// tap down on the screen. 
        if (LauncherUtils.isTextToSpeechEnabled(this)) {
		
		int xTouch = (int)event.getX();
		int yTouch = (int)event.getY();
		
		// The "last id" check lets moving from one entry to another speak the new one at once.
		// Staying on the same entry does nothing.
		if (LauncherUtils.isViewTouched(sos1Text, xTouch, yTouch) && (lastTouchedViewId != sos1Text.getId())) {
			lastTouchedViewId = sos1Text.getId();
			
			// Any speech in progress is cut off so the new label is not queued behind it. tts is
			// null until the voice-data check passes.
			if (tts != null) {	tts.stop(); }
			
			// Si el boton no contiene un lugar favorito
			// entonces "llamara a" + nombre del boton,
			// sino la voz sera solo el nombre del boton.
			if (isFavoriteLabel(this, sos1Text.getText().toString().trim())) {
				LauncherUtils.speakText(tts, sos1Text.getText().toString());
			} else {
				LauncherUtils.speakText(tts, callPrefix + " " + sos1Text.getText().toString());
			}
		}
		
		else 
		if (LauncherUtils.isViewTouched(sos2Text, xTouch, yTouch) && (lastTouchedViewId != sos2Text.getId()))
		{
			lastTouchedViewId = sos2Text.getId();
			
			if (tts != null) {	tts.stop(); }
			
			// Si el boton no contiene un lugar favorito
			// entonces "llamara a" + nombre del boton,
			// sino la voz sera solo el nombre del boton.
			if (isFavoriteLabel(this, sos2Text.getText().toString().trim())) {
				LauncherUtils.speakText(tts, sos2Text.getText().toString());
			} else {
				LauncherUtils.speakText(tts, callPrefix + " " + sos2Text.getText().toString());
			}
		}
		
		else 
		if (LauncherUtils.isViewTouched(sos3Text, xTouch, yTouch) && (lastTouchedViewId != sos3Text.getId()))
		{
			lastTouchedViewId = sos3Text.getId();
			
			if (tts != null) {	tts.stop(); }
		
			// Si el boton no contiene un lugar favorito
			// entonces "llamara a" + nombre del boton,
			// sino la voz sera solo el nombre del boton.	
			if (isFavoriteLabel(this, sos3Text.getText().toString().trim())) {
				LauncherUtils.speakText(tts, sos3Text.getText().toString());
			} else {

				LauncherUtils.speakText(tts, callPrefix + " " + sos3Text.getText().toString());
			}
		}
		
		else 
		if (LauncherUtils.isViewTouched(sos4Text, xTouch, yTouch) && (lastTouchedViewId != sos4Text.getId()))
		{
			lastTouchedViewId = sos4Text.getId();
			
			if (tts != null) {	tts.stop(); }
			
			// Si el boton no contiene un lugar favorito
			// entonces "llamara a" + nombre del boton,
			// sino la voz sera solo el nombre del boton.
			if (isFavoriteLabel(this, sos4Text.getText().toString().trim())) {
				LauncherUtils.speakText(tts, sos4Text.getText().toString());
			} else {
				LauncherUtils.speakText(tts, callPrefix + " " + sos4Text.getText().toString());
			}
		}
		
		// El dedo esta ahora sobre un area sin boton activo.
		else if (!LauncherUtils.isViewTouched(sos1Text, xTouch, yTouch) &&
        		 !LauncherUtils.isViewTouched(sos2Text, xTouch, yTouch) &&
        		 !LauncherUtils.isViewTouched(sos3Text, xTouch, yTouch) &&
        		 !LauncherUtils.isViewTouched(sos4Text, xTouch, yTouch))
		{
			if (tts != null) { tts.stop(); }
			lastTouchedViewId = -1;
		}			
		
		// The event is consumed whether or not speech is on, and whether or not anything was
		// spoken.
		return true;
        } else return true;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		return true;
	}

	@Override
	public void onInit(int status) {
		// Applies the saved language once the engine reports its status.
		LauncherUtils.applyTtsLanguage(this, status, this.tts);
	}

	@Override
	public void onLongPress(MotionEvent event) {
		// Pulsacion larga sobre la pantalla.
	}

	/*
	 * La actividad deja de estar en primer plano: se detiene la voz.
	 */
	public void onPause() {
		super.onPause(); // Always call the superclass method first
		// Stops speech so it does not go on after the screen leaves the foreground.
		if (tts != null) { tts.stop(); }
	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2,
			float distanceX, float distanceY) {
		// while navigating gently across the screen
        if (LauncherUtils.isTextToSpeechEnabled(this)) {

		// Uses the current point of the scroll (event2), not where it started, so the spoken entry
		// follows the finger.
		int xTouch = (int)event2.getX();
		int yTouch = (int)event2.getY();
		
		if (LauncherUtils.isViewTouched(sos1Text, xTouch, yTouch) && (lastTouchedViewId != sos1Text.getId())) {
			lastTouchedViewId = sos1Text.getId();

			if (tts != null) { tts.stop(); }

			// Si el boton no contiene un lugar favorito
			// entonces "llamara a" + nombre del boton,
			// sino la voz sera solo el nombre del boton.
			if (isFavoriteLabel(this, sos1Text.getText().toString().trim())) {
				LauncherUtils.speakText(tts, sos1Text.getText().toString());
			} else {
				LauncherUtils.speakText(tts, callPrefix + " " + sos1Text.getText().toString());
			}
		}
		
		else 
		if (LauncherUtils.isViewTouched(sos2Text, xTouch, yTouch) && (lastTouchedViewId != sos2Text.getId()))
		{
			lastTouchedViewId = sos2Text.getId();
			
			if (tts != null) { tts.stop(); }

			// Si el boton no contiene un lugar favorito
			// entonces "llamara a" + nombre del boton,
			// sino la voz sera solo el nombre del boton.
			if (isFavoriteLabel(this, sos2Text.getText().toString().trim())) {
				LauncherUtils.speakText(tts, sos2Text.getText().toString());
			} else {
				LauncherUtils.speakText(tts, callPrefix + " " + sos2Text.getText().toString());
			}
		}
		
		else 
		if (LauncherUtils.isViewTouched(sos3Text, xTouch, yTouch) && (lastTouchedViewId != sos3Text.getId()))
		{
			lastTouchedViewId = sos3Text.getId();
			
			if (tts != null) { tts.stop(); }				
	
			// Si el boton no contiene un lugar favorito
			// entonces "llamara a" + nombre del boton,
			// sino la voz sera solo el nombre del boton.	
			if (isFavoriteLabel(this, sos3Text.getText().toString().trim())) {
				LauncherUtils.speakText(tts, sos3Text.getText().toString());
			} else {
				LauncherUtils.speakText(tts, callPrefix + " " + sos3Text.getText().toString());
			}
		}
		
		else 
		if (LauncherUtils.isViewTouched(sos4Text, xTouch, yTouch) && (lastTouchedViewId != sos4Text.getId()))
		{
			lastTouchedViewId = sos4Text.getId();
			
			if (tts != null) { tts.stop(); }

			// Si el boton no contiene un lugar favorito
			// entonces "llamara a" + nombre del boton,
			// sino la voz sera solo el nombre del boton.
			if (isFavoriteLabel(this, sos4Text.getText().toString().trim())) {
				LauncherUtils.speakText(tts, sos4Text.getText().toString());
			} else {
				LauncherUtils.speakText(tts, callPrefix + " " + sos4Text.getText().toString());
			}
		}
		
		// El dedo esta ahora sobre un area sin boton activo.
		else if (!LauncherUtils.isViewTouched(sos1Text, xTouch, yTouch) &&
        		 !LauncherUtils.isViewTouched(sos2Text, xTouch, yTouch) &&
        		 !LauncherUtils.isViewTouched(sos3Text, xTouch, yTouch) &&
        		 !LauncherUtils.isViewTouched(sos4Text, xTouch, yTouch))
		{
			if (tts != null) { tts.stop(); }
			lastTouchedViewId = -1;
		}			
		
		return true;
        } else return true;
	}

	@Override
	public void onShowPress(MotionEvent event) {
		// A tap-down motion with no scrolling or dragging.
		
	}

	@Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
    // Toque simple confirmado: si cae sobre un SOS con telefono
    // configurado se llama a ese numero y se anuncia la llamada.
		
        int xTouch = (int)event.getX();
	    int yTouch = (int)event.getY();
	    
	    // Taps are matched against the larger fav layouts, not the sos TextViews that are used for
	    // speech. The four checks are independent ifs in the order 1, 4, 2, 3, so a point inside
	    // two overlapping layouts would place two calls.
	    if (LauncherUtils.isViewTouched(fav1Layout, xTouch, yTouch) ) {
	    // An entry with no stored phone ("none") ignores the tap: no vibration and no call.
	    if (hasPhone1) { 		
	    LauncherUtils.vibrate(this, 50);
		// ACTION_CALL dials straight away, without the dialer confirmation that ACTION_DIAL shows,
		// so the app needs the CALL_PHONE permission.
		// When the call cannot start (no permission, no phone app), makePhoneCall says so and the
		// "calling" announcement is skipped.
		if (!LauncherUtils.makePhoneCall(this, phone1)) {
			return false;
		}
		final String finalmessage = getResources().getString(R.string.ttsllamando);
		final Handler handler = new Handler();
		// The announcement is delayed 3000 ms and queued, so it plays after the call screen has
		// taken over instead of being cut off by it.
		handler.postDelayed(new Runnable() {
		  @Override
		  public void run() {
			  LauncherUtils.speakTextQueued(tts, finalmessage); 
		  }
		}, 3000);	
	    }
	    }
	    
	    if (LauncherUtils.isViewTouched(fav4Layout, xTouch, yTouch) ) {
		    if (hasPhone4) { 		
		    LauncherUtils.vibrate(this, 50);
			if (!LauncherUtils.makePhoneCall(this, phone4)) {
				return false;
			}
			final String finalmessage = getResources().getString(R.string.ttsllamando);
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			  @Override
			  public void run() {
				  LauncherUtils.speakTextQueued(tts, finalmessage); 
			  }
			}, 3000);	
		    }
		    }

		    if (LauncherUtils.isViewTouched(fav2Layout, xTouch, yTouch) ) {
		    if (hasPhone2) { 		
		    LauncherUtils.vibrate(this, 50);
			if (!LauncherUtils.makePhoneCall(this, phone2)) {
				return false;
			}
			final String finalmessage = getResources().getString(R.string.ttsllamando);
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			  @Override
			  public void run() {
				  LauncherUtils.speakTextQueued(tts, finalmessage); 
			  }
			}, 3000);	
		    }
		    }
		    
		    if (LauncherUtils.isViewTouched(fav3Layout, xTouch, yTouch) ) {
		    if (hasPhone3) { 		
		    LauncherUtils.vibrate(this, 50);
			if (!LauncherUtils.makePhoneCall(this, phone3)) {
				return false;
			}
			final String finalmessage = getResources().getString(R.string.ttsllamando);
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			  @Override
			  public void run() {
				  LauncherUtils.speakTextQueued(tts, finalmessage); 
			  }
		    }, 3000);	
		    }
		    }
	    
		// False is returned whether or not a call was placed.
		return false;
	}
	
	
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		// A tap-up motion is detected
		return true;
	}
	
	/*
	 * The activity is about to become visible.
	 */
	protected void onStart() {
		super.onStart(); // Always call the superclass method first
		
		// Recupera el aspecto elegido por el usuario en la configuracion.
		SharedPreferences preferenciasConfig = getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        // The stored values are resource ids and are used directly as ids. The defaults are black
        // background and white text.
        int colorFondo = preferenciasConfig.getInt("colorfondo", R.color.negro);
        int colorLetra = preferenciasConfig.getInt("colortexto", R.color.blanco);
        // 1 is the default size level, and LauncherUtils.getTextSize maps it to sp.
        int tamLetra = preferenciasConfig.getInt("tamletra", 1);
		backgroundLayout.setBackgroundResource(colorFondo);
		
		sos1Text.setTextColor(getResources().getColor(colorLetra));
		sos2Text.setTextColor(getResources().getColor(colorLetra));
		sos3Text.setTextColor(getResources().getColor(colorLetra));
		sos4Text.setTextColor(getResources().getColor(colorLetra));
		// Sizes are set in sp so they follow the system font scale.
		float sizeLetra = LauncherUtils.getTextSize(tamLetra, this);
		sos1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeLetra);
		sos2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeLetra);
		sos3Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeLetra);
		sos4Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeLetra);
		
		// Read here rather than in onCreate, so it is refreshed each time the screen becomes
		// visible.
		callPrefix = getResources().getString(R.string.llamara);
	}

	/*
	 * Activity is no longer visible
	 */
	public void onStop() {
		super.onStop(); // Always call the superclass method first
		// Speech is stopped again here, in case anything queued it after onPause.
		if (tts != null) { tts.stop(); }
	}

	/*
	 * Activity is being destroyed
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The engine is released here; onPause and onStop only silence it.
		if (tts != null) { tts.shutdown(); }
	}
}
