/*
 * Shows five settings tiles that a blind user explores by touch. The gesture detector receives
 * every touch event: a down or a scroll speaks the tile text under the finger, and a confirmed
 * single tap vibrates and opens the screen listed for that tile in SCREENS. Speech exists only
 * after the TTS data check started in onCreate comes back as passing in onActivityResult. Until
 * then tts stays null, which is why every use checks it. Colours, font and text size are reread
 * from LauncherPrefs in each onStart, so changes made in the opened sub-screens show on return.
 */
package com.beltelio.helplauncherblind;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

/**
 * Settings hub opened from the home screen. It speaks each option under the finger and opens it
 * on a single tap: display and audio, Wi-Fi, launcher settings, contacts and favourites.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends Activity implements GestureDetector.OnGestureListener, TextToSpeech.OnInitListener, GestureDetector.OnDoubleTapListener {

	//Text to Speech declaration
	private TextToSpeech tts;
	/**
	 * Request code for the TTS data check; onActivityResult ignores results that arrive under any
	 * other code.
	 */
	private int requestCode = 0;

	//Screens opened by the tiles rlop1..rlop5, in order
	private static final Class<?>[] SCREENS = {AjustesPantallaAudioActivity.class, WifiActivity.class,
			AjustesHLActivity.class, ListaContactosActivity.class, ModificarSOSActivity.class};

	//Views declaration
	LinearLayout optionsLayout;
	/**
	 * Index i of both arrays belongs to SCREENS[i]. onCreate fills them from id lists in the same
	 * order, so adding a screen means adding one id to each list.
	 */
	TextView[] optionTexts = new TextView[SCREENS.length];
	RelativeLayout[] optionLayouts = new RelativeLayout[SCREENS.length];

	//To locate our finger position while moving into the screen
	private GestureDetectorCompat gestureHelper;

	//Keep the last touched view, this avoid repeat the same text in a row
	int lastTouchedId = -1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.requestCode) {
			// With voice data present the engine is built, and its onInit then sets the language.
			// Otherwise the install screen opens and no engine is built here.
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				tts = new TextToSpeech(this, this);
			} else {
				Intent installTTSIntent = new Intent();
				installTTSIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				startActivity(installTTSIntent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settings);

		optionsLayout = (LinearLayout) findViewById(R.id.layoutfondo);
		int[] textIds = {R.id.txtgrid1, R.id.txtgrid2, R.id.txtgrid3, R.id.txtgrid4, R.id.txtgrid5};
		int[] layoutIds = {R.id.rlop1, R.id.rlop2, R.id.rlop3, R.id.rlop4, R.id.rlop5};
		for (int i = 0; i < SCREENS.length; i++) {
			optionTexts[i] = (TextView) findViewById(textIds[i]);
			optionLayouts[i] = (RelativeLayout) findViewById(layoutIds[i]);
		}

		gestureHelper = new GestureDetectorCompat(this, this);

		//Text to Speech check
		Intent checkTTSIntent = new Intent();
		checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(checkTTSIntent, requestCode);
	}

	/**
	 * Speaks the option under the finger once, until the finger enters another; empty space
	 * stops the speech.
	 */
	private void speakTouchedOption(MotionEvent event) {
		// With speech turned off nothing is spoken, and lastTouchedId is left as it is.
		if (!LauncherUtils.isTextToSpeechEnabled(this)) {
			return;
		}
		int _x = (int) event.getX();
		int _y = (int) event.getY();
		for (TextView option : optionTexts) {
			if (LauncherUtils.isViewTouched(option, _x, _y)) {
				// Only a change of option speaks, so sliding within one tile stays quiet. Stopping
				// first cuts off the previous tile's text.
				if (lastTouchedId != option.getId()) {
					lastTouchedId = option.getId();
					if (tts != null) {
						tts.stop();
					}
					LauncherUtils.speakText(tts, option.getText().toString());
				}
				// The first option whose bounds contain the point wins; later ones are not
				// checked.
				return;
			}
		}
		// With the finger over no option there is silence, and forgetting the last id lets the
		// same tile speak again when it is re-entered.
		if (tts != null) {
			tts.stop();
		}
		lastTouchedId = -1;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		speakTouchedOption(arg0);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		// arg1 is the current position of the moving finger; arg0 is where it first went down.
		speakTouchedOption(arg1);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}

	@Override
	public void onInit(int status) {
		LauncherUtils.applyTtsLanguage(this, status, tts);
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (tts != null) {
			tts.stop();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (tts != null) {
			// The saved language may have changed in a sub-screen, so it is applied again on
			// return.
			tts.setLanguage(LauncherUtils.getSavedLocale(this));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		SharedPreferences tempo = getSharedPreferences("LauncherPrefs", Activity.MODE_PRIVATE);
		// The stored values and their defaults are resource ids, used as such by
		// setBackgroundResource and getColor. tamletra is a size level that
		// LauncherUtils.getTextSize turns into sp.
		int colorfondo = tempo.getInt("colorfondo", R.color.negro);
		int colortexto = tempo.getInt("colortexto", R.color.blanco);
		int tamletra = tempo.getInt("tamletra", 1);
		optionsLayout.setBackgroundResource(colorfondo);

		Typeface Tipografia = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");
		float newSize = LauncherUtils.getTextSize(tamletra, this);
		for (TextView option : optionTexts) {
			option.setTypeface(Tipografia);
			option.setTextColor(getResources().getColor(colortexto));
			option.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes through the detector first, and that is what drives onDown, onScroll
		// and onSingleTapConfirmed.
		gestureHelper.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (tts != null) {
			tts.stop();
		}
	}

	/**
	 * A tap on a whole option opens its screen after a short vibration.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		int _x = (int) e.getX();
		int _y = (int) e.getY();
		// The check uses the whole tile layout, not only its text, and does not stop at the first
		// match, so each tile containing the point opens its screen.
		for (int i = 0; i < SCREENS.length; i++) {
			if (LauncherUtils.isViewTouched(optionLayouts[i], _x, _y)) {
				LauncherUtils.vibrate(this, 50);
				startActivity(new Intent(this, SCREENS[i]));
			}
		}
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
}
